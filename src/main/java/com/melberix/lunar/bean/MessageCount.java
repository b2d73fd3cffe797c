/*
 * Holds per-user unread message counts split by kind (comments and @ mentions, likes and
 * collections, system messages, re-creations) together with the owning user id. Each value is a
 * plain int that starts at 0 and changes only through its setter; being Serializable, a filled
 * instance can be passed or stored whole.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class MessageCount implements Serializable{
        /**
         * 评论、@ 的消息条数
         */
        private int comment_count;

        /**
         * 点赞、收藏的消息条数
         */
        private int like_collection_count;

        /**
         * 系统消息条数
         */
        private int system_count;

        /**
         * 用户 id
         */
        private int user_id;

        /**
         * 转载消息条数
         */
        private int re_create_count;

        /**
         * The re-create count follows the same plain get/set pattern as the other counts: there is
         * no bounds check, so negative or stale values pass through unchanged.
         */
        public int getRe_create_count() {
                return re_create_count;
        }

        public void setRe_create_count(int re_create_count) {
                this.re_create_count = re_create_count;
        }

        public void setComment_count(int comment_count){
                this.comment_count = comment_count;
        }
        public int getComment_count(){
                return this.comment_count;
        }
        public void setLike_collection_count(int like_collection_count){
                this.like_collection_count = like_collection_count;
        }
        public int getLike_collection_count(){
                return this.like_collection_count;
        }
        public void setSystem_count(int system_count){
                this.system_count = system_count;
        }
        public int getSystem_count(){
                return this.system_count;
        }
        public void setUser_id(int user_id){
                this.user_id = user_id;
        }
        public int getUser_id(){
                return this.user_id;
        }

}
