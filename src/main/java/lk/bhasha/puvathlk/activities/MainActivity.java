/*
 * Runs the dashboard of a news reader. It picks a light or dark theme, shows headers and featured
 * posts cached on file right away, then downloads fresh featured posts and the first page of
 * recent news when a network is present. Results come back as messages on the static mHandler,
 * which other code reaches through refreshList and onFeaturedReceived. Featured posts fill a
 * slideshow header above the list that a Timer steps back and forth, and scrolling to the last row
 * adds a progress row and requests the next page. Header and category lists live on the
 * PuvathController application object, and a category drawer with a login profile header is built
 * from that object and shared preferences.
 */
package lk.bhasha.puvathlk.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.adapters.DashBoardAdapter;
import lk.bhasha.puvathlk.adapters.FeatureAdapter;
import lk.bhasha.puvathlk.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.puvathlk.adapters.SideNavigationListViewAdapter;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.fragments.ViewFragment;
import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.puvathlk.model.ProgressModel;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DatabaseHandler;
import lk.bhasha.puvathlk.utill.Deserializer;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.puvathlk.utill.DownloadNews;
import lk.bhasha.puvathlk.views.CustomViewPager;
import lk.bhasha.sdk.AuthManager;
import lk.bhasha.sdk.BhashaActivity;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Hosts the dashboard list, the featured slideshow header and the category drawer; other classes
 * reach the live instance only through the static mHandler and the static refreshList and
 * onFeaturedReceived methods.
 */
