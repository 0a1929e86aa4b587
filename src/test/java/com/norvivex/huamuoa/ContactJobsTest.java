/*
 * Walks the contacts screens as a user reaches them: the departments tab, one department's staff
 * list and one staff member's details. Server behaviour is changed by editing the server's
 * in-memory maps through reflection, for example removing a token or adding a record. Each change
 * is undone, by putting the value back or in a finally block, because the server lives for the
 * whole JVM. Pull-to-refresh is simulated by calling the layout's refresh listener directly.
 */
package com.norvivex.huamuoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.norvivex.huamuoa.db.NetworkState;
import com.norvivex.huamuoa.entity.Department;
import com.norvivex.huamuoa.entity.Staff;
import com.norvivex.huamuoa.ui.DepartmentFragment;
import com.norvivex.huamuoa.ui.StaffDetailActivity;
import com.norvivex.huamuoa.ui.StaffListActivity;
import com.norvivex.huamuoa.util.SpManager;
import com.norvivex.huamuoa.viewmodel.DepartmentViewModel;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Contacts: the departments tab, a department's staff, one staff member, as a user reaches them. */
public class ContactJobsTest extends AppTest {
    @Test
    public void departmentsLoadRetryAfterFailureAndRefresh() throws Exception {
        Activity main = AppRunner.loginAs("admin");
        // the server refuses the first load (token no longer valid): the list offers retry
        Map<Object, Object> tokens = store("tokens");
        String token = SpManager.Companion.getToken(main);
        // Without this token's entry, the server refuses requests that carry it. uid is kept so
        // the entry can be restored.
        Object uid = tokens.remove(token);
        AppRunner.tap(main.getWindow().getDecorView(), "通讯录");
        idle();
        // The first load fails, and the list shows the server's message together with a retry
        // button.
        assertTrue(AppRunner.describe(main).contains("登录已失效，请重新登录"));
        tokens.put(token, uid);
        AppRunner.click(main.findViewById(R.id.retry_button));
        idle();
        String shown = AppRunner.describe(main);
        assertFalse(shown.contains("登录已失效"));
        int last = -1;
        for (String d : new String[] {"领导班子", "党政办公室", "财务科", "建设科", "综合保障科", "信息中心"}) {
            // Departments must appear in this order. indexOf gives -1 for a missing one, and -1 >
            // last fails even for the first, where last starts at -1.
            assertTrue(d, shown.indexOf(d) > last);
            last = shown.indexOf(d);
        }
        // pull to refresh shows a department the server has since added
        Map<Object, Object> depts = store("depts");
        JsonObject d = new JsonObject();
        d.addProperty("departmentId", 99);
        d.addProperty("name", "新设科室");
        // The key is a long matching departmentId, as the store holds it.
        depts.put(99L, d);
        try {
            SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
            pull(refresh);
            assertTrue(rows(main).contains("新设科室"));
            assertFalse(refresh.isRefreshing());
        } finally {
            // Removed in finally so later tests see the original departments even if the check
            // fails.
            depts.remove(99L);
        }
        // a refused refresh ends as an error, not as loaded
        tokens.remove(token);
        pull(main.findViewById(R.id.refresh_layout));
        Object fragment = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DepartmentFragment).findFirst().get();
        // Reads the fragment's private view model, because the failed state is not visible on
        // screen.
        DepartmentViewModel model = (DepartmentViewModel) field(fragment, DepartmentFragment.class, "mViewModel");
        // A refused refresh must leave the refresh state as an error with the server's message.
        assertEquals(NetworkState.Companion.error("登录已失效，请重新登录"), model.getRefreshState().getValue());
        tokens.put(token, uid);
    }

    @Test
    public void departmentStaffListedAndRefreshed() throws Exception {
        Activity list = staff();
        assertEquals("财务科", title(list));
        String shown = AppRunner.describe(list);
        for (String s : new String[] {"顾守成", "沈若舟", "钱立新", "13900001000", "孙雨桐"}) assertTrue(s, shown.contains(s));
        // A person from another department must not be listed.
        assertFalse(shown.contains("周清源"));
        Map<Object, Object> staff = store("staff");
        JsonObject p = new JsonObject();
        p.addProperty("id", 2999);
        // The test expects this record in the opened list, so its department id must be the opened
        // department's.
        p.addProperty("departmentId", 3);
        p.addProperty("name", "新同事");
        staff.put(2999L, p);
        try {
            pull(list.findViewById(R.id.refresh_layout));
            assertTrue(rows(list).contains("新同事"));
        } finally {
            staff.remove(2999L);
        }
    }

    @Test
    public void staffMemberShowsDetails() throws Exception {
        Activity list = staff();
        AppRunner.tap(list.getWindow().getDecorView(), "钱立新");
        Activity detail = AppRunner.follow(list);
        assertTrue(detail instanceof StaffDetailActivity);
        String shown = AppRunner.describe(detail);
        for (String s : new String[] {"钱立新", "财务科", "13900001000", "0755-55501001", "801", "6710"}) assertTrue(s, shown.contains(s));
    }

    /** Logs in, opens the contacts tab and taps 财务科. */
    private static Activity staff() throws Exception {
        Activity main = AppRunner.loginAs("admin");
        AppRunner.tap(main.getWindow().getDecorView(), "通讯录");
        idle();
        AppRunner.tap(main.getWindow().getDecorView(), "财务科");
        // Tapping a department starts the staff list Activity, which follow returns.
        Activity list = AppRunner.follow(main);
        assertTrue(list instanceof StaffListActivity);
        return list;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title_tv)).getText().toString();
    }

    /** The pull gesture's end: the layout calls its refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, SwipeRefreshLayout.class, "mListener")).onRefresh();
        idle();
    }

    /** The names the list holds, shown or scrolled off. */
    private static String rows(Activity a) {
        StringBuilder names = new StringBuilder();
        // Reads the adapter's current paged list, so the result includes rows scrolled off screen.
        // The list holds only Staff or Department items.
        for (Object o : ((PagedListAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter()).getCurrentList())
            names.append(o instanceof Staff ? ((Staff) o).getName() : ((Department) o).getName()).append('\n');
        return names.toString();
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second to run delayed posts, then waits
        // for background threads to go quiet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRunner.settle();
    }

    /** The stand-in server's in-memory store, to make this test's own data. */
    @SuppressWarnings("unchecked")
    private static Map<Object, Object> store(String name) throws Exception {
        // The server's private "st" object holds the maps that store returns.
        Object st = field(AppRunner.server(), AppRunner.server().getClass(), "st");
        return (Map<Object, Object>) field(st, st.getClass(), name);
    }

    /**
     * Takes the declaring class separately, so private fields declared in a superclass are found
     * even when getClass() would name a subclass.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

}
