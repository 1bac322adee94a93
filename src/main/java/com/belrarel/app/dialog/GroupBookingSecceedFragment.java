/*
 * Shows a "group booking succeeded" dialog filled from a GroupBookingSecceedData passed in the
 * arguments, including a cover image and a countdown. On view creation, a CountDownHelper is
 * started and the data is bound. The Time field, as seconds, is turned into an 11-character "mm :
 * ss : t" string stored back in LimitTimeFormat. A task on the helper then repaints that string
 * and steps it down one tenth at a time, borrowing from seconds and then minutes. The dialog
 * closes itself at zero. Dismissing in any way clears and cancels the helper's tasks.
 */
package com.belrarel.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GroupBookingSecceedData;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CountDownHelper;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;

public class GroupBookingSecceedFragment extends GyqDialogFragment {

    @ViewId(id = R.id.hint1)
    TextView hint1Text;
    @ViewId(id = R.id.hint2)
    TextView hint2Text;
    @ViewId(id = R.id.iv_cover)
    ImageView coverImage;
    @ViewId(id = R.id.tv_title)
    TextView titleText;

    @ViewId(id = R.id.GroupScale)
    TextView groupScaleText;
    @ViewId(id = R.id.GroupPurchasePrice)
    TextView groupPriceText;

    @ViewId(id = R.id.go)
    View goView;
    @ViewId(id = R.id.timeHint)
    TextView timeHintText;
    @ViewId(id = android.support.v4.R.id.time)
    TextView timeText;
    @ViewId(id = R.id.close)
    ImageView closeView;
    @DataField
    GroupBookingSecceedData data;
    @DataField
    private CountDownHelper countDownHelper;

    /**
     * Any existing instance found under the class-name tag is removed in the same transaction, so
     * a new call replaces the open dialog.
     */
    public static void show(RootActivity activity, RootFragment target, GroupBookingSecceedData data) {
        FragmentManager fragmentManager;
        if (target != null) {
            fragmentManager = target.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = GroupBookingSecceedFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        GroupBookingSecceedFragment dialog = new GroupBookingSecceedFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null && getArguments() != null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_booking_succeed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);
        // The helper is created here and not earlier, so it exists only once a view has been made.
        countDownHelper = new CountDownHelper(getActivity(), 100);
        countDownHelper.startTimer();
        bindData();
        bindListeners();
    }

    private void bindData() {
        hint1Text.setText(data.Hint1);
        hint2Text.setText(data.Hint2);
        // The placeholder is shown until the image for data.Img loads.
        GlideImageLoader.with(this).load(data.Img).apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(coverImage);
        titleText.setText(data.Title);
        groupScaleText.setText(data.GroupScale);
        groupPriceText.setText(data.GroupPurchasePrice);

        timeHintText.setText(data.TimeHint);

        // Time must be a decimal number of seconds; otherwise Long.parseLong throws
        // NumberFormatException before the countdown starts.
        data.LimitTimeFormat = formatTime(Long.parseLong(data.Time));
        startCountDown(timeText);
    }

    // Builds "mm : ss : t" from a count of seconds; whole hours are not shown.
    public static String formatTime(long seconds) {
        // hour is computed and padded but left out of the returned string, so 3725 seconds gives
        // the same "02 : 05 : 0" as 125 seconds.
        long hour = seconds / 3600;
        String hourStr = hour + "";
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        // Because rest is below 3600, minute is at most 59, and a non-negative input always yields
        // exactly 11 characters, such as 125 giving "02 : 05 : 0".
        long rest = seconds % 3600;

        long minute = rest / 60;
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }

        long second = rest % 60;
        String secondStr = second + "";
        if (second < 10) {
            secondStr = "0" + second;
        }
        return minuteStr + " : " + secondStr + " : 0";
    }

    private void startCountDown(final TextView timeText) {
        // The fixed positions read below (minutes 0–2, seconds 5–7, tenth at 10) are valid only
        // for an 11-character string, so anything else skips the countdown.
        if (TextUtils.isEmpty(data.LimitTimeFormat) || data.LimitTimeFormat.length() != 11) {
            return;
        }
        countDownHelper.addTask(new Runnable() {
            @Override
            public void run() {

                SpannableStringBuilder builder = new SpannableStringBuilder(data.LimitTimeFormat);
                // Only the last character, the tenths digit, is colored.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ff3408)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The current value is shown before it is decremented, so the first run displays
                // the full starting time.
                timeText.setText(builder);
                int ms = Integer.parseInt(data.LimitTimeFormat.substring(10));
                int second = Integer.parseInt(data.LimitTimeFormat.substring(5, 7));
                int minute = Integer.parseInt(data.LimitTimeFormat.substring(0, 2));
                String twoDigits;
                // Borrowing works from the right, for example "00 : 01 : 0" becomes "00 : 00 : 9",
                // and "02 : 00 : 0" becomes "01 : 59 : 9".
                if (ms > 0) {
                    ms--;
                    // ms stays a single digit from 0 to 8 here, so the string keeps its length of
                    // 11.
                    data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 10) + ms;
                } else {
                    if (second > 0) {
                        second--;
                        if (second < 10) {
                            twoDigits = "0" + second;
                        } else {
                            twoDigits = second + "";
                        }
                        data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 5) + twoDigits + " : 9";
                    } else {
                        if (minute > 0) {
                            minute--;
                            if (minute < 10) {
                                twoDigits = "0" + minute;
                            } else {
                                twoDigits = minute + "";
                            }
                            data.LimitTimeFormat = twoDigits + " : 59 : 9";
                        } else {
                            // All three fields are zero here, so the dialog closes, and onDismiss
                            // stops the helper.
                            dismiss();
                        }
                    }
                }
            }
        });


    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is opened before dismissing, using the activity that is still attached.
                UrlRouter.open(getActivity(), data.Url);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The helper is null if the dialog is dismissed before onViewCreated ran.
        if (countDownHelper != null) {
            countDownHelper.clearTasks();
            // Tasks are cleared before cancelling, so no queued repaint can touch the dismissed
            // views.
            countDownHelper.cancel();
        }
    }
}
