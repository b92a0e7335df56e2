/*
 * Hosts a Spine animation inside a libGDX fragment and lets the user switch skins, animations,
 * playback speed and premultiplied alpha from buttons. initData builds the fragment from the
 * shared mConfig and swaps it into fl_spine_container. One second later it reads the fragment's
 * skin and animation names and fills the two flexbox rows with generated buttons. Skin buttons
 * change the skin and rebuild the animation row, and alpha buttons rebuild the whole fragment from
 * the mutated mConfig, carrying over the current animation and skin. Speed buttons act directly on
 * the live fragment.
 */
package com.sylelix.drawing.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.gdx.SpineConfig;
import com.sylelix.drawing.gdx.SpineFragment;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;

import java.util.List;

/**
 * Spine动画测试页面
 * 用于测试Spine动画加载和显示功能
 * 提供皮肤切换和动画控制功能
 */
public class SpineTestActivity extends RBBaseActivity implements AndroidFragmentApplication.Callbacks {

    private static final String TAG = "SpineTestActivity";

    private FrameLayout flSpineContainer;
    private FlexboxLayout flexboxSkins;
    private FlexboxLayout flexboxAnimations;
    private Button btnAlphaOff;
    private Button btnAlphaOn;
    private Button btnSpeedSlow;
    private Button btnSpeedNormal;
    private Button btnSpeedFast;

