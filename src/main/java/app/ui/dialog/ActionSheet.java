/*
 * Shows a bottom-sheet menu with one button for each string resource in items, and reports which
 * index was tapped. A RecyclerView with a reversed LinearLayoutManager draws the rows, so index 0
 * sits at the bottom. bindItem shows or hides each row's divider lines by position. Tapping a row
 * calls the listener and then dismisses the sheet. Dragging the sheet fully down also dismisses
 * it.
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

public class ActionSheet extends BottomSheetDialog {
    private ActionAdapter adapter;
    private ActionListener listener;
    /**
     * String resource IDs, one row per entry. The array length is read every time the adapter
     * counts or binds rows.
     */
    private int[] items;
    private Context context;

    public ActionSheet(@NonNull Context context,int[] items) {
        super(context);
        this.items=items;
        this.context=context;
        setupView(context);
    }

    private void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet,null);
        RecyclerView item = view.findViewById(R.id.recycler_view);
        adapter = new ActionAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        // With reverse layout, adapter position 0 is drawn at the bottom of the list and higher
        // positions stack above it.
        manager.setReverseLayout(true);
        item.setLayoutManager(manager);
        item.setAdapter(adapter);
        setContentView(view);

        //transparent background of BottomSheetDialog
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // The behaviour belongs to the Material container view whose background was just made
        // transparent. Its callback handles swipe-to-hide.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // After a hide gesture the dialog is dismissed and the behaviour is set back
                    // to collapsed, so its state is no longer hidden if this sheet is shown again.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * May be set after construction, because the click handler reads the field at click time. A
     * null listener only dismisses the sheet.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    class ActionAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType carries the item layout resource ID, so it can be inflated directly.
            View converView = LayoutInflater.from(context).inflate(viewType,parent,false);
            return new ActionViewHolder(converView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ActionViewHolder)holder,position);
        }

        /**
         * Divider rule examples. With 2 items, position 1 takes the position-1 branch (no lines)
         * and never reaches the last-item branch. With 4 items, positions 0, 1, 2 and 3 take
         * first, second, middle and last. With 1 item only the first branch runs.
         */
        public void bindItem(ActionViewHolder viewHolder, int position) {
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(position);
                    }
                    dismiss();
                }
            });
            viewHolder.button.setText(items[position]);
            if (position == 0) { // first item, only the bottom line is shown
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else if (position == 1) { // second item, none of top and bottom line are required
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else if (position == items.length - 1) { // last item, top and bottom line are shown
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else { // item in the middle, top line is required
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout. Returning its resource ID is what lets
            // onCreateViewHolder inflate viewType.
            return R.layout.item_action_sheet;
        }

        /**
         * bindItem calls methods on button, topLine and bottomLine, so the item layout must
         * contain item_button, top_line and bottom_line.
         */
        class ActionViewHolder extends RecyclerView.ViewHolder {
            Button button;
            TextView topLine;
            TextView bottomLine;
            TextView subtitle;
            public ActionViewHolder(View itemView){
                super(itemView);
                button = itemView.findViewById(R.id.item_button);
                topLine = itemView.findViewById(R.id.top_line);
                bottomLine = itemView.findViewById(R.id.bottom_line);
                subtitle = itemView.findViewById(R.id.item_subtitle);
            }
        }
    }

    /**
     * position is the adapter index, which is also the index into the items array that was passed
     * in.
     */
    public interface ActionListener{
        void onItemClick(int position);
    }
}
