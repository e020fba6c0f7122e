/*
 * Adds a name, a visibility scope and override and abstract flags to the constructor description,
 * which makes it an ICompileTimeMetaMethod. Its parameter lookups come from BslCtMetaConstructor.
 * It reports no return value and an empty list of return types, and BslCtMetaFunction overrides
 * both.
 */
package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;

import java.util.List;
import java.util.Set;

/**
 * A compile-time method with no return value: a named parameter collection.
 */
public class BslCtMetaProcedure extends BslCtMetaConstructor implements ICompileTimeMetaMethod
{
	private final QNames qNames;

	private final VisibilityScope visibilityScope;

	private final boolean override;

	private final boolean isAbstract;

	public BslCtMetaProcedure(G5TypeSpec owner, QNames qNames, VisibilityScope visibilityScope,
		List<BslMetaParameter> parameters, boolean override, boolean isAbstract, Set<G5Annotation> annotations)
	{
		super(owner, parameters, annotations);
		this.qNames = qNames;
		this.visibilityScope = visibilityScope;
		this.override = override;
		this.isAbstract = isAbstract;
	}

	@Override
	public QNames getQNames()
	{
		return qNames;
	}

	@Override
	public VisibilityScope getVisibilityScope()
	{
		return visibilityScope;
	}

	@Override
	public boolean isOverride()
	{
		return override;
	}

	@Override
	public boolean isAbstract()
	{
		return isAbstract;
	}

	@Override
	public boolean hasReturnValue()
	{
		return false;
	}

	@Override
	public List<IG5Type> getReturnTypes()
	{
		// List.of() is immutable, so a caller cannot add return types to a procedure through this
		// list.
		return List.of();
	}
}
