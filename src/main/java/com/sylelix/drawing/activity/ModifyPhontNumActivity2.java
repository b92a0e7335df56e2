/*
 * Runs the second step of changing the account phone number: the user enters a new number and the
 * SMS code sent to it. Requesting a code validates the number, builds a countdown and calls
 * LoginPresenter.sendSmsCode; onSendSmsCode starts the countdown only when ret_code is 0.
 * Submitting sends the number and code to UserInfoPresenter.updateUserPhone. On success,
 * onUpdateUserPhone posts EventMessage 8 on the default EventBus, so the first-step screen closes
 * too, and then finishes.
 */
package com.sylelix.drawing.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.user.UpdateUserInfoBean;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.MobileNumberUtils;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.widget.CustomToast;
import com.sahooz.library.countrypicker.Country;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhontNumActivity2 extends RBBaseActivity implements LoginContract.View, View.OnTouchListener, UserInfoContract.View{
    private LoginPresenter loginPres;
    private UserInfoPresenter userInfoPres;
    /**
     * Nothing in this class replaces this value, so validation and the area code sent always use
     * the default set in initData.
     */
    private Country mCountryCode;
    private TimeDownTwo timeDown;
    private TextView tvVerify;
    private EditText etPhone, etCode;
    private ToolBarLayout tlTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_phont_num2;
    }

    @Override
    public void initView() {
        tlTitle = findViewById(R.id.tl_title);
        tvVerify = findViewById(R.id.tv_get_verify);
        etPhone = findViewById(R.id.et_phone_num);
        etCode = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        super.initData();
        // Both presenters report back to this activity: LoginPresenter for sending the code,
        // UserInfoPresenter for the phone update.
        loginPres = new LoginPresenter(this);
        userInfoPres = new UserInfoPresenter(this);
        mCountryCode = new Country(86, "中国", "ZHONGGUO", "CN", 1);
    }

    @Override
    public void setListener() {
        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvVerify.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        etPhone.setOnTouchListener(this);
        etCode.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify:
                if (!isPhoneNumValid()) return;
                MobclickAgent.onEvent(this, "Account_newcode_get");
                // Built before the request so onSendSmsCode can start it once the send succeeds.
                timeDown = new TimeDownTwo(this, Constant.Time_Length * 1000, 1000, tvVerify, "重新获取");
                // The area code sent is mCountryCode.code converted to a string.
                loginPres.sendSmsCode(this, etPhone.getText().toString(), String.valueOf(mCountryCode.code));
                break;

            case R.id.tv_next:
                if (!isPhoneNumValid()) return;
                // This event is logged after the number check but before the code check, so it is
                // recorded even when the code field is empty.
                MobclickAgent.onEvent(this, "Account_change");
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                    return;
                }
                // The server decides whether the number and code match. The result arrives in
                // onUpdateUserPhone.
                userInfoPres.updateUserPhone(this, etPhone.getText().toString(), etCode.getText().toString());
                break;
        }
    }

    /**
     * Empty input and a failed format check for mCountryCode's locale both show the same toast and
     * return false.
     */
    private boolean isPhoneNumValid() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        if (!MobileNumberUtils.isPhoneNumberValid(etPhone.getText().toString().trim(), mCountryCode.locale + "")) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        return true;
    }

    @Override
    public void onError(String api, Throwable ex) {

    }

    @Override
    public void onSendSmsCode(SendSmsCodeBean sendSmsCodeBean) {
        if (TextUtils.equals(sendSmsCodeBean.getRet_code() + "", "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            timeDown.start();
            tvVerify.setEnabled(false);
        } else {
            RetCode.showErrorMsg(sendSmsCodeBean.getRet_code());
        }
    }

    @Override
    public void onVerifySmsCode(VerifySmsCodeBean verifySmsCodeBean) {
        // Only failures produce feedback here. A successful result causes no action in this
        // screen.
        if (!TextUtils.equals(verifySmsCodeBean.getRet_code() + "", "0")) {
            RetCode.showErrorMsg(verifySmsCodeBean.getRet_code());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timeDown is null if no code was ever requested.
        if (timeDown != null) {
            timeDown.onFinish();
        }
        timeDown = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Logs once per tap, on ACTION_UP. Returning false lets the EditText still handle the
        // touch normally.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_phone_num:
                    MobclickAgent.onEvent(this, "Account_newnum_input");
                    break;

                case R.id.et_password:
                    MobclickAgent.onEvent(this, "Account_newcode_input");
                    break;

            }
        }
        return false;
    }

    @Override
    public void onUpdateUserPhone(UpdateUserInfoBean userInfoChangeBean) {
        if (TextUtils.equals("0", userInfoChangeBean.getRet_code() + "")) {
            CustomToast.showToast(getResources().getString(R.string.modify_phone_success));
            // Posted before finish. Type 8 is the value ModifyPhoneNumActivity listens for to
            // close itself.
            EventBus.getDefault().post(new EventMessage(8));
            finish();
        } else {
            RetCode.showErrorMsg(userInfoChangeBean.getRet_code());
        }
    }
}
