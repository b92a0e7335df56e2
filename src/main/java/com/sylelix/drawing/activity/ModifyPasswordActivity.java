/*
 * Runs a two-step password reset on one screen. In step 0 the user enters a country, a phone
 * number and an SMS verification code. In step 1 the user enters the new password twice. The type
 * field decides which panel is shown and what the shared back and submit buttons do. Requesting a
 * code builds a countdown and calls LoginPresenter.forgetPassword; the countdown starts and the
 * button is disabled only when onForgetPassword reports ret_code 0. Submitting in step 1 sends the
 * code, the new password and the phone number through LoginPresenter.updatePassword, and
 * onUpdatePassword closes the screen on success.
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
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.MobileNumberUtils;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;
import com.sahooz.library.countrypicker.PickCountryCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;

public class ModifyPasswordActivity extends RBBaseActivity implements View.OnTouchListener,LoginContract.View{
    private LoginPresenter mLoginPres;
    /**
     * Used for two things: its locale drives phone validation, and its code is the area code sent
     * with the code request. The country picker replaces it.
     */
    private Country mCountryCode;
    /**
     * Countdown for the get-code button. It is rebuilt on every request and started only once the
     * server accepts the send.
     */
    private TimeDownTwo timeDown;
    private TextView tvRegister, tvCountryCode, tvGetVerify;
    private ConstraintLayout clVerify, clPasswordConfim;
    private EditText etPhoneNum, etVerifyCode, etPassword, etPassword2;
    private CheckBox cbPasswordVisible, cbPasswordVisible2;


    // 0: phone and verification code step, 1: new password step
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initView() {
        tvRegister = findViewById(R.id.tv_logoin);
        clVerify = findViewById(R.id.cl_verify_login);
        clPasswordConfim = findViewById(R.id.cl_password_login);
        tvCountryCode = findViewById(R.id.tv_country_select);
        etPhoneNum = findViewById(R.id.et_phone_num);
        tvGetVerify = findViewById(R.id.tv_get_verify);
        etVerifyCode = findViewById(R.id.et_verify_code);
        etPassword = findViewById(R.id.et_password);
        cbPasswordVisible = findViewById(R.id.cb_password_visible);
        etPassword2 = findViewById(R.id.et_password_two);
        cbPasswordVisible2 = findViewById(R.id.cb_password_visible_two);
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter gets this activity as its view, so its results come back through
        // onForgetPassword and onUpdatePassword.
        mLoginPres = new LoginPresenter(this);
        // Default country, so mCountryCode is never null before the user picks one.
        mCountryCode = new Country(86, "中国", "ZHONGGUO", "CN", 1);
        initCountryCode();
    }

    private void initCountryCode() {
        try {
            // Loads the picker's country list in the app language. Failures are only printed, and
            // the screen keeps working with the default country.
            Country.load(this, Utils.getLanguage(this));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // Back in step 1 returns to the step 0 panel and keeps the typed phone number and
                // code, instead of closing the screen.
                if (type == 1) {
                    type = 0;
                    clVerify.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
                    clPasswordConfim.setVisibility(View.INVISIBLE);
                    tvRegister.setText(getResources().getString(R.string.next));
                    return;
                }
                finish();
                break;
            case R.id.tv_country_select:
                //选择国家
                if (type == 0) {
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Foget_area");
                }

                // The picked country replaces mCountryCode, so later validation and code requests
                // use it. For a country with code 86, the label ends in "+86".
                CountryPickerFragment.newInstance(new PickCountryCallback() {
                    @Override
                    public void onPick(com.sahooz.library.countrypicker.Country country) {
                        mCountryCode = country;
                        tvCountryCode.setText(country.name + "+" + country.code);
                    }
                }).show(getSupportFragmentManager(), "country");
                break;

            case R.id.tv_get_verify:
                //获取验证码
                if (!isPhoneNumValid()) return;
                MobclickAgent.onEvent(ModifyPasswordActivity.this, "Foget_get_code");
                // Counts down Constant.Time_Length seconds in 1000 ms ticks. It is built before
                // the request so that onForgetPassword can start it.
                timeDown = new TimeDownTwo(this, Constant.Time_Length * 1000, 1000, tvGetVerify, "重新获取");
                mLoginPres.forgetPassword(this, etPhoneNum.getText().toString(), String.valueOf(mCountryCode.code));
                break;

            case R.id.tv_logoin:
                if (type == 0) {
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Foget_nextstep");
                } else {
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Change_button_confirm");
                }
                // Step 0 only checks that the code is not empty. The server judges the code when
                // the final update is submitted.
                if (type == 0) {
                    if (!isPhoneNumValid()) return;
                    if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
                        CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                        return;
                    }
                    type = 1;
                    clVerify.setVisibility(View.INVISIBLE);
                    clPasswordConfim.setVisibility(View.VISIBLE);
                    tvRegister.setText(getResources().getString(R.string.confirm));
                    return;
                }
                // Length is measured after trimming, so "abcde " counts as 5 characters and is
                // rejected.
                if (etPassword.getText().toString().trim().length() < 6) {
                    CustomToast.showToast(getResources().getString(R.string.password_error));
                    return;
                }
                // The two fields are compared without trimming, so a trailing space in only one of
                // them counts as a mismatch.
                if (!TextUtils.equals(etPassword.getText().toString(), etPassword2.getText().toString())) {
                    CustomToast.showToast(getResources().getString(R.string.password_unsame));
                    return;
                }

                // The step 0 code is still in etVerifyCode because its panel was only hidden, not
                // cleared.
                mLoginPres.updatePassword(this, 2, etVerifyCode.getText().toString(), etPassword.getText().toString(), etPhoneNum.getText().toString());
                break;
        }
    }

    /**
     * Shows a toast and returns false when the number is empty or fails the format check for
     * mCountryCode's locale. Both failures use the same message.
     */
    private boolean isPhoneNumValid() {
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        if (!MobileNumberUtils.isPhoneNumberValid(etPhoneNum.getText().toString().trim(), mCountryCode.locale + "")) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        return true;
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
        etVerifyCode.setOnTouchListener(this);
        etPhoneNum.setOnTouchListener(this);
        etPassword.setOnTouchListener(this);
        etPassword2.setOnTouchListener(this);

        cbPasswordVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When b is true the password shows as plain text. Either way, the caret is moved
                // to the end of the text after the transformation method is swapped.
                if (b) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
            }
        });

        // Same toggle as above, for the confirmation field.
        cbPasswordVisible2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    etPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword2.setSelection(etPassword2.getText().toString().length());
                } else {
                    etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword2.setSelection(etPassword2.getText().toString().length());
                }
            }
        });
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
        // Reacts only to ACTION_UP, so each tap logs one event. Returning false lets the EditText
        // still handle the touch (focus, keyboard).
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_phone_num:
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Foget_input_num");
                    break;

                case R.id.et_verify_code:
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Foget_input_code");
                    break;
                case R.id.et_password:
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Change_new");
                    break;

                case R.id.et_password_two:
                    MobclickAgent.onEvent(ModifyPasswordActivity.this, "Change_new_confirm");
                    break;
            }
        }
        return false;
    }

    @Override
    public void onUpdatePassword(UpdatePasswordBean passwordBean) {
        // ret_code is turned into a string and compared with "0". Any other value is passed to
        // RetCode.showErrorMsg.
        if (TextUtils.equals(passwordBean.getRet_code() + "", "0")) {
            finish();
            CustomToast.showToast(getResources().getString(R.string.modify_success));
        } else {
            RetCode.showErrorMsg(passwordBean.getRet_code());
        }
    }

    @Override
    public void onForgetPassword(ForgetPasswordBean forgetPasswordBean) {
        if (TextUtils.equals(forgetPasswordBean.getRet_code() + "", "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            timeDown.start();
            // Disabling the button after a successful send stops further taps while the countdown
            // runs.
            tvGetVerify.setEnabled(false);
        } else {
            RetCode.showErrorMsg(forgetPasswordBean.getRet_code());
        }
    }

    @Override
    public void onError(String api, Throwable ex) {

    }
}
