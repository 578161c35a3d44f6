/*
 * Opens the news detail screen from each path that reaches it, and checks the post, text size,
 * gallery, player and read-more behaviour of its pages. The other test classes share openDetail
 * and title. openDetail builds DetailNewsActivity from an intent, waits until the pager holds
 * pages, and returns the view of the current page's fragment. The tests expect the shown post to
 * come from the list the intent names: "position" indexes the dashboard headers or the news list,
 * ACTION_ATTACH_DATA picks from the slideshow's posts, and ACTION_SEND with
 * "isNewsPushFromNewsPush" picks the pushed posts. The text size is kept in the "preference" file,
 * so a later screen starts from the size an earlier one left.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.activities.ImageViewActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.activities.PlayerActivity;
import lk.bhasha.puvathlk.configs.PuvathController;
import lk.bhasha.puvathlk.model.HeaderCategoryItem;
import lk.bhasha.puvathlk.model.LinkedImage;
import lk.bhasha.puvathlk.model.NewsObject;

public class DetailTest extends StandInTestCase {

    /** Opens the detail screen with the intent and returns the shown page's view. */
    static View openDetail(Intent intent) {
        // Robolectric's setup runs create, start and resume, so the pager's adapter is in place
        // before the wait.
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);
        // For a page the pager already holds, instantiateItem gives back its existing fragment,
        // whose view is the one on screen.
        return ((android.support.v4.app.Fragment) detail.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static String title(View page) {
        return ((TextView) page.findViewById(R.id.news_item_title)).getText().toString();
    }

    private static NewsObject.Post post(PuvathController controller, int row) {
        // Dashboard header rows are HeaderCategoryItem entries that wrap the post.
        return ((HeaderCategoryItem) controller.getHeaders().get(row)).getNewsObject();
    }

    @Test
    public void detailOpensAtTheChosenPostFromEachPath() {
        MainActivity main = startApp();
        PuvathController controller = (PuvathController) main.getApplication();
        ListView list = main.findViewById(R.id.list_dashboard);

        // List position 3, less the one header view, is header index 2, whose title the page must
        // show.
        list.performItemClick(list.getChildAt(3), 3, 3);
        View page = openDetail(shadowOf(main).getNextStartedActivity());
        assertEquals(post(controller, 2).getTitle(), title(page));
        String text = ScreenText.of(page);
        assertTrue(text, text.contains("Colombo report 103.") && text.contains("Further details will follow."));

        List<NewsObject.Post> category = new ArrayList<>(Arrays.asList(post(controller, 0), post(controller, 1)));
        // The category list is built from the header posts first, then the controller's news list
        // is replaced by these two, so position 1 picks the second of them.
        controller.getNewsObjects().clear();
        controller.setNewsObjects(category);
        Intent fromCategory = new Intent(main, DetailNewsActivity.class).putExtra("position", 1).putExtra("isNotification", 103);
        assertEquals(post(controller, 1).getTitle(), title(openDetail(fromCategory)));

        ViewPager slides = main.findViewById(R.id.slideshow_pager);
        list.setSelection(0);
        waitFor(() -> slides.getChildCount() > 0);
        // Tapping a slide's image starts the detail screen with ACTION_ATTACH_DATA and the slide
        // index as its position.
        slides.getChildAt(0).findViewById(R.id.img_header_image).performClick();
        Intent fromSlide = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, fromSlide.getAction());
        int slide = fromSlide.getIntExtra("position", -1);
        // Slideshow posts are read from getPostFromGCM at that index.
        assertEquals(controller.getPostFromGCM().get(slide).getTitle(), title(openDetail(fromSlide)));

        controller.setPostFromGCM(category);
        // A push intent carries no position; the first of the posts set just above is expected.
        Intent pushed = new Intent(main, DetailNewsActivity.class).setAction(Intent.ACTION_SEND).putExtra("isNewsPushFromNewsPush", true);
        assertEquals(category.get(0).getTitle(), title(openDetail(pushed)));
    }

    /** Presses the button on the screen opened by the intent; the shown page and its neighbours take the stored size. */
    private static void pressTextSize(Intent intent, int button, float expected) {
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);

        detail.findViewById(button).performClick();
        waitFor(() -> true);
        // The stored size is read with the same key string resource; a result of 0 would mean
        // nothing was stored.
        float stored = detail.getSharedPreferences("preference", Context.MODE_PRIVATE).getFloat(detail.getString(R.string.preferenceFontkey), 0);
        assertEquals(expected, stored, 0.01);
        // getTextSize returns pixels, so the stored size in sp is scaled by scaledDensity before
        // comparing.
        float density = detail.getResources().getDisplayMetrics().scaledDensity;
        // The current page and both of its neighbours are checked, since the pager keeps all three
        // built and each must change.
        for (int position = pager.getCurrentItem() - 1; position <= pager.getCurrentItem() + 1; position++) {
            View page = ((android.support.v4.app.Fragment) detail.getAdapter().instantiateItem(pager, position)).getView();
            assertEquals(expected * density, ((TextView) page.findViewById(R.id.tv_detail_text)).getTextSize(), 0.01);
        }
    }

    @Test
    public void textSizeButtonsStoreTheSizeAndResizeThePageBeingRead() {
        MainActivity main = startApp();
        // Position 6 leaves pages 5 and 7 on either side; A+ stores 18.
        pressTextSize(new Intent(main, DetailNewsActivity.class).putExtra("position", 6).putExtra("isNotification", 101), R.id.btn_text_larger, 18f);
        ViewPager slides = main.findViewById(R.id.slideshow_pager);
        ((ListView) main.findViewById(R.id.list_dashboard)).setSelection(0);
        waitFor(() -> slides.getChildCount() > 0);
        ((android.support.v4.app.Fragment) slides.getAdapter().instantiateItem(slides, 1)).getView().findViewById(R.id.img_header_image).performClick();
        // This screen starts from the stored 18, and A- lowers it to 16.
        pressTextSize(shadowOf(main).getNextStartedActivity(), R.id.btn_text_smaller, 16f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void imageTapOpensGalleryAndPlayOpensPlayer() {
        MainActivity main = startApp();
        Intent intent = new Intent(main, DetailNewsActivity.class).putExtra("position", 0).putExtra("isNotification", 101);
        DetailNewsActivity detail = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);
        View page = ((android.support.v4.app.Fragment) detail.getAdapter().instantiateItem(pager, 0)).getView();

        // Tapping the main image opens the gallery with the post's image links and the tapped
        // index.
        page.findViewById(R.id.img_detail_image).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), gallery.getComponent().getClassName());
        List<LinkedImage> images = (List<LinkedImage>) gallery.getSerializableExtra("imageLinks");
        assertTrue(images.get(0).getImgSrc().endsWith("/images/post-101-1.png"));
        assertEquals(0, gallery.getIntExtra("selectedImage", -1));
        ImageViewActivity galleryScreen = Robolectric.buildActivity(ImageViewActivity.class, gallery).setup().get();
        // The gallery built from that intent pages through the single linked image.
        assertEquals(1, ((ViewPager) galleryScreen.findViewById(R.id.pager)).getAdapter().getCount());

        page.findViewById(R.id.img_play).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals("vid101", player.getStringExtra("videoID"));
        // PlayerActivity, built from the intent, loads the embed URL for the video id into its
        // WebView, found as the first child of the content view.
        PlayerActivity playerScreen = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        WebView web = (WebView) ((ViewGroup) playerScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/embed/vid101"));

        // A+ binds every row again; the ad row keeps a single ad.
        detail.findViewById(R.id.btn_text_larger).performClick();
        waitFor(() -> true);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.layout_ad)).getChildCount());

        // The read-more button opens the redirect URL for post 101.
        page.findViewById(R.id.btn_readmore).performClick();
        assertEquals("https://news-portal.example/redirect.php?id=101&ref=readmore&os=android&api=v3",
                shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
