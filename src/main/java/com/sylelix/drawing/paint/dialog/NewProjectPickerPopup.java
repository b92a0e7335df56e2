package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered list of canvas sizes for a new project: tv1 1920x1080, tv2 1920x1200, tv3 1152x1152,
 * tv4 custom, tv5 the screen's size. A tap dismisses it and passes the tapped view's id on.
 */
public class NewProjectPickerPopup extends CenterPopupView {
    private Unbinder unbinder;
    private Callback callback;

    public NewProjectPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        dismiss();
        if (callback != null) {
            callback.click(view.getId());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void click(int id);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_new_project;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }
}
