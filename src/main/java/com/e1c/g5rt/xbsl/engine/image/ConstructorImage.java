/*
 * Describes an object constructor by the fields it sets, given as field indexes in parameter
 * order, with annotations per parameter and on the constructor itself.
 */
package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.vals.G5Annotation;

import java.util.List;
import java.util.Set;

/**
 * A constructor of an object: the fields it sets, in the order of its parameters.
 */
public final class ConstructorImage
{
	private final List<Integer> fields;

	private final List<Set<G5Annotation>> paramAnnotations;

	private final Set<G5Annotation> annotations;

	/**
	 * Both lists go by parameter position and are not checked against each other. All three values
	 * are kept as passed.
	 */
	public ConstructorImage(List<Integer> fields, List<Set<G5Annotation>> paramAnnotations,
		Set<G5Annotation> annotations)
	{
		this.fields = fields;
		this.paramAnnotations = paramAnnotations;
		this.annotations = annotations;
	}

	public List<Integer> getFields()
	{
		return fields;
	}

	public List<Set<G5Annotation>> getParamAnnotations()
	{
		return paramAnnotations;
	}

	public Set<G5Annotation> getAnnotations()
	{
		return annotations;
	}
}
