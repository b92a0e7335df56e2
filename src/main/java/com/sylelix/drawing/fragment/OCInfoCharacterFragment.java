/*
 * Edits the personality section of an OCInfo through four length-limited text fields with live
 * character counters, three drag sliders that split 100 between two sides, and a wrap layout of
 * removable text tags. initView binds the views, initData sets the limits and marks the page
 * ready, and only after that can setOcInfo or updateVisible copy the OCInfo into the views, once,
 * guarded by _isFill. A slider drag writes its value into the OCInfo at once. The text fields and
 * tags are copied back only when fillData is called after that fill. navigateToFieldWithError maps
 * a field name to its card, scrolls to it and marks it with an error border.
 */
package com.sylelix.drawing.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.sylelix.drawing.widget.CustomView;

/**
 * OC创建页面 - 性格分类
 */
public class OCInfoCharacterFragment extends RBBaseFragment implements OCFieldErrorHandler {
    private CustomView cv_trend_1, cv_trend_2, cv_trend_3;
    private TextView trend_1_1_num, trend_1_2_num, trend_2_1_num, trend_2_2_num, trend_3_1_num, trend_3_2_num;
    private EditText et_talk, et_behavior, et_hate, et_belief;
    private TextView tv_talk_num, tv_behavior_num, tv_hate_num, tv_belief_num;
    private FlexboxLayout flex_cores;
    private CustomView cv_add_core;
    private View trend_1_bg, trend_2_bg, trend_3_bg;
    private CustomView cv_talk,cv_behavior,cv_hate,cv_belief;

    private OCInfo ocInfo;
    private int _singleMaxLen = 300;// 单行文本
    private int _multiMaxLen = 1000;// 多行文本
    /**
     * Set to 1 at the end of initData; updateData waits for this so it never writes into the views
     * before initData has run.
     */
    private int _pageState = 0;// 页面状态 0=未初始化 1=已初始化
    /**
     * Becomes true on the first successful updateData. It blocks later refills that would
     * overwrite the user's edits, and it gates fillData so that a page never filled cannot blank
     * the OCInfo with empty fields.
     */
    private boolean _isFill = false;

    /**
     * Fills the views at once if initData has already run; otherwise the fill waits for a later
     * updateData or updateVisible call.
     */
    public void setOcInfo(OCInfo ocInfo) {
        this.ocInfo = ocInfo;
        updateData();
    }

    public void updateData() {
        // All three conditions must hold; once a fill is done, later calls leave the views as they
        // are, even after a new setOcInfo.
        if (ocInfo != null && _pageState == 1 && !_isFill) {
            _isFill = true;
            et_talk.setText(ocInfo.getOc_talk());
            et_behavior.setText(ocInfo.getOc_behavior());
            et_hate.setText(ocInfo.getOc_hate());
            et_belief.setText(ocInfo.getOc_belief());
            //设置比例
            setSliderValue(cv_trend_1, trend_1_1_num, trend_1_2_num, ocInfo.getOc_introverted());
            setSliderValue(cv_trend_2, trend_2_1_num, trend_2_2_num, ocInfo.getOc_feel());
            setSliderValue(cv_trend_3, trend_3_1_num, trend_3_2_num, ocInfo.getOc_think());
            //刷新字数显示
            tv_talk_num.setText(et_talk.getText().length() + "/" + _multiMaxLen);
            tv_behavior_num.setText(et_behavior.getText().length() + "/" + _multiMaxLen);
            tv_hate_num.setText(et_hate.getText().length() + "/" + _multiMaxLen);
            tv_belief_num.setText(et_belief.getText().length() + "/" + _multiMaxLen);
            // 加载核心标签
            loadCoresFromString(ocInfo.getOc_core_traits());
        }
    }

    /**
     * Lets the host retry the one-time fill when the page is shown, which covers the case where
     * setOcInfo ran before initData.
     */
    public void updateVisible() {
        // 页面可见时加载数据
        updateData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_info_character;
    }

