/*
 * Lets the user view and edit an OCInfo's basic attributes and write them back to it. setOcInfo,
 * initData and updateVisible all go through updateData, which copies the model into the views
 * once, and only after the views exist. fillData later copies the edited values back, checking the
 * name and parsing height and weight. Sex is picked from a popup list built by initSexSelect and
 * held in _sexIdx until fillData stores it. navigateToFieldWithError maps an error field name to
 * its input, then scrolls to it, focuses it and marks its title.
 */
package com.sylelix.drawing.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;

public class OCInfoBasicFragment  extends RBBaseFragment  implements OCFieldErrorHandler {

    /**
     * Labels for the sex list and for tv_sex, index-aligned with SEX_VALUES.
     */
    public static final String[] SEX_LABELS = {"男", "女", "非二元", "其他"};
    /**
     * Each code equals its own index (0..3), which is why _sexIdx can act both as the stored code
     * and as an index into SEX_LABELS.
     */
    private static final int[] SEX_VALUES = {0, 1, 2, 3};
    private OCInfo ocInfo;

    private CustomView cv_sex;
    private CustomView cv_characteristic;
    private CustomView cv_clothes;
    private CustomView cv_appear;

    private EditText et_name, et_nick;
    private TextView tv_sex;
    private EditText et_age;
    private EditText et_race;
    private EditText et_height;
    private EditText et_weight;

    private EditText et_body;
    private EditText et_appear;
    private TextView tv_appear_num;
    private EditText et_clothes;
    private TextView tv_clothes_num;
    private EditText et_characteristic;
    private TextView tv_characteristic_num;

    private View card_sex;
    private LinearLayout ll_sex;
    private int _singleMaxLen = 300;
    /**
     * Character limit for the appearance, clothes and characteristic fields; it sets their
     * LengthFilter and is the denominator of their counters, e.g. "0/1000".
     */
    private int _multiMaxLen= 1000;
    /**
     * Stays 0 until initData sets it to 1; updateData requires 1 so it never touches views that
     * have not been looked up yet.
     */
    private int _pageState = 0;
    /**
     * Set by the first fill, so later updateData calls cannot overwrite the user's edits; while
     * false, fillData leaves the model untouched.
     */
    private boolean _isFill = false;
    /**
     * -1 means no sex chosen yet; updateSexSelect with -1 matches no code, so no row is
     * highlighted.
     */
    private int _sexIdx = -1;
    /**
     * May run before or after initData; whichever of the two runs second performs the fill.
     */
    public void setOcInfo(OCInfo mOCInfo){
        this.ocInfo = mOCInfo;
        updateData();
    }

    public void updateData(){
        // All three guards must hold: a model exists, views are initialised, and no fill has
        // happened yet.
        if(ocInfo != null && _pageState == 1 && !_isFill){
            _isFill = true;
            et_name.setText(ocInfo.getOc_name());
            et_nick.setText(ocInfo.getOc_nick());
            // Temporary numeric text; updateSexText below replaces it with the label.
            tv_sex.setText(ocInfo.getOc_sex()+"");
            et_age.setText(ocInfo.getOc_age());
            et_race.setText(ocInfo.getOc_race());
            // A stored 0 leaves the field blank, which round-trips because fillData writes 0 back
            // for an empty field.
            if (ocInfo.getOc_height() != 0) {
                et_height.setText(ocInfo.getOc_height() +"");
            }
            if(ocInfo.getOc_weight() != 0){
                et_weight.setText(ocInfo.getOc_weight() + "");
            }

            et_body.setText(ocInfo.getOc_body());
            et_appear.setText(ocInfo.getOc_appearence());
            // The counter is computed from the text the field actually holds after setText, not
            // from the model string.
            tv_appear_num.setText(et_appear.getText().length()+"/"+_multiMaxLen);
            et_clothes.setText(ocInfo.getOc_clothes());
            tv_clothes_num.setText(et_clothes.getText().length()+"/"+_multiMaxLen);
            et_characteristic.setText(ocInfo.getOc_characteristic());
            tv_characteristic_num.setText(et_characteristic.getText().length()+"/"+_multiMaxLen);
            // sex
            _sexIdx = ocInfo.getOc_sex();
            // Rebuild the option rows, keep the popup hidden, then show the label for the loaded
            // code.
            initSexSelect();
            showSexSelect(false);
            updateSexText();
        }
    }

    /**
     * Once the page has been filled, this does nothing.
     */
    public void updateVisible() {
        updateData();
    }

