/*
 * Collects a title, an image quality and up to five tags for a finished drawing, then submits it
 * through ProductMgr as a new drawing or as an update. The cover and data files and the drawing
 * stats come in through a Bundle. initData reads the files and catalog, picks the starting quality
 * and sets mPageState to 1, which lets checkSave and doSave proceed; for catalogs 0 and 1 it also
 * loads the tag library on a background thread and enables tag input only when that succeeds. Tags
 * are typed as '#'-separated text in a separate panel: onActionDone parses that text into _tags
 * and chip views, and toggleInput turns them back into colored text when the panel reopens. On
 * success doDestroy reports the product ID to the caller's callback, may post a once-per-day
 * follow-up dialog, and dismisses.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.TagSuggestionAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.common.TagInfo;
import com.sylelix.drawing.bean.common.TagIntro;
import com.sylelix.drawing.bean.common.TagListBean;
import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.TagLibraryManager;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 *创作上传页
 */
public class UploadDrawingDialog extends RBBaseDialog implements ConfigContract.View {
    //上传结果回调
    private RBConstants.ICallBack<UploadDrawingResult> mOnUpload;
    /**
     * Holds the inputs read by initData, checkSave and updateCatalog, and the tags entry written
     * by doSave, and is passed whole to ProductMgr. A null bundle makes initData return before
     * mPageState becomes 1, so saving stays blocked.
     */
    private Bundle mBundle;
    /**
     * Set only by the constructors and newInstance and never restored from saved state; onCreate
     * dismisses when it is null.
     */
    private RxAppCompatActivity mContext;
    private View ll_content;//内容
    private View ll_tags_up;//编辑标签
    /**
     * Starts at -1, so the first updateQuality call from initData never matches it and the cover
     * loads at least once; values 0 to 2 index resolutionTexts.
     */
    private int mQualityIdx = -1; // 当前图片质量索引
    private PopResolution popResolution;//清晰度弹窗
    private CustomView cv_reso_dropdown;//清晰度切换
    private TextView tv_reso_selected;//清晰度文字
    /**
     * Index order matches the switch in updateQuality: 0 maps to HIGH, 1 to ULTRA and 2 to
     * ORIGINAL.
     */
    private String[] resolutionTexts = {"高清(HD) - 加载快，效果好", "超清(UHD) - 细节更丰富", "原画 - 最佳画质"};

    private ImageView iv_cover;//展示图片
    private View cv_save;//保存按钮
    private EditText et_input;//作品命名
    private View ll_tpl;//模板栏
    private TextView tv_tpl;//模板名字
    private int page_count = 20;
    private ConfigPresenter configPres;
    private FlexboxLayout flex_hot_tags; // 热门标签布局
    private FlexboxLayout flex_selected_tags; // 已选中标签布局
    /**
     * Ordered selected tag strings, kept in step with the child views of flex_selected_tags by
     * addSelectedTag and its chip click handler. canAddMoreTags caps its size at MAX_TAG_COUNT,
     * and doSave joins it into the bundle's tags entry.
     */
    private ArrayList<String> _tags = new ArrayList<>();
    /**
     * Filled by initHotTags. spawnHotTags builds one view per index and onHotTagClick reads back
     * by that index, so the views must be rebuilt whenever this list changes.
     */
    private ArrayList<String> _hotTags = new ArrayList<>(); // 热门标签数据
    private TextView tv_save;
    private TextView tv_title;
    /**
     * Set in initData only when the image_path file exists; while it is null, updateQuality skips
     * loading the cover.
     */
    private File mImageFile;//截图文件
    /**
     * Set in initData only when the image_data_path file exists; passed together with mImageFile
     * to createDrawing or updateDrawing.
     */
    private File mImageDataFile;//data文件

    /*************作品标签相关****************/
    private String ocTag = "OC形象";
    private View tv_tag_tips;
    private View cv_tags_bottom, cl_tags_back, cv_tags_back, cv_tags_ok;
    private TextView tv_tags_bottom;
    private EditText et_tags_up;
    /**
     * Key in the business_data store holding the yyyy-MM-dd date on which the follow-up publish
     * dialog was last shown.
     */
    private static final String KEY_BAJI_PUBLISH_LAST_DATE = "baji_publish_last_date";

    // 标签库相关
    private boolean isTagLibraryInitialized = false;

    //标签建议相关
    private RecyclerView rv_tags_suggest;
    private TagSuggestionAdapter tagSuggestionAdapter;
    /**
     * Enforced through canAddMoreTags in onActionDone and onHotTagClick. appendTagToInput compares
     * countTagsInText against it with a strict greater-than.
     */
    private static final int MAX_TAG_COUNT = 5; // 最多只能添加5个标签

    // 页面状态：0未初始化，1初始化完成可提交
    private int mPageState = 0;
    /**
     * Read from the bundle's drawing_catalog in initData. Values 0 and 1 get the tag library and a
     * tags bundle entry; values 2 and 3 get one fixed display tag from updateCatalog.
     */
    private int mDrawingCatalog = 0; // 0广场 1活动 2OC 3自由上传
    /**
     * Selects the path in doSave and doDestroy: zero or less creates a new drawing, and a positive
     * value updates that product.
     */
    private int mProductIdInit = 0; // 初始作品ID，大于0时走更新
    /**
     * Filled from the create callback's result and reported by doDestroy when mProductIdInit is
     * not positive.
     */
    private int mProductId = 0; // 作品ID 用于回传

    /**
     * newInstance also builds through this constructor and then fills the fields directly. When
     * the system recreates the dialog through it, mContext stays null and onCreate dismisses.
     */
    public UploadDrawingDialog() {
    }

