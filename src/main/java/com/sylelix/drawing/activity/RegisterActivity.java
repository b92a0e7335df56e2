/*
 * Runs the phone-number registration screen, sending verification-code and registration requests
 * through RegisterPresenter and handling its replies in registerResult and verifyCode. The chosen
 * country in mCountryCode is shared by phone validation and both requests: it defaults to code 86
 * and is replaced whenever the country picker returns. Each code request first creates a new
 * countdown timer in timeDown, and verifyCode starts it only after the server reports success, so
 * the timer must exist before the request goes out. Touches on the three input fields and the main
 * button taps are also reported as analytics events.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.RegisterBean;
import com.sylelix.drawing.contract.RegisterContract;
import com.sylelix.drawing.dialog.WebViewDialog;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.RegisterPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.MobileNumberUtils;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.LinkTextViewMovementMethod;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;
import com.sahooz.library.countrypicker.PickCountryCallback;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class RegisterActivity extends RBBaseActivity implements RegisterContract.View, View.OnTouchListener {

    private TextView tvGOLogin, tvCountryCode, tvProtocol, tvLoginBtn, tvGetVerify;

    private CheckBox cbProcotol, cbPasswordVisible;

    private Country mCountryCode;

    private LinearLayout llProcotol;

    private RegisterPresenter registerPresenter;

    private EditText etPhoneNum, etVerifyCode, etPassword;

    private TimeDownTwo timeDown;

    @Override
    public void initView() {
        tvGOLogin = (TextView) findViewById(R.id.tv_forget_password);
        tvCountryCode = (TextView) findViewById(R.id.tv_country_select);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        cbProcotol = (CheckBox) findViewById(R.id.cb_protocol);
        tvLoginBtn = (TextView) findViewById(R.id.tv_logoin);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        llProcotol = (LinearLayout) findViewById(R.id.ll_procotol);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerify = (TextView) findViewById(R.id.tv_get_verify);
        cbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
        // The agreement line is built from four resource strings; parts 2 and 4 are coloured and
        // made clickable, while parts 1 and 3 stay plain text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str1 = getResources().getString(R.string.login_protocol_1);
        String str2 = getResources().getString(R.string.login_protocol_2);
        String str3 = getResources().getString(R.string.login_protocol_3);
        String str4 = getResources().getString(R.string.login_protocol_4);
        spannableStringBuilder.append(str1).append(str2).append(str3).append(str4);
        // Span offsets come from the string lengths. For example, with lengths 5, 4, 3 and 6, part
        // 2 covers [5, 9) and part 4 covers [12, 18), ending at the builder's full length.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2E7BFD)), str1.length(), str1.length() + str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2E7BFD)), (str1.length() + str2.length() + str3.length()), spannableStringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tapping part 2 opens WebViewDialog with type 1, and tapping part 4 opens it with type 2.
        // Both dialog callbacks are empty, so closing the dialog has no further effect here.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewDialog.newInstance(1, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(View view) {

                    }

                    @Override
                    public void onConfirm(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the coloured link text without the underline that ClickableSpan draws by
                // default.
                ds.setUnderlineText(false);
            }
        }, str1.length(), str1.length() + str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewDialog.newInstance(2, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(View view) {

                    }

                    @Override
                    public void onConfirm(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, (str1.length() + str2.length() + str3.length()), spannableStringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // ClickableSpans only get taps through a movement method set on the TextView, so this line
        // is what makes the two agreement links react.
        tvProtocol.setMovementMethod(LinkTextViewMovementMethod.getInstance());
        tvProtocol.setText(spannableStringBuilder);

    }

    @Override
    public void initData() {
        super.initData();
        registerPresenter = new RegisterPresenter(this);
        // This is the default country until the picker returns one: code 86 with locale "CN". Both
        // phone validation and the requests read it.
        mCountryCode = new Country(86, "中国", "ZHONGGUO", "CN", 1);
        initCountryCode();
    }

    private void initCountryCode() {
        try {
            // Loads the country list in the app's current language for the picker. IO and JSON
            // failures are only printed, so the screen still opens.
            Country.load(this, Utils.getLanguage(this));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        tvGOLogin.setOnClickListener(this);
        tvLoginBtn.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);
        // These touch listeners exist only to record analytics. onTouch returns false, so the
        // fields still get focus and the cursor as usual.
        etPhoneNum.setOnTouchListener(this);
        etVerifyCode.setOnTouchListener(this);
        etPassword.setOnTouchListener(this);
        cbPasswordVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When checked, the password is shown as plain text; when unchecked, it is masked
                // again.
                if (b) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_country_select://选择地区
                MobclickAgent.onEvent(this, "Register_area");
                CountryPickerFragment.newInstance(new PickCountryCallback() {
                    @Override
                    public void onPick(Country country) {
                        mCountryCode = country;
                        // The label shows the country name, "+" and its dialling code, for example
                        // a name followed by "+86".
                        tvCountryCode.setText(country.name + "+" + country.code);
                    }
                }).show(getSupportFragmentManager(), "country");
                break;
            case R.id.tv_forget_password://跳转验证码登录
                MobclickAgent.onEvent(this, "Register_YZM_login");
                // The activity finishes before LoginActivity is started, so the register screen
                // does not stay on the back stack.
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_get_verify://获取验证码
                // The phone number is validated before the analytics event is sent. A failed check
                // shows a toast and sends no request.
                if (!isPhoneNumValid()) return;
                MobclickAgent.onEvent(this, "Register_get_code");
                // Each tap replaces the previous timer object. It runs for Constant.Time_Length
                // seconds with 1-second ticks, but it is started only in verifyCode, after a
                // successful reply.
                timeDown = new TimeDownTwo(this, Constant.Time_Length * 1000, 1000, tvGetVerify, "重新获取");
                registerPresenter.verifyCode(this, etPhoneNum.getText().toString(), String.valueOf(mCountryCode.code));
                break;
            case R.id.tv_logoin://注册
                // Checks run in this order: phone, agreement checkbox, verification code,
                // password. The first one that fails stops the registration. Unlike the code
                // request, this event is recorded before validation.
                MobclickAgent.onEvent(this, "Register_register");
                if (!isPhoneNumValid()) return;
                if (!cbProcotol.isChecked()) {
                    // An unticked agreement checkbox shows no toast; instead the whole agreement
                    // row plays a shake animation.
                    Animation translate_checkbox_shake = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
                    llProcotol.startAnimation(translate_checkbox_shake);
                    return;
                }
                if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
                    CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    CustomToast.showToast(getResources().getString(R.string.login_password_empty));
                    return;
                }
                // The emptiness checks above trim the input, but the code and password are sent
                // untrimmed. For example, "  " counts as empty, while " 1234" is sent with its
                // leading space.
                registerPresenter.register(this, String.valueOf(mCountryCode.code), etPhoneNum.getText().toString(), etVerifyCode.getText().toString(), etPassword.getText().toString());
                break;
            default:
                break;
        }
    }

    private boolean isPhoneNumValid() {
        // The emptiness check uses the raw text, while the format check trims it and validates
        // against the selected country's locale. Either failure shows the same resource message.
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        if (!MobileNumberUtils.isPhoneNumberValid(etPhoneNum.getText().toString().trim(), mCountryCode.locale + "")) {
            {
                CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onError(String msg, Throwable e) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending countdown gets its onFinish call and the reference is dropped. If no code
        // was ever requested, timeDown is null and this step is skipped.
        if (timeDown != null) {
            timeDown.onFinish();
        }
        timeDown = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void registerResult(BaseEntity<RegisterBean> entity) {
        // Flag "0" means success: the session token and device token from the reply are stored,
        // EventMessage 4 is posted on EventBus, and the screen closes. Flags "500" and "006" are
        // ignored without any message. Any other flag shows the server's message.
        if (TextUtils.equals(entity.getFlag(), "0")) {
            AccountManager.getInstance().setToken(entity.getData().getHuashiToken());
            AccountManager.getInstance().setDeviceToken(entity.getData().getHuashiLoginDevice());
            EventBus.getDefault().post(new EventMessage(4));
            finish();
            CustomToast.showToast(getResources().getString(R.string.register_success));
        } else if (TextUtils.equals("500", entity.getFlag())) {

        } else if (TextUtils.equals("006", entity.getFlag())) {

        } else {
            CustomToast.showToast(entity.getMsg());
        }
    }

    @Override
    public void verifyCode(BaseEntity<EmptyBean> entity) {
        // On success, the countdown created in onClick starts and the request button is disabled
        // so it cannot be tapped again meanwhile.
        if (TextUtils.equals(entity.getFlag(), "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            timeDown.start();
            tvGetVerify.setEnabled(false);
        } else if (TextUtils.equals("500", entity.getFlag())) {
        } else if (TextUtils.equals("006", entity.getFlag())) {
        } else {
            CustomToast.showToast(entity.getMsg());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP is counted, so one tap records one event per field rather than one for
        // each move or down event.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.et_phone_num:
                        MobclickAgent.onEvent(this, "Register_input_num");
                        break;
                    case R.id.et_password:
                        MobclickAgent.onEvent(this, "Register_input_password");
                        break;
                    case R.id.et_verify_code:
                        MobclickAgent.onEvent(this, "Register_input_code");
                        break;
                }
                break;

        }
        return false;
    }

    public Boolean getFirstFirstPolicy_check() {
        // Reads the "PrivatePolicy" preference, which is false when it has never been stored.
        return (Boolean) SPUtil.get(this, "PrivatePolicy", false);
    }

}