    @Override
    public void initView() {
        cv_sex = rootView.findViewById(R.id.cv_sex);
        et_name = rootView.findViewById(R.id.et_name);
        et_nick = rootView.findViewById(R.id.et_nick);
        tv_sex= rootView.findViewById(R.id.tv_sex);
        et_age= rootView.findViewById(R.id.et_age);
        et_race= rootView.findViewById(R.id.et_race);
        et_height= rootView.findViewById(R.id.et_height);
        et_weight= rootView.findViewById(R.id.et_weight);
        et_body= rootView.findViewById(R.id.et_body);
        et_appear= rootView.findViewById(R.id.et_appear);
        tv_appear_num = rootView.findViewById(R.id.tv_appear_num);
        et_clothes= rootView.findViewById(R.id.et_clothes);
        tv_clothes_num = rootView.findViewById(R.id.tv_clothes_num);
        et_characteristic= rootView.findViewById(R.id.et_characteristic);
        tv_characteristic_num = rootView.findViewById(R.id.tv_characteristic_num);
        card_sex = rootView.findViewById(R.id.card_sex);
        ll_sex = rootView.findViewById(R.id.ll_sex);

        cv_characteristic = rootView.findViewById(R.id.cv_characteristic);
        cv_clothes = rootView.findViewById(R.id.cv_clothes);
        cv_appear = rootView.findViewById(R.id.cv_appear);
    }

    @Override
    public void initData() {
        super.initData();
        // setFilters replaces any filters the layout declared on these fields.
        et_appear.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_clothes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_characteristic.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        tv_appear_num.setText("0/" + _multiMaxLen);
        tv_clothes_num.setText("0/" + _multiMaxLen);
        tv_characteristic_num.setText("0/" + _multiMaxLen);
        // Must be set before the updateData call below, so a model passed earlier through
        // setOcInfo is filled now.
        _pageState = 1;
        updateData();
    }

