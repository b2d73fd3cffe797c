/*
 * Event carrying an int type that is read and written through a getter and a setter.
 */
package com.melberix.lunar.event;

/**
 * 修改用户信息更新主题
 */
public class UpdateUserInfoEvents {

    private int type;

    /**
     * Returns a new event with its type set to 4; the userId argument has no effect on the result.
     */
    public static UpdateUserInfoEvents creatUpdateUserInfoEvents(long userId){

        UpdateUserInfoEvents updateUserInfoEvents = new UpdateUserInfoEvents();
        updateUserInfoEvents.setType(4);
        return updateUserInfoEvents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
