package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

/** A user's head image; the default head when the user has none or it fails to load. */
public class CustomHeadView extends ImageView {

    public CustomHeadView(Context context) {
        super(context);
    }

    public CustomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUser(UserBean user) {
        ImageLoader.getInstance().displayImage(user.getHead(), this, ImageLoaderUtils.headImageOptions);
    }
}
