/*
 * Backs a ViewPager with fragments added in order through addFragment, which stores each
 * fragment's tab icon at the same index in a parallel list. getTabView and getSelectedTabView
 * inflate the customtab layout showing that icon. The selected form also tints it with the colour
 * at the same position in R.array.TabIConsColor.
 */
package com.zensania.relaxingsounds.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zensania.relaxingsounds.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewPager extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Both lists are filled only by addFragment, so index i in one always matches index i in the
     * other.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<Integer> mFragmentIconList = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    public void addFragment(Fragment fragment, int icon) {
        mFragmentList.add(fragment);
        mFragmentIconList.add(icon);
    }


    @Override
    public int getCount() {

        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns no text title, leaving tab content to the views built by getTabView and
        // getSelectedTabView.
        return null;
    }

    public View getTabView(int position) {
        View tab = LayoutInflater.from(context).inflate(R.layout.customtab, null);
        ImageView img = tab.findViewById(R.id.tabImageView);
        img.setImageResource(mFragmentIconList.get(position));
        return tab;
    }

    public View getSelectedTabView(int position) {
        View tab = LayoutInflater.from(context).inflate(R.layout.customtab, null);
        ImageView img = tab.findViewById(R.id.tabImageView);
        img.setImageResource(mFragmentIconList.get(position));
        // TabIConsColor needs an entry for every position passed here, or the array index fails.
        img.setColorFilter( context.getResources().getIntArray(R.array.TabIConsColor)[position], PorterDuff.Mode.SRC_ATOP );
        return tab;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces fragments to be recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

}
