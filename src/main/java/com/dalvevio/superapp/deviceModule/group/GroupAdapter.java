/*
 * Feeds a RecyclerView from a caller-owned list of user groups, with one row layout for the whole
 * list chosen by the constructor's viewMode. getItemViewType returns that layout's resource ID and
 * onCreateViewHolder inflates it directly. Binding sets the group name, adding the group ID and
 * line number in legacy mode. Taps and long presses on the row container go to optional listeners,
 * which receive the group and its position.
 */
package com.dalvevio.superapp.deviceModule.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.ApiSettings;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    public static final int ITEM_VIEW_TYPE_GROUP = 1; // 分组
    public static final int ITEM_VIEW_TYPE_ROOM_NO_EDIT = 2; // 添加房间

    /**
     * Any value other than the two constants selects the item_group_add layout.
     */
    private int viewMode; // 决定条目使用的布局

    private Context context;
    private List<OgeUserGroupModel> groups;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private boolean selectionEnabled ;
    public GroupAdapter(Context context, List<OgeUserGroupModel> groups, OnItemClickListener clickListener,int viewMode) {
        this.context = context;
        this.groups = groups;
        this.clickListener = clickListener;
        this.selectionEnabled = false;
        this.viewMode = viewMode;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is already a layout resource ID; passing parent with attachToRoot false
        // lets the XML layout params apply without adding the view twice.
        return new GroupViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        bindGroup(holder, position);
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        final OgeUserGroupModel group = groups.get(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Legacy mode appends the group ID and line number to the name text.
        if (ApiSettings.legacyVersionMode) {
            holder.nameText.setText(group.getGroupName()+ "  组id："+group.getGroupId()+" 接口："+group.getLineSoreNum());
        } else {
            holder.nameText.setText(group.getGroupName());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is the one captured when this row was last bound.
                    clickListener.onItemClick(group, position);
                }
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onItemLongClick(group,position);
                }
                // Always reports the long press as handled, even with no listener set.
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result does not depend on position, so every row in one adapter uses the same
        // layout.
        if (viewMode==ITEM_VIEW_TYPE_GROUP) {
            return R.layout.group_management_layout_item_group;
        } else if (viewMode==ITEM_VIEW_TYPE_ROOM_NO_EDIT) {
            return R.layout.item_add_group;
        } else {
            return R.layout.item_group_add;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(OgeUserGroupModel group, int position);
    }
    public interface OnItemLongClickListener {
        boolean onItemLongClick(OgeUserGroupModel group, int position);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        RelativeLayout container;
        /**
         * Each of the three possible layouts must contain these IDs; a missing one leaves its
         * field null and binding fails on it.
         */
        GroupViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_group_image);
            nameText = itemView.findViewById(R.id.id_item_home_automation_name);
            container = itemView.findViewById(R.id.id_group_container);
        }
    }

    /**
     * The field is read at press time, so a listener set after rows are bound still takes effect.
     */
    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface PlaceholderListener {

    }
}
