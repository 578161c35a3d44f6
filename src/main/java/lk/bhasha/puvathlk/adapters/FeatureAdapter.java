/*
 * Pages through featured posts with one ViewFragment per post, while FragmentStatePagerAdapter
 * creates and saves the fragments as pages change.
 */
package lk.bhasha.puvathlk.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;

import lk.bhasha.puvathlk.fragments.ViewFragment;
import lk.bhasha.puvathlk.model.NewsObject;

public class FeatureAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, ViewFragment> fragments;
    private List<NewsObject.Post> mSlideShow;
    private FragmentManager fragmentManager;


    /** Constructor of the class */
    public FeatureAdapter(FragmentManager fm, List<NewsObject.Post> mSlideShow) {
        super(fm);
        this.mSlideShow = mSlideShow;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the whole post list plus its own position, and the fragment picks its
        // post from that.
        ViewFragment viewFragment = ViewFragment.getInstance(mSlideShow,position);
        fragmentManager.beginTransaction().add(viewFragment,"fragment"+position);
        return viewFragment;
    }

    @Override
    public int getCount() {
        // A null slideshow list shows no pages.
        return (mSlideShow != null) ? mSlideShow.size() : 0;
    }



}
