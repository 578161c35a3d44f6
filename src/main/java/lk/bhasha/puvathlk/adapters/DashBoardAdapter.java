/*
 * Feeds a list view with dashboard rows built from a list of Header objects: category headings,
 * news stories in small and large layouts, native ad rows, footer rows and a loading row.
 * getItemViewType picks a row kind from each header's section and footer flags, a marker id and
 * the list position. getView uses that kind to reuse or inflate a layout, keeping a holder object
 * in the view's tag, and then fills the holder. News rows get a title, a relative publish time and
 * a thumbnail through the shared image loader, while ad rows send a Google Mobile Ads request
 * whose callback fills the same holder.
 */
package lk.bhasha.puvathlk.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Locale;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.configs.AppConfig;
import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.HeaderCategory;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.NewsCategory;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DatabaseHandler;
import lk.bhasha.puvathlk.utill.TimeFormatter;
import lk.bhasha.puvathlk.views.ImageViewThreePlus;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class DashBoardAdapter extends ArrayAdapter<Header>{

    /**
     * Backing list for every index-based method here; setData replaces it, and the list handed to
     * super is not updated by that call.
     */
    private  List<Header> headers;
    /**
     * Set once when the class is loaded and shared by every adapter instance; nothing in this
     * class reads or changes it afterwards.
     */
    public static long time = System.currentTimeMillis();
    private Activity activity;
    /**
     * Header rows read their category record from this handler.
     */
    private DatabaseHandler db;
    private ImageLoader imageLoader;
    /**
     * One set of display settings for every thumbnail: memory and disk caching, exact scaling, and
     * the same placeholder drawable for loading, an empty URI and failure.
     */
    private DisplayImageOptions options;
    private LayoutInflater inflater;

    /**
     * Row kinds returned by getItemViewType and switched on in getView; each kind has its own
     * layout and holder class.
     */
    private static final int TYPE_HEADER =1;
    private static final int TYPE_ITEM =2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_ITEM_BIG = 4;
    private static final int TYPE_PROGRESS = 5;
    private static final int TYPE_AD = 6;


    public DashBoardAdapter(Activity context, List<Header> source){
        super(context,0, source);
        this.activity = context;
        this.headers = source;
        db = DatabaseHandler.getInstance(activity);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.puvath_reader_lg)
                .showImageForEmptyUri(R.drawable.puvath_reader_lg)
                .showImageOnFail(R.drawable.puvath_reader_lg)
                .build();

        // The image loader is one shared instance, so it is configured only if it is not yet
        // initialised; a later adapter reuses the first configuration (weak memory cache, ten
        // threads, one cached size per image).
        if (!imageLoader.isInited())
            imageLoader.init(new ImageLoaderConfiguration.Builder(activity)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build());

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * The two flags map to kinds: section only is a heading, footer only is a footer, both set is
     * the loading row, and neither is a news row. A news row whose news object id is -101 becomes
     * an ad row before its position is checked. Other news rows are big at positions 5, 10, 15 and
     * so on, and small elsewhere, including position 0. Positions count headings and footers too,
     * so a big row marks every fifth list slot, not every fifth story.
     */
    @Override
    public int getItemViewType(int position) {

        Header item = headers.get(position);

        if(item.isSection() && !item.isFooter()){
            return TYPE_HEADER;
        }else if(!item.isSection() && item.isFooter()){
            return TYPE_FOOTER;
        }else if(!item.isSection() && !item.isFooter()){

            if(item instanceof HeaderCategoryItem && ((HeaderCategoryItem)item).getNewsObject().getId() == -101){
                return TYPE_AD;
            }

            // Example: position 10 gives 10 % 5 == 0 and is not 0, so TYPE_ITEM_BIG; position 7
            // gives 2, so TYPE_ITEM; position 0 gives 0 but is excluded, so TYPE_ITEM.
            if(position % 5 == 0 && position != 0){
                return TYPE_ITEM_BIG;
            } else {
                return TYPE_ITEM;

            }
        }else if(item.isSection() && item.isFooter()){
            return TYPE_PROGRESS;
        }else {
            return TYPE_FOOTER;
        }

    }

    /**
     * Replaces the list that getCount, getItem, getItemViewType and getView index into, then asks
     * the list to redraw.
     */
    public void setData(List<Header> items){
        headers = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public Header getItem(int position) {
        return headers.get(position);
    }

    /**
     * Each branch keeps convertView only when its tag is that kind's holder class. A recycled view
     * of another kind is dropped and a fresh layout is inflated, so a holder is never read back as
     * the wrong class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        View newView = convertView;
        // The element is fetched once and cast inside each branch; those casts rely on
        // getItemViewType having chosen the branch from this same element.
        Header item = headers.get(position);
        switch (type) {

            case TYPE_HEADER:
                ViewHolderHeader viewHolderHeader;

                newView = (convertView != null && !(convertView.getTag() instanceof ViewHolderHeader)) ? null : convertView;

                if (newView == null) {
                    viewHolderHeader = new ViewHolderHeader();
                    newView = inflateHeader(viewHolderHeader);
                    newView.setTag(viewHolderHeader);
                } else {
                    viewHolderHeader = (ViewHolderHeader) newView.getTag();
                }

                HeaderCategory headerCategory = (HeaderCategory) item;
                // The category record is looked up by the header's id. The heading then shows its
                // English name for "en", its Sinhala name for "si", and getNameTa for any other
                // language value.
                NewsCategory.Categories mModel = db.getNewsCategorieById(headerCategory.getCagetgoryName());
                String lang = AppHandler.getSelelctedLanguage(activity);
                switch (lang) {
                    case "en":
                        viewHolderHeader.txtHeader.setText(mModel.getNameEn());
                        break;
                    case "si":
                        viewHolderHeader.txtHeader.setText(mModel.getNameSi());
                        break;
                    default:
                        // Only this fallback is wrapped; if it throws, the exception is printed
                        // and the heading keeps its previous text.
                        try {
                            viewHolderHeader.txtHeader.setText(mModel.getNameTa());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                break;

            case TYPE_ITEM:
                HeaderCategoryItem newsItem = (HeaderCategoryItem)item;

                ViewHolderItem viewHolderItem;
                newView = (convertView != null && !(convertView.getTag() instanceof ViewHolderItem)) ? null : convertView;
                if (newView == null) {
                    viewHolderItem = new ViewHolderItem();
                    newView = inflateItem(viewHolderItem);
                    newView.setTag(viewHolderItem);

                } else {
                    viewHolderItem = (ViewHolderItem) newView.getTag();
                }

                // A row without a news object gets no fresh data, so a reused view keeps what it
                // last showed.
                if (newsItem.getNewsObject() != null) {
                    // The converted flag lives on the news object, so this block runs once per
                    // object however often its row is rebound.
                    if (!newsItem.getNewsObject()._getTitleConverted()) {
                        String transTitle = newsItem.getNewsObject().getTitle();
                        newsItem.getNewsObject().setTitle(transTitle);
                        newsItem.getNewsObject()._setTitleConverted(true);
                    }
                    // The empty string is the text shown in place of the date when the published
                    // date is null.
                    setItemData(viewHolderItem, newsItem.getNewsObject().getTitle(), newsItem.getNewsObject().getPublished(), newsItem.getNewsObject().getThumb(), "", false);
                }
                break;
            case TYPE_FOOTER:
                ViewHolderFooter viewHolderFooter;

                newView = (convertView!=null && !(convertView.getTag() instanceof ViewHolderFooter))?null:convertView;


                // Footer rows carry no per-item data, so a reused footer view is returned as it
                // is.
                if (newView==null){
                    viewHolderFooter = new ViewHolderFooter();
                    newView = inflateFooter(viewHolderFooter);
                    newView.setTag(viewHolderFooter);
                }
                break;

            case TYPE_ITEM_BIG:
                HeaderCategoryItem bigNewsItem = (HeaderCategoryItem)item;
                ViewHolderBigItem viewHolderBigItem;
                newView = (convertView != null && !(convertView.getTag() instanceof ViewHolderBigItem)) ? null : convertView;

                if (newView == null) {
                    viewHolderBigItem = new ViewHolderBigItem();
                    newView = inflateBigItem(viewHolderBigItem);
                    newView.setTag(viewHolderBigItem);
                } else {
                    viewHolderBigItem = (ViewHolderBigItem) newView.getTag();
                }


                if (!bigNewsItem.getNewsObject()._getTitleConverted()) {
                    String transTitle = bigNewsItem.getNewsObject().getTitle();
                    bigNewsItem.getNewsObject().setTitle(transTitle);
                    bigNewsItem.getNewsObject()._setTitleConverted(true);
                }


                // This overload takes no fallback text; a null published date clears the date
                // line.
                setItemData(viewHolderBigItem, bigNewsItem.getNewsObject().getTitle(), bigNewsItem.getNewsObject().getPublished(), bigNewsItem.getNewsObject().getThumb());

                break;

            case TYPE_PROGRESS:
                ViewHolderProgress viewHolderProgress;

                newView = (convertView!=null && !(convertView.getTag() instanceof ViewHolderProgress))?null:convertView;


                // The loading row has nothing to bind, so only a new view needs work.
                if (newView==null){
                    viewHolderProgress = new ViewHolderProgress();
                    newView = inflateEndlessProgress(viewHolderProgress);
                    newView.setTag(viewHolderProgress);
                }

                break;

            case TYPE_AD:
                final ViewHolderAdItem holderAdItem;
                newView = (convertView != null && !(convertView.getTag() instanceof ViewHolderAdItem)) ? null : convertView;
                if (newView == null) {
                    holderAdItem = new ViewHolderAdItem();
                    newView = inflateAdItem(holderAdItem);
                    newView.setTag(holderAdItem);
                } else {
                    holderAdItem = (ViewHolderAdItem) newView.getTag();
                }

                // The holder's main layout is cast to NativeContentAdView, so the ad layout's
                // parent view must be that class. A new ad request is sent on every bind,
                // including rebinds after scrolling.
                loadAdvanceNativeAd(holderAdItem, (NativeContentAdView)holderAdItem.mainLayout);
                break;
        }

        // Every handled kind assigns newView, so convertView is returned only when the type
        // matches no case.
        return newView != null ? newView :convertView;
    }

    /**
     * Holders cache the child views found once at inflation and are stored as the row's tag. Their
     * class also tells getView which kind of row a recycled view belongs to.
     */
    private class ViewHolderHeader{
        private TextViewPlus txtHeader;
    }


    private class ViewHolderItem{
        private ViewGroup mainLayout;
        private TextViewPlus title;
        private TextViewPlus txtNewsDateTime;
        private ImageViewThreePlus imgNewsImage;
        private View viewIcon;
        private ButtonPlus btnAction;
    }

    private class ViewHolderAdItem{
        private ViewGroup mainLayout;
        private TextView title;
        private TextView txtNewsDateTime;
        private ImageViewThreePlus imgNewsImage;
        private Button btnAction;
    }

    private class ViewHolderBigItem{
        private TextViewPlus title;
        private TextViewPlus txtNewsDateTime;
        private ImageViewThreePlus imgNewsImage;
        private RelativeLayout mAdView;
    }

    /**
     * Filled when a footer view is inflated; getView does not set any data on these views.
     */
    private class ViewHolderFooter{
        private RelativeLayout layoutAdChoicesView;
        private TextViewPlus native_ad_title;
        private ImageView native_ad_icon;
        private TextView native_ad_call_to_action;
    }

    /**
     * Holds no views; its class alone lets getView recognise a recycled loading row.
     */
    private class  ViewHolderProgress{

    }


    /**
     * Puts the ad's text and image into the ad row and registers those views with the native ad
     * view, so the ads SDK can treat them as the ad's assets. Only the title is null-checked; the
     * layout must contain the date line, the image and the action button.
     */
    private void setAdItemData(ViewHolderAdItem holderItem, NativeContentAdView mAdView, String title, String imgUrl, String txt, String action) {

        if (holderItem.title != null) {
            holderItem.title.setText(title);
        }
        holderItem.txtNewsDateTime.setText(txt);

        try {
            // The placeholder goes in first so a reused row does not keep the old image while the
            // ad image loads. An exception thrown here is printed, and the view registration below
            // still runs.
            holderItem.imgNewsImage.setImageDrawable(AppHandler.getDrawable(activity, R.drawable.puvath_reader_lg));
            ImageViewAware imageViewAware = new ImageViewAware(holderItem.imgNewsImage, false);
            imageLoader.displayImage(imgUrl, imageViewAware, options);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Register the asset views with the native ad view.
        mAdView.setImageView(holderItem.imgNewsImage);
        mAdView.setHeadlineView(holderItem.title);
        mAdView.setBodyView(holderItem.txtNewsDateTime);
        holderItem.btnAction.setText(action);
        mAdView.setCallToActionView(holderItem.mainLayout);
        mAdView.setCallToActionView(holderItem.btnAction);
    }

    /**
     * The title is set only when its view was found. A non-null date string is parsed, turned into
     * milliseconds and formatted as a short relative time in the si locale. A null date shows txt
     * instead.
     */
    private void setItemData(ViewHolderItem holderItem, String title, String date, String imgUrl, String txt, boolean bg) {

        if (holderItem.title != null) {
            holderItem.title.setText(title);
        }
        if(date != null){
            String createdDate = TimeFormatter.getRelativeShort(activity,  new Locale("si"), TimeFormatter.convertStringToDate(date).getTime());
            holderItem.txtNewsDateTime.setText(createdDate);
        }else{
            holderItem.txtNewsDateTime.setText(txt);
        }

        // The placeholder is set before the asynchronous load, so a recycled row does not show the
        // previous story's image while this one downloads.
        try {
            holderItem.imgNewsImage.setImageDrawable(AppHandler.getDrawable(activity, R.drawable.puvath_reader_lg));
            ImageViewAware imageViewAware = new ImageViewAware(holderItem.imgNewsImage, false);
            imageLoader.displayImage(imgUrl, imageViewAware, options);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as the small-row overload, but it formats the time with the
     * TimeFormatter overload that takes no locale, and a null date clears the text.
     */
    private void setItemData(ViewHolderBigItem holderItem, String title, String date, String imgUrl) {

        if (holderItem.title != null) {
            holderItem.title.setText(title);
        }

        if(date != null){
            String createdDate = TimeFormatter.getRelativeShort(activity,TimeFormatter.convertStringToDate(date).getTime());
            holderItem.txtNewsDateTime.setText(createdDate);
        }else{
            holderItem.txtNewsDateTime.setText("");
        }

        try {
            holderItem.imgNewsImage.setImageDrawable(AppHandler.getDrawable(activity, R.drawable.puvath_reader_lg));
            ImageViewAware imageViewAware = new ImageViewAware(holderItem.imgNewsImage, false);
            imageLoader.displayImage(imgUrl, imageViewAware, options);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds a new AdLoader for the configured ad unit on each call and requests one ad. App
     * install and content ads are bound the same way: the headline, the first image's URI, the
     * body and the call to action go to setAdItemData, and then the ad is attached to the view.
     * The callbacks hold the holder and view passed in here, so they fill whatever row that view
     * shows when the ad arrives. A failed load is only logged and leaves the row unchanged.
     */
    private void loadAdvanceNativeAd(final ViewHolderAdItem holderAdItem, final NativeContentAdView adView) {
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        AdLoader adLoader = new AdLoader.Builder(activity, AppConfig.ADVANCE_NATIVE_AD)
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                setAdItemData(holderAdItem, adView , ad.getHeadline().toString(), ad.getImages().get(0).getUri().toString(), ad.getBody().toString(), ad.getCallToAction().toString());
                                adView.setNativeAd(ad);
                            }
                        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        setAdItemData(holderAdItem, adView , ad.getHeadline().toString(), ad.getImages().get(0).getUri().toString(), ad.getBody().toString(), ad.getCallToAction().toString());
                        adView.setNativeAd(ad);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(DashBoardAdapter.class.getSimpleName(), "native ad failed to load");
                    }
                }).withNativeAdOptions(adOptions)
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inflating with a null root means the layout's top-level layout_ attributes are not applied
     * against the list. The holder's views are looked up before the view is returned.
     */
    private View inflateHeader(ViewHolderHeader viewHolderHeader) {
        View newView;
        newView = inflater.inflate(R.layout.component_dashboard_row_header, null);
        setViewHolderAttributesHeader(newView, viewHolderHeader);

        newView.setTag(viewHolderHeader);

        return newView;
    }



    private View inflateItem(ViewHolderItem viewHolderItem) {

        View newView;
        newView = inflater.inflate(R.layout.component_mainview_row, null);
        setViewHolderAttributesItem(newView, viewHolderItem);

        newView.setTag(viewHolderItem);

        return newView;
    }

    private View inflateBigItem(ViewHolderBigItem viewHolderitemBig) {

        View newView;
        newView = inflater.inflate(R.layout.component_main_view_five, null);
        setViewHolderAttributesBigItem(newView, viewHolderitemBig);
        newView.setTag(viewHolderitemBig);
        return newView;
    }

    private View inflateAdItem(ViewHolderAdItem viewHolderAdItem) {

        View newView;
        newView = inflater.inflate(R.layout.component_mainview_ad, null);
        setAdViewHolderAttributesItem(newView, viewHolderAdItem);
        newView.setTag(viewHolderAdItem);
        return newView;
    }


    /**
     * The footer row uses the component_fb_native_ad layout; its holder fields are looked up here.
     */
    private View inflateFooter(ViewHolderFooter viewHolderFooter) {
        View newView;

        newView = inflater.inflate(R.layout.component_fb_native_ad, null);
        setViewHolderAttribueFooter(newView, viewHolderFooter);

        newView.setTag(viewHolderFooter);
        return newView;
    }

    /**
     * The loading layout has no child views to look up, so the attribute step does nothing.
     */
    private View inflateEndlessProgress(ViewHolderProgress viewHolderProgress) {
        View newView;
        newView = inflater.inflate(R.layout.component_progress_row, null);
        setViewHolderAttributeProgress(newView, viewHolderProgress);
        newView.setTag(viewHolderProgress);
        return newView;
    }

    private void setViewHolderAttributesHeader(View v, ViewHolderHeader holderHeader){
        holderHeader.txtHeader = (TextViewPlus)v.findViewById(R.id.txt_category_name);
    }

    /**
     * Stores the row's parent, title, image and date views; the holder's viewIcon and btnAction
     * are not looked up here.
     */
    private void setViewHolderAttributesItem(View v, ViewHolderItem holderItem){
        holderItem.mainLayout = (ViewGroup) v.findViewById(R.id.parent);
        holderItem.title = (TextViewPlus)v.findViewById(R.id.txt_news_title);
        holderItem.imgNewsImage = (ImageViewThreePlus) v.findViewById(R.id.img_news_source_image);
        holderItem.txtNewsDateTime = (TextViewPlus)v.findViewById(R.id.txt_news_date_time);
    }

    /**
     * Uses the same view ids as the small news row, plus the ad's action button; here the title
     * and date are plain TextViews.
     */
    private void setAdViewHolderAttributesItem(View v, ViewHolderAdItem holderItem){
        holderItem.mainLayout = (ViewGroup) v.findViewById(R.id.parent);
        holderItem.title = (TextView)v.findViewById(R.id.txt_news_title);
        holderItem.imgNewsImage = (ImageViewThreePlus) v.findViewById(R.id.img_news_source_image);
        holderItem.txtNewsDateTime = (TextView) v.findViewById(R.id.txt_news_date_time);
        holderItem.btnAction = (Button) v.findViewById(R.id.btn_ad_action);
    }

    /**
     * Also stores the ad_view container, which setItemData for big rows does not use.
     */
    private void setViewHolderAttributesBigItem(View v, ViewHolderBigItem holderBigItem){
        holderBigItem.title = (TextViewPlus)v.findViewById(R.id.txt_news_title);
        holderBigItem.imgNewsImage = (ImageViewThreePlus) v.findViewById(R.id.img_news_source_image);
        holderBigItem.txtNewsDateTime = (TextViewPlus)v.findViewById(R.id.txt_news_date_time);
        holderBigItem.mAdView = (RelativeLayout) v.findViewById(R.id.ad_view);
    }

    private void setViewHolderAttribueFooter(View v, ViewHolderFooter holderFooter){
        holderFooter.layoutAdChoicesView = (RelativeLayout)v.findViewById(R.id.layout_ad_choices_view);
        holderFooter.native_ad_title = (TextViewPlus)v.findViewById(R.id.native_ad_title);
        holderFooter.native_ad_icon = (ImageView)v.findViewById(R.id.native_ad_icon);
        holderFooter.native_ad_call_to_action = (TextView)v.findViewById(R.id.native_ad_call_to_action);
    }

    private void setViewHolderAttributeProgress(View v, ViewHolderProgress viewHolderProgress){
    }

}
