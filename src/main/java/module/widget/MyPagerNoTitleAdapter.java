/*
 * Serves fragments from a list by position and uses the list's size as the page count. The list is
 * kept by reference, so the pager sees later changes to it only after it is notified.
 */
package module.widget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments without titles.
 */
public class MyPagerNoTitleAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public MyPagerNoTitleAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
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
