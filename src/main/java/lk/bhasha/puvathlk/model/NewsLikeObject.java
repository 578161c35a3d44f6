/*
 * Holds a post's like data: one Like with a type string and a count, read and written through
 * getLikes and setLikes. Like is a non-static inner class, so each Like instance belongs to an
 * enclosing NewsLikeObject.
 */
package lk.bhasha.puvathlk.model;

/**
 * Like object for manage single posts;
 */
public class NewsLikeObject {

    public Like Likes;

    public NewsLikeObject.Like getLikes() {
        return Likes;
    }

    public void setLikes(NewsLikeObject.Like like) {
        this.Likes = like;
    }

    public class Like {
        private String Type;
        private int count;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
