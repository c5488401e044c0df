/*
 * A per-row helper for TimingListAdapter. The first use inflates the layout and stores the holder
 * as the row's tag; a recycled row returns that same holder with its position updated. Child views
 * are found by id once and then kept in a SparseArray, so later binds skip findViewById. Each
 * setter returns the holder so calls can be chained in convert, and several setters are just other
 * names that delegate to one method.
 */
package app.timing;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Row holder for TimingListAdapter: keeps the row view, its position and the child views looked
 * up by id, and sets their text, images, visibility and clicks.
 */
public class TimingViewHolder {
    /**
     * Maps view id to child view; the cache lives as long as the row, because the holder stays in
     * the row's tag.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    /**
     * Not final, because each reuse overwrites it with the row's current position.
     */
    private int position;

    private TimingViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // Inflated with attachToRoot false, so the ListView adds the row itself while the parent's
        // layout params still apply.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the ListView passes the row back as
        // convertView.
        this.convertView.setTag(this);
    }

    /**
     * Reuses the holder kept on a recycled row, or inflates a new row.
     */
    public static TimingViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new TimingViewHolder(context, parent, layoutId, position);
        }
        // Every convertView is expected to carry a TimingViewHolder tag; layoutId is not checked,
        // so a recycled row keeps the layout it was first inflated with.
        TimingViewHolder holder = (TimingViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found caches null, so the next lookup searches the row again.
            views.put(viewId, view);
        }
        // The cast is unchecked, so the caller's type V must match the real view, or the
        // assignment throws a ClassCastException.
        return (V) view;
    }

    public TimingViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public TimingViewHolder setTextRes(int viewId, int textRes) {
        TextView textView = getView(viewId);
        textView.setText(textRes);
        return this;
    }

    public TimingViewHolder setTextResource(int viewId, int textRes) {
        return setTextRes(viewId, textRes);
    }

    public TimingViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public TimingViewHolder setImageRes(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public TimingViewHolder setIcon(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public TimingViewHolder setImage(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public TimingViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // The load runs asynchronously, and a new load into the same ImageView replaces the one an
        // earlier row started.
        Glide.with(context).load(url).into(imageView);
        return this;
    }

    /**
     * Shows defaultRes while the image loads and when it can't be loaded.
     */
    public TimingViewHolder setImageUrlWithDefault(int viewId, String url, int defaultRes) {
        ImageView imageView = getView(viewId);
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
        return this;
    }

    /**
     * Hidden views are GONE, so they take no room in the row.
     */
    public TimingViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TimingViewHolder setShown(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public TimingViewHolder setSelected(int viewId, boolean selected) {
        // The selected state drives selector drawables and color state lists on that view.
        getView(viewId).setSelected(selected);
        return this;
    }

    public TimingViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
