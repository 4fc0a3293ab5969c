/*
 * Renders a share poster off screen and hands it to a listener as a compressed bitmap. The
 * constructor reads the layout items and base size from the share options, adds one child per item
 * in addChildView, then forces measure and layout at the base size. onMeasure and onLayout scale
 * each item's fractional size and position by that base size, matching child i to item i. onLayout
 * then calls fillData, which fills each child according to its tag, shrinks text to fit and aligns
 * label sizes. Last, generateBitmap captures the drawing cache, compresses it under the size limit
 * and passes the decoded result to onFinish.
 */
package com.melvetor.pintuan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.entity.ShareOptionsItem;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigImageView extends ViewGroup {

    /**
     * Tags mark each child's kind so fillData can pick how to fill it; text children get textTag
     * plus their item index, and "image" children are tagged with their item itself instead of a
     * string.
     */
    private String qrcodeTag = "qrcode";
    private String titleTag = "shareTitle";
    private String shareImageTag = "shareImage";
    private String textTag = "text";
    private String rectangleViewTag = "rectangle";
    private String logoTag = "logo";
    private String descTag = "shareDesc";
    private String thumbnailTag = "shareThumbnail";
    private String imageTag = "image";

    private Context context;
    private List<ShareOptionsItem> items;
    private ShareOptionsItem qrcodeItem;
    private ShareOptionsItem rectangleItem;
    private ShareOptionsItem logoItem;
    public ShareOptionsItem titleItem;
    public ShareOptionsItem shareImageItem;
    private ShareOptionsItem descItem;
    private ShareOptionsItem shareThumbnailItem;
    /**
     * Maps each text child's tag, such as "text3" for the item at index 3, to that item.
     */
    private Map<String, ShareOptionsItem> textMap = new HashMap<>();

    /**
     * Smallest fitted font size among labels with non-empty data, text5 excluded; it starts at
     * Integer.MAX_VALUE so the first such label sets it, and fillData applies it to the text
     * labels once all children are filled.
     */
    private int minLabelSize = Integer.MAX_VALUE;

    /**
     * Poster size in pixels from the options; item positions and sizes are fractions of these, so
     * an item width of 0.5 on a base width of 750 measures 375 pixels.
     */
    private int baseWidth;
    private int baseHeight;

    private ShareData shareData;
    private byte[] thumbnailData;
    private byte[] shareImageData;
    /**
     * Image bytes for "image" items, looked up by the item that also serves as that child's tag;
     * an item without bytes leaves its view empty.
     */
    private Map<ShareOptionsItem, byte[]> imageDatas;
    private OnGenerateFinishListener onGenerateFinishListener;

    public BigImageView(Context context, ShareData shareData,
                        byte[] thumbnailData,
                        byte[] shareImageData,
                        Map<ShareOptionsItem, byte[]> imageDatas,
                        OnGenerateFinishListener onGenerateFinishListener) {
        super(context);
        this.context = context;
        this.shareData = shareData;

        this.thumbnailData = thumbnailData;
        this.shareImageData = shareImageData;
        this.imageDatas = imageDatas;
        items = shareData.getOptions().getItems();
        baseWidth = shareData.getOptions().getWidth();
        baseHeight = shareData.getOptions().getHeight();
        this.onGenerateFinishListener = onGenerateFinishListener;
        addChildView();
        setBackgroundResource(R.color.white);
        setPadding(0, 0, 0, 0);

        // The drawing cache must be enabled for generateBitmap to capture the poster; the layout
        // call below is what triggers fillData and the bitmap generation, so the listener passed
        // to this constructor is the one that receives it.
        setDrawingCacheEnabled(true);
        measure(MeasureSpec.makeMeasureSpec(baseWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY));// 强制宽高
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            Object tag = childView.getTag();
            // Children that are neither String- nor item-tagged are the placeholders added for
            // unknown sources, and they get an unconstrained zero measure.
            if (tag == null || (!(tag instanceof String) && !(tag instanceof ShareOptionsItem))) {
                childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                continue;
            }
            try {
                // Child i is sized from item i, which holds because addChildView adds exactly one
                // child per item in order; a height of 0.2 on a base height of 1334 gives (int)
                // 266.8 = 266 pixels.
                final ShareOptionsItem item = items.get(i);
                int childWidth = (int) (item.getWidth() * baseWidth);
                int childHeight = (int) (item.getHeight() * baseHeight);
                childView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            } catch (IndexOutOfBoundsException e) { // 容错机制，避免判断错误的情况下item为空
                childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                continue;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at its item's fractional x and y times the base size, keeping the
        // size from onMeasure; x 0.1 on a base width of 750 puts the left edge at 75.
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            Object tag = childView.getTag();
            // Placeholder children are never laid out, so they keep zero bounds.
            if (tag == null || (!(tag instanceof String) && !(tag instanceof ShareOptionsItem))) {
                continue;
            }
            try {
                ShareOptionsItem item = items.get(i);
                int left = (int) (item.getX() * baseWidth);
                int top = (int) (item.getY() * baseHeight);
                int right = left + childView.getMeasuredWidth();
                int bottom = top + childView.getMeasuredHeight();
                childView.layout(left, top, right, bottom);
            } catch (IndexOutOfBoundsException e) { // 容错机制，避免判断错误的情况下item为空
                continue;
            }
        }
        // Content is filled only after every child has its measured size, because text fitting and
        // the QR code size read those sizes; each layout pass repeats the fill and the bitmap
        // generation.
        fillData();
    }

    private void fillData() {
        // Text labels are collected so their sizes can be aligned after the loop, once
        // minLabelSize has seen every label.
        List<TextView> textViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            Object tag = childView.getTag();
            if (tag != null && tag instanceof String) {
                String viewTag = (String) tag;
                if (rectangleViewTag.equals(viewTag)) {
                    int color;
                    // A fill of 0 means black. Any other value is written out in six-digit hex, so
                    // 0xFF0000 becomes "#ff0000" and 0x0000FF "#0000ff".
                    if (rectangleItem.getFill() == 0) {
                        color = Color.parseColor("black"); // 默认为黑色
                    } else {
                        color = Color.parseColor(String.format("#%06x", rectangleItem.getFill()));
                    }
                    childView.setBackgroundColor(color);
                    LogUtils.d("rectangle back " + color);
                } else if (qrcodeTag.equals(viewTag)) {
                    // The QR code is generated at the child's measured size; an empty share URL or
                    // an encoding failure yields null, leaving the view without an image.
                    Bitmap qrImage = createQRImage(shareData.getShare_url(),
                            childView.getMeasuredWidth(),
                            childView.getMeasuredHeight());
                    ImageView qrImageView = (ImageView) childView;
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    qrImageView.setLayoutParams(lp);
                    qrImageView.setImageBitmap(qrImage);
                    LogUtils.d("qrImageView width = " + qrImageView.getMeasuredWidth()
                            + " , height = " + qrImageView.getMeasuredHeight());
                    if (qrImage != null) {
                        LogUtils.d("qrImage width = " + qrImage.getWidth()
                                + " , height = " + qrImage.getHeight());
                    }
                } else if (logoTag.equals(viewTag)) {
                    ImageView logoImageView = (ImageView) childView;
                    logoImageView.setImageResource(R.drawable.new_logo);
                } else if (titleTag.equals(viewTag)) {
                    TextView tvTitle = (TextView) childView;
                    setTextAttrs(tvTitle, titleItem);
                } else if (shareImageTag.equals(viewTag)) {
                    ImageView image = (ImageView) childView;
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // shareImageData must be non-null whenever a share_image item exists, since
                    // its length is read here.
                    image.setImageBitmap(BitmapFactory.decodeByteArray(shareImageData, 0, shareImageData.length));
                } else if (viewTag.startsWith(textTag)) {
                    TextView tvContent = (TextView) childView;
                    ShareOptionsItem item = textMap.get(viewTag);
                    setTextAttrs(tvContent, item);
                    textViews.add(tvContent);
                } else if (descTag.equals(viewTag)) {
                    TextView tvDesc = (TextView) childView;
                    setTextAttrs(tvDesc, descItem);
                } else if (thumbnailTag.equals(viewTag)) {
                    ImageView image = (ImageView) childView;
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // thumbnailData must likewise be non-null whenever a share_thumbnail item
                    // exists.
                    image.setImageBitmap(BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length));
                }
            } else if (tag != null && tag instanceof ShareOptionsItem) {
                ShareOptionsItem shareTag = (ShareOptionsItem) tag;
                // Only "image" items are tagged with the item itself, so this matches each such
                // child.
                if (imageTag.equals(shareTag.getSource())) {
                    byte[] data = imageDatas.get(shareTag);
                    if (data != null) {
                        ImageView image = (ImageView) childView;
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    }
                }
            }

        }
        // Title and description also feed minLabelSize through setTextAttrs, so a title that had
        // to shrink can lower the size given to the text labels, while title and description keep
        // their own fitted sizes.
        for (TextView textView : textViews) {
            // text5 保持自己的字号
            if ((textTag + String.valueOf(5)).equals(textView.getTag())) {
                continue;
            }
            updataTextViewSize(textView);// 所有的label都进行字号对齐
        }
        // The poster is captured only after all content and sizes are set.
        generateBitmap();
    }

    private void generateBitmap() {
        // Compression first tries PNG, whose quality setting has no effect. If the PNG exceeds the
        // limit, JPEG is tried at quality 100, 90 and so on down to 10, stopping at the first
        // result within the limit, and the last attempt is kept even if it is still too large.
        // With the default limit, a 3 MB PNG, a 2 MB JPEG at 100 and a 900 KB JPEG at 90 end the
        // loop after two JPEG passes.
        buildDrawingCache();
        Bitmap bigImg = getDrawingCache();
        if (bigImg != null) {
            LogUtils.d("BigImageView bigImg.len = " + bigImg.getByteCount());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A max_size of 0 falls back to 1,048,576 bytes.
            int limitByte = (int) shareData.getOptions().getMax_size();
            if (limitByte == 0) {
                limitByte = 1024 * 1024;    // 默认1M
            }
            int quality = 100;
            bigImg.compress(Bitmap.CompressFormat.PNG, quality, baos);
            LogUtils.d("BigImageView before compress len = " + baos.toByteArray().length);
            while (quality > 0 && baos.toByteArray().length > limitByte) {
                baos.reset();
                bigImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
                LogUtils.d("BigImageView compressing len = " + baos.toByteArray().length);
            }
            if (onGenerateFinishListener != null) {
                // The cache bitmap is recycled only when a listener exists; the listener receives
                // a new bitmap decoded from the compressed bytes, so it shows any JPEG loss.
                bigImg.recycle();
                Bitmap bm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                LogUtils.d("BigImageView after compress len = " + baos.toByteArray().length);
                onGenerateFinishListener.onFinish(bm);
            }
        }
    }

    private void addChildView() {
        // Each known source adds one child; a source that matches no branch adds an empty view, so
        // child i stays item i. source must not be null. A later item with the same single-use
        // source replaces the stored item field.
        for (int i = 0; i < items.size(); i++) {
            ShareOptionsItem item = items.get(i);
            String source = item.getSource();
            if (source.equals("rectangle")) {
                View view = new View(context);
                view.setTag(rectangleViewTag);
                addView(view);
                rectangleItem = item;
            } else if (source.equals("qrcode")) {
                ImageView qrcodeImg = new ImageView(context);
                qrcodeImg.setTag(qrcodeTag);
                addView(qrcodeImg);
                qrcodeItem = item;
            } else if (source.equals("logo")) {
                ImageView logoImg = new ImageView(context);
                logoImg.setTag(logoTag);
                addView(logoImg);
                logoItem = item;
            } else if (source.equals("share_title")) {
                TextView tvTitle = new TextView(context);
                tvTitle.setTag(titleTag);
                addView(tvTitle);
                titleItem = item;
            } else if (source.equals("text")) {
                TextView tvContent = new TextView(context);
                String tag = textTag + i;
                tvContent.setTag(tag);
                addView(tvContent);
                textMap.put(tag, item);
            } else if (source.equals("share_image")) {
                ImageView shareImg = new ImageView(context);
                shareImg.setTag(shareImageTag);
                addView(shareImg);
                shareImageItem = item;
            } else if (source.equals("share_description")) {
                TextView tvDesc = new TextView(context);
                tvDesc.setTag(descTag);
                addView(tvDesc);
                descItem = item;
            } else if (source.equals("share_thumbnail")) {
                ImageView imgThumbnail = new ImageView(context);
                imgThumbnail.setTag(thumbnailTag);
                addView(imgThumbnail);
                shareThumbnailItem = item;
            } else if ("image".equals(source)) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setTag(item);
                addView(image);

            } else {
                addView(new View(context));
            }
        }
    }

    /**
     * Scratch value holding the size being fitted in setTextAttrs; each call overwrites it.
     */
    private int fontSize;

    /**
     * 计算指定字体大小的长.
     *
     * @param text 需要计算的字符串
     * @param size 字体大小
     * @return 指定字体大小的文字的长度
     */
    public float getTextWidth(TextView textView, String text, int size) {
        // Uses the TextView's own paint and converts sp to pixels by the scaled density, so size
        // 14 at density 3 measures at 42 pixels; the width is for one unwrapped line.
        TextPaint tp = textView.getPaint();
        float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
        tp.setTextSize(size * scaledDensity);
        return tp.measureText(text);
    }


    private void setTextAttrs(TextView textView, ShareOptionsItem item) {
        // A font color of 0 keeps the TextView's default color; any other value is parsed as "#"
        // plus its six-digit hex.
        if (item.getFont_color() != 0) {
            String strColor = String.format("#%06x", item.getFont_color());
            textView.setTextColor(Color.parseColor(strColor));
        }
        // Bold is faked on the view's paint rather than set through a typeface.
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(item.isBold_font());
        String text = "";
        // Title text comes from the share data, not from the item; other labels show the item's
        // own data.
        if (item.getSource().equals("share_title")) {
            if (shareData != null) {
                textView.setText(shareData.getTitle());
                text = shareData.getTitle();
            }
        } else {
            textView.setText(item.getData());
            text = item.getData();
        }
        fontSize = item.getFont_size();
        if (item.isAlignment_center()) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Fitting estimates the line count as single-line text width over view width and lowers
        // the size by 1 until lines times line height fits the view height. For example, 900
        // pixels of text in a 400-pixel view gives ceil(2.25) = 3 lines; at a 50-pixel line height
        // that is 150, more than a 120-pixel view, so the size drops and the test repeats. The
        // first estimate measures trimmed text, later ones the untrimmed text, and the loop stops
        // at size 0.
        int fontHeight = getFontHeight(fontSize);// 行高
        float textWidth = getTextWidth(textView, text.trim(), fontSize);// 文字真实宽
        int lineCount = (int) Math.ceil(textWidth / textView.getMeasuredWidth());// 行数
        LogUtils.d("lineCount = " + lineCount);
        while (fontSize > 0 && fontHeight * lineCount > textView.getMeasuredHeight()) {
            fontSize--;
            fontHeight = getFontHeight(fontSize);
            textWidth = getTextWidth(textView, text, fontSize);
            lineCount = (int) Math.ceil(textWidth / textView.getMeasuredWidth());
        }
        // text5 不参与最小字号的统计
        if (!(textTag + String.valueOf(5)).equals(textView.getTag())) {
            // Labels with empty data do not lower the shared minimum.
            if (!TextUtils.isEmpty(item.getData()) && fontSize < minLabelSize) {
                minLabelSize = fontSize;
            }
        }
        // setTextSize with no unit takes sp, matching the sp sizes used for measuring.
        textView.setTextSize(fontSize);
    }

    private void updataTextViewSize(TextView textView) {
        // Applies the shared minimum; fillData calls this only after every label has been fitted.
        textView.setTextSize(minLabelSize);
    }

    private int getFontHeight(int fontSize) {
        // Line height in pixels for a size in sp, converted by CommonUtils.sp2px, taken as the
        // rounded-up distance from ascent to descent.
        Paint paint = new Paint();
        paint.setTextSize(CommonUtils.sp2px(context, fontSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 二维码获取
     *
     * @return Bitmap 返回的二维码
     */
    public Bitmap createQRImage(String url, int widthPix, int heightPix) {
        // Encodes with UTF-8, the highest error correction level and a one-module margin, then
        // crops the matrix to the pattern itself with updateBitMatrix, so the bitmap is only as
        // big as the pattern before CommonUtils.compressImgByWidthAndHeight is applied with the
        // requested size. Any exception is printed and returns null.
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            bitMatrix = updateBitMatrix(bitMatrix, 0);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Each set module becomes opaque black and each clear one opaque white, in row-major
            // order, so pixel (x, y) sits at y * width + x.
            int[] pixels = new int[width * height];    //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    } else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //按照上面设置好的像素(pixels)进行填充
            img.setPixels(pixels, 0, width, 0, 0, width, height);
            return CommonUtils.compressImgByWidthAndHeight(img, widthPix, heightPix);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private BitMatrix updateBitMatrix(BitMatrix matrix, int margin) {
        // Copies the pattern's enclosing rectangle, given as left, top, width and height, into a
        // new matrix with margin clear modules on every side. A rectangle of {20, 20, 300, 300}
        // with margin 0 gives a 300 by 300 matrix where new (i, j) is old (i + 20, j + 20); margin
        // 2 would give 304 by 304 with the pattern offset by 2.
        int totalMargin = margin * 2;
        int[] rec = matrix.getEnclosingRectangle();   //获取二维码图案的属性
        int resWidth = rec[2] + totalMargin;
        int resHeight = rec[3] + totalMargin;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
        resMatrix.clear();
        for (int i = margin; i < resWidth - margin; i++) {   //循环，将二维码图案绘制到新的bitMatrix中
            for (int j = margin; j < resHeight - margin; j++) {
                if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * Receives the compressed poster bitmap.
     */
    public interface OnGenerateFinishListener {
        void onFinish(Bitmap bitmap);
    }

    public void setOnGenerateFinishListener(OnGenerateFinishListener onGenerateFinishListener) {
        // Generation already ran during construction, so a listener set here is only called on
        // later layout passes.
        this.onGenerateFinishListener = onGenerateFinishListener;
    }

}
