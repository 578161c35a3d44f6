/*
 * Shows the news list for one selected category, with a side drawer for switching category and
 * reaching login and settings. onCreate sets the theme from preferences, loads the categories from
 * the database into the application controller, and creates a main-thread Handler. It then runs
 * init, setUpActionBar, getNews and sideNavigationBar in that order, because the later steps use
 * views and preferences that init sets up. Downloads receive mHandler and report back through it,
 * and the handler rebuilds the list adapter from a copy of the controller's news list. State
 * shared across these steps is the controller's selected category and news list, and the "page"
 * counter in the "Puwath_Magazine" preferences, which each new load resets to 1 and each received
 * result increments.
 */
package lk.bhasha.puvathlk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.adapters.EndlessListViewAdapter;
import lk.bhasha.puvathlk.adapters.NewsDetailFragmentAdapter;
import lk.bhasha.puvathlk.adapters.SideNavigationListViewAdapter;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.NewsCategory;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DatabaseHandler;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.puvathlk.utill.DownloadNews;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Activity that owns the category news list, the drawer and the refresh spinner, and turns
 * download messages into list, alert and spinner changes.
 */
public class CategoryActivity extends AppCompatActivity {
    /**
     * Used as the analytics screen name and action label; equal to the tag used in the failure log
     * line.
     */
    private static final String TAG = CategoryActivity.class.getSimpleName();
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ListView listView, mDrawerList;
    /**
     * Replaced on every received-news message, and overwritten with the retained non-configuration
     * instance before each new load.
     */
    private EndlessListViewAdapter adapter;
    private PuvathController aController;
    /**
     * First page requested by getNews and by drawer clicks; refreshNews passes a literal 1
     * instead.
     */
    private static final int PAGE_NUMBER = 1;
    private RelativeLayout connectionAlerts;
    private View header, footer;
    private CircularImageView profileImage;
    private TextViewPlus txtUserName, footertext;
    private TextView txtLogedInSource;
    private SharedPreferences sharedPreferenec;
    private static final String SIGN_IN = "Sign in";
    private static final String EMPTY_STRING = "";
    private ImageLoader imageLoader;
    /**
     * Request code for LoginActivity; onActivityResult refreshes the drawer header only for this
     * code.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Message code that makes mHandler finish this activity; public so other code can send it.
     */
    public static final int WHAT_CLOSE_ACTIVITY = 109;
    private DisplayImageOptions options;
    private Context context;
    private SwipeRefreshLayout swipeLayout;
    private DatabaseHandler db;
    /**
     * Set to true in init; being static, it is shared by every instance and readable from other
     * classes.
     */
    public static boolean isEnable = false;
    /**
     * Static and replaced by each onCreate; every DownloadNews created here gets this handler as
     * its reply target.
     */
    public static Handler mHandler;
    /**
     * Passed unchanged to each new EndlessListViewAdapter; it stays 1 in this class.
     */
    private int PENDING_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views would not use it.
        setCategoryActivityTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The categories are copied into the application object here because sideNavigationBar
        // later builds the drawer from aController.getCategories().
        db = DatabaseHandler.getInstance(this);
        AppHandler.GoogleAnalyticSendView(
                (PuvathController) getApplication(), TAG);
        ((PuvathController) getApplication()).setCategories(db
                .getAllNewsCategories());
        // Created on the main thread with no Looper argument, so it binds to the main looper and
        // handleMessage may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloadNews.WHAT_NEWS_RECEIVED) {
                    // Advances the stored page after each delivery; a load started by getNews
                    // writes 1, so after the first result the value is 2.
                    int page = sharedPreferenec.getInt(
                            "page", 1);
                    page += 1;
                    Editor editor = sharedPreferenec.edit();
                    editor.putInt("page", page);
                    editor.apply();
                    // Stops the spinner that init posted and shows the list that setVisibility or
                    // a drawer click hid.
                    swipeLayout.setRefreshing(false);
                    listView.setVisibility(View.VISIBLE);

