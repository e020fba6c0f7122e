/*
 * Holds one compiled method of a module as fixed data, set once by the constructor: its names,
 * modifiers, local variables, lambda locals, try blocks, start address, return types, and the
 * types, names, annotations and defaults of its parameters. As an IParameterCollection it answers
 * parameter questions by position, and it takes the count from the parameter name list. Each
 * lookup by index reads the array or list that was given to the constructor, and the class keeps
 * those without making a copy.
 */
package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.xbsl.api.IParameterCollection;

import java.util.List;
import java.util.Set;

/**
 * A compiled method of a module.
 */
public final class MethodImage implements IParameterCollection
{
	/**
	 * The default values of a method none of whose parameters has one.
	 */
	public static final Object[] EMPTY_DEFAULT_VALUES = new Object[0];

	private final G5TypeSpec owner;

	private final QNames qNames;

	private final int modifiers;

	private final VariableImage[] variables;

	private final List<MethodLocalsImage> lambdaLocals;

	/**
	 * Defaults by parameter position. The array may be shorter than the parameter list, and it is
	 * EMPTY_DEFAULT_VALUES when no parameter has a default.
	 */
	private final Object[] defaultValues;

	private final ExceptionTable[] tryBlocks;

	private final List<G5TypeSet> paramTypes;

	private final List<Set<G5Annotation>> paramAnnotations;

	private final List<String> paramNames;

	private final int startAddress;

	private final List<IG5Type> returnTypes;

	private final Set<G5Annotation> annotations;

	public MethodImage(G5TypeSpec owner, QNames qNames, int modifiers, VariableImage[] variables,
		List<MethodLocalsImage> lambdaLocals, Object[] defaultValues, ExceptionTable[] tryBlocks,
		List<G5TypeSet> paramTypes, List<Set<G5Annotation>> paramAnnotations, List<String> paramNames,
		int startAddress, List<IG5Type> returnTypes, Set<G5Annotation> annotations)
	{
		this.owner = owner;
		this.qNames = qNames;
		this.modifiers = modifiers;
		this.variables = variables;
		this.lambdaLocals = lambdaLocals;
		this.defaultValues = defaultValues;
		this.tryBlocks = tryBlocks;
		this.paramTypes = paramTypes;
		this.paramAnnotations = paramAnnotations;
		this.paramNames = paramNames;
		this.startAddress = startAddress;
		this.returnTypes = returnTypes;
		this.annotations = annotations;
	}

	public QNames getQNames()
	{
		return qNames;
	}

	public int getModifiers()
	{
		return modifiers;
	}

	public int getVariablesCount()
	{
		return variables.length;
	}

	public VariableImage getVariable(int index)
	{
		// Indexes run from 0 to getVariablesCount() minus 1, and any other index makes the array
		// access throw ArrayIndexOutOfBoundsException.
		return variables[index];
	}

	public int getStartAddress()
	{
		return startAddress;
	}

	public List<IG5Type> getReturnTypes()
	{
		return returnTypes;
	}

	public int getTryBlocksCount()
	{
		return tryBlocks.length;
	}

	public ExceptionTable getTryBlock(int index)
	{
		return tryBlocks[index];
	}

	public int getLambdasCount()
	{
		return lambdaLocals.size();
	}

	public MethodLocalsImage getLambdaLocals(int index)
	{
		return lambdaLocals.get(index);
	}

	@Override
	public int getParametersCount()
	{
		// Only the name list sets the count. paramTypes and paramAnnotations are read with the
		// same index, so each needs an entry for every named parameter, or its get throws
		// IndexOutOfBoundsException.
		return paramNames.size();
	}

	@Override
	public Object getParameterDefaultValue(int index)
	{
		// Positions past the end of defaultValues give null. With three parameters and
		// defaultValues of length 1, index 0 gives defaultValues[0], and indexes 1 and 2 give
		// null. With EMPTY_DEFAULT_VALUES every index gives null.
		return index < defaultValues.length ? defaultValues[index] : null;
	}

	@Override
	public G5TypeSet getParameterTypes(int index)
	{
		return paramTypes.get(index);
	}

	@Override
	public String getParameterName(int index, LangAlias alias)
	{
		return paramNames.get(index);
	}

	@Override
	public Set<G5Annotation> getParameterAnnotations(int index)
	{
		return paramAnnotations.get(index);
	}

	@Override
	public Set<G5Annotation> getAnnotations()
	{
		return annotations;
	}
}
