/*
 * Shared string and number constants: source keys for share content, hybrid package naming and
 * storage folders, event names sent to web pages, and request and type codes.
 */
package com.melvetor.pintuan.config;

public interface CommonConstant {
    String source_image = "image";
    String source_logo = "logo";
    String source_qrcode = "qrcode";
    String source_rectangle="rectangle";

    String source_share_title="share_title";
    String source_share_description="share_description";
    String source_share_image="share_image";
    String source_share_thumbnail="share_thumbnail";
    String source_text = "text";

    /**
     * res_protocol + appKey_pinhaohuo + "/" gives PHHApp.defaultHybridRootDir.
     */
    String res_protocol = "amcomponent://";
    String appKey_pinhaohuo = "com.melvetor.pintuan";
    String appKey_pinxiaozhan = "com.melvetor.xiaozhan";
    String zip_name = "_hybrid.zip";

    /**
     * Folder names for unpacked, temporarily unpacked and downloaded packages; each ends in "/" so
     * a file name can be appended directly.
     */
    String unzip_root_dir = "unzip/";
    String unzip_temp_root_dir = "tempunzip/";
    String download_root_dir = "download/";

    String homeSceneLocationButtonPressed = "HomeSceneLocationButtonPressed";
    String onLeftBarButtonPress="onLeftBarButtonPress";
    String onRightBarButtonPress="onRightBarButtonPress";
    String onApplicationResume="onApplicationResume";
    String onSceneLeave="onSceneLeave";
    String onSceneReturn="onSceneReturn";

    /**
     * 300 KB, that is 300 × 1024 = 307200 bytes.
     */
    long upload_img_size=300*1024;

    int qqshare=0;
    int qqzoneshare=1;

    int request_code_open_picture=101;
    int request_code_take_photo=102;

    int qq_type_login=0;
    int qq_type_share=1;
}
