package com.selvenor.petalarm.ui.breed.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, in order. A state adapter, so a new adapter set on the pager
 * replaces the old pages instead of reusing them.
 */
public class ViewPagerDogAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public ViewPagerDogAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
