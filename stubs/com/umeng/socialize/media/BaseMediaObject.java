// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): what every shared medium carries.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public String title, description;
    public UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
