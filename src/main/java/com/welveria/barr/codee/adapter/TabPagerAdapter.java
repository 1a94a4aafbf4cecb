/*
 * Pages a list of PageFragment instances, one page per fragment in list order.
 */
package com.welveria.barr.codee.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welveria.barr.codee.fragment.PageFragment;

import java.util.ArrayList;

/**
 * Tab页适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<PageFragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<PageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        if (this.fragments==null){
            this.fragments=new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when a titles list exists with exactly one entry per fragment.
        // Otherwise the superclass's default title is returned.
        return titles==null||titles.size()!=fragments.size()?super.getPageTitle(position):titles.get(position);
    }
}
