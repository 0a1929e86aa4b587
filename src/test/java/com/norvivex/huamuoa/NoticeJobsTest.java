/*
 * Exercises the important-matters and supervision boards under Robolectric by driving the real
 * screens. Most tests log in and tap a control-panel tile through board(), which checks that an
 * ImportantMattersActivity opened, then read the screen through AppRunner.describe or the views
 * themselves; one test builds the board straight from an Intent instead. Tabs are reached through
 * select(), which picks a TabLayout tab and settles before tab() looks up the NoticeFragment with
 * that position, since tab() throws AssertionError when none matches. After any action that loads
 * data, idle() runs the main looper around AppRunner.settle, so the refresh layout's animations
 * and the server's answers both finish before counts and states are checked.
 */
package com.norvivex.huamuoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvivex.huamuoa.ui.ImportantMattersActivity;
import com.norvivex.huamuoa.ui.ImportantMattersDetailActivity;
import com.norvivex.huamuoa.ui.NoticeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.function.Function;

/** Important matters and supervision: the boards, a tab's list, one announcement, from the control panel tiles. */
public class NoticeJobsTest extends AppTest {
    @Test
    public void boardsShowTheirTabsAndLists() throws Exception {
        Activity main = AppRunner.loginAs("admin");
        Activity board = board(main, "重要事项");
        String shown = AppRunner.describe(board);
        for (String s : new String[] {"重要事项", "重要公告", "重要文件", "关于元旦期间值班安排的公告", "关于启用新版办公系统的公告"})
            assertTrue(s, shown.contains(s));
        // A row this board must leave out; the assertion fails if the list is not narrowed to the
        // board.
        assertFalse(shown.contains("年度重点工作任务分解表"));
        board.finish();
        shown = AppRunner.describe(board(main, "督查督办"));
        for (String s : new String[] {"督查督办", "重要批示一览", "重点工作推进情况", "关于冬季消防安全工作的批示"}) assertTrue(s, shown.contains(s));
        // The first board's announcement must not show here, so the two boards cannot share one
        // list.
        assertFalse(shown.contains("关于元旦期间值班安排的公告"));
    }

    @Test
    public void tabListPagesRefreshesAndOpensDetail() throws Exception {
        Activity board = board(AppRunner.loginAs("admin"), "督查督办");
        View tab = select(board, 1);
        SmartRefreshLayout layout = tab.findViewById(R.id.refresh_layout);
        RecyclerView rows = tab.findViewById(R.id.recycler_view);
        idle();
        // The first page holds 20 rows, and loading more adds 3, 20 + 3 = 23; a refresh then
        // replaces the list with the first page, giving 20 rather than 43.
        assertEquals(20, rows.getAdapter().getItemCount());
        // None after each step shows that the layout closed its header or footer instead of
        // staying in a loading state.
        assertEquals(RefreshState.None, layout.getState());
        layout.autoLoadMore();
        idle();
        assertEquals(23, rows.getAdapter().getItemCount());
        assertEquals(RefreshState.None, layout.getState());
        layout.autoRefresh();
        idle();
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals(RefreshState.None, layout.getState());
        AppRunner.tap(tab, "重点项目建设推进情况（第48周）");
        Activity detail = AppRunner.follow(board);
        assertTrue(detail instanceof ImportantMattersDetailActivity);
        // The detail's action bar carries the tab's name, not the tapped row's title.
        assertEquals("重点工作推进情况", ((TextView) detail.findViewById(R.id.actionbar_title_tv)).getText().toString());
    }

    @Test
    public void announcementShowsTitleTimeAndBody() throws Exception {
        Activity board = board(AppRunner.loginAs("admin"), "重要事项");
        AppRunner.tap(tab(board, 0), "关于办公区停电检修的公告");
        Activity detail = AppRunner.follow(board);
        assertEquals("重要公告", ((TextView) detail.findViewById(R.id.actionbar_title_tv)).getText().toString());
        assertEquals("关于办公区停电检修的公告", ((TextView) detail.findViewById(R.id.content_title)).getText().toString());
        // Only the time of day at the end is fixed; what comes before it is not checked.
        assertTrue(((TextView) detail.findViewById(R.id.time_view)).getText().toString().endsWith(" 10:30"));
        // The body reaches the WebView through loadDataWithBaseURL, and the shadow keeps the data
        // of the last call; that page holds the paragraph and also sets font-size:40px.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>本周六8:00至18:00办公区停电检修，请提前保存工作。</p>"));
        assertTrue(html, html.contains("font-size:40px"));
    }

    /** A next page that fails to load is the one asked for on the next pull. */
    @Test
    public void failedNextPageLoadsOnNextPull() throws Exception {
        Activity board = board(AppRunner.loginAs("admin"), "督查督办");
        View tab = select(board, 1);
        SmartRefreshLayout layout = tab.findViewById(R.id.refresh_layout);
        idle();
        // The fake server's handlers, keyed by path and read by reflection; put returns the old
        // handler, which is kept in list and put back once the failing pull is done.
        Map<String, Function<Object, Object>> routes = AppRunner.field(AppRunner.server(), "routes");
        Function<Object, Object> list = routes.put("announcement/list", q -> {
            throw new IllegalStateException("no network");
        });
        layout.autoLoadMore();
        idle();
        routes.put("announcement/list", list);
        // Still 20, because the failed pull added nothing. The next pull, with the handler back,
        // must bring the 3 rows of the second page to make 23, which holds only if the failure
        // left the page to ask for unchanged.
        assertEquals(20, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        layout.autoLoadMore();
        idle();
        assertEquals(23, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The board recreated (a rotation): each tab still shows its own list. */
    @Test
    public void recreatedBoardKeepsItsTabs() throws Exception {
        // Built from an Intent with TAG_TYPE 2 and no login; the board it opens lists
        // 关于冬季消防安全工作的批示, as the supervision board did in the first test.
        ActivityController<ImportantMattersActivity> c = Robolectric.buildActivity(ImportantMattersActivity.class,
                new Intent(AppRunner.app(), ImportantMattersActivity.class).putExtra("TAG_TYPE", 2)).setup();
        idle();
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // fragment manager restores the tab fragments.
        c.recreate();
        idle();
        assertTrue(AppRunner.describe(c.get()).contains("关于冬季消防安全工作的批示"));
        ((TabLayout) c.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        String shown = AppRunner.describe(c.get());
        assertTrue(shown.contains("重点项目建设推进情况（第48周）"));
        assertFalse(shown.contains("关于元旦期间值班安排的公告"));
    }

    private static Activity board(Activity main, String tile) throws Exception {
        AppRunner.tap(main.getWindow().getDecorView(), tile);
        Activity board = AppRunner.follow(main);
        assertTrue(board instanceof ImportantMattersActivity);
        return board;
    }

    /** The view of the board's tab at the given position. */
    private static View tab(Activity board, int position) {
        for (Fragment f : ((FragmentActivity) board).getSupportFragmentManager().getFragments())
            if (f instanceof NoticeFragment && ((NoticeFragment) f).getPosition() == position) return f.requireView();
        throw new AssertionError("no tab " + position);
    }

    /** Selects the board's tab at the given position and returns its view. */
    private static View select(Activity board, int position) {
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppRunner.settle();
        return tab(board, position);
    }

    /** Runs the layouts' animations, the HTTP work, then the animations that follow it. */
    private static void idle() {
        // idleFor moves the paused main looper's clock on by two seconds and runs whatever was
        // posted in that span. The settle call between the two lets the server's work finish, so
        // its posted results run in the second span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRunner.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

}
