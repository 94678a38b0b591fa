/*
 * Shows one fragment at a time in a container, by position, and finds existing instances by the
 * provider's tag for that position. switchTo and replaceFragment remove every position's fragment
 * and add a new one, so the old instances and their state are dropped. The select methods hide the
 * other positions and show the existing target, adding it only if it is missing, so instances stay
 * alive. currentPosition starts at -1; setDefaultPosition, restoreState or any switch sets it, and
 * saveState and restoreState carry it across recreation. Tags must be unique per position.
 */
package d.t.a.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentSwitcher {


    private static final String KEY_CURRENT_POSITION ="extra_current_position";

    private FragmentManager fragmentManager;

    private FragmentProvider adapter;

    @IdRes
    private int containerId;

    /**
     * -1 means nothing has been chosen; getCurrentFragment then asks the provider for the tag of
     * -1.
     */
    private int currentPosition = -1;

    private int defaultPosition;

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentProvider adapter, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    /**
     * A new instance is always created; it is added when the caller's transaction commits.
     */
    private void addFragment(int position, FragmentTransaction transaction) {
        Fragment currentFragment = adapter.createFragment(position);
        String tag = adapter.getTag(position);
        transaction.add(containerId, currentFragment, tag);
    }

    /**
     * Positions with no fragment yet are skipped.
     */
    private void hideFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    private void removeFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    /**
     * Covers positions 0 to count-1, so a fragment at a position outside that range is not
     * removed.
     */
    private void removeAllInTransaction(FragmentTransaction transaction) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            removeFragment(i, transaction);
        }
    }

    private void showOrAddFragment(int position, FragmentTransaction transaction) {
        String tag = adapter.getTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            addFragment(position, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    public Fragment getCurrentFragment() {
        return findFragment(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment findFragment(int index) {
        String tag = adapter.getTag(index);
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * A bundle without the key falls back to defaultPosition; for example, default 2 gives 2. A
     * null bundle leaves the position unchanged. Call setDefaultPosition first for the fallback to
     * apply.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(
                    KEY_CURRENT_POSITION, defaultPosition);
        }
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_CURRENT_POSITION, currentPosition);
    }

    public void clearAll() {
        clearAllAndCommit(false);
    }

    /**
     * isSafe chooses commitAllowingStateLoss, which still works after onSaveInstanceState, whereas
     * plain commit throws IllegalStateException then.
     */
    public void clearAllAndCommit(boolean isSafe) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeAllInTransaction(transaction);
        if (isSafe) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void reloadCurrent() {
        // The current fragment is rebuilt as a new instance, discarding its state.
        switchTo(currentPosition);
    }

    public void switchTo(int position) {
        replaceFragment(position, false);
    }

    public void replaceFragment(int position, boolean isSafe) {
        // The position is recorded before commit. Removal and add share one transaction, so the
        // target is recreated even if it is already shown.
        currentPosition = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        removeAllInTransaction(transaction);
        addFragment(position, transaction);
        if (isSafe) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        // Only fills an unset position. After restoreState sets 1, setDefaultPosition(0) keeps 1
        // and only changes the fallback.
        if (currentPosition == -1) {
            this.currentPosition = defaultPosition;
        }
    }

    public void select(int position) {
        selectWithFlag(position, false);
    }

    public void selectWithFlag(int position, boolean shouldReattach) {
        selectInternal(position, shouldReattach, false);
    }

    /**
     * Hides every other position and shows the target, reusing an existing instance. With
     * shouldReattach the target is removed and re-added as a new instance in the same
     * transaction.
     */
    public void selectInternal(int position, boolean shouldReattach, boolean isSafe) {
        currentPosition = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                // Removing then adding in one transaction swaps in a new instance, while the other
                // positions stay hidden but alive.
                if (shouldReattach) {
                    removeFragment(position, transaction);
                    addFragment(position, transaction);
                } else {
                    showOrAddFragment(i, transaction);
                }
            } else {
                hideFragment(i, transaction);
            }
        }
        // Both branches commit allowing state loss, so this method does not throw after the state
        // has been saved.
        if (isSafe) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }
}
