/*
 * Footer row with no data: isFooter true, isSection false.
 */
package lk.bhasha.puvathlk.model;

public class HeaderCatergoryFooter implements Header {

    @Override
    public boolean isFooter() {
        return true;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
