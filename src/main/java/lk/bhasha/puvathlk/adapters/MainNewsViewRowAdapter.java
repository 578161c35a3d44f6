/*
 * Feeds a list view of news posts, drawing each post either as a headline row with a thumbnail and
 * relative publish time or, when the post's id is -101, as a native ad row filled by an AdLoader
 * request. getView picks the row kind, reuses a recycled view only when its tag holds the matching
 * holder type, inflates a new one otherwise, then binds the data and plays a slide-up animation
 * for rows past the furthest position animated so far. Images for both row kinds go through the
 * shared Universal Image Loader singleton, with a placeholder, a fade-in and memory plus disk
 * caching. Rows are read from the adapter's own list field, which setData replaces and addData
 * extends.
 */
package lk.bhasha.puvathlk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.configs.AppConfig;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.TimeFormatter;
import lk.bhasha.puvathlk.views.ImageViewThreePlus;
import lk.bhasha.sdk.views.TextViewPlus;

class MainNewsViewRowAdapter extends ArrayAdapter<NewsObject.Post> {

    /**
     * Used as both the start and end offset for X and as the end offset for Y, so the row moves
     * only vertically.
     */
    private static final float X_Y_VALUE = 0.0f;
    /**
     * Start Y offset relative to the row itself: 1.0 puts the row one full row-height below its
     * final place.
     */
    private static final float Y_X_VALUE = 1.0f;
    private static final int ANIMATION_DURATION = 600;
    /**
     * Static, so every instance of this adapter shares it. Only a position greater than this value
     * gets the slide-in, which means scrolling back up to earlier rows does not animate them
     * again.
     */
    private static int mLastPosition = -1;
    private Context mContext;
    private LayoutInflater inflater = null;
    private List<NewsObject.Post> listNewsItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    MainNewsViewRowAdapter(Context context, int resource, List<NewsObject.Post> list_items) {
        super(context, resource, list_items);
        listNewsItems = list_items;
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Every row reuses these options: memory and disk caching, exact scaling, and the same
        // drawable while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.puvath_reader_lg)
                .showImageForEmptyUri(R.drawable.puvath_reader_lg).showImageOnFail(R.drawable.puvath_reader_lg)
                        .build();

        // The loader is a process-wide singleton, so only the first successful init applies its
        // configuration. Any later configuration built here is discarded.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(config);
        }
    }

    /**
     * Rows are read from this list, not from the list given to the base class, so replacing it
     * here changes what getCount, getItem and getView see.
     */
    public void setData(List<NewsObject.Post> listNewsItems) {
        this.listNewsItems = listNewsItems;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, either the constructor's list or the last one given to
     * setData, so that list must accept add.
     */
    void addData(NewsObject.Post news) {
        this.listNewsItems.add(news);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listNewsItems.size();
    }

    @Override
    public NewsObject.Post getItem(int position) {
        return listNewsItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NewsObject.Post news = listNewsItems.get(position);
        // The sentinel id alone decides the row kind. Every other value is drawn as a news row.
        boolean ad = news.getId() == -101;
        ViewHolder holder = null;
        ViewHolderAdItem holderAd = null;
        //ImageLoader
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(config);
        }
        // Create inflater
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Create ViewHolders
        if (ad) {
            // The base adapter reports a single view type, so the recycled view may come from a
            // news row. Dropping it forces a fresh ad layout instead of a failed cast.
            if (view != null && !(view.getTag() instanceof MainNewsViewRowAdapter.ViewHolderAdItem)) {
                view = null;
            }
            if (view == null) {
                holderAd = new ViewHolderAdItem();
                view = inflateAdView(holderAd);
                view.setTag(holderAd);
            } else {
                holderAd = (ViewHolderAdItem) view.getTag();
            }
            // A new ad request is issued every time an ad row is bound, including when its view is
            // recycled.
            loadAdvanceNativeAd(holderAd, (NativeContentAdView) holderAd.mainLayout);
        } else {
            // Mirrors the ad case: a recycled ad view is thrown away so its tag is never cast to
            // ViewHolder.
            if (view != null && !(view.getTag() instanceof ViewHolder)) {
                view = null;
            }
            if (view == null) {
                holder = new ViewHolder();
                view = inflateNewsView(holder, R.layout.component_mainview_row);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The translate flag is passed but the method does not read it.
            setData(holder, news.getThumb(), news.getTitle(), news.getPublished(), false);
        }

        // Example: rows 0 to 7 fill the screen and animate, so the value becomes 7. Scrolling down
        // shows row 8, which animates. Scrolling back shows row 3, which does not.
        if (position > mLastPosition) {
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, X_Y_VALUE,
                    Animation.RELATIVE_TO_SELF, X_Y_VALUE,
                    Animation.RELATIVE_TO_SELF, Y_X_VALUE, Animation.RELATIVE_TO_SELF,
                    X_Y_VALUE);
            anim.setDuration(ANIMATION_DURATION);
            view.startAnimation(anim);
            mLastPosition = position;
        }
        return view;
    }

    private void setData(ViewHolder holder, String imageUrl, String newsHeading, String dtTime, boolean translate) {
        // Load image using ImageLoader
        try {
            // The small placeholder is set first so that a recycled view does not keep the
            // previous row's picture while the new image loads.
            holder.imgNewsImage.setImageDrawable(AppHandler.getDrawable(mContext, R.drawable.puvath_reader_sm));
            // Wrapping the view lets the loader track this ImageView, so a later request for the
            // same recycled view replaces this one.
            ImageViewAware imageAware = new ImageViewAware(holder.imgNewsImage, false);
            imageLoader.displayImage(imageUrl, imageAware, options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The heading is passed through AppHandler.getString with the context before it is shown,
        // not set as it is.
        holder.txtNewsTitle.setText(AppHandler.getString(getContext(), newsHeading));
        String newsDateTime = null;
        // A null timestamp clears the field, so a recycled row never keeps another post's date. A
        // non-null string is parsed to a Date and then shown in short relative form.
        if (dtTime != null) {
            newsDateTime = TimeFormatter.getRelativeShort(getContext(),
                    TimeFormatter.convertStringToDate(dtTime).getTime());
            holder.txtNewsDateTime.setText(newsDateTime);
        } else {
            holder.txtNewsDateTime.setText("");
        }
    }

    /**
     * Builds a one-shot loader that accepts either app-install or content ads. Whichever format
     * arrives fills the same holder and is registered on the given NativeContentAdView.
     */
    private void loadAdvanceNativeAd(final MainNewsViewRowAdapter.ViewHolderAdItem item, final NativeContentAdView adView) {

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        AdLoader adLoader = new AdLoader.Builder(mContext, AppConfig.ADVANCE_NATIVE_AD)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // Each callback, including the failure one, calls AppHandler.setNewLocale
                        // with the same value before doing anything else.
                        AppHandler.setNewLocale(mContext, "si");
                        // Only the first image of the ad is used. The headline, body and
                        // call-to-action are converted to plain strings before binding.
                        setAdItemData(item, adView,
                                nativeAppInstallAd.getHeadline().toString(),
                                nativeAppInstallAd.getImages().get(0).getUri().toString(),
                                nativeAppInstallAd.getBody().toString(),
                                nativeAppInstallAd.getCallToAction().toString());
                        adView.setNativeAd(nativeAppInstallAd);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        AppHandler.setNewLocale(mContext, "si");

                        setAdItemData(item, adView,
                                nativeContentAd.getHeadline().toString(),
                                nativeContentAd.getImages().get(0).getUri().toString(),
                                nativeContentAd.getBody().toString(),
                                nativeContentAd.getCallToAction().toString());
                        adView.setNativeAd(nativeContentAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure no fields are touched, so the row keeps its inflated layout,
                        // or whatever a previous ad left in a recycled view.
                        AppHandler.setNewLocale(mContext, "si");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The ad's body text goes into the date field and its image into the news image view, so the
     * ad layout reuses the news row's slots.
     */
    private void setAdItemData(MainNewsViewRowAdapter.ViewHolderAdItem item,
                               NativeContentAdView adView, String headline, String imageUri,
                               String body, String actionText) {
        // The title is null-checked because it is looked up from the layout by id and may be
        // absent.
        if (item.title != null) {
            item.title.setText(headline);
        }
        item.txtNewsDateTime.setText(body);
        try {
            // Unlike news rows, ads use the large placeholder while their image loads.
            item.imgNewsImage.setImageDrawable(AppHandler.getDrawable(mContext, R.drawable.puvath_reader_lg));
            ImageViewAware imageAware = new ImageViewAware(item.imgNewsImage, false);
            imageLoader.displayImage(imageUri, imageAware, options);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These registrations tell the ad view which child views hold each ad asset.
        adView.setImageView(item.imgNewsImage);
        adView.setHeadlineView(item.title);
        adView.setBodyView(item.txtNewsDateTime);
        item.btnAction.setText(actionText);
        // Both the whole row and the button are passed as the call-to-action view, the button
        // last.
        adView.setCallToActionView(item.mainLayout);
        adView.setCallToActionView(item.btnAction);
    }

    private View inflateNewsView(final ViewHolder holder, int layoutId) {
        // Inflated without a parent, so the list view attaches the row itself.
        View convertView = inflater.inflate(layoutId, null);
        setViewHolderAttributes(convertView, holder);
        convertView.setTag(holder);
        return convertView;
    }

    private View inflateAdView(final ViewHolderAdItem holder) {
        View convertView = inflater.inflate(R.layout.component_mainview_ad, null);
        setAdViewHolderAttributesItem(convertView, holder);
        convertView.setTag(holder);
        return convertView;
    }

    private void setAdViewHolderAttributesItem(View convertView, MainNewsViewRowAdapter.ViewHolderAdItem holder) {
        // The ad layout's root child is cast to ViewGroup here and later to NativeContentAdView in
        // getView, so the layout must use that type at this id.
        holder.mainLayout = (ViewGroup) convertView.findViewById(R.id.parent);
        holder.title = (TextView) convertView.findViewById(R.id.txt_news_title);
        holder.imgNewsImage = (ImageViewThreePlus) convertView.findViewById(R.id.img_news_source_image);
        holder.txtNewsDateTime = (TextView) convertView.findViewById(R.id.txt_news_date_time);
        holder.btnAction = (Button) convertView.findViewById(R.id.btn_ad_action);
    }

    private void setViewHolderAttributes(View convertView, ViewHolder holder) {
        // Lookups rely on the row layout using these ids and view types. A wrong type fails here
        // with a ClassCastException.
        holder.main = (LinearLayout) convertView.findViewById(R.id.parent);
        holder.txtNewsTitle = (TextViewPlus) convertView.findViewById(R.id.txt_news_title);
        holder.txtNewsDateTime = (TextView) convertView.findViewById(R.id.txt_news_date_time);
        holder.imgNewsImage = (ImageViewThreePlus) convertView.findViewById(R.id.img_news_source_image);
    }

    private static class ViewHolder {
        LinearLayout main;
        TextViewPlus txtNewsTitle;
        TextView txtNewsDateTime;
        ImageViewThreePlus imgNewsImage;
    }

    /**
     * Non-static, unlike ViewHolder, so each ad holder also holds a reference to its adapter.
     */
    private class ViewHolderAdItem {
        private ImageViewThreePlus imgNewsImage;
        private TextView title;
        private TextView txtNewsDateTime;
        private Button btnAction;
        private ViewGroup mainLayout;
    }
}
