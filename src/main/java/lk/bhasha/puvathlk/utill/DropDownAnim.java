/*
 * Animates a view's height from its measured height at construction to a target height, rewriting
 * the layout height on each frame and requesting a new layout.
 */
package lk.bhasha.puvathlk.utill;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropDownAnim extends Animation {
    private final int targetHeight;
    private final View view;
    private final int startHeight;

    public DropDownAnim(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        // The start height is captured once, so the view must be measured before the animation is
        // created; an unmeasured view starts from 0.
        this.startHeight = view.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two heights: going from 0 to 200, an interpolatedTime of 0.5 gives
        // 100. The int cast truncates toward zero.
        int newHeight = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
