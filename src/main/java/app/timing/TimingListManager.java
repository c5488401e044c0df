/*
 * Groups timings by type into up to three sections, sorts each, and flattens them into the row
 * list the adapter displays. setTimings rebuilds the groups from scratch, and each refresh
 * rebuilds the rows from the groups and notifies the adapter. The row list is the same object the
 * adapter reads, so rows should change only through rebuildRows followed by a notify. As the
 * adapter's expand listener, the manager records a header's new state and refreshes.
 */
package app.timing;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeLightTiming;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimingListManager
	implements GroupExpandListener
{
	RecyclerView recyclerView;
	private Context context;
	private TimingAdapter adapter;
	private LinkedHashMap groups = new LinkedHashMap();
	private ArrayList rows = new ArrayList();

	private HashMap groupsByName = new HashMap<>();

	public TimingListManager(Context context, RecyclerView recyclerView, TimingAdapter.ItemClickListener clickListener, TimingAdapter.SwitchListener switchListener, TimingAdapter.DeleteListener deleteListener)
	{
		this.context = context;

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		// Orientation 1 is RecyclerView.VERTICAL.
		layoutManager.setOrientation(1);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// The adapter receives the rows list itself, so rebuildRows changes what it shows without
		// creating a new adapter.
		this.adapter = new TimingAdapter(context, this.rows, clickListener, this);
		this.adapter.setDeleteListener(deleteListener);
		this.adapter.setSwitchListener(switchListener);
		recyclerView.setAdapter(this.adapter);

		// Keeps up to 8 spare holders for each timing layout so the full rebinds after
		// notifyDataSetChanged can reuse them.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(2131493266, 8);
		recyclerView.getRecycledViewPool().setMaxRecycledViews(2131493267, 8);

		this.recyclerView = recyclerView;
	}

	/**
	 * Each group adds its header, then all its timings if expanded, or only the first one, flagged
	 * as multi-closed, if collapsed; a collapsed group of 5 timings yields 2 rows.
	 */
	private void rebuildRows()
	{
		this.rows.clear();
		for (Map.Entry entry : (Set<Map.Entry>) this.groups.entrySet())
		{
			TimingGroup group = (TimingGroup) entry.getKey();
			this.rows.add(group);
			// Flags are reset first so a timing marked while its group was collapsed shows the
			// normal layout once the group is expanded.
			clearMultiClose((ArrayList)entry.getValue());
			if (group.expanded)
			{
				this.rows.addAll((Collection)entry.getValue());
			}
			else
			{
				// a collapsed group shows only its first timing
				if (((ArrayList)entry.getValue()).size() > 0)
				{
					((OgeLightTiming)((ArrayList)entry.getValue()).get(0)).setMutilClose(true);
					this.rows.add(((ArrayList)entry.getValue()).get(0));
				}
			}
		}
	}

	private void clearMultiClose(ArrayList values)
	{
		for (int i = 0; i < values.size(); i++) {
			((OgeLightTiming)values.get(i)).setMutilClose(false);
		}
	}


	/**
	 * Type 1 timings are ordered by execute time, types 2 and 3 by code.
	 */
	private void sortAll(ArrayList list1, ArrayList list2, ArrayList list3)
	{
		sortByExecuteTime(list1);
		sortByCode(list2);
		sortByCode(list3);
	}

	@Override
	public void onExpandChanged(TimingGroup group, boolean expand)
	{
		// Changes that arrive while RecyclerView is computing a layout are dropped, because
		// RecyclerView rejects adapter notifications at that point.
		if (!this.recyclerView.isComputingLayout())
		{
			group.expanded = expand;
			refresh();
		}
	}

	/**
	 * TimingGroup does not override equals, so each call adds a new map key even when the name
	 * repeats, while groupsByName keeps only the latest group for a name; count is fixed at the
	 * list's size at this point.
	 */
	public void addGroup(String name, ArrayList data)
	{
		TimingGroup timingGroup = new TimingGroup(name);
		this.groupsByName.put(name, timingGroup);
		timingGroup.setCount(data.size());
		this.groups.put(timingGroup, data);
	}

	public void refresh()
	{
		rebuildRows();
		this.adapter.notifyDataSetChanged();
	}


	/**
	 * Timings are split by type 1, 2 or 3, and any other type is left out. Groups are recreated in
	 * that type order and only when non-empty, so earlier expand states are lost and every group
	 * starts expanded.
	 */
	public void setTimings(List timings)
	{
		// An empty input removes every group and refreshes to an empty list.
		if (timings.size() == 0)
		{
			this.groups.clear();
			refresh();
			return;
		}
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		ArrayList list3 = new ArrayList();
		for (int i = 0; i < timings.size(); i++) {
			if (((OgeLightTiming)timings.get(i)).getType() == 1)
			{
				list1.add((OgeLightTiming)timings.get(i));
			}
			else if (((OgeLightTiming)timings.get(i)).getType() == 2)
			{
				list2.add((OgeLightTiming)timings.get(i));
			}
			else if (((OgeLightTiming)timings.get(i)).getType() == 3)
			{
				list3.add((OgeLightTiming)timings.get(i));
			}
		}
		sortAll(list1, list2, list3);

		this.groups.clear();
		this.groupsByName.clear();
		if (list1.size() != 0) {
			addGroup(this.context.getString(2131821321), list1);
		}
		if (list2.size() != 0) {
			addGroup(this.context.getString(2131821347), list2);
		}
		if (list3.size() != 0) {
			addGroup(this.context.getString(2131821350), list3);
		}
		refresh();
	}


	/**
	 * Ascending bubble sort in place; swapping only on a strict less keeps equal codes in their
	 * original order. Codes 3,1,2 become 1,3,2 and then 1,2,3 on the first pass.
	 */
	public void sortByCode(ArrayList list1)
	{
		for (int i = list1.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (((OgeLightTiming)list1.get(j + 1)).getCode() < ((OgeLightTiming)list1.get(j)).getCode())
				{
					OgeLightTiming entry1 = (OgeLightTiming)list1.get(j);
					list1.set(j, list1.get(j + 1));
					list1.set(j + 1, entry1);
				}
			}
		}
	}

	/**
	 * Same bubble sort as sortByCode, keyed on execute time.
	 */
	public void sortByExecuteTime(ArrayList list1)
	{
		for (int i = list1.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++)
				if (((OgeLightTiming)list1.get(j + 1)).getExecuteTime() < ((OgeLightTiming)list1.get(j)).getExecuteTime())
				{
					OgeLightTiming entry1 = (OgeLightTiming)list1.get(j);
					list1.set(j, list1.get(j + 1));
					list1.set(j + 1, entry1);
				}
		}
	}
}
