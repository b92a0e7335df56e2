/*
 * Edits the worldview section of an OCInfo through six text fields, following a fixed lifecycle:
 * initView binds the views, initData caps four fields at _multiMaxLen and marks the page ready,
 * and updateData copies the OCInfo values into the fields once. fillData copies all six fields
 * back, but only after that fill. navigateToFieldWithError scrolls to, focuses and outlines the
 * field named in an error. The historical and social fields have no length filter and no counter.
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

/**
 * OC创建页面 - 架空世界观
 */
public class OCInfoWorldviewFragment extends RBBaseFragment implements OCFieldErrorHandler {
    private EditText et_historical, et_lineup, et_location, et_social, et_role, et_worldview;
    private TextView tv_role_num, tv_worldview_num, tv_lineup_num, tv_location_num;
    private CustomView cv_lineup, cv_location, cv_role, cv_worldview;
    private OCInfo ocInfo;
    private int _pageState = 0;// 页面状态 0=未初始化 1=已初始化
    private int _singleMaxLen = 300;//单行文本
    private int _multiMaxLen = 1000;//多行文本
    /**
     * Set by the first fill. It prevents refills over the user's edits and keeps fillData from
     * writing empty fields into an OCInfo whose values were never loaded.
     */
    private boolean _isFill = false;

    /**
     * Fills the fields at once if initData has run; otherwise updateVisible or a later updateData
     * does it.
     */
    public void setOcInfo(OCInfo ocInfo) {
        this.ocInfo = ocInfo;
        updateData();

    }

    public void updateData() {
        // Counters are not set here directly; they change only through the text watchers, which
        // fire on setText if setListener has already run.
        if (ocInfo != null && _pageState == 1 && !_isFill) {
            _isFill = true;
            et_historical.setText(ocInfo.getOc_historical());
            et_lineup.setText(ocInfo.getOc_lineup());
            et_location.setText(ocInfo.getOc_location());
            et_social.setText(ocInfo.getOc_social());
            et_role.setText(ocInfo.getOc_role());
            et_worldview.setText(ocInfo.getOc_world_view());
        }
    }

    public void updateVisible() {
        // 页面可见时加载数据
        updateData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_info_worldview;
    }

    @Override
    public void initView() {
        et_historical = rootView.findViewById(R.id.et_historical);
        et_lineup = rootView.findViewById(R.id.et_lineup);
        et_location = rootView.findViewById(R.id.et_location);
        et_social = rootView.findViewById(R.id.et_social);
        et_role = rootView.findViewById(R.id.et_role);
        et_worldview = rootView.findViewById(R.id.et_worldview);

        tv_worldview_num = rootView.findViewById(R.id.tv_worldview_num);
        tv_role_num = rootView.findViewById(R.id.tv_role_num);
        tv_location_num = rootView.findViewById(R.id.tv_location_num);
        tv_lineup_num = rootView.findViewById(R.id.tv_lineup_num);

        cv_lineup = rootView.findViewById(R.id.cv_lineup);
        cv_location = rootView.findViewById(R.id.cv_location);
        cv_role = rootView.findViewById(R.id.cv_role);
        cv_worldview = rootView.findViewById(R.id.cv_worldview);
    }

    @Override
    public void initData() {
        super.initData();
        // Only these four fields get a LengthFilter; et_historical and et_social accept text of
        // any length.
        et_worldview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_lineup.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_location.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_role.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        tv_worldview_num.setText("0/"+_multiMaxLen);
        tv_lineup_num.setText("0/"+_multiMaxLen);
        tv_location_num.setText("0/"+_multiMaxLen);
        tv_role_num.setText("0/"+_multiMaxLen);
        // From here on updateData may fill the fields.
        _pageState=1;

    }

    @Override
    public void setListener() {
        // 同步字数显示
        et_lineup.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_lineup_num.setText(length + "/" + _multiMaxLen);
            }
        });

        et_location.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_location_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 社会体制等 - 此字段不设长度限制
        et_social.addTextChangedListener(new SimpleTextWatcher() {
            // The watcher body is empty, so no counter follows this field.
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_role.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_role_num.setText(length + "/" + _multiMaxLen);
            }
        });

        et_worldview.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_worldview_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 点击区域显示输入法
        cv_lineup.setOnClickListener(view -> {
            AppUtil.showSoftInput(et_lineup);

        });
        cv_location.setOnClickListener(view -> {
            AppUtil.showSoftInput(et_location);
        });

        cv_role.setOnClickListener(view -> {
            AppUtil.showSoftInput(et_role);
        });

        cv_worldview.setOnClickListener(view -> {
            AppUtil.showSoftInput(et_worldview);
        });
    }

    /**
     * Always returns true. Before the first fill it leaves ocInfo untouched; after it, all six
     * texts overwrite the stored values, empty ones included.
     */
    public boolean fillData() {
        boolean isComplete = true;
        if (!_isFill) {
            return isComplete;
        }
        // History
        ocInfo.setOc_historical(et_historical.getText().toString());

        // Lineup
        ocInfo.setOc_lineup(et_lineup.getText().toString());

        // Location
        ocInfo.setOc_location(et_location.getText().toString());

        // Social
        ocInfo.setOc_social(et_social.getText().toString());

        // Role
        ocInfo.setOc_role(et_role.getText().toString());

        // World View
        ocInfo.setOc_world_view(et_worldview.getText().toString());
        return isComplete;
    }

    @Override
    public boolean navigateToFieldWithError(String fieldName) {
        // Field names are matched by substring in this order, and the first hit wins; names
        // belonging to other pages return false.
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }

        // 检查是否是世界观部分的字段
        CustomView target = null;
        EditText editText = null;

        if (fieldName.contains("oc_historical")) {
            // This card and the social card are not kept in fields, so they are looked up on each
            // call; if the layout lacks them, the method returns false below.
            target = rootView.findViewById(R.id.cv_historical);
            editText = et_historical;
        } else if (fieldName.contains("oc_lineup")) {
            target = cv_lineup;
            editText = et_lineup;
        } else if (fieldName.contains("oc_location")) {
            target = cv_location;
            editText = et_location;
        } else if (fieldName.contains("oc_social")) {
            target = rootView.findViewById(R.id.cv_social);
            editText = et_social;
        } else if (fieldName.contains("oc_role")) {
            target = cv_role;
            editText = et_role;
        } else if (fieldName.contains("oc_world_view")) {
            target = cv_worldview;
            editText = et_worldview;
        } else {
            return false; // 不是本部分的字段
        }

        if (target != null && editText != null) {
            OCCreateActivity.scrollToView(target);
            // 聚焦到输入框并显示键盘
            editText.requestFocus();
            AppUtil.showSoftInput(editText);
            // 显示错误边框
            OCCreateActivity.showErrorBorder(target);
            return true;
        }

        return false;
    }
}
