/*
 * Exercises the group-buy screens, my group buys, the group-success and Taolijin dialogs opened by
 * routes, and the message centre, under Robolectric against a local ApiServer. Routes are opened
 * on MainActivity, and the screens they start are then started in turn. The tests poll with until,
 * which runs the clock, and they read text, tap views found by their text and check the next
 * started intent. Dialog contents are read from the host screen's text or from the decor view of
 * the shown DialogFragment, and countdowns are driven by advancing the Robolectric clock.
 */
package com.belrarel.app.myGroupBooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.message.MessageActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Group buys, my group buys, the group and Taolijin dialogs, the message centre. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndMessageJobsTest {
    /**
     * Prefix of the goods page url that a buy tap opens; the goods id follows it.
     */
    private static final String ITEM = "https://item.taobao.com/item.htm?id=";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Each test that needs a user logs in itself.
        UserManager.logout();
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
        // the screens started here are never stopped: leave no started count behind for other tests
        GyqActivity.startedCount = 0;
    }

    /** Opens url on MainActivity as a link does; returns MainActivity (dialogs show on it). */
    private static Activity openOnMain(String url) {
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), url);
        return AppHarness.startNext();
    }

    /**
     * Removes and returns the next started intent, or null when none is queued.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String next() {
        Intent intent = nextIntent();
        // Gives the component class name for explicit intents and the data uri otherwise.
        // getShortClassName drops the package prefix only when the class lies under the
        // component's package, and the tests compare full names.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** Waits for the screen to show what is asked, letting the clock run so that lists lay out. */
    private static void until(Activity screen, BooleanSupplier shown) {
        // Each poll first advances the clock by 20 ms, so timers and layout passes run between
        // checks. On timeout the error reports the screen text and the decor view height.
        try {
            AppHarness.waitFor(() -> {
                AppHarness.advance(20);
                return shown.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + AppHarness.text(screen) + " " + screen.getWindow().getDecorView().getHeight());
        }
    }

    private static boolean shows(Activity screen, String text) {
        return AppHarness.text(screen).contains(text);
    }

    /**
     * Returns the decor view of the first DialogFragment that has a live dialog.
     */
    private static View dialogView(Activity host) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog on " + AppHarness.text(host));
    }

    private static TextView find(View view, String text) {
        // Only shown views match, and a TextView matches when its trimmed text ends with text, so
        // "S后可购买" also finds a countdown label that carries a number in front.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().trim().endsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppHarness.text(root));
        }
        // Climbs from the matched text to the nearest ancestor with a click listener, stopping at
        // the root, and clicks it.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void groupBuysListGoodsWithTheStrategyAndMyGroupBuys() throws Exception {
        AppHarness.login(server);
        openOnMain("miaotao://openVC?page=groupBooking");
        Activity groups = AppHarness.startNext();
        // Waits for one goods title, then checks another row's title, group size and price.
        until(groups, () -> shows(groups, "拼团 加厚垃圾袋100只"));
        assertTrue(AppHarness.text(groups), shows(groups, "拼团 新疆阿克苏苹果5斤 | 3人团 | 3200"));

        // The strategy dialog appears in the screen text under a [dialog] marker; tapping its
        // dismiss text closes it before the next taps.
        tap(groups.getWindow().getDecorView(), "拼团攻略");
        AppHarness.advance(100);
        assertTrue(AppHarness.text(groups), shows(groups, "[dialog] 拼团攻略 | 1. 选择商品 | 挑选1元拼团商品，点击发起拼团 | 2. 邀请好友"));
        tap(dialogView(groups), "我知道了");
        AppHarness.advance(100);

        tap(groups.getWindow().getDecorView(), "我的拼团");
        assertEquals("com.belrarel.app.myGroupBooking.MyGroupBookingActivity", next());
        tap(groups.getWindow().getDecorView(), "拼团 新疆阿克苏苹果5斤");
        // Tapping a goods row starts a screen with the goods id as its extra.
        Intent goods = nextIntent();
        assertEquals("4001", goods.getStringExtra("id"));
    }

    @Test
    public void myGroupBuysShowStatusAndCountdownAndOpenTheirRoutes() throws Exception {
        AppHarness.login(server);
        MyGroupBookingActivity.start(RuntimeEnvironment.getApplication());
        // start only queues the intent; the activity is built from it with a controller so it can
        // be destroyed at the end.
        ActivityController<MyGroupBookingActivity> controller = Robolectric.buildActivity(MyGroupBookingActivity.class, nextIntent()).setup();
        Activity mine = controller.get();
        until(mine, () -> shows(mine, "后结束"));
        String shown = AppHarness.text(mine);
        // The first row is in progress, with a countdown whose hour is 01 or 02; a later row is
        // successful and shipped.
        assertTrue(shown, shown.matches(".*拼团中 \\| 后结束0[12]:[0-9]{2}:[0-9]{2} \\| 拼团 新疆阿克苏苹果5斤 .*拼团成功 \\| 已发货 .*"));
        // The list is three parents up from the countdown text.
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.tv_TheRestOfTime).getParent().getParent().getParent();
        for (int i = 0; i < 3; i++) { // the rows bound again, as on scrolling: the countdown still ticks once a second
            rows.getAdapter().notifyDataSetChanged();
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        }
        TextView rest = mine.findViewById(R.id.tv_TheRestOfTime);
        // Clearing the text makes the wait pass only once the countdown writes the label again
        // after the rebinds.
        rest.setText("");
        until(mine, () -> rest.length() > 0);
        assertEquals("后结束02:00:00", rest.getText().toString());

        tap(mine.getWindow().getDecorView(), "查看订单");
        assertEquals("com.belrarel.app.order.MyOrderActivity", next());
        // Tapping the successful row opens its web page.
        tap(mine.getWindow().getDecorView(), "拼团成功");
        assertTrue(nextIntent().getStringExtra("url").endsWith("/files/group_2.html"));
        controller.destroy();
    }

    @Test
    public void groupSuccessShowsTheGoodsAndDismissesItselfWhenTimeRunsOut() {
        Activity main = openOnMain("miaotao://openDialog?dialog=groupBookingSecceed&Title=T&Time=1");
        // With Time=1 the dialog dismisses itself, and the wait passes once no [dialog] text
        // remains.
        until(main, () -> !shows(main, "[dialog]"));

        // The route's parameters fill the dialog's text, and its Url is what the invite button
        // opens.
        Activity again = openOnMain("miaotao://openDialog?dialog=groupBookingSecceed&Hint1=" + Uri.encode("开团成功，快邀请好友")
                + "&Hint2=" + Uri.encode("3人成团") + "&Title=" + Uri.encode("拼团 新疆阿克苏苹果5斤") + "&GroupScale=3人团&GroupPurchasePrice=1.00"
                + "&Time=60&TimeHint=" + Uri.encode("剩余") + "&Url=" + Uri.encode("miaotao://openVC?page=groupBooking"));
        AppHarness.advance(100);
        assertTrue(AppHarness.text(again), shows(again, "[dialog] 开团成功 | 开团成功，快邀请好友 | 3人成团 | 拼团 新疆阿克苏苹果5斤 | 3人团 | 1.00 | 剩余"));
        tap(dialogView(again), "邀请好友参团");
        assertEquals("com.belrarel.app.myGroupBooking.GroupBookingActivity", next());
    }

    @Test
    public void taoLiJinBuysAfterTheCountdownWithTheServersLink() {
        Activity main = openOnMain("miaotao://openDialog?dialog=taoLiJin&payment=9.90&fan=10.00&timeHint="
                + Uri.encode("今日23:59前有效") + "&id=1001&type=1");
        AppHarness.advance(100);
        View dialog = dialogView(main);
        // A tap while the countdown label shows starts nothing.
        tap(dialog, "S后可购买");
        assertNull(nextIntent());
        // The wait ends when the countdown label gives way to the buy text.
        until(main, () -> shows(main, "立即购买"));
        assertTrue(AppHarness.text(main), shows(main, "实付：￥9.90 | 返现：￥10.00 | 立即购买 | 今日23:59前有效"));
        tap(dialog, "立即购买");
        // The buy tap opens the goods page for id 1001 and puts the server's text for that goods
        // on the clipboard.
        assertTrue(next().startsWith(ITEM + "1001"));
        assertEquals("￥T1001A￥", Utility.getClipboardText(main).toString());
    }

    @Test
    public void taoLiJinForGoodsTheServerDoesNotKnowBuysNothing() {
        // The sample server does not know goods 9999, so buying starts nothing; goods 4001 is
        // known and opens its page.
        Activity main = openOnMain("miaotao://openDialog?dialog=groupBookingTaoLiJin&price=1.00&taoLiJing=" + Uri.encode("淘礼金10元")
                + "&payment=" + Uri.encode("实付1元") + "&timeHint=" + Uri.encode("限今日") + "&id=9999&type=2");
        until(main, () -> shows(main, "立即购买"));
        assertTrue(AppHarness.text(main), shows(main, "￥1.00 | 淘礼金10元 | 实付1元 | 限今日"));
        tap(dialogView(main), "立即购买");
        assertNull(nextIntent());

        Activity group = openOnMain("miaotao://openDialog?dialog=groupBookingTaoLiJin&price=1.00&id=4001&type=2");
        until(group, () -> shows(group, "立即购买"));
        tap(dialogView(group), "立即购买");
        assertTrue(next().startsWith(ITEM + "4001"));
    }

    @Test
    public void groupTaoLiJinClosedByBackDuringTheCountdownStaysClosed() {
        Activity main = openOnMain("miaotao://openDialog?dialog=groupBookingTaoLiJin&price=1.00&id=4001&type=2");
        AppHarness.advance(100);
        // Back closes the dialog during its countdown, and advancing 4 seconds past the countdown
        // checks that its end does not show the dialog again.
        ShadowDialog.getLatestDialog().onBackPressed();
        AppHarness.advance(4000);
        assertTrue(AppHarness.text(main), !shows(main, "[dialog]"));
    }

    @Test
    public void messagesShowUnreadInBlackAndAreMarkedReadByTapOrAllAtOnce() throws Exception {
        AppHarness.login(server);
        openOnMain("miaotao://openVC?page=message");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, nextIntent()).setup();
        Activity messages = controller.get();
        View root = messages.getWindow().getDecorView();
        until(messages, () -> shows(messages, "今晚20点整点秒杀") && shows(messages, "佣金到账")); // rows as tall as their content
        // Unread rows are drawn in black.
        assertEquals(Color.BLACK, find(root, "佣金到账").getCurrentTextColor());

        tap(root, "佣金到账");
        assertEquals("com.belrarel.app.profit.MyProfitDetailActivity", next());
        // Real time passes outside the Robolectric clock before the screen is paused and resumed;
        // the tapped message must then lose its black colour while the other stays unread.
        Thread.sleep(1500);
        controller.pause().resume();
        until(messages, () -> find(root, "佣金到账") != null && find(root, "佣金到账").getCurrentTextColor() != Color.BLACK);
        assertEquals(Color.BLACK, find(root, "今晚20点整点秒杀").getCurrentTextColor());

        tap(root, "全部已读");
        // Marking all as read asks first in an AlertDialog that shows 提示; confirming turns the
        // remaining unread row from black.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.text(ask.getWindow().getDecorView()).contains("提示"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(messages, () -> find(root, "今晚20点整点秒杀") != null && find(root, "今晚20点整点秒杀").getCurrentTextColor() != Color.BLACK);

    }
}
