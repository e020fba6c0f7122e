package com.e1c.g5rt.types;

import com.e1c.g5rt.types.utils.QNames;

/**
 * A named type, with the type it is based on (or none).
 */
public class G5TypeSpec implements IG5Type
{
	private final QNames qNames;

	private final G5TypeSpec base;

	public G5TypeSpec(QNames qNames, G5TypeSpec base)
	{
		this.qNames = qNames;
		this.base = base;
	}

	@Override
	public QNames getQNames()
	{
		return qNames;
	}

	/**
	 * @return whether the given type is this one or one of its bases
	 */
	public boolean hasBaseWithSpec(G5TypeSpec spec)
	{
		for (G5TypeSpec type = this; type != null; type = type.base)
		{
			if (type == spec)
			{
				return true;
			}
		}
		return false;
	}
}
