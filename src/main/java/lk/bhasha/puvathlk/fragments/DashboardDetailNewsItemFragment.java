/*
 * Shows one page of a swipeable news detail screen: a post's header image, bold title, source,
 * relative time and content list, or, for category header and footer items, a page with the post
 * parts hidden. Comments below the post are loaded lazily once the scroll view reaches its bottom,
 * parsed on a worker thread, and the list and a likes/comments summary are then posted to the UI
 * thread. The comment box, like button and profile image drive login, like and add-comment
 * requests. mHandler, passed to the comment adapter and the add-comment task, accepts bundles
 * carrying a NewsCommentObject under "Comment" and redraws the list. The hosting activity must be
 * a DetailNewsActivity, because onCreateView registers the fragment with it as its
 * TextSizeListener.
 */
package lk.bhasha.puvathlk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.activities.ImageViewActivity;
import lk.bhasha.puvathlk.activities.LoginActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.adapters.DetailNewsRecyclerAdapter;
import lk.bhasha.puvathlk.adapters.NewsCommentListViewAdapter;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.interfaces.TextSizeListener;
import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.HeaderCategory;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.HeaderCatergoryFooter;
import lk.bhasha.puvathlk.model.LinkedImage;
import lk.bhasha.puvathlk.model.NewsCommentObject;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.utill.AddPostComment;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.BhashaLog;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.puvathlk.utill.SetPostLike;
import lk.bhasha.puvathlk.utill.TimeFormatter;
import lk.bhasha.puvathlk.views.ParallaxScrollView;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Views and helpers are bound in onCreateView, through iniLoadImage and setUpUI, so listView,
 * commentProgress, noOfComments and the layouts must exist before any comment load or handler
 * message touches them.
 */
public class DashboardDetailNewsItemFragment extends Fragment implements TextSizeListener {

    /**
     * Bundle key under which onSaveInstanceState stores item; both onCreate and onCreateView read
     * it back.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Request code for every LoginActivity launch in this class; onActivityResult reacts to it
     * whatever the result code is.
     */
    private static final int REQUEST_CODE = 1001;
    public static final int VIEW_NOTIFICATION = 104;
    /**
     * Package name that appInstalledOrNot looks up and that installHelakuru puts into the store
     * link.
     */
    private static final String HELAKURU = "lk.bhasha.helakuru";
    private static final String SETT_BROWSER = "lk.bhasha.sett";

    /**
     * Comments are requested as a single page, page 1 with up to 1000 entries, sent as the "page"
     * and "length" URL parameters; nothing here asks for a second page.
     */
    private static final int COMMENT_PAGE = 1;
    private static final int COMMENT_LENGTH = 1000;
    private static final String TAG = DashboardDetailNewsItemFragment.class.getSimpleName();

    private ProgressBar commentProgress;

    private DetailNewsRecyclerAdapter adapter;

    /**
     * The post on this page, taken from a HeaderCategoryItem in onCreateView; it stays null for
     * other Header kinds. The like and comment code updates its likes, is_like and comment count
     * in place.
     */
    public NewsObject.Post postItem;

    private ImageView btnLike;

    private float downX, upX;

    private Activity activity;

    /**
     * Images offered to the image viewer when the list is not empty; this class only reads it and
     * copies it before putting the thumbnail in front.
     */
    ArrayList<LinkedImage> imagesInLink = new ArrayList<>();

    /**
     * Null until comments are first loaded or a comment is added. The scroll listener treats null
     * as "comments still to load", so once any adapter is stored, even the empty one from a failed
     * load, reaching the bottom no longer sends a request.
     */
    private NewsCommentListViewAdapter commentListViewAdapter;

    /**
     * Built in onCreate on the main thread, so its looper is the main one and handleMessage runs
     * on the UI thread even when the sender is a background task.
     */
    private Handler mHandler;

    public ListView listView;

    /**
     * The Header this page shows; when the system recreates the fragment through the no-argument
     * constructor, it comes back only from the saved bundle.
     */
    public Header item;
    private int position = 0;

    public TextViewPlus noOfComments;

    /**
     * Display options for post images, with the app placeholder for loading, empty and failed
     * URLs; optionsProfile below does the same with the profile placeholder.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions optionsProfile;
    private CircularImageView profileImage;
    private ImageLoader imageLoader;
    private ImageView img_source_image;

    private SharedPreferences sharedPref;
    private RelativeLayout layoutCommentView;


    private RelativeLayout layoutComment;
    private LinearLayout layoutParent;
    private ParallaxScrollView scrollView;

    //load image or not
    private boolean loadImage = true;
    private int type;

    /**
     * Created in onCreate, so it exists before setUpUI and setCommentInfo ask it for strings.
     */
    private SettRenderingEngine sett;

