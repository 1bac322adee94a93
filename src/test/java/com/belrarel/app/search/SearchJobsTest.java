/*
 * Exercises search, the password popup, the interstitial shown while another app opens, and
 * openapp links, each against a local ApiServer with the user logged out and search history
 * emptied in setUp. Most tests open a screen through a MainActivity route, wait with until for
 * server data to appear in the screen's text, then tap by visible text and check the next started
 * Intent through the shadow application. tap and find work on text alone, so they do not depend on
 * view ids; nextIntent returns null when nothing was started, which is used to show that an action
 * started nothing. copy and clipboard set and read the system clipboard that ClipboardTklChecker
 * and the openapp route work with.
 */
package com.belrarel.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.data.OpenTaoBaoData;
import com.belrarel.app.data.RedPackData;
import com.belrarel.app.db.SearchHistoryStore;
import com.belrarel.app.dialog.OpenTaoBaoDialogActivity;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.myGroupBooking.GroupBookingActivity;
import com.belrarel.app.service.ClipboardTklChecker;
import com.belrarel.app.util.AppUtils;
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

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Search entrance and results, the Taobao password popup, the "opening Taobao" interstitial, openapp links. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        UserManager.logout();
        // Empties search history before each test, so the history checks below see only what the
        // test itself adds.
        SearchHistoryStore.saveKeywords(Collections.<String>emptyList(), false, true);
        AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
        // the screens started here are never stopped: leave no started count behind for other tests
        GyqActivity.startedCount = 0;
    }

    /** Opens url on MainActivity as a link does and returns the screen it starts. */
    private static Activity open(String url) {
        // The first startNext takes MainActivity and the second takes the screen the route opened,
        // so a route that starts nothing returns null here.
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), url);
        AppHarness.startNext();
        return AppHarness.startNext();
    }

    /** Waits for the server's answer to show, letting the clock run so that lists lay out. */
    private static void until(Activity screen, BooleanSupplier shown) {
        try {
            // Each poll advances the clock 20 ms so that posted work and list layout can run
            // between checks.
            AppHarness.waitFor(() -> {
                AppHarness.advance(20);
                return shown.getAsBoolean();
            });
        } catch (AssertionError e) {
            // On timeout the failure is rethrown with the screen's current text and decor height
            // in its message.
            throw new AssertionError("shown: " + AppHarness.text(screen) + " " + screen.getWindow().getDecorView().getHeight());
        }
    }

    private static Intent nextIntent() {
        // Removes and returns the oldest intent not yet taken from the queue, or null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the shown text view that reads text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppHarness.text(root));
        }
        // The matching text often sits inside a clickable row, so the walk climbs parents until
        // one has a click listener; if none has, the last view reached is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Matches visible TextViews whose trimmed text ends with the given text, so a label with
        // extra leading text still matches; the first match in depth-first child order wins.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().trim().endsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String resultKeyword(Intent intent) {
        // Fails unless the intent targets SearchResultActivity, then returns its keyword extra.
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("keyword");
    }

    @Test
    public void entranceSearchesHistoryAndHotWordsAndClearsHistory() {
        // History holds one keyword before the entrance opens.
        SearchHistoryStore.saveKeywords(Collections.singletonList("牛仔"), true, true);
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), "miaotao://openVC?page=search");
        AppHarness.startNext();
        // The entrance is built through a controller from the intent MainActivity queued, so the
        // test can later drive pause and resume on it.
        ActivityController<SearchEntranceActivity> controller = Robolectric.buildActivity(SearchEntranceActivity.class, nextIntent()).setup();
        Activity entrance = controller.get();
        View root = entrance.getWindow().getDecorView();
        // Waits for a hot word to arrive from the server; history is already on screen from local
        // storage.
        until(entrance, () -> AppHarness.text(entrance).contains("耳机"));
        assertTrue(AppHarness.text(entrance).contains("历史搜索 | 清空 | 牛仔 |"));

        tap(root, "牛仔");
        assertEquals("牛仔", resultKeyword(nextIntent()));
        tap(root, "耳机");
        assertEquals("耳机", resultKeyword(nextIntent()));
        tap(root, "1元拼团");
        assertEquals(GroupBookingActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Asking for another batch replaces the hot words: a new one appears and an earlier one is
        // gone.
        tap(root, "换一批");
        until(entrance, () -> AppHarness.text(entrance).contains("充电宝"));
        assertFalse(AppHarness.text(entrance).contains("T恤"));

        // Resuming reloads history, which now includes the hot word tapped earlier.
        controller.pause().resume();
        until(entrance, () -> AppHarness.text(entrance).contains("| 耳机 |"));
        assertTrue(SearchHistoryStore.loadKeywords(10).contains("耳机"));
        tap(root, "清空");
        // Clearing removes the history section from the screen and empties the store.
        until(entrance, () -> !AppHarness.text(entrance).contains("历史搜索"));
        assertTrue(SearchHistoryStore.loadKeywords(10).isEmpty());
    }

    @Test
    public void typingShowsSuggestionsAndAnEmptyKeywordIsNotSearched() {
        Activity entrance = open("miaotao://openVC?page=search");
        View root = entrance.getWindow().getDecorView();
        EditText edit = entrance.findViewById(R.id.search_edit);
        // A keyword of spaces only starts no search.
        edit.setText("   ");
        entrance.findViewById(R.id.search).performClick();
        assertNull(nextIntent());

        edit.setText("耳");
        // One typed character is enough to bring suggestions from the server.
        until(entrance, () -> AppHarness.text(entrance).contains("蓝牙耳机无线降噪"));
        tap(root, "蓝牙耳机无线降噪");
        assertEquals("蓝牙耳机无线降噪", resultKeyword(nextIntent()));
        // History was emptied in setUp, so the only stored keyword is the tapped suggestion.
        assertEquals("蓝牙耳机无线降噪", SearchHistoryStore.loadKeywords(1).get(0));
    }

    @Test
    public void resultsShowTheKeywordsGoodsOnThePlatformPicked() {
        Activity results = open("miaotao://openVC?page=searchResult&keyword=女");
        // The first tab shows only the first platform's goods for the keyword.
        until(results, () -> AppHarness.text(results).contains("纯棉宽松短袖T恤女"));
        assertFalse(AppHarness.text(results).contains("冰丝防晒外套女"));

        TabLayout tabs = results.findViewById(R.id.tab_layout);
        // Selecting the second tab requests the same keyword on another platform, and the first
        // list's goods disappear.
        tabs.getTabAt(1).select();
        until(results, () -> AppHarness.text(results).contains("冰丝防晒外套女"));
        assertFalse(AppHarness.text(results).contains("纯棉宽松短袖T恤女"));

        tap(results.getWindow().getDecorView(), "冰丝防晒外套女");
        Intent goods = nextIntent();
        assertEquals("com.belrarel.app.goodsDetails.GoodsDetailsActivity", goods.getComponent().getClassName());
        // Tapping a good opens its details screen with the good's id.
        assertEquals("1003", goods.getStringExtra("id"));
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        // Clears the checker's remembered clipboard text, so the newly copied text is not compared
        // with a value left from before.
        ClipboardTklChecker.lastClipboardText = null;
    }

    private static String clipboard() {
        // Calls toString on the clipboard text, so an empty clipboard would fail here.
        return Utility.getClipboardText(RuntimeEnvironment.getApplication()).toString();
    }

    @Test
    public void aCopiedTaobaoPasswordShowsItsCouponCardOnResumingMain() throws Exception {
        AppHarness.login(server);
        // The password sits between the ￥ marks inside a longer copied message.
        copy("复制这条信息￥T1001A￥后打开手机淘宝");
        MainActivity.start(RuntimeEnvironment.getApplication());
        AppHarness.startNext();
        // Advancing the clock lets MainActivity run its resume work, which starts the popup for
        // the copied password.
        AppHarness.advance(100);
        Activity popup = AppHarness.startNext();
        assertTrue(popup instanceof RedPackDialogActivity);
        until(popup, () -> AppHarness.text(popup).contains("纯棉宽松短袖T恤女"));
        assertTrue(AppHarness.text(popup), AppHarness.text(popup).contains("购买省￥20"));

        // Buying opens the item's page and leaves only the password itself on the clipboard.
        tap(popup.getWindow().getDecorView(), "购买省￥20");
        Intent taobao = nextIntent();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertTrue(taobao.getDataString(), taobao.getDataString().startsWith("https://item.taobao.com/item.htm?id=1001"));
        assertEquals("￥T1001A￥", clipboard());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aCouponCardWithoutCouponOffersToBuyAtOnce() {
        RedPackData pack = new RedPackData();
        // A type "1" card with no coupon shows its title and a buy button.
        pack.Type = "1";
        pack.Title = "每日坚果";
        RedPackDialogActivity.startRedPack(RuntimeEnvironment.getApplication(), pack);
        Activity popup = AppHarness.startNext();
        assertTrue(AppHarness.text(popup), AppHarness.text(popup).contains("每日坚果 | 抢购"));
    }

    @Test
    public void aPasswordIsNotReadWhenLoggedOutOrTheServerCannotBeReached() throws Exception {
        copy("￥T1004C￥");
        // While logged out the clipboard is not checked, and no popup is started.
        assertFalse(ClipboardTklChecker.checkClipboard(clipboard(), false));
        assertNull(nextIntent());

        AppHarness.login(server);
        copy("￥T1004C￥");
        assertTrue(ClipboardTklChecker.checkClipboard(clipboard(), false));
        // The server is stopped after the check accepts the password, so the popup that starts
        // gets no answer and closes itself.
        server.stop();
        Activity popup = AppHarness.startNext();
        until(popup, popup::isFinishing);
    }

    @Test
    public void theRouteShowsADescriptionOrASearchOfTheText() {
        Activity describe = open("miaotao://openDialog?dialog=tkl&Type=2&Title=新人专享&ChildTitle=首单立减5元&BtnName=去领取"
                + "&BtnUrl=" + Uri.encode("miaotao://openVC?page=search"));
        assertTrue(AppHarness.text(describe), AppHarness.text(describe).contains("新人专享 | 首单立减5元 | 去领取"));
        tap(describe.getWindow().getDecorView(), "去领取");
        assertEquals(SearchEntranceActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Type 3 asks whether to search the title, and the platform button tapped sets the
        // platform extra, here 3.
        Activity search = open("miaotao://openDialog?dialog=tkl&Type=3&Title=每日坚果");
        assertTrue(AppHarness.text(search), AppHarness.text(search).contains("是否要搜索以下内容 | 每日坚果"));
        tap(search.getWindow().getDecorView(), "京东");
        Intent results = nextIntent();
        assertEquals("每日坚果", resultKeyword(results));
        assertEquals(3, results.getIntExtra("platform", 0));
    }

    @Test
    public void openingTaobaoShowsItsMessageThenCloses() {
        OpenTaoBaoDialogActivity.start(RuntimeEnvironment.getApplication(), new OpenTaoBaoData("正在前往淘宝领券"));
        Activity dialog = AppHarness.startNext();
        assertEquals("正在前往淘宝领券 |", AppHarness.text(dialog));
        // The screen is still open after 1400 ms and finishing by 1600 ms, so its closing delay
        // falls between the two.
        AppHarness.advance(1400);
        assertFalse(dialog.isFinishing());
        AppHarness.advance(200);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void openappCopiesTheTextAndOpensTheItemOrTheLink() {
        // With openType 1, itemId and pid build the item URL; with openType 3, linkurl is opened
        // as given. In both cases copytext goes to the clipboard first.
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), "miaotao://openapp?copytext=" + Uri.encode("￥T1007D￥")
                + "&pid=mm_1_2_3&itemId=1007&openType=1");
        AppHarness.startNext();
        assertEquals("￥T1007D￥", clipboard());
        assertEquals("https://item.taobao.com/item.htm?id=1007&pid=mm_1_2_3", nextIntent().getDataString());

        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), "miaotao://openapp?copytext=JD8&linkurl="
                + Uri.encode("https://item.m.jd.com/product/8.html") + "&openType=3");
        AppHarness.startNext();
        assertEquals("JD8", clipboard());
        Intent view = nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://item.m.jd.com/product/8.html", view.getDataString());
    }
}
