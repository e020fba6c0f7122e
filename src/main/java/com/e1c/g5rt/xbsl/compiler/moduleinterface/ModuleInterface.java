/*
 * Holds what a module shows to others: the owning type, which may be null, its namespace, its
 * instance and static meta methods kept in separate lists, and its meta constants. It only stores
 * these values and hands them back.
 */
package com.e1c.g5rt.xbsl.compiler.moduleinterface;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.NamespaceTerm;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;
import com.e1c.g5rt.xbsl.api.IMetaConstant;

import java.util.List;

/**
 * What a module shows to others: its methods, static methods and constants.
 */
public final class ModuleInterface
{
	private final G5TypeSpec owner;

	private final NamespaceTerm namespace;

	private final List<ICompileTimeMetaMethod> methods;

	private final List<ICompileTimeMetaMethod> staticMethods;

	private final List<IMetaConstant> constants;

	/**
	 * @param owner the type the module belongs to, or {@code null}
	 */
	public ModuleInterface(G5TypeSpec owner, NamespaceTerm namespace, List<ICompileTimeMetaMethod> methods,
		List<ICompileTimeMetaMethod> staticMethods, List<IMetaConstant> constants)
	{
		// The lists are kept as passed, with no copy, so later changes by the caller show through
		// the getters.
		this.owner = owner;
		this.namespace = namespace;
		this.methods = methods;
		this.staticMethods = staticMethods;
		this.constants = constants;
	}

	public G5TypeSpec owner()
	{
		return owner;
	}

	public NamespaceTerm namespace()
	{
		return namespace;
	}

	public List<ICompileTimeMetaMethod> getMetaMethods()
	{
		return methods;
	}

	public List<ICompileTimeMetaMethod> getStaticMetaMethods()
	{
		return staticMethods;
	}

	public List<IMetaConstant> getMetaConstants()
	{
		return constants;
	}
}
