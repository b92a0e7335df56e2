/*
 * Shows the signed-in user's profile page: it asks PersonagePresenter for the profile and the
 * collection list, and the presenter answers through the PersonageContract.View callbacks that
 * fill the avatar, nickname and adapter. The nickname is edited in place: tapping the pencil turns
 * editing on, and dispatchTouchEvent ends it on the next touch outside the field, then either
 * restores the saved name or submits the new one. To change the avatar, the user grants
 * permissions, picks or captures an image through PopPictureGetWay, and the compressed file is
 * uploaded to OSS. The returned URL is stored in imageUrl and sent to modifyPersonal. EventBus
 * messages 6, 10 and 11 reload the collection, and a successful change posts message 5.
 */
package com.sylelix.drawing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.PersonListAdapter;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.PersonageCollectionBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.PersonageContract;
import com.sylelix.drawing.dialog.PopPictureGetWay;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.OSSManager;
import com.sylelix.drawing.permission.PermissionConsumerDecorate;
import com.sylelix.drawing.presenter.PersonagePresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe:个人主页
 *
 */
public class PersonageActivity extends RBBaseActivity implements PopPictureGetWay.OnPopSelectListener, PersonageContract.View {
    /**
     * Request code passed to createPop and matched in onActivityResult, so the image result is
     * routed back to the avatar upload.
     */
    public final static int GET_HEAD_PHOTO = 12;
    /**
     * Created only after the permissions are granted, so the popup callbacks and onActivityResult
     * rely on a head tap having happened first.
     */
    private PopPictureGetWay pictureGetWay;
    /**
     * Last nickname loaded from the server, used to refill the field when the user clears it and
     * ends editing.
     */
    private String userName;
    private RecyclerView rvCollect;
    //头像
    private ImageView ivHead;
    //名字
    private EditText etUserName;
    //编辑的标志
    private boolean isEditing = false;
    private PersonListAdapter personListAdapter;
    /**
     * Avatar URL currently shown; modifyPersonal reloads the avatar from it after any successful
     * change, whether a nickname or an avatar change.
     */
    private String imageUrl;
    private PersonagePresenter personagePresenter;
    private ConstraintLayout llParent;
    private MultipartBody.Builder requestBody;

