/*
 * Robolectric tests for meeting rooms: from the main screen's 会议室 tile to the room list, a room's
 * web page, the booking form and a booking's detail. Navigation chains rooms, row and tap; tap
 * resolves a link against the page's URL and hands it to the WebView client, and booking links are
 * scraped from the page HTML fetched with get. Results that arrive asynchronously are awaited with
 * until, through shows and toast, before asserting. Server bookings are read with booking and
 * seeded with saveBook, both reaching the server's data by reflection while holding its lock.
 */
package com.norvivex.huamuoa;

import static com.norvivex.huamuoa.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.deepvoxel.cmia.storage.ApiResponse;
import com.deepvoxel.cmia.storage.ApiSuccessResponse;
import com.google.gson.JsonObject;
import com.norvivex.huamuoa.api.MeetingService;
import com.norvivex.huamuoa.db.AppDatabase;
import com.norvivex.huamuoa.db.NetworkState;
import com.norvivex.huamuoa.entity.Meeting;
import com.norvivex.huamuoa.entity.ResponseBean;
import com.norvivex.huamuoa.ui.CreateMeetingBookActivity;
import com.norvivex.huamuoa.ui.MeetingBookDetailActivity;
import com.norvivex.huamuoa.ui.MeetingBrowserActivity;
import com.norvivex.huamuoa.ui.MeetingListListActivity;
import com.norvivex.huamuoa.util.SpManager;
import com.norvivex.huamuoa.viewmodel.MeetingListViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Issue 11: meeting rooms, a room's page, booking, a booking's detail (edit, delete). */
public class MeetingJobsTest extends AppTest {

