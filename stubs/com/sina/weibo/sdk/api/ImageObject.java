// Stand-in for the Sina Weibo SDK (not served by any registry): the image part of a Weibo message.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
