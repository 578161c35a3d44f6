/*
 * Ordinary list row wrapping one news post, reporting neither footer nor section. It does not
 * override equals, so two rows are equal only if they are the same object.
 */
package lk.bhasha.puvathlk.model;

public class HeaderCategoryItem implements Header {
    private static final long serialVersionUID = 1L;
    private NewsObject.Post post;

    public HeaderCategoryItem(NewsObject.Post post) {
        this.post = post;
    }

    public NewsObject.Post getNewsObject() {
        return post;
    }

    public void setNewsObject(NewsObject.Post newsObject) {
        this.post = newsObject;
    }

    @Override
    public boolean isFooter() {
        return false;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
