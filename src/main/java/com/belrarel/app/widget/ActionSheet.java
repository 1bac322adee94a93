/*
 * Builds a full-screen popup of stacked buttons, one per supplied label plus a trailing cancel
 * button, and reports which one was tapped. The constructor only stores the labels. show() creates
 * the views and a new PopupWindow on every call. Every button routes through onClick, which
 * forwards a numeric index to the optional listener and then closes the popup. dismiss() relies on
 * the window that show() creates, so show() must run first.
 */
package com.belrarel.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qianlai.miaotao.R;
import com.jalrera.library.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet implements View.OnClickListener {

    /**
     * Must be an Activity, because show() casts it to read the display metrics.
     */
    private Context context = null;
    private PopupWindow popupWindow = null;
    private List<String> items = null;
    private boolean showing = false;
    private OnItemClickListener listener = null;

    /**
     * Copies each label into a new list, so later changes to the caller's array don't reach the
     * sheet; the array itself must not be null or the for-each throws.
     */
    public ActionSheet(Context context, String[] items) {
        this.context = context;
        this.items = new ArrayList<>();
        for (String item : items) {
            this.items.add(item);
        }
    }

    public void show() {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics((Activity) context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.parseColor("#55000000"));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        Log.e("xxxSheetView", "show: " + Build.VERSION.SDK_INT);
        // On API 23 and above the button stack is lifted 20 dp off the bottom edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 20.0F));
        }
        int color = context.getResources().getColor(R.color.c_333);
        if (items != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp, and this one LayoutParams object is shared by every
            // item button.
            lp.setMargins(10, 0, 10, 0);
            // A lone item gets the standalone cancel-style background instead of the
            // top/center/bottom pieces, but it still carries tag 1, so the listener sees index 1
            // for it.
            if (items.size() == 1) {
                Button button = new Button(context);
                button.setTag("1");
                button.setBackgroundResource(R.drawable.btn_list_cancel_selector);
                button.setTextColor(color);
                button.setTextSize(16);
                button.setText(items.get(0));
                button.setOnClickListener(this);
                layout.addView(button, lp);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    Button button = new Button(context);
                    // Tags are one-based so that 0 stays free for cancel. With three labels the
                    // tags are 1, 2 and 3, and the backgrounds are top, center and bottom.
                    button.setTag("" + (i + 1));
                    button.setTextColor(color);
                    button.setTextSize(16);
                    button.setText(items.get(i));
                    button.setOnClickListener(this);
                    layout.addView(button, lp);
                    if (i == 0) {
                        button.setBackgroundResource(R.drawable.btn_list_top_selector);
                    } else if (i == items.size() - 1) {
                        button.setBackgroundResource(R.drawable.btn_list_bottom_selector);
                    } else {
                        button.setBackgroundResource(R.drawable.btn_list_center_selector);
                    }
                }
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 5, 10, 5);
        Button button = new Button(context);
        // Tag 0 marks cancel. The button is added last, so it sits below the items with its own 5
        // px vertical margins.
        button.setTag("0");
        button.setBackgroundResource(R.drawable.btn_list_cancel_selector);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setText("取消");
        button.setOnClickListener(this);
        layout.addView(button, lp);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The width and height from the display metrics replace the MATCH_PARENT values given to
        // the constructor, so the tinted layout covers the whole screen.
        popupWindow.setWidth(dm.widthPixels);
        popupWindow.setHeight(dm.heightPixels);
        popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
        showing = true;
    }

    public void dismiss() {
        showing = false;
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Tags are stored as strings and parsed back here. The listener therefore receives 0 for
        // cancel or the one-based label position, and the popup closes after any tap, whether or
        // not a listener is set.
        int tag = Integer.valueOf((String) v.getTag());
        if (listener != null) {
            listener.onItemClick(tag);
        }
        dismiss();
    }

    public interface OnItemClickListener {
        public abstract void onItemClick(int index);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