                    // An empty result still reaches the block below, so the user gets the toast
                    // and an empty list.
                    if (aController.getNewsObjects() != null) {
                        if (aController.getNewsObjects().isEmpty()) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.unableToFetch),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    if (aController.getNewsObjects() != null) {
                        // The adapter gets its own ArrayList copy, so getNews clearing the
                        // controller's list later does not empty the rows already shown.
                        adapter = new EndlessListViewAdapter(
                                CategoryActivity.this,
                                new ArrayList<>(aController
                                        .getNewsObjects()), PENDING_RESULT);
                        listView.setAdapter(adapter);
                    }
                } else if (msg.what == WHAT_CLOSE_ACTIVITY) {
                    finish();
                } else if (msg.what == DownloadNews.WHAT_NEWS_FAILED) {
                    // Stops the spinner on failure; the list is left as it was.
                    swipeLayout.setRefreshing(false);
                    // A load that hid the list shows the connection alert and its retry button.
                    if (listView.getVisibility() == View.GONE) {
                        connectionAlerts.setVisibility(View.VISIBLE);
                    }
                    Log.d(CategoryActivity.class.getSimpleName(),
                            "Server failed Message : " + msg.obj.toString());
                }
            }
        };

        // init must run first: getNews and sideNavigationBar use the views, context, preferences
        // and image loader it assigns, and setUpActionBar must install the toolbar before the
        // drawer toggle is bound to it.
        init();
        setUpActionBar();
        getNews();
        sideNavigationBar();

    }

    /**
     * Stored value 1 picks the light theme and 2 the dark one; any other value, say 3, picks light
     * in the morning and dark otherwise, as AppHandler.isMorningTime decides.
     */
    private void setCategoryActivityTheme() {
        int themeValue = getThemeOfApp(this);
        if (themeValue == 1)
            this.setTheme(R.style.AppTheme);
        else if (themeValue == 2)
            this.setTheme(R.style.AppThemeDark);
        else {
            if (AppHandler.isMorningTime()) {
                this.setTheme(R.style.AppTheme);
            } else {
                this.setTheme(R.style.AppThemeDark);
            }
        }
    }

    /**
     * Reads the theme choice from the "language_preference" file under a key taken from a string
     * resource. It defaults to 1, so an unset preference yields the light theme. Static, so
     * callers elsewhere can read it with any Context.
     */
    public static int getThemeOfApp(Context context) {
        SharedPreferences themePreference;
        themePreference = context.getSharedPreferences(
                "language_preference", MODE_PRIVATE);
        return themePreference.getInt(context.getResources().getString(
                R.string.theme_of_app), 1);
    }

    /**
     * Looks up the views, inflates the drawer header and footer, opens the preference file, sets
     * the image loader up once, and wires the retry button and pull-to-refresh.
     */
    private void init() {
        // Public self-reference kept on the instance field declared further down.
        categoryActivity = this;
        isEnable = true;
        aController = (PuvathController) getApplication();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Button btnReTry = (Button) findViewById(R.id.btn_retry);
        connectionAlerts = (RelativeLayout) findViewById(R.id.connectionalerts);
        listView = (ListView) findViewById(R.id.list);
        // Inflated with no parent so that sideNavigationBar can attach them to the drawer list as
        // header and footer views.
        header = getLayoutInflater().inflate(
                R.layout.component_navigation_list_header, null);
        footer = getLayoutInflater().inflate(
                R.layout.component_side_navigation_footer, null);
        footertext = (TextViewPlus) footer.findViewById(R.id.txt_footer_text);
        profileImage = (CircularImageView) header
                .findViewById(R.id.img_profile_image);
        txtUserName = (TextViewPlus) header.findViewById(R.id.txt_userName);
        txtLogedInSource = (TextView) header
                .findViewById(R.id.txt_logedin_source);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        context = this;
        sharedPreferenec = this.getSharedPreferences(
                "Puwath_Magazine", Context.MODE_PRIVATE);
        // Retry only starts a load when a network is found; otherwise the click does nothing and
        // the alert stays up.
        btnReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DownloadData.isNetworkAvailable(CategoryActivity.this)) {
                    getNews();
                }
            }
        });

        // ImageLoader is a process-wide singleton; the isInited check below keeps later instances
        // of this activity from configuring it again.
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, kept at full size in ARGB_8888, and replaced by
        // ic_broken when loading fails.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_broken)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();
        if (!imageLoader.isInited()) {
            // Weak-reference memory cache with 10 loader threads, keeping only one size of each
            // image in memory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(new WeakMemoryCache()).threadPoolSize(10).denyCacheImageMultipleSizesInMemory().build();
            imageLoader.init(config);
        }

        // swipe refresh
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner the gesture started is stopped at once, because no
                // download will arrive to stop it.
                if (DownloadData.isNetworkAvailable(CategoryActivity.this)) {
                    refreshNews();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        swipeLayout.setColorSchemeResources(
                R.color.primary_material_dark,
                R.color.primary_dark_material_light,
                R.color.primary_dark_material_dark);

        // Posted to the view's queue, so it runs after onCreate returns. An offline getNews posts
        // setRefreshing(false) later to the same queue, so the spinner ends stopped in that case.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setVisibility(View.VISIBLE);
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Titles the toolbar after the selected category, installs it as the support action bar, and
     * makes its navigation button close the activity.
     */
    private void setUpActionBar() {

        if (toolbar != null) {
            // set category name from catogory name
            try {
                // A category whose English name is "Sports" gives the title "Sports News"; any
                // exception from the lookup is printed, and the toolbar keeps its layout title.
                NewsCategory.Categories categorieById = db
                        .getNewsCategorieById(aController.getSelectedCategorie());
                toolbar.setTitle(categorieById.getNameEn() + " News");
            } catch (Exception e) {
                e.printStackTrace();
            }

            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            // Has to come before getSupportActionBar, which returns the toolbar only after this
            // call.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            // Tints the up arrow white to match the white title text.
            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });

        }
    }

    /**
     * Builds the drawer list of categories with the profile header and settings footer, and sets
     * the click handling for the drawer rows and for the news list.
     */
    private void sideNavigationBar() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // Built over the categories that onCreate loaded from the database.
        final SideNavigationListViewAdapter adapter = new SideNavigationListViewAdapter(
                CategoryActivity.this, R.id.listview_drawer,
                aController.getCategories());
        // The header is filled from preferences before it is attached, and both extra views are
        // added before setAdapter below, the order older platform versions require for ListView
        // headers.
        sideNavigationHeader();
        mDrawerList.addHeaderView(header);
        mDrawerList.addFooterView(footer);
        // Labels the footer in the selected language; any code other than en, si or ta leaves the
        // layout's text.
        switch (AppHandler.getSelelctedLanguage(this)) {
            case "en":
                footertext.setText(getResources().getString(
                        R.string.preferenceNameEn));
                break;
            case "si":
                footertext.setText(AppHandler.getString(this,
                        R.string.preferenceNameSi));
                break;
            case "ta":
                footertext.setText(AppHandler.getString(this,
                        R.string.preferenceNameTa));

                break;

            default:
                break;
        }
        // The footer opens settings and finishes this activity, so Back from settings does not
        // return here.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(getApplicationContext(),
                        SettingsActivity.class);
                startActivity(settingsIntent);
                finish();
            }
        });
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                int categoryId = aController.getCategories()
                        .get(position - 1).getId();
                aController.setSelectedCategorie(categoryId);

                // With a network this mirrors getNews: reset the page to 1, record the choice in
                // analytics, hide the list and request the first page of the new category.
                if (DownloadData.isNetworkAvailable(context)) {
                    int page = sharedPreferenec.getInt(
                            "page", 1);
                    if (page != 1) {
                        Editor editor = sharedPreferenec.edit();
                        editor.putInt("page", 1);
                        editor.apply();
                    }

                    // Unlike getNews, the retained adapter is not checked here; a download starts
                    // either way.
                    CategoryActivity.this.adapter = (EndlessListViewAdapter) getLastNonConfigurationInstance();
                    int SelectedCategorie = aController
                            .getSelectedCategorie();
                    // Google Analytics SendAction
                    AppHandler.GoogleAnalyticSendAction(
                            (PuvathController) getApplication(), TAG,
                            "Side Navigation", String.valueOf(SelectedCategorie));

                    // The list stays hidden until the handler shows it on success; on failure the
                    // handler finds it GONE and shows the alert.
                    listView.setVisibility(View.GONE);
                    DownloadNews downloadLatestData = new DownloadNews(
                            CategoryActivity.this, mHandler);
                    downloadLatestData.setRefresh();
                    // As in getNews, id 1001 loads recent news instead of a single category.
                    if (SelectedCategorie != DownloadNews.CATEGORY_NEWEST) {
                        downloadLatestData.downloadData(SelectedCategorie,
                                10, PAGE_NUMBER);
                    } else {
                        downloadLatestData.downloadRecentNews(10, PAGE_NUMBER);
                    }
                } else {
                    // Offline, the alert replaces the list; the drawer closes in both branches.
                    connectionAlerts.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // The toggle only listens for drawer events; with its indicator disabled the toolbar keeps
        // the up arrow, and that arrow finishes the activity.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        toggle.setToolbarNavigationClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        toggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(toggle);

        // Counts a view for the tapped item's id and opens DetailNewsActivity at the same
        // position. Indexes the controller's list, not the adapter's copy; any exception is
        // printed and no screen opens.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    AppHandler.setPageViewCount(CategoryActivity.this,
                            aController.getNewsObjects().get(position).getId());
                    Intent i = new Intent(CategoryActivity.this,
                            DetailNewsActivity.class);
                    i.putExtra("position", position);
                    i.putExtra("navigate", false);
                    // Tells the detail screen it was opened from the main list rather than from a
                    // notification.
                    i.putExtra("isNotification", NewsDetailFragmentAdapter.VIEW_MAIN);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the drawer header from the stored profilePic, userName and logedIn values, falling
     * back to the "Sign in" label and an empty source.
     */
    private void sideNavigationHeader() {
        String iconUrl = EMPTY_STRING;
        String source = EMPTY_STRING;
        // The profile image is loaded only for a non-empty stored URL; otherwise the layout's
        // image stays.
        if (!sharedPreferenec.getString("profilePic",
                EMPTY_STRING).equals(EMPTY_STRING)) {
            iconUrl = sharedPreferenec.getString("profilePic",
                    EMPTY_STRING);
            imageLoader.displayImage(iconUrl, profileImage,
                    options);
        }
        // Login opens for a result, so onActivityResult can redraw this header afterwards.
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        if (!sharedPreferenec.getString("userName", EMPTY_STRING)
                .equals(EMPTY_STRING)) {
            // The stored name is shown in bold.
            txtUserName.setText(AppHandler
                    .getBoldString(AppHandler
                            .getString(
                                    this,
                                    sharedPreferenec.getString(
                                            "userName",
                                            EMPTY_STRING))));
            // Each known logedIn value maps to a "via ..." label; an unknown value leaves the
            // source blank.
            if (sharedPreferenec.getString("logedIn", EMPTY_STRING)
                    .equals("facebook")) {
                source = "via Facebook";

            } else if (sharedPreferenec
                    .getString("logedIn", EMPTY_STRING).equals(
                            "googlePluse")) {
                source = "via Google+";

            } else if (sharedPreferenec
                    .getString("logedIn", EMPTY_STRING).equals(
                            "anonymous")) {
                source = "via Anonymous";
            }
            txtLogedInSource.setText(source);

        } else {
            txtUserName.setText(SIGN_IN);
            txtLogedInSource.setText(EMPTY_STRING);
        }
    }


    /**
     * Runs for any result code from the login request, including a cancelled one, and redraws the
     * header from preferences. Unlike sideNavigationHeader, it resets the image to the profile
     * drawable when no URL is stored, and it sets the name without bold.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            String source = EMPTY_STRING;
            if (!sharedPreferenec.getString("profilePic",
                    EMPTY_STRING).equals(EMPTY_STRING)) {
                String iconUrl = sharedPreferenec.getString(
                        "profilePic", EMPTY_STRING);
                imageLoader.displayImage(iconUrl,
                        profileImage, options);
            } else {
                profileImage.setImageResource(R.drawable.profile);
            }
            if (!sharedPreferenec.getString("userName", EMPTY_STRING)
                    .equals(EMPTY_STRING)) {
                txtUserName.setText(AppHandler.getString(this,
                        sharedPreferenec.getString("userName",
                                EMPTY_STRING)));
                if (sharedPreferenec.getString("logedIn",
                        EMPTY_STRING).equals("facebook")) {
                    source = "via Facebook";

                } else if (sharedPreferenec
                        .getString("logedIn", EMPTY_STRING).equals(
                                "googlePluse")) {
                    source = "via Google+";

                } else if (sharedPreferenec
                        .getString("logedIn", EMPTY_STRING).equals(
                                "anonymous")) {
                    source = "via Anonymous";
                }
                txtLogedInSource.setText(source);

            } else {
                txtUserName.setText(SIGN_IN);
                txtLogedInSource.setText(EMPTY_STRING);
            }
        }
    }

    /**
     * Hides both the alert and the list, so while a load runs only the swipe spinner is visible.
     */
    public void setVisibility() {
        connectionAlerts.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh first-page load for the selected category, or reuses a retained adapter.
     * Offline, it shows the connection alert and stops the spinner instead.
     */
    public void getNews() {
        setVisibility();
        // Emptying the shared list here does not affect rows already shown, since each adapter
        // holds its own copy.
        if (aController.getNewsObjects() != null)
            aController.getNewsObjects().clear();
        if (DownloadData.isNetworkAvailable(context)) {
            int page = sharedPreferenec.getInt("page",
                    1);
            // Resets the page counter before the request, so the handler's increment afterwards
            // leaves it at 2.
            if (page != 1) {
                Editor editor = sharedPreferenec.edit();
                editor.putInt("page", 1);
                editor.apply();
            }
            adapter = (EndlessListViewAdapter) getLastNonConfigurationInstance();
            // A retained adapter is reused without a request; only when there is none does a
            // download start, and its result reaches mHandler.
            if (adapter == null) {

                int SelectedCategorie = aController.getSelectedCategorie();
                DownloadNews downloadLatestData = new DownloadNews(this,
                        mHandler);
                downloadLatestData.setRefresh();
                // Latest-news selection uses the recent-news request; any other id requests that
                // category, 10 items per page.
                if (SelectedCategorie != DownloadNews.CATEGORY_NEWEST) {
                    downloadLatestData.downloadData(SelectedCategorie,
                            10,
                            PAGE_NUMBER);
                } else {
                    downloadLatestData.downloadRecentNews(
                            10,
                            PAGE_NUMBER);
                }

            } else {
                listView.setAdapter(adapter);
            }
        } else {
            // The list was just cleared above, so the connection alert shows whether or not a
            // list existed, and the spinner that init posted is stopped after it.
            if (aController.getNewsObjects() == null || aController.getNewsObjects().isEmpty()) {
                connectionAlerts.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Kept from onCreateOptionsMenu so the hardware menu key can open the "more" item.
     */
    private Menu mainMenu;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the "more" action; the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mainMenu.performIdentifierAction(R.id.more, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the main menu and stores it for onKeyDown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        mainMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Assigned this in init.
     */
    public CategoryActivity categoryActivity;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Older API levels use a separate settings screen; both branches finish this
                // activity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    final Intent i = new Intent(getApplicationContext(),
                            SettingsActivityLowApi.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent settingsIntent = new Intent(getApplicationContext(),
                            SettingsActivity.class);
                    startActivity(settingsIntent);
                    finish();
                }
                return true;
            case R.id.action_about:

                // The screenshot is taken before AboutActivity starts and is stored on the
                // controller, while this activity stays open.
                aController.setScreenShot(AppHandler.takeScreenshot(this));
                Intent about = new Intent(getApplicationContext(),
                        AboutActivity.class);
                startActivity(about);
                return true;
            // Home finishes the activity, and false is returned.
            case android.R.id.home:
                finish();
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pull-to-refresh load: resets the page, then requests the feature data and the first page of
     * the selected category through the same handler.
     */
    private void refreshNews() {

        if (DownloadData.isNetworkAvailable(context)) {

            int page = sharedPreferenec.getInt("page",
                    1);
            if (page != 1) {
                Editor editor = sharedPreferenec.edit();
                editor.putInt("page", 1);
                editor.apply();
            }
            // The retained instance is only stored here; the requests below run whatever it holds.
            adapter = (EndlessListViewAdapter) getLastNonConfigurationInstance();

            // Requests feature data page 1, then page 1 of the selected category; as in getNews,
            // id 1001 loads recent news instead.
            int SelectedCategorie = aController.getSelectedCategorie();
            DownloadNews downloadLatestData = new DownloadNews(this, mHandler);
            downloadLatestData.setRefresh();
            downloadLatestData.downloadFeatureData(1);
            if (SelectedCategorie != DownloadNews.CATEGORY_NEWEST) {
                downloadLatestData
                        .downloadData(
                                SelectedCategorie,
                                10,
                                1);
            } else {
                downloadLatestData.downloadRecentNews(10, 1);
            }

        } else {
            // Offline refresh only shows a toast; onRefresh has already stopped the spinner in
            // that case.
            Toast.makeText(
                    context,
                    getResources().getString(R.string.no_data_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

}
