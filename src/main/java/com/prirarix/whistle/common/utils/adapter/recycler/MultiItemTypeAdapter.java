/*
 * Chooses each row's delegate by scanning the delegates in the order they were added.
 * getItemViewType returns the index of the first one that accepts the item, onCreateViewHolder
 * inflates that delegate's layout, and onBindViewHolder calls its convert. Delegates are only ever
 * appended, so a given view type number always keeps the same delegate.
 */
package com.prirarix.whistle.common.utils.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter whose rows are drawn by the first delegate that takes the item. */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> datas;
    /**
     * Order matters: an earlier delegate wins when several accept the same item.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate accepts throws, so every item needs a matching delegate.
        throw new IllegalArgumentException("No delegate for the item at " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index into delegates from getItemViewType, so 1 picks the second
        // delegate's layout. attachToRoot false leaves adding the view to RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.getItemViewType is the type the holder was created for, so convert runs on the
        // delegate whose layout it inflated.
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // datas is read directly; after changing the list, the caller must call a notify method
        // for the RecyclerView to update.
        return datas.size();
    }
}
