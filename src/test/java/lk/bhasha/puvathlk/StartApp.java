/*
 * Runs the app from splash to dashboard, prints the toolbar title, the current slide's featured
 * title and each shown row's text, then draws the whole window into a PNG file. Native graphics
 * mode makes the drawing produce real pixels rather than blank ones.
 */
package lk.bhasha.puvathlk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lk.bhasha.puvathlk.activities.MainActivity;
import lk.bhasha.puvathlk.fragments.ViewFragment;

/**
 * The start command (README): starts the stand-in server, runs the app from SplashActivity to the
 * dashboard, prints the dashboard's visible text and saves target/dashboard.png. Not part of the
 * test suite; run it with mvn test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTestCase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.list_dashboard);
        // A real sleep followed by one looper pass gives background loads time to finish and to
        // deliver their results before the screen is read.
        Thread.sleep(1500);
        waitFor(() -> true);

        View screen = main.getWindow().getDecorView();
        System.out.println("== Dashboard ==");
        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ViewPager slides = main.findViewById(R.id.slideshow_pager);
        // instantiateItem returns the fragment for the current page, whose featured title is then
        // printed.
        ViewFragment slide = (ViewFragment) slides.getAdapter().instantiateItem(slides, slides.getCurrentItem());
        System.out.println("Featured: " + slide.getFeaturedTitle().getText());
        // Only children that are currently laid out are printed, starting after the header views,
        // with each row's lines joined by spaces.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            System.out.println("Row: " + ScreenText.of(list.getChildAt(i)).trim().replace('\n', ' '));
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
