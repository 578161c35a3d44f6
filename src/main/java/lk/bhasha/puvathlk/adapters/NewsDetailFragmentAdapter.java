/*
 * Builds one detail fragment per news item for a ViewPager and picks the data source from the
 * application controller by view type. VIEW_HOME uses the header items, VIEW_SINGLE,
 * VIEW_NOTIFICATION and the raw value 2 use the pushed posts, and VIEW_MAIN uses the news objects.
 * The page count is fixed in the constructor from the matching list's size, while getItem and
 * getPageTitle read the lists again on each call using the current type. Each fragment created is
 * recorded by position in a map that getFragmentMap exposes.
 */
package lk.bhasha.puvathlk.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;

import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.fragments.DashboardDetailNewsItemFragment;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.NewsObject;

public class NewsDetailFragmentAdapter extends FragmentStatePagerAdapter {
    public static final int VIEW_HOME = 101;
    public static final int VIEW_SINGLE = 102;
    public static final int VIEW_MAIN = 103;
    public static final int VIEW_NOTIFICATION = 104;
    /**
     * Set only in the constructor. It stays 0 when the list lookup throws or the type matches no
     * case.
     */
    private int mCount = 0;
    private Context context;
    private int type;
    private HashMap<Integer, Fragment> fragmentMap;

    public NewsDetailFragmentAdapter(FragmentManager fm, Context context, int type) {
        super(fm);
        this.context = context;
        PuvathController controller = (PuvathController) context.getApplicationContext();
        this.type = type;
        // The value 2 is handled like VIEW_SINGLE and VIEW_NOTIFICATION; any value not listed
        // keeps the count at 0.
        switch (type) {
            case NewsDetailFragmentAdapter.VIEW_HOME:
                try {
                    mCount = controller.getHeaders().size();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mCount = 0;
                }
                break;
            case 2:
            case NewsDetailFragmentAdapter.VIEW_SINGLE:
            case NewsDetailFragmentAdapter.VIEW_NOTIFICATION:
                try {
                    mCount = controller.getPostFromGCM().size();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mCount = 0;
                }
                break;

            case NewsDetailFragmentAdapter.VIEW_MAIN:
                try {
                    mCount = controller.getNewsObjects().size();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    mCount = 0;
                }
                break;
        }
        fragmentMap = new HashMap<Integer, Fragment>();
    }

    /**
     * Changes only which list getItem and getPageTitle read. getCount keeps the size chosen at
     * construction.
     */
    public void setViewType(int type) {
        this.type = type;
    }

    @Override
    public Fragment getItem(final int position) {
        PuvathController controller = (PuvathController) context.getApplicationContext();
        DashboardDetailNewsItemFragment newsItemFragment = null;
        switch (type) {
            case 2:
            case NewsDetailFragmentAdapter.VIEW_SINGLE:
            case NewsDetailFragmentAdapter.VIEW_NOTIFICATION:
                List<NewsObject.Post> postNews = controller.getPostFromGCM();
                if (postNews != null && postNews.size() > position) {
                    // A pushed post is wrapped in a HeaderCategoryItem, while home headers are
                    // passed in as they are.
                    newsItemFragment = DashboardDetailNewsItemFragment.newInstance(new HeaderCategoryItem(postNews.get(position)), position, type);
                    fragmentMap.put(position, newsItemFragment);
                }
                break;
            case NewsDetailFragmentAdapter.VIEW_MAIN:
                if (controller.getNewsObjects().size() > position) {
                    newsItemFragment = DashboardDetailNewsItemFragment.newInstance(new HeaderCategoryItem(controller.getNewsObjects().get(position)), position, type);
                    // Every page type is recorded in the map. Entries are added here and never
                    // removed in this class.
                    fragmentMap.put(position, newsItemFragment);
                }
                break;
            case NewsDetailFragmentAdapter.VIEW_HOME:
                if (controller.getHeaders().size() > position) {
                    newsItemFragment = DashboardDetailNewsItemFragment.newInstance(controller.getHeaders().get(position), position, type);
                    fragmentMap.put(position, newsItemFragment);
                }
                break;
        }

        return newsItemFragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PuvathController controller = (PuvathController) context.getApplicationContext();
        switch (type) {
            case NewsDetailFragmentAdapter.VIEW_SINGLE:
            case NewsDetailFragmentAdapter.VIEW_NOTIFICATION:
                return controller.getPostFromGCM().get(position).getTitle();
            case NewsDetailFragmentAdapter.VIEW_MAIN:
                return controller.getNewsObjects().get(position).getTitle();
            case NewsDetailFragmentAdapter.VIEW_HOME:
                if (controller.getHeaders().get(position) instanceof HeaderCategoryItem) {
                    return ((HeaderCategoryItem) controller.getHeaders().get(position)).getNewsObject().getTitle();
                }

        }
        return "";
    }

    /**
     * Returns the live map, so callers see later additions and can change it.
     */
    public HashMap<Integer, Fragment> getFragmentMap() {
        return this.fragmentMap;
    }
}