    /**
     * Used by the framework when it recreates the fragment; fields then start empty, item is
     * restored from the saved state and imageLoader is set by iniLoadImage.
     */
    public DashboardDetailNewsItemFragment() {
    }

    /**
     * The arguments are kept in fields, not in a Bundle, so after recreation only item survives,
     * through onSaveInstanceState.
     */
    public DashboardDetailNewsItemFragment(Header item, int position, int type) {
        this.item = item;
        this.position = position;
        imageLoader = ImageLoader.getInstance();
        this.type = type;
    }

    public static DashboardDetailNewsItemFragment newInstance(Header header, int position, int type) {
        return new DashboardDetailNewsItemFragment(header, position, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because later callbacks, some on worker threads, use it for
        // runOnUiThread, resources and analytics.
        activity = getActivity();
        sett = new SettRenderingEngine(activity);
        // Restores the saved page before the view is built; onCreateView repeats the same check.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
              item = (Header) savedInstanceState.getSerializable(KEY_CONTENT);
        }

        mHandler = new Handler() {
            @Override
            public void handleMessage   (Message msg) {
                BhashaLog.d(TAG, "Back From Server");
                Bundle data = msg.getData();
                // Anything under "Comment" that is not a NewsCommentObject, including a missing
                // value, is ignored.
                Serializable comment = data.getSerializable("Comment");

                if(comment instanceof NewsCommentObject) {
                    NewsCommentObject commentObject = (NewsCommentObject) comment;
                    // Only when a list adapter already exists: the received comments are appended
                    // to it, then readComments rebuilds the summary text and, on post pages,
                    // installs a new adapter over the same list.
                    if(commentListViewAdapter != null) {
                        commentListViewAdapter.addAll(commentObject.getComments());

                        readComments(commentObject);

                        // The post's stored comment count becomes the size of the received list,
                        // so receiving 7 comments sets it to 7; setLikeOnPost later builds its
                        // summary from this figure.
                        postItem.setComments(commentObject.getComments().size());

                        MainActivity.refreshList();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_detailed_news, container, false);
        ((DetailNewsActivity) activity).setListener(this);
        // Must run before setUpUI: setUpMetaImages and setUpCommentUi use imageLoader, options,
        // optionsProfile and loadImage, which are set here.
        iniLoadImage(rootView);
        // Read before setUpUI because setUpCommentUi reads the stored profile picture from these
        // preferences.
        sharedPref = rootView.getContext().getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            this.item = (Header) savedInstanceState.getSerializable(KEY_CONTENT);
        }

        // Only HeaderCategoryItem pages carry a post; category headers and footers leave postItem
        // null.
        if (item != null && item instanceof HeaderCategoryItem) {
            postItem = ((HeaderCategoryItem) item).getNewsObject();
        }

        // setUpUI hands back the root RelativeLayout, so the branch below attaches the
        // bottom-of-scroll listener.
        View returnView = setUpUI(rootView);


        if(returnView instanceof RelativeLayout) {
            RelativeLayout view = (RelativeLayout)returnView;
            // Fires on every scroll change; the comment area is looked up again on each call and
            // its last child's bottom is compared with the bottom of the visible window.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    ViewGroup commentLayout = (ViewGroup) scrollView.findViewById(R.id.linearlayout_whole);

                    // Example: last child bottom 2400 px, scroll view height 1800 px and scrollY
                    // 600 px give 2400 - (1800 + 600) = 0, so the load starts; at scrollY 550 the
                    // difference is 50 and nothing happens.
                    int diff = (commentLayout.getChildAt(commentLayout.getChildCount() - 1).getBottom()
                            - (scrollView.getHeight() + scrollView.getScrollY()));

                    // if diff is zero, then the bottom has been reached
                    // Now you can Load More Data from server. Header pages have no post and load
                    // nothing.
                    if (diff == 0 && postItem != null) {
                        // The request is sent only while no adapter is stored, so later trips to
                        // the bottom only log.
                        if(commentListViewAdapter == null) {
                            Log.d(TAG, "Load comments - Called Load comments on : " + postItem.getId());

                            loadComments(postItem.getId());
                        }

                        Log.d(TAG, "Load comments - Reached Bottom on : " + postItem.getId());
                    }
                }
            });
            return view;
        } else {
            return returnView;
        }
    }

    /**
     * Returns false only when the top of the scroll view's drawing rectangle lies below the view's
     * Y: rectangle top 500 and Y 300 gives false, Y 600 gives true, and a view further down than
     * the window also counts as visible.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        float top = view.getY();

        if(scrollBounds.top > top) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * When offline nothing happens and the adapter stays null, so a later scroll to the bottom
     * tries again. Otherwise the list is hidden, the spinner and loading text are shown, and a GET
     * with page, length and newsId parameters plus the local headers is sent, tagged with postId.
     */
    private void loadComments(final int postId) {

        if (DownloadData.isNetworkAvailable(activity.getApplicationContext())) {

            listView.setVisibility(View.GONE);
            commentProgress.setVisibility(View.VISIBLE);

            noOfComments.setText(layoutParent.getContext().getResources().getString(R.string.loading_comments));
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("page", String.valueOf(COMMENT_PAGE));
            urlParams.put("length", String.valueOf(COMMENT_LENGTH));
            urlParams.put("newsId", String.valueOf(postId));

            DownloadDataBuilder downloadDataBuilder = new DownloadDataBuilder();
            downloadDataBuilder.init("https://news-portal.example/api/3.0/comment/GetCommentsByPost", postId, "GET")
                    .setUrlParams(urlParams)
                    .setHeaders(AppHandler.getLocalHeaders(layoutParent.getContext()));
            // The SDK's DownloadData sends the request; the app's own DownloadData class above
            // only supplies the network check.
            final lk.bhasha.sdk.service.DownloadData downloadData = new lk.bhasha.sdk.service.DownloadData(activity, downloadDataBuilder);
            // Registered under TAG + postId, for example the simple class name followed by 42, and
            // removed on either outcome; the id test drops callbacks that belong to a different
            // post.
            downloadData.setOnDownloadListener(TAG + postId,  new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                @Override
                public void onDownloadSuccess(final String response, final int id, int responseCode) {
                    if (postId == id) {
                        // Parsing runs on a new thread; readComments then moves every view change
                        // onto the UI thread.
                        new Thread( new Runnable() {
                            public void run() {
                                readComments(response);
                            }
                        }).start();
                        downloadData.removeDownloadListener(TAG + postId);
                    }
                }

                @Override
                public void onDownloadFailed(String response, final int id, int responseCode) {
                    if (postId == id) {
                        new Thread( new Runnable() {
                            public void run() {
                                // Failure goes through readComments with an empty body;
                                // setCommentInfo treats a null or empty result as zero comments.
                                readComments("");
                                // Stored in the field but not set on the list view;
                                // addCommentToPost checks listView.getAdapter() to tell this case
                                // from a loaded list.
                                commentListViewAdapter = new NewsCommentListViewAdapter(layoutCommentView.getContext(), new ArrayList<NewsCommentObject.Comment>(), postId, mHandler);
                            }
                        }).start();
                        downloadData.removeDownloadListener(TAG + postId);
                    }
                }
            }).execute();
        }
    }

    /**
     * Parses the body with a default Gson into a NewsCommentObject; it is called from the worker
     * thread, so it leaves all view work to readComments(NewsCommentObject).
     */
    private void readComments(final String response) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        final NewsCommentObject newsCommentObject = gson.fromJson(response, NewsCommentObject.class);
        readComments(newsCommentObject);
    }

    /**
     * May run on either thread: setCommentInfo posts its own text update, and setCommentResult,
     * which touches the list, spinner and scroll view, is always posted to the UI thread.
     */
    private void readComments(NewsCommentObject newsCommentObject) {
        setCommentInfo(newsCommentObject);
        final NewsCommentObject finalNewsCommentObject = newsCommentObject;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCommentResult(finalNewsCommentObject);
            }
        });
    }

    /**
     * Counts comments only when the object, its list and at least one entry are present; every
     * other case reports 0.
     */
    private void setCommentInfo(NewsCommentObject commentObjects) {
        if (commentObjects != null && commentObjects.getComments() != null && commentObjects.getComments().size() > 0) {
            setCommentInfo(commentObjects.getComments().size());
        } else {
            setCommentInfo(0);
        }
    }

    /**
     * Builds the summary in noOfComments from the post's likes and the given comment count.
     * Examples: 1 like, 0 comments gives "1 like "; 3 likes, 2 comments gives "3 likes 2
     * comments"; 0 likes, 1 comment gives "1 comment"; 0 likes, 0 comments gives the no-comment
     * resource text. The text is set through runOnUiThread, so worker threads may call this.
     */
    private void setCommentInfo(int count) {

        final StringBuilder stringBuilder = new StringBuilder();

        if (postItem.getLikes() > 0) {
            if (postItem.getLikes() < 2) {
                stringBuilder.append(postItem.getLikes());
                stringBuilder.append(" like ");
            } else {
                stringBuilder.append(postItem.getLikes());
                stringBuilder.append(" likes ");
            }
        }

        if (count > 0) {
            if (count < 2) {
                stringBuilder.append(count);
                stringBuilder.append(" comment");
            }else{
                stringBuilder.append(count);
                stringBuilder.append(" comments");
            }
        } else if (postItem.getLikes() <= 0) {
            // The locale is switched to "si" before the no-comment resource is read, so that
            // string comes from those resources and is then passed through sett.
            AppHandler.setLocale(activity, "si");
            stringBuilder.append(sett.getSettString(activity.getResources().getString(R.string.text_no_comment)));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noOfComments.setText(stringBuilder.toString());
            }
        });
    }

    /**
     * Installs the list only on post pages, and a null object hides it. In every case it scrolls
     * down and hides the spinner that loadComments showed.
     */
    private void setCommentResult(NewsCommentObject newsCommentObject) {
        if (newsCommentObject != null) {
            if (item instanceof HeaderCategoryItem) {
                HeaderCategoryItem headerItem = (HeaderCategoryItem) item;
                setCommentAdapter(newsCommentObject.getComments(), headerItem.getNewsObject().getId());
            }
        } else {
            listView.setVisibility(View.GONE);
        }
        scrollToComments(scrollView);
        commentProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier adapter with one over the given list; it sets the adapter, height and
     * visibility, so it must run on the UI thread.
     */
    private void setCommentAdapter(List<NewsCommentObject.Comment> commentObjects, int postId) {
        commentListViewAdapter = new NewsCommentListViewAdapter(layoutCommentView.getContext(), commentObjects, postId, mHandler);
        listView.setAdapter(commentListViewAdapter);
        AppHandler.setListViewHeightBasedOnChildren(listView);
        listView.setVisibility(View.VISIBLE);

        //Set list item positions
        listView.setSelection(commentListViewAdapter.getCount() - 1);
    }

    /**
     * Finds the views, applies theme colours, then fills the image, title, comment and content
     * sections. It needs imageLoader, options and sharedPref set first, and it binds layoutComment
     * and noOfComments before setUpVisibility uses them.
     */
    private View setUpUI(RelativeLayout rootView) {

        scrollView = (ParallaxScrollView) rootView.findViewById(R.id.fragment_detailed_news);

        layoutParent = (LinearLayout) rootView.findViewById(R.id.linearlayout_all);


        layoutComment = (RelativeLayout) rootView.findViewById(R.id.commentText);

        layoutCommentView = (RelativeLayout) rootView.findViewById(R.id.linearlayout_whole);

        noOfComments = (TextViewPlus) layoutCommentView.findViewById(R.id.no_of_comments);
        RelativeLayout layoutAboveComment = (RelativeLayout) rootView.findViewById(R.id.layout_above_comments);
        RelativeLayout viewImageBackground = (RelativeLayout) rootView.findViewById(R.id.view_image_background);
        TextViewPlus itemTitle = (TextViewPlus) layoutParent.findViewById(R.id.news_item_title);
        TextViewPlus itemSource = (TextViewPlus) layoutCommentView.findViewById(R.id.news_item_source);
        TextView itemDate = (TextView) layoutCommentView.findViewById(R.id.news_item_time);
        ButtonPlus buttonItem = (ButtonPlus) layoutCommentView.findViewById(R.id.btn_readmore);
        buttonItem.setText(sett.getSettString(activity.getResources().getString(R.string.text_read_more)));
        img_source_image = (ImageView) layoutCommentView.findViewById(R.id.img_news_source_image);
        ImageView itemImage = (ImageView) scrollView.findViewById(R.id.backgroundImage);
        TextViewPlus writeComment = (TextViewPlus) scrollView.findViewById(R.id.textView1);
        writeComment.setText(AppHandler.getString(activity, R.string.write_comment));
        listView = (ListView) layoutCommentView.findViewById(R.id.commentviewList);
        commentProgress = (ProgressBar) layoutCommentView.findViewById(R.id.prg_comment);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_detail_data);

        // Theme 1 forces the light colours and theme 2 the dark ones; any other value picks light
        // when AppHandler.isMorningTime() is true and dark otherwise. The read-more text stays
        // black in every case.
        int theme = AppHandler.getThemeOfApp(activity);
        if (theme == 1) {
            recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            viewImageBackground.setBackground(getResources().getDrawable(R.drawable.angle_cuting_drawable));
            buttonItem.setTextColor(getResources().getColor(R.color.black));
            itemTitle.setBackgroundColor(getResources().getColor(R.color.white));
            layoutAboveComment.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (theme == 2) {
            recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.color_dark_background));
            viewImageBackground.setBackground(getResources().getDrawable(R.drawable.angle_cuting_drawable_dark));
            itemTitle.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
            buttonItem.setTextColor(getResources().getColor(R.color.black));
            layoutAboveComment.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
        } else if (AppHandler.isMorningTime()) {
            recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            viewImageBackground.setBackground(getResources().getDrawable(R.drawable.angle_cuting_drawable));
            itemTitle.setBackgroundColor(getResources().getColor(R.color.white));
            buttonItem.setTextColor(getResources().getColor(R.color.black));
            layoutAboveComment.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            recyclerView.setBackgroundColor(activity.getResources().getColor(R.color.color_dark_background));
            viewImageBackground.setBackground(getResources().getDrawable(R.drawable.angle_cuting_drawable_dark));
            buttonItem.setTextColor(getResources().getColor(R.color.black));
            itemTitle.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
            layoutAboveComment.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
        }


        // setUpVisibility returns null on each of its paths, so setup continues here for every
        // page kind, header pages included.
        View view = setUpVisibility(rootView, buttonItem);
        if (view != null) return view;


        setUpMetaImages(itemImage, img_source_image);

        setUpMetaInfo(itemTitle, itemSource, itemDate);

        setUpCommentUi();

        // Only post pages get a content adapter; header pages keep a recycler view with no
        // adapter.
        if (postItem != null) {
            adapter = new DetailNewsRecyclerAdapter(getActivity(), postItem.getContent());
            LinearLayoutManager lLayout = new LinearLayoutManager(rootView.getContext());
            recyclerView.setLayoutManager(lLayout);
            recyclerView.setAdapter(adapter);
        }
        // When the activity asks to open at the comments, touch focus is turned off on the comment
        // area and the view is scrolled to the bottom.
        if (DetailNewsActivity.navigateToBottom) {
            layoutCommentView.setFocusableInTouchMode(false);
            scrollToComments(scrollView);
        }
        return rootView;
    }

    /**
     * Hides the comment box, post body, read-more button and count for HeaderCategory and
     * HeaderCatergoryFooter pages and shows them otherwise, null item included. The read-more
     * listener is attached only on the non-header path. Exceptions from the visibility calls are
     * printed and setup goes on.
     */
    private View setUpVisibility(RelativeLayout rootView, Button buttonItem) {
        try {
            if (item instanceof HeaderCategory || item instanceof HeaderCatergoryFooter) {
                layoutComment.setVisibility(View.GONE);
                layoutParent.setVisibility(View.GONE);
                buttonItem.setVisibility(View.GONE);
                noOfComments.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                return null;
            } else {
                layoutComment.setVisibility(View.VISIBLE);
                layoutParent.setVisibility(View.VISIBLE);
                buttonItem.setVisibility(View.VISIBLE);
                noOfComments.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        buttonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses postItem without a check; the listener is attached only on pages that are
                // not category headers or footers. The click logs an analytics action with the
                // channel, then opens the read-more address with the post id.
                AppHandler.GoogleAnalyticSendAction((PuvathController) getActivity().getApplication(), TAG, "Read More", postItem.getChannel());
                gotoSite(layoutComment.getContext(), "https://news-portal.example/redirect.php?id=" + postItem.getId() + "&ref=readmore&os=android&api=v3");
            }
        });
        return null;
    }

    /**
     * The channel icon and, when images are enabled, the thumbnail are loaded only if the post has
     * a channel icon; with images disabled, the header image view is hidden. The click listener is
     * attached with -1 in every case, so a tap opens the viewer at the thumbnail.
     */
    private void setUpMetaImages(ImageView itemImage, ImageView img_source_image) {
        if (imageLoader != null) {
            if (postItem != null) {
                if (postItem.getChannel_icon() != null) {
                    imageLoader.displayImage(postItem.getChannel_icon(), img_source_image, options);

                    if (loadImage) {
                        imageLoader.displayImage(postItem.getThumb(), itemImage, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        itemImage.setVisibility(View.GONE);
                    }
                }
            }

        }
            setImageViewClickListener(itemImage, -1);
    }

    /**
     * The title is bold and padded 30 px on each side. When images are off, it also gets
     * wrap-content layout params with a 140 px top margin, replacing its existing params. Title
     * and source failures are caught and printed, so a bad post field does not stop the date from
     * being set.
     */
    private void setUpMetaInfo(TextViewPlus itemTitle, TextViewPlus itemSource, TextView itemDate) {
        try {
            if (postItem != null) {
                itemTitle.setText(AppHandler.getBoldString(postItem.getTitle()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!loadImage) {
            LinearLayout.LayoutParams lparams= new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0,140,0,0);


            // set the layout params
            itemTitle.setLayoutParams(lparams);

        }
        itemTitle.setPadding(30, 30, 30, 30);
        try {
            if (postItem != null) {
                itemSource.setText(postItem.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(postItem != null && postItem.getPublished() != null) {
            // The published string is converted to a date and shown as a short relative time in
            // the "si" locale; with no post or no date, the field is cleared.
            itemDate.setText(TimeFormatter.getRelativeShort(itemTitle.getContext(), new Locale("si"), TimeFormatter.convertStringToDate(postItem.getPublished()).getTime()));
        } else {
            itemDate.setText("");
        }
    }

    /**
     * Wires the comment box, submit button, like button and profile picture. Submit and like are
     * shown one at a time and swap as the text box gains or loses focus.
     */
    private void setUpCommentUi() {
        final ImageView btn_submit = (ImageView) layoutComment.findViewById(R.id.btn_detail_comment);
        btnLike = (ImageView) layoutComment.findViewById(R.id.btn_detail_like);
        profileImage = (CircularImageView) layoutComment.findViewById(R.id.img_detail_news_fragment_comment_image);
        profileImage.setBorderWidth(0);

        final EditTextPlus commentTxt = (EditTextPlus) layoutComment.findViewById(R.id.edt_txt_comment);
        commentTxt.getTextView().setHint(sett.getSettString(activity.getResources().getString(R.string.enter_your_comment)));

        // With no stored picture, the view keeps its layout image; otherwise the profile options
        // supply the placeholder while loading.
        if (!sharedPref.getString("profilePic", "").equals(""))
        {
            imageLoader.displayImage(sharedPref.getString("profilePic", ""), profileImage, optionsProfile);
        }

        // Every focus change, gained or lost, runs the installed-app check, which may open the
        // install dialog; then the like and submit buttons swap.
        commentTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                appInstalledOrNot(layoutComment.getContext());

             if(hasFocus)
             {
                 btnLike.setVisibility(View.GONE);
                 btn_submit.setVisibility(View.VISIBLE);
             }
                else
             {
                 btnLike.setVisibility(View.VISIBLE);
                 btn_submit.setVisibility(View.GONE);
             }
            }
        });

        // Tapping the picture always opens the login screen; onActivityResult reloads the picture
        // afterwards.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(layoutComment.getContext(), LoginActivity.class), REQUEST_CODE);
            }
        });

        // Initial icon follows the post's is_like flag; header pages, with no post, show the plain
        // icon.
        if(postItem != null && postItem.getIs_like()) {
            btnLike.setImageResource(R.drawable.liked);
        } else {
            btnLike.setImageResource(R.drawable.like);
        }

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setLikeOnPost checks the network again before doing anything.
                if (DownloadData.isNetworkAvailable(layoutComment.getContext()))

                    setLikeOnPost();

                else {

                    Toast.makeText(layoutComment.getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();

                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadData.isNetworkAvailable(layoutComment.getContext()))
                {
                    addCommentToPost(commentTxt);
                } else
                {
                    Toast.makeText(layoutComment.getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
                }
                // Clearing focus fires the focus listener again, which restores the like button
                // and reruns the app check.
                commentTxt.clearFocus();
            }
        });
    }

    /**
     * Treats a stored "logedIn" value of "logout", or no value, as logged out: it starts
     * LoginActivity and returns false. Any other value counts as logged in. Callers drop the
     * action on false, so the user must tap again after logging in.
     */
    private boolean checkIfUserLogged() {

        if (sharedPref.getString("logedIn", "").equals("logout") || sharedPref.getString("logedIn", "").equals("")) {
            startActivityForResult(new Intent(layoutComment.getContext(), LoginActivity.class), REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Blank text does nothing: "   " trims to an empty string. Otherwise the comment is shown in
     * the list at once and then sent. Any exception inside shows an error toast and leaves the
     * text in the box.
     */
    private void addCommentToPost(EditText commentTxt) {

        if (checkIfUserLogged()) {
            try {
                if (!commentTxt.getText().toString().trim().equals("")) {
                    AppHandler.GoogleAnalyticSendAction((PuvathController) getActivity().getApplication(), TAG, "Add Comment", postItem.getChannel());
                    String userId = sharedPref.getString("userId", "");
                    String message = commentTxt.getText().toString().trim();
                    NewsCommentObject.Comment newComment = createCommentObject(message, userId);
                    // A copy of the list as it was before the new comment is added. It stays null
                    // when no adapter is on the list yet (none, or the unattached one a failed
                    // load left), and is passed to AddPostComment.
                    ArrayList<NewsCommentObject.Comment> oldCommentObjects = null;

                    // With a list already showing, the comment is appended; otherwise a one-item
                    // adapter replaces whatever the field held, including an unattached one.
                    if(commentListViewAdapter != null && listView.getAdapter() != null) {
                        oldCommentObjects = new ArrayList<>(commentListViewAdapter.getNewsCommentObjects());
                        commentListViewAdapter.addItem(newComment);
                        scrollToComments(scrollView);
                    } else {
                        List<NewsCommentObject.Comment> commentObjects = new ArrayList<>();
                        commentObjects.add(newComment);
                        setCommentAdapter(commentObjects, postItem.getId());
                    }

                    scrollToComments(scrollView);
                    // The trimmed message is encoded with Uri.encode before sending, so a space
                    // becomes %20. The box is cleared only after the request call returns without
                    // throwing.
                    new AddPostComment(mHandler, getActivity(), oldCommentObjects).doInBackground(userId, String.valueOf(postItem.getId()), Uri.encode(message));
                    commentTxt.setText("");
                    commentTxt.clearFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(layoutComment.getContext(), "Error occurred please try again", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Builds the comment shown before the server replies: id 0, no likes, null replies, not liked,
     * the current time as Date.toString text, and name and picture from the preferences. The post
     * id goes through String.valueOf and Long.parseLong, so the int 42 becomes the long 42.
     */
    private NewsCommentObject.Comment createCommentObject(String message, String userId) {
        String postId = String.valueOf(postItem.getId());
        NewsCommentObject.Comment comment = new NewsCommentObject().new Comment();
        comment.setComment(message);
        comment.setId(0);
        comment.setLikes(0);
        comment.setPostid(Long.parseLong(postId));
        comment.setReplies(null);
        comment.setTime(Calendar.getInstance().getTime().toString());
        comment.setUser_name(sharedPref.getString("userName", ""));
        comment.setProfile_pic(sharedPref.getString("profilePic", ""));
        comment.setUserid(userId);
        comment.setIs_like(false);
        return comment;
    }

    /**
     * Order matters for the display: the icon and postItem are toggled first, the summary is
     * rebuilt from the new like count, MainActivity.refreshList is called, and only then is the
     * like request sent.
     */
    private void setLikeOnPost() {

        if (DownloadData.isNetworkAvailable(layoutComment.getContext())) {

            if (checkIfUserLogged()) {

                String postId = String.valueOf(postItem.getId());
                String userId = sharedPref.getString("userId", "");
                AppHandler.GoogleAnalyticSendAction((PuvathController) getActivity().getApplication(), TAG, "Add Like", postItem.getChannel());

                setLikeButtonOnAction();
                // Uses the post's stored comment count rather than the list, since no comments may
                // have been loaded yet.
                setCommentInfo(postItem.getComments());
                MainActivity.refreshList();
                new SetPostLike(getActivity()).doInBackground(postId, userId);

            } else {
                startActivityForResult(new Intent(layoutComment.getContext(), LoginActivity.class), REQUEST_CODE);
            }
        } else {
            Toast.makeText(layoutComment.getContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the like and adjusts the count by one in each direction. Example: 5 likes liked
     * becomes 6, and unliking gives 5 again. postItem is the post of the list the page came from,
     * so the dashboard row of a dashboard page changes with it.
     */
    private void setLikeButtonOnAction() {

        boolean isLiked = false;

        if (postItem.getIs_like()) {
            btnLike.setImageResource(R.drawable.like);
            postItem.setLikes(postItem.getLikes() - 1);
            postItem.setIs_like(false);

            isLiked = false;
        } else {
            btnLike.setImageResource(R.drawable.liked);
            postItem.setLikes(postItem.getLikes() + 1);
            postItem.setIs_like(true);

            isLiked = true;
        }

    }

    /**
     * post() queues the scroll until after pending layout, so a just-added adapter or a taller
     * list is included when fullScroll moves to the bottom.
     */
    private void scrollToComments(final ParallaxScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putSerializable requires Header to be Serializable. Only item is saved, and postItem is
        // derived from it again in onCreateView.
        outState.putSerializable(KEY_CONTENT, item);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the image preference, takes the ImageLoader singleton and builds two option sets, one
     * with the app placeholder and one with the profile placeholder. Both cache in memory and on
     * disk and fade in over 500 ms.
     */
    private void iniLoadImage(RelativeLayout rootView) {

        loadImage = AppHandler.loadImages(getActivity().getApplicationContext());
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.puvath_reader_lg)
                .showImageForEmptyUri(R.drawable.puvath_reader_lg)
                .showImageOnFail(R.drawable.puvath_reader_lg).build();

        optionsProfile = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile).build();

        // The loader is configured once per process; if another screen initialised it first, that
        // configuration stays. This one uses a weak memory cache, ten threads and one cached size
        // per image.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(rootView.getContext())
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();

            // Initialize ImageLoader with configuration.
            imageLoader.init(config);
        }
    }

    /**
     * Runs for any result from the login screen, cancel included. A stored picture replaces the
     * placeholder, and MainActivity is sent WHAT_USER_LOGGED when its handler exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            String profileImageURL = sharedPref.getString("profilePic", "");
            if (!profileImageURL.isEmpty()) {
                imageLoader.displayImage(profileImageURL, profileImage, optionsProfile);
            }

            if (MainActivity.mHandler != null)
                MainActivity.mHandler.sendEmptyMessage(MainActivity.WHAT_USER_LOGGED);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With imagesInLink holding two images and selectedImage 1, the viewer gets thumbnail, image
     * 0, image 1 with selection 2, unless image 1's link differs from its source, in which case
     * the link opens with ACTION_VIEW. With the list empty, the viewer gets the thumbnail plus
     * every content item of type "image", starting at 0; with no thumbnail, nothing happens.
     */
    private void setImageViewClickListener(ImageView imgView, final int selectedImage) {
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imagesInLink.size() > 0) {

                    int selected = selectedImage;
                    Intent intent;

                    String linkUrl = "";
                    String srcUrl = "";

                    if (selected > 0) {
                        linkUrl = imagesInLink.get(selectedImage).getImgHref();
                        srcUrl = imagesInLink.get(selectedImage).getImgSrc();
                    } else {
                        linkUrl = "";
                        srcUrl = postItem.getThumb();
                    }

                    final ArrayList<LinkedImage> imagesInLinkPath = new ArrayList<LinkedImage>(imagesInLink);

                    if (postItem.getThumb() != null && !postItem.getThumb().equals("")) {
                        imagesInLinkPath.add(0, new LinkedImage(postItem.getThumb(), ""));
                        selected += 1;
                    }

                    if (!linkUrl.equals("") && !linkUrl.equals(srcUrl)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), ImageViewActivity.class);
                        intent.putExtra("imageLinks", imagesInLinkPath);
                        intent.putExtra("selectedImage", selected);
                        startActivity(intent);
                    }

                } else if (postItem.getThumb() != null && !postItem.getThumb().equals("")) {
                    ArrayList<LinkedImage> linkedImage = new ArrayList<LinkedImage>();
                    linkedImage.add(new LinkedImage(postItem.getThumb(), ""));
                    for (int i = 0; i < postItem.getContent().size(); i++) {
                        if (postItem.getContent().get(i).getType().equals("image"))
                            linkedImage.add(new LinkedImage(postItem.getContent().get(i).getData(), ""));
                    }
                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                    intent.putExtra("imageLinks", linkedImage);
                    intent.putExtra("selectedImage", 0);
                    startActivity(intent);
                }
            }
        });
    }

    private void gotoSite(Context context, String url) {
        // Opens the address with ACTION_VIEW through the fragment's startActivity, so the system
        // picks the handling app.
        Intent appInfo = new Intent(Intent.ACTION_VIEW);
        appInfo.setData(Uri.parse(url));
        startActivity(appInfo);
    }

    /**
     * Asks the package manager for the package named by HELAKURU; NameNotFoundException means it
     * is absent, and only then is the install prompt considered.
     */
    private void appInstalledOrNot(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(HELAKURU, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        if (!app_installed) {
            installHelakuru(context);
        }
    }

    /**
     * Replaces the sharedPref field with the same preferences file opened through the given
     * context. The prompt appears unless neverAskAgain is true. The check box writes true or false
     * at once with apply, so ticking it and pressing either button stops future prompts.
     */
    private void installHelakuru(final Context context) {

        sharedPref = context.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        Boolean neverask = sharedPref.getBoolean("neverAskAgain", false);

        if (!neverask) {
            AlertDialog.Builder alertDialog;
            Intent intent;
            View view = View.inflate(context, R.layout.component_install_app_alert_dialog, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            TextViewPlus tv = (TextViewPlus) view.findViewById(R.id.txt_title);
            tv.setText(new SettRenderingEngine(activity).getReverseSettString(AppHandler.getString(context, R.string.installHelakuru)));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("neverAskAgain", true);
                        // Apply the edits!
                        editor.apply();
                    }

                    else {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("neverAskAgain", false);
                        // Apply the edits!
                        editor.apply();
                    }
                }
            });

            checkBox.setText(activity.getResources().getString(R.string.never_ask_again));

            alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("Comment in Sinhala");
            alertDialog.setCancelable(true);
            // Yes opens the store page for the package through a market URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + HELAKURU));
            // setCancelable(false) here overrides the earlier true, so back or outside taps do not
            // close the dialog; only Yes or No do.
            alertDialog.setView(view).setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(intent);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }

    }

    /**
     * Applies the new size to every page in the activity's fragment map, not only this one. Every
     * fragment the map holds is visited, whatever its page position. Each stored fragment must have
     * a non-null adapter.
     */
    @Override
    public void onSizeChanged(float textSize) {
        // The map comes from the activity's pager adapter, and each entry is cast to this class,
        // so it must hold only DashboardDetailNewsItemFragment instances. notifyDataSetChanged
        // rebinds each page's content with the new size.
        HashMap<Integer, Fragment> map = ((DetailNewsActivity) activity).getAdapter().getFragmentMap();
        if(map != null) {
            for(Fragment fragment : map.values()) {
                if(fragment != null) {
                    ((DashboardDetailNewsItemFragment)fragment).adapter.setTextSize(textSize);
                    ((DashboardDetailNewsItemFragment)fragment).adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
