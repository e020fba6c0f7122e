/*
 * Checks that a module image survives writing to JSON and reading back. The first test builds a
 * module with one constant of each kind, a method with a try block and lambda locals, a structure,
 * an exception and an enum. It reads the module back against a known type list, compares each
 * part, and then expects a second write to give the same JSON. The second test covers the failure
 * paths: an object kind the writer rejects, visibility ordinals out of range, a renamed field, an
 * unknown type name, and a collection value outside the allowed domains.
 */
package com.e1c.g5rt.xbsl.serializer.modules;

import static com.e1c.g5rt.xbsl.serializer.modules.Json.ann;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.app;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.types;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.types.G5GenType;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.base.TypeG5Type;
import com.e1c.g5rt.types.utils.Name;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.utils.common.Term;
import com.e1c.g5rt.xbsl.api.BslObjectType;
import com.e1c.g5rt.xbsl.api.ModuleName;
import com.e1c.g5rt.xbsl.api.Skipped;
import com.e1c.g5rt.xbsl.engine.image.ConstructorImage;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.e1c.g5rt.xbsl.engine.image.ImageTypes;
import com.e1c.g5rt.xbsl.engine.image.MethodImage;
import com.e1c.g5rt.xbsl.engine.image.MethodLocalsImage;
import com.e1c.g5rt.xbsl.engine.image.ModuleImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage.FieldImage;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.engine.image.constant.ConstantValue;
import com.e1c.g5rt.xbsl.engine.runtime.BslExceptionType;
import com.e1c.g5rt.xbsl.engine.runtime.BslStructureType;
import com.e1c.g5rt.xbsl.engine.runtime.EnumType;
import com.fasterxml.jackson.core.JsonParseException;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

class ModuleImageSerializerTest
{
	private static final G5TypeSpec OWNER = new G5TypeSpec(app("Owner", "Владелец"), null);

	private static final G5TypeSpec STRING = new G5TypeSpec(QNames.inStd("String"), null);

	private static final G5TypeSpec ARRAY = new G5TypeSpec(QNames.inStd("Array"), null);

	/**
	 * Generic Array of String; a constant's collection type must come back as this same instance.
	 */
	private static final G5GenType STRINGS = new G5GenType(ARRAY, STRING);

	/**
	 * PROJECT has ordinal 2, and the scope is written by ordinal; the error test edits "scope":2.
	 */
	private static final BslStructureType POINT = new BslStructureType(app("Point", "Точка"), VisibilityScope.PROJECT);

	private static final BslExceptionType FAILURE = new BslExceptionType(app("Failure", "Сбой"),
		VisibilityScope.SUBSYSTEM);

	/**
	 * EVERYWHERE has ordinal 3, the last one; the error test edits "scope":3.
	 */
	private static final EnumType COLOR = new EnumType(app("Color", "Цвет"), VisibilityScope.EVERYWHERE,
		List.of(Term.term("Red", "Красный"), Term.term("Green", "Зеленый")), 1);

	/**
	 * Every type the fixture refers to. Reads resolve names only against this list, so leaving one
	 * out makes reading fail.
	 */
	private static final IG5Type[] TYPES = { OWNER, STRING, ARRAY, STRINGS, POINT, FAILURE, COLOR, TypeG5Type.INSTANCE };

	/**
	 * The last byte is negative, so the checksum check covers a value outside 0..127.
	 */
	private static final byte[] CHECKSUM = { 1, 2, 3, -4 };

	private static ModuleImage module(G5TypeSpec owner, Object[] constants, ObjectImage<?>... objects)
	{
		// These numbers come back in the checks below: start address 10, try end 30, finally 40,
		// handler 35, catch types {5, 6}. The lambda locals {0, 2} give getLocal(1) = 2, and the
		// parameter defaults are null and BigDecimal.ONE.
		MethodImage method = new MethodImage(owner, QNames.inStd("Run"), 3,
			new VariableImage[] { new VariableImage(QNames.inStd("local"), List.of(STRING), 1, 0) },
			List.of(new MethodLocalsImage(1, new int[] { 0, 2 })), new Object[] { null, BigDecimal.ONE },
			new ExceptionTable[] { new ExceptionTable(40, 30,
				new ExceptionTable.CatchEntry[] { new ExceptionTable.CatchEntry(new int[] { 5, 6 }, 35) }) },
			List.of(types(STRING), types(STRING, POINT)), List.of(Set.of(ann("NotNull")), Set.of()),
			List.of("first", "second"), 10, List.of(STRING), Set.of(ann("Public")));
		// With commands {4, 5, 7}, getCommand(2) reads 7. The module variable "counter" starts
		// from constant 2.
		return new ModuleImage(owner, CHECKSUM, new int[] { 4, 5, 7 }, constants, new MethodImage[] { method },
			new VariableImage[] { new VariableImage(QNames.inStd("counter"), List.of(STRING, POINT), 0, 2) },
			objects, new EnumImage[] { new EnumImage(COLOR) }, new ModuleName(app("Main", "Главный")));
	}

