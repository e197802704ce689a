/*
 * Lets the user long-press and drag collected apps in the manage list, then writes the resulting
 * order back to MyAppMangeHelper. getMovementFlags caches the adapter and allows dragging only for
 * collection items. onMove rearranges the adapter's own list around the placeholder that closes
 * the main-page section. clearView redraws that placeholder and passes the adapter's main and more
 * lists to MyAppMangeHelper.resetAppLists, which AppListPresenter.saveAppList later reads.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.LogUtils;

import java.util.Collections;
import java.util.List;

public final class AppItemTouchCallback extends ItemTouchHelper.Callback {

    private ManageAppAdapter adapter;
    private final String logTag = "ManageAppItemTouchCallback";

    /**
     * Caches the adapter that onMove and clearView read, so flags must be requested before a drag,
     * as ItemTouchHelper does.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //设置可拖拽的方向
        adapter = (ManageAppAdapter) recyclerView.getAdapter();
        int position = viewHolder.getAdapterPosition();
        LogUtils.debug(logTag, "ItemTouchHelper getMovementFlags position " + position);
        AppBean targetItem = adapter.getDatas().get(position);
        // Items not marked as collection get no flags, so they can be neither dragged nor swiped.
        if (!targetItem.isCollection()) {
            return makeMovementFlags(0, 0);
        } else {
            int dragFlags = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // In ItemTouchHelper's bit flags 15 is UP|DOWN|LEFT|RIGHT (1+2+4+8), and 3 is
                // UP|DOWN.
                dragFlags = 15;//上下左右
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = 3;//上下
            }
            return makeMovementFlags(dragFlags, 0);

        }
    }

    /**
     * The list is the adapter's own data. Each remove, add or swap below changes what is shown,
     * and each is followed by a matching notify call.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //当拖拽两个Item完成时，更新数据，并通知数据发生改变
        List<AppBean> list = adapter.getDatas();
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        AppBean fromItem = list.get(fromPosition);
        AppBean toItem = list.get(toPosition);

        LogUtils.debug(logTag, "ItemTouchHelper onMove fromPosition " + fromPosition + "    toPosition:" + toPosition);

        //分割栏无法移动
        if (toItem.getItemType() == 1
                || toItem.getItemType() == 3) {
            return false;
        }

        // MyAppMangeHelper puts a header at 0 and at most 11 main apps at 1 to 11 before the
        // placeholder. A placeholder at 12 therefore means all main slots are taken.
        if (adapter.getPlaceholderPosition() == 12) {//首页满了
            LogUtils.debug(logTag, "ItemTouchHelper3 onMove 首页满了 首页满了 !!!");
            LogUtils.debug(logTag, "ItemTouchHelper3 onMove fromPosition " + fromPosition + "    toPosition:" + toPosition);
            // Example of the loop below, from 16 to 5: the dragged app steps to 14, jumps to 11,
            // then steps down to 5. Positions 12 and 13 keep their items, and the app that was at
            // 11 ends at 14.
            if (fromPosition > 12 && toPosition <= 12) {
                //相交换
                for (int i = fromPosition; i > toPosition; i--) {
                    int to = i - 1;
                    if (i == 14) {
                        Collections.swap(list, i, 11);
                    } else if (i != 13 && i != 12) {
                        Collections.swap(list, i, to);
                    }
                }
                int from1 = fromPosition;
                int to1 = toPosition;
                // Dropping on the placeholder itself lands the app in slot 11, so the move is
                // reported to 11.
                if (to1 == 12) {
                    to1 = 11;
                }
                adapter.notifyItemMoved(from1, to1);
                // The swaps moved more items than the one notifyItemMoved reports, so positions 12
                // and 13 are redrawn from the list.
                adapter.notifyItemChanged(12);
                adapter.notifyItemChanged(13);
                return true;
            }
            // Here the app starts at 12 or above it. Dropped on the placeholder, it goes to the
            // last main slot, 11.
            if (toPosition == 12) {//如果占位的那个图标
                list.remove(fromPosition);
                list.add(11, fromItem);
                adapter.notifyItemMoved(fromPosition, 11);
                return true;
            }
        }
        if (toItem.getItemType() == 5) {
            LogUtils.debug(logTag, "ItemTouchHelper233 onMove on placeholder !!!");
            LogUtils.debug(logTag, "ItemTouchHelper233 onMove on toPosition：  " + toPosition);
            // An app directly above the placeholder would end where it already is, so the move is
            // refused.
            if (toPosition - fromPosition == 1) {
                return false;
            }
            if (fromPosition > toPosition) {//从下到上
                list.remove(fromPosition);
                list.add(toPosition, fromItem);
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            } else {
                // Removing the app first shifts the placeholder up by one, so inserting at
                // toPosition - 1 puts the app just before it. Example: from 3 to 8 puts the app at
                // 7 and the placeholder at 8.
                list.remove(fromPosition);
                list.add(toPosition - 1, fromItem);
                adapter.notifyItemMoved(fromPosition, toPosition - 1);
                return true;
            }
        } else if (toItem.isCollection()) {
            // Dropped onto another collection app, the dragged app takes that index and the items
            // in between shift by one.
            list.remove(fromPosition);
            list.add(toPosition, fromItem);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 不做处理
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //重写此方法返回true即可实现长按拖拽
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2 is ItemTouchHelper's drag state. clearView scales the view back to 1.
        if (actionState == 2) {
            //当长按拖拽的时候，对itemView进行放大处理
            ViewCompat.animate(viewHolder.itemView).scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ViewCompat.animate(viewHolder.itemView).scaleX(1f).scaleY(1f).setDuration(100).start();
        super.clearView(recyclerView, viewHolder);
        final ManageAppAdapter manageAdapter = adapter;
        // The placeholder is redrawn in a later main-thread message rather than inside this
        // callback.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        manageAdapter.notifyItemChanged(manageAdapter.getPlaceholderPosition());
                    }
                }
        );
        // These lists hold the adapter's current order of apps before and after the first
        // placeholder. They replace MyAppMangeHelper's main and all lists.
        List<AppBean> mainPageBeans = manageAdapter.getMainPageAppsList();
        List<AppBean> moreAppBeans = manageAdapter.getMoreAppsList();
        MyAppMangeHelper.resetAppLists(mainPageBeans, moreAppBeans);
    }
}
