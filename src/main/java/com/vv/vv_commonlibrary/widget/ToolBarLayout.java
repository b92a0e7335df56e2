/*
 * A toolbar view that inflates a layout resource into itself and sets up a back label, a title, a
 * right text or icon, and an optional extra menu layout from XML attributes. Every constructor
 * funnels into initView, which reads the styled attributes, finds the child views by fixed ids,
 * applies text, colors and drawables, and then recycles the TypedArray. The public setters and
 * getters then work on those cached child views, so a layout passed through baseLayoutId needs the
 * same ids.
 */
package com.vv.vv_commonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.vv.vv_commonlibrary.R;

public class ToolBarLayout extends ConstraintLayout{

    /**
     * Bound once in initView by findViewById; each stays null if the inflated layout lacks its id.
     */
    private TextView backTv, toolBarTitle,rightTv;
    private ImageView moreIv,rightIv;

    public ToolBarLayout(Context context) {
        super(context);
        initView(null ,0);
    }

    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs,0);
    }

    public ToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs,defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.ToolBarLayout, defStyle, 0);
        // Without baseLayoutId the bundled toolbar_layout is inflated.
        int toolbarViewId = typedArray.getResourceId(R.styleable.ToolBarLayout_baseLayoutId, R.layout.toolbar_layout);
        String title = typedArray.getString(R.styleable.ToolBarLayout_toolBarTitle);
        String back_text = typedArray.getString(R.styleable.ToolBarLayout_toolBarBackText);
        int backgroundColor = typedArray.getColor(R.styleable.ToolBarLayout_toolBarLayoutColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        int titleColor = typedArray.getColor(R.styleable.ToolBarLayout_toolBarTitleColor, ContextCompat.getColor(getContext(), R.color.white));
        int backTextColor = typedArray.getColor(R.styleable.ToolBarLayout_toolBarLeftTextColor, ContextCompat.getColor(getContext(), R.color.white));
        int rightTextColor = typedArray.getColor(R.styleable.ToolBarLayout_toolBarRightTextColor, ContextCompat.getColor(getContext(), R.color.white));
        setBackgroundColor(backgroundColor);
        // -1 marks that no menuLayoutId was given.
        int moreMenuId = typedArray.getResourceId(R.styleable.ToolBarLayout_menuLayoutId, -1);
        // Passing this as root attaches the layout's children directly to the toolbar, and this
        // must happen before the findViewById lookups below.
        LayoutInflater.from(getContext()).inflate(toolbarViewId, this);
        backTv = findViewById(R.id.back);
        toolBarTitle = findViewById(R.id.toolBarTitle);
        rightIv = findViewById(R.id.right_iv);
        toolBarTitle.setText(title);
        toolBarTitle.setTextColor(titleColor);
        rightTv = findViewById(R.id.right_tv);
        moreIv = findViewById(R.id.more_iv);
        String rightText = typedArray.getString(R.styleable.ToolBarLayout_toolBarRightText);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.ToolBarLayout_toolBarRightIcon);
        Drawable rightTvDrawableLeft = typedArray.getDrawable(R.styleable.ToolBarLayout_toolBarRightTvDrawableLeft);
        if (rightTvDrawableLeft!=null){
            // setCompoundDrawables draws with the bounds already set, so each drawable is sized to
            // its minimum size first; the padding is in pixels.
            rightTvDrawableLeft.setBounds(0,0,rightTvDrawableLeft.getMinimumWidth(),rightTvDrawableLeft.getMinimumHeight());
            rightTv.setCompoundDrawablePadding(10);
            rightTv.setCompoundDrawables(rightTvDrawableLeft,null,null,null);
        }
        // Text takes priority over the icon. With both set, the icon goes above the text and the
        // text drops to 12sp. Because setCompoundDrawables replaces all four sides, this discards
        // any left drawable set just above. With no text, the icon shows in rightIv instead.
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setVisibility(VISIBLE);
            rightTv.setText(rightText);
            rightTv.setTextColor(rightTextColor);
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                rightTv.setCompoundDrawables(null, rightDrawable, null, null);
                rightTv.setTextSize(12);
            }
        } else {
            if (rightDrawable != null) {
                rightIv.setVisibility(VISIBLE);
                rightIv.setImageDrawable(rightDrawable);
            }
        }
        Drawable rightIvBg = typedArray.getDrawable(R.styleable.ToolBarLayout_toolBarRightIvBg);
        // Runs even when the attribute is absent, so rightIv's background is then set to null.
        rightIv.setBackground(rightIvBg);
        // Inflated after the standard views, so the menu layout's children are added as later
        // children of this layout.
        if (moreMenuId != -1) {
        	LayoutInflater.from(getContext()).inflate(moreMenuId, this);
        }
        backTv.setTextColor(backTextColor);
        // An empty or missing back text leaves the text from the inflated layout.
        if(!TextUtils.isEmpty(back_text)){
            backTv.setText(back_text);
        }
        boolean disableBackIv = typedArray.getBoolean(R.styleable.ToolBarLayout_disableBackIv, false);
        Drawable backDrawable = typedArray.getDrawable(R.styleable.ToolBarLayout_toolBarLeftIcon);
        if (backDrawable!=null){
            backDrawable.setBounds(0,0,backDrawable.getMinimumWidth(),backDrawable.getMinimumHeight());
            backTv.setCompoundDrawables(backDrawable,null,null,null);
        }else{
            // With no toolBarLeftIcon, the bundled toolbar_back drawable is used.
            Drawable d = getResources().getDrawable(R.drawable.toolbar_back);
            d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
            backTv.setCompoundDrawables(d,null,null,null);
        }
        // disableBackIv hides the whole back view, text included, not only its icon.
        if (disableBackIv) {
            backTv.setVisibility(GONE);
        } else {
            backTv.setVisibility(VISIBLE);
        }
        // Recycled last because attributes are read throughout the method.
        typedArray.recycle();
    }

    /**
     * A null drawable is ignored and the current icon stays, unlike initView, which falls back to
     * the default icon.
     */
    public void setLeftIcon(Drawable drawable){
        if (drawable!=null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            backTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setLeftText(String text){
        backTv.setText(text);
    }

    public void setTitleTxt(String title){
        toolBarTitle.setText(title);
    }

    public TextView getTitleView() {
        return toolBarTitle;
    }

    public void setTitleColor(int color){
    	toolBarTitle.setTextColor(color);
    }
    
    public void setBackColor(int color){
    	backTv.setTextColor(color);
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * setTextSize(float) reads the value as scaled pixels (sp).
     */
    public void setRightTvSize(int size) {
        rightTv.setTextSize(size);
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public ImageView getMoreIv() {
        return moreIv;
    }

    public TextView getBackTv() {
        return backTv;
    }
}
