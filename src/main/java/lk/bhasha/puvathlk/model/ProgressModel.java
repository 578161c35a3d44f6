/*
 * Progress row that reports true for both footer and section.
 */
package lk.bhasha.puvathlk.model;

public class ProgressModel implements Header {
    @Override
    public boolean isFooter() {
        return true;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
