/*
 * Binds a phone number to the account whose third-party login data AccountManager holds. The user
 * enters a number, asks for an SMS code, then submits the code together with the login bean's uin,
 * auth key, nick and icon. LoginPresenter does the network calls and answers through the
 * LoginContract.View callbacks onSendSmsCode and onBindPhoneNum. The country is fixed at dial code
 * 86. A successful bind is announced by posting an EventMessage of type 19, and receiving type 3
 * closes the screen.
 */
package com.sylelix.drawing.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.LoginSuccessInfo;
import com.sylelix.drawing.bean.auth.BindPhoneNumBean;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.MobileNumberUtils;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sahooz.library.countrypicker.Country;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneNumActivity extends RBBaseActivity implements
        LoginContract.View, View.OnTouchListener {

    private ToolBarLayout tlTitle;
    private TextView tvVerify;
    private EditText etPhone;
    private EditText etCode;
    /**
     * A new countdown is built on every code request, but it is started only in onSendSmsCode. It
     * stays null until the first request.
     */
    private TimeDownTwo timeDown;
    private LoginPresenter loginPres;
    /**
     * Set once in initData; its code goes into both server requests and its locale into number
     * validation.
     */
    private com.sahooz.library.countrypicker.Country mCountryCode;
    /**
     * When this is null, the next button skips binding and only posts event 20 and closes.
     */
    private WxLoginBean wxLoginBean;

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
        tlTitle.setTitleTxt(getResources().getString(R.string.modify2_bind));
    }

    @Override
    public void initData() {
        super.initData();
        wxLoginBean = AccountManager.getInstance().getWxLoginBean();
        loginPres = new LoginPresenter(this);
        mCountryCode = new Country(86, "中国", "ZHONGGUO", "CN", 1);
    }

    @Override
    public void setListener() {
        //标题栏返回功能
        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event type 20 is posted before closing, as in the next button's branch for a
                // missing login bean.
                EventBus.getDefault().post(new EventMessage(20));
                finish();
            }
        });
        tvVerify.setOnClickListener(this);
        this.findViewById(R.id.tv_next).setOnClickListener(this);
        etPhone.setOnTouchListener(this);
        etCode.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_get_verify:
                if(!isPhoneNumValid()){
                    return;
                }
                //获取验证码点击埋点
                MobclickAgent.onEvent(this, "Account_newcode_get");
                // The countdown must exist before the request, because onSendSmsCode calls start()
                // on it when the server accepts the send.
                timeDown = new TimeDownTwo(this, Constant.Time_Length * 1000, 1000L, tvVerify, "重新获取");
                loginPres.sendSmsCode(this, etPhone.getText().toString(), String.valueOf(mCountryCode.code));
                break;
            case R.id.tv_next:
                if (!isPhoneNumValid()) {
                    return;
                }

                // Only this emptiness check trims the code; the untrimmed text is what
                // bindPhoneNum receives.
                if(TextUtils.isEmpty(etCode.getText().toString().trim())){
                    CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                    return;
                }
                if (wxLoginBean != null) {
                    String nickName = Utils.getValueOrDefault(wxLoginBean.getNick(),"abc");
                    String avatar = Utils.getValueOrDefault(wxLoginBean.getIcon(),"abc");
                    // Concatenating with an empty string turns the numeric uin into its decimal
                    // text; nick and icon are read with "abc" passed as the default.
                    String uid = "" + wxLoginBean.getUin();
                    String accessToken = wxLoginBean.getAuthKey();

                    loginPres.bindPhoneNum(this, uid, String.valueOf(mCountryCode.code),
                            etPhone.getText().toString(), etCode.getText().toString(), accessToken, nickName, avatar);
                } else {
                    EventBus.getDefault().post(new EventMessage(20));
                    finish();
                }

                break;
        }
    }

    /**
     * Both failures show the same phone-empty toast. The emptiness check uses the raw text, while
     * the format check trims it and passes the country locale as a string.
     */
    private boolean isPhoneNumValid() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        if (!MobileNumberUtils.isPhoneNumberValid(etPhone.getText().toString().trim(), mCountryCode.locale+"")) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown's finish handling runs when leaving only if a code was ever requested; the
        // field is then dropped.
        if (timeDown != null) {
            timeDown.onFinish();
        }
        timeDown = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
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
        // Returning false leaves normal EditText touch handling (focus, cursor) intact; this
        // listener only logs analytics on finger-up.
        return false;
    }

    @Override
    public void onBindPhoneNum(BindPhoneNumBean bindPhoneNumBean) {
        int ret = bindPhoneNumBean.getRet_code();
        // The code is compared as text, so only exactly 0 is success; any other value goes to
        // RetCode for an error message.
        if (TextUtils.equals(ret + "", "0")) {
            String phoneNum = bindPhoneNumBean.getPhoneNum();
            String token = bindPhoneNumBean.getToken();
            String imid = bindPhoneNumBean.getHuashiDevice();
            // A success reply lacking phone number, token or device id is dropped with no event
            // and no toast. Otherwise the user id is stored and a flag-"0" BaseEntity wrapping the
            // token and device is posted as event 19.
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(imid)) {
                AccountManager.getInstance().setUserId(bindPhoneNumBean.getUserid());
                BaseEntity baseMessageEntity = new BaseEntity();
                baseMessageEntity.setFlag("0");
                baseMessageEntity.setMsg("请求成功");

                LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
                loginSuccessInfo.setHuashiToken(token);
                loginSuccessInfo.setHuashiLoginDevice(imid);
                baseMessageEntity.setData(loginSuccessInfo);
                EventMessage msg = new EventMessage(19);
                msg.setObject(baseMessageEntity);
                EventBus.getDefault().post(msg);
            }
        } else {
            RetCode.showErrorMsg(ret);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Other event types are left to the base class.
        if (event.getType() == 3) {
            finish();
        }
    }

    @Override
    public void onSendSmsCode(SendSmsCodeBean sendSmsCodeBean) {
        // On success the get-code button is disabled while the countdown runs; on failure the
        // countdown built in onClick is never started.
        if (TextUtils.equals(sendSmsCodeBean.getRet_code() + "", "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            timeDown.start();
            tvVerify.setEnabled(false);
        }else{
            RetCode.showErrorMsg(sendSmsCodeBean.getRet_code());
        }
    }

    @Override
    public void onVerifySmsCode(VerifySmsCodeBean verifySmsCodeBean) {

    }

    @Override
    public void onError(String tag, Throwable e) {

    }
}
