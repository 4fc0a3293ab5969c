// Stand-in for the Sina Weibo SDK (not served by any registry): the Weibo app's answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
