/*
 * Posts a user's comment to the comment API and reports the result through a Handler.
 * doInBackground sends userId, newsId and comment as a POST with the shared local headers; on
 * success, readResponse parses the JSON with Gson. The first returned comment is appended to the
 * caller's list, that list replaces the response's own, and the object is sent to the handler in a
 * Bundle under EXTRA_COMMENT_KEY. The handler gets no message when the network is reported down,
 * the request fails, or the response parses to null.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

import lk.bhasha.puvathlk.model.NewsCommentObject;
import lk.bhasha.sdk.model.DownloadDataBuilder;

public class AddPostComment {
    private static final String TAG = AddPostComment.class.getSimpleName();
    public final static String EXTRA_COMMENT_KEY = "Comment";
    private Handler mHandler;
    private Context mContext;
    /**
     * This is the caller's own list, changed in place by readResponse, so the caller's copy grows
     * too.
     */
    private List<NewsCommentObject.Comment> comments;

    public AddPostComment(Handler handler, Context context, List<NewsCommentObject.Comment> comments) {
        this.mHandler = handler;
        this.mContext = context;
        this.comments = comments;
    }

    /**
     * Expects param[0] userId, param[1] newsId, param[2] comment. newsId must parse as an int
     * because it also serves as the request id; a non-numeric value throws NumberFormatException,
     * which the catch below prints, and no request is sent.
     */
    public void doInBackground(String... param) {

        String userId = param[0];
        String newsId = param[1];
        String comment = param[2];
        try {
            if (DownloadData.isNetworkAvailable(mContext)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("newsId", newsId);
                params.put("userId", userId);
                params.put("comment", comment);

                DownloadDataBuilder builder = new DownloadDataBuilder()
                        .init("https://news-api.example/api/3.0/comment/AddCommentPost", Integer.parseInt(newsId), "POST")
                        .setParams(params)
                        .setHeaders(AppHandler.getLocalHeaders(mContext));
                lk.bhasha.sdk.service.DownloadData downloadData = new lk.bhasha.sdk.service.DownloadData(mContext, builder);
                downloadData.setOnDownloadListener(AddPostComment.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                    @Override
                    public void onDownloadSuccess(String response, int id, int responseCode) {
                        BhashaLog.d(TAG, "Server Response :" + response);
                        readResponse(response);
                    }

                    @Override
                    public void onDownloadFailed(String response, int id, int responseCode) {
                        // A failure is only logged, and the handler is never told.
                        BhashaLog.d(TAG, "Server Response :" + response);
                    }
                });
                downloadData.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readResponse(String response) {
        Gson gson = new GsonBuilder().create();
        NewsCommentObject newsCommentObject = gson.fromJson(response, NewsCommentObject.class);
        if (comments != null && newsCommentObject != null) {
            if (newsCommentObject.getComments() != null) {
                // Only the first returned comment is appended. For example, a list of 4 shown
                // comments becomes 5.
                comments.add(newsCommentObject.getComments().get(0));
            }
            // The accumulated list replaces the response's list, so the message carries every
            // comment rather than only the new one.
            newsCommentObject.setComments(comments);
        }
        if (newsCommentObject != null) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putSerializable(EXTRA_COMMENT_KEY, newsCommentObject);
            message.setData(data);
            mHandler.sendMessage(message);
        }
    }
}
