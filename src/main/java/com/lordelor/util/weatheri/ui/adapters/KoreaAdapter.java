/*
 * Pager of KoreaFragment pages, one per title added through addTitle. The page count comes from
 * titles, not from items, so items must hold at least as many entries as titles added.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordelor.util.weatheri.data.WxClass;
import com.lordelor.util.weatheri.ui.fragments.KoreaFragment;

import java.util.ArrayList;

public class KoreaAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<WxClass> items;

    public KoreaAdapter(FragmentManager fm, ArrayList<WxClass> items) {
        super(fm);
        this.items = items;
    }


    public void addTitle(String title) {
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position){

        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }


    @Override
    public Fragment getItem(int position) {

        // Each page gets its index and the WxClass at the same index.
        return KoreaFragment.newInstance(position, items.get(position));
    }


}
