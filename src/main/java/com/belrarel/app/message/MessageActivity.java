/*
 * Screen listing notices from the Notice/noticeCenter request in a RefreshMoreLayout driven by
 * MessageAdapter, which greys out items whose Read flag is non-zero. Tapping an item opens its Url
 * and sends a Notice/read request for its Id; tapping the empty view asks for confirmation and
 * then sends Notice/readAll, refreshing the list when the reply arrives. The list is reloaded on
 * every onResume, so read states changed while another screen was open show up on return.
 */
package com.belrarel.app.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.VoidResponseCallback;
import com.belrarel.app.analytics.EventReporter;
import com.jalrera.library.RootApplication;
import com.jalrera.library.ViewId;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

public class MessageActivity extends MustLoginActivity {

    @ViewId(id = R.id.refreshMoreLayout)
    RefreshMoreLayout refreshLayout;
    @ViewId(id = R.id.empty)
    View  emptyView;
    @ViewId(id = R.id.foreground_home)
    View  foregroundView;

    private MessageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // The adapter gets this request and the activity's TaskClient to load the list, and is
        // attached here before onResume triggers the first refresh.
        GyqRequest request = new GyqRequest("Notice", "noticeCenter");
        adapter = new MessageAdapter(getTaskClient(), request);
        refreshLayout.setAdapter(adapter);

        // Only the positive button marks everything read; both buttons report the choice under the
        // same event name.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                builder.setTitle("提示");
                builder.setMessage(getString(R.string.has_all_red_hint));
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markAllRead();
                        EventReporter.reportClick("MassageCenterRead", "是");
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventReporter.reportClick("MassageCenterRead", "否");
                    }
                });
                builder.show();
            }
        });
        foregroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends Notice/readAll and refreshes only inside onMessage, so the grey state is redrawn from
     * a reload after the reply rather than changed locally; super runs first to keep the base
     * callback's handling of the message.
     */
    private void markAllRead() {
        GyqRequest request = new GyqRequest("Notice", "readAll");
        getTaskClient().enqueueUrl(request.getUrl(), request.getParams(), new VoidResponseCallback(){
            @Override
            public void onMessage(JsonVoid jv, String msg) {
                super.onMessage(jv, msg);
                refreshLayout.refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading on each resume covers the first load after onCreate and also picks up read
        // flags changed by item taps while another screen was in front.
        super.onResume();
        refreshLayout.refresh();
    }

    private static class MessageItemHolder extends ViewByIdHolder {

        @ViewId(id = R.id.item_message_time)
        TextView timeView;
        @ViewId(id = R.id.item_message_title)
        TextView titleView;
        @ViewId(id = R.id.item_message_content)
        TextView contentView;

        public MessageItemHolder(View view) {
            super(view);
        }
    }

    /**
     * The server data is already a list of MessageData, so parseList hands it back unchanged.
     */
    private class MessageAdapter extends GyqAdapter<List<MessageData>, MessageData> {

        MessageAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        protected int getEmptyImageRes() {
            return R.drawable.img_no_message;
        }

        @Override
        protected List<MessageData> parseList(List<MessageData> data) {
            return data;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MessageItemHolder(getLayoutInflater().inflate(R.layout.item_message_activity, parent, false));
        }

        @Override
        public void bindItemView(ViewByIdHolder holder, int position, boolean isNewData, List<Object> payloads) {
            MessageItemHolder messageItemHolder = (MessageItemHolder) holder;
            final MessageData data = getItem(position);

            messageItemHolder.titleView.setText(data.Title);
            messageItemHolder.contentView.setText(data.Content);
            messageItemHolder.timeView.setText(data.CreateTime);

            // Unread messages are shown in black, read ones greyed out
            if (data.Read == 0) {
                messageItemHolder.titleView.setTextColor(Color.BLACK);
                messageItemHolder.contentView.setTextColor(Color.BLACK);
            }else {
                messageItemHolder.titleView.setTextColor(getResources().getColor(R.color.c_999));
                messageItemHolder.contentView.setTextColor(getResources().getColor(R.color.c_999));
            }

            messageItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Url opens before the read request is sent, and the row colour is not
                    // changed here; it changes on the next refresh, for example in onResume after
                    // returning from the opened page.
                    UrlRouter.open(MessageActivity.this, data.Url);

                    GyqRequest request = new GyqRequest("Notice", "read");
                    request.getParams().put("Id", data.Id);
                    // Runs on a new TaskClient built from the application instance instead of the
                    // activity's client, and the result is not used.
                    new TaskClient(RootApplication.getInstance()).executeRequest(request);

                }
            });
        }
    }
}
