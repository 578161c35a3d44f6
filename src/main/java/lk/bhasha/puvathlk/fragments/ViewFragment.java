/*
 * Shows one featured post as a header page: getInstance packs the chosen post, the whole list and
 * its position into the arguments, onCreate reads them back and sets up the image loader, and
 * onCreateView binds the title and thumbnail. Tapping the image stores the full list on the
 * application object and opens DetailNewsActivity with the same position. The fragment must be
 * built through getInstance, because onCreate reads getArguments() without a null check.
 */
package lk.bhasha.puvathlk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class ViewFragment extends Fragment {

    /**
     * Bundle keys written by getInstance and read back by onCreate; a key changed on one side only
     * would make onCreate get null or 0.
     */
    private static final String SLIDESHOW = "SlideShow";
    private static final String NEWS_LIST = "newsList";
    private static final String POSITION = "position";
    /**
     * Set by whichever onAttach overload runs, before onCreate, which needs it for the rendering
     * engine, the loader configuration and the application cast.
     */
    private Activity mActivity;
    private ImageViewPlus featuredNewsImage;
    private NewsObject.Post slideShow;
    private List<NewsObject.Post> newsList;
    private int position;
    private TextViewPlus featuredTitle;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SettRenderingEngine sett;
    private PuvathController aController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * The position must be a valid index into the list. For example, with 5 posts and position 2,
     * post 2, the whole list and 2 are stored. A null list leaves the bundle empty, so onCreate
     * then reads a null post, a null list and position 0.
     */
    public static ViewFragment getInstance(List<NewsObject.Post> slideshows, int position) {

        ViewFragment fragment = new ViewFragment();
        Bundle bundle = new Bundle();
        if (slideshows != null) {
            bundle.putSerializable(SLIDESHOW, slideshows.get(position));
            // The cast needs the caller's List implementation to be Serializable, or it throws
            // ClassCastException.
            bundle.putSerializable(NEWS_LIST, (Serializable) slideshows);
            bundle.putInt(POSITION, position);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideShow = (NewsObject.Post) getArguments().getSerializable(SLIDESHOW);
        newsList = (List<NewsObject.Post>) getArguments().getSerializable(NEWS_LIST);
        // getInt returns 0 when the key is missing.
        position = getArguments().getInt(POSITION);
        sett = new SettRenderingEngine(mActivity);
        imageLoader = ImageLoader.getInstance();
        // Loader set up with 10 threads and a weak-reference memory cache, keeping only one size
        // of each image in memory.
        imageLoader.init(new ImageLoaderConfiguration.Builder(mActivity).memoryCache(new WeakMemoryCache()).threadPoolSize(10).denyCacheImageMultipleSizesInMemory().build());
        // The same placeholder drawable shows while loading, for an empty URI and on failure, and
        // bitmaps are decoded as full ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnLoading(R.drawable.puvath_reader_lg)
                .showImageForEmptyUri(R.drawable.puvath_reader_lg)
                .showImageOnFail(R.drawable.puvath_reader_lg)
                .build();
        // The application class has to be PuvathController, or this cast throws.
        aController = (PuvathController) mActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.component_dashboard_header, container, false);
        featuredNewsImage = (ImageViewPlus) rootView.findViewById(R.id.img_header_image);
        featuredTitle = (TextViewPlus) rootView.findViewById(R.id.txt_feathured_title);
        // A null list leaves no post, and the page stays empty.
        if (slideShow != null) {
            featuredTitle.setText(slideShow.getTitle());
            imageLoader.displayImage(slideShow.getThumb(), featuredNewsImage, options);
        }
        // The listener is attached even when there is no post, so a tap still opens the detail
        // screen with whatever list and position were read.
        featuredNewsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list goes to the application object rather than into the intent; a null list
                // is stored as null.
                aController.setPostFromGCM(newsList);
                Intent intent = new Intent(mActivity, DetailNewsActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("navigate", false);
                intent.putExtra("isNotification", NewsDetailFragmentAdapter.VIEW_HOME);
                intent.setAction(Intent.ACTION_ATTACH_DATA);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Both getters return null until onCreateView has run.
     */
    public ImageViewPlus getFeaturedNewsImage() {
        return featuredNewsImage;
    }

    public TextViewPlus getFeaturedTitle() {
        return featuredTitle;
    }
}
