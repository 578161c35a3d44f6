/*
 * Renders a news article's body as a RecyclerView list in which each ContentData item becomes a
 * text, image, YouTube cover, embedded web page or ad row, chosen from the item's type string.
 * getItemViewType maps that string to a view type, onCreateViewHolder inflates the matching row
 * layout, and onBindViewHolder hands the holder to one setter per row kind. Images and video
 * covers both go through the shared Universal Image Loader singleton with display options built
 * once in the constructor. Tapping an image opens ImageViewActivity on a gallery of every image
 * item, and tapping play opens PlayerActivity with the parsed video id. The text size is reread
 * from shared preferences each time a text row binds.
 */
package lk.bhasha.puvathlk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.activities.ImageViewActivity;
import lk.bhasha.puvathlk.activities.PlayerActivity;
import lk.bhasha.puvathlk.configs.AppConfig;
import lk.bhasha.puvathlk.model.LinkedImage;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.views.ImageViewPlusPlus;
import lk.bhasha.sdk.views.ImageViewPlus;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Rows are typed by ContentData.getType(), and the list is held by reference, so a caller that
 * changes it afterwards must notify the adapter before the rows reflect it.
 */
public class DetailNewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each pairs
     * with the content type string at the same place in the next field.
     */
    private int TEXT_TYPE = 1, IMAGE_TYPE = 2, VIDEO_TYPE = 3, AD_TYPE = 4, WEB_VIEW_TYPE = 5;
    /**
     * Compared with exact, case-sensitive equals against getType(); "youtube" gives a video row
     * and "iframe" a web view row.
     */
    private String NEWS_OBJECT_TYPE_TEXT = "text", NEWS_OBJECT_TYPE_IMAGE = "image", NEWS_OBJECT_TYPE_VIDEO = "youtube", NEWS_OBJECT_TYPE_AD = "ad", NEWS_OBJECT_TYPE_WEB = "iframe";

    /**
     * Cover thumbnail template whose %s is filled with the video id parsed in setDataToVideoRow.
     */
    private static final String YOUTUBE_COVER_URL = "http://img.youtube.com/vi/%s/hqdefault.jpg";

    /**
     * Kept as an Activity because rows start activities from it and read preferences and screen
     * sizes through it.
     */
    private Activity mContext;
    private ArrayList<NewsObject.Post.ContentData> contentDataList;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Starts at 16 and is replaced by the stored preference every time a text row binds.
     */
    private float textSize = 16.0F;

    private boolean isFirstImage = true;

    /**
     * View Holder class for text row
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        TextViewPlus tvDetailText;

        TextViewHolder(View view) {
            super(view);

            tvDetailText = (TextViewPlus) view.findViewById(R.id.tv_detail_text);
        }
    }

    /**
     * View Holder class for image row
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageViewPlus imgDetailImage;

        ImageViewHolder(View view) {
            super(view);

            imgDetailImage = (ImageViewPlus) view.findViewById(R.id.img_detail_image);
        }
    }

    /**
     * View Holder class for video row
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * The cover and the play overlay are separate views, and only the play view gets a click
         * listener.
         */
        ImageViewPlusPlus imgThumb;
        ImageView imgPlay;

        VideoViewHolder(View view) {
            super(view);

            imgThumb = (ImageViewPlusPlus) view.findViewById(R.id.img_thumb);
            imgPlay = (ImageView) view.findViewById(R.id.img_play);
        }
    }

    /**
     * View Holder class for web view row
     */
    class WebViewHolder extends RecyclerView.ViewHolder {

        WebView webView;

        WebViewHolder(View view) {
            super(view);

            webView = (WebView) view.findViewById(R.id.web_view);
        }
    }

    /**
     * View Holder class for ad view row
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adLayout;

        AdViewHolder(View view) {
            super(view);

            adLayout = (LinearLayout) view.findViewById(R.id.layout_ad);
        }
    }

    /**
     * Constructor for detail new adapter
     *
     * @param activity        Current activity
     * @param contentDataList List of content data object
     */
    public DetailNewsRecyclerAdapter(Activity activity, ArrayList<NewsObject.Post.ContentData> contentDataList) {
        mContext = activity;
        this.contentDataList = contentDataList;
        imageLoader = ImageLoader.getInstance();

        // Images are cached in memory and on disk and fade in over 500 ms, and one placeholder
        // drawable stands for loading, an empty URI and a failed load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.puvath_reader_lg)
                .showImageForEmptyUri(R.drawable.puvath_reader_lg)
                .showImageOnFail(R.drawable.puvath_reader_lg).build();

        // ImageLoader is a process-wide singleton, so it is configured here only if no earlier
        // caller did; a later adapter reuses the first configuration, with its 10 loader threads
        // and weak-reference memory cache.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(activity)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory().build());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 to 4 gets the web view row, including the base class's 0 that
        // getItemViewType returns for an unknown content type.
        if (viewType == TEXT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_text_row, parent, false);
            return new TextViewHolder(view);
        } else if (viewType == IMAGE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_image_row, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == VIDEO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_row, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ad_row, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_webview_row, parent, false);
            return new WebViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by holder class, not by view type, so it relies on onCreateViewHolder
        // having built the holder from getItemViewType for the same item.
        if (holder instanceof TextViewHolder) {
            setDataToTextRow((TextViewHolder) holder, position);
        } else if (holder instanceof ImageViewHolder) {
            setDataToImageRow((ImageViewHolder) holder, position);
        } else if (holder instanceof VideoViewHolder) {
            // Video and web view rows are filled only when AppHandler.loadYouTube returns true;
            // otherwise the holder stays as inflated or as last bound.
            if (AppHandler.loadYouTube(mContext)) {
                setDataToVideoRow((VideoViewHolder) holder, position);
            }
        } else if (holder instanceof WebViewHolder) {
            if (AppHandler.loadYouTube(mContext)) {
                setDataToWebViewRow((WebViewHolder) holder, position);
            }
        } else if (holder instanceof AdViewHolder) {
            setAdViewRow((AdViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so no row is created or bound for
        // either.
        return (contentDataList != null && !contentDataList.isEmpty()) ? contentDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each branch reads the item's type again; a type matching none of the five strings gets
        // the base class's default view type, 0.
        if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_TEXT)) {
            return TEXT_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_IMAGE)) {
            return IMAGE_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_VIDEO)) {
            return VIDEO_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_AD)) {
            return AD_TYPE;
        } else if (contentDataList.get(position).getType().equals(NEWS_OBJECT_TYPE_WEB)) {
            return WEB_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }

    }

    /**
     * Set non-html data content to text row holder
     *
     * @param holder   Detail text view holder
     * @param position Position of list
     */
    private void setDataToTextRow(TextViewHolder holder, int position) {
        // Reading the preference before each bind means a font size saved elsewhere shows on every
        // text row bound afterwards.
        initFontSize();

        NewsObject.Post.ContentData detail = contentDataList.get(position);

        holder.tvDetailText.setText(detail.getData());
        holder.tvDetailText.setTextSize(textSize);
    }

    /**
     * Set image to image row holder
     *
     * @param holder   Detail image view holder
     * @param position Position of list
     */
    private void setDataToImageRow(final ImageViewHolder holder, int position) {
        // Final because both listeners below still use it after this method returns.
        final NewsObject.Post.ContentData content = contentDataList.get(position);

        imageLoader.displayImage(content.getData(), holder.imgDetailImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The loaded bitmap sets the row height: an image taller than two-thirds of the
                // screen is shown at three-fifths of the screen height, any other in a 16:9 box
                // across the screen width. On a 1080 x 1920 screen the threshold is 1280 px, so a
                // 1500 px tall image gets 1152 px and a 900 px one gets 9 * 1080 / 16 = 607 px.
                int screenHeight = AppHandler.getHeight(mContext);
                int screenWidth = AppHandler.getWidth(mContext);
                // The bitmap's sizes are already pixels, as the screen's are.
                int imageHeight = loadedImage.getHeight();
                int imageWidth = loadedImage.getWidth();

                if ((2 * screenHeight / 3) < imageHeight) {
                    holder.imgDetailImage.getLayoutParams().height = 3 * AppHandler.getHeight(mContext) / 5;
                    holder.imgDetailImage.setPreference(1);
                } else {
                    view.getLayoutParams().height = 9 * screenWidth / 16;
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        holder.imgDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an image item with a null or empty URL does nothing.
                if (content.getData() != null && !content.getData().equals("")) {

                    ArrayList<LinkedImage> linkedImageArrayList = new ArrayList<>();

                    int tempCount = 0;
                    int selectedImage = -1;

                    // Collects every image item in list order and records the tapped image's index
                    // among those images, not its list position. For items [text, image A, text,
                    // image B], tapping B sends [A, B] with selectedImage 1; when two items share
                    // a URL the later one wins.
                    for (int i = 0; i < contentDataList.size(); i++) {
                        if (contentDataList.get(i).getType().equals(NEWS_OBJECT_TYPE_IMAGE)) {

                            // Each LinkedImage gets the item's URL and an empty second value.
                            linkedImageArrayList.add(new LinkedImage(contentDataList.get(i).getData(), ""));

                            if (content.getData().equals(contentDataList.get(i).getData())) {
                                selectedImage = tempCount;
                            }

                            tempCount++;
                        }
                    }

                    Intent intent = new Intent(mContext, ImageViewActivity.class);
                    intent.putExtra("imageLinks", linkedImageArrayList);
                    intent.putExtra("selectedImage", selectedImage);
                    mContext.startActivity(intent);

                }
            }
        });

    }

    /**
     * Set youtube video to video row holder
     *
     * @param holder   Detail video view holder
     * @param position Position of list
     */
    private void setDataToVideoRow(VideoViewHolder holder, int position) {
        NewsObject.Post.ContentData detail = contentDataList.get(position);

        String videoLink = detail.getData();
        String videoId;

        // The id is cut out of three link forms by skipping past the marker, which is 8, 7 or 11
        // characters long: ".../watch?v=abc&t=10" gives "abc", ".../v/abc" gives "abc", and
        // ".../embed/abc?rel=0" gives "abc?rel=0" until the '?' trim below.
        if (videoLink.contains("watch?v=")) {

            videoId = videoLink.substring(videoLink.indexOf("watch?v=") + 8);
            // A further parameter after the id, as in "watch?v=abc&t=10", is cut off.
            if (videoId.contains("&")) {
                videoId = videoId.substring(0, videoId.indexOf("&"));
            }

        } else if (videoLink.contains(".com/v/")) {

            videoId = videoLink.substring(videoLink.indexOf(".com/v/") + 7);
            // As in the watch form, the id ends at '&'.
            if (videoId.contains("&")) {
                videoId = videoId.substring(0, videoId.indexOf("&"));
            }

        } else if (videoLink.contains(".com/embed/")) {

            videoId = videoLink.substring(videoLink.indexOf(".com/embed/") + 11);

        } else {
            // An unrecognised link clears what a recycled holder showed for another item, so
            // play does not start that item's video.
            holder.imgThumb.setImageDrawable(null);
            holder.imgPlay.setOnClickListener(null);
            return;
        }

        // Drops a query that follows the id, as in "abc?rel=0" left by the embed form.
        if (videoId.contains("?")) {
            videoId = videoId.substring(0, videoId.indexOf("?"));
        }

        String YouTube_Cover_Url = String.format(Locale.getDefault(), YOUTUBE_COVER_URL, videoId);
        // The cover goes through the same options as article images, so it shows the same
        // placeholder while loading or after a failure.
        imageLoader.displayImage(YouTube_Cover_Url, holder.imgThumb, options);

        // The final copy lets the click listener pass the bare id, not the whole link, as the
        // "videoID" extra.
        final String url = videoId;

        holder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, PlayerActivity.class);
                intent.putExtra("videoID", url);
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * Set iframe html data to webView holder
     *
     * @param holder   Detail web view holder
     * @param position Position of list
     */
    private void setDataToWebViewRow(WebViewHolder holder, int position) {
        NewsObject.Post.ContentData detail = contentDataList.get(position);

        String webPage;

        // The row height is set to a third of the screen height in pixels on each bind.
        holder.webView.getLayoutParams().height = AppHandler.getHeight(mContext) / 3;

        // Matches any data containing "you" anywhere. That data is embedded directly as a
        // full-size iframe with "fs=0" appended to its query, or as its query when it has none.
        if (detail.getData().contains("you")) {

            webPage = "<iframe class=\"youtube-player\" " +
                    "style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" " +
                    "id=\"ytplayer\" type=\"text/html\" src=\"" + escapeAttribute(detail.getData())
                    + (detail.getData().contains("?") ? "&amp;" : "?") + "fs=0\" frameborder=\"0\">\n</iframe>";

        } else {

            // Widths and heights here are in dp converted from the screen's pixel sizes: body,
            // images and iframe take the screen width, and the iframe takes a third of the screen
            // height, which matches the row height set above.
            float width = AppHandler.convertPixelsToDp(AppHandler.getWidth(mContext), mContext);

            String css_width = String.valueOf(width);
            String css_font_size = String.valueOf(14);

            String css_height = String.valueOf(AppHandler.convertPixelsToDp(AppHandler.getHeight(mContext), mContext) / 3f);

            // The item's data is escaped before it goes into the src attribute, so a quote or
            // angle bracket in it cannot close the attribute or the tag early.
            webPage = "<html><head>" +
                    "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0, maximum-scale=1.0\"/>" +
                    "<style type=\"text/css\">" +
                    "a:link, a:visited{margin-left: 0em !important; margin-right: 0em !important;} " +
                    "body {" +
                    "width:" + css_width + "!important; " +
                    "font-family: 'UN Bindumathi';" +
                    "font-size:" + css_font_size + "!important; " +
                    "text-align: left; " +
                    "line-height:20px; " +
                    "margin:0px; " +
                    "font-weight:normal !important; " +
                    "}" +
                    "div{" +
                    " align:center; " +
                    "}" +
                    "img{" +
                    " height:auto !important; max-width: 100% !important; width:" + css_width + "!important}" +
                    "iframe{" +
                    " max-width: 100% !important; height:" + css_height + "!important; " +
                    "width:" + css_width + "!important}" +
                    "</style>" +
                    "</head>" +
                    "<body>" +
                    "<div>" +
                    "<iframe src=\"" + escapeAttribute(detail.getData()) + "\" " +
                    "frameBorder=\"0\"></iframe>" +
                    "</div>" +
                    "</body>" +
                    "<html>";

        }

        // Settings are applied again on every bind and turn on JavaScript, DOM storage and plugins
        // for the embedded content; the default WebViewClient keeps link navigation inside this
        // WebView instead of handing it to a browser.
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.setWebViewClient(new WebViewClient());
        holder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        holder.webView.setWebChromeClient(new WebChromeClient());
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.getSettings().setDomStorageEnabled(true);
        holder.webView.getSettings().setLoadWithOverviewMode(true);

        holder.webView.loadData(webPage, "text/html", null);

    }

    /**
     * Encode a value for use inside a double-quoted HTML attribute
     *
     * @param value Attribute value
     * @return Encoded attribute value
     */
    private static String escapeAttribute(String value) {
        // '&' must be replaced first, or the '&' of each entity inserted afterwards would itself
        // become "&amp;". For example a"b&c<d becomes a&quot;b&amp;c&lt;d.
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Get stored font size from shared preference
     */
    private void initFontSize() {
        // The key string comes from the app's resources, and a missing entry falls back to 16, the
        // field's own starting value.
        SharedPreferences sharedPref = mContext.getSharedPreferences("preference",
                Context.MODE_PRIVATE);

        textSize = sharedPref.getFloat(mContext.getApplicationContext().getResources().
                getString(R.string.preferenceFontkey), 16.0F);

    }

    /**
     * Set admob view
     *
     * @param holder   Detail ad view holder
     * @param position Position of list
     */
    private void setAdViewRow(AdViewHolder holder, int position) {
        //Initiate AdMob
        try {
            // A recycled holder's earlier AdView is destroyed and removed, so each bind leaves one.
            // Any failure is printed and leaves the row without an ad.
            for (int i = 0; i < holder.adLayout.getChildCount(); i++) {
                ((AdView) holder.adLayout.getChildAt(i)).destroy();
            }
            // After the old AdViews are cleared, each bind builds a fresh AdView with a new
            // request, so a recycled row loads a new ad.
            holder.adLayout.removeAllViews();
            AdView ad_view = new AdView(mContext);
            // Unit id and the fixed 300x250 MEDIUM_RECTANGLE size are both set before loadAd,
            // which needs them.
            ad_view.setAdUnitId(AppConfig.ADMOB_PLAYER_ID);
            ad_view.setAdSize(AdSize.MEDIUM_RECTANGLE);

            holder.adLayout.addView(ad_view);

            AdRequest adRequest = new AdRequest.Builder().build();
            ad_view.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * A size set here lasts only until the next text bind, which reloads it from shared
     * preferences, and it does not rebind rows already shown.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
