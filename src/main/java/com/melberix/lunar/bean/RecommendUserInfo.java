/*
 * One recommended user: id, nickname, avatar, like count, and whether the current user already
 * follows them, each behind a plain getter and setter. The class is Serializable, so a
 * RecommendUserList of them can be passed whole.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class RecommendUserInfo implements Serializable {

        /**
         * Defaults to false, so an entry whose flag was never set reads as not followed.
         */
        private boolean attention;

        public boolean isAttention() {

                return attention;

        }
        public void setAttention(boolean attention) {

                this.attention = attention;

        }
        private String avatar_url;

        public String getAvatar_url() {

                return avatar_url;

        }
        public void setAvatar_url(String avatar_url) {

                this.avatar_url = avatar_url;

        }
        private int n_likes;

        public int getN_likes() {

                return n_likes;

        }
        public void setN_likes(int n_likes) {

                this.n_likes = n_likes;

        }
        private String nickname;

        public String getNickname() {

                return nickname;

        }
        public void setNickname(String nickname) {

                this.nickname = nickname;

        }
        private long user_id;

        public long getUser_id() {

                return user_id;

        }
        public void setUser_id(long user_id) {

                this.user_id = user_id;

        }

}