    /**
     * Replaced each time the alpha mode changes, so click handlers read this field at click time
     * instead of holding on to one instance.
     */
    private SpineFragment mSpineFragment;
    /**
     * One config object is shared by every fragment this screen creates. setPremultipliedAlpha
     * mutates it in place, so values written to it persist into later rebuilds. The first two
     * arguments name the atlas and skeleton JSON files.
     */
    private SpineConfig mConfig = new SpineConfig(
            "spine/SSR.atlas",
            "spine/SSR.json",
            "default",
            "box",
            true
    );
    /**
     * Stays null until a skin button is pressed; only then does a rebuild pass a skin on through
     * mConfig.
     */
    private String mCurrentSkin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_spine_test;
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "httpm initView");
        flSpineContainer = findViewById(R.id.fl_spine_container);
        flexboxSkins = findViewById(R.id.flexbox_skins);
        flexboxAnimations = findViewById(R.id.flexbox_animations);

        btnAlphaOff = findViewById(R.id.btn_alpha_off);
        btnAlphaOn = findViewById(R.id.btn_alpha_on);
        btnSpeedSlow = findViewById(R.id.btn_speed_slow);
        btnSpeedNormal = findViewById(R.id.btn_speed_normal);
        btnSpeedFast = findViewById(R.id.btn_speed_fast);
    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "httpm initData");
        initSpineAnimation();
    }

    @Override
    public void setListener() {
        LogUtil.d(TAG, "httpm setListener");
        findViewById(R.id.iv_back).setOnClickListener(this);

        btnAlphaOff.setOnClickListener(this);
        btnAlphaOn.setOnClickListener(this);
        btnSpeedSlow.setOnClickListener(this);
        btnSpeedNormal.setOnClickListener(this);
        btnSpeedFast.setOnClickListener(this);
    }

    /**
     * 初始化Spine动画
     */
    private void initSpineAnimation() {
        LogUtil.d(TAG, "httpm 初始化Spine动画");

        // Scale and speed are written before newInstance reads the config.
        mConfig.setScale(0.5f);
        mConfig.setSpeed(1.0f);

        mSpineFragment = SpineFragment.newInstance(mConfig);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_spine_container, mSpineFragment)
                .commit();

        // The transaction above is committed asynchronously, so the skin and animation lists are
        // read after a fixed one-second delay instead of right away, giving the fragment time to
        // set up before getSkinNames and getAnimationNames are called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSkinButtons();
                loadAnimationButtons();
            }
        }, 1000);

        LogUtil.d(TAG, "httpm Spine动画初始化完成");
    }

    /**
     * 加载皮肤按钮
     */
    private void loadSkinButtons() {
        if (mSpineFragment == null) {
            LogUtil.e(TAG, "httpm SpineFragment为null");
            return;
        }

        List<String> skins = mSpineFragment.getSkinNames();
        LogUtil.d(TAG, "httpm 皮肤列表: " + skins);

        // An empty list returns before removeAllViews, so any buttons from an earlier load stay on
        // screen.
        if (skins.isEmpty()) {
            LogUtil.e(TAG, "httpm 未找到皮肤");
            return;
        }

        // Clearing first keeps repeated loads, such as after an alpha rebuild, from duplicating
        // buttons.
        flexboxSkins.removeAllViews();

        // Builds one button per skin name, so three skins give three buttons. Each has 11sp text
        // in its original casing and a right and bottom margin of Utils.getPixelSize(8), so the
        // buttons wrap with gaps.
        for (String skinName : skins) {
            Button btn = new Button(this);
            btn.setText(skinName);
            btn.setTextSize(11);
            btn.setAllCaps(false);

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, Utils.getPixelSize(8), Utils.getPixelSize(8));
            btn.setLayoutParams(params);

            // The listener captures skinName from the loop, so each button switches to its own
            // skin.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSkinChanged(skinName);
                }
            });

            flexboxSkins.addView(btn);
        }

        LogUtil.d(TAG, "httpm 皮肤按钮加载完成，共" + skins.size() + "个");
    }

    /**
     * 加载动画按钮
     */
    private void loadAnimationButtons() {
        if (mSpineFragment == null) {
            LogUtil.e(TAG, "httpm SpineFragment为null");
            return;
        }

        List<String> animations = mSpineFragment.getAnimationNames();
        LogUtil.d(TAG, "httpm 动画列表: " + animations);

        if (animations.isEmpty()) {
            LogUtil.e(TAG, "httpm 未找到动画");
            return;
        }

        // Also cleared here, so a skin change replaces the old animation buttons instead of
        // appending to them.
        flexboxAnimations.removeAllViews();

        for (String animationName : animations) {
            Button btn = new Button(this);
            btn.setText(animationName);
            btn.setTextSize(11);
            btn.setAllCaps(false);

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, Utils.getPixelSize(8), Utils.getPixelSize(8));
            btn.setLayoutParams(params);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment field is read again on click, so after an alpha rebuild these
                    // buttons drive the new fragment.
                    if (mSpineFragment != null) {
                        mSpineFragment.playAnimation(animationName, true);
                        LogUtil.d(TAG, "httpm 播放动画: " + animationName);
                    }
                }
            });

            flexboxAnimations.addView(btn);
        }

        LogUtil.d(TAG, "httpm 动画按钮加载完成，共" + animations.size() + "个");
    }

    /**
     * 皮肤切换回调
     */
    private void onSkinChanged(String skinName) {
        if (mSpineFragment == null) return;

        LogUtil.d(TAG, "httpm 切换皮肤: " + skinName);

        // Remembered so setPremultipliedAlpha can reapply it when it rebuilds the fragment.
        mCurrentSkin = skinName;
        mSpineFragment.setSkin(skinName);

        // Only the animation row is rebuilt after a skin change; the skin buttons stay as they
        // are.
        loadAnimationButtons();
    }

    /**
     * 设置Premultiplied Alpha开关
     *
     * @param enabled true=开启PMA，false=关闭PMA
     */
    private void setPremultipliedAlpha(boolean enabled) {
        if (mSpineFragment == null) return;

        // Reads the animation on track 0 of the running fragment, so the rebuilt fragment starts
        // on what was showing. When there is no animation state or nothing is playing on that
        // track, it falls back to "box".
        String currentAnimation = mSpineFragment.getAnimationState() != null &&
                mSpineFragment.getAnimationState().getCurrent(0) != null
                ? mSpineFragment.getAnimationState().getCurrent(0).getAnimation().getName()
                : "box";

        mConfig.setDefaultAnimation(currentAnimation, true);
        // Scale and speed are reset to 0.5 and 1.0, so a speed chosen with the speed buttons is
        // not carried into the rebuilt fragment.
        mConfig.setScale(0.5f);
        mConfig.setSpeed(1.0f);
        mConfig.setPremultipliedAlpha(enabled);

        if (mCurrentSkin != null) {
            mConfig.setSkin(mCurrentSkin);
        }

        // The alpha mode reaches the fragment only through mConfig here, so a fresh fragment is
        // created and swapped in. The same one-second delayed button reload follows.
        mSpineFragment = SpineFragment.newInstance(mConfig);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_spine_container, mSpineFragment)
                .commit();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSkinButtons();
                loadAnimationButtons();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_alpha_off) {
            setPremultipliedAlpha(false);
            LogUtil.d(TAG, "httpm 切换到Normal Alpha模式");
        } else if (id == R.id.btn_alpha_on) {
            setPremultipliedAlpha(true);
            LogUtil.d(TAG, "httpm 切换到PMA模式");
        } else if (id == R.id.btn_speed_slow) {
            // Speed buttons act on the live fragment and leave mConfig untouched.
            if (mSpineFragment != null) {
                mSpineFragment.setSpeed(0.5f);
                LogUtil.d(TAG, "httpm 设置速度0.5x");
            }
        } else if (id == R.id.btn_speed_normal) {
            if (mSpineFragment != null) {
                mSpineFragment.setSpeed(1.0f);
                LogUtil.d(TAG, "httpm 设置速度1.0x");
            }
        } else if (id == R.id.btn_speed_fast) {
            if (mSpineFragment != null) {
                mSpineFragment.setSpeed(2.0f);
                LogUtil.d(TAG, "httpm 设置速度2.0x");
            }
        }
    }

    /**
     * Called through AndroidFragmentApplication.Callbacks when the libGDX side exits. Finishing
     * the activity takes the hosted fragment down with it.
     */
    @Override
    public void exit() {
        LogUtil.d(TAG, "httpm LibGDX exit called");
        finish();
    }
}