    @Override
    public void setListener() {
        et_appear.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                tv_appear_num.setText(length + "/" + _multiMaxLen);
            }
        });
        et_clothes.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                tv_clothes_num.setText(length + "/" + _multiMaxLen);
            }
        });
        et_characteristic.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                tv_characteristic_num.setText(length + "/" + _multiMaxLen);
            }
        });
        cv_sex.setOnClickListener((view)->{
            // Each tap on the sex title toggles the popup, using the flag that showSexSelect
            // keeps.
            showSexSelect(!_isShowSelect);
        });
        
        cv_characteristic.setOnClickListener((v)->{
            AppUtil.showSoftInput(et_characteristic);
        });
        cv_clothes.setOnClickListener((v)->{
            AppUtil.showSoftInput(et_clothes);
        });
        cv_appear.setOnClickListener((v)->{
            AppUtil.showSoftInput(et_appear);
        });
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate rows. Each row's click stores
     * its code, refreshes tv_sex and closes the popup.
     */
    public void initSexSelect(){
        ll_sex.removeAllViews();
        for (int i = 0; i < SEX_LABELS.length; i++) {
            final int  sexCode = SEX_VALUES[i];
            final String sexStr = SEX_LABELS[i];
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_oc_sex_select, ll_sex, false);
            TextView tv_item = itemView.findViewById(R.id.tv_item);
            ImageView iv_item = itemView.findViewById(R.id.iv_item);
            tv_item.setText(sexStr);
            itemView.setOnClickListener((vv) -> {
                updateSexSelect(sexCode);
                updateSexText();
                showSexSelect(false);
            });
            ll_sex.addView(itemView);
        }
    }

    /** 切换单选项选中的样貌 */
    public void updateSexSelect(int sexIdx){
        // Only the upper bound is checked; a negative index passes through and simply highlights
        // no row.
        if(sexIdx >= SEX_VALUES.length){ return ;}
        this._sexIdx = sexIdx;
        boolean isSelect;
        for (int i = 0; i < ll_sex.getChildCount(); i++) {
            View itemView = ll_sex.getChildAt(i);
            ImageView iv_item = itemView.findViewById(R.id.iv_item);
            // Child i stands for SEX_VALUES[i] because initSexSelect adds rows in array order; the
            // match shows the check icon and the accent colour, and every other row gets grey.
            isSelect = (SEX_VALUES[i] == sexIdx);
            iv_item.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            TextView tv_item = itemView.findViewById(R.id.tv_item);
            tv_item.setTextColor(Color.parseColor(isSelect ? "#FD9552" :"#8B8B8B"));
        }
    }


    public void updateSexText(){
        // Only the upper bound is checked before indexing.
        if(_sexIdx >= SEX_LABELS.length){ return ;}
        tv_sex.setText(SEX_LABELS[_sexIdx]);
    }

    /**
     * Mirrors whether card_sex is shown; the cv_sex click handler reads it to toggle.
     */
    boolean _isShowSelect = false;
    public void showSexSelect(boolean isShow){
        _isShowSelect = isShow;
        if(isShow){
            card_sex.setVisibility(View.VISIBLE);
            // The highlight is refreshed on each opening, so it matches _sexIdx even if it changed
            // while the popup was closed.
            updateSexSelect(_sexIdx);
        }else{
            card_sex.setVisibility(View.INVISIBLE);
        }
    }


    /** strictCheck 是否严格检查 */
    public boolean fillData(boolean strictCheck){
        // A page that was never filled reports success and writes nothing, so the model keeps its
        // values.
        if(!_isFill){ return true; }
        String name = et_name.getText().toString().trim();
        // 检查角色名称（严格检查时）
        if (strictCheck && TextUtils.isEmpty(name)) {
            CustomToast.showToast("角色名称不能为空");
            return false; // 验证失败，用户可修改后重试
        }
        ocInfo.setOc_name(et_name.getText().toString());
        ocInfo.setOc_nick(et_nick.getText().toString());
        ocInfo.setOc_age(et_age.getText().toString());
        ocInfo.setOc_race(et_race.getText().toString());
        ocInfo.setOc_body(et_body.getText().toString());
        ocInfo.setOc_appearence(et_appear.getText().toString());
        ocInfo.setOc_clothes(et_clothes.getText().toString());
        ocInfo.setOc_characteristic(et_characteristic.getText().toString());

        // For example, "170" stores 170. "17.5" or a value beyond int range throws
        // NumberFormatException, shows a toast and returns false, but the text fields above are
        // already written to ocInfo. An empty field stores 0.
        String heightStr = et_height.getText().toString().trim();
        if(!TextUtils.isEmpty(heightStr)) {
            try {
                ocInfo.setOc_height(Integer.parseInt(heightStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的身高数值");
                return false;
            }
        } else {
            ocInfo.setOc_height(0);
        }

        String weightStr = et_weight.getText().toString().trim();
        if(!TextUtils.isEmpty(weightStr)) {
            try {
                ocInfo.setOc_weight(Integer.parseInt(weightStr));
            } catch (NumberFormatException e) {
                CustomToast.showToast("请输入有效的体重数值");
                return false;
            }
        } else {
            ocInfo.setOc_weight(0);
        }

        // While no sex has been chosen (-1), the model's existing sex is left unchanged.
        if(_sexIdx >= 0 && _sexIdx < SEX_LABELS.length){
            ocInfo.setOc_sex(_sexIdx);
        }
        return true;
    }


    @Override
    public boolean navigateToFieldWithError(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }
        CustomView titleView = null;
        EditText targetEditText = null;
        // 根据字段名（如 "oc_name"）匹配对应的标题和输入框
        if (fieldName.contains("oc_name")) {
            // Titles that have no cached field are looked up each time; the last three branches
            // reuse the cached CustomViews.
            titleView = rootView.findViewById(R.id.cv_name); // 标题布局ID
            targetEditText = et_name;
        } else if (fieldName.contains("oc_nick")) {
            titleView = rootView.findViewById(R.id.cv_nick);
            targetEditText = et_nick;
        } else if (fieldName.contains("oc_age")) {
            titleView = rootView.findViewById(R.id.cv_age);
            targetEditText = et_age;
        } else if (fieldName.contains("oc_race")) {
            titleView = rootView.findViewById(R.id.cv_race);
            targetEditText = et_race;
        } else if (fieldName.contains("oc_height")) {
            titleView = rootView.findViewById(R.id.cv_height);
            targetEditText = et_height;
        } else if (fieldName.contains("oc_weight")) {
            titleView = rootView.findViewById(R.id.cv_weight);
            targetEditText = et_weight;
        } else if (fieldName.contains("oc_body")) {
            titleView = rootView.findViewById(R.id.cv_body);
            targetEditText = et_body;
        } else if (fieldName.contains("oc_appearence")
                || fieldName.contains("oc_appear")) {
            titleView = cv_appear;
            targetEditText = et_appear;
        } else if (fieldName.contains("oc_clothes")) {
            titleView = cv_clothes;
            targetEditText = et_clothes;
        } else if (fieldName.contains("oc_characteristic")) {
            titleView = cv_characteristic;
            targetEditText = et_characteristic;
        }
        // A name that matches no branch returns false, meaning this page has no such field.
        if (titleView != null && targetEditText != null) {
            OCCreateActivity.scrollToView(titleView); // 滚动
            targetEditText.requestFocus();
            AppUtil.showSoftInput(targetEditText);
            OCCreateActivity.showErrorBorder(titleView);
            return true;
        }
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_info_basic;
    }
}
