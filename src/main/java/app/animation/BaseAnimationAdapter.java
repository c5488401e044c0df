/*
 * Wraps another RecyclerView adapter and forwards item counts, ids, view types, holder creation,
 * binding and lifecycle callbacks to it, adding an entrance animation after each bind. Subclasses
 * only build the animators for an item view, while this class owns the timing, the interpolator
 * and the rule for which positions animate. The highest position animated so far is kept in one
 * field and shared across all binds, so with the default settings an item animates only the first
 * time scrolling reaches a new, higher position.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAnimationAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter adapter;
    /**
     * Animation length in milliseconds applied to every animator from createAnimators.
     */
    private int duration = 250;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at -1 so that position 0 counts as new and animates on the first bind.
     */
    private int lastPosition = -1;
    /**
     * When false, every bind animates; when true, only positions beyond lastPosition do.
     */
    private boolean firstOnly = true;

    public BaseAnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The wrapped adapter binds the data first, so the animation runs on a view that already
        // shows its content.
        adapter.onBindViewHolder(holder, position);

        int adapterPosition = holder.getAdapterPosition();
        // Example with firstOnly true: binding positions 0, 1 and 2 animates each and leaves
        // lastPosition at 2; scrolling back so 1 rebinds fails 1 > 2 and takes the else branch
        // instead.
        if (!firstOnly || adapterPosition > lastPosition) {
            for (Animator anim : createAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            // Recording the position here is what stops later rebinds of the same or lower
            // positions from animating again.
            lastPosition = adapterPosition;
        } else {
            // Recycled holders can carry a view left mid-animation from another position, so it is
            // handed to ViewAnimationHelper.reset instead of being animated.
            ViewAnimationHelper.reset(holder.itemView);
        }
    }

    /**
     * Called on each bind that passes the position check; returns new animators targeting the
     * given item view.
     */
    protected abstract Animator[] createAnimators(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The wrapped adapter sees the recycle before the wrapper's own handling runs.
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering the observer on the wrapped adapter too means change notifications raised by
        // that adapter reach the RecyclerView directly, even though the RecyclerView only holds
        // the wrapper.
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Mirrors the registration so the observer is removed from both adapters.
        adapter.unregisterAdapterDataObserver(observer);
    }
}
