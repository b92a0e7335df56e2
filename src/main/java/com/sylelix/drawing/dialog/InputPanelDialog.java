/*
 * Hosts an InputPanelView in a full-screen dialog over the current screen. newInstance stores the
 * activity, the panel listener and the starting text, and setListener wires them, hides the panel
 * and then reveals it in two delayed steps. Each delayed task first checks that mContext is still
 * valid. Closing uses dismiss or dismissAllowingStateLoss, depending on whether fragment state has
 * been saved. Event types 44 and 45 from the event bus clear the text or close the dialog.
 */
package com.sylelix.drawing.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.InputPanelView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 弹框里的输入panel
 */
public class InputPanelDialog extends RBBaseDialog {
    InputPanelView custom_input_panel;
    EditText et_custom_input;
    View cl_root;
    InputPanelView.Listener listener;
    RxAppCompatActivity mContext;
    CharSequence initText;
    public InputPanelDialog() {
    }

    /**
     * Fields are set directly, so a re-created instance has no activity, listener or text.
     * isShowAni is the base dialog's flag, set to false here.
     */
    public static InputPanelDialog newInstance(RxAppCompatActivity activity, InputPanelView.Listener listener,CharSequence initText) {
        InputPanelDialog dialog = new InputPanelDialog();
        dialog.mContext = activity;
        dialog.listener = listener;
        dialog.initText = initText;
        dialog.isShowAni = false;
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_input_panel;
    }

    @Override
    public void initView() {
        cl_root = root.findViewById(R.id.cl_root);
        custom_input_panel = root.findViewById(R.id.custom_input_panel);
        et_custom_input = custom_input_panel.getEditText();

        custom_input_panel.getRootView().setBackgroundColor(Color.TRANSPARENT);
    }

    public InputPanelView getInputPanelView() {
        return custom_input_panel;
    }

    public EditText getEditText(){
        return et_custom_input;
    }

    /**
     * Places the cursor after the last character so typing continues at the end. For example, a
     * 5-character text leaves the selection at 5.
     */
    public void setText(CharSequence text){
        et_custom_input.setText(text);
        if(et_custom_input.getText() != null) {
            et_custom_input.setSelection(et_custom_input.getText().length());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        custom_input_panel.setupKeyboardInsets(cl_root);

        // With a null listener the panel keeps whatever listener it already had.
        if (listener != null)
            custom_input_panel.setListener(listener);
        // A tap on the outer layout reaches onClick and dismisses the dialog.
        cl_root.setOnClickListener(this);
        custom_input_panel.setQuitListener(new InputPanelView.QuitListener() {
            @Override
            public void onQuit() {
                // Closing runs 150 ms later on cl_root's message queue, after the activity check,
                // not inside the quit callback itself.
                cl_root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Utils.isActivityValid(mContext)) {
                            return;
                        }
                        // dismiss commits a fragment transaction, which throws
                        // IllegalStateException once state has been saved. In that case the dialog
                        // is removed with dismissAllowingStateLoss instead.
                        if (isAdded() && !isStateSaved()) {
                            dismiss();
                        } else {
                            dismissAllowingStateLoss();
                        }
                    }
                }, 150);
            }
        });

        // The panel starts invisible. At 150 ms show() is called, and at 200 ms it becomes visible
        // and starts animateSlideIn, so it never appears before the slide begins.
        custom_input_panel.getInputPanel().setVisibility(View.INVISIBLE);
        cl_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isActivityValid(mContext)) {
                    return;
                }
                custom_input_panel.show();
            }
        }, 150);

        cl_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isActivityValid(mContext)) {
                    return;
                }
                custom_input_panel.getInputPanel().setVisibility(View.VISIBLE);
                custom_input_panel.animateSlideIn(Utils.getPixelSize(200), 500);
            }
        }, 200);

        // Applied only when newInstance received non-null text. setText also moves the cursor to
        // the end.
        if(initText != null){
            setText(initText);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever Utils.canClick() returns false.
        if (!Utils.canClick()) return;
        switch (v.getId()) {
            case R.id.cl_root:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Recent emojis are saved before super.onDestroyView, while the panel view is still held.
        if(custom_input_panel != null) {
            custom_input_panel.saveRecentEmojis();
        }
        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(EventMessage msg){
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            case //清空输入框文字
                44:
                et_custom_input.setText("");
                break;
            case //关闭输入框
                45:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The panel is hidden before the base onDismiss runs.
        if(custom_input_panel != null){
            custom_input_panel.hide();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(true); //点击外部是否可以消失
            Window window = getDialog().getWindow();
            // Full-screen size lets cl_root cover the whole screen, so a tap anywhere outside the
            // panel can close the dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //防止内容区域被弹出部分遮住
        }
    }
}
