package com.sylelix.drawing.fragment;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylelix.drawing.R;

/**
 * Swaps tagged fragments inside one container. The fragment navigated to or shown last stays the
 * current one, also while it is hidden. Every change is applied at once.
 */
public class FragmentNavigator {

    private final FragmentManager fragmentManager;
    @IdRes
    private final int containerId;
    private Fragment currentFragment;

    public FragmentNavigator(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Hides the current fragment and adds this one under tag, sliding it in.
     */
    public void navigateTo(Fragment fragment, String tag) {
        navigate(fragment, tag, true);
    }

    public void navigateToWithoutAnimation(Fragment fragment, String tag) {
        navigate(fragment, tag, false);
    }

    private void navigate(Fragment fragment, String tag, boolean animate) {
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (animate) {
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (currentFragment != null && currentFragment != fragment && currentFragment.isAdded()) {
            ft.hide(currentFragment);
        }
        if (existing == null) {
            ft.add(containerId, fragment, tag);
        } else {
            fragment = existing;
            ft.show(existing);
        }
        ft.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Shows the fragment with this tag, hiding the current one if it is another.
     */
    public void showFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null && currentFragment != fragment && currentFragment.isAdded()) {
            ft.hide(currentFragment);
        }
        ft.show(fragment);
        ft.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Hides the fragment with this tag; it stays current if it was.
     */
    public void hideFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null || fragment.isHidden()) {
            return;
        }
        fragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
    }

    public boolean isFragmentExists(String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
