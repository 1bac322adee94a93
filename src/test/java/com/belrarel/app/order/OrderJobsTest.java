/*
 * Drives the order screens under Robolectric against a local ApiServer that is started and logged
 * into before each test and stopped after it. Each test reaches its screen through a MainActivity
 * route URL, acts on views, and then waits with AppHarness.waitFor for the server's answer to
 * reach the UI. The helpers build on one another: page finds a ViewPager page's view, list digs
 * out its RecyclerView, and orders turns that list's adapter data into a short string of id
 * endings. laidOut and platformIcon force a layout so the first row's leading image can be read,
 * and bind dialogs are shown directly by showBind and found again by their fragment tag.
 */
package com.belrarel.app.order;

import static com.belrarel.app.AppHarness.startNext;
import static com.belrarel.app.AppHarness.text;
import static com.belrarel.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.dialog.FindOrderDialogFragment;
import com.belrarel.app.dialog.OrderConfirmDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.order.data.OrderData;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Order jobs (issue 13): the order list's filters, finding and binding an order, as user 13800000000. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        AppHarness.login(server);
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
        GyqActivity.startedCount = 0; // the activities started here are dropped unstopped; later tests expect none started
    }

    /**
     * The first startNext takes MainActivity, advancing the clock 500 ms lets it handle the route,
     * and the second startNext takes whatever the route opened; MainActivity is returned when the
     * route showed a dialog instead of starting a screen.
     */
    private static Activity open(String url) {
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), url);
        Activity main = startNext();
        AppHarness.advance(500);
        Activity next = startNext();
        return next == null ? main : next;
    }

    /**
     * Looks the page up by the tag FragmentPagerAdapter gives each page (switcher, pager id,
     * position), so the page at that position must already have been created or getView is reached
     * on null.
     */
    private static View page(Activity orders, int position) {
        return ((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    /**
     * Depth-first search that returns the first RecyclerView found in child order, the view itself
     * included, or null when the subtree has none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The last three digits of each order the page lists, once its answer is in (the previous list differs). */
    private static String orders(Activity a, int position, String before) {
        // A one-element array so the lambda can hand the last string it built back out of waitFor.
        String[] now = new String[1];
        waitFor(() -> {
            StringBuilder ids = new StringBuilder();
            for (Object o : ((GyqAdapter<?, ?>) list(page(a, position)).getAdapter()).getDataList()) {
                // For a 19-character id such as 1900000000000000007, substring(16) keeps "007".
                ids.append(((OrderData.ItemData) o).getTradeOrderId().substring(16)).append(' ');
            }
            now[0] = ids.toString().trim();
            // Done only once loading has finished and the string differs from before. With "" this
            // waits for an empty page to fill; with null the comparison is always unequal, so only
            // the end of loading is awaited.
            return !now[0].equals(before) && !((GyqAdapter<?, ?>) list(page(a, position)).getAdapter()).isLoading();
        });
        return now[0];
    }

    private static RecyclerView laidOut(View page) {
        RecyclerView rv = list(page);
        // RecyclerView creates row views only during layout, so it is measured and laid out at
        // exactly 480 by 2000 px to bind as many rows as fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Returns the resource id of the image span on the first character of the first row's title,
     * which the tests compare with a platform drawable; this assumes at least one laid-out row and
     * such a span.
     */
    private static int platformIcon(View page) {
        RecyclerView rv = laidOut(page);
        Spanned title = (Spanned) ((TextView) rv.getChildAt(0).findViewById(R.id.orderTitle)).getText();
        return shadowOf(title.getSpans(0, 1, ImageSpan.class)[0].getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myOrdersFilterByStatusTabOwnerAndPeriodWithEachOrdersPlatform() {
        Activity a = open("miaotao://openVC?page=order&subPage=all");
        assertTrue(orders(a, 0, "").startsWith("001"));
        assertTrue(laidOut(page(a, 0)).getChildCount() > 2); // rows as tall as their content
        a.findViewById(R.id.tvSelectTime1).performClick();
        // Passing null as the previous list, because the filtered list may start with the same
        // order as before.
        assertEquals("001", orders(a, 0, null));
        assertEquals(R.drawable.tianmao, platformIcon(page(a, 0)));
        a.findViewById(R.id.tvTeamOrder).performClick();
        // Switching from own orders to team orders lists a single, different order.
        assertEquals("005", orders(a, 0, "001"));
        a.findViewById(R.id.tvMyOrder).performClick();
        a.findViewById(R.id.tvSelectTime3).performClick();
        // Two filters are clicked back to back, and only the combined result is waited for.
        assertEquals("001 002 003", orders(a, 0, "005"));
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // The fourth tab's page starts empty, so "" waits for its first answer.
        assertEquals("003", orders(a, 3, ""));
        assertEquals(R.drawable.jingdong, platformIcon(page(a, 3)));

        // A subPage the route does not know still opens the orders screen, on the fourth tab.
        Activity invalid = open("miaotao://openVC?page=order&subPage=invalid");
        assertEquals(3, ((ViewPager) invalid.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void findOrderRefusesEmptyShowsTheServersAnswerAndClaimsTheOrder() {
        // The route shows a dialog rather than a screen, so open returns MainActivity and the
        // fragment is found by its class-name tag.
        Activity main = open("miaotao://openDialog?dialog=orderBack");
        FindOrderDialogFragment find = (FindOrderDialogFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(FindOrderDialogFragment.class.getName());
        Dialog d = find.getDialog();
        // Clicking with no input shows a toast at once, with no server call.
        d.findViewById(R.id.go).performClick();
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.et)).setText("1900000000000000099");
        d.findViewById(R.id.go).performClick();
        // Waits until the toast changes from the empty-input message, then checks the server's
        // not-found answer.
        waitFor(() -> !"请输入订单号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未找到该订单，请确认订单号", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.et)).setText(" 1900000000000000007 ");
        d.findViewById(R.id.go).performClick();
        waitFor(() -> !find.isAdded());
    }

    /**
     * Shows a fresh bind dialog tagged "bind", with afterSync false, and advances the clock 100 ms
     * so the fragment's dialog exists before it is returned.
     */
    private static Dialog showBind(Activity main) {
        OrderConfirmDialogFragment bind = new OrderConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("afterSync", false);
        bind.setArguments(args);
        bind.show(((FragmentActivity) main).getSupportFragmentManager(), "bind");
        AppHarness.advance(100);
        return bind.getDialog();
    }

    @Test
    public void bindOrderLoadsThenShowsTheRedPacketOrTheFailureAndReEnters() {
        Activity main = open("miaotao://openVC?page=main&subPage=4");
        Dialog d = showBind(main);
        // Confirming with an empty field gives the same empty-input toast as the find dialog.
        d.findViewById(R.id.confirmOrder).performClick();
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());

        // The same order number is sent twice: once in the first dialog, expecting the red packet,
        // and once in a newly shown dialog, expecting the already-confirmed failure.
        for (String want : new String[]{"恭喜获得0.88元红包", "该订单已确认"}) {
            Dialog dialog = want.startsWith("恭喜") ? d : showBind(main);
            ((TextView) dialog.findViewById(R.id.input)).setText("1900000000000000008");
            dialog.findViewById(R.id.confirmOrder).performClick();
            // The loading layout shows right after the click, before the server answers.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.bindOrderLodingLayout).getVisibility());
            waitFor(() -> text(dialog.getWindow().getDecorView()).contains(want));
        }
        // Closes the first dialog; after it is dismissed, the fragment still found under "bind" is
        // the second, failed one.
        d.findViewById(R.id.confirm).performClick();
        AppHarness.advance(100);
        assertFalse(d.isShowing());
        Dialog failed = ((OrderConfirmDialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("bind")).getDialog();
        // Trying again brings the number input back into view.
        failed.findViewById(R.id.again).performClick();
        assertTrue(failed.findViewById(R.id.input).isShown());
    }
}
