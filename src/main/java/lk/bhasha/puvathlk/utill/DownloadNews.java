/*
 * Fetches news lists and single posts from the remote API and passes the results to the UI through
 * a Handler. Each download method sets a request id ("what") on the builder, and the SDK download
 * callback hands that id back. On success a worker thread parses the body in getNewsObjects, where
 * id 0 means featured news and any other id means a category list. Featured posts are rendered,
 * saved through Deserializer and passed to MainActivity. Category posts and headers are stored in
 * the shared PuvathController, and Constantz.haspage is updated, before WHAT_NEWS_RECEIVED is
 * sent. Failures go to the Handler as WHAT_NEWS_FAILED through onFailed.
 */
package lk.bhasha.puvathlk.utill;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.bhasha.puvathlk.activities.CategoryActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.configs.Constantz;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.NewsObject;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.model.DownloadDataBuilder;

public class DownloadNews {

	/**
	 * Message codes read by the Handler; single posts use the literal 5 in downloadPost instead.
	 */
	public static final int WHAT_NEWS_RECEIVED = 2;
	public static final int WHAT_NEWS_FAILED = 3;
	/**
	 * Request id for recent news. It is non-zero, so recent results take the category path in
	 * getNewsObjects.
	 */
	public static final int CATEGORY_NEWEST = 1001;

	private PuvathController aController;
	private Handler mHandler;
	private Activity activity;

	/**
	 * When set, the stored news list is cleared before the next category result is stored; nothing
	 * in this class resets it.
	 */
	private boolean isRefresh = false;

	public DownloadNews(Activity act, Handler mHandler)
	{
		activity = act;
		// The Application must be a PuvathController, or this cast throws.
		aController = (PuvathController) activity.getApplication();
		this.mHandler = mHandler;
	}
	
	public void setRefresh(){ isRefresh = true; }
	
