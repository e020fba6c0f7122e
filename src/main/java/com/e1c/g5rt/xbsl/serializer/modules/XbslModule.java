/*
 * Declares the type names and domains under which XBSL runtime values are serialized, and
 * registers a serializer for each value class with a module builder. General types live in the
 * "xbsl" domain: the skipped-parameter marker, names, qualified names, type sets and meta
 * references. The constant collection type lives in "xbsl_const". The register method is the only
 * entry point, and it chains every registration on the one builder passed in. Each registration
 * pairs either a declared system type or a bare Java class with a shared singleton serializer.
 */
package com.e1c.g5rt.xbsl.serializer.modules;

import com.e1c.g5rt.serialization.G5Module;
import com.e1c.g5rt.serialization.SerializationTypeDomain;
import com.e1c.g5rt.serialization.SystemSerializationType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.utils.Name;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.xbsl.api.PositionTable;
import com.e1c.g5rt.xbsl.api.Skipped;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterfaceBundle;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.image.ModuleImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.e1c.g5rt.xbsl.engine.image.ImageTypes;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.engine.image.constant.ConstantValue;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ScopedTypeSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants.ConstantValueSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants.NameSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants.QNameSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants.TypeRefSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.constants.TypeSetSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.FieldSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ModuleImageSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ObjectSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.iface.ModuleInterfaceSerializer;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.PositionTableSupport;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.ExceptionTableSupport;
import com.e1c.g5rt.xbsl.serializer.modules.internal.subsidiary.VariableSupport;

/**
 * Регистрация типов сериализации XBSL.
 */
public final class XbslModule
{
	//
	// Общие типы
	//

	private static final String DOMAIN_NAME = "xbsl";

	/**
	 * Public so other code can refer to the general domain. The system types below are built from
	 * it, and Java runs static initialisers in textual order, so it must stay declared above them.
	 */
	public static final SerializationTypeDomain DOMAIN = new SerializationTypeDomain(DOMAIN_NAME);

	/**
	 * Registered below as a dummy type together with the single Skipped.INSTANCE value, not with a
	 * serializer.
	 */
	private static final SystemSerializationType SKIPPED_PARAM_TYPE =
			new SystemSerializationType(DOMAIN, "SkippedParam");

	private static final SystemSerializationType NAME_TYPE =
			new SystemSerializationType(DOMAIN, "Name");

	private static final SystemSerializationType QNAME_TYPE =
			new SystemSerializationType(DOMAIN, "QName");

	private static final SystemSerializationType TYPE_SET_TYPE =
			new SystemSerializationType(DOMAIN, "TypeSet");

	/**
	 * Type name used for ImageTypes.TypeRef values, which TypeRefSerializer writes and reads.
	 */
	private static final SystemSerializationType META_REF_TYPE =
			new SystemSerializationType(DOMAIN, "MetaRef");

	//
	// Константы
	//

	private static final String CONST_DOMAIN_NAME = "xbsl_const";

	/**
	 * Separate domain for constants. COLLECTION_TYPE is the only type declared in it here, so it
	 * must be initialised before that field.
	 */
	public static final SerializationTypeDomain CONST_DOMAIN = new SerializationTypeDomain(CONST_DOMAIN_NAME);

	/**
	 * Registered through the base-type variant for ConstantValue, so one name and
	 * ConstantValueSerializer cover the whole constant-value family.
	 */
	private static final SystemSerializationType COLLECTION_TYPE = new SystemSerializationType(CONST_DOMAIN, "Collection");

	/**
	 * @param builder
	 *            построитель модуля
	 */
	public static void register(G5Module.Builder builder)
	{
		// Types with a declared system name come first in the chain: the skipped marker,
		// constants, names, qualified names, type refs and type sets. The image classes after them
		// are registered by Java class only. Only ConstantValue and G5TypeSet use the base-type
		// variant; every other call names one exact class. Enumeration images go to
		// ScopedTypeSerializer, which wraps the enum type together with its visibility scope.
		builder
				// = Состояние модуля
				// Пропущенный параметр
				.registerDummyType(SKIPPED_PARAM_TYPE, Skipped.class, Skipped.INSTANCE)
				// Константы
				.registerSupportForBaseType(COLLECTION_TYPE, ConstantValue.class,
						ConstantValueSerializer.INSTANCE)
				.registerSupportForType(NAME_TYPE, Name.class, NameSerializer.INSTANCE)
				.registerSupportForType(QNAME_TYPE, QName.class, QNameSerializer.INSTANCE)
				.registerSupportForType(META_REF_TYPE, ImageTypes.TypeRef.class, TypeRefSerializer.INSTANCE)
				.registerSupportForBaseType(TYPE_SET_TYPE, G5TypeSet.class, TypeSetSerializer.INSTANCE)

				// Модуль
				.registerSupportForJavaType(ModuleImage.class, ModuleImageSerializer.INSTANCE)
				// Типы
				// Поле
				.registerSupportForJavaType(ObjectImage.FieldImage.class, FieldSerializer.INSTANCE)
				// Переменная
				.registerSupportForJavaType(VariableImage.class, VariableSupport.INSTANCE)
				// Таблица позиций
				.registerSupportForJavaType(PositionTable.class, PositionTableSupport.INSTANCE)
				// Объект
				.registerSupportForJavaType(ObjectImage.class, ObjectSerializer.INSTANCE)
				// Таблица исключений
				.registerSupportForJavaType(ExceptionTable.class, ExceptionTableSupport.INSTANCE)
				// Перечисление
				.registerSupportForJavaType(EnumImage.class, ScopedTypeSerializer.INSTANCE)
				.registerSupportForJavaType(ModuleInterfaceBundle.class, ModuleInterfaceSerializer.INSTANCE);
	}

	/**
	 * Private constructor, since the class only holds static types and the register method.
	 */
	private XbslModule()
	{
		super();
	}
}
