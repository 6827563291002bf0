/*
 * Pager of ImageFragment pages, one per title added through addTitle. Pages 0 and 1 each get a
 * fixed remote XML address as their image source.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordelor.util.weatheri.ui.fragments.ImageFragment;

import java.util.ArrayList;

public class SatelliteAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles = new ArrayList<>();
    private Bundle args;

    public SatelliteAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        this.args = args;
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position);
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 1 keeps this empty source.
        String imgSrc = "";

        if (position == 0)
            imgSrc = "https://www.weatheri.co.kr/wtiapp/data/sat.xml";
        else if (position == 1)
            imgSrc = "https://www.weatheri.co.kr/wtiapp/data/rdr.xml";

        return ImageFragment.newInstance(position, imgSrc);
    }

}
