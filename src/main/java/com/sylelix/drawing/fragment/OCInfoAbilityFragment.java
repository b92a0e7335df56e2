/*
 * Fragment for the ability page of an OC record: four long text fields, five numeric stats and a
 * row of removable skill tags. The form is filled from the OCInfo only once, and only after
 * initData has marked the page ready and an OCInfo has been set, so setOcInfo and updateVisible
 * may arrive in either order. fillData writes the form back into the same OCInfo, parsing the
 * stats and storing the tags as a JSON array string. navigateToFieldWithError maps a field name to
 * its view so a validation error can be scrolled to, focused and outlined.
 */
package com.sylelix.drawing.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * OC能力信息Fragment
 */
public class OCInfoAbilityFragment extends RBBaseFragment implements OCFieldErrorHandler {

    private FlexboxLayout flex_skills;
    private EditText et_specials;
    private EditText et_fight;
    private EditText et_weapon;
    private EditText et_weak;
    private EditText et_power;
    private EditText et_agile;
    private EditText et_intelligence;
    private EditText et_endurance;
    private EditText et_charm;
    private TextView tv_specials_num;
    private TextView tv_fight_num;
    private TextView tv_weapon_num;
    private TextView tv_weak_num;
    private OCInfo ocInfo;

    /**
     * Stays 0 until initData runs, then becomes 1; updateData refuses to fill while it is 0,
     * because the views are not set up yet.
     */
    private int _pageState = 0;
    private int _singleMaxLen = 300;
    /**
     * Used both as the length filter on the four long text fields and as the denominator of their
     * counters, e.g. "0/1000".
     */
    private int _multiMaxLen = 1000;
    /**
     * Set once the form has been filled from ocInfo, so later calls neither refill it nor add the
     * skill tags a second time. While false, fillData skips writing back.
     */
    private boolean _isFill = false;
    private View cv_add_skill;
    private View cv_specials;
    private View cv_fight;
    private View cv_weapon;
    private View cv_weak;

    public OCInfoAbilityFragment() {
    }

    /**
     * If the page is not ready yet (_pageState 0), storing the reference is all that happens; the
     * fill runs on a later updateData or updateVisible call.
     */
    public void setOcInfo(OCInfo ocInfo) {
        this.ocInfo = ocInfo;
        updateData();
    }

    /**
     * 更新数据，仅再未填充且进入本页面时调用
     */
    public void updateData() {
        // 只有当ocInfo不为空且在_pageState==1且未填充时才填充
        if (ocInfo != null && _pageState == 1 && !_isFill) {
            // Set before the views are written, so a repeated call cannot run loadSkillsFromString
            // again and duplicate every tag.
            _isFill = true;
            // 技能特异功能
            et_specials.setText(ocInfo.getOc_specials());
            // 战斗技巧
            et_fight.setText(ocInfo.getOc_fight());
            // 精通武器
            et_weapon.setText(ocInfo.getOc_weapon());
            // 体能弱点
            et_weak.setText(ocInfo.getOc_weak());
            // 能力值
            et_power.setText("" + ocInfo.getOc_power());
            // Stats are shown through string concatenation, so a stat of 0 is shown as "0" rather
            // than left blank.
            et_agile.setText("" + ocInfo.getOc_agile());
            et_intelligence.setText("" + ocInfo.getOc_intelligence());
            et_endurance.setText("" + ocInfo.getOc_endurance());
            et_charm.setText("" + ocInfo.getOc_charm());
            // 加载技能标签（JSON数组格式）
            loadSkillsFromString(ocInfo.getOc_skills());
        }
    }

    /**
     * 页面可见时刷新数据
     */
    public void updateVisible() {
        // 调用更新数据方法
        updateData();
    }

