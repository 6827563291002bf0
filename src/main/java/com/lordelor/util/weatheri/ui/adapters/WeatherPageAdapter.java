/*
 * Pager of WeatherFragment pages, one per NowWeather in the display list, or a single placeholder
 * page when that list is empty. Live fragments are tracked by position in registeredFragments, so
 * updateFragments can push a new region and displayed flag into them and refresh them without
 * recreating them. setDisplayAreasList replaces the list, and because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page. currentRegion decides which page counts as
 * displayed.
 */
package com.lordelor.util.weatheri.ui.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordelor.util.weatheri.data.NowWeather;
import com.lordelor.util.weatheri.ui.fragments.WeatherFragment;

import java.util.ArrayList;
import java.util.List;

public class WeatherPageAdapter extends FragmentStatePagerAdapter {

    private Activity context;
    /**
     * Entries are added in instantiateItem and removed in destroyItem, so this holds only pages
     * that currently exist.
     */
    private SparseArray<WeatherFragment> registeredFragments = new SparseArray<>();
    private List<NowWeather> displayAreasList = new ArrayList<>();
    private String currentRegion;

    public WeatherPageAdapter(Activity context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // This is reached only if setDisplayAreasList was given null. That yields no pages.
        if (displayAreasList == null) {
            return 0;
        } else {
            // An empty list still yields one page, the placeholder.
            return displayAreasList.size() == 0 ? 1 : displayAreasList.size();
        }
    }

    @Override
    public WeatherFragment getItem(int position) {

        // With an empty list, getCount is 1, so position 0 reaches the placeholder branch. That
        // branch builds a fragment with a null region and the displayed flag set to true.
        return displayAreasList.size() > 0 ? WeatherFragment.newInstance(displayAreasList.get(position).getRegion(), checkFragmentBeingDisplayed(position), context) : WeatherFragment.newInstance(null, true, context);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and recreate every page instead of
        // keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }

    public WeatherFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // super can return a restored fragment without calling getItem. Registering here covers
        // both new and restored fragments.
        WeatherFragment fragment = (WeatherFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    public void setDisplayAreasList(List<NowWeather> displayAreaList) {
        this.displayAreasList = displayAreaList;
        notifyDataSetChanged();
    }

    public List<NowWeather> getDisplayAreasList() {
        return displayAreasList;
    }

    /**
     * This does not notify the pager. It takes effect at the next getItem or updateFragments.
     */
    public void setCurrentRegion(String currentRegion) {
        this.currentRegion = currentRegion;
    }

    public void updateFragments() {

        for (int index = 0; index < registeredFragments.size(); index++) {
            // registered fragments are keyed by page position, which need not be contiguous
            int i = registeredFragments.keyAt(index);
            if (registeredFragments.get(i) != null) {
                // Positions past the end of the list, such as the placeholder page, are refreshed
                // without new attributes.
                if (i < displayAreasList.size()) {
                    registeredFragments.get(i).setDataAttributes(displayAreasList.get(i).getRegion(), checkFragmentBeingDisplayed(i));
                }
                registeredFragments.get(i).refreshData();
            }
        }
    }

    /**
     * A page counts as displayed when the list has exactly one entry, when no current region is
     * set (null or empty), or when the page's region equals currentRegion. Example: three areas
     * with currentRegion matching page 2 make only page 2 true; with currentRegion null, all three
     * are true. The position must be within the list.
     */
    private boolean checkFragmentBeingDisplayed(int position) {
        boolean isDisplaying = false;

        if (displayAreasList.size() == 1) {
            isDisplaying = true;
        } else {
            if (currentRegion != null && !"".equals(currentRegion)) {
                if (displayAreasList.get(position).getRegion().equals(currentRegion)) {
                    isDisplaying = true;
                }
            } else {
                isDisplaying = true;
            }
        }
        return isDisplaying;
    }
}
