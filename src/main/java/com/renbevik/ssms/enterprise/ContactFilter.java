/*
 * Search filter for PickContactAdapter. On the filter thread it lowercases the query, copies the
 * adapter's groups and children under adapter.lock, and builds one result list per group. A group
 * whose name contains the query keeps all its contacts; any other group keeps only the contacts
 * whose text contains it. publishResults then installs these lists as the adapter's
 * filteredChildren.
 */
package com.renbevik.ssms.enterprise;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter
{
	final PickContactAdapter adapter;

	ContactFilter(PickContactAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	String constraint;

	@Override
	protected FilterResults performFiltering(CharSequence charSequence)
	{
		constraint = String.valueOf(charSequence);
		FilterResults result = new FilterResults();

		String str = charSequence.toString().toLowerCase();

		int index = str.lastIndexOf("flk_c_s;");

		// The marker must start at position 2 or later; for example "ab flk_c_s;Tom" filters on
		// "tom", while a marker at position 0 or 1 is left in the query.
		if (index > 1)
		{
			// 获取如： flk_c_s; 后面的内容
			str = str.substring(index + "flk_c_s;".length());
		}

		// 如果过滤内容为空，则不过滤，全部显示
		if (str == null || str.length() == 0)
		{

			List children = null;
			// Copying under the shared lock means the matching loop below works on a snapshot
			// instead of the live lists.
			synchronized (adapter.lock)
			{
				children = new ArrayList(adapter.children);
			}

			result.values = children;
			result.count = children.size();

			return result;
		}

		List children = null;
		List groups = null;

		synchronized (adapter.lock)
		{
			children = new ArrayList(adapter.children);
			groups = new ArrayList(adapter.groups);
		}

		List searchList = new ArrayList();

		for (int j = 0; j < groups.size(); j++)
		{
			String groupStr = groups.get(j).toString().toLowerCase();
			if (groupStr.contains(str))
			{
				// Relies on children.get(j) being the contact list of groups.get(j); adding a list
				// for every group keeps that alignment in the result.
				searchList.add(children.get(j));
			} else
			{
				// 如果分组不符合，就寻找组内的成员
				List searchChild = new ArrayList();
				for (int i = 0; i < ((List) children.get(j)).size(); i++)
				{
					String entityStr = ((List) children.get(j)).get(i)
							.toString().toLowerCase();
					if (entityStr.contains(str))
					{
						searchChild.add(((List) children.get(j)).get(i));
					}
				}
				searchList.add(searchChild);
			}
		}

		result.values = searchList;
		result.count = searchList.size();

		return result;
	}

	@Override
	protected void publishResults(CharSequence s,
			FilterResults filterResults)
	{
		adapter.filteredChildren = (List) filterResults.values;

		// count is the number of groups, so it is zero only when there are no groups, not when no
		// contact matched.
		if (filterResults.count > 0)
		{
			adapter.notifyDataSetChanged();
		} else
		{
			adapter.notifyDataSetInvalidated();
		}
	}

}
