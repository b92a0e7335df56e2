/*
 * Edits the background and experience texts of an OCInfo. setOcInfo and updateVisible call
 * updateData, which fills both fields once the views are initialised and only the first time.
 * fillData copies the texts back unchecked. navigateToFieldWithError scrolls and focuses the field
 * named in an error.
 */
package com.sylelix.drawing.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.widget.CustomView;

public class OCInfoBgRelaFragment extends RBBaseFragment implements OCFieldErrorHandler {

    private OCInfo ocInfo;

    private CustomView cv_experience;
    private CustomView cv_background;

    private EditText et_background;
    private EditText et_experience;
    private TextView tv_background_num;
    private TextView tv_experience_num;
    /**
     * Set to 1 at the end of initData; until then updateData does nothing.
     */
    private int _pageState = 0;
    private int _singleMaxLen = 300;
    private int _multiMaxLen= 1000;
    /**
     * Set by the first fill; it stops later fills from overwriting edits and makes fillData skip
     * writing when the page was never filled.
     */
    private boolean _isFill = false;
    public void updateData(){
        // Filling needs a model, initialised views and no earlier fill; counters use the length
        // the field actually holds.
        if(ocInfo != null && _pageState == 1 && !_isFill){
            _isFill = true;
            et_background.setText(ocInfo.getOc_background());
            tv_background_num.setText(et_background.getText().length()+"/"+_multiMaxLen);
            et_experience.setText(ocInfo.getOc_experience());
            tv_experience_num.setText(et_experience.getText().length()+"/"+_multiMaxLen);
        }
    }

    public void setOcInfo(OCInfo mOCInfo){
        this.ocInfo = mOCInfo;
        updateData();
    }

    public void updateVisible() {
        updateData();
    }

    @Override
    public void initView() {
        et_background = rootView.findViewById(R.id.et_background);
        et_experience = rootView.findViewById(R.id.et_experience);
        tv_background_num = rootView.findViewById(R.id.tv_background_num);
        tv_experience_num = rootView.findViewById(R.id.tv_experience_num);
        cv_experience = rootView.findViewById(R.id.cv_experience);
        cv_background = rootView.findViewById(R.id.cv_background);

    }

    @Override
    public void initData() {
        super.initData();
        et_background.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_experience.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        tv_background_num.setText("0/" + _multiMaxLen);
        tv_experience_num.setText("0/" + _multiMaxLen);
        // Unlike the basic page, initData does not call updateData here, so a model set earlier is
        // only shown after a later setOcInfo or updateVisible call.
        _pageState = 1;
    }

    @Override
    public void setListener() {
        et_background.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                tv_background_num.setText(length + "/" + _multiMaxLen);
            }
        });
        et_experience.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                tv_experience_num.setText(length + "/" + _multiMaxLen);
            }
        });
        cv_experience.setOnClickListener((v)->{
            AppUtil.showSoftInput(et_experience);
        });
        cv_background.setOnClickListener((v)->{
            AppUtil.showSoftInput(et_background);
        });
    }

    public boolean fillData(){
        // Always returns true; there is no validation on these two fields.
        if(!_isFill){ return true; }
        ocInfo.setOc_background(et_background.getText().toString());
        ocInfo.setOc_experience(et_experience.getText().toString());
        return true;
    }

    @Override
    public boolean navigateToFieldWithError(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }
        CustomView titleView = null;
        EditText targetEditText = null;
        // Matching uses contains; a name containing both keys resolves to background because it is
        // checked first.
        if (fieldName.contains("oc_background")) {
            titleView = cv_background;
            targetEditText = et_background;
        } else if (fieldName.contains("oc_experience")) {
            titleView = cv_experience;
            targetEditText = et_experience;
        }

        if (titleView != null && targetEditText != null) {
            OCCreateActivity.scrollToView(titleView); // 滚动
            targetEditText.requestFocus();
            AppUtil.showSoftInput(targetEditText);
            OCCreateActivity.showErrorBorder(titleView);
            return true;
        }
        // No matching key means this page has no such field.
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_info_bgrela;
    }
}
