/*
 * Describes a constant of a module interface through IMetaConstant: its names, allowed types,
 * visibility scope and the value itself. Its annotation set is always empty.
 */
package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.IMetaConstant;

import java.util.Set;

/**
 * A constant of a module interface; it has no annotations unless a subclass gives them.
 */
public class BslMetaConstant implements IMetaConstant
{
	private final G5TypeSpec owner;

	private final QNames qNames;

	private final G5TypeSet types;

	private final VisibilityScope visibilityScope;

	private final Object value;

	public BslMetaConstant(G5TypeSpec owner, QNames qNames, G5TypeSet types, VisibilityScope visibilityScope,
		Object value)
	{
		this.owner = owner;
		this.qNames = qNames;
		this.types = types;
		this.visibilityScope = visibilityScope;
		this.value = value;
	}

	@Override
	public QNames getQNames()
	{
		return qNames;
	}

	@Override
	public Set<G5Annotation> getAnnotations()
	{
		// Each call returns the immutable empty set, so annotations cannot be added through it.
		return Set.of();
	}

	@Override
	public VisibilityScope getVisibilityScope()
	{
		return visibilityScope;
	}

	@Override
	public G5TypeSet getTypes()
	{
		return types;
	}

	@Override
	public Object getValue()
	{
		// Returns the value given to the constructor as it is, and nothing here checks it against
		// getTypes.
		return value;
	}
}
