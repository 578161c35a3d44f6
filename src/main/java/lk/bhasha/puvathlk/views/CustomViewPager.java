/*
 * Replaces ViewPager's private scroller with a Scroller subclass that multiplies every requested
 * scroll duration by a factor. It does this by reflection on the mScroller and sInterpolator
 * fields. Both constructors run init. If reflection fails, the stock scroller stays, scroller
 * stays null and setScrollDurationFactor does nothing.
 */
package lk.bhasha.puvathlk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose animated page changes take setScrollDurationFactor times as long.
 */
public class CustomViewPager extends ViewPager {
    private ScalingScroller scroller;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is static, so it is read with a null target. Reusing it keeps the
            // pager's easing curve, so only the timing changes.
            scroller = new ScalingScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private static class ScalingScroller extends Scroller {
        /**
         * At 1 the durations are unchanged. At 3 a 200 ms page change takes 600 ms.
         */
        private double factor = 1;

        ScalingScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The int cast truncates: a factor of 0.5 on 255 ms gives 127 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