    @Override
    public void initView() {
        // Caches every view used later; initData and setListener dereference these fields, so this
        // must run before them.
        flex_skills = rootView.findViewById(R.id.flex_skills);
        et_specials = rootView.findViewById(R.id.et_specials);
        et_fight = rootView.findViewById(R.id.et_fight);
        et_weapon = rootView.findViewById(R.id.et_weapon);
        et_weak = rootView.findViewById(R.id.et_weak);
        et_power = rootView.findViewById(R.id.et_power);
        et_agile = rootView.findViewById(R.id.et_agile);
        et_intelligence = rootView.findViewById(R.id.et_intelligence);
        et_endurance = rootView.findViewById(R.id.et_endurance);
        et_charm = rootView.findViewById(R.id.et_charm);
        tv_specials_num = rootView.findViewById(R.id.tv_specials_num);
        tv_fight_num = rootView.findViewById(R.id.tv_fight_num);
        tv_weapon_num = rootView.findViewById(R.id.tv_weapon_num);
        tv_weak_num = rootView.findViewById(R.id.tv_weak_num);

        cv_add_skill = rootView.findViewById(R.id.cv_add_skill);
        cv_specials = rootView.findViewById(R.id.cv_specials);
        cv_fight = rootView.findViewById(R.id.cv_fight);
        cv_weapon = rootView.findViewById(R.id.cv_weapon);
        cv_weak = rootView.findViewById(R.id.cv_weak);
    }

