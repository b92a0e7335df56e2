/*
 * Attached popup that inflates dialog_file_tool, binds its views in onCreate and adjusts them by
 * two constructor flags: isGC hides tv2 and v_line2, and isCard relabels tv2 and tv3. A click on
 * any of tv1 to tv5 dismisses the popup and then passes the clicked view's id to the optional
 * Callback. The binding made in onCreate is released in onDestroy.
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

public class PaitFilePickerPopup extends AttachPopupView {
    private Unbinder unbinder;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.v_line1)
    View v_line1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.v_line2)
    View v_line2;
    private Callback callback;
    private int selectArea = 0;
    private int selectAreaSet = 0;
    private boolean isGC = false;
    private boolean isCard = false;
    private Context context;

    public PaitFilePickerPopup(Context context, boolean isGC, boolean isCard) {
        super(context);
        this.context = context;
        this.isGC = isGC;
        this.isCard = isCard;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        // tv2 and its divider v_line2 are shown together only when isGC is false.
        tv2.setVisibility(isGC ? GONE : VISIBLE);
        v_line2.setVisibility(!isGC ? VISIBLE : GONE);
        // isCard only changes labels; tv3 has no bound field, so it is looked up directly by id.
        if (isCard) {
            tv2.setText(R.string.my_save);
            ((TextView) findViewById(R.id.tv3)).setText(R.string.paint_txt49);
        }
    }

    @OnClick({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5})
    public void onViewClicked(View view) {
        // The popup closes before the callback runs; with no callback set, a click only closes it.
        dismiss();
        if (null != callback) {
            callback.click(view.getId());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void click(int id);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_file_tool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needs the binding from onCreate; the binding throws if unbind runs a second time.
        unbinder.unbind();
    }
}
