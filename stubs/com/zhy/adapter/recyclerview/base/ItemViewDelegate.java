// Stand-in for base-rvadapter (com.zhy:base-rvadapter, not served on Maven Central): one item type of a
// MultiItemTypeAdapter, with its layout, the test for whether an item is of this type, and its binder.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
