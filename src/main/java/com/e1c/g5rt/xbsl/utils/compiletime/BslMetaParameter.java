package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.Term;

import java.util.Set;

/**
 * A parameter of a compile-time method or constructor.
 */
public final class BslMetaParameter
{
	final Term name;

	final IDefaultValueGetter defaultValueGetter;

	final G5TypeSet types;

	final Set<G5Annotation> annotations;

	private BslMetaParameter(Term name, IDefaultValueGetter defaultValueGetter, G5TypeSet types,
		Set<G5Annotation> annotations)
	{
		this.name = name;
		this.defaultValueGetter = defaultValueGetter;
		this.types = types;
		this.annotations = annotations;
	}

	/**
	 * @param defaultValueGetter gives the default value, or {@code null} when the parameter has none
	 */
	public static BslMetaParameter param(Term name, IDefaultValueGetter defaultValueGetter, G5TypeSet types,
		Set<G5Annotation> annotations)
	{
		return new BslMetaParameter(name, defaultValueGetter, types, annotations);
	}

	/**
	 * Gives the default value of a parameter.
	 */
	@FunctionalInterface
	public interface IDefaultValueGetter
	{
		Object getDefaultValue();
	}
}
