/*
 * Runs the login screen, which has three modes held in loginStatus: SMS code (0), password (1) and
 * a WeChat QR scan (2). triggleLogin swaps the panels for the current mode. Tab picks, shortcut
 * clicks and the QR icon all set loginStatus and then call triggleLogin. The login button checks
 * the phone number, the protocol checkbox and the code or password, then hands off to
 * LoginPresenter, whose results come back through the LoginContract.View callbacks. QR mode
 * fetches a ticket, signs it and starts IDiffDevOAuth, whose listener callbacks show the QR and
 * trade the auth code through wxLogin. Phone and WeChat success both build a flag "0" entity for
 * login(), and a lockout countdown persisted in preferences survives restarts.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.LoginSuccessInfo;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.auth.LoginByPhoneBean;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.bean.auth.WxTicketBean;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.dialog.RegisterDialog;
import com.sylelix.drawing.dialog.WebViewDialog;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.EncryptUtils;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.MobileNumberUtils;
import com.sylelix.drawing.utils.TimeDownCommon;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.LinkTextViewMovementMethod;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;
import com.sahooz.library.countrypicker.PickCountryCallback;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Acts as the presenter's view, as a touch listener on the input fields for analytics, and as the
 * OAuthListener for the QR flow. initData needs the views bound in initView, and triggleLogin's QR
 * case needs loginPres, which initData creates before its first call.
 */
public class LoginActivity extends RBBaseActivity implements LoginContract.View, View.OnTouchListener, OAuthListener {
    private CommonTabLayout tabLayout;
    private ConstraintLayout clPhoneNum, clPasswordLogin, clVerifyLogin, clQrLogin, clLogin;
    private TextView tvPasswordLogin, tvVerifyLogin, tvCountryCode, tvProtocol, tvGetVerify;
    private CheckBox cbProcotol, cbPasswordVisible;
    private TextView tvLoginBtn, tvLoginException;
    private EditText etPhoneNum, etVerifyCode, etPassword;
    private LinearLayout llProcotol;
    private FrameLayout flProcotol;

    private ImageView iv_login_qr;

    /**
     * Only 0, 1 and 2 are handled by triggleLogin. onClick and onTouch treat any non-zero value as
     * password mode for their analytics events.
     */
    private int loginStatus = 0;//0--验证码登录  1--密码登录  2--扫码登录
    private LoginPresenter loginPres;
    private Country mCountryCode;

    /**
     * Gives a 14-digit local timestamp that goes both into the signed string and into oauth.auth,
     * so both must use the same value.
     */
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";//时间格式
    /**
     * Created in onCreate and released in onDestroy, which dereferences it without a null check.
     */
    private IDiffDevOAuth oauth;

    /**
     * Remaining lockout in milliseconds, written on each countdown tick and mirrored to the
     * "login_exception_time" preference.
     */
    private long loginErrorTime = 0;


    /**
     * Rebuilt on every get-code click but only started in onSendSmsCode once the send succeeds.
     */
    private TimeDownTwo timeDown;
    private TimeDownCommon timeDownCommon;


    /**
     * Set only by a successful login() and read by the exit report in onDestroy.
     */
    private boolean isLogin = false;

    /**
     * Shortcut entries to the three modes; triggleLogin hides (GONE) the one for the current mode,
     * so two are shown at any time.
     */
    private View cl_login_wx,cl_login_verify,cl_login_pwd;

