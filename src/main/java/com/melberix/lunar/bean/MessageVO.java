/*
 * Carries one entry of a user's message list: the user who triggered it (user_id, nickname,
 * avatar_url), its timestamps, its text, a numeric message_type from the listed codes, and an
 * optional MessageWork with the work and comment details the message refers to. All state is plain
 * get/set fields that hold Java defaults (0, false, null) until a setter runs, and nothing
 * validates the type code or the ids. Serializing a MessageVO that holds a work also writes the
 * work's fields and the work's own enclosing MessageVO object.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class MessageVO implements Serializable{
        /**
         * Both timestamps are raw longs defaulting to 0; nothing here fixes their unit or checks
         * that updated_at is not before created_at.
         */
        private long created_at;
        private long updated_at;
        /**
         * Message text, null until set; no default is supplied.
         */
        private String message_body;
        /**
         * This id is a long, unlike the int user_id in MessageCount, so copying it into that class
         * needs an explicit narrowing cast.
         */
        private long user_id;
        //1 点赞
        //2 评论
        //3 @
        //4 赞作品
        //5 点赞评论
        //6 点赞回复
        //7 系统
        //8 转载
        //9 回复评论
        //10 屏蔽
        private int message_type;
        /**
         * Avatar and nickname are display data for the same user as user_id; nothing here keeps
         * the three consistent.
         */
        private String avatar_url;
        private String nickname;

        /**
         * Returns the nested work or null; the field note says only some message kinds carry one,
         * so check for null before reading it.
         */
        public MessageWork getWork() {
                return work;
        }

        /**
         * Stores the given work as is; its enclosing MessageVO may be a different object from this
         * one, and serializing this message writes that object too.
         */
        public void setWork(MessageWork work) {
                this.work = work;
        }

        //点赞评论 回复主评 会有work
        private MessageWork work;

        public String getAvatar_url() {
                return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
        }



        public void setCreated_at(long created_at){
                this.created_at = created_at;
        }
        public long getCreated_at(){
                return this.created_at;
        }
        public void setMessage_body(String message_body){
                this.message_body = message_body;
        }
        public String getMessage_body(){
                return this.message_body;
        }
        public void setMessage_type(int message_type){
                this.message_type = message_type;
        }
        public int getMessage_type(){
                return this.message_type;
        }

        public String getNickname() {
                return nickname;
        }

        public void setNickname(String nickname) {
                this.nickname = nickname;
        }

        public void setUpdated_at(long updated_at){
                this.updated_at = updated_at;
        }
        public long getUpdated_at(){
                return this.updated_at;
        }
        public void setUser_id(long user_id){
                this.user_id = user_id;
        }
        public long getUser_id(){
                return this.user_id;
        }


       /**
        * This is a non-static inner class, so every instance holds its enclosing MessageVO and
        * must be created through one, as outer.new MessageWork(). It implements
        * Serializable itself.
        */
       public class MessageWork implements Serializable {
                /**
                 * Id of the work the message concerns; 0 is the unset default.
                 */
                private long work_id;

                /**
                 * The be_comment_* and be_commented_* fields mirror the comment_* fields for a
                 * second comment. Each side has its own text, emoji text and delete flag, so the
                 * two can be shown or hidden independently.
                 */
                private boolean be_comment_delete_status;

                private String comment_emoji_content;

                private String comment_content;

                private boolean comment_delete_status;

                private String be_commented_content;

                private String be_comment_emoji_content;

                /**
                 * first_comment_id, comment_id and be_commented_id are independent longs, each 0
                 * until set; nothing links them or checks them against each other.
                 */
                public long getFirst_comment_id() {
                        return first_comment_id;
                }

                public void setFirst_comment_id(long first_comment_id) {
                        this.first_comment_id = first_comment_id;
                }

                private long first_comment_id;

                public long getComment_id() {
                        return comment_id;
                }

                public void setComment_id(long comment_id) {
                        this.comment_id = comment_id;
                }

                public String getComment_content() {
                        return comment_content;
                }

                public void setComment_content(String comment_content) {
                        this.comment_content = comment_content;
                }

                public long getBe_commented_id() {
                        return be_commented_id;
                }

                public void setBe_commented_id(long be_commented_id) {
                        this.be_commented_id = be_commented_id;
                }

                public String getBe_commented_content() {
                        return be_commented_content;
                }

                public void setBe_commented_content(String be_commented_content) {
                        this.be_commented_content = be_commented_content;
                }

                private long be_commented_id;

                //回复id
                private long comment_id;
                /**
                 * Preview, publish time, delete flag and name describe the work identified by
                 * work_id.
                 */
                private String preview;
                private long publish_at;
                private boolean is_delete;
                private String work_name;

                public String getComment_emoji_content() {
                        return comment_emoji_content;
                }

                public void setComment_emoji_content(String comment_emoji_content) {
                        this.comment_emoji_content = comment_emoji_content;
                }

                public String getBe_comment_emoji_content() {
                        return be_comment_emoji_content;
                }

                public void setBe_comment_emoji_content(String be_comment_emoji_content) {
                        this.be_comment_emoji_content = be_comment_emoji_content;
                }

                /**
                 * Delete flags default to false, so a freshly built work reports neither comment
                 * as deleted.
                 */
                public boolean isComment_delete_status() {
                        return comment_delete_status;
                }

                public void setComment_delete_status(boolean comment_delete_status) {
                        this.comment_delete_status = comment_delete_status;
                }

                public boolean isBe_comment_delete_status() {
                        return be_comment_delete_status;
                }

                public void setBe_comment_delete_status(boolean be_comment_delete_status) {
                        this.be_comment_delete_status = be_comment_delete_status;
                }


                public void setWork_id(long work_id){
                        this.work_id = work_id;
                }
                public long getWork_id(){
                        return this.work_id;
                }

                public String getWork_name() {
                        return work_name;
                }

                public void setWork_name(String work_name) {
                        this.work_name = work_name;
                }

                public void setPreview(String preview){
                        this.preview = preview;
                }
                public String getPreview(){
                        return this.preview;
                }
                public void setPublish_at(long publish_at){
                        this.publish_at = publish_at;
                }
                public long getPublish_at(){
                        return this.publish_at;
                }
                public void setIs_delete(boolean is_delete){
                        this.is_delete = is_delete;
                }
                /**
                 * Named isIs_delete because boolean getters add the is prefix to the field name;
                 * bean introspection still derives the property name is_delete from it.
                 */
                public boolean isIs_delete(){
                        return this.is_delete;
                }

        }
}