    @Override
    public void initData() {
        // Fixes the text limits and counter labels before marking the page ready, so a fill that
        // follows sees the limits and updates the counters.
        super.initData();

        // 设置EditText字符限制
        et_specials.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_fight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_weapon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_weak.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});

        // 初始化数字显示
        tv_specials_num.setText("0/" + _multiMaxLen);
        tv_fight_num.setText("0/" + _multiMaxLen);
        tv_weapon_num.setText("0/" + _multiMaxLen);
        tv_weak_num.setText("0/" + _multiMaxLen);

        // 标记页面状态为可编辑
        _pageState = 1;
    }

    /**
     * 添加技能标签
     * 
     * @param skill 技能名称
     */
    public void addSkill(String skill) {
        // Null or empty names are ignored, so no blank tag is created.
        if (TextUtils.isEmpty(skill))
            return;

        // 创建技能标签view
        View v = getLayoutInflater().inflate(R.layout.item_oc_tag, flex_skills, false);
        TextView tv = v.findViewById(R.id.tv_tag);
        tv.setText(skill);
        // Tapping a tag removes it from the layout, which also drops it from the next
        // getSkillsString result.
        v.setOnClickListener(view -> flex_skills.removeView(v));

        // 添加到倒数第二位，保持“+”按钮在最后
        int childCount = flex_skills.getChildCount();
        // Inserts at index childCount - 1, just before the current last child. With two tags and
        // the "+" button there are 3 children, so the new tag goes to index 2 and the button stays
        // last.
        flex_skills.addView(v, childCount - 1);
    }

    @Override
    public void setListener() {
        // 添加技能点击事件
        cv_add_skill.setOnClickListener(v -> {
            // Only the success callback has an effect: the returned tag goes through addSkill,
            // which drops an empty result.
            DialogManager.showOCAddTagDialog(10, new RBConstants.ICallBack<String>() {
                @Override
                public void success(String tag) {
                    addSkill(tag);
                }

                @Override
                public void fail(String err) {
                    // 失败时不做任何操作
                }
            });
        });

        // 技能特异功能文本监听
        et_specials.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the characters in the field after each edit; the length filter keeps this
                // at or below _multiMaxLen.
                int len = s.length();
                tv_specials_num.setText(len + "/" + _multiMaxLen);
            }
        });

        // 战斗技巧文本监听
        et_fight.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                tv_fight_num.setText(len + "/" + _multiMaxLen);
            }
        });

        // 精通武器文本监听
        et_weapon.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                tv_weapon_num.setText(len + "/" + _multiMaxLen);
            }
        });

        // 体能弱点文本监听
        et_weak.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                tv_weak_num.setText(len + "/" + _multiMaxLen);
            }
        });

        // 点击整个CustomView时显示软键盘
        cv_specials.setOnClickListener(v -> AppUtil.showSoftInput(et_specials));
        cv_fight.setOnClickListener(v -> AppUtil.showSoftInput(et_fight));
        cv_weapon.setOnClickListener(v -> AppUtil.showSoftInput(et_weapon));
        cv_weak.setOnClickListener(v -> AppUtil.showSoftInput(et_weak));
    }

    /**
     * 获取所有技能标签的JSON数组字符串
     * 
     * @return JSON数组字符串，如 ["技能1","技能2"]
     */
    public String getSkillsString() {
        // Walks the children in their display order, so tags keep their on-screen order in the
        // array. The "+" button is skipped by id, and any child without a tv_tag view is skipped.
        // With no tags the result is "[]", which is never empty.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < flex_skills.getChildCount(); i++) {
            View tagView = flex_skills.getChildAt(i);
            // 跳过"+"按钮
            if (tagView.getId() == R.id.cv_add_skill) {
                continue;
            }
            // 获取 tv_tag 元素
            TextView tvTag = tagView.findViewById(R.id.tv_tag);
            if (tvTag != null) {
                jsonArray.put(tvTag.getText().toString());
            }
        }
        return jsonArray.toString();
    }

    /**
     * 从JSON数组字符串加载技能标签
     * 
     * @param skillsString JSON数组字符串
     */
    public void loadSkillsFromString(String skillsString) {
        // A null or empty string adds no tags and leaves the existing ones in place.
        if (TextUtils.isEmpty(skillsString)) {
            return;
        }

        try {
            // 解析为JSON数组
            JSONArray jsonArray = new JSONArray(skillsString);
            // Each non-empty element is appended through addSkill, in array order.
            for (int i = 0; i < jsonArray.length(); i++) {
                String skill = jsonArray.getString(i);
                if (!TextUtils.isEmpty(skill)) {
                    addSkill(skill);
                }
            }
        } catch (JSONException e) {
            // If the string is not a valid JSON array, parsing fails before any tag is added. The
            // error is only logged, so tags added before a failing element stay in the layout.
            LogUtil.e("解析技能字符串失败: " + e.getMessage());
        }
    }

    /**
     * Returns true without touching ocInfo if the form was never filled. Otherwise the four text
     * fields are written first. Each stat is then trimmed and parsed: " 12 " becomes 12, an empty
     * field becomes 0, and "1a" or an out-of-int-range value shows a toast and returns false. The
     * fields written before the failure keep their new values.
     */
    public boolean fillData() {
        // 如果从未进入过此Tab并修改数据，则直接下一步不进行校验
        if (!_isFill) {
            return true;
        }

        // 技能特异功能
        ocInfo.setOc_specials(et_specials.getText().toString());
        // 战斗技巧
        ocInfo.setOc_fight(et_fight.getText().toString());
        // 精通武器
        ocInfo.setOc_weapon(et_weapon.getText().toString());
        // 体能弱点
        ocInfo.setOc_weak(et_weak.getText().toString());

        // 能力值
        String powerStr = et_power.getText().toString().trim();
        if (!TextUtils.isEmpty(powerStr)) {
            try {
                ocInfo.setOc_power(Integer.parseInt(powerStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的力量数值");
                return false;
            }
        } else {
            ocInfo.setOc_power(0);
        }

        String agileStr = et_agile.getText().toString().trim();
        if (!TextUtils.isEmpty(agileStr)) {
            try {
                ocInfo.setOc_agile(Integer.parseInt(agileStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的敏捷数值");
                return false;
            }
        } else {
            ocInfo.setOc_agile(0);
        }

        String intelligenceStr = et_intelligence.getText().toString().trim();
        if (!TextUtils.isEmpty(intelligenceStr)) {
            try {
                ocInfo.setOc_intelligence(Integer.parseInt(intelligenceStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的智力数值");
                return false;
            }
        } else {
            ocInfo.setOc_intelligence(0);
        }

        String enduranceStr = et_endurance.getText().toString().trim();
        if (!TextUtils.isEmpty(enduranceStr)) {
            try {
                ocInfo.setOc_endurance(Integer.parseInt(enduranceStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的耐力数值");
                return false;
            }
        } else {
            ocInfo.setOc_endurance(0);
        }

        String charmStr = et_charm.getText().toString().trim();
        if (!TextUtils.isEmpty(charmStr)) {
            try {
                ocInfo.setOc_charm(Integer.parseInt(charmStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的魅力数值");
                return false;
            }
        } else {
            ocInfo.setOc_charm(0);
        }

        // 技能标签
        String skillsStr = getSkillsString();
        // getSkillsString returns at least "[]", so this check always passes and the stored skills
        // are replaced even when every tag was removed.
        if (!TextUtils.isEmpty(skillsStr)) {
            ocInfo.setOc_skills(skillsStr);
        }

        return true;
    }

    @Override
    public boolean navigateToFieldWithError(String fieldName) {
        // A null or empty name matches no field.
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }

        CustomView targetView = null;
        EditText targetEditText = null;

        // 根据字段名定位到具体的输入框
        if (fieldName.contains("oc_specials")) {
            targetView = (CustomView) cv_specials;
            targetEditText = et_specials;
        } else if (fieldName.contains("oc_fight")) {
            targetView = (CustomView) cv_fight;
            targetEditText = et_fight;
        } else if (fieldName.contains("oc_weapon")) {
            targetView = (CustomView) cv_weapon;
            targetEditText = et_weapon;
        } else if (fieldName.contains("oc_weak")) {
            targetView = (CustomView) cv_weak;
            targetEditText = et_weak;
        } else if (fieldName.contains("oc_power")) {
            // The stat containers are not cached in fields, so they are looked up by id at call
            // time and cast to CustomView.
            targetView = (CustomView) rootView.findViewById(R.id.cv_power);
            targetEditText = et_power;
        } else if (fieldName.contains("oc_agile")) {
            targetView = (CustomView) rootView.findViewById(R.id.cv_agile);
            targetEditText = et_agile;
        } else if (fieldName.contains("oc_intelligence")) {
            targetView = (CustomView) rootView.findViewById(R.id.cv_intelligence);
            targetEditText = et_intelligence;
        } else if (fieldName.contains("oc_endurance")) {
            targetView = (CustomView) rootView.findViewById(R.id.cv_endurance);
            targetEditText = et_endurance;
        } else if (fieldName.contains("oc_charm")) {
            targetView = (CustomView) rootView.findViewById(R.id.cv_charm);
            targetEditText = et_charm;
        } else if (fieldName.contains("oc_skills")) {
            // 技能标签，定位到FlexboxLayout
            targetView = (CustomView) rootView.findViewById(R.id.cv_flex_skills);
            if (targetView != null) {
                OCCreateActivity.scrollToView(targetView);
                OCCreateActivity.showErrorBorder(targetView);
                return true;
            }
            return false;
        }

        // Names that matched none of the branches leave both targets null and end in false.
        // Matching uses contains and the first branch wins, so a name such as "data.oc_power" also
        // resolves to the power field.
        if (targetView != null && targetEditText != null) {
            // 滚动到错误字段位置
            OCCreateActivity.scrollToView(targetView);
            // 获取焦点并显示软键盘
            targetEditText.requestFocus();
            AppUtil.showSoftInput(targetEditText);
            // 显示错误边框
            OCCreateActivity.showErrorBorder(targetView);
            return true;
        }

        return false;
    }

    @Override
    public int getLayoutId() {
        // Inflated by the base fragment into rootView, which initView and navigateToFieldWithError
        // search by id.
        return R.layout.fragment_oc_info_ability;
    }
}
