package lk.bhasha.puvathlk.model;

import java.io.Serializable;

/**
 * An image of a post and the link it points to ("" when it links nowhere).
 */
public class LinkedImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String imgSrc;
    private final String imgHref;

    public LinkedImage(String imgSrc, String imgHref) {
        this.imgSrc = imgSrc;
        this.imgHref = imgHref;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getImgHref() {
        return imgHref;
    }
}