	private static ModuleImage fullModule(Object collectionValue)
	{
		// Each index is checked by position: 0 to 2 are plain values, then Name 3, QName 4,
		// Skipped 5, type set 6, type reference 7, collection 8. collectionValue lets the error
		// test put a Name inside the collection.
		Object[] constants = { "text", new BigDecimal("12.5"), Boolean.TRUE, new Name("Plain"),
			NamespaceUtils.parseFullName("app::Point"), Skipped.INSTANCE, types(STRING, POINT),
			new ImageTypes.TypeRef(POINT), ConstantValue.of(List.of("a", collectionValue), STRINGS) };
		// Field x is read-only, starts as "zero" and has an annotation. Field y is writable with a
		// null initial value. The constructor covers fields 0 and 1.
		ObjectImage<BslStructureType> point = new ObjectImage<>("Point", POINT,
			new FieldImage[] { new FieldImage("x", types(STRING), true, "zero", Set.of(ann("Key"))),
				new FieldImage("y", types(STRING, POINT), false, null, Set.of()) },
			new ConstructorImage[] {
				new ConstructorImage(List.of(0, 1), List.of(Set.of(ann("In")), Set.of()), Set.of(ann("Ctor"))) },
			Set.of(ann("Struct")));
		ObjectImage<BslExceptionType> failure = new ObjectImage<>("Failure", FAILURE,
			new FieldImage[] { new FieldImage("code", types(STRING), false, BigDecimal.TEN, Set.of()) },
			new ConstructorImage[0], Set.of());
		return module(OWNER, constants, point, failure);
	}

	@Test
	void moduleImageRoundTrip() throws Exception
	{
		String json = Json.write(fullModule(BigDecimal.ONE));
		ModuleImage read = Json.read(json, ModuleImage.class, TYPES);

		// assertSame shows that reading looks types up in the provider and returns the registered
		// instances.
		assertSame(OWNER, read.getOwner());
		assertArrayEquals(CHECKSUM, read.getChecksum());
		assertEquals(7, read.getCommand(2));
		assertEquals(List.of("text", new BigDecimal("12.5"), true),
			List.of(read.getConstant(0), read.getConstant(1), read.getConstant(2)));
		assertEquals(new Name("Plain"), read.getConstant(3));
		assertEquals("app::Point", ((QName)read.getConstant(4)).getFullName());
		// The singleton keeps its identity through the round trip.
		assertSame(Skipped.INSTANCE, read.getConstant(5));
		assertEquals(List.of(STRING, POINT), ImmutableList.copyOf((G5TypeSet)read.getConstant(6)));
		assertEquals("app::Point", ((ImageTypes.TypeRef)read.getConstant(7)).getFullName());
		ConstantValue collection = (ConstantValue)read.getConstant(8);
		assertSame(STRINGS, collection.type);
		assertEquals(List.of("a", BigDecimal.ONE), collection.values);

		MethodImage method = read.getMethod(0);
		assertEquals("Run", method.getQNames().enName());
		assertEquals(Set.of(ann("Public")), method.getAnnotations());
		assertEquals("local", method.getVariable(0).getName().enName());
		assertEquals(List.of("first", "second"),
			List.of(method.getParameterName(0, LangAlias.DEFAULT), method.getParameterName(1, LangAlias.DEFAULT)));
		assertNull(method.getParameterDefaultValue(0));
		assertEquals(BigDecimal.ONE, method.getParameterDefaultValue(1));
		assertEquals(List.of(STRING, POINT), ImmutableList.copyOf(method.getParameterTypes(1)));
		assertEquals(Set.of(ann("NotNull")), method.getParameterAnnotations(0));
		// The values are traced from the fixture: start 10, try end 30, finally 40, handler 35,
		// and catch type index 1, which is 6.
		assertEquals(List.of(10, 30, 40, 35, 6), List.of(method.getStartAddress(), method.getTryBlock(0).getEndAddr(),
			method.getTryBlock(0).getFinAddr(), method.getTryBlock(0).getCatch(0).getHandlerAddr(),
			method.getTryBlock(0).getCatch(0).getType(1)));
		assertEquals(List.of(STRING), method.getReturnTypes());
		assertEquals(2, method.getLambdaLocals(0).getLocal(1));

		assertEquals(List.of(STRING, POINT), read.getVariable(0).getTypes());
		assertEquals(2, read.getVariable(0).getInitConstPos());
		ObjectImage<?> point = read.getObject(0);
		assertSame(POINT, point.getType());
		assertEquals(Set.of(ann("Struct")), point.getAnnotations());
		assertTrue(point.getField(0).isReadonly());
		assertEquals("zero", point.getField(0).getInitValue());
		assertEquals(Set.of(ann("Key")), point.getField(0).getAnnotations());
		assertNull(point.getField(1).getInitValue());
		assertEquals(List.of(0, 1), point.getCtor(0).getFields());
		assertEquals(List.of(Set.of(ann("In")), Set.of()), point.getCtor(0).getParamAnnotations());
		assertEquals(Set.of(ann("Ctor")), point.getCtor(0).getAnnotations());
		assertSame(FAILURE, read.getObject(1).getType());
		assertSame(COLOR, read.getEnum(0).getEnumType());
		// The Russian half of the module name survives too, not only the English one.
		assertEquals("Главный", read.getModuleName().tryGetQNames().getName().ru());

		// A second write matching the first shows that reading lost nothing the writer emits.
		assertEquals(json, Json.write(read));

		ModuleImage ownerless = module(null, new Object[0]);
		// A null owner is written as the first field with an empty string, and reads back as null.
		assertTrue(Json.write(ownerless).startsWith("{\"owner\":\"\""));
		assertNull(Json.roundTrip(ownerless, TYPES).getOwner());
	}

