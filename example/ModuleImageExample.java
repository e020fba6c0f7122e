/*
 * Builds a serialization module from the platform's own supports plus whatever XbslModule.register
 * adds. It then assembles a module image with one method, one object type with one field, one
 * enumeration and three constants, writes the image to a JSON string, reads it back and prints
 * parts of the result. Reading needs a G5TypeProvider, because type references are written as full
 * names and resolved through it. Writing the read image again and comparing the two strings checks
 * the round trip.
 */
import com.e1c.g5rt.serialization.G5Module;
import com.e1c.g5rt.types.G5TypeProvider;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.Namespace;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.utils.common.Term;
import com.e1c.g5rt.xbsl.api.ModuleName;
import com.e1c.g5rt.xbsl.engine.image.ConstructorImage;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.e1c.g5rt.xbsl.engine.image.MethodImage;
import com.e1c.g5rt.xbsl.engine.image.ModuleImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.engine.runtime.BslStructureType;
import com.e1c.g5rt.xbsl.engine.runtime.EnumType;
import com.e1c.g5rt.xbsl.serializer.modules.XbslModule;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * Does the host's part: builds a serialization module with XbslModule.register, writes a small
 * module image to JSON and reads it back.
 */
public final class ModuleImageExample
{
	public static void main(String[] args) throws Exception
	{
		// builder() already holds the g5 String, Boolean, Number and Annotation types, and
		// register adds to them. build must come after every registration, because the module
		// keeps its own copy and later builder calls do not reach it.
		G5Module.Builder builder = G5Module.builder();
		XbslModule.register(builder);
		G5Module module = builder.build();

		NamespaceTerm app = NamespaceTerm.create(Namespace.create("app"), Namespace.create("прил"));
		// A type with no base in the standard namespace, so its default full name is std::String.
		G5TypeSpec string = new G5TypeSpec(QNames.inStd("String"), null);
		BslStructureType point = new BslStructureType(QNames.create(app, Term.term("Point", "Точка")),
			VisibilityScope.PROJECT);
		EnumType color = new EnumType(QNames.create(app, Term.term("Color", "Цвет")), VisibilityScope.EVERYWHERE,
			List.of(Term.term("Red", "Красный"), Term.term("Green", "Зеленый")), 0);
		// The provider's keys are default-language full names: "std::String", "app::Point" and
		// "app::Color". Any type name the reader looks up must be one of these, or reading throws
		// IllegalArgumentException.
		G5TypeProvider types = new G5TypeProvider(string, point, color);

		G5TypeSet strings = G5TypeSet.builder().add(string).build();
		MethodImage method = new MethodImage(null, QNames.inStd("Greet"), 0, new VariableImage[0], List.of(),
			new Object[] { "world" }, new ExceptionTable[] { new ExceptionTable(12, 10,
				new ExceptionTable.CatchEntry[] { new ExceptionTable.CatchEntry(new int[] { 0 }, 11) }) },
			List.of(strings), List.of(Set.of()), List.of("name"), 0, List.of(string), Set.of(new G5Annotation("Public")));
		ObjectImage<BslStructureType> object = new ObjectImage<>("Point", point,
			new ObjectImage.FieldImage[] { new ObjectImage.FieldImage("x", strings, false, null, Set.of()) },
			new ConstructorImage[0], Set.of());
		// The three constants have exactly the classes String, BigDecimal and Boolean, which are
		// the classes the g5 types are registered for.
		ModuleImage image = new ModuleImage(null, new byte[] { 1, 2, 3 }, new int[] { 1, 0, 2 },
			new Object[] { "Hello", new BigDecimal("42"), true }, new MethodImage[] { method }, new VariableImage[0],
			new ObjectImage<?>[] { object }, new EnumImage[] { new EnumImage(color) },
			new ModuleName(QNames.create(app, Term.term("Main", "Главный"))));

		ObjectMapper mapper = new ObjectMapper();
		// module.serialize looks up the support by the image's exact class, and throws
		// IllegalArgumentException when that class has no Java-type support.
		String json = write(module, mapper, image);
		System.out.println("JSON: " + json);

		// A fresh parser has no current token, so deserialize first advances it onto the opening
		// token and then hands it to the support.
		ModuleImage read = module.deserialize(mapper.createParser(json), ModuleImage.class, types);
		// LangAlias.DEFAULT is EN, so the parameter name is read in English.
		System.out.println("Method: " + read.getMethod(0).getQNames().enName() + "("
			+ read.getMethod(0).getParameterName(0, LangAlias.DEFAULT) + ")");
		System.out.println("Object: " + read.getObject(0).getName() + ", field " + read.getObject(0).getField(0).getName());
		System.out.println("Enum: " + read.getEnum(0).getEnumType().getOwnName().en());
		for (int i = 0; i < read.getConstantCount(); i++)
		{
			System.out.println("Constant " + i + ": " + read.getConstant(i));
		}
		// Prints true only if serializing the read image gives the identical string, which needs
		// every part to be written again with the same content and in the same order.
		System.out.println("Written again, the same JSON: " + json.equals(write(module, mapper, read)));
	}

	private static String write(G5Module module, ObjectMapper mapper, Object value) throws Exception
	{
		StringWriter out = new StringWriter();
		// Closing the generator at the end of the try block flushes its buffered output into the
		// writer, so toString must come after the block, or text could be missing.
		try (var generator = mapper.createGenerator(out))
		{
			module.serialize(value, generator);
		}
		return out.toString();
	}
}
