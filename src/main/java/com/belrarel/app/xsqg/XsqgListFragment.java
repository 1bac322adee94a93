/*
 * Shows the goods of one quick-cut time point as a paged, refreshable list and lets the user buy,
 * or set and cancel a calendar reminder per item. onViewCreated builds a request keyed by
 * TimePointKey and hands it to XsqgAdapter, whose onLoad fetches pages and whose bindItemView
 * draws each row and wires its button by the item's Status (1 open Url, 2 sold-out notice, 3
 * remind, 4 cancel reminder). Reminders go through updateRemindStatus to the server and then into
 * the device calendar. The static pendingGoodsId and the loaded flag are shared state read during
 * binding and loading.
 */
package com.belrarel.app.xsqg;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.dialog.HintCalendarPermissionDialogFragment;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CalendarUtil;
import com.belrarel.app.util.CornerTransform;
import com.belrarel.app.xsqg.data.CalendarData;
import com.belrarel.app.xsqg.data.XsqgListData;
import com.belrarel.app.xsqg.data.XsqgQuickCutData;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

public class XsqgListFragment extends GyqFragment {
    /**
     * Read from the arguments in onCreate; its TimePointKey selects the list and its TimePoint
     * labels click events.
     */
    @DataField
    private XsqgQuickCutData quickCutData;

    @ViewId(value = R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;

    /**
     * Overlays that AppUtils.fadeOutGone shows and fades over 2000 ms, after a reminder succeeds
     * or a sold-out item is tapped.
     */
    @ViewId(value = R.id.succeed)
    View succeedView;
    @ViewId(value = R.id.over)
    View overView;
    @ViewId(value = R.id.go_top)
    View goTopView;

    /**
     * Stays null until onViewCreated, which is why onVisibleChanged checks it.
     */
    XsqgAdapter adapter;

    /**
     * False until the first onLoad has run; after that a page-0 load counts as a refresh and also
     * reloads the host activity.
     */
    public boolean loaded = false;
    /**
     * Static, so every instance shares it; when non-empty, the row whose GoodsId matches is
     * switched to Status 4 on its next bind and the id is cleared.
     */
    public static String pendingGoodsId = "";

    /**
     * Passes the data through the arguments Bundle so onCreate can read it back, also when the
     * system re-creates the fragment.
     */
    public static XsqgListFragment newInstance(XsqgQuickCutData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATE_DATA, data);
        XsqgListFragment fragment = new XsqgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_CATE_DATA = "ARG_CATE_DATA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        quickCutData = getArguments().getParcelable(ARG_CATE_DATA);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xsqg_list_fragment, container, false);
    }

