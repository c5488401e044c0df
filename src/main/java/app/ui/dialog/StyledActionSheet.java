/*
 * Shows a bottom-sheet menu like ActionSheet, but each row's button background and subtitle also
 * change with its position. A RecyclerView with a reversed LinearLayoutManager draws the rows, so
 * index 0 sits at the bottom. Tapping a row calls the listener with its index and then dismisses.
 * Dragging the sheet fully down also dismisses it, and the behaviour is then reset to collapsed.
 */
package app.ui.dialog;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class StyledActionSheet extends BottomSheetDialog {
    private StyledAdapter adapter;
    private ItemClickListener listener;
    /**
     * String resource IDs, one row per entry. Their count decides which background each row gets.
     */
    private int[] items;
    private Context context;

    public StyledActionSheet(@NonNull Context context, int[] items) {
        super(context);
        this.items = items;
        this.context = context;
        setupView(context);
    }

    private void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
        RecyclerView item = view.findViewById(R.id.recycler_view);
        adapter = new StyledAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        // Reverse layout puts adapter position 0 at the bottom, which is why position 0 takes the
        // first-row styling.
        manager.setReverseLayout(true);
        item.setLayoutManager(manager);
        item.setAdapter(adapter);
        setContentView(view);

        //transparent background of BottomSheetDialog
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // Container behaviour of the Material dialog, used only to turn a full swipe-down into a
        // dismissal.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resets the state after a hide gesture so the behaviour is not left hidden
                    // once the dialog closes.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Read at click time. A null listener only dismisses the sheet.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class StyledAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public StyledViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType carries the item layout resource ID returned by getItemViewType.
            View converView = LayoutInflater.from(context).inflate(viewType, parent, false);
            return new StyledViewHolder(converView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((StyledViewHolder) holder, position);
        }

        /**
         * Styling examples. With 3 items, positions 0, 1 and 2 get first, second and last
         * backgrounds, and the subtitle shows on 0 and 1 only. With 4 items, position 2 gets the
         * middle background. With 2 items, position 1 stays in its own branch and never takes the
         * last-row styling.
         */
        public void bindItem(StyledViewHolder viewHolder, int position) {
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is captured when the row is bound, and the items array does not
                    // change, so it stays correct for the row's life.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    dismiss();
                }
            });
            viewHolder.button.setText(items[position]);
            if (position == 0) { // first item, only the bottom line is shown
                viewHolder.button.setBackgroundResource(R.drawable.bg_action_first);
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else if (position == 1) { // second item, none of top and bottom line are required
                if(items.length == 2){
                    //只有两项时，第二项与第一项使用同一背景
                    viewHolder.button.setBackgroundResource(R.drawable.bg_action_first);
                }else {
                    viewHolder.button.setBackgroundResource(R.drawable.bg_action_second);
                }
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.GONE);
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else if (position == items.length - 1) { // last item, top and bottom line are shown
                viewHolder.button.setBackgroundResource(R.drawable.bg_action_last);
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.subtitle.setVisibility(View.GONE);
            } else { // item in the middle, top line is required
                viewHolder.button.setBackgroundResource(R.drawable.bg_action_middle);
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
                viewHolder.subtitle.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows use the same layout. It must contain item_button, top_line, bottom_line and
            // item_subtitle, because bindItem calls methods on all four.
            return R.layout.item_styled_action_sheet;
        }

        class StyledViewHolder extends RecyclerView.ViewHolder {
            Button button;
            TextView topLine;
            TextView bottomLine;
            TextView subtitle;

            public StyledViewHolder(View itemView) {
                super(itemView);
                button = itemView.findViewById(R.id.item_button);
                topLine = itemView.findViewById(R.id.top_line);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                subtitle = itemView.findViewById(R.id.item_subtitle);
            }
        }
    }

    /**
     * position is the index into the items array passed to the constructor.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
