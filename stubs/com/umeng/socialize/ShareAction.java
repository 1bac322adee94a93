// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): hands the text, link or image to the
// chosen platform's app with an Android share intent (ACTION_SEND) and reports the outcome to the listener: onError
// when that app is not installed, otherwise onStart then onResult once the app has it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * Collects the platform, media, text and listener through chained setters, then share() joins the
 * text, media title, description and link into one newline-separated body and attaches the image
 * file, or a web or mini-program card's thumb, as a stream; setPlatform must come before share().
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName);
        UMImage image = media instanceof UMImage ? (UMImage) media : media != null ? media.thumb : null;
        String url = media instanceof UMWeb ? ((UMWeb) media).url : media instanceof UMMin ? ((UMMin) media).url : null;
        StringBuilder body = new StringBuilder(text != null ? text : "");
        if (media != null) {
            for (String part : new String[]{media.title, media.description, url}) {
                if (!TextUtils.isEmpty(part)) {
                    body.append(body.length() > 0 ? "\n" : "").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, media.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (image != null && image.file != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.file));
        } else {
            intent.setType("text/plain");
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) listener.onError(platform, new ActivityNotFoundException());
            return;
        }
        if (listener != null) listener.onStart(platform);
        activity.startActivity(intent);
        if (listener != null) listener.onResult(platform);
    }
}