    @Override
    public void initView() {
        etUserName = findViewById(R.id.et_user_name);

        rvCollect = findViewById(R.id.rv_person_collect);
        ivHead = findViewById(R.id.iv_head);
        llParent = findViewById(R.id.ll_parent);
        // The layout manager is stored in the inherited field because initData needs it to build
        // the DelegateAdapter, so initView must run first.
        layoutManager = new VirtualLayoutManager(this);
        rvCollect.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        personagePresenter = new PersonagePresenter(this);
        personListAdapter = new PersonListAdapter(this);
        // The collection adapter is wrapped in a DelegateAdapter because a VirtualLayoutManager is
        // driven through delegate adapters.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(personListAdapter);
        rvCollect.setAdapter(delegateAdapter);
        //获取个人信息-
        personagePresenter.getPersonMsg(this, "", "");
        //获取收藏的内容
        personagePresenter.getPersonCollect(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_name_edit).setOnClickListener(this);
        ivHead.setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cases may appear in any order in a Java switch, so the default placed before
        // iv_name_edit does not affect the cases after it.
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //更换头像
            case R.id.iv_head:
                MobclickAgent.onEvent(this, "MY_portrait");
                // requestEach emits one result per permission; the decorator is given a count of
                // 3, matching the three permissions requested, and only a true result opens the
                // picture popup.
                new RxPermissions(this).requestEach(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new PermissionConsumerDecorate.Builder().buildPermissionCount(3).buildConsumer(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    pictureGetWay = new PopPictureGetWay(PersonageActivity.this, llParent);
                                    pictureGetWay.createPop(GET_HEAD_PHOTO);
                                    pictureGetWay.setOnDismissListener(new PopPictureGetWay.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // The popup's status bar state is undone by re-running
                                            // initStatusBar when the popup closes.
                                            initStatusBar();
                                        }
                                    });
                                }
                            }
                        }).builder());

                break;

            default:
                break;
            case R.id.iv_name_edit:
                // Guards against re-entering edit mode while already editing, which would send
                // focus and keyboard requests again.
                if (isEditing) {
                    return;
                }
                MobclickAgent.onEvent(this, "MY_nickname");
                isEditing = true;
                etUserName.setEnabled(true);
                etUserName.setFocusableInTouchMode(true);
                etUserName.requestFocus();
                showSoftInput(etUserName);
                // Puts the cursor after the last character so that typing extends the current
                // name.
                etUserName.setSelection(etUserName.getText().toString().length());
                break;
            //设置
            case R.id.iv_setting:
                MobclickAgent.onEvent(this, "MY_setting");
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes, and cancelled results, go straight to the superclass.
        if (requestCode == GET_HEAD_PHOTO && resultCode == Activity.RESULT_OK) {
            pictureGetWay.imageResult(data, new PopPictureGetWay.OnImageCompress() {
                @Override
                public void compressSuccess(File file, ImageView ivResid) {


                    LogUtil.e("fileName" + file.getAbsolutePath());
                    // If the OSS parameters are already valid, the file is uploaded at once;
                    // otherwise they are fetched first and the same upload runs in onInit. Both
                    // paths use the same object key.
                    if (OSSManager.getInstance().aliParamValid(PersonageActivity.this)) {
                        LogUtil.e("阿里云不用初始化");
                        // The object key is built from the account's phone number, so no upload
                        // happens when no account data is stored.
                        if(AccountManager.getInstance().getData()!=null) {
                            OSSManager.getInstance().uploadCommonScreenShot(AccountManager.getInstance().getData().getPhoneNum() + "head.jpg", Uri.fromFile(file), new OSSManager.OnNextListener() {
                                @Override
                                public void onNext(String url) {
                                    // imageUrl is set before the modify request so that the
                                    // success callback loads the new avatar rather than the old
                                    // one.
                                    imageUrl = url;
                                    // The upload callback is wrapped in runOnUiThread so that the
                                    // presenter call and the later view updates happen on the main
                                    // thread.
                                    PersonageActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            personagePresenter.modifyPersonal(PersonageActivity.this, "", "", "", url);
                                        }
                                    });

                                }

                                @Override
                                public void fail(String msg) {
                                    PersonageActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.e(msg);
                                            CustomToast.showToast(msg);
                                        }
                                    });
                                }
                            });
                        }

                    } else {
                        OSSManager.getInstance().getAliOssParam(PersonageActivity.this, new OSSManager.OnInitOver() {
                            @Override
                            public void onInit(String message) {
                                LogUtil.e("初始化阿里云密钥信息完成");
                                if(AccountManager.getInstance().getData()!=null){
                                    OSSManager.getInstance().uploadCommonScreenShot(AccountManager.getInstance().getData().getPhoneNum()+"head.jpg", Uri.fromFile(file), new OSSManager.OnNextListener() {

                                        @Override
                                        public void onNext(String url) {
                                            imageUrl = url;
                                            PersonageActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    personagePresenter.modifyPersonal(PersonageActivity.this, "", "", "", url);
                                                }
                                            });

                                        }

                                        @Override
                                        public void fail(String msg) {
                                            PersonageActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtil.e(msg);
                                                    CustomToast.showToast(msg);
                                                }
                                            });
                                        }
                                    });
                                }

                            }
                        });
                    }

                    BitmapFactory.decodeFile(file.getPath());
                    // Builds a form request with the compressed file as part "image" and keeps it
                    // in the requestBody field.
                    requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    requestBody.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }

                @Override
                public void compressFail(Throwable throwable) {
                    throwable.printStackTrace();
                    // The toast is posted to the main thread because compressFail may be called
                    // from a worker thread.
                    PersonageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.showToast("图片压缩失败");
                        }
                    });
                }
            });

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onError(String msg, Throwable throwable) {

    }

    @Override
    public void onCameraSelected() {
        pictureGetWay.openCamera();
    }

    @Override
    public void onGallerySelected() {
        pictureGetWay.gallery();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personage;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used so that the hit test on etUserName does not depend on
        // which view receives the event.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        //点击了etUserName以外的区域时结束编辑
        if (!Utils.isTouchPointInView(etUserName, x, y) && isEditing) {
            etUserName.setEnabled(false);
            isEditing = false;
            //如果文字没有填写
            if (TextUtils.isEmpty(etUserName.getText().toString())) {
                // An empty name is never submitted; the field falls back to the last loaded
                // nickname.
                etUserName.setText(userName);
            } else {
                //提交修改后的名字
                personagePresenter.modifyPersonal(this, etUserName.getText().toString(), "", "", "");
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void modifyPersonal(BaseEntity<EmptyBean> baseEntity) {

        // Flag "0" means success. Flags "500" and "006" fail silently, and any other flag shows
        // the server message.
        if (TextUtils.equals("0", baseEntity.getFlag())) {

            // For a nickname change imageUrl still holds the current avatar, so this reload shows
            // the same picture.
            GlideUtil.loadCircleImage(this, imageUrl, ivHead, true);
            EventBus.getDefault().post(new EventMessage(5));
        } else if (!TextUtils.equals("500", baseEntity.getFlag()) && !TextUtils.equals("006", baseEntity.getFlag())) {
            CustomToast.showToast(baseEntity.getMsg());
        }

    }

    @Override
    public void getPersonMsg(BaseEntity<UserInfo> userInfoBaseEntity) {
        // The result code is concatenated with "" so that it is compared as text, whatever its
        // declared type.
        if (TextUtils.equals("0", userInfoBaseEntity.getRet_code() + "")) {
            UserInfo userInfo = userInfoBaseEntity.getData();
            // With no data the page keeps its current views and AccountManager is not updated.
            if (userInfo == null) {
                return;
            }
            //存储个人信息
            AccountManager.getInstance().setData(userInfo);
            imageUrl = userInfo.getHeadIconUrl();
            GlideUtil.loadCircleImage(this, userInfo.getHeadIconUrl(), ivHead, true);
            etUserName.setText(userInfo.getUserNickName());
            userName = userInfo.getUserNickName();

        }
    }

    @Override
    public void getPersonCollect(BaseEntity<PersonageCollectionBean> baseEntity) {
        if (TextUtils.equals("0", baseEntity.getFlag())) {
            personListAdapter.setPersonageCollectionBean(baseEntity.getData());
        } else if (!TextUtils.equals("500", baseEntity.getFlag()) && !TextUtils.equals("006", baseEntity.getFlag())) {
            CustomToast.showToast(baseEntity.getMsg());
        }
    }

    /**
     * Runs on the main thread for each posted EventMessage; types other than those listed below
     * are handled only by the superclass.
     */
    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        // 收到这些通知时刷新收藏的内容
        switch (eventMessage.getType()) {
            case 6:
            case 10:
            case 11:
                personagePresenter.getPersonCollect(this);
                break;
        }
    }
}
