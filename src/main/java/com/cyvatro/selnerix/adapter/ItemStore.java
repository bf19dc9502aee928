/*
 * Holds the adapter's rows as two ordered lists, one per ExpandMode. The flags passed to addItem
 * choose the lists: FLAG_ALL (value 3) adds the row to both lists. Call order sets row order.
 */
package com.cyvatro.selnerix.adapter;

import java.util.ArrayList;
import java.util.List;

class ItemStore
{
	static final int FLAG_EXPANDED_ONLY = 1;
	static final int FLAG_GROUPING_ONLY = 2;
	static final int FLAG_ALL = FLAG_EXPANDED_ONLY | FLAG_GROUPING_ONLY;
	
	
	private List<StepItem> expandedItems;
	private List<StepItem> groupingItems;
	final InstructableAdapter2 adapter;

	ItemStore(InstructableAdapter2 adapter2)
	{
		this.adapter = adapter2;
		expandedItems = new ArrayList<StepItem>();
		groupingItems = new ArrayList<StepItem>();
	}
	
	final List<StepItem> getItems(ExpandMode mode){
		// Expanded gives the expanded list; any other mode gives the grouping list.
		return mode== ExpandMode.Expanded ? expandedItems : groupingItems;
	}
	
	public void addItem(StepItem item, int flags)
	{
		if ((flags & FLAG_EXPANDED_ONLY) > 0)
			expandedItems.add(item);
		if ((flags & FLAG_GROUPING_ONLY) > 0)
			groupingItems.add(item);
	}

}
