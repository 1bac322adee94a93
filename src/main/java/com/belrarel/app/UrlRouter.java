/*
 * Turns in-app link strings into actions. A static UriMatcher, filled once from UriDefine in the
 * static initializer, maps a link's authority to an action code, and openUrl switches on that
 * code. The openVC and openDialog actions read more query parameters and pass on to openPage,
 * which resolves a screen through OpenCVType.find, and to showDialog, which picks a dialog by its
 * "dialog" parameter. The request action sends an HTTP call, and the link in its response is fed
 * back through open. A link that matches no action opens in a web view only when the caller asks
 * for that and java.net.URL accepts the link.
 */
package com.belrarel.app;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.belrarel.app.data.CommodityDialogData;
import com.belrarel.app.data.GetMoneyDialogData;
import com.belrarel.app.data.GroupBookingSecceedData;
import com.belrarel.app.data.GroupBookingTaoLiJinDialogData;
import com.belrarel.app.data.ImageDialogData;
import com.belrarel.app.data.NewcomerTaskDialogData;
import com.belrarel.app.data.RedPackData;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.data.ToastDialogData;
import com.belrarel.app.data.UrlRouterRequestData;
import com.belrarel.app.dialog.AgoraEstimateDialogFragment;
import com.belrarel.app.dialog.BindTaobaoDialogFragment;
import com.belrarel.app.dialog.CommodityDialogFragment;
import com.belrarel.app.dialog.CopyCodeDialogFragment;
import com.belrarel.app.dialog.EditInviteCodeFragment;
import com.belrarel.app.dialog.FindOrderDialogFragment;
import com.belrarel.app.dialog.GetMoneyDialogFragment;
import com.belrarel.app.dialog.GroupBookingSecceedFragment;
import com.belrarel.app.dialog.GroupBookingTaoLiJinDialogFragment;
import com.belrarel.app.dialog.H5NewcomerDialogFragment;
import com.belrarel.app.dialog.HintBackgroundShowViewDialogFragment;
import com.belrarel.app.dialog.ImageDialogFragment;
import com.belrarel.app.dialog.MyDaoShiDialogFragment;
import com.belrarel.app.dialog.NewcomerTaskDialogFragment;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.dialog.TaoLiJinDialogFragment;
import com.belrarel.app.dialog.ToastDialogActivity;
import com.belrarel.app.dialog.VipActivateDialogFragment;
import com.belrarel.app.goods99.Goods99Activity;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.home.dete.H5UserDialogData;
import com.belrarel.app.message.MessageActivity;
import com.belrarel.app.myGroupBooking.GroupBookingActivity;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.profit.MyProfitActivity;
import com.belrarel.app.profit.MyProfitDetailActivity;
import com.belrarel.app.search.SearchEntranceActivity;
import com.belrarel.app.search.SearchResultActivity;
import com.belrarel.app.setting.AboutActivity;
import com.belrarel.app.setting.FeedbackActivity;
import com.belrarel.app.setting.MessageSettingActivity;
import com.belrarel.app.setting.SettingActivity;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.share.SharePosterActivity;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.belrarel.app.taobao.TaobaoSdkHelper;
import com.belrarel.app.team.MyTeamActivity;
import com.belrarel.app.tiXian.TiXianActivity;
import com.belrarel.app.update.UpdateActivity;
import com.belrarel.app.user.BindPhoneActivity;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.QqUtil;
import com.belrarel.app.util.LoginHelper;
import com.belrarel.app.vip.VipActivity;
import com.belrarel.app.web.BaseWebviewActivity;
import com.belrarel.app.web.TYWebViewActivity;
import com.belrarel.app.xsqg.XsqgActivity;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.task.http.HttpParams;
import com.jalrera.library.task.TaskClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only shared state is matcher, so any Context can call the
 * router; many branches act only when that Context is a RootActivity.
 */
public class UrlRouter {
    private static final UriMatcher matcher;

    /**
     * Entry point that falls back to a web view when the link matches no action.
     */
    public static boolean open(Context context, String link) {
        return openUrl(context, link, true);
    }

