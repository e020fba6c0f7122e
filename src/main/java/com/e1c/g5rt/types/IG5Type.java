package com.e1c.g5rt.types;

import com.e1c.g5rt.types.utils.QNames;

/**
 * A type of the platform.
 */
public interface IG5Type
{
	QNames getQNames();
}
