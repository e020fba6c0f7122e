/*
 * Describes one object type declared in a module, with its type bound to BslObjectType, as
 * BslStructureType and BslExceptionType are. The object keeps a name, annotations, and arrays of
 * field and constructor images, all set once by the constructor. Fields and constructors are read
 * by count and index straight from those arrays. The nested FieldImage holds each field's name,
 * allowed types, read-only flag, starting value and annotations.
 */
package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.BslObjectType;

import java.util.Set;

/**
 * A structure or an exception declared in a module: its fields and constructors.
 *
 * @param <T> the type of the object
 */
public final class ObjectImage<T extends BslObjectType>
{
	private final String name;

	/**
	 * T narrows the object type, so getType on an ObjectImage<BslExceptionType> returns a
	 * BslExceptionType without a cast.
	 */
	private final T type;

	private final FieldImage[] fields;

	private final ConstructorImage[] ctors;

	private final Set<G5Annotation> annotations;

	public ObjectImage(String name, T type, FieldImage[] fields, ConstructorImage[] ctors,
		Set<G5Annotation> annotations)
	{
		this.name = name;
		this.type = type;
		this.fields = fields;
		this.ctors = ctors;
		this.annotations = annotations;
	}

	public String getName()
	{
		return name;
	}

	public T getType()
	{
		return type;
	}

	public Set<G5Annotation> getAnnotations()
	{
		return annotations;
	}

	public int getFieldCount()
	{
		return fields.length;
	}

	public FieldImage getField(int index)
	{
		return fields[index];
	}

	public int getCtorCount()
	{
		return ctors.length;
	}

	/**
	 * Constructor images are read by position, and getCtorCount bounds the index.
	 */
	public ConstructorImage getCtor(int index)
	{
		return ctors[index];
	}

	/**
	 * A field of an object.
	 */
	public static final class FieldImage
	{
		private final String name;

		private final G5TypeSet types;

		/**
		 * Reported as is by isReadonly, which does no further check.
		 */
		private final boolean readonly;

		private final Object initValue;

		private final Set<G5Annotation> annotations;

		/**
		 * @param initValue the value the field starts with, or {@code null}
		 */
		public FieldImage(String name, G5TypeSet types, boolean readonly, Object initValue,
			Set<G5Annotation> annotations)
		{
			this.name = name;
			this.types = types;
			this.readonly = readonly;
			this.initValue = initValue;
			this.annotations = annotations;
		}

		public String getName()
		{
			return name;
		}

		public G5TypeSet getTypes()
		{
			return types;
		}

		public boolean isReadonly()
		{
			return readonly;
		}

		public Object getInitValue()
		{
			return initValue;
		}

		public Set<G5Annotation> getAnnotations()
		{
			return annotations;
		}
	}
}