	@Test
	void moduleImageErrorPaths() throws Exception
	{
		// A plain object type with no base is neither a structure nor an exception, so writing it
		// fails.
		ObjectImage<BslObjectType> plain = new ObjectImage<>("Plain",
			new BslObjectType(app("Plain", "Простой"), null, VisibilityScope.MODULE), new FieldImage[0],
			new ConstructorImage[0], Set.of());
		IllegalArgumentException notAnObject = assertThrows(IllegalArgumentException.class,
			() -> Json.write(module(null, new Object[0], plain)));
		// Pins the failure to the typeName frame at the top of the stack.
		assertEquals("typeName", notAnObject.getStackTrace()[0].getMethodName());

		String json = Json.write(fullModule(BigDecimal.ONE));
		// Ordinal 4 lies past EVERYWHERE (3), so reading the structure's scope must fail.
		assertThrows(IllegalStateException.class,
			() -> Json.read(json.replace("\"scope\":2", "\"scope\":4"), ModuleImage.class, TYPES));
		// The same out-of-range ordinal, placed this time in the enum's scope.
		assertThrows(IllegalStateException.class,
			() -> Json.read(json.replace("\"scope\":3", "\"scope\":4"), ModuleImage.class, TYPES));

		// Fields are expected by name, in a fixed order, so a renamed key fails with a message
		// naming the expected field.
		JsonParseException missing = assertThrows(JsonParseException.class,
			() -> Json.read(json.replace("\"commands\"", "\"orders\""), ModuleImage.class, TYPES));
		assertTrue(missing.getMessage().startsWith("Expected field commands"), missing.getMessage());

		// POINT is left out of the types, so resolving "app::Point" fails with its full name.
		IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
			() -> Json.read(json, ModuleImage.class, OWNER, STRING, ARRAY, STRINGS, FAILURE, COLOR));
		assertEquals("Unknown type: app::Point", unknown.getMessage());

		// A collection's values go through ALL_DOMAINS, which lacks the xbsl domain of Name
		IllegalArgumentException written = assertThrows(IllegalArgumentException.class,
			() -> Json.write(fullModule(new Name("Plain"))));
		// The writer's message names the value's Java class, which has no type id in the allowed
		// domains.
		assertTrue(written.getMessage().contains(Name.class.getName()), written.getMessage());
		// Edits the collection's first value to carry the type id xbsl:Name, in the form
		// domain:name, which reading must reject.
		String nameInCollection = json.replace("{\"type\":\"g5:String\",\"value\":\"a\"}",
			"{\"type\":\"xbsl:Name\",\"value\":\"a\"}");
		IllegalArgumentException read = assertThrows(IllegalArgumentException.class,
			() -> Json.read(nameInCollection, ModuleImage.class, TYPES));
		assertTrue(read.getMessage().contains("xbsl:Name"), read.getMessage());
	}
}
