package com.e1c.g5rt.xbsl.api;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.vals.G5Annotation;

import java.util.List;
import java.util.Set;

/**
 * An object type as the compiler sees it.
 */
public interface ICompileTimeMetaObject
{
	G5TypeSpec owner();

	Set<G5Annotation> getAnnotations();

	List<ICompileTimeMetaProperty> getPermanentMetaProperties();

	/**
	 * Each constructor is given only as its parameters and its own annotations.
	 */
	List<IParameterCollection> getMetaConstructors();
}
