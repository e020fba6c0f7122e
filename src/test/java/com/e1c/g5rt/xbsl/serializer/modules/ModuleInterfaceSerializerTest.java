/*
 * Tests that a module interface bundle survives JSON serialization through the Json helper. The
 * test builds a bundle from compile-time meta objects: a function, an abstract procedure and a
 * constant owned by the Point structure type, plus meta objects for Point and Failure. It writes
 * the bundle, reads it back against TYPES, and checks each member field by field. It then writes
 * the result a second time and compares both JSON trees, so fields the reader drops or changes
 * show up as a mismatch. A final case covers a bundle with no owner.
 */
package com.e1c.g5rt.xbsl.serializer.modules;

import static com.e1c.g5rt.xbsl.serializer.modules.Json.ann;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.app;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.types;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.NamespaceUtils;
import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.utils.common.Term;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaObject;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaProperty;
import com.e1c.g5rt.xbsl.api.IMetaConstant;
import com.e1c.g5rt.xbsl.api.IParameterCollection;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterface;
import com.e1c.g5rt.xbsl.compiler.moduleinterface.ModuleInterfaceBundle;
import com.e1c.g5rt.xbsl.engine.corelib.CoreMethods;
import com.e1c.g5rt.xbsl.engine.runtime.BslExceptionType;
import com.e1c.g5rt.xbsl.engine.runtime.BslStructureType;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaConstructor;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaFunction;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaObject;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaProcedure;
import com.e1c.g5rt.xbsl.utils.compiletime.BslCtMetaProperty;
import com.e1c.g5rt.xbsl.utils.compiletime.BslMetaConstant;
import com.e1c.g5rt.xbsl.utils.compiletime.BslMetaParameter;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ModuleInterfaceSerializerTest
{
	/**
	 * Shared by properties, parameters, return types and the constant, so it is the type most
	 * often read back.
	 */
	private static final G5TypeSpec STRING = new G5TypeSpec(QNames.inStd("String"), null);

	private static final BslStructureType POINT = new BslStructureType(app("Point", "Точка"), VisibilityScope.PROJECT);

	private static final BslExceptionType FAILURE = new BslExceptionType(app("Failure", "Сбой"),
		VisibilityScope.SUBSYSTEM);

	/**
	 * Every type the test objects refer to, handed to Json.read and Json.roundTrip with the JSON;
	 * the assertSame checks below expect these exact instances back.
	 */
	private static final IG5Type[] TYPES = { STRING, POINT, FAILURE };

	/**
	 * The first parameter has a default supplied as 3, one type and a Positive annotation. The
	 * second has no default, two types and no annotations, so each index checks a different case.
	 * The list is shared by the function and by every constructor.
	 */
	private static final List<BslMetaParameter> PARAMS = List.of(
		BslMetaParameter.param(Term.term("count"), () -> new BigDecimal(3), types(STRING), Set.of(ann("Positive"))),
		BslMetaParameter.param(Term.term("target"), null, types(STRING, POINT), Set.of()));

	/**
	 * Builds a meta object whose annotations come from the argument, by overriding getAnnotations.
	 * Each object gets a single constructor over PARAMS, annotated Ctor, which the constructor
	 * assertions rely on.
	 */
	private static ICompileTimeMetaObject metaObject(G5TypeSpec owner, Set<G5Annotation> annotations,
		ICompileTimeMetaProperty... properties)
	{
		return new BslCtMetaObject(owner, Set.of(), List.of(properties), List.of(), Set.of(),
			List.of(new BslCtMetaConstructor(owner, PARAMS, Set.of(ann("Ctor")))))
		{
			@Override
			public Set<G5Annotation> getAnnotations()
			{
				return annotations;
			}
		};
	}

	/**
	 * Creates a property on Point typed STRING with module visibility; readonly decides what
	 * isWriteable should report after reading, and getAnnotations is overridden to return the
	 * given set.
	 */
	private static ICompileTimeMetaProperty property(String name, boolean readonly, Set<G5Annotation> annotations)
	{
		return new BslCtMetaProperty(POINT, QNames.inStd(name), types(STRING), VisibilityScope.MODULE, readonly)
		{
			@Override
			public Set<G5Annotation> getAnnotations()
			{
				return annotations;
			}
		};
	}

	/**
	 * Keys the "objects" array entries by their "name" field, so the two writes can be compared
	 * regardless of array order; a repeated name keeps only the last entry.
	 */
	private static Map<String, JsonNode> objectsByName(String json) throws Exception
	{
		Map<String, JsonNode> objects = new HashMap<>();
		Json.MAPPER.readTree(json).get("objects").forEach(entry -> objects.put(entry.get("name").asText(), entry));
		return objects;
	}

	@Test
	void moduleInterfaceRoundTrip() throws Exception
	{
		// The booleans true, false are expected to read back as override and not abstract; the
		// procedure below passes the reverse pair.
		ICompileTimeMetaMethod function = new BslCtMetaFunction(POINT, QNames.inStd("Length"),
			VisibilityScope.EVERYWHERE, List.of(STRING, POINT), PARAMS, true, false, Set.of(ann("Pure")));
		ICompileTimeMetaMethod procedure = new BslCtMetaProcedure(POINT, QNames.inStd("Reset"),
			VisibilityScope.SUBSYSTEM, List.of(), false, true, Set.of());
		IMetaConstant constant = new BslMetaConstant(POINT, QNames.inStd("Limit"), types(STRING),
			VisibilityScope.PROJECT, "max")
		{
			@Override
			public Set<G5Annotation> getAnnotations()
			{
				return Set.of(ann("Const"));
			}
		};
		Map<QName, ICompileTimeMetaObject> objects = new LinkedHashMap<>();
		objects.put(NamespaceUtils.parseFullName("app::Point"), metaObject(POINT, Set.of(ann("Struct")),
			property("x", true, Set.of(ann("Key"))), property("y", false, Set.of())));
		objects.put(NamespaceUtils.parseFullName("app::Failure"), metaObject(FAILURE, Set.of()));
		// The procedure appears in both the instance and the static method lists, so each list is
		// checked separately at index 0.
		ModuleInterfaceBundle bundle = new ModuleInterfaceBundle(new ModuleInterface(POINT, Json.APP,
			List.of(function, procedure), List.of(procedure), List.of(constant)), objects);

		String json = Json.write(bundle);
		ModuleInterfaceBundle read = Json.read(json, ModuleInterfaceBundle.class, TYPES);

		ModuleInterface iface = read.getModuleInterface();
		// The owner must resolve to the very POINT instance from TYPES, not an equal copy.
		assertSame(POINT, iface.owner());
		assertEquals("прил", iface.namespace().ru().asString());
		ICompileTimeMetaMethod readFunction = iface.getMetaMethods().get(0);
		assertEquals("Length", readFunction.getQNames().enName());
		assertEquals(VisibilityScope.EVERYWHERE, readFunction.getVisibilityScope());
		assertTrue(readFunction.hasReturnValue() && readFunction.isOverride() && !readFunction.isAbstract());
		assertEquals(List.of(STRING, POINT), readFunction.getReturnTypes());
		assertEquals(Set.of(ann("Pure")), readFunction.getAnnotations());
		assertEquals("count", readFunction.getParameterName(0, LangAlias.DEFAULT));
		assertEquals(new BigDecimal(3), readFunction.getParameterDefaultValue(0));
		assertNull(readFunction.getParameterDefaultValue(1));
		// The second parameter's two types must keep their order, STRING then POINT.
		assertEquals(List.of(STRING, POINT), ImmutableList.copyOf(readFunction.getParameterTypes(1)));
		assertEquals(Set.of(ann("Positive")), readFunction.getParameterAnnotations(0));
		ICompileTimeMetaMethod readProcedure = iface.getStaticMetaMethods().get(0);
		assertEquals("Reset", readProcedure.getQNames().enName());
		assertTrue(!readProcedure.hasReturnValue() && !readProcedure.isOverride() && readProcedure.isAbstract());
		assertEquals(0, readProcedure.getParametersCount());
		IMetaConstant readConstant = iface.getMetaConstants().get(0);
		// Five constant properties are packed into one list so a single assertion compares them
		// all.
		assertEquals(List.of("Limit", "max", VisibilityScope.PROJECT, Set.of(ann("Const")), List.of(STRING)),
			List.of(readConstant.getQNames().enName(), readConstant.getValue(), readConstant.getVisibilityScope(),
				readConstant.getAnnotations(), ImmutableList.copyOf(readConstant.getTypes())));

		ICompileTimeMetaObject point = read.getObjects().get(NamespaceUtils.parseFullName("app::Point"));
		assertSame(POINT, point.owner());
		assertEquals(Set.of(ann("Struct")), point.getAnnotations());
		// Property order must survive: index 0 is the read-only x, index 1 the writable y.
		ICompileTimeMetaProperty x = point.getPermanentMetaProperties().get(0);
		assertEquals("x", x.getQNames().enName());
		assertFalse(x.isWriteable());
		assertTrue(point.getPermanentMetaProperties().get(1).isWriteable());
		assertEquals(Set.of(ann("Key")), x.getAnnotations());
		IParameterCollection ctor = point.getMetaConstructors().get(0);
		assertEquals(Set.of(ann("Ctor")), ctor.getAnnotations());
		assertEquals("target", ctor.getParameterName(1, LangAlias.DEFAULT));

		// A structure's object comes back with the core method overridden; an exception's does not
		List<ICompileTimeMetaMethod> coreMethods = ((BslCtMetaObject)point).getMetaMethods();
		assertEquals(1, coreMethods.size());
		assertEquals(CoreMethods.OVERRIDABLE_METHOD.getQNames().enName(), coreMethods.get(0).getQNames().enName());
		assertTrue(coreMethods.get(0).isOverride());
		ICompileTimeMetaObject failure = read.getObjects().get(NamespaceUtils.parseFullName("app::Failure"));
		assertSame(FAILURE, failure.owner());
		assertEquals(List.of(), ((BslCtMetaObject)failure).getMetaMethods());

		// Writing the read bundle again must give the same "iface" tree and the same objects by
		// name.
		String again = Json.write(read);
		assertEquals(Json.MAPPER.readTree(json).get("iface"), Json.MAPPER.readTree(again).get("iface"));
		assertEquals(objectsByName(json), objectsByName(again));

		ModuleInterfaceBundle ownerless = new ModuleInterfaceBundle(
			new ModuleInterface(null, Json.APP, List.of(), List.of(), List.of()), Map.of());
		// A null owner is written as an empty owner string at the start of the output and must
		// read back as null.
		assertTrue(Json.write(ownerless).startsWith("{\"iface\":{\"owner\":\"\""));
		assertNull(Json.roundTrip(ownerless, TYPES).getModuleInterface().owner());
	}
}
