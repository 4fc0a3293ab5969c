package com.melvetor.pintuan.entity;

/**
 * A member of a group order.
 */
public class TuanUser {
    private String user_id;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }
}
