/*
 * Its fields are set only in creatAvatarEditEvent and the class has no setters, so an event's
 * values cannot change after it is built.
 */
package com.melberix.lunar.event;

/**
 * 修改用户头像事件：上传后的文件名与头像地址
 */
public class UserAvatarEditEvents {
    private int type;
    private String fileName;
    private String url;

    /**
     * Every instance built here gets type 1.
     */
    public static UserAvatarEditEvents creatAvatarEditEvent(String fileName, String url) {
        UserAvatarEditEvents events = new UserAvatarEditEvents();
        events.type = 1;
        events.fileName = fileName;
        events.url = url;
        return events;
    }

    public int getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