    /**
     * Returns false for an empty link, for an openapp launch that throws, and for an unmatched
     * link that is not opened as a web page. Every other matched action returns true even when it
     * does nothing, for example contactCustomerService without a qq parameter.
     */
    public static boolean openUrl(Context context, String link, boolean openWebIfFail) {
        UriDefine define;
        boolean handled = true;

        if (TextUtils.isEmpty(link)) {
            return false;
        }

        Uri uri = Uri.parse(link);
        int code = matcher.match(uri);
        // match returns UriMatcher.NO_MATCH (-1) when nothing matches, and the codes are ordinals,
        // so this range check turns -1 or any stray code into NONE instead of throwing an index
        // error.
        define = code >= 0 && code < UriDefine.values().length ? UriDefine.values()[code] : UriDefine.NONE;
        switch (define) {
            //区分url和app跳转链接
            case openapp:
                // Query values are null when absent; each one is read before the branch on
                // openType, whichever branch then uses it.
                String copytext=uri.getQueryParameter("copytext");
                String linkurl=uri.getQueryParameter("linkurl");
                String pid =uri.getQueryParameter("pid");
                String itemId =uri.getQueryParameter("itemId");
                String openType=uri.getQueryParameter("openType");
                String subPid=uri.getQueryParameter("hint");
                // The clipboard copy runs before the launch and whatever its outcome, so the text
                // is still copied when the launch fails.
                AppUtils.copyToClipboard(copytext,context,false);
                try{
                    // openType "1" opens a detail page from pid and itemId only when context is a
                    // RootActivity; with any other Context nothing opens and handled stays true.
                    if (TextUtils.equals(openType,"1")){
                        if (context instanceof RootActivity)
                            TaobaoSdkHelper.openDetailPage((RootActivity) context,pid,itemId);
                    }else if (TextUtils.equals(openType, "2")) {
                        // The "hint" query parameter is the value passed on as subPid.
                        TaobaoSdkHelper.openTaobaoUrl(linkurl,subPid);
                    }else{
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets a non-Activity Context start the intent, and CLEAR_TASK
                        // clears the task the target lands in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setData(Uri.parse(linkurl));
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handled=false;
                }
                break;
            case openVC:
                // The target screen is chosen by the page and subPage query parameters.
                openPage(context, uri);
                break;
            case contactCustomerService:
                String qq=uri.getQueryParameter("qq");
                // An empty or missing qq parameter does nothing but still counts as handled.
                if (!TextUtils.isEmpty(qq))
                    QqUtil.openQqChat(context,qq);
                break;
            case openDialog:
                // The dialog is chosen by the "dialog" query parameter.
                showDialog(context, uri);
                break;
            case bindWx:
                LoginHelper.bindWechat();
                break;
            case request:
                String url;
                HttpParams params = new HttpParams();

                // The request is fire-and-forget: openUrl returns true before any response
                // arrives, and the link in the response is routed later through open.
                url = uri.getQueryParameter("url");
                final String  requestType= uri.getQueryParameter("requestType");//请求方式 2-GET
                // params must be a JSON array of objects. For example, [{"a":"1"},{"b":"2"}] adds
                // a=1 and b=2. Each value is read with getString, so numbers become strings, and a
                // later duplicate key overwrites an earlier one.
                String paramsJson = uri.getQueryParameter("params");
                final GyqParams requestParams=new GyqParams(params);
                try {
                    JSONArray arr = new JSONArray(paramsJson);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Iterator<String> ite=obj.keys();
                        while (ite.hasNext()){
                            String key=ite.next();
                            // Each key/value pair is added through requestParams, the object
                            // handed to enqueueUrl.
                            requestParams.getParams().put(key,obj.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    Logger.log(e);
                }
                // Only requestType "2" makes this getParams call with HttpParams.Type.GET; any
                // other value, or none, leaves the params as built.
                if (TextUtils.equals("2",requestType)) {
                    requestParams.getParams(HttpParams.Type.GET);
                }
                // The client is built on the application instance rather than on the caller's
                // context.
                TaskClient  taskClient = new TaskClient(GyqApplication.getInstance());
                taskClient.enqueueUrl(url, requestParams, new ResponseErrorHandler<UrlRouterRequestData>() {
                    @Override
                    public void onFailure(UrlRouterRequestData data, String message) {
                        // data.Url goes back through open. It can therefore be another app link,
                        // including another request, or a web URL shown in the web view.
                        if (data!=null)
                            open(context,data.Url);
                    }

                    @Override
                    public void onSuccess(UrlRouterRequestData data) {
                        // Success and failure act the same way, and both route the returned Url.
                        onFailure(data,null);
                    }
                });
                break;
            case bindTb:
                BindTaobaoActivity.start(context);
                break;
            // NONE covers both an unmatched link and an out-of-range code.
            case NONE:
            default:
                // With openWebIfFail false, every unmatched link returns false with no side
                // effects.
                if (openWebIfFail) {
                    try {
                        // The URL constructor serves only as a check. It throws for schemes
                        // java.net.URL has no handler for, so an unmatched custom-scheme link
                        // returns false instead of loading, while an http or https link opens.
                        new URL(link);
                        BaseWebviewActivity.start(context, link);
                    } catch (MalformedURLException e) {
                        // 若URL不合法，不应该打开WebView
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
                break;
        }

        return handled;
    }

    /**
     * Strips one leading slash, so "/detail" is registered as "detail". A null path registers the
     * authority alone, so only links with no path segments match that rule.
     */
    private static void addUriRule(String authority, String path, int code) {
        if (path != null) {
            if (path.length() > 0 && path.charAt(0) == '/') {
                path = path.substring(1);
            }
        }
        matcher.addURI(authority, path, code);
    }

    static {
        // NO_MATCH as the root code makes match return -1 for any link with no rule.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The ordinal serves as the match code, which is why openUrl can index UriDefine.values()
        // with it. NONE is skipped because its null authority names no action.
        for (UriDefine define : UriDefine.values()) {
            if (define != UriDefine.NONE) {
                addUriRule(define.authority, define.path, define.ordinal());
            }
        }
    }

    /**
     * A missing, empty or unrecognised "dialog" value does nothing. Each data field is copied
     * as-is from the query parameter of the same name, so an absent parameter leaves that field
     * null.
     */
    private static void showDialog(Context context,Uri uri){
        String dialog = uri.getQueryParameter("dialog");
        if (TextUtils.isEmpty(dialog)) return;
        switch (dialog) {
            // "tkl" and "toast" start activities from any Context; every other case here shows a
            // fragment and is skipped unless context is a RootActivity.
            case "tkl":
                RedPackData redPack = new RedPackData();
                redPack.Type = uri.getQueryParameter("Type");
                redPack.BtnUrl = uri.getQueryParameter("BtnUrl");
                redPack.Title = uri.getQueryParameter("Title");
                redPack.BtnName = uri.getQueryParameter("BtnName");
                redPack.ChildTitle = uri.getQueryParameter("ChildTitle");
                redPack.Coupon = uri.getQueryParameter("Coupon");
                redPack.RebateMoney = uri.getQueryParameter("RebateMoney");
                redPack.LastPrice = uri.getQueryParameter("LastPrice");
                redPack.LevelUpMoney = uri.getQueryParameter("LevelUpMoney");
                redPack.GoodsImage = uri.getQueryParameter("GoodsImage");
                redPack.UserType = uri.getQueryParameter("UserType");
                RedPackDialogActivity.startRedPack(context, redPack);
                break;
            case "newcomerTask":
                if (context instanceof RootActivity) {
                    NewcomerTaskDialogData data = new NewcomerTaskDialogData();
                    data.Title = uri.getQueryParameter("Title");
                    data.TaskDesc = uri.getQueryParameter("TaskDesc");
                    data.TaskMoney = uri.getQueryParameter("TaskMoney");
                    data.TaskTitle = uri.getQueryParameter("TaskTitle");
                    data.Description = uri.getQueryParameter("Description");
                    data.BtnName = uri.getQueryParameter("BtnName");
                    data.BtnUrl = uri.getQueryParameter("BtnUrl");
                    NewcomerTaskDialogFragment.show((RootActivity) context, null, data);
                }
                break;
            case "h5Newcomer":
                if (context instanceof RootActivity) {
                    H5UserDialogData data = new H5UserDialogData();
                    data.Status = uri.getQueryParameter("Status");
                    data.Money = uri.getQueryParameter("Money");
                    data.Text = uri.getQueryParameter("Text");
                    data.BtnUrl = uri.getQueryParameter("BtnUrl");
                    data.BtnText = uri.getQueryParameter("BtnText");
                    data.NextBtnText = uri.getQueryParameter("NextBtnText");
                    data.NextBtnUrl = uri.getQueryParameter("NextBtnUrl");
                    H5NewcomerDialogFragment.show((RootActivity) context, null, data);
                }
                break;
            case "goodsOrAct":
                if (context instanceof RootActivity) {
                    CommodityDialogData data = new CommodityDialogData();
                    data.Image = uri.getQueryParameter("Image");
                    data.Theme = uri.getQueryParameter("Theme");
                    data.Title = uri.getQueryParameter("Title");
                    data.SecondTitle = uri.getQueryParameter("SecondTitle");
                    data.BtnName = uri.getQueryParameter("BtnName");
                    data.BtnUrl = uri.getQueryParameter("BtnUrl");
                    // The data is passed to downloadAndShow rather than show; the choice of dialog
                    // still depends only on the "dialog" value.
                    CommodityDialogFragment.downloadAndShow((RootActivity) context, null, data);
                }
                break;
            case "image":
                if (context instanceof RootActivity) {
                    ImageDialogData data = new ImageDialogData();
                    data.ImageUrl=uri.getQueryParameter("ImageUrl");
                    data.OpenUrl=uri.getQueryParameter("OpenUrl");
                    // Only ImageUrl and OpenUrl are read for this dialog.
                    ImageDialogFragment.show((RootActivity) context, null, data);
                }
                break;
            case "toast":
                ToastDialogData longToast = new ToastDialogData();
                longToast.Title = uri.getQueryParameter("Title");
                longToast.Desc = uri.getQueryParameter("Desc");
                longToast.Btn1 = uri.getQueryParameter("Btn1");
                longToast.Btn2 = uri.getQueryParameter("Btn2");
                longToast.Url1 = uri.getQueryParameter("Url1");
                longToast.Url2 = uri.getQueryParameter("Url2");
                longToast.HasClose = uri.getQueryParameter("HasClose");
                // This is an activity, so it also works from a non-Activity Context.
                ToastDialogActivity.start(context,longToast);
                break;
            case "getMoney":
                if (context instanceof RootActivity) {
                    GetMoneyDialogData getMoneyDialogData=new GetMoneyDialogData();
                    getMoneyDialogData.Money=uri.getQueryParameter("Money");
                    getMoneyDialogData.MoneyHint=uri.getQueryParameter("MoneyHint");
                    getMoneyDialogData.Duration=uri.getQueryParameter("Duration");
                    getMoneyDialogData.Describe=uri.getQueryParameter("Describe");
                    getMoneyDialogData.Url=uri.getQueryParameter("Url");
                    GetMoneyDialogFragment.show((RootActivity) context, null, getMoneyDialogData);
                }
                break;

            case "xiaomiHint":
                if (context instanceof RootActivity) {
                    // No query parameters are read for this dialog.
                    HintBackgroundShowViewDialogFragment.show((RootActivity) context, null);
                }
                break;
            case "vipActivateDialog":
                if (context instanceof RootActivity) {
                    String  openUrl = uri.getQueryParameter("openUrl");
                    // openUrl is passed through as given and may be null.
                    VipActivateDialogFragment.show((RootActivity) context, null ,openUrl);
                }
                break;
            case "shareDialog":
                if (context instanceof RootActivity){
                    // shareDataJson is parsed as one whole ShareData JSON object; when parsing
                    // yields null, the share is skipped.
                    ShareData data = JsonUtils.fromJson(uri.getQueryParameter("shareDataJson"), ShareData.class);
                    if (data == null)
                        break;
                    // The share runs directly on the parsed data, with no dialog built here.
                    data.share((RootActivity) context);
                }
                break;
            case "groupBookingSecceed":
                if (context instanceof RootActivity) {
                    GroupBookingSecceedData data = new GroupBookingSecceedData();
                    data.Hint1 = uri.getQueryParameter("Hint1");
                    data.Hint2 = uri.getQueryParameter("Hint2");
                    data.Title = uri.getQueryParameter("Title");
                    data.Img = uri.getQueryParameter("Img");
                    data.GroupScale = uri.getQueryParameter("GroupScale");
                    data.GroupPurchasePrice = uri.getQueryParameter("GroupPurchasePrice");
                    data.Url = uri.getQueryParameter("Url");
                    data.Time = uri.getQueryParameter("Time");
                    data.TimeHint = uri.getQueryParameter("TimeHint");
                    GroupBookingSecceedFragment.show((RootActivity) context, null, data);
                }
                break;
            case "taoLiJin":
                if (context instanceof RootActivity) {
                    TaoLiJinDialogData data = new TaoLiJinDialogData();
                    data.payment = uri.getQueryParameter("payment");
                    data.fan = uri.getQueryParameter("fan");
                    data.timeHint = uri.getQueryParameter("timeHint");
                    data.id = uri.getQueryParameter("id");
                    data.type = uri.getQueryParameter("type");
                    TaoLiJinDialogFragment.show((RootActivity) context, null, data);
                }
                break;
            case "groupBookingTaoLiJin":
                if (context instanceof RootActivity) {
                    GroupBookingTaoLiJinDialogData data = new GroupBookingTaoLiJinDialogData();
                    data.price = uri.getQueryParameter("price");
                    data.taoLiJing = uri.getQueryParameter("taoLiJing");
                    data.payment = uri.getQueryParameter("payment");
                    data.timeHint = uri.getQueryParameter("timeHint");
                    data.id = uri.getQueryParameter("id");
                    data.type = uri.getQueryParameter("type");
                    GroupBookingTaoLiJinDialogFragment.show((RootActivity) context, null, data);
                }
                break;
            case "detailsAppraise":
                if (context instanceof RootActivity) {
                    AgoraEstimateDialogFragment.showAgoraEstimateDialog((RootActivity) context, null);
                }
                break;
            case "inviteCode":
                if (context instanceof RootActivity) {
                    EditInviteCodeFragment.show((RootActivity) context, null);
                }
                break;
            case "orderBack":
                if (context instanceof RootActivity) {
                    FindOrderDialogFragment.show((RootActivity) context, null);
                }
                break;
            case "bindTb":
                if (context instanceof RootActivity) {
                    BindTaobaoDialogFragment.showBindTaobaoDialog((RootActivity) context, null);
                }
                break;
            case "myTeacher":
                if (context instanceof RootActivity) {
                    String teacherWxNumber = uri.getQueryParameter("teacherWxNumber");
                    // The value is passed unchecked and may be null when absent.
                    MyDaoShiDialogFragment.show((RootActivity) context, null,teacherWxNumber);
                }
                break;
            case "copyedOpenWx":
                if (context instanceof RootActivity) {
                    String content = uri.getQueryParameter("content");
                    // The text is copied through the application instance, and then a dialog is
                    // shown over the activity.
                    AppUtils.copyToClipboard(content,GyqApplication.getInstance(),false);
                    CopyCodeDialogFragment.showCopyCodeDialog((RootActivity) context, null);
                }
                break;
            case "update":
                if (context instanceof RootActivity) {
                    // Starts the update check against the current activity rather than opening a
                    // dialog fragment directly.
                    UpdateActivity.checkUpdateIfNeeded((RootActivity) context,true);
                }
                break;
        }
    }
    /**
     * page and subPage are resolved together, exactly and case-sensitively. For example,
     * page=main&subPage=3 gives main3 and the share-circle tab, while page=order with no subPage
     * matches no entry and does nothing.
     */
    private static void openPage(Context context,Uri uri){
        String page=uri.getQueryParameter("page");
        String subPage=uri.getQueryParameter("subPage");
        OpenCVType type= OpenCVType.find(page,subPage);
        switch (type){
            case main1:
                // The four main entries differ only in which tab of MainActivity is selected.
                MainActivity.startWithTab(context,MainActivity.Tab.HOME_FRAGMENT);
                break;
            case main2:
                MainActivity.startWithTab(context,MainActivity.Tab.LEARING_FRAGMENT);
                break;
            case main3:
                MainActivity.startWithTab(context,MainActivity.Tab.SHARE_CIRCLE_FRAGMENT);
                break;
            case main4:
                MainActivity.startWithTab(context,MainActivity.Tab.MY_FRAGMENT);
                break;
            case groupBooking:
                GroupBookingActivity.start(context);
                break;
            case tixian:
                TiXianActivity.Companion.start(context);
                break;
            case orderAll:
                // All four order entries open the same activity and differ only in the starting
                // tab.
                MyOrderActivity.Companion.start(context, MyOrderActivity.Tab.all);
                break;
            case orderPayment:
                MyOrderActivity.Companion.start(context, MyOrderActivity.Tab.payment);
                break;
            case orderConfirmed:
                MyOrderActivity.Companion.start(context, MyOrderActivity.Tab.confirmed);
                break;
            case orderInvalid:
                MyOrderActivity.Companion.start(context, MyOrderActivity.Tab.invalid);
                break;
            case invite:
                MyTeamActivity.Companion.start(context);
                break;
            case sharePoster:
                SharePosterActivity.start(context);
                break;
            case baokuan:
                // time is passed through as given and is null when absent.
                XsqgActivity.start(context,uri.getQueryParameter("time"));
                break;
            case message:
                MessageActivity.start(context);
                break;
            case search:
                SearchEntranceActivity.start(context);
                break;
            case searchResult:
                // keyword is null when the link omits it.
                SearchResultActivity.start(context,uri.getQueryParameter("keyword"));
                break;
            case webView:
                // Takes the target from the url query parameter, not from the link itself.
                BaseWebviewActivity.start(context,uri.getQueryParameter("url"));
                break;
            case goods99:
                Goods99Activity.start(context);
                break;
            case feedback:
                FeedbackActivity.start(context);
                break;
            case login:
                // Each flag is true only for the exact value "1"; any other value, including
                // absence, gives false.
                String isShowMain=uri.getQueryParameter("isShowMain");
                String isShowMainIfLogined=uri.getQueryParameter("isShowMainIfLogined");
                LoginActivity.start(context,uri.getQueryParameter("channelType"),
                        TextUtils.equals(isShowMain,"1"), TextUtils.equals(isShowMainIfLogined,"1"));
                break;
            case setting:
                SettingActivity.Companion.start(context);
                break;
            case about:
                AboutActivity.start(context);
                break;
            case goodsDetails:
                // id and extra are forwarded unchanged.
                GoodsDetailsActivity.start(context,uri.getQueryParameter("id"),uri.getQueryParameter("extra"));
                break;
            case messageSetting:
                MessageSettingActivity.Companion.start(context);
                break;
            case myIncome:
                MyProfitActivity.Companion.start(context);
                break;
            case incomeDetail:
                MyProfitDetailActivity.Companion.start(context);
                break;
            case bindPhone:
                BindPhoneActivity.Companion.startWithBack(context);
                break;
            case Equity:
                VipActivity.Companion.start(context);
                break;
            case czWebView:
                // Reads the same url parameter as webView but opens it in a different web
                // activity.
                TYWebViewActivity.start(context,uri.getQueryParameter("url"));
                break;
            // Unresolved pages land here and are silently ignored, while openUrl still returns
            // true.
            case unknown:
            default:
                break;
        }
    }
    /**
     * Each constant's name is also the authority string that selects it. Order matters only
     * because the ordinal is the match code, which both sides compute the same way.
     */
    public enum UriDefine {
        openapp("openapp"),
        openVC("openVC"),
        contactCustomerService("contactCustomerService"),
        openDialog("openDialog"),
        request("request"),
        bindTb("bindTb"),
        bindWx("bindWx"),
        /**
         * Stands for "no match" and is never registered with the matcher.
         */
        NONE(null);

        final String authority;
        /**
         * Always null from the only constructor, so every rule matches on authority alone.
         */
        final String path;

        UriDefine(String authority) {
            this.authority = authority;
            path = null;
        }
    }
    /**
     * Screens reachable through openVC, keyed by the pair (page, subPage); a null subPage means
     * the link must leave subPage out.
     */
    public enum OpenCVType{
        main1("main","1"),
        main2("main","2"),
        main3("main","3"),
        main4("main","4"),
        groupBooking("groupBooking",null),
        tixian("tixian",null),
        orderAll("order","all"),
        orderPayment("order","payment"),
        orderConfirmed("order","confirmed"),
        orderInvalid("order","invalid"),
        invite("invite",null),
        sharePoster("sharePoster",null),
        baokuan("baokuan",null),
        message("message",null),
        search("search",null),
        searchResult("searchResult",null),
        webView("webView",null),
        goods99("goods99",null),
        feedback("feedback",null),
        login("login",null),
        setting("setting",null),
        about("about",null),
        goodsDetails("goodsDetails",null),
        messageSetting("messageSetting",null),
        myIncome("myIncome",null),
        incomeDetail("incomeDetail",null),
        bindPhone("bindPhone",null),
        Equity("Equity",null),
        czWebView("czWebView",null),
        /**
         * Also the fallback result of find, so page=unknown&subPage=unknown gives the same outcome
         * as any unresolved pair.
         */
        unknown("unknown","unknown");

        /**
         * Compared against the link's page parameter.
         */
        String page;
        /**
         * Compared against the link's subPage parameter; null matches only an absent subPage.
         */
        String subPage;
        OpenCVType(String page,String subPage) {
            this.page = page;
            this.subPage = subPage;
        }
        /**
         * Scans in declaration order and returns the first exact pair. TextUtils.equals treats two
         * nulls as equal, so (search, null) matches page=search with no subPage, but
         * page=search&subPage=x falls to unknown.
         */
        public static OpenCVType find(String page,String subPage){
            for (OpenCVType type:OpenCVType.values()){
                if (TextUtils.equals(page,type.page)&&TextUtils.equals(subPage,type.subPage)){
                    return type;
                }
            }
            return unknown;
        }
    }

}
