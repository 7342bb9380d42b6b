/*
 * Supplies a view pager with fragments taken by position from a list the caller passes in, and
 * reports zero pages when that list is null.
 */
package com.sylelio.testspeed.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class CustomFragmentAdapter extends FragmentStatePagerAdapter{
    private List<Fragment> fragmentList;

    public CustomFragmentAdapter(FragmentManager fm,List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList=fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie between zero and size minus one, because the list's get throws for
        // any other index.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is not called for it.
        if (fragmentList==null) return 0;
        return fragmentList.size();
    }
}
