/*
 * Models a comment-list response: the inherited result status plus a data object holding a list of
 * comments. Each comment carries its author's name and image, an int anonymity flag, a float
 * score, the text, a time string, image strings and two optional nested replies. The follow-up
 * comment reuses ShopCommentBean for its own reply, so a reply can appear both under the top
 * comment and under its follow-up. Nothing in this file sets the fields, so any field left
 * unpopulated stays null, 0 or 0.0.
 */
package com.example.loveamall.bean;

import java.util.List;

public class CommentListResult extends CommonResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {
            private String clientName;
            private String clientImg;
            private int isAnonymous;
            /**
             * The score is a float here, unlike the double amounts used by the other beans.
             */
            private float itemScore;
            private String content;
            private String addTime;
            private List<String> commentImgs;
            private ShopCommentBean shopComment;
            /**
             * Holds a follow-up comment with its own images and its own ShopCommentBean reply; it
             * stays null unless populated, so callers check it before reading its fields.
             */
            private SecCommentBean secComment;

            public String getClientName() {
                return clientName;
            }

            public String getClientImg() {
                return clientImg;
            }

            public int getIsAnonymous() {
                return isAnonymous;
            }

            public float getItemScore() {
                return itemScore;
            }

            public String getContent() {
                return content;
            }

            public String getAddTime() {
                return addTime;
            }

            public List<String> getCommentImgs() {
                return commentImgs;
            }

            public ShopCommentBean getShopComment() {
                return shopComment;
            }

            public SecCommentBean getSecComment() {
                return secComment;
            }

            public static class ShopCommentBean {
                private String addTime;
                private String content;

                public String getAddTime() {
                    return addTime;
                }

                public String getContent() {
                    return content;
                }
            }

            public static class SecCommentBean {
                private String content;
                private String addTime;
                private List<String> commentImgs;
                private ShopCommentBean shopComment;

                public String getContent() {
                    return content;
                }

                public String getAddTime() {
                    return addTime;
                }

                public List<String> getCommentImgs() {
                    return commentImgs;
                }

                public ShopCommentBean getShopComment() {
                    return shopComment;
                }
            }
        }
    }
}
