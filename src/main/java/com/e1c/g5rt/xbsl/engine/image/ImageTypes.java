package com.e1c.g5rt.xbsl.engine.image;

import com.e1c.g5rt.types.G5TypeProvider;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.NamespaceUtils;

/**
 * Type values of module images.
 */
public final class ImageTypes
{
	private ImageTypes()
	{
		super();
	}

	/**
	 * A reference to a type, kept as a constant of a module.
	 */
	public static final class TypeRef
	{
		private final G5TypeSpec type;

		public TypeRef(G5TypeSpec type)
		{
			this.type = type;
		}

		public String getFullName()
		{
			return type.getQNames().getFullNameInDefault();
		}

		/**
		 * @return the reference to the type of that full name in the provider
		 */
		public static TypeRef fromFullName(String fullName, G5TypeProvider typeProvider)
		{
			return new TypeRef(typeProvider.getByQName(NamespaceUtils.parseQName(fullName)));
		}
	}
}
