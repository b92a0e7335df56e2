/*
 * Shows a read-only profile of one OC: initView binds the views, and updateData fills them from
 * the OCInfo passed to setOcInfo. updateData runs only after initData has set the page state, and
 * only once while mIsFill stays true. setUserInfo draws the owner's avatar, name and badges, and
 * it writes to views directly, so it needs initView to have run first. A visitor sees a follow
 * card whose clicks go through ProductPresenter. Its onCollectProduct and onUnCollectProduct
 * callbacks store the new collection state and refresh the card label through checkCollect.
 */
package com.sylelix.drawing.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ProductContract.View so the ProductPresenter created in initData can report collect,
 * uncollect and favorite results back here.
 */
public class OCOverviewFragment extends RBBaseFragment<RxAppCompatActivity>  implements ProductContract.View {

    private UserInfo mUserInfo;
    private OCInfoBean mOcInfoBean;
    private OCInfo mOcInfo;
    /**
     * Copied from mOcInfo in updateData; it stays 0 until the first fill, and both click handlers
     * require it to be above 0, so the edit and follow cards do nothing before then.
     */
    private int mOcId; // 当前OC的ID
    /**
     * Decides which of the edit and follow cards is shown, and which of the two click handlers is
     * allowed to act.
     */
    private boolean mIsVisitor; // 当前是否是游客身份
    /**
     * True only when the bean's collection state is exactly 1; the follow click reads it to choose
     * between collect and uncollect.
     */
    private boolean mIsCollect; // 当前OC是否已经收藏

    private UserAvatarView cl_avatar;
    private BadgeLineView bv_badge_list;
    private TextView tv_user_name, tv_oc_name, tv_oc_nick, tv_sex, tv_age, tv_race;
    private TextView tv_height, tv_weight, tv_body, tv_appear, tv_clothes, tv_characteristic;
    private FlexboxLayout flex_cores;
    private TextView tv_tendency, tv_behavior, tv_hate, tv_belief, tv_background, tv_experience;
    private FlexboxLayout flex_skills;
    private TextView tv_specials, tv_fight, tv_weapon, tv_weak;
    private TextView tv_power, tv_agile, tv_intelligence, tv_endurance, tv_charm;
    private TextView tv_historical, tv_lineup, tv_location, tv_social, tv_role, tv_worldview;
    private View cv_edit, cv_collect; private TextView tv_collect;
    /**
     * Stays 0 until initData sets it to 1; until then updateData returns early, so data set by
     * setOcInfo is kept and drawn later by initData.
     */
    private int mPageState = 0;
    /**
     * Once true, every later updateData call returns at once; setting it back to false lets the
     * next call fill the views again.
     */
    public boolean mIsFill = false;

    /**
     * Presenter errors are dropped, so a failed follow request leaves the label and mIsCollect
     * unchanged.
     */
    @Override
    public void onError(String s, Throwable throwable) {

    }

    /**
     * Only reruns updateData, so the same guards apply and nothing redraws after the first fill.
     */
    public void updateVisible() {
        updateData();
    }

    /**
     * ocInfo must not be null, because getOc_info is called on it right away; if initData has not
     * run yet, the fill waits for it.
     */
    public void setOcInfo(OCInfoBean ocInfo, boolean isVisitor) {
        mOcInfoBean = ocInfo;
        mOcInfo = ocInfo.getOc_info();
        mIsVisitor = isVisitor;
        updateData();
    }

    /**
     * Not guarded by mIsFill, so each call redraws the owner header.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        tv_user_name.setText(userInfo.getUserNickName());
        cl_avatar.updateUserInfo(userInfo, true);
        bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));
    }

    /**
     * Any state other than 1 counts as not followed, and the label shows the follow text.
     */
    public void checkCollect() {
        if (mOcInfoBean == null) return;
        mIsCollect = mOcInfoBean.getOc_collection_state() == 1;
        tv_collect.setText(mIsCollect?"取消关注OC":"关注OC");
    }

