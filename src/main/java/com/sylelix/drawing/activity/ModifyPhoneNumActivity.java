/*
 * Runs the first step of changing the account phone number: the user proves they still own the
 * current number. That number and its area code come from the UserInfo held by AccountManager;
 * they are shown read-only and used both to send and to verify the SMS code through
 * LoginPresenter. A verified code opens ModifyPhontNumActivity2. This screen stays underneath
 * until an EventMessage of type 8 arrives, then closes.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.LoginContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.LoginPresenter;
import com.sylelix.drawing.utils.Constant;
import com.sylelix.drawing.utils.TimeDownTwo;
import com.sylelix.drawing.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.ToolBarLayout;

public class ModifyPhoneNumActivity extends RBBaseActivity implements LoginContract.View{
    private LoginPresenter loginPres;
    private UserInfo person_data;
    private TimeDownTwo timeDown;
    private TextView tvPhoneNum, tvVerify;
    private EditText etCode;
    private ToolBarLayout tlTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_phone_num;
    }

    @Override
    public void initView() {
        tlTitle = findViewById(R.id.tl_title);
        tvPhoneNum = findViewById(R.id.tv_discribe1);
        tvVerify = findViewById(R.id.tv_get_verify);
        etCode = findViewById(R.id.et_password);
    }

    @Override
    public void initData() {
        super.initData();
        UserInfo pd = AccountManager.getInstance().getData();
        // Without stored user data there is no number to verify, so the screen closes before the
        // presenter is created.
        if (pd == null) {
            finish();
            return;
        }
        person_data = pd;
        // Area code and number are joined after a plus sign. For example, area 86 and number
        // 5551234 show as "+865551234".
        tvPhoneNum.setText("+" + person_data.getAreaNum() + person_data.getPhoneNum());
        loginPres = new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify:
                if (!isPhoneNumValid()) return;
                MobclickAgent.onEvent(this, "Account_oldnum_code");
                // Built before the request so onSendSmsCode can start it once the send succeeds.
                timeDown = new TimeDownTwo(this, Constant.Time_Length * 1000, 1000, tvVerify, "重新获取");
                // The code always goes to the stored number, never to anything typed on this
                // screen.
                loginPres.sendSmsCode(this, person_data.getPhoneNum(), person_data.getAreaNum());
                break;

            case R.id.tv_next:
                // Only emptiness is checked here. The server's verdict arrives in onVerifySmsCode.
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    CustomToast.showToast(getResources().getString(R.string.login_verify_empty));
                    return;
                }
                MobclickAgent.onEvent(this, "Account_newnum_next");
                loginPres.verifySmsCode(this, person_data.getPhoneNum(), person_data.getAreaNum(), etCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Only checks that a stored number exists. There is no format check, because the number comes
     * from the account rather than from typing.
     */
    private boolean isPhoneNumValid() {
        if (person_data == null || TextUtils.isEmpty(person_data.getPhoneNum())) {
            CustomToast.showToast(getResources().getString(R.string.login_phone_empty));
            return false;
        }
        return true;
    }

    @Override
    public void setListener() {
        tvVerify.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        tlTitle.getBackTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onError(String api, Throwable ex) {

    }

    @Override
    public void onSendSmsCode(SendSmsCodeBean sendSmsCodeBean) {
        if (TextUtils.equals(sendSmsCodeBean.getRet_code() + "", "0")) {
            CustomToast.showToast(getResources().getString(R.string.verify_send));
            // The countdown starts only when ret_code is "0". The disabled button blocks repeat
            // requests while it runs.
            timeDown.start();
            tvVerify.setEnabled(false);
        } else {
            RetCode.showErrorMsg(sendSmsCodeBean.getRet_code());
        }
    }

    @Override
    public void onVerifySmsCode(VerifySmsCodeBean verifySmsCodeBean) {
        if (TextUtils.equals(verifySmsCodeBean.getRet_code() + "", "0")) {
            // A verified old number moves on to the new-number step.
            startActivity(new Intent(this, ModifyPhontNumActivity2.class), true);

        } else {
            RetCode.showErrorMsg(verifySmsCodeBean.getRet_code());
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // type 8 is posted once the new phone number has been saved
        if (msg.getType() == 8){
            // Closing here as well means a successful change returns the user past both steps.
            finish();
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
}
