/*
 * Shows an explore screen with a three-title tab bar above a fragment container. initData fills
 * the tabs, selects the first and shows the recommend fragment. Selecting tab 0 again shows that
 * fragment; the other two tabs only update currentTabIndex and leave the container unchanged. The
 * recommend fragment is created once and reused for each replacement.
 */
package com.sylelix.drawing.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.fragment.ExploreRecommendFragment;

import java.util.ArrayList;

public class ExploreActivity extends RBBaseActivity {

    private FrameLayout flExploreContainer;
    private ImageView ivExploreBack;
    private ImageView ivExploreSearch;
    private CommonTabLayout ctlExploreTabs;

    /**
     * Index of the last tab selected through the tab listener.
     */
    private int currentTabIndex = 0;

    private ExploreRecommendFragment recommendFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_explore;
    }

    @Override
    public void initView() {
        flExploreContainer = findViewById(R.id.fl_explore_container);
        ivExploreBack = findViewById(R.id.iv_explore_back);
        ivExploreSearch = findViewById(R.id.iv_explore_search);
        ctlExploreTabs = findViewById(R.id.ctl_explore_tabs);
    }

    @Override
    public void initData() {
        // Initialize tabs
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        String[] tabTitles = new String[]{"为你推荐", "关注", "OC馆"};
        for (String title : tabTitles) {
            tabEntities.add(new TabEntity(title, 0, 0));
        }
        ctlExploreTabs.setTabData(tabEntities);
        // Selects the first tab before the fragment is shown, so the bar and the content match.
        ctlExploreTabs.setCurrentTab(0);
        
        // Show default fragment
        showRecommendFragment();
    }

    @Override
    public void setListener() {
        ivExploreBack.setOnClickListener(this);
        ivExploreSearch.setOnClickListener(this);
        
        ctlExploreTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTabIndex = position;
                onTabChanged(position);
            }

            @Override
            public void onTabReselect(int position) {
                // Do nothing
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has an action here; the search icon also reaches this listener.
        if (v.getId() == R.id.iv_explore_back) {
            finish();
        }
    }

    private void onTabChanged(int position) {
        if (position == 0) {
            showRecommendFragment();
        }
    }

    private void showRecommendFragment() {
        // Created lazily and kept, so returning to tab 0 puts the same instance back into the
        // container rather than a new one.
        if (recommendFragment == null) {
            recommendFragment = new ExploreRecommendFragment();
        }
        replaceFragment(recommendFragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_explore_container, fragment);
        // commitAllowingStateLoss lets the replace run even after the activity state is saved, at
        // the cost that the change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
