/*
 * Describes a compile-time property of a type through ICompileTimeMetaProperty: its names, allowed
 * types, visibility scope and whether it can be written. Its annotation set is always empty.
 */
package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaProperty;

import java.util.Set;

/**
 * A compile-time property of a type; it has no annotations unless a subclass gives them.
 */
public class BslCtMetaProperty implements ICompileTimeMetaProperty
{
	private final G5TypeSpec owner;

	private final QNames qNames;

	private final G5TypeSet types;

	private final VisibilityScope visibilityScope;

	private final boolean readonly;

	public BslCtMetaProperty(G5TypeSpec owner, QNames qNames, G5TypeSet types, VisibilityScope visibilityScope,
		boolean readonly)
	{
		this.owner = owner;
		this.qNames = qNames;
		this.types = types;
		this.visibilityScope = visibilityScope;
		this.readonly = readonly;
	}

	@Override
	public QNames getQNames()
	{
		return qNames;
	}

	@Override
	public Set<G5Annotation> getAnnotations()
	{
		// Set.of() is an immutable empty set, so callers cannot add annotations through it.
		return Set.of();
	}

	@Override
	public VisibilityScope getVisibilityScope()
	{
		return visibilityScope;
	}

	@Override
	public boolean isWriteable()
	{
		// The stored flag is inverted: a property built with readonly set to true reports
		// isWriteable as false.
		return !readonly;
	}

	@Override
	public G5TypeSet getTypes()
	{
		return types;
	}
}
