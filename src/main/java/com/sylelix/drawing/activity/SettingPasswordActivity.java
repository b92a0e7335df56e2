/*
 * Lets the user set a first password or change an existing one. initData picks the mode from the
 * emptiness of an intent extra: with no value, the original-password row is hidden and its label
 * collapsed. The submit button checks lengths and that the two new entries match, logs an event
 * for the mode, and calls LoginPresenter.updatePassword. onUpdatePassword then reports the result.
 * Three check boxes toggle masking for their fields, and a touch listener logs an analytics event
 * for each field.
 */
package com.sylelix.drawing.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

import org.greenrobot.eventbus.EventBus;

public class SettingPasswordActivity extends RBBaseActivity implements LoginContract.View, View.OnTouchListener {

    private EditText etPassword;
    private EditText etNewPassword1;
    private EditText etNewPassword2;
    private CheckBox cbPassword1;
    private CheckBox cbNewPassword1;
    private CheckBox cbNewPassword2;
    private ToolBarLayout tlTitle;
    private LoginPresenter mLoginPres;
    private ConstraintLayout clOriginal;
    private TextView tvText1;
    /**
     * Only whether this is empty is used; it decides set mode versus change mode throughout the
     * screen.
     */
    private String currentPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void initView() {
        etPassword = (EditText) findViewById(R.id.et_original);
        etNewPassword1 = (EditText) findViewById(R.id.et_new1);
        etNewPassword2 = (EditText) findViewById(R.id.et_new2);
        cbPassword1 = (CheckBox) findViewById(R.id.cb_password_visible);
        cbNewPassword1 = (CheckBox) findViewById(R.id.cb_new1);
        cbNewPassword2 = (CheckBox) findViewById(R.id.cb_new2);
        tlTitle = (ToolBarLayout) findViewById(R.id.tl_title);
        clOriginal = (ConstraintLayout) findViewById(R.id.cl_original);
        tvText1 = (TextView) findViewById(R.id.tv_new_txt1);
    }

    @Override
    public void initData() {
        super.initData();
        mLoginPres = new LoginPresenter(this);
        // The mode comes from the "current_language" extra; null or empty means set mode.
        currentPassword=getIntent().getStringExtra("current_language");
        //无密码则设置密码
        if(TextUtils.isEmpty(currentPassword)){
            clOriginal.setVisibility(View.GONE);
            // Emptying the label and shrinking it to 1 sp leaves it taking almost no room in set
            // mode.
            tvText1.setText("");
            tvText1.setTextSize(1);
        }else{
            clOriginal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                // The original password is checked only in change mode, because its row is hidden
                // in set mode.
                if(!TextUtils.isEmpty(currentPassword)){
                    if (etPassword.getText().toString().trim().length() < 6) {
                        CustomToast.showToast(getResources().getString(R.string.password_error));
                        return;
                    }
                }
                // Lengths are checked after trimming; for example, "abc12" (5) is rejected, while
                // "  abcdef " trims to 6 and is accepted.
                if (etNewPassword1.getText().toString().trim().length() < 6||etNewPassword2.getText().toString().trim().length() < 6) {
                    CustomToast.showToast(getResources().getString(R.string.password_error));
                    return;
                }
                // Both new entries are compared after trimming, so entries that differ only by
                // outer spaces count as equal.
                if (!TextUtils.equals(etNewPassword1.getText().toString().trim(), etNewPassword2.getText().toString().trim())) {
                    CustomToast.showToast(getResources().getString(R.string.password_unsame));
                    return;
                }
                // After the event, the request sends the trimmed original field (whatever the
                // hidden field holds in set mode) and the trimmed first new password; the other
                // arguments are fixed.
                if(TextUtils.isEmpty(currentPassword)){
                    MobclickAgent.onEvent(this,"Account_password_complete");
                }else{
                    MobclickAgent.onEvent(this,"Account_change_codeover");
                }

                //更改密码
                mLoginPres.updatePassword(this, 1, etPassword.getText().toString().trim(),
                        etNewPassword1.getText().toString().trim(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_next).setOnClickListener(this);
        etPassword.setOnTouchListener(this);
        etNewPassword1.setOnTouchListener(this);
        etNewPassword2.setOnTouchListener(this);
        // Checked shows plain text and unchecked masks it; the selection is moved to the end so
        // the cursor stays after the last character when the transformation changes.
        cbPassword1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());//显示密码
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());//隐藏密码
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
            }
        });
        cbNewPassword1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etNewPassword1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());//显示密码
                    etNewPassword1.setSelection(etNewPassword1.getText().toString().length());
                } else {
                    etNewPassword1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());//隐藏密码
                    etNewPassword1.setSelection(etNewPassword1.getText().toString().length());
                }
            }
        });
        cbNewPassword2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etNewPassword2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());//显示密码
                    etNewPassword2.setSelection(etNewPassword2.getText().toString().length());
                } else {
                    etNewPassword2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());//隐藏密码
                    etNewPassword2.setSelection(etNewPassword2.getText().toString().length());
                }
            }
        });

        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onError(String errorMsg, Throwable throwable) {

    }

    @Override
    public void onForgetPassword(ForgetPasswordBean forgetPasswordBean) {

    }

    @Override
    public void onUpdatePassword(UpdatePasswordBean updatePasswordBean) {
        // ret_code is compared as a string with "0"; any other code is passed to
        // RetCode.showErrorMsg and the screen stays open.
        if (TextUtils.equals("" + updatePasswordBean.getRet_code(), "0")) {
            CustomToast.showToast(getResources().getString(R.string.modify_success));
            // Posts EventMessage(9) on the default EventBus before closing, for any subscribers.
            EventBus.getDefault().post(new EventMessage(9));
            finish();
        } else {
            RetCode.showErrorMsg(updatePasswordBean.getRet_code());
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is counted, so a tap logs one event; returning false lets the EditText
        // still handle the touch for focus and cursor placement.
        if(event.getAction()==MotionEvent.ACTION_UP){
            switch (v.getId()){
                case R.id.et_original:
                    MobclickAgent.onEvent(this,"Account_change_oldcode");
                    break;
                case R.id.et_new1://密码为空
                    // The same field logs a different event name in set mode and in change mode.
                    if(TextUtils.isEmpty(currentPassword)){
                        MobclickAgent.onEvent(this,"Login_input_num");
                    }else{
                        MobclickAgent.onEvent(this,"Account_change_newcode");
                    }
                    break;
                case R.id.et_new2://密码为空
                    if(TextUtils.isEmpty(currentPassword)){
                        MobclickAgent.onEvent(this,"Account_password_input");
                    }else{
                        MobclickAgent.onEvent(this,"Account_change_againcode");
                    }
                    break;
            }
        }
        return false;
    }
}
