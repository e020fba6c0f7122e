package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.utils.QNames;

import java.util.List;

/**
 * A variable of a module or a method.
 */
public final class VariableImage
{
	private final QNames name;

	private final List<IG5Type> types;

	private final int modifiers;

	private final int initConstPos;

	/**
	 * @param initConstPos the index of the constant the variable starts with
	 */
	public VariableImage(QNames name, List<IG5Type> types, int modifiers, int initConstPos)
	{
		this.name = name;
		this.types = types;
		this.modifiers = modifiers;
		this.initConstPos = initConstPos;
	}

	public QNames getName()
	{
		return name;
	}

	public List<IG5Type> getTypes()
	{
		return types;
	}

	public int getModifiers()
	{
		return modifiers;
	}

	public int getInitConstPos()
	{
		return initConstPos;
	}
}
