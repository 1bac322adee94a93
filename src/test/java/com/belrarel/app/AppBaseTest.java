/*
 * Runs Robolectric tests of the app's shared pieces, each against a local ApiServer that setUp
 * starts on a free port and that the app reaches through the miaotao.api system property. Tests
 * build widgets, adapters and data objects directly on a bare Activity rather than launching the
 * app's screens. Requests go through one TaskClient whose TaskManager is given Runnable::run, so
 * the adapter test can assert right after refresh() and loadMore() without polling. tearDown hands
 * the server to AppHarness.stop, which lets requests still running finish before stopping it, so
 * no answer leaks into the next test.
 */
package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.data.TaskCentreData;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.service.ClipboardTklChecker;
import com.belrarel.app.main.home.dete.HomeData;
import com.belrarel.app.setting.SettingData;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CornerTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskManager;
import com.jalrera.library.widget.ViewByIdHolder;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's base rules: SMS code request, paging adapter, user switching, clipboard Taobao passwords, data through a parcel, rounded-corner image transforms. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {
    /**
     * Fresh per test; the verify-code test also asks it which SMS code it recorded for a phone
     * number.
     */
    private ApiServer server;
    /**
     * Context for the widgets under test, for toasts, and for the application whose queue of
     * started activities the clipboard test reads.
     */
    private Activity activity;
    private TaskClient client;

    /**
     * The server is started before the property is set because the property needs its URL; the
     * client comes last so it is built against the running server.
     */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so parallel or repeated runs don't collide.
        server = ApiServer.start(0);
        System.setProperty("miaotao.api", server.getApiUrl());
        // setup() runs the activity through create, start and resume, so views built on it behave
        // as on a live screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GyqActivity.startedCount = 0; // the screens earlier test classes started are not stopped
        // The null third argument and the shared activity are the only context this client gets.
        client = new TaskClient(activity, new TaskManager(Runnable::run, true), null);
    }

    @After
    public void tearDown() {
        // Goes through AppHarness rather than server.stop() so pending requests can end first.
        AppHarness.stop(server);
    }

    /**
     * Traces the controller's three outcomes: an empty number gives the empty-number toast, a
     * five-digit number gives the invalid-number toast and never reaches the server, and a valid
     * number gets a code recorded by the server, disables the button and starts a countdown. The
     * label after 30 s reads 30 s left, so the countdown runs 60 s, and 31 s more carry it past
     * the end, when the button is enabled again, the flag cleared and the label restored.
     */
    @Test
    public void verifyCodeRefusesBadNumbersAndCountsDownAfterSending() {
        EditText phone = new EditText(activity);
        TextView button = new TextView(activity);
        button.setText("获取验证码");
        // One-element array the controller writes, so the test can see whether a send is in
        // progress.
        boolean[] sending = new boolean[1];
        // The controller is not kept; the click listener it installs on the button is what the
        // test drives.
        new VerifyCodeController(phone, button, client, "Login", sending);

        button.performClick();
        assertEquals(activity.getString(R.string.phone_number_cannot_empty), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        button.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(sending[0]);
        // No code recorded for the invalid number proves the check happens before any request.
        assertNull(server.getSmsCode("12345"));

        phone.setText("13812345678");
        button.performClick();
        assertNotNull(server.getSmsCode("13812345678"));
        assertTrue(sending[0]);
        assertFalse(button.isEnabled());
        // Moves the main looper's clock, firing the countdown's delayed ticks without real
        // waiting.
        idle(30_000);
        assertEquals("30s后重新获取", button.getText().toString());
        idle(31_000);
        assertTrue(button.isEnabled());
        assertFalse(sending[0]);
        assertEquals("获取验证码", button.getText().toString());
    }

    /**
     * Minimal list row; the public field Id is filled from the "Id" key of each JSON object the
     * test server returns.
     */
    public static class Row implements JsonInterface {
        public int Id;
    }

    /**
     * Smallest concrete GyqAdapter: list data is passed through unchanged and items get empty
     * views, so only paging and item types are exercised.
     */
    static class RowAdapter extends GyqAdapter<List<Row>, Row> {
        RowAdapter(TaskClient client, GyqRequest request) {
            super(client, request);
        }

        /**
         * The response's data already deserialises to the row list, so there is nothing to unwrap.
         */
        @Override
        protected List<Row> parseList(List<Row> data) {
            return data;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ViewByIdHolder(new View(parent.getContext()));
        }

        @Override
        public void bindItemView(ViewByIdHolder holder, int position, boolean isNewData, List<Object> payloads) {
        }
    }

    /**
     * The server holds 25 rows and the adapter asks 20 per page. Page 1 returns ids 1–20, so the
     * count is 20 rows plus one footer and more is expected; page 2 returns ids 21–25, five rows,
     * shorter than the page, so paging stops and the count is 25 plus a no-more footer. Refresh
     * asks page 1 again, so the pages requested are 1, 2, 1.
     */
    @Test
    public void adapterPagesUntilAShortPageAndRefreshStartsOver() throws Exception {
        List<String> pages = new ArrayList<>();
        // Bound to the loopback address on a free port, separate from the ApiServer started in
        // setUp.
        HttpServer list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        list.createContext("/", exchange -> {
            // Reads the whole request body (the \A delimiter makes next() return everything) and
            // expects Page directly followed by PageSize as form fields.
            Matcher m = Pattern.compile("(?:^|&)Page=(\\d+)&PageSize=(\\d+)").matcher(new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next());
            m.find();
            int page = Integer.parseInt(m.group(1)), size = Integer.parseInt(m.group(2));
            pages.add(m.group(1));
            StringBuilder rows = new StringBuilder();
            // Ids for a page run from (page-1)*size+1 up to page*size, capped at 25: page 2 with
            // size 20 gives 21 through 25.
            for (int id = (page - 1) * size + 1; id <= Math.min(25, page * size); id++) {
                rows.append(rows.length() > 0 ? "," : "").append("{\"Id\":").append(id).append('}');
            }
            // Wraps the rows in the envelope the app reads: a 200 code, a message and data.List.
            byte[] body = ("{\"code\":200,\"msg\":\"\",\"data\":{\"List\":[" + rows + "]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        list.start();
        // Overrides the property setUp set, so this adapter's requests go to the paging server
        // instead.
        System.setProperty("miaotao.api", "http://127.0.0.1:" + list.getAddress().getPort() + "/api");
        try {
            RowAdapter adapter = new RowAdapter(client, new GyqRequest("Goods", "list"));
            adapter.refresh();
            assertEquals(21, adapter.getItemCount());
            assertTrue(adapter.hasMore());
            // Position 20, just after the last data row, is the footer that offers more.
            assertEquals(R.id.item_type_more, adapter.getItemViewType(20));
            adapter.loadMore();
            assertEquals(26, adapter.getItemCount());
            assertEquals(25, adapter.getItem(24).Id);
            assertFalse(adapter.hasMore());
            // After the short page the footer at position 25 switches to the no-more type.
            assertEquals(R.id.item_type_no_more, adapter.getItemViewType(25));
            adapter.refresh();
            assertEquals(21, adapter.getItemCount());
            assertEquals(Arrays.asList("1", "2", "1"), pages);
        } finally {
            // In finally so the paging server is shut even when an assertion fails; 0 means no
            // grace period for open exchanges.
            list.stop(0);
        }
    }

    /**
     * Switching from user 1 to user 2 leaves only user 2's cookie on the init data's cookie
     * domain. Logging out clears the login state, empties the token and removes the cookie, yet
     * the last user is still remembered as user 2.
     */
    @Test
    public void userManagerSwitchesUsersAndLogsOut() {
        // InitData supplies the domains the user cookie is written for, so it is stored before any
        // switch.
        InitData init = new InitData();
        init.CookieDomain = Arrays.asList("http://miaotao.test");
        InitData.write(init);
        User first = new User();
        first.UserId = "1";
        first.Token = "t1";
        first.Mobile = "13800000001";
        UserManager.switchUser(first);
        User second = new User();
        second.UserId = "2";
        second.Token = "t2";
        UserManager.switchUser(second);

        // Only the latest user's id is in the cookie; user 1's value is replaced, not added
        // alongside.
        assertEquals("UserId=2", CookieManager.getInstance().getCookie("http://miaotao.test"));

        UserManager.logout();
        assertFalse(UserManager.isLoggedIn());
        assertEquals("", UserManager.getToken());
        assertEquals("2", UserManager.getLastUser().UserId);
        assertNull(CookieManager.getInstance().getCookie("http://miaotao.test"));
    }

    /**
     * Plain text yields false and starts nothing. Text holding a ￥-delimited password yields true
     * and starts RedPackDialogActivity with just the password as the "text" extra. The same
     * password checked again yields false, and text the app copied itself through
     * AppUtils.copyToClipboardWithTip is not offered either.
     */
    @Test
    public void clipboardCheckerTellsATaobaoPasswordFromPlainText() {
        // The checks run with a user switched in.
        User user = new User();
        user.UserId = "1";
        UserManager.switchUser(user);

        assertFalse(ClipboardTklChecker.checkClipboard("就是一段普通的文字", false));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        assertTrue(ClipboardTklChecker.checkClipboard("复制这条信息￥T1001A￥后打开手机淘宝", false));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(RedPackDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("￥T1001A￥", started.getStringExtra("text"));
        // A password already offered is not offered a second time, even when it arrives without
        // its surrounding text.
        assertFalse(ClipboardTklChecker.checkClipboard("￥T1001A￥", false));

        AppUtils.copyToClipboardWithTip("复制口令￥T1004C￥打开淘宝", activity, "已复制"); // the app's own copy is not offered back
        assertFalse(ClipboardTklChecker.checkClipboard("复制口令￥T1004C￥打开淘宝", false));
    }

    /**
     * Each JSON sample fills every field of its type, including nested lists and booleans, so a
     * field a Parcelable implementation forgets to write or read changes the output.
     */
    @Test
    public void dataKeepsEveryFieldThroughAParcel() {
        assertSameAfterParcel("{\"TotalMoney\":\"1\",\"BtnMoreUrl\":\"u\",\"ItemList\":[{\"GoodsId\":\"1\",\"LevelUp\":\"2\",\"Coupon\":\"3\",\"Price\":\"4\",\"ShareMoney\":\"5\"}]}", CheckInData.class, CheckInData.CREATOR);
        assertSameAfterParcel("{\"id\":\"1\",\"BtnUrl\":\"u\"}", TaoLiJinDialogData.class, TaoLiJinDialogData.CREATOR);
        assertSameAfterParcel("{\"ForeheadAd\":[{}],\"Dialog\":\"d\"}", HomeData.class, HomeData.CREATOR);
        assertSameAfterParcel("{\"Nick\":\"n\",\"List\":[[{\"Title\":\"t\"}]]}", SettingData.class, SettingData.CREATOR);
        assertSameAfterParcel("{\"Money\":\"1\",\"TaskList\":[{\"Title\":\"t\",\"List\":[{\"TaskId\":\"2\"}]}],\"Item188List\":[{}],\"CheckInRuleUrl\":\"r\",\"MoneyUrl\":\"m\","
                + "\"FirstOrderDialogStatus\":true,\"DayShareList\":[{\"Title\":\"d\",\"Status\":true}],\"ShareBtnText\":\"s\"}", TaskCentreData.class, TaskCentreData.CREATOR);
    }

    /**
     * Builds the object from JSON, writes it to a parcel, reads a new object back through the
     * creator and compares both as JSON, so any field lost on the way appears as a text
     * difference.
     */
    private static <T extends Parcelable> void assertSameAfterParcel(String json, Class<T> type, Parcelable.Creator<T> creator) {
        T data = JsonUtils.fromJson(json, type);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the first written value rather than from
        // the end.
        parcel.setDataPosition(0);
        assertEquals(JsonUtils.toJson(data, type), JsonUtils.toJson(creator.createFromParcel(parcel), type));
    }

    /**
     * Transforms with the same radius but a different corner set are unequal, a transform is not
     * equal to Glide's CenterCrop, and radii 5 and 10 feed different disk cache keys, so their
     * cached images are kept apart.
     */
    @Test
    public void cornerTransformsDifferByRadiusAndCorners() throws Exception {
        assertFalse(new CornerTransform(5, 3).equals(new CornerTransform(5)));
        assertFalse(new CornerTransform(5).equals(new CenterCrop()));
        // Two separate digests, one per radius, so each holds only its own transform's key bytes.
        MessageDigest small = MessageDigest.getInstance("SHA-256");
        MessageDigest large = MessageDigest.getInstance("SHA-256");
        new CornerTransform(5).updateDiskCacheKey(small);
        new CornerTransform(10).updateDiskCacheKey(large);
        assertFalse(Arrays.equals(small.digest(), large.digest()));
    }

    /**
     * Advances the main looper's clock by the given time, running every task that falls due on the
     * way.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
