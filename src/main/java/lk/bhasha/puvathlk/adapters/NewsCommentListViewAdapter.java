/*
 * Binds a list of news comments to ListView rows. Each row shows the commenter's picture, the name
 * and text as HTML, a relative time, a like toggle, and a delete button. getView wires each row's
 * clicks to the profile, like and delete handlers. Like and delete each send a POST through the
 * SDK downloader and then update the comment list from the response. A like first flips the row
 * locally and is later overwritten by the server's answer. After a confirmed delete, the remaining
 * comments are wrapped in a NewsCommentObject and sent to the handler passed to the constructor.
 */
package lk.bhasha.puvathlk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.activities.LoginActivity;
import lk.bhasha.puvathlk.model.NewsCommentObject;
import lk.bhasha.puvathlk.model.NewsLikeObject;
import lk.bhasha.puvathlk.utill.AppHandler;
import lk.bhasha.puvathlk.utill.DownloadData;
import lk.bhasha.puvathlk.utill.TimeFormatter;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentListViewAdapter extends ArrayAdapter<NewsCommentObject.Comment> {

    /**
     * Bundle key under which readDeleteResult stores the serialized comment list; whoever handles
     * the message must read the same key.
     */
    private static final String EXTRA_COMMENT_KEY = "Comment";
    private static final String TAG = NewsCommentListViewAdapter.class.getSimpleName();
    /**
     * Compared with the "code" field inside the response's "Status" object, not with the HTTP
     * response code passed to the listener.
     */
    private static final int SUCCESS_CODE = 200;
    /**
     * Deep-link prefix for the Facebook app, used only when getOpenFacebookIntent finds the app
     * installed.
     */
    private static final String FACEBOOK_URI = "fb://profile/";
    /**
     * Substring searched for in a comment's profile field. It is tested before the Google one, so
     * a value containing both words opens Facebook.
     */
    private static final String STRING_CHECK_FACEBOOK = "facebook";
    /**
     * Web fallback used when the Facebook package lookup throws.
     */
    private static final String HTTPS_WWW_FACEBOOK_COM_PROFILE_PHP_ID = "https://www.facebook.com/profile.php?id=";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String STRING_CHECK_GOOGLE = "google";
    private static final String GOOGLE_PLUS_URI = "https://plus.google.com/";
    /**
     * The list every row is read from. It starts as the same list handed to the ArrayAdapter
     * constructor, and all reads, edits and removals in this class go through this field.
     */
    private List<NewsCommentObject.Comment> newsCommentObjects;
    /**
     * Fetched lazily on the first inflation in getView and kept for later rows.
     */
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context mContext;
    /**
     * Gets one message per successful delete, carrying the remaining comments.
     */
    private Handler mHandler;
    private SharedPreferences sharedPref;
    /**
     * Read once at construction, so a later sign-in is not reflected here until a new adapter is
     * built. The delete button visibility and delete requests use it, while likes re-read the
     * stored id.
     */
    private String userID;
    /**
     * Sent as the newsId parameter of delete requests.
     */
    private int postID;

    /**
     * Constructor
     *
     * @param mContext           context
     * @param newsCommentObjects total list of comments
     * @param id                 id of the post the comments belong to
     * @param handler            handler notified with the remaining comments after a delete
     */
    public NewsCommentListViewAdapter(Context mContext, List<NewsCommentObject.Comment> newsCommentObjects, int id, Handler handler) {
        super(mContext, 0, newsCommentObjects);
        this.newsCommentObjects = newsCommentObjects;
        this.mContext = mContext;
        this.mHandler = handler;
        //initialize image loader
        imageLoader = ImageLoader.getInstance();
        // A failed load shows the default profile drawable. Images are cached in memory and on
        // disk and are shown without scaling.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // ImageLoader is a process-wide singleton, so only the first adapter to get here
        // configures it; later adapters reuse that configuration.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(NewsCommentListViewAdapter.this.mContext)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build());
        }
        // The same preferences file also holds the login state that onLikeButtonClicked checks
        // before sending a like.
        sharedPref = mContext.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE);
        this.postID = id;
        this.userID = sharedPref.getString("userId", "");
    }

    private void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Add comment item to the adapter
     *
     * @param postObject new comment instance
     */
    public void addItem(NewsCommentObject.Comment postObject) {
        // Appends to whatever list the field currently holds, then redraws the rows.
        newsCommentObjects.add(postObject);
        notifyDataSetChanged();
    }

    /**
     * Add all comment into the adapter
     *
     * @param postObjects include comment array
     */
    public void addAll(List<NewsCommentObject.Comment> postObjects) {
        // Replaces the list reference instead of appending, so getCount, getItem and getView read
        // the new list from now on.
        this.newsCommentObjects = postObjects;
        notifyDataSetChanged();
    }

    /**
     * @return List of comment array remaining in the adapter
     */
    public List<NewsCommentObject.Comment> getNewsCommentObjects() {
        return this.newsCommentObjects;
    }

    @Override
    public int getCount() {
        // Null-safe because addAll can store a null list; the adapter then shows no rows.
        return (null != newsCommentObjects) ? newsCommentObjects.size() : 0;
    }

    @Override
    public NewsCommentObject.Comment getItem(int position) {
        return newsCommentObjects.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled. A view and ViewHolder are created only when none is supplied;
        // otherwise the holder kept in the view's tag is reused. Because of that, every listener
        // and value below is set again for the current position.
        ViewHolder holder;

        // Check the existing view to be re-used
        if (null == view) {
            if (null == inflater) {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (null != inflater) {
                view = inflater.inflate(R.layout.component_comment_view_comment_row, null);
            }

            // The holder looks up all child views right away, so the inflated layout must contain
            // every id it reads.
            holder = new ViewHolder(view);

            if (null != view) {
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are replaced on every bind because a recycled holder still carries listeners
        // that captured an earlier position.
        holder.imgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProfileClicked(position);
            }
        });

        // Final copy so the anonymous listener can capture the holder.
        final ViewHolder viewHolder = holder;
        viewHolder.txtCommentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the login state. Offline, a toast is shown and
                // neither the row nor the list changes.
                if (DownloadData.isNetworkAvailable(mContext)) {
                    onLikeButtonClicked(viewHolder, position);
                } else {
                    Toast.makeText(mContext, "No internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // to set image to the user profile picture
        imageLoader.displayImage(newsCommentObjects.get(position).getProfile_pic(), holder.imgImageView, options);

        // To set comment text
        holder.txtCommentText.setText(AppHandler.getHtmlString(getFormattedUserName(position)), TextView.BufferType.SPANNABLE);
        // Shows an empty string when the stored time can't be parsed.
        holder.txtTimeText.setText(getRelativeCommentedTime(position));


        // Re-applies the comment's own is_like, so nothing changes in the data. The label and
        // count are refreshed, and the count view is hidden when there are no likes.
        setLikeInfo(holder, position, newsCommentObjects.get(position).getIs_like());

        // Only the signed-in user's own comments get a visible delete button.
        setDeleteButton(holder, position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteButtonClicked(position);
            }
        });
        return view;
    }

    /**
     * Chooses the target from the profile field's text. Text containing "facebook" opens the
     * Facebook app or web profile, and text containing "google" opens a Google+ page. Any other
     * text, a null field or a null comment does nothing. The id appended to the link is the
     * comment's getId value, the same value sent as commentId in like requests.
     */
    private void onProfileClicked(int clickPosition) {
        if (null != newsCommentObjects) {
            if ((null != newsCommentObjects.get(clickPosition)) && (null != newsCommentObjects.get(clickPosition).getUser_porfile()) && newsCommentObjects.get(clickPosition).getUser_porfile().contains(STRING_CHECK_FACEBOOK)) {
                Intent fbIntent = getOpenFacebookIntent(mContext, newsCommentObjects.get(clickPosition).getId() + "");
                mContext.startActivity(fbIntent);
            } else if ((null != newsCommentObjects.get(clickPosition)) && (null != newsCommentObjects.get(clickPosition).getUser_porfile()) && newsCommentObjects.get(clickPosition).getUser_porfile().contains(STRING_CHECK_GOOGLE)) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(GOOGLE_PLUS_URI + newsCommentObjects.get(clickPosition).getId())));
            }
        }
    }

    private void onLikeButtonClicked(final ViewHolder viewHolder, int clickPosition) {
        // A stored state of "logout", or no stored state, sends the user to LoginActivity and no
        // like is sent.
        String isLogin = sharedPref.getString("logedIn", "");
        if (isLogin.equals("logout") || isLogin.equals("")) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // Re-read here, unlike the userID field, so it reflects whatever id is stored at click
            // time.
            String userID = sharedPref.getString("userId", "");
            int commentId = newsCommentObjects.get(clickPosition).getId();
            // The row toggles at once. When the request succeeds, readLikeResult overwrites this
            // with the server's state. If the request fails, the local toggle stays.
            changeLikeCount(viewHolder, clickPosition);
            addLikeOnComment(viewHolder, commentId, userID, clickPosition);
        }
    }

    /**
     * Flips is_like and moves the count one step the same way. For example, a liked comment with 5
     * likes becomes unliked with 4, and an unliked one with 5 becomes liked with 6. The row is
     * then redrawn through setLikeInfo.
     */
    private void changeLikeCount(ViewHolder viewHolder, int clickPosition) {

        if (newsCommentObjects.get(clickPosition).getIs_like()) {
            newsCommentObjects.get(clickPosition).setIs_like(false);
            newsCommentObjects.get(clickPosition).setLikes(newsCommentObjects.get(clickPosition).getLikes() - 1);
            setLikeInfo(viewHolder, clickPosition, false);
        } else {
            newsCommentObjects.get(clickPosition).setIs_like(true);
            newsCommentObjects.get(clickPosition).setLikes(newsCommentObjects.get(clickPosition).getLikes() + 1);
            setLikeInfo(viewHolder, clickPosition, true);
        }
    }

    /**
     * Sets the label to "Liked" or "Like" and stores isLiked on the comment, so callers that pass
     * the server's state also update the data. It shows the count and hides the whole count
     * container when the count is zero or negative.
     */
    private void setLikeInfo(ViewHolder viewHolder, int clickPosition, boolean isLiked) {
        if (isLiked) {
            viewHolder.txtCommentLike.setText("Liked");

        } else {
            viewHolder.txtCommentLike.setText("Like");
        }
        newsCommentObjects.get(clickPosition).setIs_like(isLiked);
        viewHolder.txtCommentLikeCount.setText(String.valueOf(newsCommentObjects.get(clickPosition).getLikes()));
        if (newsCommentObjects.get(clickPosition).getLikes() > 0) {
            viewHolder.commentLikeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentLikeView.setVisibility(View.GONE);
        }
    }

    private void setDeleteButton(ViewHolder viewHolder, int position) {
        // Calls equals on the comment's userid, so each comment needs a non-null userid.
        if (newsCommentObjects.get(position).getUserid().equals(this.userID)) {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "<font color='#3b59a4'><b>name</b></font><br/> text", with the name and comment each
     * passed through AppHandler.getString. If the name lookup throws, the markup is still returned
     * with an empty name. If the comment-text lookup throws, the outer catch returns "".
     */
    private String getFormattedUserName(int position) {
        try {
            StringBuilder userNameCommentAppendString = new StringBuilder();
            // append starting tag for username
            userNameCommentAppendString.append("<font color='#3b59a4'><b>");
            try {
                userNameCommentAppendString.append(AppHandler.getString(mContext, newsCommentObjects.get(position).getUser_name()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // append end tag for username
            userNameCommentAppendString.append("</b></font>").append("<br/>");
            // append comment text
            userNameCommentAppendString.append(" ").append(AppHandler.getString(mContext, newsCommentObjects.get(position).getComment()));
            return userNameCommentAppendString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the stored time string, then formats it relative to now with the "si" locale. Any
     * parse or format failure gives "", so the time view is left blank.
     */
    private String getRelativeCommentedTime(int position) {
        try {
            String commentTime = newsCommentObjects.get(position).getTime();
            return TimeFormatter.getRelativeShort(getContext(), new Locale("si"), TimeFormatter.convertStringToDate(commentTime).getTime());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * A confirmation that can't be dismissed by tapping outside. Only "Yes" sends the delete, and
     * the list stays unchanged until the server confirms.
     */
    private void onDeleteButtonClicked(final int clickPosition) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle("Alert!")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment ?");

        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(NewsCommentListViewAdapter.this.userID, clickPosition, String.valueOf(NewsCommentListViewAdapter.this.postID));
            }
        });

        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // theme 2 is dark, theme 1 is light; otherwise the theme follows the time of day
        if ((AppHandler.getThemeOfApp(mContext) == 2) || (AppHandler.getThemeOfApp(mContext) != 1 && !AppHandler.isMorningTime())) {
            // getButton is called after show(), once the dialog's buttons exist.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.color_delete_comment_alert_button_dark));
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.color_delete_comment_alert_button_dark));
        }
    }

    /**
     * POSTs userId and commentId, with the comment id also passed as the request id and the local
     * headers attached. A success is handed to readLikeResult, while a failure is only logged.
     * With no network nothing is sent, and the toggle already made in the row remains.
     */
    private void addLikeOnComment(final ViewHolder viewHolder, int commentId, String userId, final int clickPosition) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("commentId", String.valueOf(commentId));

            if (DownloadData.isNetworkAvailable(mContext)) {
                new lk.bhasha.sdk.service.DownloadData(mContext, new DownloadDataBuilder()
                        .init("https://news-api.example/api/3.0/like/AddLikeComment", commentId, "POST")
                        .setParams(params)
                        .setHeaders(AppHandler.getLocalHeaders(getContext())))
                        .setOnDownloadListener(TAG, new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                            @Override
                            public void onDownloadSuccess(String response, int id, int responseCode) {
                                readLikeResult(viewHolder, response, clickPosition);
                            }

                            @Override
                            public void onDownloadFailed(String response, int id, int responseCode) {
                                Log.d(TAG, "Add Like Error : " + response);
                            }
                        }).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read the like response and update the like info of the comment
     *
     * @param viewHolder    view holder object
     * @param responseStr   String response
     * @param clickPosition position
     */
    private void readLikeResult(ViewHolder viewHolder, String responseStr, int clickPosition) {
        // A response type of "like" means liked and any other type means not liked. The server's
        // count replaces the local one. If parsing fails or a field is missing, the exception is
        // caught and the local toggle stays.
        try {
            Gson gson = new GsonBuilder().create();
            NewsLikeObject newsLike = gson.fromJson(responseStr, NewsLikeObject.class);
            newsCommentObjects.get(clickPosition).setIs_like(newsLike.getLikes().getType().equals("like"));
            newsCommentObjects.get(clickPosition).setLikes(newsLike.getLikes().getCount());
            setLikeInfo(viewHolder, clickPosition, newsLike.getLikes().getType().equals("like"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to handle the delete comment.
     *
     * @param userID        User ID
     * @param clickPosition clicked position
     * @param newsId        Post ID
     */
    private void deleteComment(String userID, final int clickPosition, String newsId) {

        // The comment id is read at clickPosition when the request is built. On success, the same
        // position is removed from the list.
        HashMap<String, String> params = new HashMap<String, String>();

        // put variable to key-value collection
        params.put("userId", userID);
        params.put("commentId", String.valueOf(newsCommentObjects.get(clickPosition).getId()));
        params.put("newsId", newsId);

        try {
            if (DownloadData.isNetworkAvailable(mContext)) {
                new lk.bhasha.sdk.service.DownloadData(mContext, new DownloadDataBuilder()
                        .init("https://news-api.example/api/3.0/comment/RemoveComment", newsCommentObjects.get(clickPosition).getId(), "POST")
                        .setParams(params)
                        .setHeaders(AppHandler.getLocalHeaders(getContext())))
                        .setOnDownloadListener(TAG, new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                            @Override
                            public void onDownloadSuccess(String response, int id, int responseCode) {
                                try {
                                    JSONObject resultObject = new JSONObject(response);
                                    // The body must hold a "Status" object with an integer "code".
                                    // Any other code leaves the list as it is. A JSONException is
                                    // only printed.
                                    JSONObject statusObjects = resultObject.getJSONObject("Status");
                                    int statusCode = statusObjects.getInt("code");
                                    if (statusCode == SUCCESS_CODE) {
                                        // Removes from the list the rows are read from, which
                                        // addAll may have replaced, so newsCommentObjects no
                                        // longer holds the comment when it is sent on.
                                        newsCommentObjects.remove(clickPosition);
                                        // Rows are redrawn before the handler is told, so the list
                                        // view already matches the list that is sent.
                                        refreshList();
                                        readDeleteResult(newsCommentObjects);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDownloadFailed(String response, int id, int responseCode) {
                                Log.d(TAG, "Delete comment Error : " + response);
                            }
                        }).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the remaining comments to the handler.
     *
     * @param commentsResponse ArrayList of comments
     */
    private void readDeleteResult(List<NewsCommentObject.Comment> commentsResponse) {

        // Wraps the list so it can travel as one Serializable in the bundle. A null list sends no
        // message.
        NewsCommentObject newsObject = new NewsCommentObject();

        newsObject.setComments(commentsResponse);

        if (null != commentsResponse) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_COMMENT_KEY, newsObject);
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * getPackageInfo throws when the Facebook package isn't installed. That sends control to the
     * catch, which returns the web profile URL instead of the app deep link.
     */
    private static Intent getOpenFacebookIntent(Context context, String facebookURID) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URI + facebookURID));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(HTTPS_WWW_FACEBOOK_COM_PROFILE_PHP_ID + facebookURID));
        }
    }

    /**
     * Create view holder inner class to hold view items
     */
    private static class ViewHolder {
        CircularImageView imgImageView;
        TextViewPlus txtCommentText;
        TextView txtTimeText;
        ImageButton btnDelete;
        TextView txtCommentLike;
        TextView txtCommentLikeCount;
        RelativeLayout commentLikeView;

        ViewHolder(View v) {

            // initialize and assigned the view items
            imgImageView = (CircularImageView) v.findViewById(R.id.img_comment_view_profile_img);
            // Removes the circular image's border on every inflated row.
            imgImageView.setBorderWidth(0);
            txtCommentText = (TextViewPlus) v.findViewById(R.id.txt_comment_view_comment_text);
            txtTimeText = (TextView) v.findViewById(R.id.txt_comment_view_comment_time);
            txtCommentLike = (TextView) v.findViewById(R.id.txt_comment_view_like);
            txtCommentLikeCount = (TextView) v.findViewById(R.id.txt_comment_view_like_count);
            btnDelete = (ImageButton) v.findViewById(R.id.btn_comment_view_delete);
            commentLikeView = (RelativeLayout) v.findViewById(R.id.comment_view_comment_like_view);
        }

    }
}
