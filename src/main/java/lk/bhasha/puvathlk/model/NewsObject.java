/*
 * A Gson-mapped page of posts. Each Post carries its title, channel, thumbnail, publish time, like
 * and comment counts, and a body of typed ContentData blocks. All classes are Serializable and the
 * nested ones are static, so a Post or a list of them can go into an Intent without an outer
 * object.
 */
package lk.bhasha.puvathlk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of posts as the news server answers it: {"Posts": [...], "haspage": true when a further
 * page exists}.
 */
public class NewsObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The name equals the JSON key "Posts", because Gson fills fields by their exact names.
     */
    private List<Post> Posts;
    /**
     * Gson leaves a missing boolean at its Java default, so an absent key reads as false.
     */
    private boolean haspage;

    public List<Post> getPosts() {
        return Posts;
    }

    public void setPosts(List<Post> posts) {
        Posts = posts;
    }

    public boolean getHaspage() {
        return haspage;
    }

    public static class Post implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String title;
        private String channel;
        private String channel_icon;
        private String thumb;
        private String published;
        /**
         * The field is typed as ArrayList, not List, so its declared type is Serializable.
         */
        private ArrayList<ContentData> content;
        private int likes;
        private int comments;
        private boolean is_like;
        /**
         * transient keeps this flag out of both Java serialization and Gson. It is false on every
         * freshly parsed or deserialized post and has to be set again after such a copy.
         */
        private transient boolean titleConverted;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel_icon() {
            return channel_icon;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPublished() {
            return published;
        }

        public ArrayList<ContentData> getContent() {
            return content;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public boolean getIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public boolean _getTitleConverted() {
            return titleConverted;
        }

        public void _setTitleConverted(boolean titleConverted) {
            this.titleConverted = titleConverted;
        }

        /**
         * One block of a post's body: type is text, image, youtube, iframe or ad.
         */
        public static class ContentData implements Serializable {
            private static final long serialVersionUID = 1L;
            private String type;
            private String data;

            public String getType() {
                return type;
            }

            public String getData() {
                return data;
            }

            /**
             * data can be set, so a block's content can be replaced in place after parsing.
             */
            public void setData(String data) {
                this.data = data;
            }
        }
    }
}
