package d.t.a.fragment;

import androidx.fragment.app.Fragment;

/**
 * Tags must be unique per position and stable, because FragmentSwitcher looks fragments up by tag.
 */
public interface FragmentProvider {
    String getTag(int position);

    Fragment createFragment(int position);

    int getCount();
}