    @Test
    public void roomsAreListedFromRoomsCacheRefreshedAndOpenTheirPage() throws Exception {
        Activity list = rooms("meetingmanager");
        assertTrue(list instanceof MeetingListListActivity);
        // Rooms show in this order; (?s) lets .* cross the line breaks in describe's text.
        assertTrue(until(() -> describe(list).matches("(?s).*第一会议室.*第二会议室.*小会议室.*")));
        // the list shows Room's cache; pull to refresh replaces it with the server's rooms
        AppDatabase db = AppDatabase.Companion.getInstance(list);
        // The rename runs in a transaction on its own thread, joined before checking, so the list
        // must show the changed cached row.
        Thread write = new Thread(() -> db.runInTransaction(() -> db.getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE meeting SET name=? WHERE id=?", new Object[] {"旧名称", 1})));
        write.start();
        write.join();
        assertTrue(until(() -> describe(list).contains("旧名称")));
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        assertTrue(until(() -> describe(list).contains("第一会议室")));
        // The indicator is off once the server's rooms have replaced the cache.
        assertFalse(refresh.isRefreshing());
        Activity page = row(list, 0);
        assertTrue(page instanceof MeetingBrowserActivity);
        // roomId is the tapped room's id, and userId is the meeting manager's, 1006.
        assertEquals("http://meeting.example:1081/hmoadoc/meeting.html?roomId=1&userId=1006", url(page));
    }

    @Test
    public void roomPageListsBookingsWhoseLinksOpenTheDetailAndTheForm() throws Exception {
        Activity page = row(rooms("meetingmanager"), 0);
        // The booking's link is scraped from the page HTML and then handed to the WebView as a
        // tap.
        Activity detail = tap(page, link(get(url(page)), "季度工作例会"));
        assertTrue(detail instanceof MeetingBookDetailActivity);
        shows(detail, R.id.subject_et, "季度工作例会");
        shows(detail, R.id.person_et, "30");
        // Booked for tomorrow at 09:00, shown as date, space, time.
        shows(detail, R.id.start_time_tv, LocalDate.now().plusDays(1) + " 09:00");
        assertTrue(((CheckBox) detail.findViewById(R.id.tea_ck)).isChecked());
        assertTrue(tap(page, "goAddPage") instanceof CreateMeetingBookActivity);
    }

    @Test
    public void bookingIsAddedOnTheServerAndThePageReloads() throws Exception {
        // Row 1 is room id 2, which the stored booking must name; the proposer is user 1002.
        Activity page = row(rooms("proposer"), 1);
        Activity form = tap(page, "goAddPage");
        ((EditText) form.findViewById(R.id.subject_et)).setText("需求评审会");
        ((EditText) form.findViewById(R.id.person_et)).setText("8");
        LocalDate day = LocalDate.now().plusDays(20);
        pick(form, R.id.start_time_ly, day.atTime(9, 30));
        pick(form, R.id.end_time_ly, day.atTime(11, 0));
        click(form.findViewById(R.id.towel_ck));
        click(form.findViewById(R.id.save_btn));
        toast("预订成功");
        assertTrue(form.isFinishing());
        JsonObject b = booking("需求评审会");
        assertEquals(1002, b.get("userId").getAsLong());
        assertEquals(2, b.get("meetingroomId").getAsLong());
        assertEquals("8", b.get("participantNum").getAsString());
        assertEquals(day + " 09:30", b.get("startTime").getAsString());
        assertEquals(day + " 11:00", b.get("endTime").getAsString());
        assertTrue(b.get("materialTowel").getAsBoolean());
        // Delivers the form's result to the room page as onActivityResult would, which reloads the
        // WebView once.
        shadowOf(page).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.webview)).getReloadInvocations());
        assertTrue(get(url(page)).contains("需求评审会"));
    }

    @Test
    public void bookingFormRejectsMissingPeopleAndEndBeforeStart() throws Exception {
        Activity form = tap(row(rooms("meetingmanager"), 2), "goAddPage");
        ((EditText) form.findViewById(R.id.subject_et)).setText("错误预订");
        // With the people count empty, the form stops at that check before any time is picked.
        click(form.findViewById(R.id.save_btn));
        toast("请输入参会人数");
        ((EditText) form.findViewById(R.id.person_et)).setText("3");
        LocalDate day = LocalDate.now().plusDays(21);
        pick(form, R.id.start_time_ly, day.atTime(10, 0));
        // End at 09:00 falls before start at 10:00 on the same day.
        pick(form, R.id.end_time_ly, day.atTime(9, 0));
        click(form.findViewById(R.id.save_btn));
        toast("开始时间必须早于结束时间");
        assertFalse(form.isFinishing());
        assertNull(booking("错误预订"));
    }

    @Test
    public void ownerEditsTheirBooking() throws Exception {
        // Seeds a booking for user 1004, branchleader, in room 2, 22 days ahead.
        saveBook(2, 1004, "分管领导碰头会", 22);
        Activity page = row(rooms("branchleader"), 1);
        Activity detail = tap(page, link(get(url(page)), "分管领导碰头会"));
        // The edit and delete buttons show only once the detail sees that the user owns the
        // booking.
        assertTrue(until(() -> detail.findViewById(R.id.action_ly).isShown()));
        ((EditText) detail.findViewById(R.id.subject_et)).setText("分管领导协调会");
        ((EditText) detail.findViewById(R.id.person_et)).setText("9");
        click(detail.findViewById(R.id.cup_ck));
        click(detail.findViewById(R.id.modify_book_btn));
        toast("修改预订成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonObject b = booking("分管领导协调会");
        assertEquals("9", b.get("participantNum").getAsString());
        assertTrue(b.get("materialCup").getAsBoolean());
        // The old topic is gone, so the change updated the booking instead of adding one.
        assertNull(booking("分管领导碰头会"));
    }

    @Test
    public void meetingManagerDeletesABookingAndStaysLoggedIn() throws Exception {
        // The booking belongs to user 1002, not to the meeting manager deleting it.
        saveBook(3, 1002, "待取消的会议", 23);
        Activity page = row(rooms("meetingmanager"), 2);
        Activity detail = tap(page, link(get(url(page)), "待取消的会议"));
        click(detail.findViewById(R.id.delete_book_btn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        toast("删除预订成功");
        assertTrue(detail.isFinishing());
        assertNull(booking("待取消的会议"));
        // deleting keeps the user logged in
        assertEquals(1006, SpManager.Companion.getUserId(detail));
    }

    @Test
    public void othersMayNeitherBookNorEdit() throws Exception {
        Activity page = row(rooms("cleaner"), 0);
        // A refused add starts no screen, so tap returns the room page itself.
        assertSame(page, tap(page, "goAddPage"));
        toast("当前用户无权限操作");
        Activity detail = tap(page, link(get(url(page)), "季度工作例会"));
        shows(detail, R.id.subject_et, "季度工作例会");
        assertTrue(until(() -> detail.findViewById(R.id.action_ly).getVisibility() == View.GONE));
        assertFalse(detail.findViewById(R.id.subject_et).isEnabled());
        // with no cached user record the detail opens read-only too
        writeUsers("DELETE FROM user");
        Activity again = tap(page, link(get(url(page)), "季度工作例会"));
        shows(again, R.id.subject_et, "季度工作例会");
        assertTrue(until(() -> again.findViewById(R.id.action_ly).getVisibility() == View.GONE));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedRoomListOffersRetryAndRefusedRefreshIsAnError() throws Exception {
        Activity main = loginAs("meetingmanager");
        // the server refuses (token no longer valid) the first load and a pull to refresh
        Map<?, ?> tokens = (Map<?, ?>) field(field(server(), "st"), "tokens");
        String token = SpManager.Companion.getToken(main);
        // Removing the device's token from the server's map makes each request refused until it is
        // put back.
        Object uid = tokens.remove(token);
        Activity list = rooms(main);
        assertTrue(until(() -> describe(list).contains("登录已失效，请重新登录")));
        ((SwipeRefreshLayout.OnRefreshListener) field(list.findViewById(R.id.refresh_layout), "mListener")).onRefresh();
        MeetingListViewModel model = (MeetingListViewModel) field(list, "mViewModel");
        // A refused refresh lands in the view model's refresh state as an error with the same
        // message.
        assertTrue(until(() -> NetworkState.Companion.error("登录已失效，请重新登录").equals(model.getRefreshState().getValue())));
        ((Map<Object, Object>) tokens).put(token, uid);
        click(list.findViewById(R.id.retry_button));
        assertTrue(until(() -> describe(list).matches("(?s).*第一会议室.*第二会议室.*小会议室.*")));
    }

    /** Other sites open outside; one tap on add opens one form, whatever the user table does later; a room is fetched by its id. */
    @Test
    @SuppressWarnings("unchecked")
    public void roomPageKeepsToItsSiteOpensOneFormAndARoomIsFetchedById() throws Exception {
        Activity page = row(rooms("proposer"), 1);
        WebView web = page.findViewById(R.id.webview);
        // A link to another host is claimed by returning true and opened by an ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/news"));
        Intent out = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://www.example.com/news", out.getDataString());
        assertTrue(tap(page, "goAddPage") instanceof CreateMeetingBookActivity);
        // A no-op update still notifies the user table's observers; no second form may start from
        // it.
        writeUsers("UPDATE user SET userName=userName");
        assertNull(shadowOf(app()).getNextStartedActivity());
        MeetingService api = service("meeting.example", MeetingService.class);
        LiveData<ApiResponse<ResponseBean<Meeting>>> room = api.getMeetingDetail(SpManager.Companion.getToken(page), 2);
        // observeForever makes the LiveData active, so the request runs.
        room.observeForever(r -> { });
        assertTrue(until(() -> room.getValue() != null));
        assertEquals("第二会议室", ((ApiSuccessResponse<ResponseBean<Meeting>>) room.getValue()).getBody().getData().getName());
    }

    private static Activity rooms(String account) throws Exception {
        return rooms(loginAs(account));
    }

    private static Activity rooms(Activity main) throws Exception {
        ArrayList<View> tile = new ArrayList<>();
        // Matches views whose text contains 会议室; the first is the tile label on the main screen,
        // and its parent is the clickable tile.
        main.getWindow().getDecorView().findViewsWithText(tile, "会议室", View.FIND_VIEWS_WITH_TEXT);
        click((View) tile.get(0).getParent());
        return follow(main);
    }

    private static Activity row(Activity list, int i) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // If row i is never bound, getChildAt returns null and the click fails.
        until(() -> rv.getChildCount() > i);
        click(rv.getChildAt(i));
        return follow(list);
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** What the WebView does when a link on the page is tapped. */
    private static Activity tap(Activity page, String href) throws Exception {
        WebView web = page.findViewById(R.id.webview);
        // Resolves href against the page URL, so goAddPage against
        // .../hmoadoc/meeting.html?roomId=1&userId=1006 becomes .../hmoadoc/goAddPage; the client
        // must claim it by returning true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URI.create(url(page)).resolve(href).toString()));
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow(page);
    }

    private static String link(String html, String topical) {
        // The topic goes into the pattern as regex text, so it must hold no regex metacharacters;
        // [^<]* skips the bold part before it. Group 1 is a relative link such as
        // goDetailPage?id=7.
        Matcher m = Pattern.compile("href=\"(goDetailPage\\?id=\\d+)\"><b>[^<]*</b> " + topical + "<").matcher(html);
        // On no match, the whole HTML becomes the failure message.
        assertTrue(html, m.find());
        return m.group(1);
    }

    private static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void shows(Activity a, int id, String want) {
        await(want, () -> ((TextView) a.findViewById(id)).getText());
    }

    private static void toast(String want) {
        await(want, ShadowToast::getTextOfLatestToast);
    }

    private static void await(String want, Supplier<CharSequence> shown) {
        // until only waits; the assertion after it reports the expected and last shown text when
        // the wait ran out.
        until(() -> want.equals(String.valueOf(shown.get())));
        assertEquals(want, String.valueOf(shown.get()));
    }

    /** Chooses a date and time in the date-time chooser that the row opens. */
    private static void pick(Activity a, int row, LocalDateTime t) {
        click(a.findViewById(row));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Walks every view in the dialog, since the pickers sit at unknown depths.
        for (View v : all(d.getWindow().getDecorView())) {
            if (v instanceof DatePicker) {
                ((DatePicker) v).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
            } else if (v instanceof TimePicker) {
                ((TimePicker) v).setHour(t.getHour());
                ((TimePicker) v).setMinute(t.getMinute());
            }
        }
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static List<View> all(View v) {
        // Preorder list of the view and all its descendants.
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The server's booking with this topic, or null. */
    @SuppressWarnings("unchecked")
    private static JsonObject booking(String topical) throws Exception {
        Object st = field(server(), "st");
        // Reads the booking map while holding that object's lock and returns the first booking
        // whose topical matches.
        synchronized (st) {
            for (JsonObject b : ((Map<Long, JsonObject>) field(st, "roomBooks")).values()) {
                if (topical.equals(b.get("topical").getAsString())) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A booking of this test's own, 08:00-08:30 that many days ahead. */
    private static void saveBook(long room, long by, String topical, int days) throws Exception {
        Object st = field(server(), "st");
        // saveRoomBook is private, hence getDeclaredMethod and setAccessible; every map value is
        // passed as a string.
        Method save = st.getClass().getDeclaredMethod("saveRoomBook", long.class, Map.class);
        save.setAccessible(true);
        String day = LocalDate.now().plusDays(days).toString();
        synchronized (st) {
            save.invoke(st, 0L, Map.of("meetingroomId", "" + room, "userId", "" + by, "topical", topical,
                    "participantNum", "5", "startTime", day + " 08:00", "endTime", day + " 08:30"));
        }
    }
}
