/*
 * A Glide transformation that center-crops a bitmap and then rounds its corners, with a bit mask
 * choosing which corners stay round. transform lets CenterCrop size the image, then
 * applyRoundCenterCrop paints the cropped bitmap through a shader as a rounded rectangle and
 * squares off any corner left out of the mask. equals, hashCode and updateDiskCacheKey all use the
 * radius and the mask, so Glide caches results of different shapes apart.
 */
package com.belrarel.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerTransform extends com.bumptech.glide.load.resource.bitmap.CenterCrop {

    private static final byte[] idBytes = "com.belrarel.app.util.GlideRoundCenterCropTransform".getBytes(CHARSET);

    private float cornerRadius = 0f;
    /**
     * Bit 1 is top-left, 2 top-right, 4 bottom-left and 8 bottom-right, as the drawing below uses
     * them; 15 rounds all four.
     */
    private int cornerMask = 15;

    public CornerTransform() {
        this(15);
    }

    public CornerTransform(int radius) {
        this(radius, 15);
    }

    public CornerTransform(int radius, int cornerMask) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The radius is given in dp and converted to pixels with the system density, so 15 at
        // density 2 gives 30 px.
        cornerRadius = radius * metrics.density;
        this.cornerMask = cornerMask;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return applyRoundCenterCrop(pool, bitmap);
    }

    private Bitmap applyRoundCenterCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output has the cropped bitmap's size; a pooled bitmap is reused when the pool
        // supplies one, otherwise a new one is created.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //执行抗锯齿
        paint.setAntiAlias(true);
        //选定画面区域
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        //绘制圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        //不需要圆角的角补画成直角
        int notRoundedCorners = cornerMask ^ 15;

        // XOR with 15 flips the mask to the corners that should be square. For mask 5 (top-left
        // and bottom-left) it yields 10, so only the two right corners are filled as plain squares
        // with a side equal to the radius.
        if ((notRoundedCorners & 1) != 0) {
            drawTopLeftCorner(canvas, paint, (int) cornerRadius, source.getWidth(), source.getHeight());
        }
        if ((notRoundedCorners & 2) != 0) {
            drawTopRightCorner(canvas, paint, (int) cornerRadius, source.getWidth(), source.getHeight());
        }
        if ((notRoundedCorners & 4) != 0) {
            drawBottomLeftCorner(canvas, paint, (int) cornerRadius, source.getWidth(), source.getHeight());
        }
        if ((notRoundedCorners & 8) != 0) {
            drawBottomRightCorner(canvas, paint, (int) cornerRadius, source.getWidth(), source.getHeight());
        }

        // SRC_IN draws the source only where pixels were already painted, which keeps the rounded
        // outline while the image is drawn again.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect bounds = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, bounds, bounds, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).cornerRadius == cornerRadius && ((CornerTransform) o).cornerMask == cornerMask;
    }

    @Override
    public int hashCode() {
        return "com.belrarel.app.util.GlideRoundCenterCropTransform".hashCode() + 31 * Float.floatToIntBits(cornerRadius) + cornerMask;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Eight bytes, four for the float radius and then four for the mask, so each setting gets
        // its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(cornerRadius).putInt(cornerMask).array());
    }

    /**
     * The radius arrives truncated to int, so a 30.6 px radius fills a 30 px square.
     */
    private static void drawTopLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        canvas.drawRect(new Rect(0, 0, radius, radius), paint);
    }

    private static void drawTopRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        canvas.drawRect(new Rect(width - radius, 0, width, radius), paint);
    }

    private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        canvas.drawRect(new Rect(0, height - radius, radius, height), paint);
    }

    private static void drawBottomRightCorner(Canvas canvas, Paint paint, int radius, int width, int height) {
        canvas.drawRect(new Rect(width - radius, height - radius, width, height), paint);
    }
}
