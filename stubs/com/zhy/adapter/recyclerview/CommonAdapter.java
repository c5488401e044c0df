// Stand-in for base-rvadapter (com.zhy:base-rvadapter, not served on Maven Central): a one-layout adapter;
// subclasses bind each item in convert(holder, item, position).
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // This reaches an empty convert unless a subclass overrides it; base-rvadapter
                // makes convert abstract, so every subclass must bind.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /** Binds one row; subclasses override it (some call this base, which binds nothing). */
    protected void convert(ViewHolder holder, T t, int position) {
    }
}
