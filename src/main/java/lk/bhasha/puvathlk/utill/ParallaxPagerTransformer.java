package lk.bhasha.puvathlk.utill;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves a child view of each page at a fraction of the page's own scroll to give a parallax
 * effect, and shrinks every page that is not centred.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

	private int id;
	private int border = 0;
	private float speed = 0.2f;

	public ParallaxPagerTransformer(int id) {
		this.id = id;
	}

	@Override
	public void transformPage(View view, float position) {
		View parallaxView = view.findViewById(id);
		
		if (parallaxView != null) {
			// Pages at or beyond one page width away keep the translation and scale they last had.
			if (-1 < position && position < 1) {
				// At position 0.5 and speed 0.2, the child moves left by a tenth of its own width.
				parallaxView.setTranslationX(-(position * parallaxView.getWidth() * speed));
				// A width of 1000 px with a border of 100 px gives a scale of 0.9.
				float scaleFactor = (view.getWidth() - border) / (float) view.getWidth();
				
				if (position == 0.0f) {
				    view.setScaleX(1.0f);
				    view.setScaleY(1.0f);
				} else {
				    view.setScaleX(scaleFactor);
				    view.setScaleY(scaleFactor);
				}
			}
		}
	}

	/**
	 * Set the amount of border from left and right in pixels
	 * @param px value in pixels
	 */
	public void setBorder(int px) {
		border = px;
	}

	/**
	 * Set the multiplicator speed for the parallax
	 * @param speedMultiplicator
	 */
	public void setSpeed(float speedMultiplicator) {
		speed = speedMultiplicator;
	}
}
