/*
 * Builds an enumeration type from its item names, numbering the items in list order. It keeps them
 * together with an optional default item and a visibility scope.
 */
package com.e1c.g5rt.xbsl.engine.runtime;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.types.utils.VisibilityScope;
import com.e1c.g5rt.utils.common.Term;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type of an enumeration declared in a module.
 */
public final class EnumType extends G5TypeSpec
{
	private final VisibilityScope visibilityScope;

	private final List<EnumItem> items = new ArrayList<>();

	private final EnumItem defaultItem;

	/**
	 * @param defaultItemIndex the index of the default item, or -1 for none
	 */
	public EnumType(QNames qNames, VisibilityScope visibilityScope, List<Term> itemNames, int defaultItemIndex)
	{
		super(qNames, null);
		this.visibilityScope = visibilityScope;
		for (Term itemName : itemNames)
		{
			// items.size() taken before the add is the new item's ordinal, so the names A, B and C
			// get ordinals 0, 1 and 2.
			items.add(new EnumItem(itemName, items.size()));
		}
		// A negative index means there is no default, and the field is null. An index at or past
		// the item count makes items.get throw.
		this.defaultItem = defaultItemIndex < 0 ? null : items.get(defaultItemIndex);
	}

	public Term getOwnName()
	{
		return getQNames().getName();
	}

	public List<EnumItem> getItems()
	{
		// Callers get a view that rejects changes, so the numbered items stay as built.
		return Collections.unmodifiableList(items);
	}

	public EnumItem getDefaultItem()
	{
		return defaultItem;
	}

	public VisibilityScope getVisibilityScope()
	{
		return visibilityScope;
	}
}
