package com.cydetro.bookreader.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments, each with its title for the tab strip. Pages get setUserVisibleHint as they
 * come and go, which the pages rely on.
 */
public class VPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public VPAdapter(FragmentManager manager, List<Fragment> fragments) {
        this(manager, fragments, null);
    }

    public VPAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        // In this mode every page reaches RESUMED and visibility is signalled only through
        // setUserVisibleHint.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a page not yet added. Later it reuses the fragment it
        // finds under that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every tab strip title is null.
        return titles == null ? null : titles.get(position);
    }
}
