package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;

import java.util.Set;

/**
 * Parameters of a method or a constructor, and its annotations.
 */
public interface IParameterCollection
{
	/**
	 * The per-parameter getters below take indexes from 0 to this count minus one.
	 */
	int getParametersCount();

	/**
	 * @return the default value of the parameter, or {@code null} when it has none
	 */
	Object getParameterDefaultValue(int index);

	G5TypeSet getParameterTypes(int index);

	String getParameterName(int index, LangAlias alias);

	Set<G5Annotation> getParameterAnnotations(int index);

	/**
	 * These annotate the method or constructor itself, never one of its parameters.
	 */
	Set<G5Annotation> getAnnotations();
}
