/*
 * Callback that receives a new text size as a float.
 */
package lk.bhasha.puvathlk.interfaces;

public interface TextSizeListener {
    void onSizeChanged(float size);
}
