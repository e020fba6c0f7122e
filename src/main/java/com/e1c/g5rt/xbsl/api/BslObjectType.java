/*
 * A named type, with its base, that also records where it is visible. The base chain is walked by
 * G5TypeSpec.hasBaseWithSpec.
 */
package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;

/**
 * A type of objects declared in a module.
 */
public class BslObjectType extends G5TypeSpec
{
	private final VisibilityScope visibilityScope;

	public BslObjectType(QNames qNames, G5TypeSpec base, VisibilityScope visibilityScope)
	{
		super(qNames, base);
		this.visibilityScope = visibilityScope;
	}

	public VisibilityScope getVisibilityScope()
	{
		return visibilityScope;
	}
}
