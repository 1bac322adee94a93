/*
 * Lists the share targets, each pairing a numeric type code with an optional social platform, a
 * label and an icon resource, and getShareItemData maps a code back to its entry.
 */
package com.belrarel.app.share;

import com.qianlai.miaotao.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public enum ShareItemData {
    WEIXIN(1, SHARE_MEDIA.WEIXIN, "微信", R.drawable.ic_weixin),
    WEIXIN_CIRCLE(2, SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈", R.drawable.ic_pyq),
    /**
     * This entry and COPY_LINK have a null ShareMedia, so they carry no platform to share to.
     */
    SAVE_IMG(3, null, "一键存图", R.drawable.share_pop_save),
    QZONE(4, SHARE_MEDIA.QZONE, "QQ空间", R.drawable.ic_qzone),
    QQ(5, SHARE_MEDIA.QQ, "QQ", R.drawable.ic_qq),
    COPY_LINK(6, null, "复制链接", R.drawable.ic_copy_link),
    /**
     * Uses the same WEIXIN platform as the first entry but has its own code 7 and label.
     */
    WEIXINQUAN(7, SHARE_MEDIA.WEIXIN, "微信群", R.drawable.weixinqun);
    public final int ShareType;
    public final SHARE_MEDIA ShareMedia;
    public final String ShareTitle;
    public final int ShareRES;

    public static ShareItemData getShareItemData(int shareType) {
        for (ShareItemData data : values()) {
            if (data.ShareType == shareType)
                return data;
        }
        // Returns null when no entry has the code, for example 0 or 8.
        return null;
    }

    ShareItemData(int shareType, SHARE_MEDIA shareMedia, String shareTitle, int shareRES) {
        ShareType = shareType;
        ShareMedia = shareMedia;
        ShareTitle = shareTitle;
        ShareRES = shareRES;
    }
}
