package com.e1c.g5rt.types;

import com.e1c.g5rt.types.utils.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * The types known to a reader, looked up by full name.
 */
public final class G5TypeProvider
{
	private final Map<String, IG5Type> types = new HashMap<>();

	public G5TypeProvider(IG5Type... types)
	{
		for (IG5Type type : types)
		{
			this.types.put(type.getQNames().getFullNameInDefault(), type);
		}
	}

	/**
	 * @return the type of that full name; fails naming it when there is none
	 */
	public IG5Type getByFullName(String fullName)
	{
		IG5Type type = types.get(fullName);
		if (type == null)
		{
			throw new IllegalArgumentException("Unknown type: " + fullName); //$NON-NLS-1$
		}
		return type;
	}

	public G5TypeSpec getByQName(QName qName)
	{
		return (G5TypeSpec)getByFullName(qName.getFullName());
	}
}
