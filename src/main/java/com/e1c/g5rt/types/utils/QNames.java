package com.e1c.g5rt.types.utils;

import com.e1c.g5rt.utils.common.Term;

/**
 * A name in its namespace, in both languages.
 */
public final class QNames
{
	private static final NamespaceTerm STD = NamespaceTerm.create(Namespace.create("std"), Namespace.create("std")); //$NON-NLS-1$ //$NON-NLS-2$

	private final NamespaceTerm namespace;

	private final Term name;

	private QNames(NamespaceTerm namespace, Term name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * @return the name in the standard namespace
	 */
	public static QNames inStd(String name)
	{
		return create(STD, Term.term(name));
	}

	public static QNames create(NamespaceTerm namespace, Term name)
	{
		return new QNames(namespace, name);
	}

	public NamespaceTerm getNamespace()
	{
		return namespace;
	}

	public Term getName()
	{
		return name;
	}

	public String enName()
	{
		return name.en();
	}

	/**
	 * @return {@code namespace::name} in the default language, English
	 */
	public String getFullNameInDefault()
	{
		return namespace.en().asString() + "::" + name.en(); //$NON-NLS-1$
	}
}