    @Override
    public void initView() {
        cv_trend_1 = rootView.findViewById(R.id.cv_trend_1);
        cv_trend_2 = rootView.findViewById(R.id.cv_trend_2);
        cv_trend_3 = rootView.findViewById(R.id.cv_trend_3);

        trend_1_1_num = rootView.findViewById(R.id.trend_1_1_num);
        trend_1_2_num = rootView.findViewById(R.id.trend_1_2_num);
        trend_2_1_num = rootView.findViewById(R.id.trend_2_1_num);
        trend_2_2_num = rootView.findViewById(R.id.trend_2_2_num);
        trend_3_1_num = rootView.findViewById(R.id.trend_3_1_num);
        trend_3_2_num = rootView.findViewById(R.id.trend_3_2_num);

        et_talk = rootView.findViewById(R.id.et_talk);
        et_behavior = rootView.findViewById(R.id.et_behavior);
        et_hate = rootView.findViewById(R.id.et_hate);
        et_belief = rootView.findViewById(R.id.et_belief);

        tv_talk_num = rootView.findViewById(R.id.tv_talk_num);
        tv_behavior_num = rootView.findViewById(R.id.tv_behavior_num);
        tv_hate_num = rootView.findViewById(R.id.tv_hate_num);
        tv_belief_num = rootView.findViewById(R.id.tv_belief_num);

        flex_cores = rootView.findViewById(R.id.flex_cores);
        cv_add_core = rootView.findViewById(R.id.cv_add_core);

        trend_1_bg = rootView.findViewById(R.id.trend_1_bg);
        trend_2_bg = rootView.findViewById(R.id.trend_2_bg);
        trend_3_bg = rootView.findViewById(R.id.trend_3_bg);
        // 显示输入框
        cv_talk=rootView.findViewById(R.id.cv_talk);
        cv_behavior=rootView.findViewById(R.id.cv_behavior);
        cv_hate=rootView.findViewById(R.id.cv_hate);
        cv_belief=rootView.findViewById(R.id.cv_belief);
    }

    @Override
    public void initData() {
        super.initData();
        LogUtil.d("xxx OCInfoFragment initData");
        // The LengthFilter caps typed input and text set from ocInfo at _multiMaxLen characters,
        // so a counter never goes past N/1000.
        et_talk.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_behavior.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_hate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        et_belief.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        tv_talk_num.setText("0/" + _multiMaxLen);
        tv_behavior_num.setText("0/" + _multiMaxLen);
        tv_hate_num.setText("0/" + _multiMaxLen);
        tv_belief_num.setText("0/" + _multiMaxLen);
        // Marks the views as bound and limited; from here on updateData can fill them.
        _pageState = 1;
    }

    /**
     * 动态获取当前的核心标签
     */
    public String getCoresString() {
        // Walks the tag layout in display order, skips the add button by its id and collects each
        // tag's tv_tag text into a JSON array string; with no tags the result is "[]".
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        
        for (int i = 0; i < flex_cores.getChildCount(); i++) {
            View child = flex_cores.getChildAt(i);
            if (child.getId() != R.id.cv_add_core) {
                TextView tv = child.findViewById(R.id.tv_tag);
                if (tv != null) {
                    jsonArray.put(tv.getText().toString());
                }
            }
        }
        
        return jsonArray.toString();
    }

    /**
     * 根据数据初始化显示标签
     */
    public void loadCoresFromString(String coreTraitsString) {
        // Null or empty input adds nothing and leaves the current tags in place.
        if (TextUtils.isEmpty(coreTraitsString)) {
            return;
        }
        
        try {
            // Input must be a JSON array. If it cannot be parsed, the error is only logged and no
            // tags are added. Empty entries are skipped.
            org.json.JSONArray jsonArray = new org.json.JSONArray(coreTraitsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                String coreText = jsonArray.getString(i);
                if (!TextUtils.isEmpty(coreText)) {
                    addCore(coreText);
                }
            }
        } catch (org.json.JSONException e) {
            LogUtil.e("解析技能字符串失败: " + e.getMessage());
        }
    }
    

    /**
     * 动态添加核心标签
     */
    public void addCore(String text) {
        if (TextUtils.isEmpty(text)) return;

        // Inflated without attaching it, so that it can be inserted at a chosen index below.
        View tagView = getLayoutInflater().inflate(R.layout.item_oc_tag, flex_cores, false);

        TextView tvTag = tagView.findViewById(R.id.tv_tag);

        tvTag.setText(text);


        // Tapping a tag removes it; the layout is the only place tags are held, so the removal
        // shows up in the next getCoresString.
        tagView.setOnClickListener(v -> {
            // 删除标签
            flex_cores.removeView(tagView);
        });

        // 添加在 + 之前
        int lastIndex = flex_cores.getChildCount() - 1;// 索引从0开始
        flex_cores.addView(tagView, lastIndex);

    }

