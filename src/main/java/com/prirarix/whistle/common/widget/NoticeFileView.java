/*
 * Shows one attached notice file as a row with a type icon, name and formatted size, all read from
 * the NoticeFileInfo given at construction. Tapping the row builds a full-screen popup over the
 * hosting activity with delete and cancel actions. Delete asks the activity to remove this view
 * and then closes the popup, while cancel only closes it. The context passed in must be a
 * NoticePublishActivity, because the click handler casts it.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.listener.ContinuousClickListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.FileUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public final class NoticeFileView extends LinearLayout {

    private Context context;

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;

    /**
     * Read only in the constructor to fill the row, so assigning a new value later does not
     * refresh the icon, name or size.
     */
    public NoticeFileInfo fileInfo;

    public NoticeFileView(Context context, NoticeFileInfo fileInfo) {
        super(context);

        this.context = context;
        this.fileInfo = fileInfo;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added to this layout, so the root's layout attributes
        // from the layout file are not applied when inflating.
        View contentView = inflater.inflate(R.layout.layout_notice_file_panel, null);

        iconView = contentView.findViewById(R.id.file_icon);
        nameView = contentView.findViewById(R.id.file_name);
        sizeView = contentView.findViewById(R.id.file_size);

        addView(contentView);

        int iconRes = FileUtils.getFileIconRes(fileInfo.getType());
        iconView.setImageResource(iconRes);

        nameView.setText(fileInfo.getName());
        sizeView.setText(String.valueOf(FileUtils.formatFileSize(fileInfo.getSize())));

        // A fresh popup and its views are built on every accepted click, so nothing from an
        // earlier popup is reused.
        contentView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                // A ClassCastException is thrown here if the view was created with any other kind
                // of context.
                final NoticePublishActivity activity = (NoticePublishActivity) NoticeFileView.this.context;
                View contentView = LayoutInflater.from(NoticeFileView.this.context).inflate(R.layout.popup_custom_org_detail, null);

                // MATCH_PARENT in both directions lets the dimmed background cover the whole
                // window behind the panel.
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x8c000000));
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                popupWindow.setOutsideTouchable(true);
                // Focusable, so the popup receives key events such as back while it is shown.
                popupWindow.setFocusable(true);

                contentView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is handed this view itself, so it can tell which attachment
                        // row to drop.
                        activity.removeFileView(NoticeFileView.this);

                        popupWindow.dismiss();
                    }
                });

                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Anchored to the activity's decor view at the bottom; update() then re-applies
                // the flags set above to the shown window.
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                popupWindow.update();
            }
        });
    }

}
