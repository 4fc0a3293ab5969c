/*
 * Key names for Intent extras passed between screens, covering images, sharing, the qq_type login
 * or share choice, page URLs, a metadata update action and auth results.
 */
package com.melvetor.pintuan.config;

public interface IntentKeyConstant {
    String imgUrl = "imgUrl";

    String shareType="shareType";
    String shareUrl = "shareUrl";
    String notifyUrl = "notifyUrl";
    String shareTitle = "shareTitle";
    String shareDesc = "shareDesc";
    String sharedata = "sharedata";
    String is_back_url = "is_back_url";
    String activity_url = "activity_url";
    String qq_type = "qq_type"; //Login和share
    String qqTargetUrl="qqTargetUrl";
    String action_update_metainfo = "action_update_metainfo";
    String auth_result = "auth_result";
}