    @Override
    public void setListener() {

        //弹框添加标签
        cv_add_core.setOnClickListener(v -> {
            // The dialog's result goes to addCore, which ignores empty text; the fail callback
            // does nothing.
            DialogManager.showOCAddTagDialog(10, new RBConstants.ICallBack<String>() {
                @Override
                public void success(String s) {
                    addCore(s);
                }

                @Override
                public void fail(String e) {
                }
            });
        });


        // 性格比例值 - 监听触摸事件为各个滑块设置单独的监听器
        // 滑块1: trend_1
        setupSliderTouch(trend_1_bg, cv_trend_1, trend_1_1_num, trend_1_2_num, 1);
        
        // 滑块2: trend_2
        setupSliderTouch(trend_2_bg, cv_trend_2, trend_2_1_num, trend_2_2_num, 2);
        
        // 滑块3: trend_3
        setupSliderTouch(trend_3_bg, cv_trend_3, trend_3_1_num, trend_3_2_num, 3);

        // 同步字数显示
        // 角色说话风格/喜好 talk
        et_talk.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Runs after every edit, including setText from updateData, so the counter follows
                // the current text length.
                tv_talk_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 角色性格外化行为
        et_behavior.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_behavior_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 角色厌恶事物
        et_hate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_hate_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 角色信念/原则
        et_belief.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                tv_belief_num.setText(length + "/" + _multiMaxLen);
            }
        });

        // 点击区域显示输入法
        //角色说着风格喜好
        cv_talk.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_talk);
        });
        // 角色外化性格行为
        cv_behavior.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_behavior);
        });
        // 角色厌恶事物
        cv_hate.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_hate);
        });
        //角色信仰原则
        cv_belief.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_belief);
        });


    }
    /**
     * 为特定滑块设置触摸事件监听器，确保每个滑块都能独立响应点击和滑动
     *
     * @param sliderBg     滑块背景容器
     * @param sliderView   滑块主体
     * @param leftNumText  左侧数字显示
     * @param rightNumText 右侧数字显示
     * @param sliderType   滑块类型 (1=oc_introverted, 2=oc_feel, 3=oc_think)
     */
    private void setupSliderTouch(View sliderBg, CustomView sliderView, TextView leftNumText, TextView rightNumText, int sliderType) {
        // The listener sits on the background, so the touch x is measured across the full track
        // width.
        sliderBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 请求禁用父容器的触摸拦截，防止父容器拦截我们的触摸事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // 获取点击位置相对于滑块背景的X坐标
                        float touchX = event.getX();
                        float containerWidth = sliderBg.getWidth();

                        // The width is 0 before layout. Skipping the update then avoids dividing
                        // by zero, yet the event is still consumed.
                        if (containerWidth > 0) {
                            // 计算百分比 (0-1)
                            float percent = touchX / containerWidth;
                            // 限制在0-1之间
                            percent = Math.max(0, Math.min(1, percent));

                            // 调整左侧滑块的宽度
                            updateSliderWidth(sliderView, percent);

                            // 计算数字值 (0-100)
                            int leftValue = (int) ((1 - percent) * 100);
                            // Example: a touch at x=100 on a 400 px track gives percent 0.25, a
                            // bar width of 25%, leftValue (int)(0.75*100)=75 and rightValue 25.
                            // The two numbers always add up to 100 because rightValue is derived
                            // from the truncated leftValue.
                            int rightValue = 100 - leftValue;

                            // 更新数字显示
                            leftNumText.setText(String.valueOf(leftValue));
                            rightNumText.setText(String.valueOf(rightValue));
                            
                            // 更新 OCInfo 相应的字段
                            updateOCInfoData(sliderType, leftValue);
                        }
                        // Consuming ACTION_DOWN is needed for the view to keep receiving the MOVE
                        // and UP events of the same gesture.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 恢复父容器的触摸拦截
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                // Other actions, such as extra pointers, are not consumed.
                return false;
            }
        });
    }

    /**
     * 更新滑块宽度的帮助方法
     */
    private void updateSliderWidth(CustomView sliderView, float percent) {
        // With width 0 (match constraint), the bar's width becomes the given fraction of its
        // constrained span, so the bar shows the right-hand share. The cast requires the view's
        // parent to be a ConstraintLayout.
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params =
                (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) sliderView.getLayoutParams();
        params.width = 0;
        params.matchConstraintPercentWidth = percent;
        sliderView.setLayoutParams(params);
    }

    /**
     * 根据滑块类型更新 OCInfo 中相应的字段值
     * @param sliderType 滑块类型 (1=oc_introverted, 2=oc_feel, 3=oc_think)
     * @param leftValue  左侧百分比值 (0-100)
     */
    private void updateOCInfoData(int sliderType, int leftValue) {
        // Without an OCInfo the drag still moves the bar and the numbers, but the value is not
        // kept.
        if (ocInfo == null) {
            return;
        }
        
        // Only the left value is stored, since the right one is always 100 minus it; any other
        // slider type stores nothing.
        switch (sliderType) {
            case 1: // oc_introverted
                ocInfo.setOc_introverted(leftValue);
                break;
            case 2: // oc_feel
                ocInfo.setOc_feel(leftValue);
                break;
            case 3: // oc_think
                ocInfo.setOc_think(leftValue);
                break;
        }
    }

    /**
     * Copies the four texts and the tag list into ocInfo and always returns true. Before the first
     * fill it returns without touching ocInfo; after a fill, ocInfo cannot be null, because
     * updateData needs it.
     */
    public boolean fillData() {
        boolean isComplete = true;
        if (!_isFill) {
            return isComplete;
        }
        //角色说话爱好
        ocInfo.setOc_talk(et_talk.getText().toString());

        //角色外化性格
        ocInfo.setOc_behavior(et_behavior.getText().toString());

        //角色厌恶
        ocInfo.setOc_hate(et_hate.getText().toString());

        //角色信条
        ocInfo.setOc_belief(et_belief.getText().toString());

        //动态设置core，只取text文本
        String coreString = getCoresString();
        if (!TextUtils.isEmpty(coreString)) {
            ocInfo.setOc_core_traits(coreString);
        }

        // 性格比例已在 setupSliderTouch 中实时更新，无需额外处理
        return isComplete;
    }

    /**
     * 根据值设置滑块和数字显示（不保存到ocInfo，仅用于初始化显示）
     *
     * @param sliderView   滑块主体
     * @param leftNumText  左侧数字显示
     * @param rightNumText 右侧数字显示
     * @param value        左侧百分比值 (0-100)
     */
    private void setSliderValue(CustomView sliderView, TextView leftNumText, TextView rightNumText, int value) {
        // 确保值在0-100范围内
        int leftValue = Math.max(0, Math.min(100, value));
        // Mirrors the touch math: a value of 75 gives percent 0.75 and a bar width of 0.25, the
        // same width a touch at 25% of the track produces. Out-of-range values such as 130 are
        // shown as 100/0.
        int rightValue = 100 - leftValue;

        // 计算百分比 (0-1)
        float percent = leftValue / 100f;

        // 使用 ConstraintLayout 的 layout params 来调整宽度
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params =
                (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) sliderView.getLayoutParams();
        params.width = 0;
        params.matchConstraintPercentWidth = 1 - percent;
        sliderView.setLayoutParams(params);

        // 更新数字显示
        leftNumText.setText(String.valueOf(leftValue));
        rightNumText.setText(String.valueOf(rightValue));
    }

    @Override
    public boolean navigateToFieldWithError(String fieldName) {
        // Matching is by substring in the order below, so the first field name that fieldName
        // contains wins. A return of false means the field is not on this page or its card was not
        // found.
        if (TextUtils.isEmpty(fieldName)) {
            return false;
        }

        // 检查是否是性格分类部分的字段
        CustomView target = null;
        EditText editText = null;

        if (fieldName.contains("oc_talk")) {
            target = cv_talk;
            editText = et_talk;
        } else if (fieldName.contains("oc_behavior")) {
            target = cv_behavior;
            editText = et_behavior;
        } else if (fieldName.contains("oc_hate")) {
            target = cv_hate;
            editText = et_hate;
        } else if (fieldName.contains("oc_belief")) {
            target = cv_belief;
            editText = et_belief;
        } else if (fieldName.contains("oc_core_traits")) {
            // 技能标签区域
            target = rootView.findViewById(R.id.cv_flex_cores);
            if (target != null) {
                OCCreateActivity.scrollToView(target);
                OCCreateActivity.showErrorBorder(target);
                return true;
            }
            return false;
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
