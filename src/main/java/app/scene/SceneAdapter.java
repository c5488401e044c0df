/*
 * Shows scene models as grid cells, one per list entry, and forwards a tap or long press on a cell
 * to listeners the owner supplies, passing that cell's model. The item view type doubles as the
 * layout resource that onCreateViewHolder inflates. An edit-mode flag is read while binding to
 * decide whether the edit badge shows, so after setEditMode the owner has to refresh the adapter
 * before cells change.
 */
package app.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.superapp.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {
    private Context context;
    /**
     * Holds the caller's list object itself, so changes the owner makes to it appear after a
     * refresh; bindItem casts each entry to OgeUserSceneModel.
     */
    private List scenes;
    private OnItemClickListener clickListener;
    /**
     * Starts false and is read only in bindItem, so toggling it changes nothing on screen until
     * cells are rebound.
     */
    private boolean editMode = false;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public SceneAdapter(Context context, List scenes, OnItemClickListener clickListener) {
        this.context = context;
        this.scenes = scenes;
        this.clickListener = clickListener;
    }

    private OnItemLongClickListener longClickListener;

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType即列表项布局
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Every position returns the same layout id, so there is a single view type and
     * onCreateViewHolder receives that id as the layout to inflate.
     */
    @Override
    public int getItemViewType(int position) {
        // 所有项目都使用scene_item.xml布局
        return R.layout.scene_item;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OgeUserSceneModel data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(OgeUserSceneModel data);
    }

    /**
     * Listeners are set again on every bind because recycled holders move between positions; each
     * listener captures the model of the current position.
     */
    public void bindItem(SceneViewHolder holder, int position) {
        OgeUserSceneModel model = (OgeUserSceneModel) scenes.get(position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(model);
                }
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire
        // when the finger lifts.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(model);
                }
                return true;
            }
        });
        holder.nameView.setText(model.getSceneName());

        // A positive scene ID marks a real scene, whose icon comes from its type; zero or below
        // marks the add placeholder, e.g. ID 0 shows icon_add whatever its type.
        if (model.getSceneID() > 0) {
            holder.icon.setImageResource(getIconResource(model.getType()));
            // 正常模式下隐藏编辑图标
            holder.editIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setImageResource(R.mipmap.icon_add);
            // 添加按钮不显示图标
            holder.editIcon.setVisibility(View.GONE);
        }
        // 根据editMode控制编辑图标的可见性
        holder.editIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
    }

    // RecyclerView ViewHolder类
    static class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        ImageView checkIcon;
        RelativeLayout container;
        ImageView editIcon;

        RelativeLayout itemLayout;

        /**
         * Looks up the cell's parts by id in the inflated layout; itemLayout is the part that
         * receives both click listeners.
         */
        SceneViewHolder(View view) {
            super(view);
            // 初始化AutoLayout
            AutoUtils.autoSize(view);
            icon = (ImageView) view.findViewById(R.id.imageView);
            nameView = (TextView) view.findViewById(R.id.textView);
            checkIcon = (ImageView) view.findViewById(R.id.icon_check);
            container = (RelativeLayout) view.findViewById(R.id.rl_help);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_delete_edit);
        }
    }




    /**
     * Maps a scene type to an icon: 1 is going out, 2 is dinner, 3 and 4 share the getting-up
     * icon, and any other value, e.g. 0 or 7, gets the default icon.
     */
    public int getIconResource(int status) {
        if (status == 1) {
            return R.mipmap.scene_goout;
        } else if (status == 2) {
            return R.mipmap.scene_dinner;
        } else if (status == 3 || status == 4) {
            return R.mipmap.scene_get_up;
        }
        return R.mipmap.scene_default;
    }

}