    /**
     * Fills only when three things hold: OC data is present, initData has run and no fill has
     * happened yet. The flag is set before any view is touched.
     */
    public void updateData() {
        if (mOcInfo == null) return;
        if (mPageState != 1) return;
        if (mIsFill) return;
        mIsFill = true;
        mOcId = mOcInfo.getOc_id();
        // 基本信息
        setField(tv_oc_name, mOcInfo.getOc_name(), null);
        setField(tv_oc_nick, mOcInfo.getOc_nick(), null);
        int sex = mOcInfo.getOc_sex();
        // The sex value is used as an index into SEX_LABELS; a value at or past its length hides
        // the row by passing an empty string.
        if (sex < OCInfoBasicFragment.SEX_LABELS.length) {
            tv_sex.setText(OCInfoBasicFragment.SEX_LABELS[sex]);
        } else {
            setField(tv_sex, "", null);
        }
        // Joining with "" turns the value into text, so an age of 0 becomes "0" and setField hides
        // the row; the five stat rows below behave the same way.
        setField(tv_age, ""+mOcInfo.getOc_age(), null);
        setField(tv_race, ""+mOcInfo.getOc_race(), null);
        // The unit is appended before the check, so a height of 0 gives "0cm" and the row stays
        // visible; 170 shows as "170cm".
        setField(tv_height, mOcInfo.getOc_height()+"cm", null);
        setField(tv_weight, mOcInfo.getOc_weight()+"kg", null);
        setField(tv_body, mOcInfo.getOc_body(), null);
        setField(tv_appear, mOcInfo.getOc_appearence(), null);
        setField(tv_clothes, mOcInfo.getOc_clothes(), null);
        setField(tv_characteristic, mOcInfo.getOc_characteristic(), null);
        updateTendency();
        setField(tv_behavior, mOcInfo.getOc_behavior(), null);
        setField(tv_hate, mOcInfo.getOc_hate(), null);
        setField(tv_belief, mOcInfo.getOc_belief(), null);
        setField(tv_background, mOcInfo.getOc_background(), null);
        setField(tv_experience, mOcInfo.getOc_experience(), null);
        setField(tv_specials, mOcInfo.getOc_specials(), null);
        setField(tv_fight, mOcInfo.getOc_fight(), null);
        setField(tv_weapon, mOcInfo.getOc_weapon(), null);
        setField(tv_weak, mOcInfo.getOc_weak(), null);
        setField(tv_power, ""+mOcInfo.getOc_power(), null);
        setField(tv_agile, ""+mOcInfo.getOc_agile(), null);
        setField(tv_intelligence, ""+mOcInfo.getOc_intelligence(), null);
        setField(tv_endurance, ""+mOcInfo.getOc_endurance(), null);
        setField(tv_charm, ""+mOcInfo.getOc_charm(), null);
        setField(tv_historical, mOcInfo.getOc_historical(), null);
        setField(tv_lineup, mOcInfo.getOc_lineup(), null);
        setField(tv_location, mOcInfo.getOc_location(), null);
        setField(tv_social, mOcInfo.getOc_social(), null);
        setField(tv_role, mOcInfo.getOc_role(), null);
        setField(tv_worldview, mOcInfo.getOc_world_view(), null);
        // Collect
        cv_collect.setVisibility(mIsVisitor?View.VISIBLE:View.INVISIBLE);
        cv_edit.setVisibility(mIsVisitor?View.INVISIBLE:View.VISIBLE);
        // 核质
        loadCoresFromString(mOcInfo.getOc_core_traits());
        // 技能
        loadSkillsFromString(mOcInfo.getOc_skills());
        // Run last, so the follow label matches the bean's state as it is when the fill happens.
        checkCollect();
    }

