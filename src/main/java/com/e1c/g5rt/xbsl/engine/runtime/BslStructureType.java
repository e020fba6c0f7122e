package com.e1c.g5rt.xbsl.engine.runtime;

import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.xbsl.api.BslObjectType;

/**
 * The type of a structure declared in a module.
 */
public final class BslStructureType extends BslObjectType
{
	public BslStructureType(QNames qNames, VisibilityScope visibilityScope)
	{
		super(qNames, null, visibilityScope);
	}
}
