// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): a shared web link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
