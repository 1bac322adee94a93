/*
 * Static helpers for the app's Android screens: styling text with spans, binding product rows,
 * toggling view visibility, clipboard and external app launches, file-type checks and cache
 * management. Most methods are independent and act directly on the views or files passed in.
 * bindCommodity builds on the span, visibility and number-formatting helpers defined here.
 * loadCacheSize and clearCache share a one-slot TaskKey array, which keeps a cache clear from
 * starting while a size query is still running. Each of those two methods runs its file work
 * through the activity's task client and writes the result to the same TextView.
 */
package com.belrarel.app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qianlai.miaotao.R;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.service.ClipboardTklChecker;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootApplication;
import com.jalrera.library.task.ProgressPublisher;
import com.jalrera.library.task.SimpleResultCallback;
import com.jalrera.library.task.TaskKey;
import com.jalrera.library.task.TaskLoader;
import com.jalrera.library.task.TaskNode;
import com.jalrera.library.task.TaskResult;
import com.jalrera.library.util.DisplayUtils;
import com.jalrera.library.util.FileUtils;
import com.jalrera.library.util.PreferenceStore;
import com.jalrera.library.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Colors and underlines the first occurrence of each six-character bracketed agreement title
     * found in the view's current text, and makes it clickable. Both titles must be present in the
     * text already set on the view. Each click reads InitData when the click happens, not when the
     * span is built. It opens that policy's URL, or shows a network toast if no InitData has been
     * stored yet.
     */
    public static void setAgreementLinks(final Activity activity, TextView textView) {
        String agreementText = textView.getText().toString();
        int privacyStart = agreementText.indexOf("《隐私协议》");
        int agreementStart = agreementText.indexOf("《用户协议》");
        SpannableString spannableString = new SpannableString(agreementText);
        ForegroundColorSpan cs1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_red));
        spannableString.setSpan(cs1, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //打开隐私政策
                InitData mInitData = InitData.read();
                if (mInitData != null) {
                    UrlRouter.open(activity, mInitData.PrivacyPolicy);
                } else {
                    Toast.makeText(activity, "当前网络不佳,请检查网络...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan1, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan cs2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.common_red));
        spannableString.setSpan(cs2, agreementStart, agreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //打开用户协议
                InitData mInitData = InitData.read();
                if (mInitData != null) {
                    UrlRouter.open(activity, mInitData.UserAgreement);
                } else {
                    Toast.makeText(activity, "当前网络不佳,请检查网络...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan2, agreementStart, agreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills a product row from one CommodityListData. Every optional holder view is null-checked,
     * so one binder serves layouts that include only some of these views.
     */
    public static void bindCommodity(CommodityHolder holder, CommodityListData commodity) {
        // IsTmall of -1 means no platform icon. A value of 1 gets the Tmall icon, and any other
        // value gets the Taobao icon. The title is cleared first so that the appended icon span
        // starts the text.
        if (commodity.IsTmall != -1) {
            holder.title.setText("");
            if (commodity.IsTmall == 1) {
                holder.title.append(AppUtils.tmallIcon());
            } else {
                holder.title.append(AppUtils.taobaoIcon());
            }
            holder.title.append(" " + commodity.Title);
        } else {
            holder.title.setText(commodity.Title);
        }
        if (holder.discountPrice != null) {
            // Prices with a decimal point have the digits after the first dot shrunk to 70%. For
            // "19.90", the fraction "90" is found by lastIndexOf at index 3, so only the trailing
            // "90" is scaled.
            if (commodity.Price.indexOf(".") == -1) {
                holder.discountPrice.setText(commodity.Price);
            } else {
                AppUtils.scaleLastMatch(holder.discountPrice, commodity.Price, commodity.Price.substring(commodity.Price.indexOf(".") + 1), 0.7f);
            }
        }

        if (commodity.SalesNum != 0 && holder.soldLabel != null) {
            holder.soldLabel.setVisibility(View.VISIBLE);
            holder.soldLabel.setText("已抢" + AppUtils.formatCount(commodity.SalesNum) + "件");
        } else if (holder.soldLabel != null) {
            holder.soldLabel.setVisibility(View.GONE);
        }

        if (holder.fanNumber != null) {
            // Commission decides visibility and is also the text shown. INVISIBLE keeps the row
            // layout stable when the commission is zero or empty.
            AppUtils.setTextOrHide(holder.fanNumber, commodity.Commission, commodity.Commission);
        }
        if (holder.vipFanNumber != null) {
            holder.vipFanNumber.setText(commodity.Commission);
        }
        if (holder.secondLevelRebate != null) {
            holder.secondLevelRebate.setText(commodity.LevelUp);
        }
        if (holder.couponPrice != null) {
            AppUtils.setTextOrGone(holder.couponPrice, String.valueOf(commodity.Coupon), String.valueOf(commodity.Coupon).concat("元券"));
        }
        if (holder.discountPriceHint != null) {
            // The label depends on whether a coupon exists: a zero or empty coupon shows the
            // rush-buy label, otherwise the after-coupon label.
            holder.discountPriceHint.setText(isZeroOrEmpty(commodity.Coupon) ? "抢购" : "券后");
        }
        if (holder.originPrice != null) {
            holder.originPrice.setText(GyqApplication.getInstance().getString(R.string.rmb) + commodity.OriginPrice);
            // The paint flag is ORed in, so existing flags are kept. Because the paint belongs to
            // the view, the strike-through stays on when the view is rebound.
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (holder.rebate != null) {
            holder.rebate.setText("赚￥" + commodity.ShareMoney);
        }

    }

    /**
     * Colors only the first occurrence of text inside content, then replaces the view's text with
     * the styled result.
     */
    public static void highlightText(TextView textView, String content, String text, int color) {
        int start = content.indexOf(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Scales the first occurrence of matchedText. If there is no match, the plain text is still
     * set.
     */
    public static void scaleFirstMatch(TextView view, String text, String matchedText, float scale) {
        SpannableString ss = new SpannableString(text);
        int startIndex = text.indexOf(matchedText);
        if (startIndex != -1) {
            ss.setSpan(new RelativeSizeSpan(scale), startIndex, startIndex + matchedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
    }

    /**
     * Applies the same relative size to the first occurrence of every entry. Entries that are not
     * found are skipped, and a repeated substring is scaled only once.
     */
    public static void scaleMatches(TextView view, String text, String[] matchedText, float scale) {
        SpannableString ss = new SpannableString(text);
        for (String match : matchedText) {
            int startIndex = text.indexOf(match);
            if (startIndex != -1) {
                ss.setSpan(new RelativeSizeSpan(scale), startIndex, startIndex + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(ss);
    }

    /**
     * Like scaleFirstMatch, but it searches from the end, so a match that also appears earlier in
     * the string is scaled at its last position.
     */
    public static void scaleLastMatch(TextView view, String text, String matchedText, float scale) {
        SpannableString ss = new SpannableString(text);
        int startIndex = text.lastIndexOf(matchedText);
        if (startIndex != -1) {
            ss.setSpan(new RelativeSizeSpan(scale), startIndex, startIndex + matchedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(ss);
    }

    /**
     * Shows the view, keeps it fully opaque for most of the duration, fades it out, and then sets
     * it to GONE when the animation ends.
     */
    public static void fadeOutGone(final View view, long duration) {
        final AnimatorSet animatorSet = new AnimatorSet();
        view.setVisibility(View.VISIBLE);
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        // The seven alpha keyframes are evenly spaced, so opacity holds at 1 for five sixths of
        // the time and drops to 0 only in the last sixth. With a duration of 3000 ms, the fade
        // runs only during the final 500 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha",
                1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
        animatorSet.playTogether(fadeOut);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * text decides visibility while content is what gets displayed, so a raw number can gate a
     * formatted label. INVISIBLE keeps the view's space; the sibling setTextOrGone below collapses
     * it instead.
     */
    public static void setTextOrHide(TextView textView, String text, String content) {
        if (isZeroOrEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    public static void setTextOrGone(TextView textView, String text, String content) {
        if (isZeroOrEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * Hides or shows a separate container view, such as a parent row, based on text, while setting
     * content on the inner TextView. The text is left unchanged when the container is hidden.
     */
    public static void setTextAndToggleView(TextView textView, View view, String text, String content) {
        if (isZeroOrEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * Records the code in ClipboardTklChecker's shared lastClipboardText field before delegating
     * the copy to Utility. The field is written before the clipboard itself changes.
     */
    public static void copyToClipboard(String tklCode, Context context, boolean fromTaobao) {
        ClipboardTklChecker.lastClipboardText = tklCode;
        Utility.copyToClipboard(tklCode, context, fromTaobao);
    }

    public static void copyToClipboardWithTip(String tklCode, Context context, String tip) {
        ClipboardTklChecker.lastClipboardText = tklCode;
        Utility.copyToClipboardWithTip(tklCode, context, tip);
    }

    /**
     * Returns false on the first call for a key each day and stores today's date. Later calls on
     * the same day return true. This depends on DateUtils.today() giving the same string
     * throughout one day. An unset key defaults to the empty string, which never equals today.
     */
    public static boolean checkAndMarkDaily(String key) {
        String lastDate = PreferenceStore.getInstance().getString(key, "");
        String today = DateUtils.today();
        if (TextUtils.equals(lastDate, today)) {
            return true;
        } else {
            PreferenceStore.getInstance().putString(key, today);
            return false;
        }
    }

    /**
     * Counts strictly above 10000 are shown in units of ten thousand with two decimals: 12345
     * becomes 1.2345 and prints "1.23万". Exactly 10000 stays "10000".
     */
    public static String formatCount(int count) {
        if (count > 10000) {
            float f = ((float) count) / 10000;
            return String.format("%.2f", f) + "万";
        } else {
            return String.valueOf(count);
        }
    }

    public static SpannableString taobaoIcon() {
        return createIconSpan(R.drawable.taobao);
    }

    public static SpannableString tmallIcon() {
        return createIconSpan(R.drawable.tianmao);
    }

    public static SpannableString pinduoduoIcon() {
        return createIconSpan(R.drawable.pinduoduo);
    }

    public static SpannableString jingdongIcon() {
        return createIconSpan(R.drawable.jingdong);
    }

    /**
     * Returns a one-character placeholder string whose character is drawn as the given drawable,
     * sized to 16dp square and aligned to the text baseline. The result can be appended to a
     * TextView like ordinary text.
     */
    public static SpannableString createIconSpan(int drawableId) {
        SpannableString ss = new SpannableString("图");
        Drawable drawable = RootApplication.getInstance().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, DisplayUtils.dpToPx(RootApplication.getInstance(), 16), DisplayUtils.dpToPx(RootApplication.getInstance(), 16));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, "图".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Trims, then requires every remaining character to be a digit. Decimal points and signs fail,
     * so "12.5" and "-3" return false. Because the pattern allows zero digits, an all-whitespace
     * string such as "  " passes the emptiness check, trims to empty and returns true.
     */
    public static boolean isNumeric(CharSequence str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str.toString().trim());
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Null, empty, and any string that parses to zero (such as "0" or "0.00") return true. Text
     * that is not a number, such as "abc", returns false rather than throwing.
     */
    public static boolean isZeroOrEmpty(String text) {
        try {
            return TextUtils.isEmpty(text) || Float.parseFloat(text) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Launches WeChat's launcher activity by explicit component name. NEW_TASK allows a
     * non-Activity context. If WeChat is not installed, the start fails and the exception is only
     * printed.
     */
    public static void openWeChat(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide options that keep the memory cache on, cache both source and transformed images on
     * disk, and load at high priority.
     */
    public static RequestOptions buildImageOptions() {
        return new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
    }

    /**
     * Checks the first four bytes and the final byte. Any byte missing at end of file reads as -1,
     * so very short files fail the comparison and return false. All errors also result in false.
     */
    public static boolean isGif(File file) {
        try {
            InputStream file_data = new FileInputStream(file);
            // 文件头为 "GIF8"，末字节为 0x3B
            int[] signature = new int[5];
            signature[0] = file_data.read();
            signature[1] = file_data.read();

            signature[2] = file_data.read();
            signature[3] = file_data.read();
            // available() gives the bytes remaining after the four already read, so skipping one
            // less leaves exactly the final byte to read.
            file_data.skip(file_data.available() - 1);
            signature[4] = file_data.read();
            file_data.close();
            if (signature[0] == 71 && signature[1] == 73 && signature[2] == 70 && signature[3] == 56 && signature[4] == 59) {

                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the store details page for packageName, optionally forcing a specific store app
     * through targetPackageName. It does nothing for an empty package. It starts from the
     * application context, which is why NEW_TASK is required. Failures such as no matching store
     * are printed and swallowed.
     */
    public static void openMarket(String packageName, String targetPackageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(targetPackageName)) {
                intent.setPackage(targetPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GyqApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isJpeg(File file) {
        //查找前2位为"255,216"
        //查找后2位为"255,217"
        try {
            InputStream file_data = new FileInputStream(file);
            int[] signature = new int[4];
            signature[0] = file_data.read();
            signature[1] = file_data.read();
            // Skips to two bytes before the end so the last two bytes can be read as the
            // end-of-image marker.
            file_data.skip(file_data.available() - 2);
            signature[2] = file_data.read();
            signature[3] = file_data.read();
            file_data.close();
            if (signature[0] == 255 && signature[1] == 216 && signature[2] == 255 && signature[3] == 217) {

                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    final static List<String> entries = new ArrayList<String>();

    /**
     * Applies the margins only when the view's layout params support margins, and does nothing
     * otherwise. requestLayout makes the changed margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /***
     * 获取滚动距离top
     */
    public static int getScrollOffset(LinearLayoutManager mLinearLayoutManager) {
        // Estimates the scrolled distance as position × first item height − first item top. It
        // assumes all rows have the height of the first visible one. For example, position 3 with
        // height 200 and top −50 gives 650. It returns 0 when the view is not laid out.
        int position = mLinearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = mLinearLayoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * mClearKey[0] is non-null while loadCacheSize is still running, so the clear is refused with
     * a toast until that task's callback resets the slot.
     */
    public static void clearCache(RootActivity activity, TaskKey[] mClearKey, final TextView clear_tv) {
        if (mClearKey[0] != null) {
            Toast.makeText(activity, R.string.wait_for_get_cache_size, Toast.LENGTH_SHORT).show();
        } else {
            TaskNode<Void, Boolean> node = new TaskNode<>();
            // Deletes both the external and the internal cache directories on the task client's
            // worker. This loader always reports true.
            node.loader = new TaskLoader<Void, Boolean>() {
                @Override
                public TaskResult<Boolean> load(ProgressPublisher publisher, Void data) {
                    FileUtils.deleteDir(GyqApplication.getInstance().getExternalCacheDir());
                    FileUtils.deleteDir(GyqApplication.getInstance().getCacheDir());
                    return new TaskResult<Boolean>(true);
                }
            };
            node.callback = new SimpleResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    clear_tv.setText(R.string.clear_cache_waiting);
                }

                @Override
                public void onComplete(Boolean result, Object userTag, Throwable error) {
                    super.onComplete(result, userTag, error);
                    // On success the label switches to the no-cache text. No size reload is
                    // triggered here.
                    if (result) {
                        clear_tv.setText(R.string.no_cache);
                    }
                }
            };
            activity.getTaskClient().execute(node);
        }
    }


    /**
     * Computes the combined size of both cache directories in the background and shows it in
     * human-readable form. The task key is stored in mClearKey[0] and cleared on completion, which
     * lets clearCache detect a query still in progress.
     */
    public static void loadCacheSize(final RootActivity activity, final TaskKey[] mClearKey, final TextView clear_tv) {
        TaskNode<Void, String> node = new TaskNode<>();
        node.loader = new TaskLoader<Void, String>() {
            @Override
            public TaskResult<String> load(ProgressPublisher publisher, Void data) {
                try {
                    String state = Environment.getExternalStorageState();
                    // While external storage reports it is still being checked, the loop polls
                    // every 500 ms. Any other unmounted state breaks out immediately, and the
                    // sizes are summed regardless.
                    while (!TextUtils.equals(state, Environment.MEDIA_MOUNTED_READ_ONLY) && !TextUtils.equals(state, Environment.MEDIA_MOUNTED)) {
                        if (!TextUtils.equals(state, Environment.MEDIA_CHECKING)) {
                            break;
                        } else {
                            Thread.sleep(500L);
                            state = Environment.getExternalStorageState();
                        }
                    }
                    float cacheSize = FileUtils.getSize(GyqApplication.getInstance().getExternalCacheDir(), true);
                    cacheSize += FileUtils.getSize(GyqApplication.getInstance().getCacheDir(), true);

                    final String[] units = {"B", "K", "M", "G"};
                    String readableFileSize = null;
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Divides by 1024 until the value is below 1024, then formats it with two
                    // decimals. For example, 1536000 bytes becomes 1500 K and then 1.46M. Anything
                    // still at or above 1024 G falls through to the T suffix below.
                    for (String unit : units) {
                        if (cacheSize < 1024) {
                            readableFileSize = df.format(cacheSize) + unit;
                            break;
                        } else {
                            cacheSize = cacheSize / 1024;
                        }
                    }
                    if (null == readableFileSize) {
                        readableFileSize = df.format(cacheSize) + "T";
                    }

                    return new TaskResult<String>(readableFileSize);
                } catch (InterruptedException e) {
                    // A null result from an interrupted wait is turned into the failure string by
                    // the callback.
                    return null;
                }
            }
        };
        node.callback = new SimpleResultCallback<String>() {
            @Override
            public void onComplete(String result, Object userTag, Throwable error) {
                super.onComplete(result, userTag, error);
                if (result == null) {
                    result = activity.getString(R.string.get_cache_failed);
                }
                clear_tv.setText(result);
                mClearKey[0] = null;
            }
        };
        mClearKey[0] = activity.getTaskClient().execute(node);
    }

    /**
     * 扫描文件
     */
    public static void scanFile(Context context, File file) {
        try {
            Uri data = Uri.fromFile(file);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(data);
            // Asks the media scanner to index this file so it appears in media stores such as the
            // gallery. Any failure is logged instead of thrown.
            context.sendBroadcast(scanIntent);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
