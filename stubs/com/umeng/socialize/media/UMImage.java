// Stand-in for Umeng U-Share (com.umeng.socialize, not served by the registry): a shared image file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public final File file;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public UMImage(Context context, File file) {
        this.file = file;
    }
}
