/*
 * Section row of a category list, identified only by an int. Two instances holding the same int
 * are equal and hash alike, so they match in lists and hash sets. It reports isSection true and
 * isFooter false. serialVersionUID is fixed at 1 so that serialized forms stay compatible.
 */
package lk.bhasha.puvathlk.model;

public class HeaderCategory implements Header {
    private static final long serialVersionUID = 1L;
    private int cagetgoryName;

    public HeaderCategory(int name) {
        this.cagetgoryName = name;
    }

    public int getCagetgoryName() {
        return cagetgoryName;
    }

    public void setCagetgoryName(int cagetgoryName) {
        this.cagetgoryName = cagetgoryName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HeaderCategory) {
            HeaderCategory other = (HeaderCategory) obj;
            return this.cagetgoryName == other.cagetgoryName;
        }
        return false;
    }

    /**
     * Equal rows share their cagetgoryName, so it serves as the hash too.
     */
    @Override
    public int hashCode() {
        return cagetgoryName;
    }

    @Override
    public boolean isFooter() {
        return false;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
