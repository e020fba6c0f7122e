/*
 * Test helper that writes values to JSON and reads them back through one module, built once from
 * what XbslModule registers. Each read resolves type names against a G5TypeProvider made from only
 * the types that call passes, so a test decides which types are known. roundTrip chains write,
 * read and a second write, and checks that the JSON stays the same.
 */
package com.e1c.g5rt.xbsl.serializer.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e1c.g5rt.serialization.G5Module;
import com.e1c.g5rt.types.G5TypeProvider;
import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.Namespace;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.Term;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes and reads values the way the host does: through a {@link G5Module} built with {@link XbslModule}.
 */
final class Json
{
	static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * The English side "app" gives default full names, so app("Point", "Точка") has the full name
	 * "app::Point".
	 */
	static final NamespaceTerm APP = NamespaceTerm.create(Namespace.create("app"), Namespace.create("прил"));

	private static final G5Module MODULE;

	/**
	 * XbslModule must register with the builder before build(); MODULE is then built once and
	 * shared by every test.
	 */
	static
	{
		G5Module.Builder builder = G5Module.builder();
		XbslModule.register(builder);
		MODULE = builder.build();
	}

	private Json()
	{
	}

	static String write(Object value) throws IOException
	{
		StringWriter out = new StringWriter();
		// Closing the generator flushes Jackson's buffered output into the StringWriter; reading
		// out before the close could return incomplete JSON.
		try (JsonGenerator generator = MAPPER.createGenerator(out))
		{
			MODULE.serialize(value, generator);
		}
		return out.toString();
	}

	static <T> T read(String json, Class<T> type, IG5Type... types) throws IOException
	{
		try (JsonParser parser = MAPPER.createParser(json))
		{
			// A type missing from the given list makes the lookup fail with "Unknown type: "
			// followed by its full name.
			return MODULE.deserialize(parser, type, new G5TypeProvider(types));
		}
	}

	/**
	 * Writes the value, reads it back and checks that the read value writes the same JSON.
	 */
	@SuppressWarnings("unchecked")
	static <T> T roundTrip(T value, IG5Type... types) throws IOException
	{
		String json = write(value);
		// The value's runtime class is the class that is read back, so a subclass instance is read
		// as that subclass.
		T read = read(json, (Class<T>)value.getClass(), types);
		// Comparing JSON rather than objects means the value classes need no equals method of
		// their own.
		assertEquals(json, write(read));
		return read;
	}

	static QNames app(String en, String ru)
	{
		return QNames.create(APP, Term.term(en, ru));
	}

	static G5Annotation ann(String name)
	{
		return new G5Annotation(name);
	}

	/**
	 * Adds the types one at a time, in argument order.
	 */
	static G5TypeSet types(IG5Type... types)
	{
		G5TypeSet.G5TypeSetBuilder builder = G5TypeSet.builder();
		for (IG5Type type : types)
		{
			builder.add(type);
		}
		return builder.build();
	}
}
