package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaObject;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaProperty;
import com.e1c.g5rt.xbsl.api.IParameterCollection;

import java.util.List;
import java.util.Set;

/**
 * A compile-time object type: its properties, methods and constructors; it has no annotations unless a
 * subclass gives them.
 */
public class BslCtMetaObject implements ICompileTimeMetaObject
{
	private final G5TypeSpec owner;

	private final List<ICompileTimeMetaProperty> properties;

	private final List<ICompileTimeMetaMethod> methods;

	private final List<IParameterCollection> constructors;

	/**
	 * @param interfaces the interfaces of the type, not kept here
	 * @param staticMethods the static methods of the type, not kept here
	 */
	public BslCtMetaObject(G5TypeSpec owner, Set<G5TypeSpec> interfaces, List<ICompileTimeMetaProperty> properties,
		List<ICompileTimeMetaMethod> methods, Set<ICompileTimeMetaMethod> staticMethods,
		List<IParameterCollection> constructors)
	{
		this.owner = owner;
		this.properties = properties;
		this.methods = methods;
		this.constructors = constructors;
	}

	@Override
	public G5TypeSpec owner()
	{
		return owner;
	}

	@Override
	public Set<G5Annotation> getAnnotations()
	{
		return Set.of();
	}

	@Override
	public List<ICompileTimeMetaProperty> getPermanentMetaProperties()
	{
		return properties;
	}

	public List<ICompileTimeMetaMethod> getMetaMethods()
	{
		return methods;
	}

	@Override
	public List<IParameterCollection> getMetaConstructors()
	{
		return constructors;
	}
}
