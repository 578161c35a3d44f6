/*
 * Records a like on a news post for a user on the backend. doInBackground is an ordinary method
 * called on the caller's thread: it builds a POST with the news and user ids and starts the SDK's
 * DownloadData, whose listener only logs the response. Without a network connection nothing is
 * sent, and the method always returns null.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;

import java.util.HashMap;

import lk.bhasha.sdk.model.DownloadDataBuilder;

public class SetPostLike {
    private static final String TAG = SetPostLike.class.getSimpleName();

    private Context mContext;

    public SetPostLike(Context context){
        mContext = context;
    }

    /**
     * Expects strings[0] to be the news id and strings[1] the user id.
     */
    public String doInBackground(String... strings) {

        if (DownloadData.isNetworkAvailable(mContext)) {

            String newsId = strings[0];
            String userId = strings[1];

            String url = "https://app-backend.example/api/3.0/like/AddLikePost"; // URL to call

            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("newsId", newsId);
            postParams.put("userId", userId);

            // The news id doubles as the request code, so it must parse as an int or
            // NumberFormatException is thrown before anything is sent.
            Integer requestCode = Integer.parseInt(newsId);
            String method = "POST";
            lk.bhasha.sdk.service.DownloadData downloadData = new lk.bhasha.sdk.service.DownloadData(mContext, new DownloadDataBuilder().init(url, requestCode, method).setParams(postParams).setHeaders(AppHandler.getLocalHeaders(mContext)));
            // Success and failure are treated alike: the response body is logged and nothing else
            // changes.
            downloadData.setOnDownloadListener(SetPostLike.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                @Override
                public void onDownloadSuccess(String data, int id, int responseCode) {
                    BhashaLog.d(TAG, data);
                }

                @Override
                public void onDownloadFailed(String data, int id, int responseCode) {
                    BhashaLog.d(TAG, data);
                }
            });
            downloadData.execute();
        }

        return null;
    }
}
