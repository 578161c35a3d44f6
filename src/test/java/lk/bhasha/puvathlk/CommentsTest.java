/*
 * Drives the detail screen's comment and like flows through the real views, and checks both what
 * the screen shows and what the server recorded. openPost can write a signed-in user with id "7"
 * into the app's preferences, then opens the detail screen at a post. loadComments scrolls that
 * page to its bottom so the comment list loads, and delete confirms a row's delete dialog. Each
 * test starts the app first, because openPost needs the running MainActivity. The waits poll until
 * the asynchronous answers have reached both the server and the list.
 */
package lk.bhasha.puvathlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import lk.bhasha.puvathlk.activities.DetailNewsActivity;
import lk.bhasha.puvathlk.activities.LoginActivity;
import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.adapters.NewsCommentListViewAdapter;

public class CommentsTest extends StandInTestCase {
    /**
     * The post id under which the server's comment and like records are checked, for the post
     * opened at position 1.
     */
    private static final int POST = 102;

    private View openPost(MainActivity main, boolean signedIn) {
        if (signedIn) {
            // The preferences are written before the detail screen is built, so the screen treats
            // user "7" as signed in from its first bind; without them the like button leads to
            // login, as the last test shows.
            main.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE).edit()
                    .putString("userId", "7").putString("userName", "Kamal").putString("logedIn", "anonymous").apply();
        }
        return DetailTest.openDetail(new Intent(main, DetailNewsActivity.class).putExtra("position", 1).putExtra("isNotification", 101));
    }

    private static ListView loadComments(View page) {
        ScrollView scroll = page.findViewById(R.id.fragment_detailed_news);
        ListView comments = page.findViewById(R.id.commentviewList);
        // The child's height minus the viewport's height is the largest scroll offset, so this
        // reaches the bottom, where the comment list starts loading.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // The frame after a scroll tells the scroll listeners; Robolectric draws no frames.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Done only when the adapter exists and every item has a laid-out row, so getChildAt finds
        // a view for each index below the count.
        waitFor(() -> comments.getAdapter() != null && comments.getChildCount() == comments.getAdapter().getCount());
        return comments;
    }

    private static void delete(ListView comments, int row) {
        comments.getChildAt(row).findViewById(R.id.btn_comment_view_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signedInUserAddsLikesAndDeletesACommentAndLikesThePost() {
        View page = openPost(startApp(), true);
        ListView comments = loadComments(page);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("1 comment", ((TextView) page.findViewById(R.id.no_of_comments)).getText().toString());
        // The loaded comment belongs to a user other than "7", so its delete button stays hidden;
        // the second test shows the button by giving the row that user id.
        assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.btn_comment_view_delete).getVisibility());

        ((EditText) page.findViewById(R.id.edt_txt_comment)).setText("   ");
        page.findViewById(R.id.btn_detail_comment).performClick();
        ((EditText) page.findViewById(R.id.edt_txt_comment)).setText("Hello there");
        page.findViewById(R.id.btn_detail_comment).performClick();
        // The new row's id becomes nonzero once the server's answer is applied, and the like and
        // delete below act on that id.
        waitFor(() -> server.commentsOf(POST).size() == 2 && comments.getChildCount() == 2
                && ((NewsCommentListViewAdapter) comments.getAdapter()).getItem(1).getId() != 0);
        assertEquals("Hello there", server.commentsOf(POST).get(1).get("comment").getAsString());
        int commentId = server.commentsOf(POST).get(1).get("id").getAsInt();
        View mine = comments.getChildAt(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_comment_view_delete).getVisibility());

        mine.findViewById(R.id.txt_comment_view_like).performClick();
        waitFor(() -> server.likesComment(commentId, "7"));
        // getText returns a CharSequence, hence contentEquals rather than equals.
        waitFor(() -> "1".contentEquals(((TextView) mine.findViewById(R.id.txt_comment_view_like_count)).getText()));
        assertEquals("Liked", ((TextView) mine.findViewById(R.id.txt_comment_view_like)).getText().toString());

        delete(comments, 1);
        // Deleting one's own comment removes it on the server and from the list, which leaves the
        // single comment that was loaded.
        waitFor(() -> server.commentsOf(POST).size() == 1 && comments.getAdapter().getCount() == 1);

        page.findViewById(R.id.btn_detail_like).performClick();
        waitFor(() -> server.likesPost(POST, "7"));
        // The count line joins likes and comments: the one like made here and the one remaining
        // comment.
        assertEquals("1 like 1 comment", ((TextView) page.findViewById(R.id.no_of_comments)).getText().toString());
    }

    @Test
    public void deletingAnotherUsersCommentIsRefusedAndTheRowStays() {
        View page = openPost(startApp(), true);
        ListView comments = loadComments(page);
        ((NewsCommentListViewAdapter) comments.getAdapter()).getItem(0).setUserid("7");
        ((NewsCommentListViewAdapter) comments.getAdapter()).notifyDataSetChanged();
        waitFor(() -> comments.getChildAt(0).findViewById(R.id.btn_comment_view_delete).getVisibility() == View.VISIBLE);

        delete(comments, 0);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("RemoveComment")));
        // Lets the work queued after the refused request run, so the counts are read after the
        // screen has handled the answer.
        waitFor(() -> true);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals(1, server.commentsOf(POST).size());
    }

    @Test
    public void likingAPostOpenedFromACategoryBeyondTheDashboardRowsLikesThatPost() {
        MainActivity main = startApp();
        main.getSharedPreferences("Puwath_Magazine", Context.MODE_PRIVATE).edit()
                .putString("userId", "7").putString("logedIn", "anonymous").apply();
        lk.bhasha.puvathlk.configs.PuvathController controller = (lk.bhasha.puvathlk.configs.PuvathController) main.getApplication();
        controller.setNewsObjects(new java.util.ArrayList<>(controller.getNewsObjects()));
        // Rows past the dashboard's headers exist only in the news list; with 10 headers this
        // opens index 12, so the like must find its post there.
        int position = controller.getHeaders().size() + 2;
        View page = DetailTest.openDetail(new Intent(main, DetailNewsActivity.class).putExtra("position", position).putExtra("isNotification", 103));
        int id = controller.getNewsObjects().get(position).getId();
        page.findViewById(R.id.btn_detail_like).performClick();
        waitFor(() -> server.likesPost(id, "7"));
        // The liked flag is checked on that same news-list entry, not on a dashboard header.
        assertTrue(controller.getNewsObjects().get(position).getIs_like());
    }

    @Test
    public void signedOutLikeOpensTheLoginScreen() {
        MainActivity main = startApp();
        View page = openPost(main, false);
        page.findViewById(R.id.btn_detail_like).performClick();
        // The page's context is the detail activity, so the next started activity is read from it.
        Intent next = shadowOf((android.app.Activity) page.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A signed-out like sends no like request at all.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("AddLikePost")));
    }
}