	/**
	 * Requests one page of ten featured items. The request id 0 makes getNewsObjects take the
	 * featured branch.
	 */
	public void downloadFeatureData(final int pageNumber)
	{
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("page", String.valueOf(pageNumber));
		urlParams.put("length", String.valueOf(10));
		urlParams.put("format", "json");
		urlParams.put("lan", AppHandler.getSelelctedLanguage(activity));

		DownloadDataBuilder dbuilder = new DownloadDataBuilder()
				.init("https://citizen.lk/api/3.0/news/GetTimeLineNews", 0, "GET")
				.setHeaders(AppHandler.getLocalHeaders(activity)).setUrlParams(urlParams);

		new lk.bhasha.sdk.service.DownloadData(activity, dbuilder).setOnDownloadListener(MainActivity.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
			@Override
			public void onDownloadSuccess(final String data, final int what, int other) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getNewsObjects(data, what, pageNumber);
					}
				}).start();
			}

			@Override
			public void onDownloadFailed(String error, int what, int arg2) {
				onFailed(error, what, 0);
			}
		}).execute();
	}

	/**
	 * The category number doubles as the request id, so the callback's what is the category. A
	 * category of 0 would therefore be handled as featured data.
	 */
	public void downloadData(final int category, final int lenght, final int pageNumber) {
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("page", String.valueOf(pageNumber));
		urlParams.put("length", String.valueOf(lenght));
		urlParams.put("category", String.valueOf(category));
		urlParams.put("lan", AppHandler.getSelelctedLanguage(activity));

		DownloadDataBuilder dbuilder = new DownloadDataBuilder()
				.init("https://citizen.lk/api/3.0/news/GetNewsByCategory", category, "GET")
				.setHeaders(AppHandler.getLocalHeaders(activity)).setUrlParams(urlParams);

		new lk.bhasha.sdk.service.DownloadData(activity, dbuilder).setOnDownloadListener(MainActivity.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
			@Override
			public void onDownloadSuccess(final String data, final int category, int other) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getNewsObjects(data, category, pageNumber);
					}
				}).start();
			}

			@Override
			public void onDownloadFailed(String error, int category, int arg2) {
				onFailed(error, category, 0);
			}
		}).execute();
	}

	/**
	 * Works like downloadData, but the body is passed through SettRenderingEngine.getSettString
	 * before it is parsed.
	 */
	public void downloadRecentNews(final int lenght, final int pageNumber) {
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("page", String.valueOf(pageNumber));
		urlParams.put("length", String.valueOf(lenght));
		urlParams.put("lan", AppHandler.getSelelctedLanguage(activity));

		DownloadDataBuilder dbuilder = new DownloadDataBuilder()
				.init("https://citizen.lk/api/3.0/news/GetRecentNews", CATEGORY_NEWEST, "GET")
				.setHeaders(AppHandler.getLocalHeaders(activity)).setUrlParams(urlParams);

		new lk.bhasha.sdk.service.DownloadData(activity, dbuilder).setOnDownloadListener(MainActivity.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
			@Override
			public void onDownloadSuccess(final String data, final int category, int other) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SettRenderingEngine se = new SettRenderingEngine(activity);
						getNewsObjects(se.getSettString(data), category, pageNumber);
					}
				}).start();
			}

			@Override
			public void onDownloadFailed(String error, int category, int arg2) {
				onFailed(error, category, 0);
			}
		}).execute();
	}

	/**
	 * The post id is put into the URL as given. It must be a decimal integer, because both
	 * callbacks parse it with Integer.parseInt for arg2.
	 */
	public void downloadPost(final String postId, final int what) {
		String url = "https://citizen.lk/api/3.0/news/GetNewsById"
				+ "?lan=" + AppHandler.getSelelctedLanguage(activity.getApplicationContext())
				+ "&id=" + postId;

		DownloadDataBuilder dbuilder = new DownloadDataBuilder()
				.init(url, what, "GET")
				.setHeaders(AppHandler.getLocalHeaders(activity));

		new lk.bhasha.sdk.service.DownloadData(activity, dbuilder).setOnDownloadListener(MainActivity.class.getSimpleName(), new lk.bhasha.sdk.service.DownloadData.DownloadListener() {
			@Override
			public void onDownloadSuccess(final String news, final int what, int other) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message m = new Message();
						// The Handler receives obj as the body converted by AppHandler.getString,
						// arg1 as the request id and arg2 as the numeric post id.
						m.obj = AppHandler.getString(activity, news);
						m.arg1 = what;
						m.arg2 = Integer.parseInt(postId);
						// long post received
						m.what = 5;
						mHandler.sendMessage(m);
					}
				}).start();
			}

			@Override
			public void onDownloadFailed(String error, int what, int arg2) {
				onFailed(error, what, Integer.parseInt(postId));
			}
		}).execute();
	}

	/**
	 * arg1 carries the request id or category of the failed call; arg2 carries the post id for
	 * single posts and 0 otherwise.
	 */
	private void onFailed(String string, int arg1, int arg2) {
		Message msg = new Message();
		msg.obj = string;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = WHAT_NEWS_FAILED;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * data must be JSON for a NewsObject. Gson returns null for null or empty input, and the
	 * getPosts calls below would then throw.
	 */
	private void getNewsObjects(final String data, final int category, final int pageNumber) {
		// The Runnable is started with run(), not start(), so it executes on the calling thread,
		// which is already the worker thread started in the download callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				NewsObject newsPaper = gson.fromJson(data, NewsObject.class);
				ArrayList<Header> headers = new ArrayList<Header>();
				// For category results, each post is wrapped as a HeaderCategoryItem for the
				// header list used below.
				if (category != 0) {
					for (NewsObject.Post post : newsPaper.getPosts()) {
						post.setTitle(post.getTitle());
						post.setChannel(post.getChannel());
						if (post.getContent() != null && !post.getContent().isEmpty()) {
							for (NewsObject.Post.ContentData cd : post.getContent())
								cd.setData(cd.getData());
						}
						
						headers.add(new HeaderCategoryItem(post));
					}
				}
					
				// Featured results are rendered in place, saved to file and pushed to MainActivity
				// through its static method; no Handler message is sent for them.
				if (category == 0) {
					newsPaper.setPosts(getRenderedNewsObject(newsPaper.getPosts()));
					Deserializer.saveFeathuredToFile(activity, newsPaper);
					MainActivity.onFeaturedReceived(newsPaper.getPosts());
				} else {
					// The server tells whether a further page exists; endless paging stops without one.
					Constantz.haspage = newsPaper.getHaspage();
					if (isRefresh && aController.getNewsObjects() != null)
						aController.getNewsObjects().clear();
					aController.setNewsObjects(newsPaper.getPosts());

					// CategoryActivity gets the parsed object directly in obj. Other activities
					// read the shared headers, and arg1 tells them which page arrived; for page 1
					// it stays at its default of 0.
					if (!(activity instanceof CategoryActivity)) {
						if (pageNumber == 1) {
							// Page 1 replaces the shared header list and saves it to file.
							aController.setHeaders(headers);
							Deserializer.saveHeadrToFile(activity, aController.getHeaders());
							mHandler.sendEmptyMessage(WHAT_NEWS_RECEIVED);
						} else {
							// The last header is removed before the next page is appended. This
							// needs a non-empty list, since size() - 1 is -1 on an empty one. The
							// dashboard shows this list, so both happen on the UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									aController.getHeaders().remove(aController.getHeaders().size() - 1);
									aController.addHeaders(headers);
								}
							});
							Message m = new Message();
							m.what = WHAT_NEWS_RECEIVED;
							m.arg1 = pageNumber;
							mHandler.sendMessage(m);
						}
					} else {
						Message m = new Message();
						m.what = WHAT_NEWS_RECEIVED;
						m.obj = newsPaper;
						mHandler.sendMessage(m);
					}
				}
			}
		}).run();
	}
	
	/**
	 * Converts each post's title, channel and content data with AppHandler.getString, changing the
	 * posts in place and returning the same list.
	 */
	private List<NewsObject.Post> getRenderedNewsObject(List<NewsObject.Post> posts)
	{
		for (NewsObject.Post post : posts) {
			post.setTitle(AppHandler.getString(activity, post.getTitle()));
			post.setChannel(AppHandler.getString(activity, post.getChannel()));
			if (post.getContent() != null && !post.getContent().isEmpty()) {
				for (NewsObject.Post.ContentData cd : post.getContent())
					cd.setData(AppHandler.getString(activity, cd.getData()));
			}
		}

		return posts;
	}
}
