// Stand-in for the Fragmentation library (not served by any registry): only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * An androidx Fragment that tracks when it is really visible to the user: resumed, not hidden,
 * visible to the user in a pager, and inside a parent fragment that is itself visible. The first
 * time it becomes visible after its view was created, onLazyInitView runs; every time it becomes
 * visible, onSupportVisible runs.
 */
public class SupportFragment extends Fragment {
    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private Bundle mSavedInstanceState;

    /** Runs once per created view, the first time the fragment becomes visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Runs each time the fragment becomes visible to the user. */
    public void onSupportVisible() {
    }

    /**
     * The back key reaches here while this fragment is visible. Return true to consume it;
     * otherwise it goes on to the parent fragment and then the activity.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (!mIsSupportVisible && isFragmentVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsSupportVisible && isFragmentVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            // onResume dispatches once the fragment is resumed again.
            return;
        }
        if (hidden && mIsSupportVisible) {
            dispatchSupportVisible(false);
        } else if (!hidden && !mIsSupportVisible && isFragmentVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (!isVisibleToUser && mIsSupportVisible) {
            dispatchSupportVisible(false);
        } else if (isVisibleToUser && !mIsSupportVisible && isFragmentVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own lazy initialisation.
        mIsFirstVisible = true;
        mIsSupportVisible = false;
    }

    private boolean isFragmentVisible() {
        Fragment f = this;
        while (f != null) {
            if (f.isHidden() || !f.getUserVisibleHint()) {
                return false;
            }
            f = f.getParentFragment();
        }
        return getView() != null;
    }

    private void dispatchSupportVisible(boolean visible) {
        mIsSupportVisible = visible;
        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        }
        // Child fragments follow their parent's visibility.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    SupportFragment c = (SupportFragment) child;
                    if (!visible && c.mIsSupportVisible) {
                        c.dispatchSupportVisible(false);
                    } else if (visible && !c.mIsSupportVisible && c.isResumed() && c.isFragmentVisible()) {
                        c.dispatchSupportVisible(true);
                    }
                }
            }
        }
    }
}
