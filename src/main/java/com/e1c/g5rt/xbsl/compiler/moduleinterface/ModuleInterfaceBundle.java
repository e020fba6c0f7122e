/*
 * Pairs a module interface with the object types the module declares, keyed by QName.
 */
package com.e1c.g5rt.xbsl.compiler.moduleinterface;

import com.e1c.g5rt.types.utils.QName;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaObject;

import java.util.Map;

/**
 * A module interface with the object types the module declares, by name.
 */
public final class ModuleInterfaceBundle
{
	private final ModuleInterface moduleInterface;

	private final Map<QName, ICompileTimeMetaObject> objects;

	public ModuleInterfaceBundle(ModuleInterface moduleInterface, Map<QName, ICompileTimeMetaObject> objects)
	{
		this.moduleInterface = moduleInterface;
		// Kept as passed. A lookup needs a QName with an equal full name, because Name equality
		// compares the string and the class.
		this.objects = objects;
	}

	public ModuleInterface getModuleInterface()
	{
		return moduleInterface;
	}

	public Map<QName, ICompileTimeMetaObject> getObjects()
	{
		return objects;
	}
}
