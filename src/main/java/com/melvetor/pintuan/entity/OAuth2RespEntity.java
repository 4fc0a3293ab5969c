package com.melvetor.pintuan.entity;

/**
 * WeChat's answer to the code-for-token call (only the fields read).
 */
public class OAuth2RespEntity {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
