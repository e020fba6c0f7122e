package com.e1c.g5rt.types.utils;

/**
 * Where a declaration is visible, written by its ordinal.
 */
public enum VisibilityScope
{
	MODULE, SUBSYSTEM, PROJECT, EVERYWHERE
}