    private ImageView iv_qrcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so it exists before the QR flow's ticket callback calls oauth.auth on it.
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_login);
        clPhoneNum = (ConstraintLayout) findViewById(R.id.cl_phone_num);
        clPasswordLogin = (ConstraintLayout) findViewById(R.id.cl_password_login);
        clVerifyLogin = (ConstraintLayout) findViewById(R.id.cl_verify_login);
        clQrLogin = (ConstraintLayout) findViewById(R.id.cl_qr_login);
        clLogin = (ConstraintLayout) findViewById(R.id.cl_login);
        tvPasswordLogin = (TextView) findViewById(R.id.tv_password_btn);
        tvVerifyLogin = (TextView) findViewById(R.id.tv_convert_verify);
        tvCountryCode = (TextView) findViewById(R.id.tv_country_select);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        cbProcotol = (CheckBox) findViewById(R.id.cb_protocol);
        tvLoginBtn = (TextView) findViewById(R.id.tv_login);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        llProcotol = (LinearLayout) findViewById(R.id.ll_procotol);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerify = (TextView) findViewById(R.id.tv_get_verify);
        cbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
        tvLoginException = (TextView) findViewById(R.id.tv_cutdown);

        flProcotol = findViewById(R.id.fl_protocol);
        iv_login_qr = findViewById(R.id.iv_login_qr);
        iv_qrcode = findViewById(R.id.iv_qrcode);

        cl_login_wx = findViewById(R.id.cl_login_wx);
        cl_login_verify = findViewById(R.id.cl_login_verify);
        cl_login_pwd = findViewById(R.id.cl_login_pwd);

        //协议文字：第2段和第4段高亮并可点击
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String text_1 = getResources().getString(R.string.login_protocol_1);
        String text_2 = getResources().getString(R.string.login_protocol_2);
        String text_3 = getResources().getString(R.string.login_protocol_3);
        String text_4 = getResources().getString(R.string.login_protocol_4);
        // Offsets come from the four part lengths. For example, lengths 5, 4, 3 and 6 give the
        // blue, clickable ranges [5,9) for part 2 and [12,18) for part 4.
        ssb.append(text_1).append(text_2).append(text_3).append(text_4);

        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2E7BFD)), text_1.length(), text_1.length() + text_2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_2E7BFD)), text_1.length() + text_2.length() + text_3.length(), ssb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Opens WebViewDialog type 1 for the first highlighted part. The listener is empty, so the
        // dialog's buttons trigger nothing on this screen.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewDialog.newInstance(1, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, so the ForegroundColorSpan blue shows with no underline.
                ds.setUnderlineText(false);
            }
        }, text_1.length(), text_1.length() + text_2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same as the first span but opens WebViewDialog type 2 for the last part, which
                // runs to the end of the text.
                WebViewDialog.newInstance(2, false, new WebViewDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(getSupportFragmentManager(), "webview");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, text_1.length() + text_2.length() + text_3.length(), ssb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A movement method is needed for ClickableSpan taps to be delivered. It is set before the
        // spanned text.
        tvProtocol.setMovementMethod(LinkTextViewMovementMethod.getInstance());
        tvProtocol.setText(ssb);
        updateOtherLoginStyle();
    }

    @Override
    public void initData() {
        super.initData();
        LogUtil.e("loginactivity name = "+LoginActivity.class.getName());
        loginPres = new LoginPresenter(this);
        // Default country used for validation and SMS requests until the picker's onPick replaces
        // it.
        mCountryCode = new Country(86, "中国", "ZHONGGUO", "CN", 1);

        try {
            // Load failures are only printed, and the screen carries on with the default country.
            initCountryCode();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status 0 only resumes a lockout already stored in preferences; with nothing stored it
        // returns at once.
        showCutDown(0);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        // Tab index 0 is SMS login and index 1 is account login, matching loginStatus 0 and 1 in
        // onTabSelect.
        String[] mTitles = new String[]{getResources().getString(R.string.login_sms), getResources().getString(R.string.login_account)};
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tabLayout.setTabData(mTabEntities);

        LogUtil.d("getCurrentTab:" + tabLayout.getCurrentTab());
        // The screen opens in QR mode, so a WeChat ticket is requested straight away.
        loginStatus = 2;
        triggleLogin();
        ReportMgr.inst().reportObject("app_login");
    }

    private void initCountryCode() throws IOException, JSONException {
        Country.load(LoginActivity.this, Utils.getLanguage(LoginActivity.this));
    }

    @Override
    public void setListener() {
        // These clicks go to this activity's onClick, which switches on the view id.
        tvPasswordLogin.setOnClickListener(this);
        tvVerifyLogin.setOnClickListener(this);
        iv_login_qr.setOnClickListener(this);
        tvLoginBtn.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
        tvCountryCode.setOnClickListener(this);

        cl_login_pwd.setOnClickListener(this);
        cl_login_wx.setOnClickListener(this);
        cl_login_verify.setOnClickListener(this);

        // Touch listeners only log analytics; onTouch returns false, so focus and typing work as
        // usual.
        etPhoneNum.setOnTouchListener(this);
        etVerifyCode.setOnTouchListener(this);
        etPassword.setOnTouchListener(this);

        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        cbPasswordVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the text in both branches.
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().toString().length());
                }
            }
        });

        flProcotol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole frame toggles the checkbox, which gives a larger tap area than the box
                // alone.
                if (cbProcotol.isChecked()) {
                    cbProcotol.setChecked(false);
                } else {
                    cbProcotol.setChecked(true);
                }
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LogUtil.d("onTabSelect:" + position);
                // Positions other than 0 and 1 are ignored; reselecting a tab only logs.
                if (position == 0) {
                    loginStatus = 0;
                    triggleLogin();
                } else if (position == 1) {
                    loginStatus = 1;
                    triggleLogin();
                }
            }

            @Override
            public void onTabReselect(int position) {
                LogUtil.e("onTabReselect=================" + position);
            }
        });
    }

    /**
     * Panels are made INVISIBLE rather than GONE so the layout keeps its size, while the shortcut
     * row uses GONE. Case 2 gives the tab layout -1, an index of neither tab. It also asks for a
     * new ticket, so every entry into QR mode, even a repeat, fetches a fresh QR code.
     */
    public  void triggleLogin() {
        LogUtil.d("triggleLogin:" + loginStatus);
        switch (loginStatus) {
            case 0:
                clPasswordLogin.setVisibility(View.INVISIBLE);
                clVerifyLogin.setVisibility(View.VISIBLE);
                iv_login_qr.setVisibility(View.VISIBLE);
                clQrLogin.setVisibility(View.INVISIBLE);
                clPhoneNum.setVisibility(View.VISIBLE);
                clLogin.setVisibility(View.VISIBLE);

                cl_login_wx.setVisibility(View.VISIBLE);
                cl_login_verify.setVisibility(View.GONE);
                cl_login_pwd.setVisibility(View.VISIBLE);

                // The SMS mode's button text (login_register_btn) differs from password mode's
                // (login_btn), and only SMS mode sends a show report.
                tvLoginBtn.setText(getString(R.string.login_register_btn));
                ReportMgr.inst().reportObject("app_code_login_show");
                break;
            case 1:
                clPasswordLogin.setVisibility(View.VISIBLE);
                clVerifyLogin.setVisibility(View.INVISIBLE);
                iv_login_qr.setVisibility(View.VISIBLE);
                clQrLogin.setVisibility(View.INVISIBLE);
                clPhoneNum.setVisibility(View.VISIBLE);
                clLogin.setVisibility(View.VISIBLE);

                cl_login_wx.setVisibility(View.VISIBLE);
                cl_login_verify.setVisibility(View.VISIBLE);
                cl_login_pwd.setVisibility(View.GONE);

                tvLoginBtn.setText(getString(R.string.login_btn));
                break;
            case 2:
                tabLayout.setCurrentTab(-1);
                iv_login_qr.setVisibility(View.INVISIBLE);
                clVerifyLogin.setVisibility(View.INVISIBLE);
                clPasswordLogin.setVisibility(View.INVISIBLE);
                clQrLogin.setVisibility(View.VISIBLE);
                clPhoneNum.setVisibility(View.INVISIBLE);
                clLogin.setVisibility(View.INVISIBLE);
                loginPres.wxTicket(this);

                cl_login_wx.setVisibility(View.GONE);
                cl_login_verify.setVisibility(View.VISIBLE);
                cl_login_pwd.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cl_login_pwd:
                loginStatus = 1;
                triggleLogin();
                ReportMgr.inst().reportObject("app_password_login");
                break;
            case R.id.cl_login_verify:
                loginStatus = 0;
                triggleLogin();

                ReportMgr.inst().reportObject("app_code_login");
                break;
            case R.id.cl_login_wx:
            // The WeChat shortcut and the QR icon fall through to the same QR switch.
            case R.id.iv_login_qr:
                LogUtil.d("iv_login_qr" );
                loginStatus = 2;
                triggleLogin();
                ReportMgr.inst().reportObject("app_wechat_login");
                break;
            case R.id.tv_country_select:
                if (loginStatus == 0) {
                    MobclickAgent.onEvent(this, "Login_YZM_area");
                } else {
                    MobclickAgent.onEvent(this, "Password_area");
                }
                CountryPickerFragment.newInstance(new PickCountryCallback() {
                    @Override
                    public void onPick(Country country) {
                        mCountryCode = country;
                        tvCountryCode.setText(country.name + "+" + country.code);
                    }
                }).show(getSupportFragmentManager(), "country");
                break;
            case R.id.tv_get_verify:
                if (!isPhoneNumValid()) return;
                // Built before the request so onSendSmsCode can start it. It runs
                // Constant.Time_Length seconds, converted to milliseconds, with 1000 ms ticks, and
                // shows "重新获取" on the button.
                timeDown = new TimeDownTwo(LoginActivity.this, Constant.Time_Length * 1000, 1000, tvGetVerify, "重新获取");
                loginPres.sendSmsCode(this, etPhoneNum.getText().toString(), String.valueOf(mCountryCode.code));
                ReportMgr.inst().reportObject("app_login_code_getcode");
                break;
            case R.id.tv_login:

                // The click is reported before any checks, so rejected attempts are counted as
                // well.
                Map<String, Object> map = new HashMap<>();
                if (loginStatus == 0) {
                    map.put("loginType", "验证码登录");
                } else {
                    map.put("loginType", "密码登录");
                }
                ReportMgr.inst().reportObject("app_clicked_login",map);
                // Checks run in order: phone number, protocol checkbox, then the mode's own field.
                // The first failure stops the click.
                if (!isPhoneNumValid()) return;

                if (!cbProcotol.isChecked()) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake);
                    llProcotol.startAnimation(shakeAnim);
                    return;
                }
                if (loginStatus == 0) {
                    if (TextUtils.isEmpty(etVerifyCode.getText().toString().trim())) {
                        //手机验证码为空
                        CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                        return;
                    }
                } else if (loginStatus == 1) {
                    // Passwords are checked after trimming, so "12345" or "  12345 " is rejected
                    // while "123456" passes.
                    if (etPassword.getText().toString().trim().length() < 6) {
                        CustomToast.showToast(getResources().getString(R.string.password_error));
                        return;
                    }
                }

                // Both the password and code fields are always sent. The last argument is "1" for
                // code login and "0" for password login, and onLoginByPhone labels a "1" type as
                // code login in its success report.
                if (loginStatus == 0) {
                    loginPres.loginByPhone(this, String.valueOf(mCountryCode.code), etPhoneNum.getText().toString(),
                            etPassword.getText().toString(), etVerifyCode.getText().toString(), "1");
                } else {
                    loginPres.loginByPhone(this, String.valueOf(mCountryCode.code), etPhoneNum.getText().toString(),
                            etPassword.getText().toString(), etVerifyCode.getText().toString(), "0");
                }
                break;
            case R.id.tv_forget_password:

                MobclickAgent.onEvent(this, "Password_foget");

                startActivity(new Intent(LoginActivity.this, ModifyPasswordActivity.class), true);
                break;
        }
    }

    /**
     * The empty check uses the raw text and the format check uses the trimmed text with the picked
     * country's locale, which is CN by default.
     */
    private boolean isPhoneNumValid() {
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            //手机号码为空
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        } else if (!MobileNumberUtils.isPhoneNumberValid(etPhoneNum.getText().toString().trim(), mCountryCode.locale + "")) {
            //手机号码无效,请更换别的手机号
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        return true;
    }


    /**
     * Builds the two thin lines beside the other-login heading. Each fades from fully transparent
     * grey (alpha 00) at the outer end to opaque grey at the centre.
     */
    private void updateOtherLoginStyle() {
        View v_other_left = findViewById(R.id.v_other_left);
        View v_other_right = findViewById(R.id.v_other_right);


        v_other_left.setBackground(new GradientDrawableBuilder().setGradientColor("#00999999", "#FF999999", GradientDrawable.Orientation.LEFT_RIGHT).build());


        v_other_right.setBackground(new GradientDrawableBuilder().setGradientColor("#FF999999", "#00999999", GradientDrawable.Orientation.LEFT_RIGHT).build());


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both countdowns get onFinish before their references are cleared, so none stays tied to
        // this destroyed activity.
        if (null != timeDown) {
            timeDown.onFinish();
        }
        timeDown = null;
        if (null != timeDownCommon) {
            timeDownCommon.onFinish();
        }
        timeDownCommon = null;

        // Listeners are removed before detach so later SDK callbacks don't reach this finishing
        // activity.
        oauth.removeAllListeners();
        oauth.detach();
        ReportMgr.inst().reportObject("app_login_exit", "hasLogin",isLogin?"是":"否");
    }

    @Override
    public void onVerifySmsCode(VerifySmsCodeBean bean) {

    }

    @Override
    public void onSendSmsCode(SendSmsCodeBean bean) {
        // ret_code is turned into a string and compared with "0", which for an int is the same as
        // checking for zero. The timer started here is the one built by the last get-code click.
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            timeDown.start();
            tvGetVerify.setEnabled(false);
        } else {
            RetCode.showErrorMsg(bean.getRet_code());
        }

    }

    @Override
    public void onWxTicket(WxTicketBean wxTicketBean) {
        // On a non-zero ticket result nothing is shown and no auth starts, so the QR area keeps
        // whatever image it had.
        if (TextUtils.equals(wxTicketBean.getRet_code() + "", "0")) {
            String sdk_ticket = wxTicketBean.getTicket();

            LogUtil.d(sdk_ticket);

            // Nonce of 8 random decimal digits, for example "40719263". java.util.Random is seeded
            // per call.
            String nonceStr = "";
            Random random = new Random();
            StringBuilder builder = new StringBuilder(nonceStr);
            for (int i = 0; i < 8; ++i) {
                builder.append(random.nextInt(10));
            }
            nonceStr = builder.toString();

            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
            String timestamp = sdf.format(new Date());

            //noncestr, sdk_ticket, timestamp 按字典排序
            String signFlat = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", "YOUR_WX_APP_ID", nonceStr, sdk_ticket, timestamp);
            // The signature is EncryptUtils.getSHA over the flat string. The same nonce and
            // timestamp go to oauth.auth so the values match.
            String signature = EncryptUtils.getSHA(signFlat);
            // Passing this as listener routes the QR image to onAuthGotQrcode and the result to
            // onAuthFinish.
            oauth.auth("YOUR_WX_APP_ID", "snsapi_userinfo", nonceStr, timestamp, signature, this);
        }
    }

    @Override
    public void onWxLogin(WxLoginBean wxLoginBean) {
        int retCode = wxLoginBean.getRet_code();
        if (TextUtils.equals(wxLoginBean.getRet_code() + "", "0")) {
            // The bean and user id are stored before the phone check, so they are set even when
            // the flow continues to phone binding.
            AccountManager.getInstance().setWxLoginBean(wxLoginBean);
            AccountManager.getInstance().setUserId(wxLoginBean.getUserid());
            String phoneNumber = wxLoginBean.getPhoneNum(); //是否绑定了手机号
            String huashiToken = wxLoginBean.getToken();
            String huashiDevice = wxLoginBean.getHuashiDevice();
            // Success is reported before the branch, so scans that still need a bound phone count
            // as successful logins too.
            ReportMgr.inst().reportObject("app_login_success", "loginType", "微信扫码登录");
            // All three values must be non-empty to finish login here. Otherwise the user is sent
            // to bind a phone number and this activity stays open.
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(huashiToken) && !TextUtils.isEmpty(huashiDevice)) {

                BaseEntity<LoginSuccessInfo> loginSuccessInfoBaseEntity = new BaseEntity<>();
                loginSuccessInfoBaseEntity.setFlag("0");
                loginSuccessInfoBaseEntity.setMsg("请求成功");

                LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
                loginSuccessInfo.setHuashiToken(huashiToken);
                loginSuccessInfo.setHuashiLoginDevice(huashiDevice);
                loginSuccessInfoBaseEntity.setData(loginSuccessInfo);
                login(loginSuccessInfoBaseEntity);
            } else {
                //跳转到绑定手机号页面
                startActivity(new Intent(LoginActivity.this, BindPhoneNumActivity.class), true);
            }
        }else{
            RetCode.showErrorMsg(retCode);
        }


    }

    @Override
    public void onLoginByPhone(LoginByPhoneBean loginByPhoneBean, String type) {
        int retCode = loginByPhoneBean.getRet_code();
        if (TextUtils.equals(loginByPhoneBean.getRet_code() + "", "0")) {
            AccountManager.getInstance().setUserId(loginByPhoneBean.getUserid());
            String huashiToken = loginByPhoneBean.getToken();
            String huashiDevice = loginByPhoneBean.getHuashiDevice();
            // With ret_code 0 but a missing token or device, nothing happens: no toast, no report,
            // and the screen stays as it is.
            if (!TextUtils.isEmpty(huashiToken) && !TextUtils.isEmpty(huashiDevice)) {
                ReportMgr.inst().reportObject("app_login_success", "loginType", "1".equals(type)?"验证码登录":"密码登录");
                BaseEntity<LoginSuccessInfo> loginSuccessInfoBaseEntity = new BaseEntity<>();
                loginSuccessInfoBaseEntity.setFlag("0");
                loginSuccessInfoBaseEntity.setMsg("请求成功");

                LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
                loginSuccessInfo.setHuashiToken(huashiToken);
                loginSuccessInfo.setHuashiLoginDevice(huashiDevice);
                loginSuccessInfoBaseEntity.setData(loginSuccessInfo);
                login(loginSuccessInfoBaseEntity);
            }
        }else{
            RetCode.showErrorMsg(retCode);
        }
    }

    /**
     * Phone and WeChat results always arrive with flag "0". The "002" and "007" branches only run
     * for entities delivered through event type 19.
     */
    public void login(BaseEntity<LoginSuccessInfo> loginSuccessInfo) {
        if (TextUtils.equals(loginSuccessInfo.getFlag(), "0")) {
            //登录成功
            AccountManager.getInstance().setToken(loginSuccessInfo.getData().getHuashiToken());
            AccountManager.getInstance().setDeviceToken(loginSuccessInfo.getData().getHuashiLoginDevice());
            EventBus.getDefault().post(new EventMessage(3));
            CustomToast.showToast(getResources().getString(R.string.login_succcess));
            isLogin = true;
            // Posting EventMessage(3) and setting isLogin before finish lets the onDestroy exit
            // report record "是".
            finish();
        } else if (TextUtils.equals(loginSuccessInfo.getFlag(), "002")) {
            //没注册 弹出注册提示，确认后切换到扫码登录
            RegisterDialog.newInstance(new RegisterDialog.OnBtnClickListener() {
                @Override
                public void onCancel(View view) {

                }

                @Override
                public void onConfirm(View view) {
                    // Confirming the register prompt switches to QR mode, which also requests a
                    // new ticket.
                    loginStatus=2;
                    triggleLogin();
                }
            }).show(getSupportFragmentManager(), "toregister");
        } else if (TextUtils.equals("007", loginSuccessInfo.getFlag())) {//"flag": "007", "msg": "账号登录异常已超过三次",
            // A "007" flag acts only when the message matches this exact text; other "007"
            // messages are silently ignored.
            if (TextUtils.equals(loginSuccessInfo.getMsg(), "账号登录异常已超过三次")) {
                CustomToast.showToast(getResources().getString(R.string.account_login_error));
                tvLoginBtn.setEnabled(false);
                tvLoginException.setVisibility(View.VISIBLE);
                showCutDown(1);
            }
        } else {
            CustomToast.showToast(loginSuccessInfo.getMsg());
        }
    }

    private void showCutDown(int status) {
        // The preference holds remaining milliseconds as text, and a missing value reads as -1.
        long totalTime = Long.parseLong(SPUtil.getString(LoginActivity.this, "login_exception_time", "-1"));
        // Status 0 resumes a stored lockout, and a value of zero or less returns without a timer.
        // Any other status starts a fresh 10 * 60 * 1000 = 600000 ms lockout.
        if (status == 0) {
            if (totalTime <= 0) {
                return;
            } else {
                tvLoginException.setVisibility(View.VISIBLE);
                tvLoginBtn.setEnabled(false);
            }
        } else {
            totalTime = 10 * 60 * 1000;
        }
        timeDownCommon = new TimeDownCommon(LoginActivity.this, totalTime, 1000, new TimeDownCommon.OnCutDown() {
            @Override
            public void time(long totalTime) {
                // Each tick stores the remaining time, so reopening the screen mid-lockout resumes
                // from the last tick through showCutDown(0).
                loginErrorTime = totalTime;
                SPUtil.putString(LoginActivity.this, "login_exception_time", loginErrorTime + "");
                // At zero the button is enabled again and the notice hidden, but the stored "0"
                // stays, which showCutDown(0) treats as no lockout.
                if (loginErrorTime == 0) {
                    tvLoginBtn.setEnabled(true);
                    tvLoginException.setVisibility(View.GONE);
                }
                // For example 125000 ms gives 125 s, 2 minutes and 5 seconds, shown as "2:05". A
                // one-digit second count gets a leading zero.
                long second = totalTime / 1000;
                long mins = second / 60;
                long ss = second % 60;
                String text = mins + ":" + (String.valueOf(ss).length() == 1 ? "0" + ss : ss + "");
                tvLoginException.setText(getResources().getString(R.string.login_exception) + "（" + text + "）");
            }
        });
        timeDownCommon.start();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            // Type 19 carries an entity passed to login() with an unchecked cast, type 20 asks for
            // a fresh ticket, and type 4 closes the screen.
            case 19:
                login((BaseEntity<LoginSuccessInfo>) message.getObject());
                break;
            case 20:
                loginPres.wxTicket(this);
                break;

            case 4:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is counted, so each tap logs one event instead of one per touch phase.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_phone_num:
                    if (loginStatus == 0) {
                        MobclickAgent.onEvent(this, "Login_input_num");
                    } else {
                        MobclickAgent.onEvent(this, "Password_input_num");
                    }
                    break;
                case R.id.et_verify_code:
                    MobclickAgent.onEvent(this, "Login_input_code");
                    break;
                case R.id.et_password:
                    MobclickAgent.onEvent(this, "Password_input_password");
                    break;
            }
        }
        return false;
    }

    public Boolean getFirstFirstPolicy_check() {
        // Reads the "PrivatePolicy" preference as a Boolean, with false when unset.
        return (Boolean) SPUtil.get(this, "PrivatePolicy", false);
    }


    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        // Glide.with throws on a destroyed activity, so late QR images are dropped once the screen
        // is closing.
        if (isDestroyed() || isFinishing()){
            return;
        }
        // The SDK gives the QR as encoded image bytes, which are decoded to a Bitmap before Glide
        // shows it in iv_qrcode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Glide.with(this)
                .load(bitmap)
                .into(iv_qrcode);
    }

    @Override
    public void onQrcodeScanned() {

    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        LogUtil.d("onAuthFinish oAuthErrCode:" + oAuthErrCode + " authCode:" + authCode);
        // On success the auth code is sent to wxLogin with 2, and the result arrives in onWxLogin.
        // Any other code shows an error and fetches a new ticket, which restarts the QR cycle.
        if (oAuthErrCode== OAuthErrCode.WechatAuth_Err_OK) {
            //授权成功
            loginPres.wxLogin(this, authCode, 2);
        } else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            loginPres.wxTicket(this);
        }
    }

    @Override
    public void onError(String s, Throwable throwable) {

    }
}