    // 值为空、"null"或"0"时隐藏所在容器
    private void setField(TextView tv, String value, View container) {
        if (container == null)
            container = (View)tv.getParent();
        if (TextUtils.isEmpty(value) || "null".equals(value) || "0".equals(value)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }

    //----------------------------------------------------------------------------
    // 技能标签
    public void loadSkillsFromString(String jsonString) {
        // An empty string hides the parent of the skill flex, so the whole skills section is
        // hidden, not just the tags.
        if (TextUtils.isEmpty(jsonString)) {
            View root = (View)flex_skills.getParent();
            root.setVisibility(View.GONE);
            return;
        }
        // Old tags are cleared first, so a reload replaces the list instead of adding to it.
        flex_skills.removeAllViews();
        try {
            // Expects a JSON array of strings, for example ["fly","swim"], which gives two tags.
            // Malformed text fails in this constructor before any tag is added, so it only logs.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String tag = jsonArray.getString(i);
                if (!TextUtils.isEmpty(tag)) {
                    addSkill(tag);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("解析技能字符串失败: " + e.getMessage());
        }
    }
    /**
     * Inflates item_oc_tag without attaching it and hides its delete icon, since this page is
     * read-only. Empty tags are ignored.
     */
    public void addSkill(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // 布局
        View tagView = getLayoutInflater().inflate(R.layout.item_oc_tag, flex_skills, false);
        TextView tvTag = tagView.findViewById(R.id.tv_tag);
        View ivDelete = tagView.findViewById(R.id.iv_delete);
        // 填入数据
        ivDelete.setVisibility(View.GONE);
        tvTag.setText(tag);
        // 设置布局参数
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        // getDimension returns pixels as a float, and the cast truncates them; each tag gets only
        // a right and a bottom gap.
        params.setMargins(0, 0, (int) this.getResources().getDimension(R.dimen.qb_px_8),
                (int) this.getResources().getDimension(R.dimen.qb_px_4));
        tagView.setLayoutParams(params);
        // 添加到布局中
        int position = flex_skills.getChildCount(); // 添加到最后一个位置
        // The index equals the current child count, so tags keep the order in which they appear in
        // the array.
        flex_skills.addView(tagView, position);
    }
    // 倾向
    public void updateTendency() {
        // Each of the three ratios is shown as a value and its complement to 100. For example,
        // introverted 30 prints "30%：70%". In the format string, %% is a literal percent sign.
        int introverted = mOcInfo.getOc_introverted();
        int feel = mOcInfo.getOc_feel();
        int think = mOcInfo.getOc_think();
        String tendencyString =  String.format("内向与外向比例约为%d%%：%d%%\n感觉与直觉比例约为%d%%：%d%%\n思考与情感比例约为%d%%：%d%%",
                introverted,100-introverted,feel,100-feel,think,100-think);
        tv_tendency.setText(tendencyString);
    }

    @Override
    public void initView() {
        // Binds every view field; every other method that touches views depends on this having run
        // first.
        cl_avatar = (UserAvatarView) rootView.findViewById(R.id.cl_avatar);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        tv_oc_name = (TextView) rootView.findViewById(R.id.tv_oc_name);
        tv_oc_nick = (TextView) rootView.findViewById(R.id.tv_oc_nick);
        tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
        tv_age = (TextView) rootView.findViewById(R.id.tv_age);
        tv_race = (TextView) rootView.findViewById(R.id.tv_race);
        tv_height = (TextView) rootView.findViewById(R.id.tv_height);
        tv_weight = (TextView) rootView.findViewById(R.id.tv_weight);
        tv_body = (TextView) rootView.findViewById(R.id.tv_body);
        tv_appear = (TextView) rootView.findViewById(R.id.tv_appear);
        tv_clothes = (TextView) rootView.findViewById(R.id.tv_clothes);
        tv_characteristic = (TextView) rootView.findViewById(R.id.tv_characteristic);
        flex_cores = (FlexboxLayout) rootView.findViewById(R.id.flex_cores);
        tv_tendency = (TextView) rootView.findViewById(R.id.tv_tendency);
        tv_behavior = (TextView) rootView.findViewById(R.id.tv_behavior);
        tv_hate = (TextView) rootView.findViewById(R.id.tv_hate);
        tv_belief = (TextView) rootView.findViewById(R.id.tv_belief);
        tv_background = (TextView) rootView.findViewById(R.id.tv_background);
        tv_experience = (TextView) rootView.findViewById(R.id.tv_experience);
        flex_skills = (FlexboxLayout) rootView.findViewById(R.id.flex_skills);
        tv_specials = (TextView) rootView.findViewById(R.id.tv_specials);
        tv_fight = (TextView) rootView.findViewById(R.id.tv_fight);
        tv_weapon = (TextView) rootView.findViewById(R.id.tv_weapon);
        tv_weak = (TextView) rootView.findViewById(R.id.tv_weak);
        tv_power = (TextView) rootView.findViewById(R.id.tv_power);
        tv_agile = (TextView) rootView.findViewById(R.id.tv_agile);
        tv_intelligence = (TextView) rootView.findViewById(R.id.tv_intelligence);
        tv_endurance = (TextView) rootView.findViewById(R.id.tv_endurance);
        tv_charm = (TextView) rootView.findViewById(R.id.tv_charm);
        bv_badge_list = (BadgeLineView) rootView.findViewById(R.id.bv_badge_list);
        tv_historical = (TextView) rootView.findViewById(R.id.tv_historical);
        tv_lineup = (TextView) rootView.findViewById(R.id.tv_lineup);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);
        tv_social = (TextView) rootView.findViewById(R.id.tv_social);
        tv_role = (TextView) rootView.findViewById(R.id.tv_role);
        tv_worldview = (TextView) rootView.findViewById(R.id.tv_worldview);
        cv_edit = rootView.findViewById(R.id.cv_edit);
        cv_collect = rootView.findViewById(R.id.cv_collect);
        tv_collect = (TextView) rootView.findViewById(R.id.tv_collect);
    }

    //----------------------------------------------------------------------------
    // 核质标签
    public void loadCoresFromString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
             View root = (View)flex_cores.getParent();
             root.setVisibility(View.GONE);
             return;
        }
        flex_cores.removeAllViews();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String tag = jsonArray.getString(i);
                if (!TextUtils.isEmpty(tag)) {
                    addCore(tag);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("解析技能字符串失败: " + e.getMessage());
        }
    }
    /**
     * Same as addSkill, but the tag goes into flex_cores.
     */
    public void addCore(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // 布局
        View tagView = getLayoutInflater().inflate(R.layout.item_oc_tag, flex_cores, false);
        TextView tvTag = tagView.findViewById(R.id.tv_tag);
        View ivDelete = tagView.findViewById(R.id.iv_delete);
        // 填入数据
        ivDelete.setVisibility(View.GONE);
        tvTag.setText(tag);
        // 设置布局参数
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, (int) this.getResources().getDimension(R.dimen.qb_px_8),
                (int) this.getResources().getDimension(R.dimen.qb_px_4));
        tagView.setLayoutParams(params);
        // 添加到布局中
        int position = flex_cores.getChildCount(); // 添加到最后一个位置
        flex_cores.addView(tagView, position);
    }

    @Override
    public void initData() {
        super.initData();
        LogUtil.d("httpm OCOverview initData");
        // Set before updateData, so OC data that arrived earlier through setOcInfo is drawn now.
        mPageState = 1;
        // Created here, so productPres is null until initData has run.
        productPres = new ProductPresenter(this);
        updateData();
    }

    @Override
    public void setListener() {
        // Edit
        cv_edit.setOnClickListener(v -> {
            // Only the owner can edit, and only once a real id has been filled; the OC id goes to
            // OCCreateActivity as the "oc_id" extra.
            if (mOcId > 0 && !mIsVisitor) {
                startActivity(new Intent(mFragmentContext, OCCreateActivity.class).putExtra("oc_id", mOcId));
            }
        });
        // Collect
        cv_collect.setOnClickListener(v -> {
            // Only a visitor with a filled id can follow. mIsCollect picks the request, and the
            // same fixed argument 7 goes with both calls. The matching report event is sent when
            // the request starts, not when it succeeds.
            if (mOcId > 0 && mIsVisitor) {
                if (!mIsCollect) {
                    productPres.collectProduct((RxAppCompatActivity) mContext, mOcId, 7);
                    ReportMgr.inst().reportObject("app_oc_works_collected");
                } else {
                    productPres.unCollectProduct((RxAppCompatActivity) mContext, mOcId, 7);
                    ReportMgr.inst().reportObject("app_oc_works_uncollected");
                }
            }
        });
        // Enter User Page
        View.OnClickListener tvAuthorListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without a positive owner id, or when the login check fails.
                if (mOcInfo == null || mOcInfo.getOc_user_id() <= 0) return;
                if (!AccountManager.getInstance().isLogin(mContext, true))
                    return;

                // Opens the owner's user page, passing the owner's id as "dst_userid".
                mContext.startActivity(new Intent(mContext, MyActivity2.class)
                        .putExtra("dst_userid", mOcInfo.getOc_user_id()));
            }
        };
        cl_avatar.setOnClickListener(tvAuthorListener);
        tv_user_name.setOnClickListener(tvAuthorListener);
    }

    private ProductPresenter productPres;

    @Override
    public void   onCollectProduct(CollectProductBean collectProductBean) {
        // The return code is compared as text with "0"; any other code leaves the state and label
        // as they are.
        if (!TextUtils.equals("0", collectProductBean.getRet_code() + "")) {
            return;
        }
        if (mOcInfoBean == null) return;
        // The server's collect value becomes the new collection state, and checkCollect updates
        // the label and mIsCollect from it.
        mOcInfoBean.setOc_collection_state(collectProductBean.getCollect());
        checkCollect();
    }

    @Override
    public void   onUnCollectProduct(CollectProductBean collectProductBean) {
        // Uses the same success check as onCollectProduct, then stores the returned state in the
        // same way.
        if (!TextUtils.equals("0", collectProductBean.getRet_code() + "")) {
            return;
        }
        mOcInfoBean.setOc_collection_state(collectProductBean.getCollect());
        checkCollect();
    }

    @Override
    public void   onFavoriteProduct(ProductFavoriteBean productFavoriteBean) {
        // The favorite result has no effect here beyond the return-code check.
        if (!TextUtils.equals("0", productFavoriteBean.getRet_code() + "")) {
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_overview;
    }
}
