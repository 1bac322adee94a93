/*
 * Shows a dialog-styled activity for a red pack, started either with a ready RedPackData parcel or
 * with a text string that is sent to the server to get one. startFromTkl decides which start path
 * to use, or none. onCreate then either shows the data at once or shows a loading animation while
 * fetchRedPack runs, and the response callback fills redPack and calls showRedPack. showRedPack
 * picks one of three layouts from redPack.Type and hands off to the matching bind method, whose
 * buttons open a URL or a search and then finish.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.data.RedPackData;
import com.belrarel.app.data.TklData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.search.SearchResultActivity;
import com.belrarel.app.service.ClipboardTklChecker;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpResultHandler;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.PreferenceStore;

public class RedPackDialogActivity extends GyqActivity {
    @DataField
    private RedPackData redPack;
    @DataField
    private String tklText;

    /**
     * Puts the data under the "data" key, which onCreate reads back; a non-null value there makes
     * onCreate skip the network request.
     */
    public static void startRedPack(Context context, RedPackData redPackData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", redPackData);
        ActivityLauncher.start(context, RedPackDialogActivity.class, bundle);
    }

    /**
     * 处理淘口令数据
     *
     * @return true, 启动红包界面; false, 未启动红包界面
     */
    public static boolean startFromTkl(final Context context, TklData tklData) {
        // There are two start paths. When isTKL is set, the text is passed under "text" so
        // onCreate fetches the red pack from the server, and the caller gets false only if no user
        // is logged in. Otherwise the text is wrapped locally in a RedPackData of Type "3", which
        // showRedPack sends to the search layout with the text as title. That path returns false
        // unless startedCount is non-zero, a user is logged in and MainActivity.homeTabActive is
        // true.
        if (tklData.isTKL) {
            // The clipboard content is recorded before the login check, so it is set even when
            // false is returned.
            ClipboardTklChecker.setClipboardContent(tklData.TKLId);
            if (!UserManager.isLoggedIn()) {
                return false;
            }

            Bundle bundle = new Bundle();
            bundle.putString("text", tklData.TKLId);
            ActivityLauncher.start(context, RedPackDialogActivity.class, bundle);
        } else if (startedCount == 0 || !UserManager.isLoggedIn() || !MainActivity.homeTabActive) {
            return false;
        } else {
            ClipboardTklChecker.setClipboardContent(tklData.TKLId);
            RedPackData redPackData = new RedPackData();
            redPackData.Type = "3";
            redPackData.Title = tklData.TKLId;
            RedPackDialogActivity.startRedPack(context, redPackData);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are read only on first creation; on recreation the intent is not
        // consulted for these two fields.
        if (savedInstanceState == null) {
            redPack = getIntent().getParcelableExtra("data");
            tklText = getIntent().getStringExtra("text");
        }

        // 清除暂存的口令
        PreferenceStore.getInstance().putString("TklData", "");

        // Parcel data wins over text, and with neither the activity finishes at once. For example,
        // a start with only "text" set reaches the last branch and waits on the server.
        if (redPack != null) {
            showRedPack();
        } else if (TextUtils.isEmpty(tklText)) {
            finish();
        } else {
            // onSuccess is left empty because the result is taken in onMessage, which shows the
            // red pack when data came back and otherwise finishes. A failure is first passed to
            // the base handler, then the activity finishes.
            fetchRedPack(tklText, new ResponseErrorHandler<RedPackData>() {
                @Override
                public void onSuccess(RedPackData data) {
                }

                @Override
                public void onMessage(RedPackData data, String message) {
                    if (data != null) {
                        redPack = data;
                        showRedPack();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(RedPackData data, int status, int errorCode, String errorMessage, Throwable throwable) {
                    super.onFailure(data, status, errorCode, errorMessage, throwable);
                    finish();
                }
            });
            // The loading layout is set after the request is started; when the response arrives,
            // showRedPack replaces it with the result layout.
            setContentView(R.layout.dialog_red_loading_anim);
            startLoadingAnim();
        }
    }

    /**
     * Type "1" selects the coupon layout and "2" the describe layout. Any other value, including a
     * null Type and the "3" built by startFromTkl, falls through to the search layout. Each bind
     * method looks up views in the layout set just before it, so setContentView must come first.
     */
    private void showRedPack() {
        if (redPack == null) {
            finish();
        } else if (TextUtils.equals("1", redPack.Type)) {
            setContentView(R.layout.dialog_red_pack0);
            bindCouponView();
        } else if (TextUtils.equals("2", redPack.Type)) {
            setContentView(R.layout.dialog_red_pack2);
            bindDescribeView();
        } else {
            setContentView(R.layout.dialog_search_goods);
            bindSearchView();
        }
    }

    private void bindCouponView() {
        ImageView imageView = findViewById(R.id.dialog_red_pack_image);
        TextView titleText = findViewById(R.id.dialog_red_pack_title);
        TextView quanHouText = findViewById(R.id.quan_hou);
        TextView quanHouPriceText = findViewById(R.id.dialog_red_pack_quan_hou);
        TextView couponText = findViewById(R.id.dialog_red_pack_quan);
        TextView taobaoText = findViewById(R.id.dialog_red_pack_zhuan);
        TextView taobaoOrderText = findViewById(R.id.dialog_red_pack_xia_dan_zhuan);
        TextView taobaoLvUpText = findViewById(R.id.dialog_red_pack_sheng_ji_zhuan);
        TextView fenxiangText = findViewById(R.id.share);
        TextView goumaiText = findViewById(R.id.gou_mai);
        View closeView = findViewById(R.id.dialog_red_pack_resultClose);
        GlideImageLoader.with(this).load(redPack.GoodsImage).apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(imageView);
        titleText.setText(redPack.Title);
        quanHouPriceText.setText(redPack.LastPrice);
        // The coupon label reads "券后" only when Coupon is neither empty nor "0"; for example,
        // Coupon "5" gives "券后" and Coupon "0" gives "抢购".
        AppUtils.setTextOrHide(couponText, redPack.Coupon, redPack.Coupon + "元劵");
        quanHouText.setText(TextUtils.isEmpty(redPack.Coupon) || TextUtils.equals("0", redPack.Coupon) ? "抢购" : "券后");
        // When LevelUpMoney is empty, RebateMoney shows in taobaoText. When it is set, taobaoText
        // is hidden and the two setTextOrHide calls below, both keyed on LevelUpMoney, carry
        // RebateMoney and LevelUpMoney instead.
        if (TextUtils.isEmpty(redPack.LevelUpMoney)) {
            taobaoText.setVisibility(View.VISIBLE);
            taobaoText.setText(redPack.RebateMoney);
        } else {
            taobaoText.setVisibility(View.GONE);
        }
        AppUtils.setTextOrHide(taobaoOrderText, redPack.LevelUpMoney, redPack.RebateMoney);
        AppUtils.setTextOrHide(taobaoLvUpText, redPack.LevelUpMoney, redPack.LevelUpMoney);

        AppUtils.scaleFirstMatch(fenxiangText, "分享赚￥" + redPack.ShareMoney, "分享赚￥", 0.7f);
        AppUtils.scaleFirstMatch(goumaiText, "购买省￥" + redPack.SaveMoney, "购买省￥", 0.7f);

        goumaiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPack == null) return;
                if (isTaskRoot()) {
                    String taobaoUrl = Uri.parse(redPack.BtnUrl).getQueryParameter("linkurl");
                    if (TextUtils.equals(taobaoUrl, "taobao://")) {
                        GyqApplication.delayNextLaunch(1500);
                    }
                    MainActivity.start(v.getContext());
                }
                UrlRouter.open(RedPackDialogActivity.this, redPack.BtnUrl);
                finish();
            }
        });
        fenxiangText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(RedPackDialogActivity.this, redPack.ShareUrl);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindDescribeView() {
        ImageView imageView = findViewById(R.id.dialog_red_pack_image);
        TextView titleText = findViewById(R.id.dialog_red_pack_title);
        TextView describeText = findViewById(R.id.dialog_red_pack_describe);
        Button button = findViewById(R.id.dialog_red_pack_commit);
        View closeView = findViewById(R.id.dialog_red_pack_resultClose);

        GlideImageLoader.with(this).load(redPack.GoodsImage).apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(imageView);
        titleText.setText(redPack.Title);
        describeText.setText(redPack.ChildTitle);
        button.setText(redPack.BtnName);
        //close
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPack == null) return;
                // Same task-root handling as the coupon buy button, without the linkurl check.
                if (isTaskRoot()) {
                    MainActivity.start(v.getContext());
                }
                UrlRouter.open(RedPackDialogActivity.this, redPack.BtnUrl);
                finish();
            }
        });
    }

    private void bindSearchView() {
        View taobaoView = findViewById(R.id.search_taobao);
        View jingdongView = findViewById(R.id.search_jingdong);
        View pinduoduoView = findViewById(R.id.search_pinduoduo);
        View closeView = findViewById(R.id.dialog_close);
        TextView contentText = findViewById(R.id.dialog_content);

        contentText.setText(redPack.Title);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tag is the int passed as the last argument of SearchResultActivity.start. The
        // shared listener reads it back with an Integer cast, so the tags must stay boxed ints;
        // tapping the jingdong view, for instance, passes 3.
        taobaoView.setTag(1);
        jingdongView.setTag(3);
        pinduoduoView.setTag(2);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redPack == null) return;
                // As in the other layouts, MainActivity is started first when nothing lies beneath
                // this activity, and the search runs on redPack.Title.
                if (isTaskRoot()) {
                    MainActivity.start(v.getContext());
                }
                SearchResultActivity.start(RedPackDialogActivity.this,
                        redPack.Title, "", (Integer) v.getTag());
                finish();
            }
        };
        taobaoView.setOnClickListener(onClickListener);
        jingdongView.setOnClickListener(onClickListener);
        pinduoduoView.setOnClickListener(onClickListener);
    }

    /**
     * The progressAnim image in the loading layout must hold an AnimationDrawable, or the cast
     * throws. The close button lets the user finish while the request is still pending.
     */
    private void startLoadingAnim() {
        ImageView loadImageView = findViewById(R.id.progressAnim);
        View closeView = findViewById(R.id.close);
        ((AnimationDrawable) loadImageView.getDrawable()).start();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static, and it uses a TaskClient built with null rather than one from this activity. It
     * sends the text as the "Content" parameter of the "Index"/"t" request and reports through the
     * given handler.
     */
    private static void fetchRedPack(String tkl, HttpResultHandler<RedPackData> responseErrorHandler) {
        GyqRequest request = new GyqRequest("Index", "t");
        request.getParams().put("Content", tkl);
        new TaskClient(null).executeRequestWithCallback(request, responseErrorHandler);
    }
}
