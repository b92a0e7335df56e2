/*
 * Handles the settings screen, where each row reports an event and then opens another screen or a
 * dialog, or starts an update check. Logout asks for confirmation in a CenterDialog. The language
 * dialog restarts MainActivity in a fresh task. The update check goes through ConfigPresenter,
 * whose answer arrives in onGetApk. Three taps on the title fetch a JSON config with OkHttp and
 * show the GM dialog only when the signed-in user's id is in its "uinWhiteList" array.
 */
package com.sylelix.drawing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.LanguageSwitchDialog;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.manager.UpdateManager;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.utils.DeleteUtils;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.dialog.CenterDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends RBBaseActivity implements ConfigContract.View{
    /**
     * JSON config that must contain a "uinWhiteList" array of user ids. It is checked before the
     * GM dialog is shown. With a test domain (share_data/test_domain) the same path is read from
     * that host, as OSSManager's file bases follow it.
     */
    private static final String WHITELIST_URL = "https://res.app.example/game/60000/config/BaseCfg.json";
    private ConfigPresenter configPres;
    /**
     * Counts title taps toward the GM check; it is reset only when it reaches 3, so taps spread
     * over time still add up.
     */
    private int clickCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The presenter must exist before the update-check row is tapped, since onClick uses it
        // directly.
        configPres = new ConfigPresenter(this);
        ReportMgr.inst().reportObject("app_profile_settings_load");
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_loginout).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cl_account).setOnClickListener(this);
        findViewById(R.id.cl_account2).setOnClickListener(this);
        findViewById(R.id.cl_account3).setOnClickListener(this);
        findViewById(R.id.cl_account4).setOnClickListener(this);
        findViewById(R.id.cl_account5).setOnClickListener(this);
        findViewById(R.id.cl_account6).setOnClickListener(this);
        findViewById(R.id.cl_account7).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_loginout:
                //退出登陆
                ReportMgr.inst().reportObject("app_profile_setting_logout");
                // Cancel only logs an event; confirm logs an event, ends the analytics profile
                // session and then calls DeleteUtils.delete().
                CenterDialog dialog = new CenterDialog.Builder(this).
                        setCancel(getResources().getString(R.string.setting_dialog_cancel))
                        .setTitle(getResources().getString(R.string.setting_dialog_quit))
                        .setMessage(getResources().getString(R.string.setting_dialog_content))
                        .setConfirmTextColor(ContextCompat.getColor(this, R.color.color_2E7BFD))
                        .setCancelTextColor(ContextCompat.getColor(this, R.color.color_2E7BFD))
                        .setConfrim(getResources().getString(R.string.confirm),
                                new CenterDialog.Builder.OnBtnClickListener() {
                                    @Override
                                    public void onCancel(View v) {
                                        MobclickAgent.onEvent(SettingActivity.this, "Set_logout_cancel");
                                    }

                                    @Override
                                    public void onConfirm(View v) {
                                        MobclickAgent.onEvent(SettingActivity.this, "Set_logout_confirm");
                                        //账号注销，结束账号登陆统计
                                        MobclickAgent.onProfileSignOff();
                                        DeleteUtils.delete();
                                    }
                                }).builder();
                dialog.show();
                break;
            case R.id.cl_account:
                //账号信息
                ReportMgr.inst().reportObject("app_profile_setting_account");
                startActivity(new Intent(this, AccountMsgActivity.class), true);
                break;
            case R.id.cl_account2:
                ReportMgr.inst().reportObject("app_profile_setting_languages");
                LanguageSwitchDialog.newInstance(new LanguageSwitchDialog.OnBtnClickListener() {
                    @Override
                    public void onConfirm(String language) {
                        //语言切换后，重新加载MainActivity
                        Intent intent=new Intent(SettingActivity.this, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK drops the whole back stack, so every screen is
                        // rebuilt in the newly chosen language.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).show(getSupportFragmentManager(),"check_language");

                break;
            case R.id.cl_account3:
                //关于我们
                ReportMgr.inst().reportObject("app_profile_setting_about");
                startActivity(new Intent(this, AboutAppActivity.class), true);
                break;
            case R.id.cl_account4:
                //检查更新
                ReportMgr.inst().reportObject("app_profile_setting_check_update");
                // Sends the install channel and the current version code; onGetApk gets the reply.
                configPres.getApk(this, AnalyticsConfig.getChannel(this), Utils.getVersionCode(this));
                break;
            case R.id.cl_account5:
                //我的订单
                startActivity(new Intent(this, MyOrdersActivity.class));
                ReportMgr.inst().reportObject("app_profile_my_purchase_record");
                break;
            case R.id.cl_account6:
                startActivity(new Intent(this, MyCoursesActivity.class));
                ReportMgr.inst().reportObject("app_profile_my_lessones");
                break;
            case R.id.cl_account7:
                startActivity(new Intent(this, MyAddressActivity.class));
                break;
            case R.id.tv_title: // 连击显示GM按钮
                clickCount++;
                // The third tap starts the check and resets the count, so taps 3, 6, 9 and so on
                // each start a new check.
                if (clickCount >= 3) {
                    clickCount = 0;
                    checkWhitelistAndShowGM();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String errorMsg, Throwable throwable) {

    }

    @Override
    public void onGetApk(GetApkBean getApkBean) {
        // ret_code is turned into a string and compared with "0"; any other code is ignored
        // without a message.
        if (TextUtils.equals("0", getApkBean.getRet_code() + "")) {
            GetApkBean.ApkInfo apkInfo = getApkBean.getApk_info();
            int currentVer = Utils.getVersionCode(this);
            // An update dialog appears only for a forced update with a higher version_num; a newer
            // optional version and no newer version both show the same version_toast.
            if (apkInfo != null && apkInfo.getVersion_num() > currentVer) {
                if (apkInfo.isForce_update()) {
                    //强制升级
                    new UpdateManager().showDialog(this, apkInfo, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                } else {
                    CustomToast.showToast(getResources().getString(R.string.version_toast));
                }
            } else {
                CustomToast.showToast(getResources().getString(R.string.version_toast));
            }
        }
    }

    /**
     * When the base URL equals DUODRAW_OPEN_URL, WHITELIST_URL is used as it is; otherwise its
     * scheme and host are removed and the remaining path (with no leading slash) is appended to
     * base, so base must end with "/".
     */
    private void checkWhitelistAndShowGM() {
        OkHttpClient client = new OkHttpClient();
        String base = RBConstants.getDuodrawUrl();
        Request request = new Request.Builder()
                .url(base.equals(RBConstants.DUODRAW_OPEN_URL) ? WHITELIST_URL : base + WHITELIST_URL.replaceFirst("^https://[^/]+/", ""))
                .build();

        // enqueue runs the request off the main thread, and its callbacks also arrive off the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("httpm Whitelist", "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on the callback thread, and only the string is handed to
                    // runOnUiThread for the dialog.
                    final String responseData = response.body().string();
                    runOnUiThread(() -> {
                        if (isUserInWhitelist(responseData)) {
                            showGMDialog();
                        } else {
                            LogUtil.d("httpm Whitelist", "用户不在白名单中");
                        }
                    });
                } else {
                    LogUtil.d("httpm Whitelist", "请求失败");
                    // On this branch the body is never read, so the response is closed here.
                    response.close();
                }
            }
        });
    }

    /**
     * Returns true only on an exact integer match; malformed JSON, a missing "uinWhiteList" key or
     * a non-integer entry throws JSONException and ends in false.
     */
    private boolean isUserInWhitelist(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray whitelistArray = jsonObject.getJSONArray("uinWhiteList");
            int userId = AccountManager.getInstance().getUserId();
            for (int i = 0; i < whitelistArray.length(); i++) {
                if (whitelistArray.getInt(i) == userId) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showGMDialog() {
        DialogManager.showGMDialog();
    }
}
