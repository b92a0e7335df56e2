/*
 * Shows an about screen. initView fills the version label with the app name, a "V" and the
 * installed package's versionName. The two rows open WebViewDialog with types 1 and 2, whose
 * button callbacks do nothing. The toolbar back text finishes the activity.
 */
package com.sylelix.drawing.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.dialog.WebViewDialog;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

public class AboutAppActivity extends RBBaseActivity {

    private TextView tvVersion;
    private ToolBarLayout tlTitle;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    public void initView() {
        tvVersion = findViewById(R.id.tv_version);
        tlTitle = findViewById(R.id.tl_title);


        try {
            // Name and version are joined with "V" and no space. If the package lookup throws, the
            // label keeps the text it has from the layout.
            tvVersion.setText(getResources().getString(R.string.app_name) + "V" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // Both rows route to this activity's onClick below.
        findViewById(R.id.cl_account).setOnClickListener(this);
        findViewById(R.id.cl_account2).setOnClickListener(this);
        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both dialogs are shown under the same "webview" tag and differ only in the first
        // argument passed to newInstance.
        switch (v.getId()) {
            case R.id.cl_account:
                WebViewDialog.newInstance(1, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
                break;
            case R.id.cl_account2:
                WebViewDialog.newInstance(2, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
                break;
            default:
                break;
        }
    }



}
