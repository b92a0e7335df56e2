/*
 * Shows the account's phone, user id and password state. initData creates a UserInfoPresenter and
 * requests user info, and events 8 and 9 repeat that request. updateUserInfo, run on event 41,
 * fills the views from the UserInfo cached in AccountManager. The phone row asks for confirmation
 * and opens ModifyPhoneNumActivity only once data is loaded. The password row opens
 * SettingPasswordActivity, and the user id row copies the shown id to the clipboard. onError
 * ignores failures, so the views keep whatever they last showed.
 */
package com.sylelix.drawing.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.dialog.CenterDialog;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

public class AccountMsgActivity extends RBBaseActivity implements UserInfoContract.View {

    private TextView tvPhone;
    private TextView tvUserId;
    private ToolBarLayout tlTitle;
    private TextView tvPasswordFunction;
    private TextView tvModifyPassword;
    /**
     * Null until updateUserInfo finds cached info; the phone-change confirm checks it before
     * leaving this screen.
     */
    private UserInfo data;
    /**
     * Copied from the cached UserInfo and passed on under the "current_language" extra key; null
     * before any data is loaded.
     */
    private String password;

    /**
     * Created in initData; the event handler uses it, so events arriving before initData would
     * find it null.
     */
    private UserInfoPresenter userInfoPres;

    @Override
    public int getLayoutId() {
        return R.layout.activity_acount_msg;
    }

    @Override
    public void initView() {
        tlTitle = findViewById(R.id.tl_title);
        tvPhone = findViewById(R.id.tv_phone);
        tvUserId = findViewById(R.id.tv_userid);
        tvPasswordFunction = findViewById(R.id.tv_discribe2);
        tvModifyPassword = findViewById(R.id.tv_password);
    }

    @Override
    public void initData() {
        super.initData();
        userInfoPres = new UserInfoPresenter(AccountMsgActivity.this);
        // Same request that events 8 and 9 send again later.
        userInfoPres.getMyUserInfo(this,0);
    }

    @Override
    public void setListener() {
        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.cl_account).setOnClickListener(this);
        findViewById(R.id.cl_account2).setOnClickListener(this);
        findViewById(R.id.cl_userid).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cl_account:
                MobclickAgent.onEvent(this, "Account_num_change");
                // The dialog message appends the phone label's current text; before loading, that
                // is whatever the layout shows.
                new CenterDialog.Builder(this)
                        .setCancel(getResources().getString(R.string.setting_dialog_cancel))
                        .setTitle(getResources().getString(R.string.account_dialog_title))
                        .setMessage(getResources().getString(R.string.account_dialog_content) + tvPhone.getText().toString())
                        .setConfirmTextColor(ContextCompat.getColor(this, R.color.color_2E7BFD))
                        .setCancelTextColor(ContextCompat.getColor(this, R.color.color_2E7BFD))
                        .setConfrim(getResources().getString(R.string.account_dialog_sure), new CenterDialog.Builder.OnBtnClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                // Until updateUserInfo has stored a UserInfo, confirming does
                                // nothing, and the analytics event below is also skipped.
                                if (data == null){
                                    return;
                                }
                                MobclickAgent.onEvent(AccountMsgActivity.this, "Account_replace_button");
                                startActivity(new Intent(AccountMsgActivity.this, ModifyPhoneNumActivity.class), true);
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        })
                        .builder().show();
                break;
            case R.id.cl_account2:
                MobclickAgent.onEvent(this, "Account_password");
                // password may still be null here if no info has loaded, in which case the extra
                // carries null.
                startActivity(new Intent(this, SettingPasswordActivity.class)
                        .putExtra("current_language",password), true);
                break;
            case R.id.cl_userid:
            {
                // Copies the label rather than data, so before loading it copies the layout's
                // placeholder text.
                String userIdText = tvUserId.getText().toString();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("userId", userIdText);

                // The toast is shown right after the clip is set, whatever the copied text is.
                cm.setPrimaryClip(mClipData);
                CustomToast.showToast("用户ID已复制");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        // Events 8 and 9 both re-request from the presenter, while 41 uses only the local cache
        // and makes no request.
        switch (eventMessage.getType()) {
            // 重新获取数据，刷新我的信息
            case 8:
                userInfoPres.getMyUserInfo(this, 0);
                break;
            case 9:
                userInfoPres.getMyUserInfo(this, 0);
                break;
            // 用本地账号数据刷新
            case 41: {
                updateUserInfo();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(String requestApi, Throwable throwable) {

    }

    /**
     * Fills the views from AccountManager's cache; with no cached info it returns and leaves the
     * views and fields unchanged.
     */
    public void updateUserInfo() {

        UserInfo resp = AccountManager.getInstance().getData();

        if (resp == null) {
            return;
        }
        this.data = resp;

        // Example: area number 1 and phone 5550100 display as "+15550100", with no separator
        // between the parts.
        tvPhone.setText("+" + resp.getAreaNum() + resp.getPhoneNum());
        // Appending "" turns the id into text whatever its numeric type.
        tvUserId.setText(resp.getUserId() + "");
        this.password = resp.getPassword();
        // A null or empty password selects setting_account_text2 and shows tvModifyPassword with
        // setting_account_text3. Otherwise text4 is used and the label is GONE, so it takes no
        // space.
        if (TextUtils.isEmpty(resp.getPassword())) {
            tvPasswordFunction.setText(getResources().getString(R.string.setting_account_text2));
            tvModifyPassword.setVisibility(View.VISIBLE);
            tvModifyPassword.setText(getResources().getString(R.string.setting_account_text3));


        } else {
            tvPasswordFunction.setText(getResources().getString(R.string.setting_account_text4));
            tvModifyPassword.setVisibility(View.GONE);
        }
    }

}
