/*
 * Holds one reply to a work comment: its text and emoji text, like count, liked and top flags,
 * timestamps, the replying user, and the ids of the work and its author. Besides plain accessors,
 * transToCommentItem maps a reply onto a WorkCommentItem so it can be handled like a work comment.
 * Nothing is validated: numbers default to 0, flags to false and references to null.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ReplyCommentInfo implements Serializable {

        /**
         * 回复的内容
         */
        private String content;

        /**
         * like次数
         */
        private int n_likes;

        public void setComment_id(long comment_id){
                this.comment_id = comment_id;
        }
        public long getComment_id(){
                return this.comment_id;
        }
        public void setContent(String content){
                this.content = content;
        }
        public String getContent(){
                return this.content;
        }
        public void setCreated_at(long created_at){
                this.created_at = created_at;
        }
        public long getCreated_at(){
                return this.created_at;
        }
        public void setN_likes(int n_likes){
                this.n_likes = n_likes;
        }
        public int getN_likes(){
                return this.n_likes;
        }
        public void setUpdated_at(long updated_at){
                this.updated_at = updated_at;
        }
        public long getUpdated_at(){
                return this.updated_at;
        }
        public void setWork_id(long work_id){
                this.work_id = work_id;
        }
        public long getWork_id(){
                return this.work_id;
        }
        public void setWork_user_id(long work_user_id){
                this.work_user_id = work_user_id;
        }
        public long getWork_user_id(){
                return this.work_user_id;
        }

        /**
         * Returns the replying user, which is null until setComment_user runs; transToCommentItem
         * hands the same reference to the new item, null included.
         */
        public UserInfo getComment_user() {
                return comment_user;
        }

        public void setComment_user(UserInfo comment_user) {
                this.comment_user = comment_user;
        }

        /**
         * 回复作品评论对象
         */
        private UserInfo comment_user;

        /**
         * Kept apart from content and copied alongside it when converting.
         */
        private String emoji_content;

        public String getEmoji_content() {
                return emoji_content;
        }

        public void setEmoji_content(String emoji_content) {
                this.emoji_content = emoji_content;
        }

        public boolean isIs_top() {
                return is_top;
        }

        public void setIs_top(boolean is_top) {
                this.is_top = is_top;
        }

        public boolean isIs_liked() {
                return is_liked;
        }

        public void setIs_liked(boolean is_liked) {
                this.is_liked = is_liked;
        }

        /**
         * Both flags default to false; only is_liked is carried into the WorkCommentItem.
         */
        private     boolean is_top;
        private     boolean is_liked;

        /**
         * 回复评论的id
         */
        private long comment_id;

        /**
         * 回复评论创建的时间
         */
        private long created_at;

        /**
         * 回复评论更新的时间
         */
        private long updated_at;

        /**
         * 回复评论所在作品的作者
         * id
         */
        private long work_user_id;

        /**
         * 回复评论所在作品的
         * id
         */
        private long work_id;

        /**
         * work_comment 转换成 WorkCommentItem
         */
        public WorkCommentItem transToCommentItem() {
                // Each call builds a new item and copies eight values, with comment_id becoming
                // its id; is_top, work_id and work_user_id are not copied.
                WorkCommentItem commentItem = new WorkCommentItem();
                commentItem.setUser(comment_user);
                commentItem.setCreated_at(created_at);
                commentItem.setContent(content);
                commentItem.setId(comment_id);
                commentItem.setN_likes(n_likes);
                commentItem.setIs_liked(is_liked);
                commentItem.setUpdated_at(updated_at);
                commentItem.setEmoji_content(emoji_content);
                return commentItem;
        }


}
