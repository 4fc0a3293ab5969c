/*
 * Holds what a page asks to share: title, description, thumbnail, link, and either a ready image
 * or the Options to compose one. It and its nested types implement Serializable, so the whole
 * object can be written with Java serialization. Only title, desc, thumbnail and share_url have
 * setters, so code can change the text and the link but not the image or options.
 */
package com.melvetor.pintuan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What a page shares (JSShare.callNativeShare share_params); options lay out a generated share
 * image.
 */
public class ShareData implements Serializable {
    private String title;
    private String desc;
    private String thumbnail;
    private String share_url;
    private String image;
    private Options options;

    /**
     * Static nested, so it serializes without carrying a reference to an outer ShareData.
     */
    public static class Options implements Serializable {
        /**
         * Size of the composed image; the items' fractional positions are scaled against these.
         */
        private int width;
        private int height;
        private long max_size;// bytes
        private List<ShareOptionsItem> items;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getMax_size() {
            return max_size;
        }

        public List<ShareOptionsItem> getItems() {
            return items;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Lets the link be replaced before sharing, for example with one rewritten to the app domain.
     */
    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImage() {
        return image;
    }

    public Options getOptions() {
        return options;
    }
}
