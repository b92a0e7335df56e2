/*
 * Footer for the SmartRefresh classic pull-up loader that keeps the parent's behaviour and only
 * swaps its three status texts for app string resources.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelix.drawing.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class MyClassicsFooter extends ClassicsFooter {

    public MyClassicsFooter(Context context) {
        this(context, null);
    }

    public MyClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are assigned after the super constructor, so the resources replace whatever the
        // parent put in the same fields.
        mTextRelease = context.getResources().getString(R.string.loadmore1);
        mTextLoading = context.getResources().getString(R.string.loadmore2);
        mTextNothing = context.getResources().getString(R.string.loadmore3);
    }
}
