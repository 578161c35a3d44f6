/*
 * Registers a signed-in user with the backend and, for anonymous sign-ins, then uploads a local
 * profile picture. register reads five positional strings and, only when the network check passes,
 * posts the social id, name, picture and Firebase instance-id token through the SDK's
 * DownloadData. The success callback signs the user in locally, then either finishes the activity
 * or starts ImageUploader. ImageUploader runs uploadFile in the background to send the picture as
 * multipart form data, then dismisses its progress dialog and finishes the activity. The activity
 * given to the constructor is shared by all of these steps.
 */
package lk.bhasha.puvathlk.utill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.fragments.AnonymousFragment;
import lk.bhasha.sdk.model.DownloadDataBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser {
    private static final String TAG = RegisterUser.class.getSimpleName();

    /**
     * Supplies the content resolver, application, headers, dialog and toast context, and is
     * finished at the end of a successful registration.
     */
    protected Activity activity;

    public RegisterUser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Expects at least five strings, in the order name, local picture file path, sign-in type,
     * picture value, social id; fewer throw ArrayIndexOutOfBoundsException before any network
     * work.
     */
    public void register(final String... strings) {
        final String name = strings[0];
        final String url = strings[1];
        final String type = strings[2];
        final String image = strings[3];
        final String socialId = strings[4];
        Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Sent as iidToken; Firebase returns null here if no token has been issued yet.
        String token = FirebaseInstanceId.getInstance().getToken();

        String urlString = "https://app-backend.example/api/3.0/user/AddUser"; // URL to call

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("socialId", socialId);
        postParams.put("name", name);
        postParams.put("profilePic", image);
        postParams.put("iidToken", token);

        try {
            // With no network nothing is sent and the activity stays open; any exception while
            // building or starting the request is caught and only printed.
            if (DownloadData.isNetworkAvailable(this.activity)) {
                // Records the sign-in type as an analytics event before the request goes out.
                AppHandler.GoogleAnalyticSendAction((PuvathController) activity.getApplication(), TAG, "Login via", type);

                // Request code 0 is the id handed back to the listener, which does not read it.
                Integer requestCode = 0;
                String method = "POST";
                lk.bhasha.sdk.service.DownloadData downloadData = new lk.bhasha.sdk.service.DownloadData(activity, new DownloadDataBuilder().init(urlString, requestCode, method).setParams(postParams).setHeaders(AppHandler.getLocalHeaders(activity)));
                downloadData.setOnDownloadListener(AnonymousFragment.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
                    @Override
                    public void onDownloadSuccess(String data, int id, int responseCode) {
                        // Falls back to the social id when the response is not JSON or lacks
                        // User.user_id, so local sign-in still happens.
                        String userId = socialId;
                        try {
                            JSONObject userData = new JSONObject(data);
                            JSONObject user = userData.getJSONObject("User");
                            userId = user.getString("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppHandler.signIn(activity, userId, name, image, type);
                        // Only anonymous sign-ins upload a picture, and in that branch
                        // ImageUploader finishes the activity once the upload ends.
                        if (type.equals("anonymous")) {
                            // The file name sent with the upload is image with its first 55
                            // characters removed; an image string shorter than that throws
                            // StringIndexOutOfBoundsException.
                            String imageName = image.substring(55);
                            // Argument order matches doInBackground: local file path, user id,
                            // file name; the social id is passed here, not the userId parsed
                            // above.
                            new ImageUploader().execute(url, socialId, imageName);
                        } else {
                            activity.finish();
                        }
                    }

                    // On failure the user is not signed in and the activity stays open.
                    @Override
                    public void onDownloadFailed(String data, int id, int responseCode) {

                    }
                });
                downloadData.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the file at urlString as one multipart part named uploadedfile, to the address
     * DownloadData.route builds from serverUrl. It blocks on the connection, so it runs on
     * ImageUploader's background thread; any error is logged and swallowed.
     */
    private void uploadFile(String urlString, String serverUrl, String userId, String imageName) {
        try {
            FileInputStream stream = new FileInputStream(new File(urlString));

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // Must match the boundary written around the part below, or the body cannot be split
            // into parts.
            String boundary = "*****";
            int bytesRead, bytesAvailable, maxBufferSize = 1024 * 1024;

            URL url = new URL(lk.bhasha.sdk.service.DownloadData.route(serverUrl));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // userId is only logged; it is never written into the request body.
            Log.e(TAG + " User ID ", userId);

            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + imageName + "\"" + lineEnd);


            // The blank line ends the part headers; the file bytes follow directly.
            outputStream.writeBytes(lineEnd);

            // Chunks are sized from available() and capped at 1 MiB, so a 2.5 MiB file goes out as
            // 1, 1 and 0.5 MiB; the loop stops once a read returns 0 or -1.
            bytesAvailable = stream.available();

            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            bytesRead = stream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = stream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = stream.read(buffer, 0, bufferSize);
            }

            outputStream.writeBytes(lineEnd);
            // The boundary with trailing hyphens marks the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Asking for the response code sends the request and waits for the server's reply.
            connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            Log.e(TAG + " Image upload status ", serverResponseMessage);
            stream.close();

            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            Log.e(TAG, "ImagUploadIssue", ex);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, uploads on a background thread, then shows a toast
     * and finishes the activity on the main thread.
     */
    private class ImageUploader extends AsyncTask<String, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progress;

        @Override
        protected Void doInBackground(String... strings) {
            String urlString = strings[0];

            String userId = strings[1];
            String imageName = strings[2];

            String serverUrl = "https://app-backend.example/api/3.0/upload.php";
            uploadFile(urlString, serverUrl, userId, imageName);

            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            super.onPostExecute(data);
            progress.dismiss();
            Toast.makeText(activity, "User successfully registered", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(activity);
            progress.setMessage("Uploading profile pic...");
            progress.setCancelable(false);
            progress.show();
        }
    }
}
