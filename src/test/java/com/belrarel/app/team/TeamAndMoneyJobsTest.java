/*
 * Robolectric tests of the team, earnings, withdrawal and VIP screens, run against a local
 * ApiServer with a user logged in by setUp. open() starts a route through MainActivity and returns
 * either MainActivity, for dialog routes, or the screen the route started. click() clears queued
 * starts before tapping, and next() pops and clears. Together they make next() report only what
 * the last tap started, as a class name and intent URI that tests match with startsWith or
 * contains. Expected figures are the server's data.
 */
package com.belrarel.app.team;

import static com.belrarel.app.AppHarness.startNext;
import static com.belrarel.app.AppHarness.text;
import static com.belrarel.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.MyDaoShiDialogFragment;
import com.belrarel.app.dialog.TiXianSecceedDialogFragment;
import com.belrarel.app.dialog.VipActivateDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.profit.MyProfitDetailActivity;
import com.belrarel.app.share.SharePosterActivity;
import com.belrarel.app.tiXian.TiXianActivity;
import com.belrarel.app.tiXian.TiXianDetailActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.vip.VipActivity;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Team, earnings, withdrawal and VIP jobs (issue 13), run against the server replacement as user 13800000000 (a partner). */
@RunWith(RobolectricTestRunner.class)
public class TeamAndMoneyJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, stopped in tearDown, so balances changed by one withdrawal test do
     * not carry over to the next.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // Every test starts logged in; withdrawNeedsLogin logs out itself.
        AppHarness.login(server);
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
        GyqActivity.startedCount = 0; // the activities started here are dropped unstopped; later tests expect none started
    }

    /** Opens a route on MainActivity; returns MainActivity (dialogs) or the screen the route started. */
    private Activity open(String url, boolean dialog) {
        MainActivity.startWithUrl(app, url);
        Activity main = startNext();
        AppHarness.advance(500);
        return dialog ? main : startNext();
    }

    /**
     * Fails if the view is missing or is not a TextView.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds a fragment by a tag equal to its class name; if no fragment carries that tag, the
     * result is null.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        return type.cast(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The activity the app asked for last (cleared after). */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.toUri(0);
    }

    /**
     * Clearing first keeps intents from earlier steps out of the next next() call; 100 ms lets the
     * tap's effects run.
     */
    private void click(Activity a, int id) {
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(id).performClick();
        AppHarness.advance(100);
    }

    @Test
    public void myTeamShowsTotalsAndTabsAndOpensExplainPosterTutorAndMembers() {
        // The init data must be available before the team screen opens, hence the wait.
        InitData.update();
        waitFor(() -> InitData.read() != null);
        Activity team = open("miaotao://openVC?page=invite", false);
        waitFor(() -> shown(team, R.id.tvTotalCount).equals("3"));
        assertEquals("2", shown(team, R.id.tvActiveCount));
        assertEquals("1", shown(team, R.id.tvWaitActiveCount));
        assertTrue(text(team), text(team).contains("今日 | 本月 | 累计 | 直属新增 | 1 | 其中有效 | 1 | 间接新增 | 0"));

        click(team, R.id.tvHint);
        // The explain page address is checked in its Uri.encode form, the way it appears in the
        // started intent's URI.
        assertTrue(next().contains(Uri.encode(server.getBaseUrl() + "/files/team_explain.html")));
        click(team, R.id.btn);
        assertTrue(next().startsWith(SharePosterActivity.class.getName()));
        // With user type "1" the same button shows the MyDaoShiDialogFragment dialog instead of
        // starting the poster.
        UserManager.setUserType("1");
        click(team, R.id.btn);
        assertTrue(text(team).contains("[dialog]") && fragment(team, MyDaoShiDialogFragment.class).getDialog().isShowing());
        click(team, R.id.foreground_right);
        assertTrue(next().startsWith(MyTeamDetailActivity.class.getName()));
    }

    @Test
    public void teamMembersAllValidAndPotentialTabs() {
        MyTeamDetailActivity.Companion.start(app);
        Activity members = startNext();
        TabLayout tabs = members.findViewById(R.id.mTabLayout);
        // For tab i, want[i] must appear and not[i] (skipped when null) must not; the team totals
        // line must be on every tab.
        String[] want = {"大橘", "阿花", "大橘"}, not = {null, "大橘", "阿花"};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            int tab = i;
            // Pager pages are found by the FragmentPagerAdapter tag "android:switcher:<pager
            // id>:<position>".
            Fragment page = ((FragmentActivity) members).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            waitFor(() -> text(page.getView()).contains(want[tab]));
            String shown = text(page.getView());
            assertTrue(shown, shown.contains("全部成员2人，有效1人") && (not[i] == null || !shown.contains(not[i]))); // the whole team on every tab
        }
    }

    @Test
    public void earningsShowBalanceFiguresAndPeriodTabsAndOpenRecordsAndWithdrawal() {
        Activity profit = open("miaotao://openVC?page=myIncome", false);
        waitFor(() -> shown(profit, R.id.tvBalance).equals("￥128.50"));
        assertTrue(text(profit), text(profit).contains("今日 | 昨天 | 近七天 | 本月 | 上月 | 6.50 | 自购预估收入 | 1 | 自购付款笔数 | 2.10 | 分享预估收入 | 1"));
        assertEquals("2", shown(profit, R.id.tvTodayPaidOrdersCount));
        click(profit, R.id.foreground_right);
        assertTrue(next().startsWith(MyProfitDetailActivity.class.getName()));
        click(profit, R.id.tvTiXian);
        assertTrue(next().startsWith(TiXianActivity.class.getName()));
    }

    @Test
    public void incomeRecordsListNewestFirst() {
        Activity records = open("miaotao://openVC?page=incomeDetail", false);
        waitFor(() -> text(records).contains("45.60"));
        String t = text(records);
        // The list is in order when the text positions of 1.00, 12.00 and 45.60 increase. The " |
        // " around 1.00 keeps it from matching inside a larger amount.
        assertTrue(t, t.indexOf("| 1.00 |") < t.indexOf("12.00") && t.indexOf("12.00") < t.indexOf("45.60"));
    }

    @Test
    public void withdrawAllOfTheBalance() {
        Activity tixian = open("miaotao://openVC?page=tixian", false);
        waitFor(() -> shown(tixian, R.id.tvBalance).equals("128.50"));
        assertEquals("50.00 20.00 138****0000 张小喵", shown(tixian, R.id.tvWithdrawnAmount) + " " + shown(tixian, R.id.tvAuditingAmount)
                + " " + shown(tixian, R.id.etUser) + " " + shown(tixian, R.id.etName));
        // The all button fills the amount with the full balance, 128.50.
        click(tixian, R.id.tvTixianAll);
        assertEquals("128.50", shown(tixian, R.id.etInputAmount));
        click(tixian, R.id.submit);
        waitFor(tixian::isFinishing);
        assertEquals("提现申请已发起，正在审核中", ShadowToast.getTextOfLatestToast());

        Activity again = open("miaotao://openVC?page=tixian", false);
        waitFor(() -> shown(again, R.id.tvBalance).equals("0.00"));
        // After the withdrawal the balance is 0.00, and the amount under review is 20.00 + 128.50
        // = 148.50.
        assertEquals("148.50", shown(again, R.id.tvAuditingAmount));
    }

    @Test
    public void withdrawRefusesEmptyFieldsAndAnAmountAboveTheBalance() {
        Activity tixian = open("miaotao://openVC?page=tixian", false);
        waitFor(() -> shown(tixian, R.id.tvBalance).equals("128.50"));
        ((TextView) tixian.findViewById(R.id.etInputAmount)).setText("10");
        // Each field in turn is blanked and submitted. No toast may appear, and the field is
        // restored before the next pass.
        for (int id : new int[]{R.id.etUser, R.id.etName, R.id.etInputAmount}) {
            String was = shown(tixian, id);
            ((TextView) tixian.findViewById(id)).setText("");
            click(tixian, R.id.submit);
            AppHarness.advance(500);
            assertNull(ShadowToast.getTextOfLatestToast());
            ((TextView) tixian.findViewById(id)).setText(was);
        }
        ((TextView) tixian.findViewById(R.id.etInputAmount)).setText("128.51");
        click(tixian, R.id.submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        assertFalse(tixian.isFinishing());
    }

    @Test
    public void withdrawNeedsLogin() {
        UserManager.logout();
        Activity tixian = open("miaotao://openVC?page=tixian", false);
        // Logged out, the screen finishes itself and one of the two login screens is started.
        assertTrue(String.valueOf(tixian), tixian.isFinishing());
        String login = next();
        assertTrue(login, String.valueOf(login).matches(".*\\.(LoginActivity|ShanYanOneKeyActivity) .*"));
    }

    @Test
    public void withdrawalRecordsShowStatusTextsAndTheSuccessDialogCloses() {
        TiXianDetailActivity.Companion.startActivity(app);
        Activity records = startNext();
        waitFor(() -> text(records).contains("50.00"));
        // Each record shows its amount with a status text, in the order under review, received,
        // closed.
        assertTrue(text(records), text(records).matches(".*20\\.00 \\| 审核中 .*50\\.00 \\| 已到账 .*10\\.00 \\| 已关闭.*"));

        TiXianSecceedDialogFragment done = new TiXianSecceedDialogFragment();
        done.show(((FragmentActivity) records).getSupportFragmentManager(), "done");
        AppHarness.advance(100);
        assertTrue(done.getDialog().isShowing());
        done.getDialog().findViewById(R.id.close).performClick();
        AppHarness.advance(100);
        // After close the fragment is no longer added, so the dialog was dismissed, not just
        // hidden.
        assertFalse(done.isAdded());
    }

    @Test
    public void vipCentreShowsLevelProgressAndTheButtonOpensPosterOrTutor() {
        Activity vip = open("miaotao://openVC?page=Equity", false);
        waitFor(() -> text(vip).contains("￥13.00"));
        assertTrue(text(vip), text(vip).contains("运营商升级条件 | 1/10 | 有效直接 下线10人 | 2/3 | 有效微信群3个 | ￥13.00 | 30天内结算佣 金大于100元"));
        click(vip, R.id.imgInvite);
        assertTrue(next().startsWith(SharePosterActivity.class.getName()));
        // With user type "1" the invite image shows the MyDaoShiDialogFragment dialog instead of
        // starting the poster.
        UserManager.setUserType("1");
        click(vip, R.id.imgInvite);
        assertTrue(fragment(vip, MyDaoShiDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void vipActivatePromptGoOpensItsUrl() {
        // openUrl is encoded so the nested route survives as one query value.
        Activity main = open("miaotao://openDialog?dialog=vipActivateDialog&openUrl=" + Uri.encode("miaotao://openVC?page=Equity"), true);
        DialogFragment prompt = fragment(main, VipActivateDialogFragment.class);
        assertTrue(prompt.getDialog().isShowing());
        shadowOf(app).clearNextStartedActivities();
        prompt.getDialog().findViewById(R.id.go).performClick();
        AppHarness.advance(100);
        assertTrue(next().startsWith(VipActivity.class.getName()));
        // After go opens the Equity route, the prompt is no longer added.
        assertFalse(prompt.isAdded());
    }
}
