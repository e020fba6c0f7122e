/*
 * Pairs a list of values with its generic type for a collection constant. Both fields are public
 * and final, and the class builds instances only through the of factory.
 */
package com.e1c.g5rt.xbsl.engine.image.constant;

import com.e1c.g5rt.types.G5GenType;

import java.util.List;

/**
 * A collection constant: its generic type and its values.
 */
public class ConstantValue
{
	public final G5GenType type;

	public final List<Object> values;

	private ConstantValue(List<Object> values, G5GenType type)
	{
		this.type = type;
		this.values = values;
	}

	public static ConstantValue of(List<Object> values, G5GenType type)
	{
		return new ConstantValue(values, type);
	}
}
