/*
 * Wraps a module's qualified names; tryGetQNames returns what the constructor received, unchecked.
 */
package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.utils.QNames;

/**
 * The name of a module.
 */
public final class ModuleName
{
	private final QNames qNames;

	public ModuleName(QNames qNames)
	{
		this.qNames = qNames;
	}

	public QNames tryGetQNames()
	{
		return qNames;
	}
}