    public XsqgQuickCutData getQuickCutData() {
        return quickCutData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key is put here and again in onLoad before every page request.
        GyqRequest request = new GyqRequest("Goods", "quickCutList");
        request.getParams().put("TimePointKey", quickCutData.TimePointKey);
        adapter = new XsqgAdapter(getTaskClient(), request);
        adapter.setUserVisibleHint(true);
        refreshLayout.setAdapter(adapter);

        goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canScrollVertically(-1) is false only at the top, so the scroll runs only when
                // the list is scrolled down.
                boolean isTop = !refreshLayout.canScrollVertically(-1);
                if (!isTop) {
                    refreshLayout.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        });
        // Cleared before the first refresh so an id left from an earlier screen cannot mark a row
        // of this list.
        pendingGoodsId = "";
        refreshLayout.refresh();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Rebinding all rows gives bindItemView the chance to find and apply the pending id once
        // the page becomes visible.
        if (isVisibleToUser && !TextUtils.isEmpty(pendingGoodsId)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Results of remindCalendar: onSuccess after the calendar event is added, onNoPermission when
     * calendar write access is missing.
     */
    public interface RemindCallback {
        void onSuccess();

        void onNoPermission();
    }

    /**
     * Not logged in opens the login screen and calls neither callback method. With calendar
     * permission it sends Status "1" to the server and, on success, adds a calendar event from the
     * returned title, comment and time. Without it the permission hint is shown and onNoPermission
     * is called. Exceptions are only logged.
     */
    public static void remindCalendar(final RootActivity activity, String goodsId, final RemindCallback callback) {
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(activity);
            return;
        }
        try {
            int permissionStatus = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
            Logger.log("checkSelfPermission =" + permissionStatus);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                updateRemindStatus(activity, goodsId, "1", new ResponseErrorHandler<CalendarData>() {
                    @Override
                    public void onSuccess(CalendarData data, String msg) {
                        try {
                            Logger.log("提醒我");
                            // Time is in seconds and is turned into milliseconds, e.g. "60" gives
                            // 60000; a non-numeric Time throws, is logged, and callback.onSuccess
                            // is then skipped.
                            CalendarUtil.addCalendarEvent(activity, data.Title, data.Comment, 1000L * Long.parseLong(data.Time), 5);
                            callback.onSuccess();
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }

                    @Override
                    public void onData(CalendarData data) {

                    }
                });
            } else {
                //无权限
                HintCalendarPermissionDialogFragment.show(activity, null);
                callback.onNoPermission();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * With calendar permission it opens a centred dialog whose text is filled with SubscriptionNum
     * and Bounds. The go button sends Status "2" and, on success, removes the calendar event by
     * GoodsTitle and resets the row. The close button only dismisses. Without permission the hint
     * dialog is shown with this fragment as host.
     */
    private void showCancelRemindDialog(final XsqgListData data) {
        try {
            int permissionStatus = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);
            Logger.log("checkSelfPermission =" + permissionStatus);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
                View v = getLayoutInflater().inflate(R.layout.dialog_cancel_calendar_hint, null);
                TextView hint = v.findViewById(R.id.hint);
                hint.setText(String.format(getString(R.string.dialog_cancel_calendar_hint1),
                        data.SubscriptionNum, "" + data.Bounds));
                v.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the request, so the dialog is gone whether or not the
                        // request succeeds.
                        dialog.dismiss();
                        EventReporter.reportClick("XsqgCloseRemind", "点击坚持离开");
                        updateRemindStatus((RootActivity) getActivity(), data.GoodsId, "2", new ResponseErrorHandler<CalendarData>() {
                            @Override
                            public void onSuccess(CalendarData calendarData, String msg) {
                                try {
                                    Logger.log("取消提醒");
                                    CalendarUtil.removeCalendarEvent(getActivity(), calendarData.GoodsTitle);
                                    // Status 3 puts the row back to the remind-me state, and
                                    // notifyDataSetChanged redraws it.
                                    data.Status = 3;
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Logger.log(e);
                                }
                            }

                            @Override
                            public void onData(CalendarData calendarData) {

                            }
                        });
                    }
                });
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.reportClick("XsqgCloseRemind", "点击继续关注");
                        dialog.dismiss();
                    }
                });
                //设置内容区域为自定义View
                dialog.setContentView(v);

                // The window's attributes are changed and set back so the dialog sits in the
                // screen centre.
                Window w = dialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.gravity = Gravity.CENTER;
                w.setAttributes(lp);
                dialog.setCancelable(true);
                dialog.show();
            } else {
                HintCalendarPermissionDialogFragment.show(null, this);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Both calls go to the same endpoint; callers pass "1" to set and "2" to cancel a reminder.
     * The response is delivered through the activity's task client, so it only needs the activity,
     * which lets the static remindCalendar use it.
     */
    private static void updateRemindStatus(final RootActivity activity, final String goodsId, String status, ResponseErrorHandler<CalendarData> callback) {
        GyqRequest request = new GyqRequest("Setting", "getAlarmFormat");
        request.getParams().put("GoodsId", goodsId);
        request.getParams().put("Status", status);
        activity.getTaskClient().executeRequestWithCallback(request, callback);
    }

    /**
     * Pages XsqgListData items from the quickCutList request into rows with rank badges, price
     * styling and a status-driven action button.
     */
    private class XsqgAdapter extends GyqAdapter<List<XsqgListData>, XsqgListData> {
        private XsqgAdapter(TaskClient taskClient, HttpRequest request) {
            super(taskClient, request);
        }

        @Override
        protected View createNoMoreView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item_xsqg, parent, false);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // A vertical divider using the line_horizontal_eee drawable is added when the adapter
            // attaches to its RecyclerView.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        @Override
        protected boolean areItemsTheSame(List<XsqgListData> oldItems, List<XsqgListData> newItems, int oldItemPosition, int newItemPosition) {
            return super.areItemsTheSame(oldItems, newItems, oldItemPosition, newItemPosition);
        }

        @Override
        protected void onLoad(final int page, int count) {
            // A page-0 load after the first load is a refresh, so the host activity reloads too;
            // the cast requires the host to be XsqgActivity.
            if (page == 0 && loaded) {
                ((XsqgActivity) getActivity()).loadData(true);
            }
            // Put before super.onLoad so each page request carries the current TimePointKey.
            adapter.getParams().put("TimePointKey", quickCutData.TimePointKey);
            super.onLoad(page, count);
            // Set after the first load so that load does not trigger the activity reload.
            loaded = true;
        }

        @Override
        protected List<XsqgListData> parseList(List<XsqgListData> data) {
            return data;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_xsqg, parent, false));
        }

        @Override
        public void bindItemView(ViewByIdHolder holder, int position, boolean isNewData, List<Object> payloads) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            final XsqgListData data = getItem(position);

            // Applies the pending id once: the matching row becomes Status 4 and the id is
            // cleared, so later binds leave it alone.
            if (!TextUtils.isEmpty(pendingGoodsId) && TextUtils.equals(data.GoodsId, pendingGoodsId)) {
                pendingGoodsId = "";
                data.Status = 4;
            }

            // Only the first three positions get a rank badge; later rows hide it, which matters
            // because holders are reused.
            vh.tagView.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    vh.tagView.setImageResource(R.drawable.list_ic_01);
                    break;
                case 1:
                    vh.tagView.setImageResource(R.drawable.list_ic_02);
                    break;
                case 2:
                    vh.tagView.setImageResource(R.drawable.list_ic_03);
                    break;
                default:
                    vh.tagView.setVisibility(View.GONE);
                    break;
            }
            // The image is drawn with CornerTransform(5, 15) and a square placeholder while it
            // loads.
            GlideImageLoader.with(XsqgListFragment.this)
                    .load(data.Pic)
                    .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 15)).placeholder(R.drawable.placeholder_square))
                    .into(vh.icon);
            vh.titleView.setText(data.Title);
            vh.descView.setText(data.DTitle);
            vh.limitView.setText(data.LimitNum);
            vh.originalPriceView.setText("原价" + data.OriginPrice + "元");
            // With a decimal point only the integer part is enlarged 1.2 times, e.g. "9.9" scales
            // "9"; without one the price is set as plain text.
            if (data.Price.indexOf(".") == -1) {
                vh.priceView.setText(data.Price);
            } else {
                AppUtils.scaleFirstMatch(vh.priceView, data.Price, data.Price.substring(0, data.Price.indexOf(".")), 1.2f);
            }
            // Statuses 1 and 2 show the progress block and hide the follower count; any other
            // status does the reverse. INVISIBLE keeps the block's space in the layout.
            vh.progressLayout.setVisibility(data.Status == 1 || data.Status == 2 ? View.VISIBLE : View.INVISIBLE);
            vh.subscriptionView.setVisibility(data.Status == 1 || data.Status == 2 ? View.GONE : View.VISIBLE);
            vh.subscriptionView.setText(data.SubscriptionNum + "人已关注");
            // The reused holder is first reset to the default look, so only status 2 needs to
            // override it.
            vh.glowView.setVisibility(View.GONE);
            vh.goButton.setBackgroundResource(R.drawable.gradual_ff7151_ff5348_15dp);
            vh.progressBar.setVisibility(View.VISIBLE);
            vh.progressLayout.setBackgroundResource(R.drawable.rect_6dp_ffd6d1);
            vh.originalPriceView.setBackgroundResource(R.drawable.rect_2dp_ffd6d1);
            vh.originalPriceView.setTextColor(getResources().getColor(R.color.red));
            vh.priceView.setTextColor(getResources().getColor(R.color.red));
            vh.rmbView.setTextColor(getResources().getColor(R.color.red));
            // Only the button label and colours change here; statuses outside 1 to 4 keep the
            // default look set above.
            switch (data.Status) {
                case 2:
                    vh.goButton.setText("抢光了");
                    vh.goButton.setBackgroundResource(R.drawable.gradual_d5d5d5_b5b5b5_15dp);
                    vh.glowView.setVisibility(View.VISIBLE);
                    vh.progressBar.setVisibility(View.GONE);
                    vh.progressLayout.setBackgroundResource(R.drawable.rect_6dp_c1c1c1);
                    vh.originalPriceView.setBackgroundResource(R.drawable.rect_2dp_c1c1c1);
                    vh.originalPriceView.setTextColor(Color.WHITE);
                    vh.priceView.setTextColor(getResources().getColor(R.color.c_999));
                    vh.rmbView.setTextColor(getResources().getColor(R.color.c_999));
                    break;
                case 3:
                    vh.goButton.setText("提醒我");
                    break;
                case 4:
                    vh.goButton.setText("取消提醒");
                    vh.goButton.setBackgroundResource(R.drawable.rect_15dp_ff9524);
                    break;
                case 1:
                    vh.goButton.setText("立即抢");

                    break;
            }
            // The listener reads data.Status at click time, so a status changed after binding,
            // such as by a reminder callback, takes effect before the rebind.
            vh.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (data.Status) {
                        case 1:
                            UrlRouter.open(getActivity(), data.Url);
                            break;
                        case 2:
                            AppUtils.fadeOutGone(overView, 2000L);
                            break;
                        case 3:
                            // The event label is the time point of this list.
                            EventReporter.reportClick("XsqgRemindMy", quickCutData.TimePoint);
                            remindCalendar((RootActivity) getActivity(), data.GoodsId, new RemindCallback() {
                                @Override
                                public void onSuccess() {
                                    // The rebind that notifyDataSetChanged requests runs in a
                                    // later layout pass, so it already sees Status 4 set on the
                                    // next line.
                                    AppUtils.fadeOutGone(succeedView, 2000L);
                                    adapter.notifyDataSetChanged();
                                    data.Status = 4;
                                }

                                @Override
                                public void onNoPermission() {
                                }
                            });
                            break;
                        case 4:
                            showCancelRemindDialog(data);
                            break;
                    }
                }
            });
            // Sold out wins, then SaleRatio picks the text: 79 shows the server's Receive text, 80
            // or more shows the nearly-gone text.
            if (data.Status == 2) {
                vh.hintView.setText("已抢光");
            } else if (data.SaleRatio < 80) {
                vh.hintView.setText(data.Receive);
            } else {
                vh.hintView.setText("即将抢完");
            }

            // SaleRatio is used both as the progress value and for the hint threshold above.
            vh.progressBar.setProgress(data.SaleRatio);

            // A tap on the row reports the click and opens Url for every status but 2, which shows
            // the sold-out overlay instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportClick("XsqgGoodsItem", quickCutData.TimePoint);
                    if (data.Status == 2) {
                        AppUtils.fadeOutGone(overView, 2000L);
                    } else {
                        UrlRouter.open(getActivity(), data.Url);
                    }
                }
            });
        }
    }

    private static class ItemViewHolder extends ViewByIdHolder {
        @ViewId(value = R.id.item_bao_kuan_icon)
        ImageView icon;
        @ViewId(value = R.id.item_bao_kuan_tag)
        ImageView tagView;
        @ViewId(value = R.id.item_bao_kuan_qiang_guang)
        ImageView glowView;
        @ViewId(value = R.id.item_bao_kuan_title)
        TextView titleView;
        @ViewId(value = R.id.item_bao_kuan_des)
        TextView descView;
        @ViewId(value = R.id.item_bao_kuan_progressBar)
        ProgressBar progressBar;
        @ViewId(value = R.id.item_bao_kuan_progress_layout)
        View progressLayout;
        @ViewId(value = R.id.item_bao_kuan_SubscriptionNum)
        TextView subscriptionView;
        @ViewId(value = R.id.item_bao_kuan_hint)
        TextView hintView;
        @ViewId(value = R.id.item_bao_kuan_xian_liang)
        TextView limitView;
        @ViewId(value = R.id.item_bao_kuan_originalPric)
        TextView originalPriceView;
        @ViewId(value = R.id.item_bao_kuan_price)
        TextView priceView;
        @ViewId(value = R.id.item_bao_kuan_rmb)
        TextView rmbView;
        @ViewId(value = R.id.item_bao_kuan_go)
        TextView goButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
