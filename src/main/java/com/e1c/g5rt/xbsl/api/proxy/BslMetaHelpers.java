package com.e1c.g5rt.xbsl.api.proxy;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.xbsl.api.ICompileTimeMetaMethod;

import java.lang.reflect.Proxy;

/**
 * Helpers for compile-time meta methods.
 */
public final class BslMetaHelpers
{
	private BslMetaHelpers()
	{
		super();
	}

	/**
	 * @param owner the type the method is overridden in; the object of that type keeps the result
	 * @return the method as overridden: the same method, marked as an override
	 */
	public static ICompileTimeMetaMethod override(G5TypeSpec owner, ICompileTimeMetaMethod method)
	{
		return (ICompileTimeMetaMethod)Proxy.newProxyInstance(ICompileTimeMetaMethod.class.getClassLoader(),
			new Class<?>[] { ICompileTimeMetaMethod.class },
			(proxy, called, args) -> "isOverride".equals(called.getName()) ? Boolean.TRUE : called.invoke(method, args)); //$NON-NLS-1$
	}
}
