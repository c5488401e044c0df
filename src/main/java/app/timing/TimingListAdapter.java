/*
 * A base ListView adapter. getView asks TimingViewHolder for a reused or new row, then hands that
 * holder and the item to the subclass's convert. Every mutating method changes the list and then
 * calls notifyDataSetChanged, so the ListView redraws.
 */
package app.timing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView adapter over a list of items and one row layout; subclasses bind a row in convert.
 * The adapter keeps its own copy of the caller's list, so a caller may clear it and add its list back.
 */
public abstract class TimingListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int layoutId;
    protected List<T> datas;

    public TimingListAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        // The list is copied, so later changes to the caller's list are not seen here, and a null
        // argument throws here.
        this.datas = new ArrayList<>(datas);
    }

    protected abstract void convert(TimingViewHolder holder, T item);

    @Override
    public int getCount() {
        // setData(null) leaves datas null, which counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimingViewHolder holder = TimingViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void setData(List<T> datas) {
        // A null list is kept as null; any other list is copied, as in the constructor.
        this.datas = datas == null ? null : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void add(T item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        add(item);
    }

    public void remove(int position) {
        // Removes by index; an index out of range throws.
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        remove(position);
    }
}
