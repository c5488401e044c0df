/*
 * Renders a flat list that mixes group headers and timing entries in a RecyclerView, picking a
 * layout per position and using that layout resource id as the view type. The item list is held by
 * reference, so its owner can rebuild it in place and then notify the adapter. Taps on a header's
 * expand icon go back through the GroupExpandListener. Taps, long presses and switch taps on a
 * timing row go to the click, delete and switch callbacks set from outside. Row holders look up
 * only the views their layout has, so binding code must match the view type.
 */
package app.timing;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.view.ThreeButtonPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TimingAdapter extends RecyclerView.Adapter {
	private final Context context;
	private final GroupExpandListener expandListener;
	private ArrayList items;
	private ItemClickListener clickListener;
	private DeleteListener deleteListener;
	private SwitchListener switchListener;
	/**
	 * Formats execute times as 24-hour hours and minutes; used for every timing whose type is not
	 * 1.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private Handler handler;

	public TimingAdapter(Context context, ArrayList items, ItemClickListener clickListener, GroupExpandListener expandListener) {
		this.context = context;
		this.expandListener = expandListener;
		this.items = items;
		this.clickListener = clickListener;
		this.handler = new Handler();
	}

	/**
	 * Caches view lookups for one inflated row; the view type decides which fields are filled and
	 * the rest stay null, so a header holder has only titleText and expandIcon.
	 */
	protected static class TimingViewHolder extends RecyclerView.ViewHolder {
		int viewType;
		TextView titleText;
		ImageView expandIcon;
		TextView nameText;
		TextView detailText;
		RelativeLayout singleRow;
		RelativeLayout contentRow;
		TextView leftLabel;
		TextView timeText;
		TextView dateText;
		TextView repeatText;
		TextView styleText;
		ImageView switchIcon;
		RelativeLayout actionRow;
		View rootView;

		public TimingViewHolder(View itemView, int viewType) {
			super(itemView);
			this.viewType = viewType;
			this.rootView = itemView;
			// Both timing layouts are looked up with the same view ids, so they share one lookup
			// path.
			if (viewType == 2131493266 || viewType == 2131493267) {
				this.nameText = ((TextView) itemView.findViewById(2131298226));
				this.detailText = ((TextView) itemView.findViewById(2131298227));

				this.singleRow = ((RelativeLayout) itemView.findViewById(2131297589));
				this.contentRow = ((RelativeLayout) itemView.findViewById(2131297639));
				this.leftLabel = ((TextView) itemView.findViewById(2131298220));
				this.timeText = ((TextView) itemView.findViewById(2131298218));
				this.dateText = ((TextView) itemView.findViewById(2131298219));
				this.repeatText = ((TextView) itemView.findViewById(2131298216));
				this.styleText = ((TextView) itemView.findViewById(2131298217));
				this.switchIcon = ((ImageView) itemView.findViewById(2131296458));

				this.actionRow = ((RelativeLayout) itemView.findViewById(2131297639));
			} else {
				this.titleText = ((TextView) itemView.findViewById(2131297858));
				this.expandIcon = ((ImageView) itemView.findViewById(2131296893));
			}
		}
	}

	public void bindHolder(TimingViewHolder holder, int position) {
		switch (holder.viewType) {
			case 2131493223:
				TimingGroup group = (TimingGroup) this.items.get(position);
				// Groups with fewer than three timings cannot be collapsed: the icon is hidden and
				// the group is forced open, so a group with count 2 always lists both entries.
				if (group.getCount() < 3) {
					holder.expandIcon.setVisibility(View.GONE);
					group.expanded = true;
				} else {
					holder.expandIcon.setVisibility(View.VISIBLE);
				}
				holder.titleText.setText(group.getName());

				holder.expandIcon.setImageDrawable(group.expanded ? this.context.getResources().getDrawable(2131231942) : this.context.getResources().getDrawable(2131231942));

				// The listener gets the requested state, not the current one; the manager stores
				// it and rebuilds the rows, which rebinds this header.
				holder.expandIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expandListener.onExpandChanged(group, !group.expanded);
					}
				});
				break;
			// Both timing view types bind the same way; they differ only in the layout inflated
			// for them.
			case 2131493266:
				bindTimingRow(holder, position);

				break;
			case 2131493267:
				bindTimingRow(holder, position);

		}
	}

	/**
	 * Every field is set or cleared on both branches because a recycled holder may still show
	 * values from a row of the other timing type.
	 */
	public void bindTimingRow(final TimingViewHolder holder, int position) {
		final OgeLightTiming timing = (OgeLightTiming) this.items.get(position);
		if (timing.getEnabled()) {
			holder.switchIcon.setImageResource(2131230876);
		} else {
			holder.switchIcon.setImageResource(2131230875);
		}
		// Type 1 timings show a clock time formatted with a pattern from resources and the name in
		// nameText; other types show HH:mm, repeat and style text, and the name in detailText.
		if (timing.getType() == 1) {
			holder.dateText.setText("");

			SimpleDateFormat fmt = new SimpleDateFormat(this.context.getResources().getString(2131822184), Locale.getDefault());
			holder.timeText.setText(fmt.format(timing.getExecuteTimeDate()));

			holder.repeatText.setVisibility(View.GONE);
			holder.styleText.setVisibility(View.GONE);
			holder.nameText.setText(timing.getTimingName(this.context));
			holder.detailText.setText("");
		} else {
			holder.dateText.setText(this.timeFormat.format(timing.getExecuteTimeDate()));

			holder.timeText.setText("");

			holder.repeatText.setVisibility(View.VISIBLE);
			holder.styleText.setVisibility(View.VISIBLE);
			holder.styleText.setText(timing.getRepeatString(holder.repeatText));
			holder.repeatText.setText(timing.getStyleString(holder.repeatText));

			holder.nameText.setText("");
			holder.detailText.setText(timing.getTimingName(this.context));
		}
		// contentRow and actionRow are the same view, so the actionRow listener below replaces this one
		holder.contentRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onItemClick(timing);
			}
		});
		holder.contentRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press builds a three-button popup; index 0 only dismisses it, index 1
				// removes the timing through the delete callback, and any other index does
				// nothing.
				ThreeButtonPopup popup = new ThreeButtonPopup(context, -1, -2, 1);
				popup.setButtonTexts(new int[]{2131821484, 2131821180, 2131820822});
				popup.setListener(new ThreeButtonPopup.ButtonSelectListener() {
					@Override
					public void onItemSelected(int index) {
						switch (index) {
							case 0:
								popup.dismiss();
								break;
							case 1:
								deleteListener.onDelete(timing);
								popup.dismiss();
						}
					}
				});
				// The anchor view is looked up in the hosting activity, so the adapter's context
				// must be an Activity or this cast fails.
				popup.showAtLocation((View) ((Activity) context).findViewById(2131297516), Gravity.BOTTOM, 0, 0);

				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		holder.actionRow.setOnClickListener(new TimingClickListener(timing));

		// The switch callback is optional; without one a tap on the icon has no effect.
		holder.switchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (switchListener != null) {
					switchListener.onSwitchChanged(timing);
				}
			}
		});
	}

	/**
	 * Group entries map to the header layout; a timing flagged as the lone visible entry of a
	 * collapsed group gets the second timing layout, every other timing the first.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isGroupPosition(position)) {
			return 2131493223;
		}
		if (((OgeLightTiming) this.items.get(position)).isMutilClose()) {
			return 2131493267;
		}
		return 2131493266;
	}

	private boolean isGroupPosition(int position) {
		return this.items.get(position) instanceof TimingGroup;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is itself a layout resource id, so it is inflated directly.
		return new TimingViewHolder(LayoutInflater.from(this.context).inflate(viewType, parent, false), viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindHolder((TimingViewHolder) h, position);
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setSwitchListener(SwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	public static abstract interface SwitchListener {
		public abstract void onSwitchChanged(OgeLightTiming timing);
	}

	public static abstract interface DeleteListener {
		public abstract void onDelete(OgeLightTiming timing);
	}

	public static abstract interface ItemClickListener {
		public abstract void onItemClick(OgeLightTiming timing);
	}

	/**
	 * Click handler bound to one timing; it does nothing when no item click callback was supplied.
	 */
	private class TimingClickListener implements View.OnClickListener {
		private OgeLightTiming timing;

		public TimingClickListener(OgeLightTiming timing) {
			this.timing = timing;
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onItemClick(this.timing);
			}
		}
	}
}
