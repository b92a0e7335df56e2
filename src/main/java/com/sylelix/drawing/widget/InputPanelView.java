package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.EmojiUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Comment input panel built in code: a row of emojis (recently used first) above an emoji-aware
 * edit field and a send button. Tapping an emoji inserts its tag ("[开心]") as an image at the
 * cursor. Closing the keyboard reports onQuit once it had been open.
 */
public class InputPanelView extends FrameLayout {

    public interface Listener {
        void onSend(String content);

        void afterTextChanged(Editable s);
    }

    public interface QuitListener {
        void onQuit();
    }

    private static final String SP_NAME = "share_data";
    private static final String KEY_RECENT_EMOJIS = "recent_emojis";
    private static final int MAX_RECENT = 8;

    private final LinearLayout inputPanel;
    private final EmojiEditText editText;
    private final TextView tvSend;
    private final List<String> recentEmojis = new ArrayList<>();
    private final float density;

    private Listener listener;
    private QuitListener quitListener;
    private boolean keyboardShown = false;

    public InputPanelView(Context context) {
        this(context, null);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        int pad = dp(12);
        loadRecentEmojis();

        inputPanel = new LinearLayout(context);
        inputPanel.setOrientation(LinearLayout.VERTICAL);
        inputPanel.setBackgroundColor(Color.WHITE);
        inputPanel.setPadding(pad, dp(8), pad, dp(8));
        inputPanel.setClickable(true);

        HorizontalScrollView emojiScroll = new HorizontalScrollView(context);
        emojiScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout emojiRow = new LinearLayout(context);
        emojiRow.setOrientation(LinearLayout.HORIZONTAL);
        for (String tag : emojiOrder()) {
            Integer resId = EmojiUtil.getEmojiResId(tag);
            if (resId == null) continue;
            ImageView iv = new ImageView(context);
            iv.setImageResource(resId);
            iv.setPadding(dp(4), dp(4), dp(4), dp(4));
            iv.setContentDescription(tag);
            iv.setOnClickListener(v -> insertEmoji(tag));
            emojiRow.addView(iv, new LinearLayout.LayoutParams(dp(36), dp(36)));
        }
        emojiScroll.addView(emojiRow);
        inputPanel.addView(emojiScroll);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        float corner = dp(18);

        editText = new EmojiEditText(context);
        editText.setHint("说点什么吧~");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(Color.parseColor("#101010"));
        editText.setHintTextColor(Color.parseColor("#8B8B8B"));
        editText.setMaxLines(4);
        editText.setMinHeight(dp(36));
        editText.setPadding(pad, dp(6), pad, dp(6));
        editText.setBackground(new GradientDrawableBuilder().setFillColor("#F2F2F2")
                .setCornerRadius(corner, corner, corner, corner).build());
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        tvSend = new TextView(context);
        tvSend.setText("发送");
        tvSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSend.setTextColor(Color.WHITE);
        tvSend.setGravity(Gravity.CENTER);
        tvSend.setPadding(dp(16), 0, dp(16), 0);
        tvSend.setBackground(new GradientDrawableBuilder().setFillColor("#FFFD9552")
                .setCornerRadius(corner, corner, corner, corner).build());
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(36));
        sendParams.leftMargin = dp(10);
        inputRow.addView(tvSend, sendParams);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(6);
        inputPanel.addView(inputRow, rowParams);

        addView(inputPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        updateSendState();
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSendState();
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        tvSend.setOnClickListener(v -> {
            String content = editText.getText() == null ? "" : editText.getText().toString().trim();
            if (listener != null) {
                listener.onSend(content);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setQuitListener(QuitListener quitListener) {
        this.quitListener = quitListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public View getInputPanel() {
        return inputPanel;
    }

    /**
     * Focuses the field and opens the keyboard.
     */
    public void show() {
        setVisibility(VISIBLE);
        AppUtil.showSoftInput(editText);
    }

    /**
     * Closes the keyboard without reporting a quit.
     */
    public void hide() {
        keyboardShown = false;
        AppUtil.hideSoftInput(editText);
    }

    /**
     * Slides the panel up from fromY px below its place over duration ms.
     */
    public void animateSlideIn(int fromY, int duration) {
        inputPanel.setTranslationY(fromY);
        inputPanel.animate().translationY(0).setDuration(duration).start();
    }

    /**
     * Keeps the panel above the keyboard by padding root's bottom with the keyboard (or navigation
     * bar) height, and reports onQuit when an open keyboard is closed.
     */
    public void setupKeyboardInsets(View root) {
        root.setOnApplyWindowInsetsListener((v, insets) -> {
            int bottom;
            boolean imeVisible;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bottom = insets.getInsets(WindowInsets.Type.ime() | WindowInsets.Type.navigationBars()).bottom;
                imeVisible = insets.isVisible(WindowInsets.Type.ime());
            } else {
                bottom = insets.getSystemWindowInsetBottom();
                imeVisible = bottom > v.getHeight() / 5;
            }
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
            if (imeVisible) {
                keyboardShown = true;
            } else if (keyboardShown) {
                keyboardShown = false;
                if (quitListener != null) {
                    quitListener.onQuit();
                }
            }
            return insets;
        });
        root.requestApplyInsets();
    }

    /**
     * Stores the recently used emojis for the next panel.
     */
    public void saveRecentEmojis() {
        getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECENT_EMOJIS, TextUtils.join(",", recentEmojis)).apply();
    }

    private void loadRecentEmojis() {
        SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String saved = sp.getString(KEY_RECENT_EMOJIS, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String tag : saved.split(",")) {
                if (EmojiUtil.getEmojiResId(tag) != null && !recentEmojis.contains(tag)) {
                    recentEmojis.add(tag);
                }
            }
        }
    }

    private List<String> emojiOrder() {
        List<String> order = new ArrayList<>(recentEmojis);
        List<String> all = EmojiUtil.getAllEmojiTags();
        String[] sorted = all.toArray(new String[0]);
        Arrays.sort(sorted);
        for (String tag : sorted) {
            if (!order.contains(tag)) order.add(tag);
        }
        return order;
    }

    private void insertEmoji(String tag) {
        Editable text = editText.getText();
        if (text == null) return;
        int size = (int) (editText.getTextSize() * 1.3f);
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        text.replace(Math.min(start, end), Math.max(start, end), EmojiUtil.parseEmoji(getContext(), tag, size));
        recentEmojis.remove(tag);
        recentEmojis.add(0, tag);
        while (recentEmojis.size() > MAX_RECENT) {
            recentEmojis.remove(recentEmojis.size() - 1);
        }
    }

    private void updateSendState() {
        boolean hasText = editText.getText() != null && editText.getText().toString().trim().length() > 0;
        tvSend.setAlpha(hasText ? 1f : 0.5f);
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }
}
