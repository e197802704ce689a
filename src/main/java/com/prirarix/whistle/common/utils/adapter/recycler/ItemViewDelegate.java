package com.prirarix.whistle.common.utils.adapter.recycler;

/** One kind of row of a MultiItemTypeAdapter. */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