public class MainActivity extends BhashaActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for LoginActivity; onActivityResult redraws the drawer header from preferences
     * when that screen returns.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Public message code that makes the handler redraw the drawer profile header, so code outside
     * this class can signal a login change.
     */
    public static final int WHAT_USER_LOGGED = 4;

    /**
     * Set to true in init.
     */
    public static boolean isEnable = false;
    /**
     * Handler message code for rebinding the dashboard adapter to the controller's header list.
     */
    private static final int WHAT = 0;
    private static final int WHAT_FEATURE_RECEIVED = 1;
    private static final int WHAT_NEWS_RECEIVED = 2;
    /**
     * Compared with arg1 of a news message: page 1 reloads everything from file, and any later
     * page only redraws the list.
     */
    private static final int PAGE_NUMBER = 1;
    private static final String EMPTY_STRING = "";
    private static final String SIGN_IN = "Sign in";

    /**
     * Static so background download code and the static helpers below can post to it; each
     * onCreate replaces it with a handler bound to the newest instance.
     */
    public static Handler mHandler;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList, listDashboard;
    private PuvathController aController;
    private DashBoardAdapter adapter;
    private Toolbar toolbar;
    private NewsObject newsObject;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CircularImageView profileImage;
    private SharedPreferences sharedPreference;
    private TextView txtLoggedInSource;
    private TextViewPlus txtUserName, footerText;
    private View header, footer, listHeader;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Direction of the slideshow's back-and-forth stepping; autoSwipeSlide flips it at either end.
     */
    boolean isGoToRight = true;
    /**
     * Timer behind the slideshow; kept so a new header or onDestroy can cancel it.
     */
    private Timer slideTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the views inflate
        // with the default theme.
        setMainTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // init has to run first: it sets aController, the toolbar and the drawer header and footer
        // views that setUpActionBar and sideNavigationBar use.
        init();
        setUpActionBar();
        try {
            // Starts a worker thread that reads cached headers and featured posts; any exception
            // is caught so the screen still opens without cached data.
            loadOfflineData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sideNavigationBar();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    if (adapter != null) {
                        // adapter stays null until setListViewData first runs, so a rebind request
                        // that arrives earlier is dropped.
                        adapter.setData(aController.getHeaders());
                    }
                } else if (msg.what == WHAT_FEATURE_RECEIVED) {
                    // Unchecked cast: the sender must put a List of NewsObject.Post in obj, as
                    // onFeaturedReceived does.
                    List<NewsObject.Post> posts = (List<NewsObject.Post>) msg.obj;
                    setListHeader(posts);
                }
                else if (msg.what == WHAT_NEWS_RECEIVED) {
                    // Page 1 reloads headers and featured data from file and stops the spinner
                    // through refreshData(false); later pages only redraw the list from the
                    // controller's current headers.
                    if (msg.arg1 > PAGE_NUMBER) {
                        refreshData();
                    } else {
                        refreshData(false);
                    }
                }
                else if (msg.what == DownloadNews.WHAT_NEWS_FAILED) {
                    // obj must not be null here, which is why the offline branch of
                    // downloadPostById sends an empty string.
                    swipeLayout.setRefreshing(false);
                    Log.d(MainActivity.class.getSimpleName(), "Server failed Message : " + msg.obj.toString());
                }
                else if (msg.what == WHAT_USER_LOGGED) {
                    setSideNavigationHeader();
                }
                else if(msg.what == 5){
                    // Message code 5 carries the JSON of a post as text; Gson turns it into a
                    // NewsObject, its posts are stored on the controller, and DetailNewsActivity
                    // opens with arg1 as the type and the push flag set.
                    NewsObject rest = new GsonBuilder().create().fromJson(msg.obj.toString(), NewsObject.class);
                    aController.setPostFromGCM(rest.getPosts());
                    Intent intent = new Intent(MainActivity.this, DetailNewsActivity.class);
                    intent.putExtra("type",msg.arg1);
                    intent.putExtra("isNewsPushFromNewsPush",true);
                    intent.setAction(Intent.ACTION_SEND);
                    startActivity(intent);

                }
            }
        };
        // The spinner shows from the start; the else branch, a failure message or a page-1 news
        // message turns it off.
        swipeLayout.setRefreshing(true);
        // When the theme-changed flag is set, no download runs and the cached data from
        // loadOfflineData is shown; the flag is then cleared, so the next start downloads again.
        if (DownloadData.isNetworkAvailable(this) && !aController.isThemeChanged()) {
            DownloadNews downloadNews = new DownloadNews(this, mHandler);
            downloadNews.downloadFeatureData(1);
            downloadNews.downloadRecentNews(10, 1);
        } else {
            swipeLayout.setRefreshing(false);
        }
        aController.setThemeChanged(false);
        // A launch intent with ACTION_SEND asks for one post by id; see readExtras.
        readExtras(getIntent());

        AuthManager auth = new AuthManager();
        auth.init(this);
    }

    /**
     * Theme value 1 gives the light theme and 2 the dark one; any other value follows
     * AppHandler.isMorningTime, so for example a stored 3 gives the light theme in the morning and
     * the dark one otherwise.
     */
    private void setMainTheme() {
        int themeOfApp = getThemeOfApp(this);
        if (themeOfApp == 1) {
            setTheme(R.style.AppTheme);
        } else if (themeOfApp == 2) {
            setTheme(R.style.AppThemeDark);
        } else {
            if (AppHandler.isMorningTime()) {
                setTheme(R.style.AppTheme);
            } else {
                setTheme(R.style.AppThemeDark);
            }
        }
    }

    /**
     * Reads from the "language_preference" file, not the login preferences used elsewhere here;
     * the default 1 means a fresh install gets the light theme.
     */
    public static int getThemeOfApp(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences("language_preference", Context.MODE_PRIVATE);
        return sharedPreference.getInt(context.getResources().getString(R.string.theme_of_app), 1);
    }

    /**
     * Only ACTION_SEND intents are handled; a missing or empty "type" becomes 100, and "3" becomes
     * 3, before the post is requested.
     */
    private void readExtras(Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            String postId = intent.getExtras().getString("postid");
            String typeText = intent.getExtras().getString("type");
            int type = (typeText != null && !typeText.isEmpty()) ? Integer.parseInt(typeText) : 100;
            downloadPostById(postId, type);
        }
    }

    /**
     * Online, the post is requested through DownloadNews; offline, an equivalent failure message
     * is built by hand with the type in arg1 and the id in arg2, so the handler stops the spinner
     * as it would for a server failure. A post id that is not a whole number makes parseInt throw,
     * and the catch swallows it so no message is sent.
     */
    private void downloadPostById(String stringPostId, int type) {
        try {
            if (DownloadData.isNetworkAvailable(getApplicationContext())) {
                DownloadNews downloadNews = new DownloadNews(this, mHandler);
                downloadNews.downloadPost(stringPostId, type);
            } else {
                Message errorMessage = new Message();
                errorMessage.obj = EMPTY_STRING;
                errorMessage.arg1 = type;
                errorMessage.arg2 = Integer.parseInt(stringPostId);
                errorMessage.what = DownloadNews.WHAT_NEWS_FAILED;
                mHandler.sendMessage(errorMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        readExtras(intent);
    }

    private void sideNavigationBar() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The drawer background follows the same theme rule as setMainTheme, so the list matches
        // the active theme.
        int themeOfApp = getThemeOfApp(this);
        if (themeOfApp == 1) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (themeOfApp == 2) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
        } else {
            if (AppHandler.isMorningTime())
                mDrawerList.setBackgroundColor(getResources().getColor(R.color.white));
            else
                mDrawerList.setBackgroundColor(getResources().getColor(R.color.color_dark_background));
        }


        // Categories are read from the database only when the controller's list is null or empty;
        // otherwise the controller's copy is reused.
        if (null == aController.getCategories() || aController.getCategories().size() == 0) {
            DatabaseHandler dbHandler = DatabaseHandler.getInstance(this);
            aController.setCategories(dbHandler.getAllNewsCategories());
        }
        SideNavigationListViewAdapter adapter = new SideNavigationListViewAdapter(this, R.id.listview_drawer, aController.getCategories());
        // The header is filled from preferences before it is attached; it takes list position 0
        // and the footer comes after the last category.
        setSideNavigationHeader();
        // Header and footer are added before setAdapter, which older Android versions require.
        mDrawerList.addHeaderView(header);
        mDrawerList.addFooterView(footer);

        // Only "en", "si" and "ta" set the footer label; any other language code leaves the
        // layout's own text.
        String selelctedLanguage = AppHandler.getSelelctedLanguage(this);
        switch (selelctedLanguage) {
            case "en":
                footerText.setText(getResources().getString(R.string.preferenceNameEn));
                break;
            case "si":
                footerText.setText(AppHandler.getString(this, R.string.preferenceNameSi));
                break;
            case "ta":
                footerText.setText(AppHandler.getString(this, R.string.preferenceNameTa));
                break;
        }
        // The footer opens settings and finishes this activity, the same as the settings menu
        // item.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row fades from 30% to full opacity over four seconds.
                Animation anim = new AlphaAnimation(0.3f, 1.0f);
                anim.setDuration(4000);
                view.startAnimation(anim);

                // the first list row is the profile header, so categories start at position 1
                aController.setSelectedCategorie(aController.getCategories().get(position - 1).getId());
                startActivity(new Intent(getApplicationContext(), CategoryActivity.class));
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });
        // Binds the drawer to the toolbar's home button; both overrides only call the base
        // behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * An empty "profilePic" value shows the bundled profile drawable; otherwise the stored path is
     * loaded through the shared ImageLoader with the options built in init.
     */
    private void setSideNavigationHeader() {
        if (!sharedPreference.getString("profilePic", "").equals("")) {
            String profilePicPath = sharedPreference.getString("profilePic", "");
            imageLoader.displayImage(profilePicPath, profileImage, options);
        } else {
            profileImage.setImageResource(R.drawable.profile);
        }
        // Each call installs a new listener that replaces the earlier one, so the header always
        // opens LoginActivity for a result.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE);
            }
        });

        // With a stored user name the source label is picked from "logedIn": for example
        // "facebook" gives "via Facebook", and an unknown value gives an empty label; with no name
        // the header shows the sign-in text.
        if (!sharedPreference.getString("userName", "").equals("")) {
            txtUserName.setText(sharedPreference.getString("userName", ""));
            String logedInVia = "";
            if (sharedPreference.getString("logedIn", "").equals("facebook")) {
                logedInVia = "via Facebook";
            } else if (sharedPreference.getString("logedIn", "").equals("googlePluse")) {
                logedInVia = "via Google+";
            } else if (sharedPreference.getString("logedIn", "").equals("anonymous")) {
                logedInVia = "via Anonymous";
            }
            txtLoggedInSource.setText(logedInVia);
        } else {
            txtUserName.setText(SIGN_IN);
            txtLoggedInSource.setText(EMPTY_STRING);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and any state restore so the toggle icon matches whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void loadOfflineData() {
        // true marks the cached load made before any download: featured posts come from file and
        // the spinner is left running.
        refreshData(true);
    }

    /**
     * On a worker thread, reads cached headers into the controller and featured posts into
     * newsObject, then binds or redraws the list on the UI thread. Only the refresh after a
     * download stops the spinner, because the cached load runs while that download is still
     * pending.
     */
    private void refreshData(final boolean isOffline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Header> headers = Deserializer.loadHeadersFromFile(MainActivity.this);
                aController.setHeaders(headers);
                newsObject = Deserializer.loadFreathuredFromFile(MainActivity.this);
                // Featured posts from file are used only on the cached load; after a download they
                // arrive through the WHAT_FEATURE_RECEIVED message.
                if (isOffline && newsObject != null && newsObject.getPosts() != null) {
                    // setListHeader moves its own view work onto the UI thread, so it may be
                    // called from this worker thread.
                    setListHeader(newsObject.getPosts());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListViewData();
                        if (!isOffline) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Redraws from the controller's headers without reading files; setListViewData is posted back
     * to the UI thread.
     */
    private void refreshData() {
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListViewData();
                    }
                });
            }
        }).start();
    }

    private void init() {
        isEnable = true;
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        AppHandler.GoogleAnalyticSendView((PuvathController)getApplication(),TAG);
        listDashboard = (ListView) findViewById(R.id.list_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // The application object doubles as the controller that holds shared headers, categories
        // and flags.
        aController = (PuvathController) getApplication();
        imageLoader = ImageLoader.getInstance();
        // Images show the launcher icon on failure, are cached in memory and on disk, and are not
        // scaled.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        header = getLayoutInflater().inflate(R.layout.component_navigation_list_header, null);
        footer = getLayoutInflater().inflate(R.layout.component_side_navigation_footer, null);
        footerText = (TextViewPlus) footer.findViewById(R.id.txt_footer_text);

        profileImage = (CircularImageView) header.findViewById(R.id.img_profile_image);
        txtUserName = (TextViewPlus) header.findViewById(R.id.txt_userName);
        txtLoggedInSource = (TextView) header.findViewById(R.id.txt_logedin_source);
        // This file holds the login details and the exit-dialog flag, separate from the
        // "language_preference" file that holds the theme.
        sharedPreference = getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        // ImageLoader is a process-wide singleton, so it is configured only on first use: a
        // weak-reference memory cache, ten loader threads and one cached size per image.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration.Builder(this)
                            .memoryCache(new WeakMemoryCache())
                            .threadPoolSize(10)
                            .denyCacheImageMultipleSizesInMemory()
                            .build();
            imageLoader.init(config);
        }
        listDashboard.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mLastFirstVisibleItem = setActionbarVisibility(mLastFirstVisibleItem);
                // Paging starts when the last visible position equals the header count; with the
                // slideshow in row 0 that is the last data row, for example row 20 of 20 headers.
                if (aController.getHeaders() != null && listDashboard.getLastVisiblePosition() == aController.getHeaders().size() && aController.getHeaders().size() > 0) {
                    // A trailing ProgressModel marks a page request in flight, so the many
                    // onScroll calls during one fling do not send duplicate requests.
                    if (!(aController.getHeaders().get(aController.getHeaders().size() - 1) instanceof ProgressModel)) {
                        if (DownloadData.isNetworkAvailable(MainActivity.this)) {
                            aController.getHeaders().add(new ProgressModel());
                            adapter.notifyDataSetChanged();
                            // The count includes the progress row just added, so 20 headers plus
                            // it give 21 / 10 + 1 = 3, and 10 headers plus it give 2.
                            int pageNumber = (aController.getHeaders().size() / 10) + 1;
                            new DownloadNews(MainActivity.this, mHandler).downloadRecentNews(10, pageNumber);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // Pull-to-refresh repeats the startup download: featured page 1 and the first ten recent
        // posts; without a network it just hides the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DownloadData.isNetworkAvailable(MainActivity.this)) {
                    DownloadNews downloadNews = new DownloadNews(MainActivity.this, mHandler);
                    downloadNews.downloadFeatureData(1);
                    downloadNews.downloadRecentNews(10, 1);
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        swipeLayout.setColorSchemeResources(R.color.primary_material_dark,
                R.color.primary_dark_material_light,
                R.color.primary_dark_material_dark);
    }

    /**
     * Scrolling down hides the action bar and scrolling up shows it with a solid color, switching
     * to the gradient once the first row is back in view; no change in position does nothing. The
     * current first position is returned for the next comparison.
     */
    private int setActionbarVisibility(int mLastFirstVisibleItem) {
        final int currentFirstVisibleItem = listDashboard.getFirstVisiblePosition();
        if (currentFirstVisibleItem > mLastFirstVisibleItem) {
            if(getSupportActionBar() != null)
                getSupportActionBar().hide();
        } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            if(getSupportActionBar() != null)
                getSupportActionBar().show();
            if (currentFirstVisibleItem == 0) {
                // setBackground exists only from Jelly Bean, so earlier versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient));
                } else {
                    toolbar.setBackground(getResources().getDrawable(R.drawable.gradient));
                }

            }
        }

        return currentFirstVisibleItem;
    }

    /**
     * Makes the toolbar the action bar and turns on the home button that the drawer toggle uses.
     */
    private void setUpActionBar() {
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.app_name));
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings finishes this activity, About first stores a screenshot of this screen on the
        // controller, and Support opens without finishing.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                Intent settings_Intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settings_Intent);
                finish();
                break;
            case R.id.action_about:
                aController.setScreenShot(AppHandler.takeScreenshot(this));
                Intent about_Intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(about_Intent);
                break;
            case R.id.action_support:
                Intent support_Intent = new Intent(this, SupportActivity.class);
                startActivity(support_Intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from LoginActivity, whatever the result code, redraws the header from
        // preferences.
        switch (requestCode) {
            case REQUEST_CODE:
                setSideNavigationHeader();
                break;
            default:

                break;
        }
    }

    /**
     * The first call creates the adapter over the controller's header list and the click listener;
     * later calls only notify it.
     */
    private void setListViewData() {
        if (adapter == null) {
            adapter = new DashBoardAdapter(this, aController.getHeaders());
            listDashboard.setAdapter(adapter);
            listDashboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                    // A tap on the loading row, found by checking the item one before the list
                    // position, is ignored.
                    if (position < 0 || (position != 0 && adapter.getItem((position - 1)) instanceof ProgressModel)) {
                        return;
                    }
                    // With the slideshow in row 0, list position n maps to adapter item n - 1; for
                    // example a tap on row 3 opens item 2, while position 0 is kept.
                    if (listHeader != null) {
                        if (position != 0) {
                            position = position - 1;
                        }
                    }
                    int count = adapter.getCount();
                    // Also ignores the tap when the last adapter item is a progress row and the
                    // adjusted position is two less than the count.
                    if ((count - 2 == position) && adapter.getItem(count - 1) instanceof ProgressModel) {
                        return;
                    }
                    Animation anim = new AlphaAnimation(0.3f, 1.0f);
                    anim.setDuration(1000);
                    view.startAnimation(anim);
                    // Only items that carry a news object open the detail screen, which receives
                    // the adjusted position and the home view constant.
                    HeaderCategoryItem item = (HeaderCategoryItem) adapter.getItem(position);
                    if (item != null && item.getNewsObject() != null) {
                        Intent in = new Intent(MainActivity.this, DetailNewsActivity.class);
                        in.putExtra("position", position);
                        in.putExtra("navigate", false);
                        in.putExtra("isNotification", NewsDetailFragmentAdapter.VIEW_HOME);
                        startActivity(in);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * update data when featured posts are received
     *
     * @param featuredPost featured Post list
     */
    private void setListHeader(final List<NewsObject.Post> featuredPost) {
        // Called from both the worker thread and the handler, so all view work is posted to the UI
        // thread.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listHeader != null) { // remove previous featured header if exist
                        listDashboard.removeHeaderView(listHeader);
                    }
                    listHeader = getLayoutInflater().inflate(R.layout.component_header_item_slideshow, null);
                    CustomViewPager mViewPager = (CustomViewPager) listHeader.findViewById(R.id.slideshow_pager);
                    // Gives the slideshow a 16:9 height from the screen width; for example 1080 *
                    // 9 / 16 = 607 after integer division.
                    int height = (AppHandler.getWidth(MainActivity.this) * 9) / 16;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                    listHeader.setLayoutParams(params);
                    listDashboard.addHeaderView(listHeader);

                    FeatureAdapter featureAdapter = new FeatureAdapter(getSupportFragmentManager(), featuredPost);
                    mViewPager.setAdapter(featureAdapter);
                    // Slows the page-change animation so each automatic step is seen as a slide.
                    mViewPager.setScrollDurationFactor(15.0);
                    autoSwipeSlide(mViewPager, featureAdapter);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Steps back and forth through the slides, for example with three slides 0, 1, 2, 1, 0, 1, and
     * on each step animates the image and title of the slide now shown.
     */
    private void autoSwipeSlide(final ViewPager mViewPager, final FeatureAdapter adapter) {
        // Created on the UI thread, since setListHeader runs this inside runOnUiThread, so the
        // Timer thread can hand each step back to it.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                int currentItem = mViewPager.getCurrentItem();

                if (isGoToRight) {
                    if (currentItem == adapter.getCount() - 1) {
                        isGoToRight = false;
                        mViewPager.setCurrentItem(currentItem - 1, true);
                    } else {
                        mViewPager.setCurrentItem(currentItem + 1, true);
                    }
                } else {
                    if (currentItem == 0) {
                        isGoToRight = true;
                        mViewPager.setCurrentItem(currentItem + 1, true);
                    } else {
                        mViewPager.setCurrentItem(currentItem - 1, true);
                    }
                }
                // The slide's fragment is looked up under "fragment" plus its index; when none is
                // found, the step runs with no animation.
                String tag = "fragment" + mViewPager.getCurrentItem();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                Animation imageAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.image_scale);

                if (fragment != null && ((ViewFragment) fragment).getFeaturedNewsImage() != null)
                    ((ViewFragment) fragment).getFeaturedNewsImage().startAnimation(imageAnim);

                // The title fades in over three seconds after a half-second delay, following the
                // image animation.
                Animation imageAnimation = new AlphaAnimation(0.0f, 1.0f);
                imageAnimation.setDuration(3000);
                imageAnimation.setStartOffset(500);

                if (fragment != null && ((ViewFragment) fragment).getFeaturedTitle() != null)
                    ((ViewFragment) fragment).getFeaturedTitle().startAnimation(imageAnimation);
            }
        };

        // The first step runs after 100 ms, then one runs every 8000 ms. Each call starts its own
        // Timer and cancels the previous header's; onDestroy cancels the last one.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 8000);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the Timer stops posting steps to a pager of a destroyed activity.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Shows the exit dialog until the user ticks "never ask again"; the checkbox writes
        // "hasRun_main" at once in both directions, so unticking before leaving restores the
        // dialog.
        if (!sharedPreference.getBoolean("hasRun_main", false)) {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.component_exit_alert_dialog);
            TextView hTextView = (TextView) dialog.findViewById(R.id.chkboxurl);
            hTextView.setText(AppHandler.getHtmlString(String.format("<u>%s</u>", getResources().getString(R.string.tap_here))));

            hTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the store page through a market URI; the rate button below does the
                    // same.
                    String appPackageName = "lk.bhasha.puvathlk";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                }
            });
            CheckBox dontShowAgain = (CheckBox) dialog.findViewById(R.id.checkbox);

            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = sharedPreference.edit();
                        editor.putBoolean("hasRun_main", true);
                        editor.apply();
                    } else {
                        SharedPreferences.Editor editor = sharedPreference.edit();
                        editor.putBoolean("hasRun_main", false);
                        editor.apply();
                    }
                }
            });
            dontShowAgain.setText(getResources().getString(R.string.neverAskAgain));

            TextView rate = (TextView) dialog.findViewById(R.id.txt_rate);
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appPackageName = "lk.bhasha.puvathlk";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                }
            });
            TextView cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, leaving the activity open.
                    dialog.cancel();
                }
            });
            TextView exit = (TextView) dialog.findViewById(R.id.txt_exit);
            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * No-op until an onCreate has made the handler; the rebind then runs on the UI thread.
     */
    public static void refreshList() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WHAT);
        }
    }

    /**
     * Wraps the posts in a WHAT_FEATURE_RECEIVED message so the slideshow is rebuilt on the UI
     * thread; dropped if no handler exists yet.
     */
    public static void onFeaturedReceived(List<NewsObject.Post> posts) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = WHAT_FEATURE_RECEIVED;
            message.obj = posts;
            mHandler.sendMessage(message);
        }
    }
}
