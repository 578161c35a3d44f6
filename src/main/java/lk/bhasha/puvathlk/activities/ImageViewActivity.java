/*
 * Shows a swipeable gallery. The intent's serialized list of LinkedImage supplies one page per
 * image, and each page is an ImageView made on demand and filled by the shared ImageLoader. The
 * pager starts at the index passed as "selectedImage". Pages are plain views, so the adapter
 * itself adds each one to the container and removes it again.
 */
package lk.bhasha.puvathlk.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lk.bhasha.puvathlk.R;
import lk.bhasha.puvathlk.model.LinkedImage;

/**
 * Gallery of a post's images ("imageLinks"), opened at "selectedImage".
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // The cast is unchecked because the extra comes back as a plain Serializable. A missing
        // extra leaves images null, which getCount turns into an empty pager.
        final ArrayList<LinkedImage> images = (ArrayList<LinkedImage>) getIntent().getSerializableExtra("imageLinks");

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images != null ? images.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The bitmap arrives asynchronously through the shared loader, whose downloader
                // PuvathController sets up at start.
                ImageLoader.getInstance().displayImage(images.get(position).getImgSrc(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an index past the end. For example, selectedImage 7 with 3 images opens
        // page 2, the last one.
        pager.setCurrentItem(getIntent().getIntExtra("selectedImage", 0));
    }
}
