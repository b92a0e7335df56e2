package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.common.fly.FlyFileData;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered menu of actions on the current layer: 1 duplicate, 2 merge down, 3 delete, 4 flip
 * horizontally, 5 flip vertically, 6 rename. A tap closes it and passes the action's code on.
 * Actions the layer data does not allow now are dimmed (the caller explains why when tapped).
 */
public class AlertLayerOptPickerPopup extends CenterPopupView {
    private static final int[] IDS = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};
    private FlyFileData data;
    private Callback callback;

    public AlertLayerOptPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (data != null) {
            int current = data.getCurrent();
            ((TextView) findViewById(R.id.tv_title)).setText(data.getName(current));
            boolean[] allowed = {data.isDup(), data.isMerge(), data.isDelete(current), data.isFlip(), data.isFlip(), true};
            for (int i = 0; i < IDS.length; i++) {
                findViewById(IDS[i]).setAlpha(allowed[i] ? 1f : 0.4f);
            }
        }
        for (int i = 0; i < IDS.length; i++) {
            final int code = i + 1;
            findViewById(IDS[i]).setOnClickListener(v -> {
                dismiss();
                if (callback != null) callback.ok(code);
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The file's layer data; the current layer is the one acted on.
     */
    public void setFlyFileData(FlyFileData data) {
        this.data = data;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_layer_opt;
    }

    public interface Callback {
        void ok(int operate);
    }
}
