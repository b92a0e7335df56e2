/*
 * Shows a list of image paths or URLs, passed in through an Intent, as a swipeable pager opened at
 * a chosen index. The static launchers put the list and display flags into the Intent, skip the
 * launch when the list is null or empty, and reset a start index past the end to 0. initView reads
 * the flags, then initData copies the list into imagePath, attaches a PhotoPagerAdapter and moves
 * to the start page. Tapping a page closes the screen.
 */
package com.sylelix.drawing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.PhotoPagerAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class RBPhotoPreviewActivity extends RBBaseActivity {

    /**
     * Holds the entries as Object because PhotoPagerAdapter takes a list of objects; it stays
     * empty when no list was passed.
     */
    private List<Object> imagePath = new ArrayList<>();
    private List<String> mImageList;
    private ViewPager mViewPager;
    private PhotoPagerAdapter mAdapter;
    private int mCurrentPosition;
    private RelativeLayout rootView;
    private static final int PHONE = 22;
    private static final int ALBUM = 23;
    private boolean centerInfo = false;

    private boolean isShowTitle;


    /**
     * @param context         上下文
     * @param listString      存放的path的list
     * @param currentpos      当选的位置
     * @param isShowTitle     是否显示标题
     * @param isShowDeleteIcon 是否显示删除按钮（顶部）
     */
    public static void openImagePreviewActivity_Str(Activity context, ArrayList<String> listString, int currentpos, boolean isShowDeleteIcon, boolean isShowTitle, boolean centerInfo) {
        Intent intent = new Intent(context, RBPhotoPreviewActivity.class);
        intent.putStringArrayListExtra("imageUrl_List", listString);
        intent.putExtra("isShowDeleteIcon", isShowDeleteIcon);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("centerInfo", centerInfo);
        if (listString == null || listString.size() <= 0)
            return;

        if (currentpos >= listString.size())
            currentpos = 0;
        intent.putExtra("currentpos", currentpos);
        context.startActivity(intent);
    }


    /**
     * Same as the six-argument launcher, but without centerInfo, so the screen reads it as false.
     */
    public static void openImagePreviewActivity_Str(Activity context, ArrayList<String> listString, int currentpos, boolean isShowDeleteIcon, boolean isShowTitle) {
        Intent intent = new Intent(context, RBPhotoPreviewActivity.class);
        intent.putStringArrayListExtra("imageUrl_List", listString);
        intent.putExtra("isShowDeleteIcon", isShowDeleteIcon);
        intent.putExtra("isShowTitle", isShowTitle);
        if (listString == null || listString.size() <= 0)
            return;

        if (currentpos >= listString.size())
            currentpos = 0;
        intent.putExtra("currentpos", currentpos);
        context.startActivity(intent);
    }

    /**
     * @param context         上下文
     * @param listString      存放的path的list
     * @param currentpos      当选的位置
     * @param isShowDeleteIcon 是否显示删除按钮（顶部）
     */
    public static void openImagePreviewActivity_Str(Activity context, ArrayList<String> listString, int currentpos, boolean isShowDeleteIcon) {
        Intent intent = new Intent(context, RBPhotoPreviewActivity.class);
        intent.putStringArrayListExtra("imageUrl_List", listString);
        intent.putExtra("isShowDeleteIcon", isShowDeleteIcon);
        if (listString == null || listString.size() <= 0)
            return;

        if (currentpos >= listString.size())
            currentpos = 0;
        intent.putExtra("currentpos", currentpos);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.photo_preview_viewpager);
        rootView = (RelativeLayout) findViewById(R.id.photo_preview_root_layout);

        boolean isShowDeleteIcon = getIntent().getBooleanExtra("isShowDeleteIcon", false);
        // Titles are shown by default when the launcher did not set the flag.
        isShowTitle = getIntent().getBooleanExtra("isShowTitle", true);
        centerInfo=getIntent().getBooleanExtra("centerInfo",false);
    }

    @Override
    public void initData() {

        mImageList = getIntent().getStringArrayListExtra("imageUrl_List");
        if (mImageList != null && mImageList.size() > 0)
            imagePath.addAll(mImageList);

        // Defaults to the first page when no index was passed; the launchers have already reset
        // any index past the end.
        int currentPostion = getIntent().getIntExtra("currentpos", 0);
        mAdapter = new PhotoPagerAdapter(imagePath, RBPhotoPreviewActivity.this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentPostion);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A single tap on any page finishes the activity, while a long press does nothing.
        mAdapter.setLongClickListener(new PhotoPagerAdapter.OnLongClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                finish();
            }

            @Override
            public void onitemLongClickListener(View view, int position) {

            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.rb_activity_photo_preview;
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
    }

}
