// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): a WeChat mini-program card (its web
// page url, the program's path and user name).
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    public final String url;
    public String path, userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
