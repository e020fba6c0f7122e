/*
 * Adds return types to the procedure description, so the name and parameter handling stay the same
 * while hasReturnValue answers true.
 */
package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.types.vals.G5Annotation;

import java.util.List;
import java.util.Set;

/**
 * A compile-time method with a return value.
 */
public class BslCtMetaFunction extends BslCtMetaProcedure
{
	private final List<IG5Type> returnTypes;

	public BslCtMetaFunction(G5TypeSpec owner, QNames qNames, VisibilityScope visibilityScope,
		List<IG5Type> returnTypes, List<BslMetaParameter> parameters, boolean override, boolean isAbstract,
		Set<G5Annotation> annotations)
	{
		super(owner, qNames, visibilityScope, parameters, override, isAbstract, annotations);
		this.returnTypes = returnTypes;
	}

	@Override
	public boolean hasReturnValue()
	{
		// True whatever returnTypes holds, so an empty list still marks a method that has a return
		// value.
		return true;
	}

	@Override
	public List<IG5Type> getReturnTypes()
	{
		return returnTypes;
	}
}
