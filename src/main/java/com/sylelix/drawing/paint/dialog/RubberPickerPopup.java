/*
 * Runs an eraser settings panel in which one slider sets the size and another the opacity. Each
 * slider is mirrored as a percentage label and nudged by plus and minus buttons, while a radio
 * group picks between two eraser type codes. The size slider reports every touch phase live
 * through RubberCallback.seekBarSize, tagged with the current type. The final size, opacity and
 * type are sent through selectOK from beforeDismiss. onCreate must bind the views before initData
 * attaches the listeners.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.tools.LogUtil;

public class RubberPickerPopup extends PartRightPopupView {
    @BindView(R.id.seekBarSize)
    SeekBar seekBarSize;//大小设置
    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;//透明度设置
    @BindView(R.id.tv_pen_size)
    TextView tv_pen_size;
    @BindView(R.id.tv_alpha)
    TextView tv_alpha;
    @BindView(R.id.rd_pen_type)
    RadioGroup rd_pen_type;
    private RubberCallback rubberCallback;
    /**
     * Eraser type code sent with every callback: 11 for the first radio button and 2 for the
     * second. It stays 11 until the user changes it.
     */
    private int rubberType = 11;
    private Unbinder unbinder;
    private Context context;

    public RubberPickerPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rubber_tool;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        initData();
        // A checked id that matches neither button leaves rubberType unchanged.
        rd_pen_type.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if (checkedId == R.id.rb_pen_type1) {
                rubberType = 11;
            } else if (checkedId == R.id.rb_pen_type2) {
                rubberType = 2;
            }
        });
    }

    private void initData() {
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, so 40 becomes "40%".
                tv_pen_size.setText(seekBar.getProgress() + "%");
                if (null != rubberCallback) {
                    // Status 1 marks a live value. It also fires when the plus and minus buttons
                    // call setProgress, not only during drags.
                    rubberCallback.seekBarSize(progress, 1, rubberType);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != rubberCallback) {
                    // Status 0 marks the start of a drag and status 2 its end. Both pass 0 as
                    // progress, so only status 1 calls carry a size.
                    rubberCallback.seekBarSize(0, 0, rubberType);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != rubberCallback) {
                    rubberCallback.seekBarSize(0, 2, rubberType);
                }
            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity changes only update the label; the value reaches the callback only
                // through selectOK.
                tv_alpha.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDismiss() {

    }


    @OnClick({R.id.iv_pen_add, R.id.iv_pen_cut, R.id.iv_alpha_add, R.id.iv_alpha_cut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pen_add:
                // The buttons step by one and clamp to 0..100, so at 100 the add button computes
                // 101 and sets 100 again.
                int addSize = seekBarSize.getProgress();
                addSize++;
                if (addSize > 100) {
                    addSize = 100;
                }
                seekBarSize.setProgress(addSize);
                break;
            case R.id.iv_pen_cut:
                int cutSize = seekBarSize.getProgress();
                cutSize--;
                if (cutSize < 0) {
                    cutSize = 0;
                }
                seekBarSize.setProgress(cutSize);
                break;
            case R.id.iv_alpha_add:
                int addAlpha = seekBarAlpha.getProgress();
                addAlpha++;
                if (addAlpha > 100) {
                    addAlpha = 100;
                }
                seekBarAlpha.setProgress(addAlpha);
                break;
            case R.id.iv_alpha_cut:
                int cutAlpha = seekBarAlpha.getProgress();
                cutAlpha--;
                if (cutAlpha < 0) {
                    cutAlpha = 0;
                }
                seekBarAlpha.setProgress(cutAlpha);
                break;
        }
    }

    public void setRubberCallback(RubberCallback rubberCallback) {
        this.rubberCallback = rubberCallback;
    }

    @Override
    protected void beforeDismiss() {
        LogUtil.e("beforeDismiss..");
        if (null != rubberCallback) {
            // Reads both sliders at dismissal, so the reported values are whatever the sliders
            // show at that moment.
            rubberCallback.selectOK(seekBarSize.getProgress(), seekBarAlpha.getProgress(), rubberType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public interface RubberCallback {
        void selectOK(int size, int alpha, int rubberType);

        /**
         * status is 0 at drag start, 1 for each progress change and 2 at drag end.
         */
        void seekBarSize(int progress, int status, int rubberType);
    }
}
