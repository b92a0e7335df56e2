/*
 * Lets the user pick which server domain the app uses for testing, saves the choice under
 * test_domain in the share_data store and shows the current domain in tv_domain. Each domain card
 * writes its value, shows a toast asking for a restart, clears RBConstants.hasReadTestDomain and
 * refreshes the label. The delete card does the same but writes an empty string.
 */
package com.sylelix.drawing.dialog;

import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.widget.CustomToast;

//切换域名dialog
public class GMDialog extends RBBaseDialog {
    /**
     * Looked up in initView. updateDomain relies on it, and initData calls updateDomain, so
     * initView must come before initData.
     */
    TextView tv_domain;

    public static GMDialog newInstance(){
        return new GMDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gm;
    }

    @Override
    public void initData() {
        updateDomain();
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);

        root.findViewById(R.id.cv_domain_dev).setOnClickListener(this);
        root.findViewById(R.id.cv_domain_open).setOnClickListener(this);
        root.findViewById(R.id.cv_domain_open2).setOnClickListener(this);
        root.findViewById(R.id.cv_domain_delete).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_quit:
                dismiss();
                break;
            case R.id.cv_domain_delete:
                // Overwrites the stored domain with an empty string rather than removing the key.
                DataStore.putString("share_data", "test_domain", "");
                CustomToast.showToast("设置成功，请重启app");
                // Cleared after every write, just before the label is refreshed from
                // RBConstants.getDuodrawUrl().
                RBConstants.hasReadTestDomain = false;
                updateDomain();
                break;
            case R.id.cv_domain_dev:
                DataStore.putString("share_data", "test_domain", "https://dev.app.example/");
                CustomToast.showToast("设置成功，请重启app");
                RBConstants.hasReadTestDomain = false;
                updateDomain();
                break;
            case R.id.cv_domain_open:
                DataStore.putString("share_data", "test_domain", "https://open.app.example/");
                CustomToast.showToast("设置成功，请重启app");
                RBConstants.hasReadTestDomain = false;
                updateDomain();
                break;
            case R.id.cv_domain_open2:
                DataStore.putString("share_data", "test_domain", "https://open2.app.example/");
                CustomToast.showToast("设置成功，请重启app");
                RBConstants.hasReadTestDomain = false;
                updateDomain();
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        tv_domain = root.findViewById(R.id.tv_domain);
    }

    /**
     * Reads the domain from RBConstants, not from the stored value, so the label shows whatever
     * RBConstants returns after the flag reset.
     */
    public void updateDomain(){
        tv_domain.setText("当前域名:"+RBConstants.getDuodrawUrl());
    }
}