    /**
     * Stores the activity, bundle, initial product ID and result callback directly, with the same
     * effect as newInstance.
     */
    public UploadDrawingDialog(RxAppCompatActivity fragmentContext, Bundle bundle, int productId, RBConstants.ICallBack<UploadDrawingResult> onUpload) {
        mContext = fragmentContext;
        mBundle = bundle;
        mProductIdInit = productId;
        mOnUpload = onUpload;
    }

    /**
     * Assigns the same four fields on a fresh instance; nothing is put into fragment arguments, so
     * these values exist only in memory.
     */
    public static UploadDrawingDialog newInstance(RxAppCompatActivity fragmentContext, Bundle bundle, int productId, RBConstants.ICallBack<UploadDrawingResult> onUpload) {
        UploadDrawingDialog dialog = new UploadDrawingDialog();
        dialog.mContext = fragmentContext;
        dialog.mBundle = bundle;
        dialog.mProductIdInit = productId;
        dialog.mOnUpload = onUpload;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has no activity, bundle or callback because none are saved, so it
        // closes rather than run on with missing state.
        if (mContext == null) {
            //防止系统重建时无上下文
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resize mode shrinks the window when the keyboard opens, so the input fields stay
        // reachable above it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void initView() {
        // Looks up each view once from root; later methods such as setListener, initData and
        // toggleInput use most of these fields without null checks, so this must run first.
        ll_content = root.findViewById(R.id.ll_content);
        ll_tags_up = root.findViewById(R.id.ll_tags_up);

        et_input = root.findViewById(R.id.et_input);
        tv_tags_bottom = root.findViewById(R.id.tv_tags_bottom);
        et_tags_up = root.findViewById(R.id.et_tags_up);
        cv_reso_dropdown = root.findViewById(R.id.cv_reso_dropdown);
        tv_reso_selected = root.findViewById(R.id.tv_reso_selected);
        ll_tpl = root.findViewById(R.id.ll_tpl);
        tv_tpl = root.findViewById(R.id.tv_tpl);
        flex_hot_tags = root.findViewById(R.id.flex_hot_tags);
        flex_selected_tags = root.findViewById(R.id.flex_selected_tags);

        cv_save = root.findViewById(R.id.cv_save);
        iv_cover = root.findViewById(R.id.iv_cover);
        tv_title = root.findViewById(R.id.tv_title);
        tv_save = root.findViewById(R.id.tv_save);
        tv_tag_tips = root.findViewById(R.id.tv_tag_tips);
        cv_tags_bottom = root.findViewById(R.id.cv_tags_bottom);

        rv_tags_suggest = root.findViewById(R.id.rv_tags_suggest);
        cl_tags_back = root.findViewById(R.id.cl_tags_back);
        cv_tags_back = root.findViewById(R.id.cv_tags_back);
        cv_tags_ok = root.findViewById(R.id.cv_tags_ok);

        //==========================标签建议=====================================
        // 初始化标签建议列表
        tagSuggestionAdapter = new TagSuggestionAdapter();
        rv_tags_suggest.setLayoutManager(new LinearLayoutManager(mContext));
        rv_tags_suggest.setAdapter(tagSuggestionAdapter);

        // Tapping a suggestion replaces the word being typed with the chosen tag through
        // appendTagToInput and hides the list; empty tag strings are ignored.
        tagSuggestionAdapter.setOnTagClickListener(tagIntro -> {
            String tag = tagIntro.getTag();
            if (!TextUtils.isEmpty(tag)) {
                appendTagToInput(tag);
                rv_tags_suggest.setVisibility(View.GONE);
            }
        });

        et_tags_up.setOnEditorActionListener(editorActionListener);
        et_tags_up.addTextChangedListener(textChangedListener);

        //弹出分辨率选择框
        popResolution = new PopResolution(mContext, index -> {
            updateQuality(index);
        });

        // 设置弹窗状态监听
        popResolution.setPopupStateListener(new PopResolution.IPopupStateListener() {
            @Override
            public void onShow() {
                setDropdownSelected(true);
            }

            @Override
            public void onDismiss() {
                setDropdownSelected(false);
            }
        });
    }

    // Enter键事件监听
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's Done action confirms the tags, the same as the ok button; other
            // actions return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onActionDone();
                return true;
            }
            return false;
        }
    };

    // 输入变化监听
    TextWatcher textChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 不需要处理
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rebuilds the suggestion list on every edit from the text after the last space. For
            // '#cat #do' the last space is at index 4, substring gives ' #do', and stripping both
            // kinds of '#' and trimming leaves 'do'. For '#cat ' the space is the last character,
            // so the whole text is used and 'cat' is searched.
            String text = s.toString();
            String searchKeyword = "";

            // 找到最后一个空格的位置
            int lastSpaceIndex = text.lastIndexOf(' ');

            if (lastSpaceIndex >= 0 && lastSpaceIndex < text.length() - 1) {
                // 有空格且不在末尾，取空格后面的内容
                searchKeyword = text.substring(lastSpaceIndex);
            } else {
                // 没有空格或在末尾，取全部内容（去掉#）
                searchKeyword = text;
            }

            // 移除#号
            searchKeyword = searchKeyword.replace("#", "").replace("＃", "").trim();

            // When nothing is left to search, up to ten top library tags are suggested instead; a
            // null or empty result hides the list.
            if (TextUtils.isEmpty(searchKeyword)) {
                // 输入为空时，显示所有热门标签
                LogUtil.d("httpm onTextChanged: show hot tags");
                List<TagIntro> hotTags = TagLibraryManager.getInstance().getTopTags(10);
                if (hotTags != null && !hotTags.isEmpty()) {
                    tagSuggestionAdapter.setData(hotTags);
                    rv_tags_suggest.setVisibility(View.VISIBLE);
                } else {
                    rv_tags_suggest.setVisibility(View.GONE);
                }
            } else {
                // 有输入内容时，搜索并显示匹配的标签
                LogUtil.d("httpm onTextChanged: search " + searchKeyword);
                // Shows up to ten library matches, and hides the list when nothing matches.
                List<TagIntro> searchResults = TagLibraryManager.getInstance().search(searchKeyword, 10);
                if (searchResults != null && !searchResults.isEmpty()) {
                    tagSuggestionAdapter.setData(searchResults);
                    rv_tags_suggest.setVisibility(View.VISIBLE);
                } else {
                    rv_tags_suggest.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 不需要处理
        }
    };

    @Override
    public void setListener() {
        // All six click targets route through onClick.
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        cv_reso_dropdown.setOnClickListener(this);
        cv_save.setOnClickListener(this);
        cv_tags_back.setOnClickListener(this);
        cv_tags_ok.setOnClickListener(this);
        cv_tags_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap first passes Utils.canClick; when it returns false, the click is dropped before
        // the switch.
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cv_reso_dropdown://清晰度下拉弹窗
                if (popResolution != null) {
                    popResolution.showAsDropDown(cv_reso_dropdown, 0, 0);
                }
                break;
            case R.id.cv_save:
                checkSave();
                break;
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.cv_tags_back:
                // Leaves the panel without reparsing, so the typed text is discarded and _tags
                // keeps its previous content.
                toggleInput(true);
                break;
            case R.id.cv_tags_bottom:
                // Opens the tag panel, whose text toggleInput rebuilds from _tags.
                toggleInput(false);
                break;
            case R.id.cv_tags_ok:
                onActionDone();
                break;
        }
    }

    /**
     * Replaces the whole selection with what the panel text parses to. _tags and the chips are
     * cleared, then each '#'-separated piece is matched against the library. For '#black cat
     * cute', where 'black cat' is a library tag, 'black cat' is added in library style and 'cute'
     * is added after its own lookup. A piece with no prefix match at all becomes one tag per
     * space-separated word.
     */
    public void onActionDone() {
        String searchKeyword = et_tags_up.getText().toString().trim();

        // 替换全角#为半角#
        searchKeyword = searchKeyword.replace("＃", "#");

        // Clearing before parsing drops any tags removed from the text. The empty-selection hint
        // is shown again, and addSelectedTag hides it once a tag is added.
        _tags.clear();
        flex_selected_tags.removeAllViews();
        tv_tags_bottom.setVisibility(View.VISIBLE);

        // An empty panel simply closes and leaves the selection empty.
        if (TextUtils.isEmpty(searchKeyword)) {
            toggleInput(true);
            return;
        }

        // 按#拆分出候选标签
        String[] potentialTags = searchKeyword.split("#");

        boolean reachedLimit = false;

        for (String potentialTag : potentialTags) {
            String potentialTagCleansed = potentialTag.trim();
            // split('#') yields an empty first piece for text starting with '#', and blank pieces
            // between adjacent '#' signs; both are skipped.
            if (TextUtils.isEmpty(potentialTagCleansed)) {
                continue;
            }

            // 从开始位置匹配，找到能命中的最长标签
            String matchedTag = findLongestMatchFromStart(potentialTagCleansed);

            if (matchedTag == null) {
                // 没有匹配的标签，可能是分词标签（如"犬 猫"）
                // 按空格分词处理
                String[] words = potentialTagCleansed.split("\\s+");
                for (String word : words) {
                    String cleanedWord = word.trim();
                    if (!TextUtils.isEmpty(cleanedWord) && !_tags.contains(cleanedWord)) {
                        if (!canAddMoreTags()) {
                            reachedLimit = true;
                            break;
                        }
                        boolean wordInLibrary = TagLibraryManager.getInstance().isTagInLibrary(cleanedWord);
                        LogUtil.d("httpm tag (split): " + cleanedWord + ", isInLibrary: " + wordInLibrary);
                        addSelectedTag(cleanedWord, wordInLibrary);
                    }
                }
                if (reachedLimit) break;
            } else {
                // 有匹配的标签
                if (!_tags.contains(matchedTag)) {
                    if (!canAddMoreTags()) {
                        reachedLimit = true;
                        break;
                    }
                    LogUtil.d("httpm tag (matched): " + matchedTag + ", isInLibrary: true");
                    addSelectedTag(matchedTag, true);
                }

                // 处理匹配标签之后的剩余部分
                String remaining = potentialTagCleansed.replaceAll("\\s+", " ").substring(matchedTag.length()).trim();
                if (!TextUtils.isEmpty(remaining)) {
                    // 按空格分词处理剩余部分
                    String[] words = remaining.split("\\s+");
                    for (String word : words) {
                        String cleanedWord = word.trim();
                        if (!TextUtils.isEmpty(cleanedWord) && !_tags.contains(cleanedWord)) {
                            if (!canAddMoreTags()) {
                                reachedLimit = true;
                                break;
                            }
                            boolean wordInLibrary = TagLibraryManager.getInstance().isTagInLibrary(cleanedWord);
                            LogUtil.d("httpm tag (remaining): " + cleanedWord + ", isInLibrary: " + wordInLibrary);
                            addSelectedTag(cleanedWord, wordInLibrary);
                        }
                    }
                }
                if (reachedLimit) break;
            }
        }

        // A single toast after parsing when any tag was dropped because of the cap.
        if (reachedLimit) {
            CustomToast.showToast("最多只能添加" + MAX_TAG_COUNT + "个标签，超出的已忽略");
        }

        // Closes the panel whether or not any tags were dropped.
        toggleInput(true);
    }

    /**
     * true shows the main content and hides the panel, keyboard and suggestions. false does the
     * reverse and refills et_tags_up from _tags, so the user edits the current selection.
     */
    public void toggleInput(boolean _hide) {
        if (_hide) {
            //显示主体
            ll_content.setVisibility(View.VISIBLE);
            ll_tags_up.setVisibility(View.INVISIBLE);
            cv_save.setVisibility(View.VISIBLE);
            cl_tags_back.setVisibility(View.INVISIBLE);
            AppUtil.hideSoftInput(et_tags_up);
            rv_tags_suggest.setVisibility(View.GONE); // 隐藏建议列表
        } else {
            //隐藏主体
            ll_content.setVisibility(View.INVISIBLE);
            ll_tags_up.setVisibility(View.VISIBLE);
            cv_save.setVisibility(View.INVISIBLE);
            cl_tags_back.setVisibility(View.VISIBLE);

            // 使用SpannableStringBuilder来设置富文本格式
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

            // An empty selection starts the text with a gray '#', ready for the next word.
            if (_tags == null || _tags.isEmpty()) {
                // 如果为空，显示初始#号
                spannableBuilder.append("#");
                spannableBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_878787)),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 如果有已选择的标签，构建显示字符串（用空格分割）
                // 格式：#标签1 #标签2 #标签3
                for (int i = 0; i < _tags.size(); i++) {
                    String tag = _tags.get(i);
                    boolean isInLibrary = TagLibraryManager.getInstance().isTagInLibrary(tag);

                    // 添加#前缀
                    String displayText = "#" + tag;

                    // 记录标签在SpannableStringBuilder中的位置
                    int startPos = spannableBuilder.length();

                    // 添加标签文本
                    spannableBuilder.append(displayText);

                    int endPos = spannableBuilder.length();

                    // 设置不同颜色：命中蓝色，否则灰色
                    int color;
                    if (isInLibrary) {
                        color = ContextCompat.getColor(mContext, R.color.color_2589FF); // 蓝色
                    } else {
                        color = ContextCompat.getColor(mContext, R.color.color_878787); // 灰色
                    }
                    spannableBuilder.setSpan(new ForegroundColorSpan(color),
                            startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 如果不是最后一个标签，添加空格分隔
                    if (i < _tags.size() - 1) {
                        spannableBuilder.append(" ");
                    }
                }
                // 最后一个标签后面也添加空格
                spannableBuilder.append(" ");
            }

            et_tags_up.setText(spannableBuilder);
            // Moves the cursor to the end, then requests focus and the keyboard for the input.
            et_tags_up.setSelection(spannableBuilder.length());
            et_tags_up.requestFocus();
            AppUtil.showSoftInput(et_tags_up);
        }
    }

    /**
     * Validates before asking for confirmation. Nothing happens until initData has set mPageState
     * to 1; then a pure-sticker drawing, fewer than 50 strokes, under 60 seconds or an empty title
     * are each rejected with a toast. Missing bundle keys read as 0, so a bundle without
     * stroke_num fails the size check.
     */
    public void checkSave() {
        if (mPageState != 1) {
            return;
        }
        final int strokeNum = mBundle.getInt("stroke_num", 0);
        final int stickerNum = mBundle.getInt("sticker_num", 0);
        final int isPurelySticker = mBundle.getInt("is_purely_sticker", 0);
        final int drawingSecond = mBundle.getInt("drawing_second", 0);
        //1)涂鸦笔顺数量不少于50笔
        //2)创作时间不少于60秒
        //3)不能是纯贴纸
        LogUtil.d("httpm checkSave:" + strokeNum + " " + stickerNum + " " + isPurelySticker + " " + drawingSecond);
        if (isPurelySticker == 1) {
            CustomToast.showToast("不能是纯贴纸哦~");
            return;
        }
        // Either limit alone fails: 80 strokes in 45 seconds is rejected just like 30 strokes in
        // 120 seconds.
        if (strokeNum < 50 || drawingSecond < 60) {
            CustomToast.showToast("作品内容过于简单，请继续创作哦~");
            return;
        }

        String title = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            CustomToast.showToast("作品名称不能为空~");
            return;
        }

        //提交确认
        DialogManager.showWarmTipDialog("", "提交审核后将不能修改，确认提交么?", "", "", saveOkListener);
    }

    //回调
    RBConstants.ICallBack saveOkListener = new RBConstants.ICallBack<Boolean>() {
        @Override
        public void success(Boolean param) {
            doSave();
        }

        @Override
        public void fail(String message) {
        }
    };

    /**
     * Rechecks state and title because it runs later, from the confirmation dialog. It then writes
     * the tags entry for catalogs 0 and 1 and sends the bundle, title, generated file names and
     * both files to ProductMgr, creating when mProductIdInit is not positive and updating
     * otherwise.
     */
    public void doSave() {
        if (mPageState != 1) {
            return;
        }

        String title = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            CustomToast.showToast("作品名称不能为空");
            return;
        }

        // For catalogs 0 and 1 the tags entry is always rewritten, each tag prefixed with '#' and
        // no separators, so ['cat','dog'] becomes '#cat#dog'; an empty selection stores an empty
        // string. Other catalogs leave whatever tags entry the bundle already holds.
        if(mDrawingCatalog == 0 || mDrawingCatalog == 1){ // 广场 活动
            //标签组合
            if (_tags != null && !_tags.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < _tags.size(); i++) {
                    builder.append("#");
                    builder.append(_tags.get(i));
                }
                mBundle.putString("tags", builder.toString());
            }else{
                mBundle.putString("tags", "");
            }
            LogUtil.d("httpm tags:"+mBundle.getString("tags"));
        }


        // 设置提交到后端的参数
        int user_id = AccountManager.getInstance().getUserId();
        // Both upload names share the user ID and the millisecond time, so user 42 at time 12345
        // gives paint_42_12345.jpg and paint_42_12345.fly, pairing the cover with its data.
        long time_stamp = System.currentTimeMillis();
        String jpg_file = "paint_" + user_id + "_" + time_stamp + ".jpg";
        String fly_file = "paint_" + user_id + "_" + time_stamp + ".fly";

        LogUtil.d("httpms " + mBundle);
        if (mProductIdInit <= 0) { // 首次发布走创建
            // On success the returned product ID is kept for doDestroy. On failure a toast is
            // shown and the dialog stays open, so the user can submit again.
            ProductMgr.inst().createDrawing(mContext, mBundle, 2, title, jpg_file, fly_file,
                    mImageFile, mImageDataFile, //上传封面和data
                    new RBConstants.ICallBack<UploadDrawingResult>() {
                        @Override
                        public void success(UploadDrawingResult param) {
                            LogUtil.d("httpm 创建成功:" + param.getMessage());
                            mProductId = param.getProductId();
                            doDestroy();
                        }

                        @Override
                        public void fail(String message) {
                            LogUtil.d("httpm 创建失败:" + message);
                            CustomToast.showToast("操作失败");
                        }
                    }
            );
        } else { // 编辑态更新
            // Updates target mProductIdInit; doDestroy reports that ID rather than one from the
            // result.
            ProductMgr.inst().updateDrawing(mContext, mBundle, mProductIdInit, 2, title, jpg_file, fly_file,
                    mImageFile, mImageDataFile, //上传封面和data
                    new RBConstants.ICallBack<UploadDrawingResult>() {
                        @Override
                        public void success(UploadDrawingResult param) {
                            LogUtil.d("httpm updateDrawing success" + param);
                            doDestroy();
                        }

                        @Override
                        public void fail(String message) {
                            LogUtil.d("httpm 更新失败" + message);
                            CustomToast.showToast("操作失败");
                        }
                    }
            );
        }


    }

    /**
     * Reports to the caller before dismissing. The message differs between creation and update,
     * and the product ID comes from the create result or from the initial ID.
     */
    public void doDestroy()
    {
        if (mOnUpload != null) {
            UploadDrawingResult param = new UploadDrawingResult();
            // 发布时确保有ID
            if (mProductIdInit <= 0) {
                param.setProductId(mProductId);
                param.setMessage("创建成功");
            } else {
                param.setProductId(mProductIdInit);
                param.setMessage(mContext.getResources().getString(R.string.vip_submit_suc0));
            }
            mOnUpload.success(param);
        }

        // The follow-up dialog is posted with a delay and uses only the captured product ID, so it
        // runs after this dialog is dismissed.
        tryShowBajiPublishDialog();

        dismiss();
    }

    /**
     * 发布成功后尝试弹出投稿入口弹窗，每天仅弹一次
     */
    private void tryShowBajiPublishDialog() {
        // The date is saved only inside the delayed task, after the dialog is shown, so if that
        // task never runs the check passes again on the next publish the same day.
        if (!shouldShowBajiPublishDialog()) {
            return;
        }
        // Uses the same ID choice as doDestroy: the created ID for new drawings and the initial ID
        // for updates.
        final int productId = mProductIdInit <= 0 ? mProductId : mProductIdInit;
        MyApp.postDelayed(() -> {
            DialogManager.showBajiPublishEnterDialog(productId);
            saveBajiPublishShowDate();
        }, 500);
    }

    private boolean shouldShowBajiPublishDialog() {
        // Compares the stored and current dates as strings; any stored value other than today's
        // date, including none, lets the dialog show.
        String lastDate = DataStore.getString("business_data", KEY_BAJI_PUBLISH_LAST_DATE, "");
        String today = getTodayDate();
        LogUtil.d("httpm shouldShowBajiPublishDialog lastDate:" + lastDate + " today:" + today);
        return !today.equals(lastDate);
    }

    private void saveBajiPublishShowDate() {
        String today = getTodayDate();
        DataStore.putString("business_data", KEY_BAJI_PUBLISH_LAST_DATE, today);
        LogUtil.d("httpm saveBajiPublishShowDate:" + today);
    }

    private String getTodayDate() {
        // Formats the device's local date as yyyy-MM-dd, so the once-a-day rule follows the device
        // clock and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @Override
    public void initData() {
        // With no bundle the method returns before mPageState is set, which leaves saving
        // disabled.
        if (mBundle == null) {
            return;
        }
        String path = mBundle.getString("image_path", "");
        String dataPath = mBundle.getString("image_data_path", "");
        // 尝试判断文件是否存在
        File file = new File(path);
        // A missing cover file stops setup with a toast and leaves mPageState at 0, so nothing can
        // be saved. When ProductMgr.mIsTest is set, setup continues instead with mImageFile still
        // null.
        if (file.exists()) {
            LogUtil.d("httpm 截图文件存在: " + file.getAbsolutePath());
            mImageFile = file;
        } else {
            LogUtil.d("httpm 截图文件不存在: ");
            if (!ProductMgr.mIsTest) {
                CustomToast.showToast("文件不存在:imagePathFile");
                return;
            }
        }

        File dataFile = new File(dataPath);
        // The data file follows the same rule: outside test mode a missing file stops setup;
        // otherwise mImageDataFile stays null.
        if (dataFile.exists()) {
            LogUtil.d("httpm fly文件存在: " + dataFile.getAbsolutePath());
            mImageDataFile = dataFile;
        } else {
            LogUtil.d("httpm fly文件不存在: ");
            if (!ProductMgr.mIsTest) {
                CustomToast.showToast("文件不存在:imageDataFile");
                return;
            }
        }

        configPres = new ConfigPresenter(this);

        // 拿到上传作品的类型0广场,1活动,2OC,3自由上传
        mDrawingCatalog = mBundle.getInt("drawing_catalog", 0);
        // updateCatalog reads mBundle and sets titles and tags from the catalog, so it must follow
        // this assignment.
        updateCatalog(); // 赋值完类型后就可以开始更新界面了

        //每次弹框初始化画质
        int qualityIdx = 0;
        // VIP accounts start at index 2 (original) and others at 0 (HD); since mQualityIdx starts
        // at -1, either value triggers the first cover load.
        if (AccountManager.getInstance().isVip()) {
            qualityIdx = 2; // 会员->原画
        } else {
            qualityIdx = 0; // 普通->HD
        }
        updateQuality(qualityIdx);

        // From here checkSave and doSave are allowed. This happens before the library load
        // finishes, so a drawing can be saved while tag input is still disabled.
        mPageState = 1;

        // 初始标签输入为禁用状态，等标签库初始化完成后再启用
        setTagInputEnabled(false);

        // 广场和活动的标签才启用标签库初始化
        if (mDrawingCatalog == 0 || mDrawingCatalog == 1) {
            // 初始化标签库
            initializeTagLibrary();
        }
    }

    /**
     * 初始化标签库
     */
    private void initializeTagLibrary() {
        // 在子线程中初始化标签库
        new Thread(() -> {
            // Both callbacks post their UI work to the activity's UI thread, and skip it when
            // Utils.isActivityValid reports the activity is gone.
            TagLibraryManager.getInstance().initialize(mContext, new RBConstants.ICallBack<Boolean>() {
                @Override
                public void success(Boolean param) {
                    LogUtil.d("标签库初始化完成: " + param);
                    if (Utils.isActivityValid(mContext)) {
                        mContext.runOnUiThread(() -> {
                            // The flag must be set before initHotTags, which uses an empty list
                            // while it is false.
                            isTagLibraryInitialized = true;
                            // 启用标签输入
                            setTagInputEnabled(true);
                            // 标签库初始化成功后，初始化热门标签
                            initHotTags();
                        });
                    }
                }

                @Override
                public void fail(String message) {
                    LogUtil.e("标签库初始化失败: " + message);
                    if (Utils.isActivityValid(mContext)) {
                        mContext.runOnUiThread(() -> {
                            // On failure tags stay disabled; no retry is scheduled here.
                            CustomToast.showToast("标签功能加载失败，请重试");
                            // 保持禁用状态
                            setTagInputEnabled(false);
                        });
                    }
                }
            });
        }).start();
    }

    /**
     * 设置标签输入是否可用
     * @param enabled true为启用，false为禁用
     */
    private void setTagInputEnabled(boolean enabled) {
        // 底部标签区域
        cv_tags_bottom.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Hiding cv_tags_bottom is what keeps users out of the tag panel, because its click is the
        // only path to toggleInput(false).
        tv_tag_tips.setVisibility(enabled ? View.VISIBLE : View.GONE);


        // 上方标签输入区域的输入框
        if (et_tags_up != null) {
            et_tags_up.setEnabled(enabled);
        }
    }

    // 更新界面信息
    public void updateCatalog() {
        // The template row is shown only for catalog 1 and is otherwise INVISIBLE rather than
        // GONE, so it keeps its layout space. Catalogs 2 and 3 put one fixed tag into
        // flex_hot_tags without touching _tags, and doSave writes no tags entry for them; values
        // outside 0 to 3 leave the texts unchanged.
        ll_tpl.setVisibility(mDrawingCatalog == 1 ? View.VISIBLE : View.INVISIBLE);
        switch (mDrawingCatalog) {
            case 1: { // 活动
                tv_title.setText("上传广场");
                tv_save.setText("发布");
                int tpl_id = mBundle.getInt("tpl_id", 0);
                String tpl_name = mBundle.getString("tpl_name", "");
                tv_tpl.setText(tpl_name);
            }
            break;

            case 2: { // OC
                tv_title.setText("保存OC形象");
                spawnSingleTag(ocTag);
            }
            break;

            // Uses the bundle's ch_name as the single displayed tag; an empty name shows no tag,
            // because spawnSingleTag returns early.
            case 3: {
                tv_title.setText("上传活动");
                int ch_id = mBundle.getInt("ch_id", 0);
                String ch_name = mBundle.getString("ch_name", "");
                spawnSingleTag(ch_name);
                tv_save.setText("发布");
            }
            break;

            case 0: { // 广场
                tv_title.setText("上传广场");
                tv_save.setText("发布");
            }
            break;
        }
    }

    /**生成一个标签**/
    public void spawnSingleTag(String tag) {
        // Clears flex_hot_tags first, so only this tag is shown; the view gets no click listener
        // and is not added to _tags.
        if (TextUtils.isEmpty(tag)) return;
        flex_hot_tags.removeAllViews();

        View v = View.inflate(mContext, R.layout.item_drawing_tag, null);
        ((TextView) v.findViewById(R.id.tv_tag)).setText(tag);
        final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) getResources().getDimension(R.dimen.qb_px_12);
        layoutParams.setMargins(0, 0, margin, margin);
        flex_hot_tags.addView(v, layoutParams);
    }

    // 生成热门标签样式
    public void spawnHotTags() {
        // Rebuilds one clickable view per hot tag and passes the loop index into its handler. Each
        // view stays in style 0, since a click adds a separate chip to flex_selected_tags instead
        // of restyling the view.
        flex_hot_tags.removeAllViews();
        for (int index = 0; index < _hotTags.size(); index++) {
            final View v = View.inflate(mContext, R.layout.item_upload_hot_tag, null);
            ((TextView) v.findViewById(R.id.tv_tag)).setText(_hotTags.get(index));
            final int curTagIndex = index;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playViewScale(v);
                    onHotTagClick(curTagIndex);
                }
            });
            final FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int margin = Utils.getPixelSize(8);
            layoutParams.setMargins(0, 0, margin, margin);
            flex_hot_tags.addView(v, layoutParams);
            updateTagStyle(v, 0);
        }
    }

    //播放缩放效果
    public void playViewScale(View v) {
        // Shrinks the view to 95% over 50 ms, then restores it over 50 ms; withEndAction chains
        // the restore so it starts only after the shrink ends.
        v.animate()
                .scaleX(0.95f)
                .scaleY(0.95f)
                .setDuration(50)
                .withEndAction(() -> {
                    v.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(50)
                            .start();
                })
                .start();
    }

    /**
     * 更新标签样式
     *
     * @param v     选定View
     * @param style 0：热门标签 1:命中标签 2：常规标签
     */
    public void updateTagStyle(View v, int style) {
        // Both callers pass views inflated from item_upload_hot_tag, and all four child views are
        // used without null checks. Style 1 is blue with a delete icon on a tinted background, 2
        // is gray with a delete icon on light gray, and 0 is gray on white without the icon; other
        // values change nothing.
        final CustomView cv_tag = v.findViewById(R.id.cv_tag);
        final TextView tv_tag = v.findViewById(R.id.tv_tag);
        final TextView tv_jin = v.findViewById(R.id.tv_jin);
        final ImageView iv_delete = v.findViewById(R.id.iv_delete);

        final int gray = ContextCompat.getColor(mContext, R.color.color_878787);
        final int blue = ContextCompat.getColor(mContext, R.color.color_2589FF);
        switch (style) {
            case 1: {
                cv_tag.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_142589FF));
                iv_delete.setVisibility(View.VISIBLE);
                tv_tag.setTextColor(blue);
                tv_jin.setTextColor(blue);
            }
            break;

            case 2: {
                cv_tag.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F5F5F5));
                iv_delete.setVisibility(View.VISIBLE);
                tv_tag.setTextColor(gray);
                tv_jin.setTextColor(gray);
            }
            break;

            case 0: {
                cv_tag.setBackgroundColor(Color.WHITE);
                iv_delete.setVisibility(View.GONE);
                tv_tag.setTextColor(gray);
                tv_jin.setTextColor(gray);
            }
            break;
        }
    }

    // 热门标签点击
    public void onHotTagClick(int index) {
        // Guards the captured index in case _hotTags shrank after the views were built. Duplicates
        // and a full selection are rejected with separate toasts; otherwise the tag is added in
        // library style.
        if (index < 0 || index >= _hotTags.size()) {
            return;
        }

        String tag = _hotTags.get(index);

        if (_tags.contains(tag)) { // 该tag已存在
            CustomToast.showToast("该标签已存在");
            return;
        }

        // 处理新添加Tag
        if (!canAddMoreTags()) {
            showTagLimitToast();
            return;
        }
        addSelectedTag(tag, true);
    }

    // 添加已选中标签
    public void addSelectedTag(String tag, boolean isHot) {
        // Strips ASCII and full-width commas, so 'a,b' becomes 'ab', and adds nothing when the
        // result is empty. Duplicate and cap checks are left to the callers.
        if (TextUtils.isEmpty(tag)) return;
        // 过滤逗号
        String cleanTag = tag.replace(",", "").replace("，", "");
        if (TextUtils.isEmpty(cleanTag)) return;

        View v = getLayoutInflater().inflate(R.layout.item_upload_hot_tag, flex_selected_tags, false);
        ((TextView) v.findViewById(R.id.tv_tag)).setText(cleanTag);
        _tags.add(cleanTag);

        // Tapping a chip removes both its view and the first equal string in _tags, and shows the
        // empty-selection hint again when nothing is left.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flex_selected_tags.removeView(v);
                _tags.remove(cleanTag);
                if(_tags.size()==0){
                    tv_tags_bottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // 设置FlexboxLayout布局参数
        final FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int dp4 = Utils.getPixelSize(4); // 转换为像素
        lp.setMargins(dp4, dp4, dp4, dp4);

        flex_selected_tags.addView(v, lp);

        // 根据是否命中标签库设置样式
        updateTagStyle(v, isHot ? 1 : 2);

        // Any added tag hides the empty-selection hint.
        tv_tags_bottom.setVisibility(View.GONE);
    }

    // 获取已选中标签（转换为JSON字符串）
    public String getSelectedTagsString() {
        // Reads the chip texts from the views, not from _tags, in child order, and returns them as
        // a JSON array string such as ["cat","dog"].
        JSONArray arr = new JSONArray();
        for (int k = 0; k < flex_selected_tags.getChildCount(); k++) {
            View tagView = flex_selected_tags.getChildAt(k);
            TextView tvTag = tagView.findViewById(R.id.tv_tag);
            if (tvTag != null) {
                arr.put(tvTag.getText().toString());
            }
        }
        return arr.toString();
    }

    // 选择画质后就加载图片
    public void updateQuality(final int idx) {
        // Picking the current index again does not reload the cover. An index outside 0 to 2
        // leaves the label unchanged but still loads at HIGH through the default case.
        if (mQualityIdx == idx) {
            return;
        }
        mQualityIdx = idx;

        if (idx >= 0 && idx < resolutionTexts.length) {
            tv_reso_selected.setText(resolutionTexts[idx]);
        }
        GlideUtil.ImageQuality quality;
        switch (idx) {
            case 1:
                quality = GlideUtil.ImageQuality.ULTRA;
                break;
            case 2:
                quality = GlideUtil.ImageQuality.ORIGINAL;
                break;
            default: quality = GlideUtil.ImageQuality.HIGH;
            break;
        }
        // 加载图片
        if (mImageFile != null) {
            // Loads only when initData found the cover file.
            GlideUtil.loadImageWithQuality(mContext, mImageFile, iv_cover, quality, false);
        }
    }

    /**
     * 设置下拉框选中状态
     */
    private void setDropdownSelected(boolean selected) {
        // A blue stroke of Utils.getPixelSize(2) marks the open popup; width 0 removes it and
        // keeps the same color.
        if (cv_reso_dropdown == null) {
            return;
        }
        float strokeWidth = Utils.getPixelSize(2);
        if (selected) {
            cv_reso_dropdown.setStroke(strokeWidth, Color.parseColor("#2589FF"));
        } else {
            cv_reso_dropdown.setStroke(0f, Color.parseColor("#2589FF"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses and drops the popup together with the view, so it does not outlive the
        // dropdown it is anchored to.
        if (popResolution != null) {
            popResolution.dismiss();
            popResolution = null;
        }
    }

    @Override
    public void onError(String tag, Throwable error) {
    }

    @Override
    public void onGetTagList(TagListBean tagListBean) {
        if (TextUtils.equals("0", tagListBean.getRet_code() + "")) {
            List<TagInfo> tag_list = tagListBean.getTag_list();
            if (tag_list != null) {
                tag_list.size();
            }
        }
    }

    // 初始化热门标签（从标签库获取）
    public void initHotTags() {
        // 从本地标签库获取TOP标签
        List<TagIntro> topTags;
        // Copies up to ten top library tags, skipping empty names, into _hotTags and redraws them;
        // before the library is ready this clears the hot tag area.
        if (isTagLibraryInitialized) {
            topTags = TagLibraryManager.getInstance().getTopTags(10);
        } else {
            // 标签库未初始化时使用空列表
            topTags = new ArrayList<>();
        }

        _hotTags.clear();
        for (TagIntro tagIntro : topTags) {
            String tag = tagIntro.getTag();
            if (!TextUtils.isEmpty(tag)) {
                _hotTags.add(tag);
            }
        }

        spawnHotTags();
    }

    /**
     * 判断是否可以继续添加标签
     * @return true表示可以继续添加，false表示已达上限
     */
    private boolean canAddMoreTags() {
        // Returns true while fewer than MAX_TAG_COUNT tags are selected, so with 5 already chosen
        // it returns false.
        return _tags.size() < MAX_TAG_COUNT;
    }

    /**
     * 显示标签数量限制提示
     */
    private void showTagLimitToast() {
        CustomToast.showToast("最多只能添加" + MAX_TAG_COUNT + "个标签");
    }

    /**
     * 从字符串开始位置向后匹配，找到能命中的最长标签
     * @param text 需要匹配的字符串
     * @return 最长匹配标签，如果没有匹配则返回null
     */
    private String findLongestMatchFromStart(String text) {
        // Tries prefixes of the space-split words from longest to shortest and returns the first
        // one the library knows, rejoined with single spaces. For 'black cat cute' it checks
        // 'black cat cute', then 'black cat', then 'black', so n words cost at most n lookups. A
        // known tag that does not start the text is not found here.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        String[] words = text.split("\\s+"); // 按空格分词

        // 从最长的组合开始尝试（包含所有词）
        for (int len = words.length; len >= 1; len--) {
            StringBuilder candidateBuilder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    candidateBuilder.append(" ");
                }
                candidateBuilder.append(words[i]);
            }
            String candidate = candidateBuilder.toString();

            // 检查是否在标签库中
            if (TagLibraryManager.getInstance().isTagInLibrary(candidate)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * 将选中的标签替换输入框中正在输入的最后一段
     * @param tag 标签
     */
    private void appendTagToInput(String tag) {
        // Edits the Editable in place when it is a SpannableStringBuilder, so existing colors are
        // kept. It first refuses when countTagsInText finds more than MAX_TAG_COUNT tags in the
        // text.
        Editable editable = et_tags_up.getText();
        SpannableStringBuilder builder;
        if (editable instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) editable;
        } else {
            builder = new SpannableStringBuilder(editable);
        }

        String currentText = builder.toString();
        // 检查当前标签数量
        int currentTagCount = countTagsInText(currentText);
        if (currentTagCount > MAX_TAG_COUNT) {
            showTagLimitToast();
            return;
        }

        // 删除最后一个空格之后的内容，没有空格则清空
        int lastSpaceIndex = currentText.lastIndexOf(' ');
        if (lastSpaceIndex >= 0) {
            builder.delete(lastSpaceIndex + 1, builder.length());
        } else {
            builder.clear();
        }

        String newTagText = "#" + tag;
        // The blue span covers only the new '#tag', not the trailing space, and its exclusive
        // bounds keep it from spreading over text typed later.
        int start = builder.length();
        builder.append(newTagText);
        int end = builder.length();

        // 设置新插入标签的颜色
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_2589FF)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");

        et_tags_up.setText(builder);
        et_tags_up.setSelection(builder.length());
    }

    /**
     * 统计文本中的标签数量
     * @param text 输入文本
     * @return 标签数量
     */
    private int countTagsInText(String text) {
        // Follows the same parsing as onActionDone but without the duplicate check or the cap, so
        // repeated words count each time. For '#black cat cute', with 'black cat' known, the count
        // is 2.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // 替换全角#为半角#
        text = text.replace("＃", "#");

        // 分割标签（以#为分隔符）
        String[] potentialTags = text.split("#");

        int count = 0;
        for (String potentialTag : potentialTags) {
            String potentialTagCleansed = potentialTag.trim();
            if (TextUtils.isEmpty(potentialTagCleansed)) {
                continue;
            }

            // 从开始位置匹配，找到能命中的最长标签
            String matchedTag = findLongestMatchFromStart(potentialTagCleansed);

            if (matchedTag == null) {
                // 没有匹配的标签，可能是分词标签（如"犬 猫"）
                // 按空格分词处理
                String[] words = potentialTagCleansed.split("\\s+");
                for (String word : words) {
                    String cleanedWord = word.trim();
                    if (!TextUtils.isEmpty(cleanedWord)) {
                        count++;
                    }
                }
            } else {
                // 有匹配的标签
                count++;

                // 处理匹配标签之后的剩余部分
                String remaining = potentialTagCleansed.replaceAll("\\s+", " ").substring(matchedTag.length()).trim();
                if (!TextUtils.isEmpty(remaining)) {
                    // 按空格分词处理剩余部分
                    String[] words = remaining.split("\\s+");
                    for (String word : words) {
                        String cleanedWord = word.trim();
                        if (!TextUtils.isEmpty(cleanedWord)) {
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upload_drawing;
    }
}
