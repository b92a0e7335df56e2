/*
 * Shows a popup anchored to another view that offers up to eight tool entries. A tap closes the
 * popup and passes the tapped entry's view id to the Callback. In card mode the first and last
 * entries and their two divider lines are hidden.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.AttachPopupView;

public class PaitEditPickerPopup extends AttachPopupView {

    private Unbinder unbinder;

    /**
     * Dismisses before calling back, so the popup is already closing when the callback runs; with
     * no callback set, a tap only closes the popup.
     */
    @OnClick({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8})
    public void onViewClicked(View view) {
        dismiss();
        if (callback != null) {
            callback.click(view.getId());
        }
    }

    @BindView(R.id.tv1)
    TextView tv1;

    @BindView(R.id.tv8)
    TextView tv8;

    @BindView(R.id.v_line1)
    View v_line1;

    @BindView(R.id.v_line2)
    View v_line2;

    private Callback callback;
    private boolean isCard = false;
    private Context context;

    /**
     * isCard has to be given here because onCreate reads it when the views are first bound.
     */
    public PaitEditPickerPopup(Context context, boolean isCard) {
        super(context);
        this.context = context;
        this.isCard = isCard;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        tv8.setVisibility(isCard ? GONE : VISIBLE);
        v_line2.setVisibility(isCard ? GONE : VISIBLE);
        tv1.setVisibility(isCard ? GONE : VISIBLE);
        v_line1.setVisibility(isCard ? GONE : VISIBLE);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_edit_tool;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate, leaving the bound fields null.
        unbinder.unbind();
    }

    public interface Callback {
        void click(int id);
    }
}
