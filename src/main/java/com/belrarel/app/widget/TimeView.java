/*
 * A row of single-character text views, each filled from one position of a string. Every
 * constructor also starts a repeating one-second callback.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 计时器显示
 *
 */

public class TimeView extends LinearLayout {

    /**
     * Slots for characters 0 to 7 of the string passed to setText.
     */
    private TextView digit0;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;

    public TimeView(Context context) {
        super(context);
        startTicking(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTicking(context);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startTicking(context);
    }

    /**
     * Posts a runnable that re-posts itself every 1000 ms on this view's message queue, so once
     * started it keeps rescheduling itself.
     */
    public void startTicking(Context context) {
        // Schedule the ticking
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeView.this.postDelayed(this, 1000L);
            }
        }, 1000L);
    }


    /**
     * Writes character i into slot i. For example, "12:30" fills slots 0 to 4 and leaves slots 5
     * to 7 unchanged, and any characters beyond index 7 are ignored.
     */
    public void setText(String string) {
        for (int i = 0; i < string.length(); i++) {
            switch (i) {
                case 0:
                    digit0.setText(String.valueOf(string.charAt(i)));
                    break;
                case 1:
                    digit1.setText(String.valueOf(string.charAt(i)));
                    break;
                case 2:
                    digit2.setText(String.valueOf(string.charAt(i)));
                    break;
                case 3:
                    digit3.setText(String.valueOf(string.charAt(i)));
                    break;
                case 4:
                    digit4.setText(String.valueOf(string.charAt(i)));
                    break;
                case 5:
                    digit5.setText(String.valueOf(string.charAt(i)));
                    break;
                case 6:
                    digit6.setText(String.valueOf(string.charAt(i)));
                    break;
                case 7:
                    digit7.setText(String.valueOf(string.charAt(i)));
                    break;
            }
        }
    }
}
