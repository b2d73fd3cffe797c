/*
 * Describes one third-party account binding: its int id, whether it is bound, and the binding
 * type's name, each behind a plain setter and getter.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class Oauths implements Serializable{

        /**
         * 标识id(qq ,微信分配的Id)
         */
        private int id;

        /**
         * 是否绑定
         */
        private boolean is_bound;

        /**
         * 绑定类型名称
         */
        private String name;

        public void setId(int id){
                this.id = id;
        }
        public int getId(){
                return this.id;
        }
        public void setIs_bound(boolean is_bound){
                this.is_bound = is_bound;
        }
        /**
         * Returns false until setIs_bound(true) runs, since boolean fields default to false.
         */
        public boolean getIs_bound(){
                return this.is_bound;
        }
        public void setName(String name){
                this.name = name;
        }
        public String getName(){
                return this.name;
        }

}
