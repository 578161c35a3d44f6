/*
 * Static network helpers: a plain GET that returns the whole response body, a GET with encoded
 * query parameters and app-identifying headers that returns the first response line, a URL
 * re-encoder and a connectivity check. Both download methods print failures and return an empty
 * string instead of throwing. The exception is an error raised while closing the stream in
 * downloadDataOnJS, which does propagate.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadData {
	private static final String UTF_8 = "UTF-8";

	/**
	 * Reads the response line by line and joins the lines. readLine drops line breaks, so a
	 * two-line body "a\nb" comes back as "ab". Bytes are decoded with the platform default
	 * charset.
	 */
	public static String downloadDataOnJS(String myurl) throws IOException {
		String data = "";
		HttpURLConnection connection = null;
		InputStream inputStream = null;

		try {
			URL url = new URL(myurl);
			connection = (HttpURLConnection) url.openConnection();
			// Only the connect step is limited, to 60 seconds; no read timeout is set.
			connection.setConnectTimeout(60000);
			connection.connect();

			inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer buffer = new StringBuffer();

			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			
			data = buffer.toString();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null)
				inputStream.close();
			if (connection != null)
				connection.disconnect();
		}
		return data;
	}

	public static String postDataOnGet(String callUrl, List<NameValuePair> params, Context mContext) {
		String res = "";
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			// Parameters are form-encoded as UTF-8, so page=2 and q="a b" append "?page=2&q=a+b"
			// to callUrl.
			URI uri = new URI(callUrl + "?" + URLEncodedUtils.format(params, UTF_8));
			
			HttpUriRequest httpRequest = new HttpGet(uri);
			httpRequest.addHeader("pkg", mContext.getPackageName());
			// appvsn carries the installed version code of this app's own package.
			httpRequest.addHeader("appvsn", String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode));
			httpRequest.addHeader("uid", AppHandler.GetLogUserID(mContext));
			HttpResponse response = httpclient.execute(httpRequest);
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), UTF_8));
			// Only the first line of the body is returned. An empty body makes readLine return
			// null, so res can be null.
			res = reader.readLine();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the response stream and the client's connections, on success or failure.
			httpclient.getConnectionManager().shutdown();
		}

		
		return res;
	}
	
	 /**
	  * Splits the URL and rebuilds it through the multi-argument URI constructor, which quotes
	  * characters that are illegal in each part; for example, a space in the path becomes %20.
	  * Malformed input throws.
	  */
	 public static URL parseUrl(String urlString) throws Exception {
		 URL url = new URL(urlString);
		 URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), url.getRef());
		 return uri.toURL();
	 }

	/**
	 * Returns true as soon as any network the system reports is in the CONNECTED state.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] netInfoArray = connectivityManager.getAllNetworkInfo();
			if (netInfoArray != null) {
				for (int i = 0; i < netInfoArray.length; i++) {
					if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
