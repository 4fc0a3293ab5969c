/*
 * Describes one element placed on a composed share image: the content it shows, its box as
 * fractions of the image size, and its fill and text style. Its fields are Strings and primitives,
 * so it serializes with its ShareData.
 */
package com.melvetor.pintuan.entity;

import java.io.Serializable;

/**
 * One element of a generated share image (BigImageView): what it shows (source, data) and where,
 * as fractions of the image size.
 */
public class ShareOptionsItem implements Serializable {
    private String source;
    private String data;
    /**
     * x, y, width and height are fractions; for example, x = 0.5 on an image 600 wide puts the
     * left edge at 300 px.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * fill and font_color are ints used as given; their colour encoding is not read here.
     */
    private int fill;
    private int font_color;
    private int font_size;
    /**
     * Both flags are false unless the data sets them.
     */
    private boolean bold_font;
    private boolean alignment_center;

    public String getSource() {
        return source;
    }

    public String getData() {
        return data;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public int getFill() {
        return fill;
    }

    public int getFont_color() {
        return font_color;
    }

    public int getFont_size() {
        return font_size;
    }

    public boolean isBold_font() {
        return bold_font;
    }

    public boolean isAlignment_center() {
        return alignment_center;
    }
}
