package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.home.HomeListFragment;
import com.belrarel.app.search.RecommendActivity;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.widget.MyHttpLoadLayout;
import com.belrarel.app.xsqg.XsqgListFragment;
import com.belrarel.app.xsqg.data.XsqgListData;
import com.jalrera.library.HttpLoadLayout;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskNode;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** Goods jobs: home feed, goods details, similar goods, flash sale and its calendar reminder, 9.9 goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    private ApiServer server;

    /**
     * Logging out here means a test needing a user must call AppHarness.login itself.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        UserManager.logout();
        com.belrarel.app.util.AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    /**
     * The server is stopped first so late answers arrive before the user state is reset.
     */
    @After
    public void tearDown() {
        AppHarness.stop(server);
        GyqActivity.startedCount = 0; // the screens a test started are not stopped
        UserManager.logout();
    }

    /**
     * Opens MainActivity on the home tab and follows one category page: the first page holds 20
     * goods, newest first; scrolling to the end brings a 21st; the sales and recommended sorts
     * reorder it; tapping the home tab again reloads it; tapping a shown goods opens its details
     * with its title. The category with id 4 then lists only its own 3 goods with sorting hidden.
     */
    @Test
    public void homeTabListsCategoryGoodsSortedAndRefreshedOnReselect() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> AppHarness.text(main).contains("女装"));
        // get() throws if there is no HomeFragment, failing the test at this point.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // The first child fragment is the page of the first category tab.
        View page = home.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = list(page);
        AppHarness.waitFor(() -> goods(list).size() == 20);
        assertEquals("1009", goods(list).get(0).GoodsId); // 最新: newest UpdateTime first
        list.scrollBy(0, 100000); // scrolling to the end loads the next page
        // One more goods after scrolling shows the second page holds just one.
        AppHarness.waitFor(() -> goods(list).size() == 21);
        page.findViewById(R.id.tv_amount).performClick();
        AppHarness.waitFor(() -> goods(list).get(1).GoodsId.equals("1006")); // 销量
        page.findViewById(R.id.tv_recommend).performClick();
        AppHarness.waitFor(() -> goods(list).get(1).GoodsId.equals("1004")); // 推荐

        ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(0).performClick(); // re-tap: the page loads again
        // Checked right after the tap, without waiting, so the reload has to start at once.
        assertTrue(((GyqAdapter<?, ?>) list.getAdapter()).isLoading());
        AppHarness.waitFor(() -> !((GyqAdapter<?, ?>) list.getAdapter()).isLoading());
        // Lets the list lay out the reloaded rows before one is tapped.
        AppHarness.advance(100);

        View shown = list.getChildAt(0); // tap the goods on screen
        shown.performClick();
        Activity details = AppHarness.startNext();
        assertEquals(GoodsDetailsActivity.class, details.getClass());
        // The expected title comes from the adapter position of the tapped view, so the test holds
        // whichever goods sits first.
        AppHarness.waitFor(() -> AppHarness.text(details).contains(goods(list).get(list.getChildAdapterPosition(shown)).Title));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select(); // 居家: its own goods, sorting forbidden
        // Gives the tab switch time to create the category page fragment.
        AppHarness.advance(100);
        // Every child fragment is cast to HomeListFragment, so all pages of this pager must be
        // that type.
        View cate4 = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> ((HomeListFragment) f).getCate().CateId == 4).findFirst().get().getView();
        AppHarness.waitFor(() -> goods(list(cate4)).size() == 3);
        // The pattern accepts exactly the ids 1010, 1011 and 1012.
        assertTrue(goods(list(cate4)).stream().allMatch(g -> g.GoodsId.matches("101[012]")));
        assertEquals(View.GONE, cate4.findViewById(R.id.layout_sort).getVisibility());
    }

    /**
     * Logged in, opens details for goods 1001 by URL, checks the price, coupon and shop text,
     * waits for 11 guessed goods, then checks that buying starts a view intent for the goods' item
     * page and that sharing shows a dialog.
     */
    @Test
    public void goodsDetailsShowsGoodsBuysSharesAndGuesses() throws Exception {
        AppHarness.login(server);
        Activity d = open("miaotao://openVC?page=goodsDetails&id=1001");
        AppHarness.waitFor(() -> AppHarness.text(d).contains("纯棉宽松短袖T恤女"));
        String shown = AppHarness.text(d);
        // Passing the screen text as the message shows what was on screen when the check fails.
        assertTrue(shown, shown.contains("天猫￥39.90") && shown.contains("20元隐藏优惠卷") && shown.contains("棉语旗舰店"));
        RecyclerView guess = list(d.getWindow().getDecorView());
        AppHarness.waitFor(() -> goods(guess).size() == 11); // the other goods of its category

        d.findViewById(R.id.ling_quan_gou_mai).performClick();
        // Reads the intent without starting it, since the target is outside the app.
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://item.taobao.com/item.htm?id=1001", buy.getData().toString());
        d.findViewById(R.id.share_title).performClick();
        AppHarness.advance(100);
        // The marker is added by AppHarness.text only while a DialogFragment's dialog is showing.
        assertTrue(AppHarness.text(d).contains("[dialog]"));
    }

    /**
     * Goods ids pick the layout: 2003 shows the reservation button, 3001 a buy-now price and 4001
     * the group-buy texts; 9999 is unknown, so the gone layout replaces the goods layout. Sharing
     * goods 1002 while logged out asks for a login.
     */
    @Test
    public void goodsDetailsLayoutFollowsTypeAndUnknownGoodsAreGone() {
        assertTrue(AppHarness.text(details("2003")).contains("预约抢购"));
        assertTrue(AppHarness.text(details("3001")).contains("立即购买￥"));
        String group = AppHarness.text(details("4001"));
        assertTrue(group, group.contains("3人起拼") && group.contains("发起拼团"));
        Activity gone = details("9999");
        assertEquals(View.VISIBLE, gone.findViewById(R.id.goods_be_gone_layout).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.goods_layout).getVisibility());

        Activity normal = details("1002"); // logged out: 分享赚 asks to log in
        normal.findViewById(R.id.share_title).performClick();
        assertLoginAsked();
    }

    /**
     * The layout's shouldRetry and hasRemaining return what its callback returns; null is passed
     * since this callback ignores the list.
     */
    @Test
    public void goodsDetailsLoadLayoutAsksItsCallbackWhetherToRetryOrShowTheFailure() {
        MyHttpLoadLayout layout = new MyHttpLoadLayout(RuntimeEnvironment.getApplication());
        layout.setCallback(new HttpLoadLayout.Callback() {
            @Override
            public boolean shouldRetry(List<? extends TaskNode> failedTasks) {
                return true;
            }

            @Override
            public boolean hasRemaining(List<? extends TaskNode> failedTasks) {
                return false;
            }
        });
        assertTrue(layout.shouldRetry(null));
        assertFalse(layout.hasRemaining(null));
    }

    /**
     * Similar goods for 1004 list two goods, 1006 first, and tapping a row opens its details.
     */
    @Test
    public void similarGoodsListTheGoodsCategoryAndOpenTheGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("GoodsId", "1004");
        Activity similar = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        RecyclerView list = list(similar.getWindow().getDecorView());
        AppHarness.waitFor(() -> goods(list).size() == 2);
        assertEquals("1006", goods(list).get(0).GoodsId);
        // Lets the list lay out so a view holder exists for position 0.
        AppHarness.advance(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GoodsDetailsActivity.class, AppHarness.startNext().getClass());
    }

    /**
     * Opening the flash sale without a time selects the running slot, tab 2 of 5, whose one goods
     * has status 1 and opens details when tapped. Opening with the time four hours back selects
     * tab 0; its goods button reads sold out, and tapping it shows the over view and starts
     * nothing.
     */
    @Test
    public void flashSaleOpensOnRunningSlotOrGivenTimeAndBuysOrSaysSoldOut() {
        Activity sale = open("miaotao://openVC?page=baokuan");
        ViewPager pager = sale.findViewById(R.id.tab_viewpager);
        AppHarness.waitFor(() -> pager.getAdapter().getCount() == 5);
        assertEquals(2, pager.getCurrentItem()); // the running slot
        assertEquals(5, ((TabLayout) sale.findViewById(R.id.tab_layout)).getTabCount());
        XsqgListFragment running = slot(sale, slotTime(0));
        AppHarness.waitFor(() -> saleGoods(running).size() == 1);
        assertEquals(1, saleGoods(running).get(0).Status);
        goButton(running).performClick(); // 立即抢
        assertEquals(GoodsDetailsActivity.class, AppHarness.startNext().getClass());

        Activity early = open("miaotao://openVC?page=baokuan&time=" + slotTime(-4));
        ViewPager earlyPager = early.findViewById(R.id.tab_viewpager);
        AppHarness.waitFor(() -> earlyPager.getAdapter().getCount() == 5);
        assertEquals(0, earlyPager.getCurrentItem());
        XsqgListFragment soldOut = slot(early, slotTime(-4));
        AppHarness.waitFor(() -> saleGoods(soldOut).size() == 1);
        assertEquals("抢光了", ((android.widget.TextView) goButton(soldOut)).getText().toString());
        goButton(soldOut).performClick();
        assertEquals(View.VISIBLE, soldOut.getView().findViewById(R.id.over).getVisibility());
        // Nothing was started, so the sold-out tap stayed on this screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Registers the Calendar provider under the calendar authority and grants write access.
     * Tapping remind on the slot two hours ahead inserts one event on calendar 2 with a 5-minute
     * reminder and flips the button to cancel; confirming the cancel dialog deletes the event and
     * flips the button back.
     */
    @Test
    public void saleReminderAddsAndRemovesTheCalendarEvent() throws Exception {
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        AppHarness.login(server);
        XsqgListFragment later = slot(open("miaotao://openVC?page=baokuan&time=" + slotTime(2)), slotTime(2));
        AppHarness.waitFor(() -> saleGoods(later).size() == 1);
        goButton(later).performClick(); // 提醒我
        AppHarness.waitFor(() -> calendar.events.size() == 1);
        // Start of the current hour plus two hours in local time, in milliseconds: at 10:37 it is
        // 12:00 that day.
        long start = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(2).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
        assertEquals(start, (long) calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(5, (int) calendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // The provider lists calendar 1 at read access and calendar 2 at owner access; the event
        // goes to 2.
        assertEquals(2L, (long) calendar.events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID)); // the one it may write
        AppHarness.advance(100);
        assertEquals("取消提醒", ((android.widget.TextView) goButton(later)).getText().toString());

        goButton(later).performClick();
        // The latest dialog is the cancel confirmation opened by the tap above.
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.go).performClick();
        AppHarness.waitFor(() -> calendar.events.isEmpty());
        AppHarness.advance(100);
        assertEquals("提醒我", ((android.widget.TextView) goButton(later)).getText().toString());
    }

    /**
     * With Wi-Fi connected, goods 1013 plays its video on its own; pausing the activity pauses it,
     * and after a resume and a tap on restart, pausing pauses it again.
     */
    @Test
    public void goodsVideoPlaysOnWifiAndPausesWhenTheScreenIsLeft() {
        // A connected Wi-Fi network makes the details screen play the video without a tap.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GoodsDetailsActivity.start(RuntimeEnvironment.getApplication(), "1013", null); // a video and no pictures
        ActivityController<GoodsDetailsActivity> controller = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHarness.waitFor(() -> controller.get().findViewById(R.id.video_restart_bg) != null);
        View restart = controller.get().findViewById(R.id.video_restart_bg);
        // The VideoView is the first child of the restart view's grandparent.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) ((View) restart.getParent()).getParent()).getChildAt(0));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState()); // played by itself on Wi-Fi
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        restart.performClick(); // played again by the user
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    /**
     * Tapping remind while logged out asks for a login instead of writing to the calendar.
     */
    @Test
    public void saleReminderAsksToLogIn() throws Exception {
        XsqgListFragment later = slot(open("miaotao://openVC?page=baokuan&time=" + slotTime(2)), slotTime(2));
        AppHarness.waitFor(() -> saleGoods(later).size() == 1);
        goButton(later).performClick();
        assertLoginAsked();
    }

    /**
     * The 9.9 page shows 3 price tabs and 5 category tabs; the first price tab lists 13 goods at
     * 9.9 or less and the second 14. Scrolled to the last row, the go-top button brings the list
     * back to the top.
     */
    @Test
    public void goods99ListsGoodsForTypeAndCategoryAndGoesTop() {
        Activity g99 = open("miaotao://openVC?page=goods99");
        TabLayout types = g99.findViewById(R.id.tab_layout_1);
        AppHarness.waitFor(() -> types.getTabCount() == 3 && ((TabLayout) g99.findViewById(R.id.tab_layout)).getTabCount() == 5);
        RecyclerView list = list(((FragmentActivity) g99).getSupportFragmentManager().getFragments().get(0).getView());
        AppHarness.waitFor(() -> goods(list).size() == 13); // 精选 up to 9.9
        // Prices arrive as text and are parsed for comparison.
        assertTrue(goods(list).stream().allMatch(g -> Double.parseDouble(g.Price) <= 9.9));
        types.getTabAt(1).select();
        AppHarness.waitFor(() -> goods(list).size() == 14); // up to 19.9

        list.scrollToPosition(13);
        AppHarness.advance(100);
        // Being able to scroll up means the list is no longer at its top.
        assertTrue(list.canScrollVertically(-1));
        g99.findViewById(R.id.go_top).performClick();
        // Two seconds give the scroll back to the top time to finish.
        AppHarness.advance(2000);
        assertFalse(list.canScrollVertically(-1));
    }

    /** The login page, or the one-click login page when the operator's number is at hand. */
    private static void assertLoginAsked() {
        // The class name doubles as the message, so a failure shows which screen started instead.
        String next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.equals(LoginActivity.class.getName()) || next.endsWith("ShanYanOneKeyActivity"));
    }

    /**
     * Routes the URL, then builds the activity the router started; null if it started none.
     */
    private static Activity open(String url) {
        UrlRouter.open(RuntimeEnvironment.getApplication(), url);
        return AppHarness.startNext();
    }

    /**
     * Waits until the goods layout is visible with the monthly-sales text, or until the gone
     * layout is visible; && binds before ||, so either condition ends the wait.
     */
    private static Activity details(String id) {
        GoodsDetailsActivity.start(RuntimeEnvironment.getApplication(), id, null);
        Activity d = AppHarness.startNext();
        AppHarness.waitFor(() -> d.findViewById(R.id.goods_layout).getVisibility() == View.VISIBLE
                && AppHarness.text(d).contains("月销") || d.findViewById(R.id.goods_be_gone_layout).getVisibility() == View.VISIBLE);
        return d;
    }

    /**
     * Whole-hour slot time as HH:mm: at 14:25, 2 gives 16:00 and -4 gives 10:00; only the time is
     * formatted, so 23:10 plus 2 gives 01:00.
     */
    private static String slotTime(int hours) {
        return LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(hours).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /**
     * Waits until the slot's page exists with a view, then looks it up once more to return it.
     */
    private static XsqgListFragment slot(Activity sale, String time) {
        AppHarness.waitFor(() -> find(sale, time) != null);
        return find(sale, time);
    }

    /**
     * Pages whose view is not yet created are skipped, so callers only get fragments they can read
     * rows from.
     */
    private static XsqgListFragment find(Activity sale, String time) {
        for (Fragment f : ((FragmentActivity) sale).getSupportFragmentManager().getFragments()) {
            if (f instanceof XsqgListFragment && ((XsqgListFragment) f).getQuickCutData().TimePoint.equals(time) && f.getView() != null) {
                return (XsqgListFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<XsqgListData> saleGoods(XsqgListFragment f) {
        return ((GyqAdapter<?, XsqgListData>) list(f.getView()).getAdapter()).getDataList();
    }

    /**
     * The short advance lets row 0 be laid out; without a layout pass there is no view holder to
     * read the button from.
     */
    private static View goButton(XsqgListFragment f) {
        AppHarness.advance(50);
        return list(f.getView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bao_kuan_go);
    }

    private static RecyclerView list(View root) {
        return ((RefreshMoreLayout) root.findViewById(R.id.refresh_more_layout)).getRecyclerView();
    }

    @SuppressWarnings("unchecked")
    private static List<CommodityListData> goods(RecyclerView list) {
        return ((GyqAdapter<?, CommodityListData>) list.getAdapter()).getDataList();
    }

    /** The phone's calendar: the events and reminders the app writes. */
    public static class Calendar extends ContentProvider {
        /**
         * Every insert whose URI path lacks "reminders", in insert order.
         */
        final List<ContentValues> events = new ArrayList<>();
        /**
         * Inserts whose URI path contains "reminders".
         */
        final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the calendar ids 1 and 2. With no selection both come back; with one, args[0] is
         * read as the minimum access level: CAL_ACCESS_READ is 200 and CAL_ACCESS_OWNER 700, so a
         * minimum of 500 leaves only id 2.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            int[] levels = {CalendarContract.Calendars.CAL_ACCESS_READ, CalendarContract.Calendars.CAL_ACCESS_OWNER}; // a subscribed calendar first
            for (int id = 1; id <= levels.length; id++) {
                if (selection == null || levels[id - 1] >= Integer.parseInt(args[0])) {
                    calendars.addRow(new Object[]{(long) id});
                }
            }
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = uri.getPath().contains("reminders") ? reminders : events;
            rows.add(values);
            // The returned id is the row count after the add, so the first event gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Removes only events whose title equals args[0] and returns how many went; reminders stay
         * as they are.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = events.size();
            events.removeIf(e -> e.getAsString(CalendarContract.Events.TITLE).equals(args[0]));
            return before - events.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
