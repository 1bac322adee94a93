/*
 * Shows the user's group-buying orders in a refreshable list, fetched with the
 * Index/getMyGroupPurchaseList request and refreshed each time the screen resumes. A row whose
 * status is 1 and whose LimitTime is not zero or empty gets a once-per-tick countdown.
 * startCountdown registers a Runnable with the shared CountDownHelper and also stores it in the
 * row's time view tag, so a later rebind of that view can remove the old task first. Each task
 * counts down the item's LimitTimeFormat string in place and refreshes the whole list once it
 * reaches 00:00:00. The helper is started in onCreate and cancelled in onDestroy.
 */
package com.belrarel.app.myGroupBooking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.MyGroupBookingData;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CountDownHelper;
import com.belrarel.app.util.SafeClickListener;
import com.jalrera.library.Logger;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

/**
 * -我的团购
 */
public class MyGroupBookingActivity extends GyqActivity {

    @ViewId(value = R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    private GroupBookingAdapter adapter;
    /**
     * One ticker shared by every row's countdown; rows add and remove their own tasks on it.
     */
    private CountDownHelper countdownTimer;

    public static void start(Context context) {
        // Passes an empty Bundle, since the screen reads no extras.
        ActivityLauncher.start(context, MyGroupBookingActivity.class,new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_booking);
        initList();
        // Created after initList, but the adapter only touches it when binding or parsing, which
        // happens after onCreate returns.
        countdownTimer = new CountDownHelper(MyGroupBookingActivity.this);
        countdownTimer.startTimer();
    }

    private void initList() {

        GyqRequest request = new GyqRequest("Index", "getMyGroupPurchaseList");
        adapter = new GroupBookingAdapter(getTaskClient(),request);
        refreshLayout.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate, this also performs the first load, and it reloads
        // after returning from pages opened by the row buttons.
        refreshList();
    }

    public void refreshList() {
        refreshLayout.refresh();
    }

    private class GroupBookingAdapter extends GyqAdapter<List<MyGroupBookingData>,MyGroupBookingData> {

        public GroupBookingAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        protected void parseElement(JsonElement element,boolean isRefresh) {
            // Drops every registered countdown task without reading the element. Rows add their
            // tasks again in bindItemView, so tasks from an old list are not left ticking after a
            // refresh.
            countdownTimer.clearTasks();
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {

            return new GroupBookingViewHolder(getLayoutInflater().inflate(R.layout.fragment_my_group_booking_list, parent, false));
        }

        @Override
        protected List<MyGroupBookingData> parseList(List<MyGroupBookingData> listData) {
            // The response already is the item list, so it is returned unchanged.
            return listData;
        }

        @Override
        public void bindItemView(ViewByIdHolder holder, int position, boolean isNewData,List<Object> payloads) {
            GroupBookingViewHolder groupBookingHolder = (GroupBookingViewHolder)holder;
            final MyGroupBookingData data = getItem(position);

            GlideImageLoader.with(MyGroupBookingActivity.this).load(data.Pic)
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                    .into(groupBookingHolder.coverImage);

            groupBookingHolder.titleText.setText(data.Title);

            groupBookingHolder.statusText.setText(data.StatusText);

            // A Status that is missing or not numeric is logged and stays 0, which falls through
            // to the switch's default case and leaves the status color as it is.
            int status = 0;
            try {
                status = Integer.parseInt(data.Status);
            } catch (NumberFormatException e) {
                Logger.log(e);
            }
            groupBookingHolder.actionText.setText(data.ActionBtnText);
            // A recycled view may still carry the previous item's countdown. The view is hidden
            // and its task, kept in the tag, is removed before this item decides whether it needs
            // a new one.
            groupBookingHolder.restTimeText.setVisibility(View.GONE);
            countdownTimer.removeTask((Runnable) groupBookingHolder.restTimeText.getTag());

            // The order-status line only shows when the server sends a non-empty OrderStatus.
            if (!TextUtils.isEmpty(data.OrderStatus)) {
                groupBookingHolder.orderStatusText.setVisibility(View.VISIBLE);
                groupBookingHolder.orderStatusText.setText(data.OrderStatus);
            } else {
                groupBookingHolder.orderStatusText.setVisibility(View.GONE);
            }
            switch (status) {
                case 1:
                    groupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.ff6600));
                    // LimitTime is taken as a count of seconds. For example, "3725" is formatted
                    // to "01:02:05" and stored on the item, and the task then counts that string
                    // down.
                    if (!AppUtils.isZeroOrEmpty(data.LimitTime)) {
                        groupBookingHolder.restTimeText.setVisibility(View.VISIBLE);
                        data.LimitTimeFormat = (formatDuration(Long.parseLong(data.LimitTime)));
                        startCountdown(groupBookingHolder.restTimeText, data);
                    }
                    break;
                case 2:
                    groupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.c_333));
                    break;
                case 3:
                    groupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.c_333));
                    break;
                default:
                    break;
            }

            // Both click handlers capture this position's data object, so a recycled view gets
            // fresh listeners on every bind.
            groupBookingHolder.actionText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventReporter.reportClick("MyGroupBookingActionBtn", data.ActionBtnText);
                    UrlRouter.open(MyGroupBookingActivity.this,data.ActionUrl);
                }
            });

            //团购详情
            View.OnClickListener groupDetailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportClick("MyGroupBookingDetailBtn", data.StatusText);
                    UrlRouter.open(MyGroupBookingActivity.this,data.GroupDetailUrl);
                }
            };
            // The detail link and the whole row share one listener, so both open GroupDetailUrl
            // and report the same event.
            groupBookingHolder.groupDetailText.setOnClickListener(groupDetailClickListener);
            groupBookingHolder.itemView.setOnClickListener(groupDetailClickListener);
        }

        @Override
        protected int getEmptyImageRes() {
            return R.drawable.mygroupbooking_bg;
        }
    }

    /**
     * Splits whole seconds into zero-padded "HH:MM:SS". For example, 3725 gives 1 hour ("01"),
     * then 125 - 120 gives 2 minutes ("02"), then 5 seconds ("05"). At 100 hours or more the hour
     * part has three digits, so the result is longer than 8 characters.
     */
    public static String formatDuration(long timeInSeconds) {
        long hours, minutes, seconds;
        String hoursFormat, minutesFormat, secondsFormat;
        hours = timeInSeconds / 3600;
        hoursFormat = hours + "";
        if (hours < 10) {
            hoursFormat = "0" + hours;
        }
        timeInSeconds = timeInSeconds - hours * 3600;
        minutes = timeInSeconds / 60;
        minutesFormat = minutes + "";
        if (minutes < 10) {
            minutesFormat = "0" + minutes;
        }
        timeInSeconds = timeInSeconds - minutes * 60;
        seconds = timeInSeconds;
        secondsFormat = timeInSeconds + "";
        if (seconds < 10) {
            secondsFormat = "0" + seconds;
        }
        return hoursFormat + ":" + minutesFormat + ":" + secondsFormat;
    }

    private void startCountdown(final TextView view, final MyGroupBookingData data) {
        // The task reads fixed positions in the string, so anything other than exactly 8
        // characters registers no countdown and leaves the time view blank.
        if (TextUtils.isEmpty(data.LimitTimeFormat) || data.LimitTimeFormat.length() != 8) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {

                // The current value is shown before it is decremented, so the text shown on a tick
                // is the value that the previous tick computed.
                view.setText(data.LimitTimeText + data.LimitTimeFormat);
                // Reads seconds from index 6, minutes from 3 to 5 and hours from 0 to 2 of
                // "HH:MM:SS".
                int seconds = Integer.parseInt(data.LimitTimeFormat.substring(6));
                int minutes = Integer.parseInt(data.LimitTimeFormat.substring(3, 5));
                int hours = Integer.parseInt(data.LimitTimeFormat.substring(0, 2));
                // Borrows from the next unit when the lower one is zero. For example, "00:01:00"
                // becomes "00:00:59" and "01:00:00" becomes "00:59:59".
                if (seconds > 0) {
                    seconds--;
                    String secondFormat;
                    if (seconds < 10) {
                        secondFormat = "0" + seconds;
                    } else {
                        secondFormat = seconds + "";
                    }
                    data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 6) + secondFormat;
                } else if (minutes > 0) {
                    minutes--;
                    String minuteFormat;
                    if (minutes < 10) {
                        minuteFormat = "0" + minutes;
                    } else {
                        minuteFormat = minutes + "";
                    }
                    data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 3) + minuteFormat + ":" + "59";
                } else if (hours > 0) {
                    hours--;
                    String hourFormat;
                    if (hours < 10) {
                        hourFormat = "0" + hours;
                    } else {
                        hourFormat = hours + "";
                    }
                    data.LimitTimeFormat = hourFormat + ":" + "59" + ":" + "59";
                } else {
                    // At 00:00:00 the whole list is reloaded so the row can show its new server
                    // state.
                    MyGroupBookingActivity.this.refreshList();
                }
            }
        };
        // The tag lets the next bindItemView of this view find and remove this exact task.
        view.setTag(task);
        countdownTimer.addTask(task);
    }
    private static class GroupBookingViewHolder extends ViewByIdHolder {

        @ViewId(value = R.id.iv_cover)
        ImageView coverImage;
        @ViewId(value = R.id.tv_title)
        TextView titleText;
        @ViewId(value = R.id.tv_status_text)
        TextView statusText;
        @ViewId(value = R.id.tv_OrderStatus)
        TextView orderStatusText;
        @ViewId(value = R.id.GroupDetail)
        TextView groupDetailText;
        @ViewId(value = R.id.Action)
        TextView actionText;
        @ViewId(value = R.id.tv_TheRestOfTime)
        TextView restTimeText;

        public GroupBookingViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared ticker so no task keeps updating views after the activity is gone.
        countdownTimer.cancel();
    }
}
