/*
 * Serves three live-match pages to a ViewPager in fixed order: events, players, then data. As a
 * FragmentStatePagerAdapter it may destroy off-screen pages and keep only their saved state,
 * calling getItem again for new instances.
 */
package com.obmero.personalstats.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obmero.personalstats.fragments.LiveMatchDataFragment;
import com.obmero.personalstats.fragments.LiveMatchEventsFragment;
import com.obmero.personalstats.fragments.LiveMatchPlayersFragment;

public class LiveMatchPagerAdapter extends FragmentStatePagerAdapter {

    public LiveMatchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment myFragment = null;
        switch (position) {
            // Positions outside 0 to 2 fall through and return null; getCount keeps the pager
            // within that range.
            case 0:
                myFragment = LiveMatchEventsFragment.newInstance("2", "Page # 1");
                break;
            case 1:
                myFragment = LiveMatchPlayersFragment.newInstance("2", "Page # 1");
                break;
            case 2:
                myFragment = LiveMatchDataFragment.newInstance("1", "Page # 1");
                break;
        }
        return myFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page reads "Page 0".
        return "Page " + position;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
