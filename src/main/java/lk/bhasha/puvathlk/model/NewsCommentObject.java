/*
 * Gson-mapped comments of a post. The list sits under "Comments", and each comment holds its
 * author, text, time, like count and whether the user liked it. Each comment also holds replies of
 * the same type, so a thread forms a tree. Both classes are Serializable, so a comment list can be
 * put into an Intent or Bundle.
 */
package lk.bhasha.puvathlk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The comments of a post as the server answers them: {"Comments": [...]}.
 */
public class NewsCommentObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The name is capitalised to equal the JSON key, since Gson matches field names as written.
     */
    private List<Comment> Comments;

    public List<Comment> getComments() {
        return Comments;
    }

    public void setComments(List<Comment> comments) {
        Comments = comments;
    }

    /**
     * As a non-static inner class, a Comment keeps a hidden reference to its outer object.
     * Serializing a comment therefore also writes that outer object, which is Serializable too.
     */
    public class Comment implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private long postid;
        private String userid;
        /**
         * Names such as user_name and user_porfile are matched to JSON keys as written. Renaming
         * one leaves that field null after parsing.
         */
        private String user_name;
        private String profile_pic;
        private String user_porfile;
        private String comment;
        private String time;
        private int likes;
        private boolean is_like;
        private List<Comment> replies;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPostid(long postid) {
            this.postid = postid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public String getUser_porfile() {
            return user_porfile;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public boolean getIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public void setReplies(List<Comment> replies) {
            this.replies = replies;
        }
    }
}
