// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): the share platforms, with their apps' packages.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * U-Share lists more platforms.
     */
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.qzone");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
