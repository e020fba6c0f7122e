/*
 * Checks that compiled-module image types keep their data after a pass through Json.roundTrip: a
 * position table, a field, a variable, an object image, an exception table and an enum image. Each
 * round trip is given the types its value refers to. Assertions then compare the read values with
 * the inputs, often several at once by packing them into lists.
 */
package com.e1c.g5rt.xbsl.serializer.modules;

import static com.e1c.g5rt.xbsl.serializer.modules.Json.ann;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.app;
import static com.e1c.g5rt.xbsl.serializer.modules.Json.types;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.utils.common.Term;
import com.e1c.g5rt.xbsl.api.PositionTable;
import com.e1c.g5rt.xbsl.engine.image.ConstructorImage;
import com.e1c.g5rt.xbsl.engine.image.EnumImage;
import com.e1c.g5rt.xbsl.engine.image.ExceptionTable;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage;
import com.e1c.g5rt.xbsl.engine.image.ObjectImage.FieldImage;
import com.e1c.g5rt.xbsl.engine.image.VariableImage;
import com.e1c.g5rt.xbsl.engine.runtime.BslExceptionType;
import com.e1c.g5rt.xbsl.engine.runtime.EnumType;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.ImmutableIntArray;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

class XbslModuleTest
{
	private static final G5TypeSpec STRING = new G5TypeSpec(QNames.inStd("String"), null);

	@Test
	void positionTableRoundTrip() throws Exception
	{
		// A two-byte checksum with a negative byte, and three addresses paired with three
		// positions.
		PositionTable table = Json.roundTrip(PositionTable.create(new byte[] { 9, -1 },
			ImmutableIntArray.of(0, 4, 9), ImmutableIntArray.of(12, 15, 30)));
		assertArrayEquals(new int[] { 0, 4, 9 }, table.getAddrs());
		assertArrayEquals(new int[] { 12, 15, 30 }, table.getPositions());
		assertArrayEquals(new byte[] { 9, -1 }, table.getChecksum());

		PositionTable empty = Json.roundTrip(
			PositionTable.create(new byte[0], ImmutableIntArray.of(), ImmutableIntArray.of()));
		// Summing the three lengths checks in one assertion that every array stays empty.
		assertEquals(0, empty.getAddrs().length + empty.getPositions().length + empty.getChecksum().length);
	}

	@Test
	void eachRegisteredImageRoundTrip() throws Exception
	{
		// STRING is passed because the field's type list refers to it.
		FieldImage field = Json.roundTrip(
			new FieldImage("code", types(STRING), true, new BigDecimal("4.5"), Set.of(ann("Key"))), STRING);
		assertEquals(List.of("code", true, new BigDecimal("4.5"), Set.of(ann("Key")), List.of(STRING)),
			List.of(field.getName(), field.isReadonly(), field.getInitValue(), field.getAnnotations(),
				ImmutableList.copyOf(field.getTypes())));

		// The variable's modifiers, 2, and its constant position, 5, must come back as given.
		VariableImage variable = Json.roundTrip(new VariableImage(QNames.inStd("total"), List.of(STRING), 2, 5),
			STRING);
		assertEquals(List.of("total", List.of(STRING), 2, 5), List.of(variable.getName().enName(),
			variable.getTypes(), variable.getModifiers(), variable.getInitConstPos()));

		BslExceptionType failure = new BslExceptionType(app("Failure", "Сбой"), VisibilityScope.PROJECT);
		// Both STRING, for the field, and failure, for the object's type, are passed so the nested
		// image can be resolved.
		ObjectImage<?> object = Json.roundTrip(new ObjectImage<>("Failure", failure, new FieldImage[] { field },
			new ConstructorImage[] { new ConstructorImage(List.of(0), List.of(Set.of()), Set.of()) },
			Set.of(ann("Error"))), STRING, failure);
		assertSame(failure, object.getType());
		assertEquals(List.of("Failure", "code", List.of(0)),
			List.of(object.getName(), object.getField(0).getName(), object.getCtor(0).getFields()));

		// The second catch entry has an empty type array, so the table mixes a typed and an
		// untyped handler.
		ExceptionTable table = Json.roundTrip(new ExceptionTable(20, 18, new ExceptionTable.CatchEntry[] {
			new ExceptionTable.CatchEntry(new int[] { 1 }, 19), new ExceptionTable.CatchEntry(new int[0], 21) }));
		// Expected values trace as: fin 20, end 18, two catches, first handler 19 with type 1,
		// second handler 21.
		assertEquals(List.of(20, 18, 2, 19, 1, 21), List.of(table.getFinAddr(), table.getEndAddr(),
			table.getCatchCount(), table.getCatch(0).getHandlerAddr(), table.getCatch(0).getType(0),
			table.getCatch(1).getHandlerAddr()));

		EnumType color = new EnumType(app("Color", "Цвет"), VisibilityScope.MODULE,
			List.of(Term.term("Red", "Красный")), -1);
		// The read enum image must return the exact color instance that was passed in.
		assertSame(color, Json.roundTrip(new EnumImage(color), color).getEnumType());
	}
}
