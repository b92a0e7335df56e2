/*
 * Shows one template's details and lets the user collect it or open it in the painting screen.
 * initData reads the template id and context values from the launching Intent, finishing at once
 * when the id is not positive, and asks TemplatePresenter for the info. onGetTemplateInfo fills
 * the views and stores the bean whose collection state drives the collect icon. Collect clicks go
 * through ProductPresenter, whose callbacks write the new state into that bean and refresh the
 * icon through checkCollect. Using a template checks VIP access, creates a cache file named after
 * the image, and resolves and downloads it off the main thread. It then starts the painting screen
 * with a bundle of ids and the file path, and closes this screen.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.bean.template.TemplateInfoBean;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.bean.template.TemplateSearchBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.TemplateContract;
import com.sylelix.drawing.dialog.BuyVipDialog;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.TemplatePresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.io.File;
import java.io.IOException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TemplateDetailActivity extends RBBaseActivity implements TemplateContract.View, ProductContract.View {

    View cl_collect;
    View cv_use;
    ImageView iv_collect;
    ImageView iv_cover;
    TextView tv_tag;
    TextView tv_title;
    TextView tv_desc;
    TextView tv_collects;
    TextView tv_useman;

    TemplatePresenter tplPres;
    ProductPresenter productPres;

    /**
     * Template id from the Intent; a value of zero or below closes the screen in initData.
     */
    int _tplId = 0;
    int _pageState = 0;
    /**
     * Selects the analytics event names: 2 reports the oc_sample events, 1 reports the template
     * events, and any other value reports none of them.
     */
    int _catalog = 0;

    int mProductId = 0;
    /**
     * Mirror of the bean's collection state, kept in step by checkCollect. doCollect reads it to
     * choose between collect and uncollect.
     */
    boolean mIsCollect = false;
    /**
     * Whole response of the info request. It stays null until a successful load, and until then
     * the collect callbacks and checkCollect do nothing.
     */
    TemplateInfoBean mTplInfoBean;

    /**
     * This value and mIsDraft are copied from the launching Intent into the bundle that doUse2
     * sends on.
     */
    int mOcId = 0;
    boolean mIsDraft = false;

    private TemplateInfo mTplInfo;

    /**
     * 保存文件对象
     */
    File _saveFile;

    /**
     * Kept so onDestroy can cancel a running download and stop its callbacks from reaching a
     * destroyed screen.
     */
    private Subscription mDownSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mDownSub != null) {
            mDownSub.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_detail;
    }

    @Override
    public void initView() {
        cv_use = findViewById(R.id.cv_use);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_useman = (TextView) findViewById(R.id.tv_useman);
        tv_collects = (TextView) findViewById(R.id.tv_collects);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        cl_collect = findViewById(R.id.cl_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

        updateStyles();
    }

    @Override
    public void initData() {
        tplPres = new TemplatePresenter(this);
        productPres = new ProductPresenter(this);
        Intent intent = getIntent();
        this._tplId = intent.getIntExtra("tpl_id", 0);
        this._catalog = intent.getIntExtra("drawing_catalog", 0);
        this.mProductId = intent.getIntExtra("productId", 0);
        this.mOcId = intent.getIntExtra("oc_id", 0);
        this.mIsDraft = intent.getBooleanExtra("oc_draft", false);
        if (_tplId <= 0) {
            finish();
            return;
        }
        tplPres.getTemplateInfo(this, _tplId);
        ReportMgr.inst().reportObject("app_template_load");
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cl_collect).setOnClickListener(this);
        cv_use.setOnClickListener(this);
    }

    @Override
    public void onError(String errMsg, Throwable e) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cl_collect) {
            doCollect();
        } else if(id == R.id.cv_use){
            // When BusinessUtil.needHandleDraft returns true, the click ends here and the template
            // is not used.
            boolean needHandleDraft = BusinessUtil.needHandleDraft();
            if(needHandleDraft){
                return;
            }
            doUse();
        } else if (id == R.id.iv_back) {
            ReportMgr.inst().reportObject("app_template_return");
            finish();
        }
    }

    /**
     * 收藏/取消收藏
     */
    public void doCollect() {
        // Whether collect or uncollect is requested depends on mIsCollect. That flag changes only
        // when a collect callback succeeds.
        if (!this.mIsCollect) {
            productPres.collectProduct(this, _tplId, 6);
            if (_catalog == 2) {
                ReportMgr.inst().reportObject("app_oc_sample_collect", "tpl_id", _tplId);
            } else if (_catalog == 1) {
                ReportMgr.inst().reportObject("app_template_collect", "tpl_id", _tplId);
            }
        } else {
            productPres.unCollectProduct(this, _tplId, 6);
            if (_catalog == 2) {
                ReportMgr.inst().reportObject("app_oc_sample_uncollect", "tpl_id", _tplId);
            } else if (_catalog == 1) {
                ReportMgr.inst().reportObject("app_template_uncollect", "tpl_id", _tplId);
            }
        }
    }

    /**
     * 使用
     */
    public void doUse() {
        if (mTplInfo == null) {
            return;
        }
        // Nothing happens when the template has no image URL, because that URL names the file to
        // fetch.
        if (!TextUtils.isEmpty(mTplInfo.getTpl_image_url())) {
            if (_catalog == 2) {
                ReportMgr.inst().reportObject("app_oc_sample_use", "tpl_id", _tplId);
            } else if (_catalog == 1) {
                ReportMgr.inst().reportObject("app_template_use", "tpl_id", _tplId);
            }
            // A tpl_vip of 1 marks a paid template, and any other value counts as free. Free
            // templates and VIP accounts go on to the download; all other users get the buy-VIP
            // dialog.
            boolean free = mTplInfo.getTpl_vip() == 1 ? false : true;
            if (free || AccountManager.getInstance().isVip()) {
                String url = mTplInfo.getTpl_image_url();
                // The file name is the URL's last path segment with the query removed. For
                // example, a URL ending in /tpl/abc.png?v=2 becomes abc.png.
                String resName = url.split("\\?")[0];
                resName = resName.substring(resName.lastIndexOf("/") + 1);
                LogUtil.d("httpm tpl image url = " + url + " " + resName);
                // The file sits in the app's external cache under that name. createNewFile runs
                // only when the file is missing, and if it throws an IOException, the stack trace
                // is printed and the flow carries on.
                File savedFile = new File(getExternalCacheDir().getAbsolutePath(), resName);
                if (!savedFile.exists()) {
                    try {
                        savedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d("httpm cacheFilePath = " + savedFile.getAbsolutePath());
                doUse1(resName, savedFile);
            } else {
                BuyVipDialog dialog = DialogManager.showBuyVipDialog(2);
                if (dialog != null) {
                    dialog.setCatalog(_catalog);
                }
                if (_catalog == 2) {
                    ReportMgr.inst().reportObject("app_oc_sample_charge_load", "tpl_id", _tplId);
                } else if (_catalog == 1) {
                    ReportMgr.inst().reportObject("app_template_charge_load", "tpl_id", _tplId);
                }
            }
        }
    }

    private void doUse1(String resName, File file) {
        _saveFile = file;
        // getResUrl turns the file name into a download address, and flatMap hands that address to
        // downFile together with the cache file. The work runs on the io scheduler, and results
        // arrive on the main thread.
        mDownSub = ProductMgr.inst()
                .getResUrl(this, resName)
                .flatMap((url) -> {
                    return ProductMgr.inst().downFile(url, _saveFile);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                    // Only a true result opens the painting screen. A false result leaves the
                    // screen as it is, and an error shows a failure toast.
                    if (ret) {
                        doUse2();
                    }
                }, err -> {
                    CustomToast.showToast("操作失败");
                });
    }

    public void doUse2() {
        try {
            Intent intent = null;
            // The test flag chooses between an explicit PaintTestActivity intent and the implicit
            // com.sylelix.drawing.paint action.
            if (RBConstants.IS_PAINT_TEST) {
                intent = new Intent(this, PaintTestActivity.class);
            } else {
                intent = new Intent("com.sylelix.drawing.paint");
            }

            // All values travel in one bundle under the drawing_bundle extra. tpl_id and tpl_name
            // come from the loaded info, and file_path comes from the downloaded file.
            Bundle bundle = new Bundle();
            bundle.putInt("drawing_state", 5);
            bundle.putInt("drawing_catalog", _catalog);
            bundle.putInt("tpl_id", mTplInfo.getTpl_id());
            bundle.putString("tpl_name", mTplInfo.getTpl_title());
            bundle.putString("file_path", _saveFile.getAbsolutePath());
            bundle.putInt("productId", mProductId);
            bundle.putInt("oc_id", mOcId);
            bundle.putBoolean("oc_draft", mIsDraft);
            intent.putExtra("drawing_bundle", bundle);
            startActivity(intent);
            // This screen closes once the painting screen starts. Any exception here, such as no
            // activity handling the action, is only logged.
            finish();
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public void updateStyles() {
        float radius = getResources().getDimension(R.dimen.qb_px_2);
    }

    /**
     * 更新主题标签
     */
    public void updateSubjects(String subjectArr) {
        // Each comma-separated entry becomes its own chip, appended to whatever flex_subjects
        // already holds.
        String[] items = subjectArr.split(",");
        FlexboxLayout flexbox = (FlexboxLayout) findViewById(R.id.flex_subjects);

        // A single LayoutParams instance serves every chip, giving each a right and bottom margin
        // of qb_px_6. qb_px_3 sets the vertical padding and the corner radius.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        int mcLeft = (int) this.getResources().getDimension(R.dimen.qb_px_6);
        int mcTop = (int) this.getResources().getDimension(R.dimen.qb_px_3);
        int textSize = (int) this.getResources().getDimension(R.dimen.qb_px_11);
        layoutParams.setMargins(0, 0, mcLeft, mcLeft);
        for (String item : items) {
            LogUtil.d("httpm", item);
            TextView txt = new TextView(this);
            txt.setText(item);
            // The size comes from getDimension and is already in pixels, so COMPLEX_UNIT_PX is
            // used instead of the default sp.
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txt.setTextColor(Color.parseColor("#FD9552"));
            txt.setPadding(mcLeft, mcTop, mcLeft, mcTop);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(mcTop);
            shape.setColor(Color.parseColor("#29FD9552"));
            txt.setBackground(shape);
            txt.setLayoutParams(layoutParams);
            flexbox.addView(txt);
        }
    }

    /**
     * 更新标签
     */
    public void updateTags(String tags) {
        // Null or empty input leaves the tag view unchanged.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // For example, "['a','b']" loses its brackets to become "'a','b'". The commas then turn
        // into slashes, giving "'a'/'b'", and removing the quotes shows a/b.
        tags = tags.trim();
        if(tags.startsWith("[") && tags.endsWith("]")){
            tags = tags.substring(1, tags.length() - 1);
        }
        tags = tags.replace(",", "/");
        tags = tags.replace("'", "");
        tv_tag.setText(tags);
    }

    @Override
    public void onGetTemplateInfo(TemplateInfoBean ent) {
        // The return code is turned into text before the comparison, so it matches whether
        // getRet_code yields a number or a string. Any code other than "0", or a missing
        // template_info, leaves the screen unfilled.
        if (!TextUtils.equals("0", "" + ent.getRet_code())) {
            return;
        }
        TemplateInfo tplInfo = ent.getTemplate_info();
        if (tplInfo == null) {
            return;
        }
        this._pageState = 1;
        this.mTplInfo = tplInfo;
        this.mTplInfoBean = ent;
        tv_title.setText(tplInfo.getTpl_title());
        tv_desc.setText(tplInfo.getTpl_desc());
        tv_collects.setText(tplInfo.getTpl_collection_count() + "次收藏");
        tv_useman.setText(tplInfo.getTpl_fellow_count() + "次使用");
        updateSubjects(tplInfo.getTpl_subjects());
        updateTags(tplInfo.getTpl_tags());
        // The qb_px_16 radius is truncated to whole pixels and used for all four cover corners.
        float defRadius = (int) this.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadCornerBitmap(this, tplInfo.getTpl_image_url(), iv_cover, defRadius, defRadius, defRadius, defRadius, true);
        // Brings mIsCollect and the icon in line with the state just loaded.
        checkCollect();
    }

    @Override
    public void onSearchTemplate(TemplateSearchBean ent) {

    }

    @Override
    public void onGetTemplateList(TemplateListBean ent) {

    }

    @Override
    public void onCollectProduct(CollectProductBean ent) {
        // Only a successful reply that arrives after the info has loaded changes the state. The
        // new state is taken from the reply rather than assumed from the request.
        if (!TextUtils.equals("0", ent.getRet_code() + "")) {
            return;
        }
        TemplateInfoBean infoBean = this.mTplInfoBean;
        if (infoBean == null) {
            return;
        }
        infoBean.setCollection_state(ent.getCollect());
        checkCollect();
    }

    @Override
    public void onUnCollectProduct(CollectProductBean ent) {
        if (!TextUtils.equals("0", ent.getRet_code() + "")) {
            return;
        }
        TemplateInfoBean infoBean = this.mTplInfoBean;
        if (infoBean == null) {
            return;
        }
        infoBean.setCollection_state(ent.getCollect());
        checkCollect();
    }

    @Override
    public void onFavoriteProduct(ProductFavoriteBean ent) {

    }

    public void checkCollect() {
        if (this.mTplInfoBean == null) {
            return;
        }
        // A collection_state of 1 means collected; every other value shows the uncollected icon.
        boolean collectState = this.mTplInfoBean.getCollection_state() == 1;
        this.mIsCollect = collectState;
        iv_collect.setImageResource(collectState ? R.drawable.template_collect1 : R.drawable.template_collect0);
    }
}
