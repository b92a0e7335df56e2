/*
 * An update prompt, built through the nested Builder, which inflates the layout, shows the new
 * version number and reports taps on the update button to an OnUpgradeListener. The dialog cannot
 * be cancelled by back or by an outside touch, so closing it is left to the caller. Download
 * progress is pushed in through setProgress.
 */
package com.sylelix.drawing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.CheckVersionInfo;

public class NewVersionDialog extends Dialog {
    public NewVersionDialog(Context context) {
        super(context);
    }

    public NewVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NewVersionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {

        private View view;
        private Context context;
        private OnUpgradeListener onUpgradeListener;
        private NewVersionDialog dialog;

        private TextView versionNumberTv;//新版本号
        public TextView updateTv;//更新
        private TextView progressTv;//进度
        private ProgressBar progressBar;//更新进度条

        public Builder(Context context) {
            this.context = context;
            // The dialog is created here with ActionSheetDialogStyle, but its content and views
            // exist only after create has run.
            dialog = new NewVersionDialog(context, R.style.ActionSheetDialogStyle);
        }

        public NewVersionDialog create(CheckVersionInfo.InfoBean info){
            view = LayoutInflater.from(context).inflate(R.layout.dialog_new_version_layout2,null);
            dialog.setContentView(view);
            // Both touch-outside and back cancelling are off, so the prompt stays up until code
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            versionNumberTv = view.findViewById(R.id.tv_version);
            updateTv = view.findViewById(R.id.tv_update);
            progressTv = view.findViewById(R.id.tv_progress);
            progressBar = view.findViewById(R.id.pb_update);

            //设置版本号
            versionNumberTv.setText(context.getResources().getString(R.string.version_new)+":"+info.getNew_version());
            //监听
            updateTv.setOnClickListener(this);
            return dialog;
        }

        /**
         * Needs create to have run, since the views are found there. It reveals the progress text
         * and bar and sets both; 42 shows "42%" and fills the bar to 42 of its maximum.
         */
        public void setProgress(int progress){
            progressTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressTv.setText(progress+"%");
            progressBar.setProgress(progress);
        }

        public interface OnUpgradeListener{
            void onUpgrade();//更新
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_update:
                    // Requires setOnUpgradeListener to have been called before the first tap on
                    // the update button.
                    onUpgradeListener.onUpgrade();
                    break;
            }
        }
        public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
            this.onUpgradeListener = onUpgradeListener;
        }
    }
}
