/*
 * Holds one compiled module as fixed data, set once by the constructor: the command array,
 * constants, methods, variables, object and enum images, checksum, owner type and module name.
 * Each kind of member has a count getter and an index getter, and both read the array given to the
 * constructor. An index outside 0 to count minus 1 throws ArrayIndexOutOfBoundsException.
 */
package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.xbsl.api.ModuleName;

/**
 * A compiled module: its code, constants, methods, variables, objects, enums and name.
 */
public final class ModuleImage
{
	private final G5TypeSpec owner;

	private final byte[] checksum;

	private final int[] commands;

	private final Object[] constants;

	private final MethodImage[] methods;

	private final VariableImage[] variables;

	private final ObjectImage<?>[] objects;

	private final EnumImage[] enums;

	private final ModuleName moduleName;

	/**
	 * @param owner the type the module belongs to, or {@code null}
	 */
	public ModuleImage(G5TypeSpec owner, byte[] checksum, int[] commands, Object[] constants, MethodImage[] methods,
		VariableImage[] variables, ObjectImage<?>[] objects, EnumImage[] enums, ModuleName moduleName)
	{
		this.owner = owner;
		this.checksum = checksum;
		this.commands = commands;
		this.constants = constants;
		this.methods = methods;
		this.variables = variables;
		this.objects = objects;
		this.enums = enums;
		this.moduleName = moduleName;
	}

	public G5TypeSpec getOwner()
	{
		return owner;
	}

	/**
	 * Returns the stored array itself, so the caller and the image share it.
	 */
	public byte[] getChecksum()
	{
		return checksum;
	}

	public int getCommandCount()
	{
		return commands.length;
	}

	/**
	 * Commands are plain ints read by position, and getCommandCount bounds the valid indexes.
	 */
	public int getCommand(int index)
	{
		return commands[index];
	}

	public int getConstantCount()
	{
		return constants.length;
	}

	public Object getConstant(int index)
	{
		return constants[index];
	}

	public int getMethodCount()
	{
		return methods.length;
	}

	public MethodImage getMethod(int index)
	{
		return methods[index];
	}

	public int getVariableCount()
	{
		return variables.length;
	}

	public VariableImage getVariable(int index)
	{
		return variables[index];
	}

	public int getObjectCount()
	{
		return objects.length;
	}

	public ObjectImage<?> getObject(int index)
	{
		return objects[index];
	}

	public int getEnumCount()
	{
		return enums.length;
	}

	public EnumImage getEnum(int index)
	{
		return enums[index];
	}

	public ModuleName getModuleName()
	{
		return moduleName;
	}
}
