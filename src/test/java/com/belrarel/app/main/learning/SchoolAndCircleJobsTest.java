/*
 * Drives the main screen's school and share-circle tabs under Robolectric against a local
 * ApiServer that is started before each test and stopped after it. Each test opens a tab through a
 * deep-link route and waits for the loaded text to appear. It then clicks entries and checks the
 * next started intent, its url extra or the clipboard. The helpers find fragments by type and
 * argument and views by exact text, so the tests depend on the server's sample data, such as the
 * course titles, the count 230 and the goods id 1004.
 */
package com.belrarel.app.main.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.shareCircle.ShareCircleFragment;
import com.belrarel.app.main.shareCircle.ShareCircleListFragment;
import com.belrarel.app.share.SharePosterActivity;
import com.belrarel.app.web.BaseWebviewActivity;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: the business-school tab, a category's course list, the share-circle tab. */
@RunWith(RobolectricTestRunner.class)
public class SchoolAndCircleJobsTest {
    /**
     * A fresh server for each test; the expected urls are built from its base url, so they follow
     * the address it is started on.
     */
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        com.belrarel.app.util.AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
    }

    @Test
    public void schoolTabShowsAdsEntriesAndCategories() {
        MainActivity main = tab(2);
        // The school content arrives asynchronously, so the test waits for the last category title
        // in the expected text before it reads the whole screen.
        AppHarness.waitFor(() -> AppHarness.text(main).contains("进阶技巧"));
        String text = AppHarness.text(main);
        // The [-0-9]+ part leaves one field of digits and dashes unchecked, so the match does not
        // depend on its exact value; the category's 230 is checked exactly.
        assertTrue(text, text.matches(".*新手必看 .*喵淘商学院 \\| 三分钟学会分享赚钱 .*新手入门 \\| [-0-9]+ \\| 230 .*进阶技巧 .*"));
        // The sample ads yield a single banner page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.banner)).getAdapter().getCount());

        ((ViewGroup) main.findViewById(R.id.func_layout)).getChildAt(0).performClick();
        // The first function entry opens course 1's page, and the ad layout opens course 2's.
        assertEquals(server.getBaseUrl() + "/files/course_1.html", next().getStringExtra("url"));
        main.findViewById(R.id.ad_layout).performClick();
        assertEquals(server.getBaseUrl() + "/files/course_2.html", next().getStringExtra("url"));
        ((ViewGroup) main.findViewById(R.id.course_layout)).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so AppHarness.startNext on the next
        // line can still start the course list from it.
        assertEquals(LearingListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("新手入门 |", AppHarness.text(AppHarness.startNext().findViewById(R.id.foreground_title)));
    }

    @Test
    public void schoolTabWithoutServerShowsTheError() {
        // Stopping the server before the tab opens makes its request fail, so the test expects a
        // toast and no category rows.
        server.stop();
        MainActivity main = tab(2);
        AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.course_layout)).getChildCount());
    }

    @Test
    public void courseListShowsThreePerGroupWithMoreThenOpensAndShares() {
        MainActivity main = tab(2);
        AppHarness.waitFor(() -> AppHarness.text(main).contains("新手入门"));
        ((ViewGroup) main.findViewById(R.id.course_layout)).getChildAt(0).performClick();
        LearingListActivity list = (LearingListActivity) AppHarness.startNext();
        TabLayout tabs = list.findViewById(R.id.mTabLayout);
        // Three tabs are expected, and the second carries the title of the first group in the list
        // below.
        assertEquals(3, tabs.getTabCount());
        assertEquals("领券下单", tabs.getTabAt(1).getText());
        ViewPager pager = list.findViewById(R.id.mViewPager);
        // The pager's first child is the all-courses page, which groups its courses by category.
        View all = pager.getChildAt(0);
        String text = AppHarness.text(all);
        // Each group shows three courses followed by a more link, so the fourth course of the
        // first group stays hidden until more is tapped.
        assertTrue(text, text.matches("领券下单 \\| 如何领券下单 .* 找到高佣商品 .* 一键转链 .* 查看更多 \\| 分享赚钱 \\| 朋友圈怎么发 .*"));
        assertFalse(text.contains("订单怎么查"));
        find(all, "查看更多").performClick();
        assertTrue(AppHarness.text(all).contains("订单怎么查"));

        View item = find(all, "如何领券下单");
        // The matched title has no click listener of its own, so the loop climbs to the nearest
        // ancestor that has one, which is the row.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent course = next();
        assertEquals(BaseWebviewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/files/course_111.html", course.getStringExtra("url"));
        ((ViewGroup) find(all, "如何领券下单").getParent()).findViewById(R.id.tvShare).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.getBaseUrl() + "/files/course_111.html", String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void shareCircleTabListsEachPageAndOpensShareAndBuy() {
        MainActivity main = tab(3);
        // The two pages load separately, so the wait covers text from both the daily page and the
        // material page.
        AppHarness.waitFor(() -> AppHarness.text(main).contains("每日坚果") && AppHarness.text(main).contains("邀请好友"));
        View daily = page(main, 0), material = page(main, 1);
        RecyclerView rows = (RecyclerView) ((ViewGroup) daily).getChildAt(0);
        // Scrolling to row 1 and advancing the clock lets the second item bind so its text can be
        // read; scrolling back to row 0 restores the first item for the checks that follow.
        rows.scrollToPosition(1);
        AppHarness.advance(100);
        assertTrue(AppHarness.text(daily).contains("降噪耳机券后99元"));
        assertEquals(3, rows.getAdapter().getItemCount()); // two items and the end of the list
        rows.scrollToPosition(0);
        AppHarness.advance(100);
        String text = AppHarness.text(daily);
        assertTrue(text, text.startsWith("喵淘官方 | 1200 | 每日坚果30包，券后59元 | 复制口令￥T1004C￥打开淘宝 | 6.50 | 去购买 | 分享 |"));
        assertFalse(text.contains("邀请好友"));
        assertEquals(1, ((ViewGroup) daily.findViewById(R.id.image_layout)).getChildCount());
        // Buy opens goods details, with the goods id passed as a string extra.
        daily.findViewById(R.id.buy).performClick();
        Intent buy = next();
        assertEquals(GoodsDetailsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1004", buy.getStringExtra("id"));

        assertFalse(AppHarness.text(material).contains("每日坚果"));
        assertFalse(material.findViewById(R.id.buy).isShown()); // no BuyUrl
        material.findViewById(R.id.share).performClick();
        assertEquals(SharePosterActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Opens the tab's route on MainActivity, as a push does. */
    private MainActivity tab(int subPage) {
        // Two screens are started in turn, and only the second, a MainActivity, is returned.
        MainActivity.startWithUrl(app, "miaotao://openVC?page=main&subPage=" + subPage);
        AppHarness.startNext();
        return (MainActivity) AppHarness.startNext();
    }

    /**
     * Keeps the last ShareCircleFragment listed on main, then returns the view of its child list
     * fragment whose type argument is index + 1: page 0 is type 1 and page 1 is type 2. Throws
     * AssertionError when no child matches.
     */
    private static View page(MainActivity main, int index) {
        Fragment circle = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            circle = f instanceof ShareCircleFragment ? f : circle;
        }
        for (Fragment f : circle.getChildFragmentManager().getFragments()) {
            if (f instanceof ShareCircleListFragment && f.getArguments().getInt("type") == index + 1) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields one started
     * activity once, or null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
