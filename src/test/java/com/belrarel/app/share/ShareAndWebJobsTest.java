/*
 * Robolectric tests that drive the app's share routes, invite poster, share dialogs, web page
 * screens and the JS bridge against a local ApiServer that each test starts and stops. Most tests
 * open deep-link routes through MainActivity with open(). They then check what followed: started
 * intents popped with next(), the clipboard, toasts, and dialogs found in the support fragment
 * manager. Because the shadowed WebView runs no page scripts, loadPage replays the title and the
 * show_share_btn call that a page would make, and bridge methods are called directly on the
 * registered MiaotaoJsBridge. Share targets resolve only after install() has registered an
 * ACTION_SEND activity, so a test that has not called it sees no app for that package.
 */
package com.belrarel.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.TaskCentreData;
import com.belrarel.app.dialog.InviteFriendDialogFragment;
import com.belrarel.app.dialog.NoVipPageShareDialogFragment;
import com.belrarel.app.dialog.QianDaoDialogFragment;
import com.belrarel.app.dialog.QianDaoGoodsDialogFragment;
import com.belrarel.app.dialog.QrCodeDialogFragment;
import com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment;
import com.belrarel.app.dialog.StartCalendarHintDialogFragment;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.MainActivity;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.web.BaseWebviewActivity;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.belrarel.app.web.MiaotaoJsBridge;
import com.belrarel.app.web.TYWebViewActivity;
import com.belrarel.app.web.WebViewFragment;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.util.HashUtils;
import com.jalrera.library.util.Utility;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 15: sharing, the invite poster, share dialogs, the web page with its JS bridge, 0-yuan retention, recharge page. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndWebJobsTest {
    /**
     * Created fresh in setUp and stopped in tearDown; getBaseUrl() serves the page, image and
     * poster files, and getApiUrl() answers API queries such as the goods detail.
     */
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test, so every test starts from the server's initial data.
        server = AppHarness.startServer();
        // Tests start logged out; the goods_attention bridge call relies on this to reach the
        // login screen.
        UserManager.logout();
        com.belrarel.app.util.AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
    }

    @Test
    public void shareWithOneEntryActsAtOnce() throws Exception {
        // With a single ShowList entry no picker appears: entry 6 copies CopyLink straight to the
        // clipboard.
        open(shareRoute("{\"ShowList\":[6],\"CopyLink\":\"" + server.getBaseUrl() + "/files/goods_1004.html\"}"));
        assertEquals(server.getBaseUrl() + "/files/goods_1004.html", clip());

        // Entry 3 saves the image under Utility.getSaveDir(), named by HashUtils.hash of its URL
        // plus ".png". The save finishes only after a download, so the test waits for the toast
        // before checking the file length.
        String img = server.getBaseUrl() + "/files/goods_1007.png";
        open(shareRoute("{\"ShowList\":[3],\"ShareImgList\":[\"" + img + "\"]}"));
        File saved = new File(Utility.getSaveDir(), HashUtils.hash(img) + ".png");
        AppHarness.waitFor(() -> "保存完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
        // Entry 3 with no ShareImgList has no picture to save, so only the toast appears.
        open(shareRoute("{\"ShowList\":[3]}"));
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        open(shareRoute("{\"ShowList\":[6"));  // broken JSON: nothing shared, the app goes on
        // The clipboard still holds the earlier link, which shows that the broken JSON copied
        // nothing.
        assertEquals(server.getBaseUrl() + "/files/goods_1004.html", clip());

        // a platform whose app is missing: an error, and no ResultUrl
        String text = "{\"ShowList\":[1],\"ShareType\":3,\"ShareTitle\":\"喵淘领券\",\"ResultUrl\":\"miaotao://openVC?page=sharePoster\"}";
        // Entry 1 with no registered app for com.tencent.mm: the toast appears and nothing starts,
        // so ResultUrl is not followed.
        open(shareRoute(text));
        assertEquals(app.getString(R.string.toast_no_app), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        install("com.tencent.mm");
        open(shareRoute(text));
        // next() pops the most recently started intent, so the ResultUrl screen, started after the
        // send, comes out before the ACTION_SEND intent.
        assertEquals(SharePosterActivity.class.getName(), next().getComponent().getClassName()); // ResultUrl, after the share
        Intent sent = next();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("喵淘领券", sent.getStringExtra(Intent.EXTRA_TEXT));
        open(shareRoute("{\"ShowList\":[1],\"ShareType\":1,\"ShareUrl\":\"http://m.cn/1\",\"ShareTitle\":\"链接\"}")); // a link with no picture
        // The link share does not start at once, so the test waits until an intent is queued.
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", next().getPackage());
    }

    @Test
    public void shareWithSeveralEntriesOpensThePicker() throws Exception {
        install("com.tencent.mm");
        MainActivity main = open(shareRoute("{\"ShowList\":[1,6],\"CopyLink\":\"L1\",\"DialogTitle\":\"分享给好友\"}"));
        // The expected text lists the dialog title, one label per ShowList entry in order, and
        // then the cancel label.
        assertEquals("分享给好友 | 微信 | 复制链接 | 取消 |", dialogText(main, ShareListDialogFragment.class));
        click(main, ShareListDialogFragment.class, "复制链接");
        assertEquals("L1", clip());
        // After the tap the picker is dismissed, so dialog() finds no showing instance.
        assertNull(dialog(main, ShareListDialogFragment.class));

        // a goods' share (image): the picker offers its ShowList, WeChat gets the downloaded image
        String goodsShare = new Scanner(new URL(server.getApiUrl() + "?m=goods&c=detail&Id=1004").openStream(), "UTF-8")
                .useDelimiter("\\A").next().replaceAll("(?s).*\"ShareUrl\":\"([^\"]*)\".*", "$1");
        // goodsShare is the ShareUrl that a regex extracts from the whole goods 1004 detail
        // response, so the route opened is whatever the server sends for that goods.
        main = open(goodsShare);
        assertTrue(dialogText(main, ShareListDialogFragment.class).contains("微信 | 朋友圈 | 一键存图 | 复制链接"));
        click(main, ShareListDialogFragment.class, "微信");
        // The image is downloaded before the send, hence the wait for a queued intent.
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = next();
        assertEquals("image/*", sent.getType());
        // The stream URI's path points to a non-empty local file, which shows the download
        // completed.
        assertTrue(new File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void invitePosterCopiesAndSharesThePoster() throws Exception {
        // The poster needs a logged-in user; the invite code shown comes from the server's user.
        AppHarness.login(server);
        open("miaotao://openVC?page=sharePoster");
        // The sharePoster route is started from MainActivity, so the poster screen is the next
        // queued start.
        SharePosterActivity poster = (SharePosterActivity) AppHarness.startNext();
        AppHarness.waitFor(() -> AppHarness.text(poster).contains("MT10001"));
        poster.findViewById(R.id.copy).performClick();
        assertEquals("我在用喵淘领券省钱，填我的邀请码MT10001一起赚", clip());
        install("com.tencent.mm");
        // Sharing opens the same ShareListDialogFragment picker. Choosing an entry sends the
        // poster as an image and puts the invite text on the clipboard.
        poster.findViewById(R.id.share).performClick();
        click(poster, ShareListDialogFragment.class, "微信");
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = next();
        assertEquals("image/*", sent.getType());
        assertEquals("我在用喵淘领券省钱，填我的邀请码MT10001一起赚", clip()); // the text to paste under the poster
    }

    @Test
    public void checkInRewardSharesOrOpensGoods() throws Exception {
        MainActivity main = open("miaotao://openVC?page=main&subPage=1");
        // The same CheckInData feeds both reward dialogs through show(), which hands it over as
        // the "data" argument.
        CheckInData checkIn = JsonUtils.fromJson("{\"Money\":\"0.50\",\"BtnMoreUrl\":\"miaotao://openVC?page=goods99\","
                + "\"ShareData\":{\"ShowList\":[6],\"CopyLink\":\"C1\"},\"ItemList\":[{\"Title\":\"每日坚果\",\"OriginPrice\":\"79.00\","
                + "\"Url\":\"miaotao://openVC?page=goodsDetails&id=1004\"}]}", CheckInData.class);
        show(main, new QianDaoDialogFragment(), checkIn);
        assertTrue(dialogText(main, QianDaoDialogFragment.class).contains("获得0.50元"));
        // The go button shares ShareData; ShowList [6] copies CopyLink, so the clipboard holds C1.
        dialog(main, QianDaoDialogFragment.class).getView().findViewById(R.id.go).performClick();
        assertEquals("C1", clip());

        show(main, new QianDaoGoodsDialogFragment(), checkIn);
        // The dialog text holds the reward amount, then each ItemList entry's title and
        // OriginPrice.
        assertTrue(dialogText(main, QianDaoGoodsDialogFragment.class).matches("签到成功！获得0.50元 .* 每日坚果 \\| 79.00 .*"));
        click(main, QianDaoGoodsDialogFragment.class, "每日坚果");
        // Tapping an item opens its Url, a goodsDetails route.
        assertEquals(GoodsDetailsActivity.class.getName(), next().getComponent().getClassName());
        // A fresh instance is shown for the go-button check, which opens BtnMoreUrl.
        show(main, new QianDaoGoodsDialogFragment(), checkIn);
        dialog(main, QianDaoGoodsDialogFragment.class).getView().findViewById(R.id.go).performClick();
        assertTrue(next().getComponent().getClassName().endsWith("Goods99Activity"));
    }

    @Test
    public void inviteFriendAndNoVipStepsShare() throws Exception {
        install("com.tencent.mm");
        // The host is built directly rather than through a route, so no route dialog or screen is
        // involved.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = host.get();
        TaskCentreData task = JsonUtils.fromJson("{\"ShareData\":{\"ShowList\":[6],\"CopyLink\":\"I1\"}}", TaskCentreData.class);
        // The go button shares TaskCentreData's ShareData; entry 6 copies I1.
        show(main, new InviteFriendDialogFragment(), task);
        dialog(main, InviteFriendDialogFragment.class).getView().findViewById(R.id.go).performClick();
        assertEquals("I1", clip());

        show(main, new NoVipPageShareDialogFragment(), JsonUtils.fromJson("{\"ShowList\":[1],\"ShareType\":3,\"ShareTitle\":\"邀请\"}", ShareData.class));
        View steps = dialog(main, NoVipPageShareDialogFragment.class).getView();
        // Each pass checks that step N is visible, taps its button, and expects a send carrying
        // ShareTitle. The pause and resume at the end of a pass are what let the next pass find
        // the following step shown.
        for (int step = 0; step < 3; step++) {
            assertTrue(steps.findViewById(new int[]{R.id.step1, R.id.step2, R.id.step3}[step]).isShown());
            steps.findViewById(new int[]{R.id.btn1, R.id.btn2, R.id.btn3}[step]).performClick();
            assertEquals("邀请", next().getStringExtra(Intent.EXTRA_TEXT));
            host.pause().resume(); // back from WeChat
        }
    }

    @Test
    public void calendarHintGoesAwayWhileTheAppIsInTheBackground() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        StartCalendarHintDialogFragment.show(host.get(), null);
        // Commits the dialog's show before the activity stops and saves its state.
        host.get().getSupportFragmentManager().executePendingTransactions();
        // The activity is stopped with state saved, then 2000 ms pass before it restarts; on
        // return no showing hint dialog remains.
        host.pause().stop().saveInstanceState(new Bundle());
        AppHarness.advance(2000);
        host.start().resume();
        assertNull(dialog(host.get(), StartCalendarHintDialogFragment.class));
    }

    @Test
    public void webPageLoadsFromTheServerWithTitleRefreshShareAndBack() throws Exception {
        String url = server.getBaseUrl() + "/files/help.html";
        open("miaotao://openVC?page=webView&url=" + URLEncoder.encode(url, "UTF-8"));
        BaseWebviewActivity page = (BaseWebviewActivity) AppHarness.startNext();
        WebView web = page.findViewById(R.id.web);
        // The page load is posted, so the loop runs before the loaded URL is read.
        AppHarness.advance(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String html = load(url);
        loadPage(web, html);
        // The title bar shows the title that loadPage passed to onReceivedTitle.
        assertEquals("喵淘 help", ((android.widget.TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        page.findViewById(R.id.title_bar_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // help.html makes no show_share_btn call, so the share button stays hidden.
        assertFalse(page.findViewById(R.id.title_bar_share).isShown());
        page.findViewById(R.id.title_bar_back).performClick();
        assertTrue(page.isFinishing());

        // any URL no route matches opens the web page; a page that enables sharing shows the share button
        open(url + "?share=1");
        page = (BaseWebviewActivity) AppHarness.startNext();
        web = page.findViewById(R.id.web);
        // This page's HTML contains a show_share_btn call, which loadPage forwards to the bridge.
        loadPage(web, load(url + "?share=1"));
        AppHarness.advance(0);
        assertTrue(page.findViewById(R.id.title_bar_share).isShown());
        page.findViewById(R.id.title_bar_share).performClick();
        assertEquals("分享到 | 微信 | 复制链接 | 取消 |", dialogText(page, ShareListDialogFragment.class));
        click(page, ShareListDialogFragment.class, "复制链接");
        // The copied link is url without the ?share=1 query, not the address that was loaded.
        assertEquals(url, clip());

        // back on the task root goes to MainActivity
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Back finishes the page and starts MainActivity.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void jsBridgeMethodsDoWhatTheySay() throws Exception {
        String url = server.getBaseUrl() + "/files/bridge.html";
        BaseWebviewActivity.start(app, url);
        // The controller is kept so the page can later be paused and resumed for the order-sync
        // check.
        ActivityController<BaseWebviewActivity> pageController =
                Robolectric.buildActivity(BaseWebviewActivity.class, next()).setup();
        BaseWebviewActivity page = pageController.get();
        AppHarness.advance(0);
        WebView web = page.findViewById(R.id.web);
        // The bridge is the object registered on the WebView under WebViewFragment.JS_PREFIX.
        MiaotaoJsBridge js = (MiaotaoJsBridge) shadowOf(web).getJavascriptInterface(WebViewFragment.JS_PREFIX);

        js.www_miaotao_com_webview_app_copy("复制我", true);
        assertEquals("复制我", clip());
        // Pulls the JSON the page passes to app_share out of its source; the non-greedy group
        // stops at the first "))".
        Matcher share = Pattern.compile("app_share\\(JSON.stringify\\((.*?)\\)\\)").matcher(load(url));
        assertTrue(share.find());
        // Truncated JSON opens no picker.
        js.www_miaotao_com_webview_app_share("{\"ShowList\":[1,");
        AppHarness.advance(0);
        assertNull(dialog(page, ShareListDialogFragment.class));
        js.www_miaotao_com_webview_app_share(share.group(1)); // the page's share button
        AppHarness.advance(0);
        assertEquals("分享到 | 微信 | 复制链接 | 取消 |", dialogText(page, ShareListDialogFragment.class));
        js.www_miaotao_com_webview_app_open("miaotao://openVC?page=sharePoster");
        assertEquals(SharePosterActivity.class.getName(), next().getComponent().getClassName());
        // A czWebView route opens TYWebViewActivity rather than BaseWebviewActivity.
        js.www_miaotao_com_webview_app_open_vc("miaotao://openVC?page=czWebView&url=" + URLEncoder.encode(url, "UTF-8"));
        assertEquals(TYWebViewActivity.class.getName(), next().getComponent().getClassName());
        js.www_miaotao_com_webview_open_with_nav(server.getBaseUrl() + "/files/more.html", false);
        Intent more = next();
        // open_with_nav starts a screen that receives the address in the "url" extra.
        assertEquals(server.getBaseUrl() + "/files/more.html", more.getStringExtra("url"));
        // The load runs in the same WebView after the loop runs, not in a new screen.
        js.www_miaotao_com_webview_app_current_page_load_url(server.getBaseUrl() + "/files/same.html");
        AppHarness.advance(0);
        assertEquals(server.getBaseUrl() + "/files/same.html", shadowOf(web).getLastLoadedUrl());

        js.www_miaotao_com_webview_app_show_face2face_qrcode(server.getBaseUrl() + "/files/qrcode_10001.png");
        AppHarness.advance(0);
        ImageView qr = dialog(page, QrCodeDialogFragment.class).getView().findViewById(R.id.qrcode);
        // The QR image is fetched from the server and arrives later, hence the wait for a
        // drawable.
        AppHarness.waitFor(() -> qr.getDrawable() != null);

        js.www_miaotao_com_webview_goods_attention("1004"); // logged out: login first
        AppHarness.advance(0);
        assertEquals(ShanYanOneKeyActivity.class.getName(), next().getComponent().getClassName()); // one-click login first
        // Besides routing to login, the bridge sends the page a javascript: URL that hides its
        // loading state.
        assertEquals("javascript:BW.loadingAct('hide')", shadowOf(web).getLastLoadedUrl());

        // copy_open copies the first argument and opens the second with ACTION_VIEW.
        js.www_miaotao_com_webview_app_copy_open("￥T1004C￥", "https://m.tb.cn/h.1004");
        assertEquals("￥T1004C￥", clip());
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.tb.cn/h.1004", view.getDataString());

        // app_client returns an empty string with neither package registered, and joins the found
        // ones with "|". tmall is listed before taobao even though taobao was registered first.
        assertEquals("", js.www_miaotao_com_webview_app_client());
        install("com.taobao.taobao");
        assertEquals("taobao", js.www_miaotao_com_webview_app_client());
        install("com.tmall.wireless");
        assertEquals("tmall|taobao", js.www_miaotao_com_webview_app_client());

        js.www_miaotao_com_webview_app_sync_taobao_order(); // off to Taobao: back on the page, it loads again
        // Coming back to the page after the order sync reloads it once.
        pageController.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        js.www_miaotao_com_webview_app_close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageOnTheTaobaoBindingScreenTakesBridgeCallsUntilItCloses() {
        ActivityController<BindTaobaoActivity> controller = Robolectric.buildActivity(BindTaobaoActivity.class).setup();
        WebView web = controller.get().findViewById(R.id.web);
        MiaotaoJsBridge js = (MiaotaoJsBridge) shadowOf(web).getJavascriptInterface(WebViewFragment.JS_PREFIX);
        // The load call after this one is posted, then the page is destroyed before the loop runs.
        // The test has no assertion, so it passes as long as running that posted load after
        // destroy does not throw.
        js.www_miaotao_com_webview_app_0yuangou("[]"); // only a web page screen keeps the retention goods
        js.www_miaotao_com_webview_app_current_page_load_url(server.getBaseUrl() + "/files/same.html");
        controller.destroy(); // the page closes before the load it was asked for runs
        AppHarness.advance(0);
    }

    @Test
    public void zeroYuanRetentionOnBack() throws Exception {
        BaseWebviewActivity page = webPage(server.getBaseUrl() + "/files/free.html");
        MiaotaoJsBridge js = (MiaotaoJsBridge) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface(WebViewFragment.JS_PREFIX);
        // The goods list is kept on the page; back then shows the retention dialog instead of
        // closing.
        js.www_miaotao_com_webview_app_0yuangou("[{\"Title\":\"每日坚果\",\"OriginPrice\":\"79.00\",\"BtnUrl\":\"miaotao://openVC?page=goodsDetails&id=1004\"}]");
        page.onBackPressed();
        AppHarness.advance(0);
        assertTrue(dialogText(page, Shopping0YuanFnishDialogFragment.class).contains("每日坚果 | 原价￥79.00"));
        click(page, Shopping0YuanFnishDialogFragment.class, "每日坚果");
        assertEquals(GoodsDetailsActivity.class.getName(), next().getComponent().getClassName());
        // go dismisses the dialog and the page stays open; only a later back followed by finish
        // closes it.
        dialog(page, Shopping0YuanFnishDialogFragment.class).getView().findViewById(R.id.go).performClick();
        AppHarness.advance(0);
        assertFalse(page.isFinishing());
        page.onBackPressed();
        AppHarness.advance(0);
        dialog(page, Shopping0YuanFnishDialogFragment.class).getView().findViewById(R.id.finish).performClick();
        assertTrue(page.isFinishing());

        // no goods to show: the page just closes
        page = webPage(server.getBaseUrl() + "/files/free.html");
        // finishTip is the field back reads; an empty JSON array means there is no goods, so back
        // closes the page at once.
        page.finishTip = "[]";
        page.onBackPressed();
        AppHarness.advance(0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void rechargePageGoesBackInsideThePageFirst() throws Exception {
        String url = server.getBaseUrl() + "/files/recharge.html";
        open("miaotao://openVC?page=czWebView&url=" + URLEncoder.encode(url, "UTF-8"));
        TYWebViewActivity page = (TYWebViewActivity) AppHarness.startNext();
        WebView web = page.findViewById(R.id.web);
        AppHarness.advance(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.title_bar).isShown());
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Starts a web page screen directly, without a MainActivity route, and lets the posted load
     * run.
     */
    private BaseWebviewActivity webPage(String url) {
        BaseWebviewActivity.start(app, url);
        BaseWebviewActivity page = (BaseWebviewActivity) AppHarness.startNext();
        AppHarness.advance(0);
        return page;
    }

    /** What the WebView does with the page the server sent: its title, then the bridge calls its scripts make on load. */
    private static void loadPage(WebView web, String html) {
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        assertTrue(title.find());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        Matcher enable = Pattern.compile("show_share_btn\\('(.*?)'\\)").matcher(html);
        if (enable.find()) {
            ((MiaotaoJsBridge) shadowOf(web).getJavascriptInterface(WebViewFragment.JS_PREFIX)).www_miaotao_com_webview_show_share_btn(enable.group(1));
        }
    }

    /**
     * Reads the whole response body as UTF-8 from the local server.
     */
    private static String load(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * URL-encodes the JSON so its quotes, braces and commas survive as the shareDataJson query
     * value of the openDialog route.
     */
    private static String shareRoute(String json) throws Exception {
        return "miaotao://openDialog?dialog=shareDialog&shareDataJson=" + URLEncoder.encode(json, "UTF-8");
    }

    /** Opens a route on MainActivity, as a push or another screen does. */
    private MainActivity open(String url) {
        // After the start, the next queued start is MainActivity itself, and running the loop lets
        // the route's dialog or screen start.
        MainActivity.startWithUrl(app, url);
        MainActivity main = (MainActivity) AppHarness.startNext();
        AppHarness.advance(0);
        return main;
    }

    /**
     * Pops the most recently started intent; returns null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard is empty, otherwise the text of item 0.
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** Installs an app that takes shares (ACTION_SEND). */
    private void install(String pkg) throws Exception {
        // Adds an activity named pkg + ".Share" and gives it an ACTION_SEND filter with the
        // DEFAULT category and any MIME type. A send aimed at that package then resolves, for text
        // and images alike.
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * Passes the data as the "data" Parcelable argument and tags the dialog with its class name,
     * then runs the loop so the show commits.
     */
    private static void show(FragmentActivity host, DialogFragment dialog, android.os.Parcelable data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), dialog.getClass().getName());
        AppHarness.advance(0);
    }

    private static DialogFragment dialog(Activity host, Class<? extends DialogFragment> type) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            // Only a fragment of the given type whose dialog exists and is showing counts, so
            // dismissed or not yet shown dialogs give null; the first match in fragment order is
            // returned.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static String dialogText(Activity host, Class<? extends DialogFragment> type) {
        AppHarness.advance(0);
        DialogFragment d = dialog(host, type);
        assertNotNull(type.getSimpleName() + " not shown", d);
        // Fails with the dialog's simple name when none is showing, then returns the text of the
        // dialog window's whole view tree.
        return AppHarness.text(d.getDialog().getWindow().getDecorView());
    }

    /** Taps the view in the dialog showing text (or its nearest clickable parent). */
    private static void click(Activity host, Class<? extends DialogFragment> type, String text) {
        AppHarness.advance(0);
        // Searches the dialog window's view tree and fails when no TextView shows exactly that
        // text.
        View v = find(dialog(host, type).getDialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // A label is often not clickable itself, so the tap goes to the nearest clickable
        // ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHarness.advance(0);
    }

    /**
     * Depth-first search in child order; the first TextView whose text equals the argument exactly
     * is returned, otherwise null.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
