/*
 * An image view whose measured height follows the drawable's aspect ratio at the width it is
 * given; with no drawable it measures like a normal image view.
 */
package com.belrarel.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context ctx) {
        super(ctx);
    }

    public ResizableImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up, so a 1080 px width with a 400 by 300 drawable gives 1080 * 300 / 400 =
            // 810 px.
            int height = (int) Math.ceil((float) width *
                    (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
