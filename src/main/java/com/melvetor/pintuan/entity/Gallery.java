package com.melvetor.pintuan.entity;

/**
 * One picture of a goods item's gallery.
 */
public class Gallery {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
