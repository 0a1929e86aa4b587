/*
 * Drives the leaders' weekly-arrangement screens the way a user would under Robolectric. Each test
 * logs in through AppRunner, taps tiles and rows by their visible text, and follows the links that
 * the week page's WebView hands to the app. Results are checked on screen and also by calling the
 * server's schedule API directly over HTTP with the logged-in user's token. The add and
 * unconfirmed helpers create the test's own data and read the server's current state, so counts
 * shown on screen are compared with what the server holds at that moment. AppTest gives each test
 * fresh app state, which is why every test logs in again first.
 */
package com.norvivex.huamuoa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivex.huamuoa.entity.Leader;
import com.norvivex.huamuoa.internel.WebAppInterface;
import com.norvivex.huamuoa.ui.ArrangementBookDetailActivity;
import com.norvivex.huamuoa.ui.ArrangementBrowserActivity;
import com.norvivex.huamuoa.ui.ChooseDeliversDialog;
import com.norvivex.huamuoa.ui.CreateArrangementBookActivity;
import com.norvivex.huamuoa.ui.LeaderSureListActivity;
import com.norvivex.huamuoa.util.SpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 12: leaders' weekly arrangements, against the stand-in server. */
public class ArrangementJobsTest extends AppTest {
    /**
     * Base of the server's JSON API, used by the helpers to read and write schedules behind the
     * app's back; callers append paths without a leading slash.
     */
    private static final String API = "http://oa-server.example:1081/hmoa-api-server/";

    /**
     * Depth-first, pre-order search that returns the first view, the root included, that the
     * predicate accepts, or null when none does. Unlike AppRunner's search it does not require the
     * view to be shown.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Matches the whole text exactly, not a substring. CheckBox is a TextView, so this also finds
     * the chooser's check boxes by their label.
     */
    private static View text(View root, String s) {
        return find(root, v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /** Taps the tile or row that shows the text and follows what it starts. */
    private static Activity tap(Activity a, String s) throws Exception {
        // The text must be on screen, or v is null. The loop then climbs to the nearest ancestor
        // that has a click listener, because a row's label is usually not the clickable view
        // itself.
        View v = text(a.getWindow().getDecorView(), s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        AppRunner.click(v);
        // follow returns a unchanged when nothing was started, so this also works for taps that
        // only open a dialog, as in unconfirmedOf.
        return AppRunner.follow(a);
    }

    /**
     * Logs in as the account and opens the weekly-arrangement tile on the screen shown after
     * login.
     */
    private static Activity leaders(String account) throws Exception {
        return tap(AppRunner.loginAs(account), "一周安排");
    }

    /** Taps the user's own row: the dialog tells the count, OK opens the unconfirmed list. */
    private static Activity unconfirmedOf(Activity list, String name, String id) throws Exception {
        tap(list, name);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message must contain the leader's unconfirmed count followed by the count suffix.
        // The count is queried at this moment, so entries that add created earlier in the run are
        // included.
        assertTrue(shadowOf(d).getMessage().toString().contains(unconfirmed(id).size() + "项"));
        AppRunner.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts the unconfirmed-list Activity, which follow picks up and
        // returns.
        return AppRunner.follow(list);
    }

    /** Follows a link of the week's page as the WebView offers it to the app. */
    private static Activity link(Activity week, String href) throws Exception {
        WebView w = week.findViewById(R.id.webview);
        // Resolves href against the URL the WebView last loaded. For example, the relative
        // "goAddPage" replaces the page's file name in that URL, keeping its folder.
        String url = new URL(new URL(shadowOf(w).getLastLoadedUrl()), href).toString();
        // With WebViewClient, returning true means the app handles the URL itself instead of the
        // WebView loading it. Here that handling is an Activity start, which follow then picks up.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
        AppRunner.settle();
        return AppRunner.follow(week);
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the app's saved token in the header the server checks, so these direct calls act
        // as the logged-in user.
        c.setRequestProperty("X-GL-Token", SpManager.Companion.getToken(AppRunner.app()));
        // A non-null form makes the request a POST: setDoOutput switches HttpURLConnection to
        // POST, and the form is written raw as the body.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        // Reading the input stream performs the request. HttpURLConnection throws IOException here
        // for an error status.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Callers read "data" or "code" from the parsed reply object.
     */
    private static JsonObject api(String path) throws Exception {
        return JsonParser.parseString(http(API + path, null)).getAsJsonObject();
    }

    /** Own data: an arrangement for tomorrow, added by the user. */
    private static void add(long user, String leader, String topical, String who, String address, boolean confirmed) throws Exception {
        // LocalDate prints as yyyy-MM-dd, so the entry runs from 09:00 to 10:00 tomorrow, e.g.
        // "yyyy-MM-dd 09:00".
        String day = LocalDate.now().plusDays(1) + " ";
        // who is a comma-separated list of participant ids. confirmed=false puts the entry into
        // the leader's unconfirmed list, which the review test relies on.
        http(API + "schedule/add", "leaderId=" + leader + "&userId=" + user + "&topical="
                + topical + "&participantIds=" + who + "&startTime=" + day + "09:00&endTime=" + day + "10:00&address=" + address
                + "&isPublic=true&confirmed=" + confirmed);
    }

    private static JsonArray unconfirmed(String leader) throws Exception {
        return api("schedule/unconfirmedList?leaderId=" + leader).getAsJsonArray("data");
    }

    /** The page the WebView loaded, as the server gives it: its link to the arrangement. */
    private static String detailLink(Activity week, String topical) throws Exception {
        // Fetches the WebView's last URL again over HTTP, because the shadowed WebView records
        // only the URL, not the page's HTML.
        String page = http(shadowOf((WebView) week.findViewById(R.id.webview)).getLastLoadedUrl(), null);
        // Captures the relative detail link whose bold label is followed by a space and the
        // topical. The topical is inserted into the regex unquoted, so it must contain no regex
        // metacharacters.
        Matcher m = Pattern.compile("href=\"(goDetailPage\\?id=\\d+)\"><b>[^<]*</b> " + topical + "<").matcher(page);
        // The page must also offer the add link. The whole page is the failure message.
        assertTrue(page, m.find() && page.contains("href=\"goAddPage\""));
        return m.group(1);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void leadersListShowsOwnUnconfirmedCountWhichOpensThem() throws Exception {
        Activity list = leaders("mainleader");
        String s = AppRunner.describe(list);
        // Each leader's name must be listed.
        for (String name : new String[] {"岳正衡", "陶知行", "蓝启明", "柏思远"}) assertTrue(s, s.contains(name));
        int n = unconfirmed("1003").size();
        assertTrue(n > 0);
        // The row is the name's parent view, and the count n must appear as a text inside it.
        View row = (View) text(list.getWindow().getDecorView(), "岳正衡").getParent();
        assertNotNull(text(row, String.valueOf(n)));
        Activity sure = unconfirmedOf(list, "岳正衡", "1003");
        assertTrue(sure instanceof LeaderSureListActivity);
        assertTrue(AppRunner.describe(sure).contains("财务科年度预算汇报"));
    }

    @Test
    public void leaderWeekPageLinksOpenAddFormAndDetail() throws Exception {
        Activity week = tap(leaders("proposer"), "蓝启明");
        assertNotNull(text(week.getWindow().getDecorView(), "一周安排(蓝启明)"));
        WebView w = week.findViewById(R.id.webview);
        // The loaded page carries the chosen leader's id and the logged-in user's id.
        assertEquals("http://oa.example:1081/hmoadoc/arrangement.html?leaderId=1004&userId=1002", shadowOf(w).getLastLoadedUrl());
        // The page calls into the app through the interface registered under this name.
        assertTrue(shadowOf(w).getJavascriptInterface("Huamu") instanceof WebAppInterface);
        // The detail link is read while the week page is still the WebView's last load, before any
        // link is followed.
        String detailHref = detailLink(week, "督查消防安全整改情况");
        Activity form = link(week, "goAddPage");
        assertTrue(form instanceof CreateArrangementBookActivity);
        // The add form receives the leader whose week page opened it.
        assertEquals("1004", form.getIntent().getStringExtra("__leader_id__"));
        Activity detail = link(week, detailHref);
        assertTrue(detail instanceof ArrangementBookDetailActivity);
        assertEquals("督查消防安全整改情况", shown(detail, R.id.subject_et));
        // A RESULT_OK coming back from the detail screen must reload the week page exactly once.
        shadowOf(week).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void departmentHeadAddsArrangementThatWaitsForConfirmation() throws Exception {
        // This account saves as user 1010, as the assertion below shows.
        Activity form = link(tap(leaders("depthead"), "蓝启明"), "goAddPage");
        ((EditText) form.findViewById(R.id.subject_et)).setText("预算执行情况汇报");
        ((EditText) form.findViewById(R.id.address_et)).setText("财务科");
        // The chooser opens as a ChooseDeliversDialog fragment; its view is taken from the form's
        // fragment manager.
        AppRunner.click(form.findViewById(R.id.person_tv));
        View chooser = null;
        for (Fragment f : ((FragmentActivity) form).getSupportFragmentManager().getFragments())
            if (f instanceof ChooseDeliversDialog) chooser = f.requireView();
        for (String name : new String[] {"蓝启明", "陶知行"}) ((CheckBox) text(chooser, name)).setChecked(true);
        AppRunner.click(chooser.findViewById(R.id.ok_btn));
        // The chosen names are joined with commas, in the order they were checked.
        assertEquals("蓝启明,陶知行", shown(form, R.id.person_tv));
        // One click turns the publish switch on, which the saved isPublic=true confirms.
        AppRunner.click(form.findViewById(R.id.publish_sh));
        AppRunner.click(form.findViewById(R.id.save_btn));
        assertEquals(form.getString(R.string.success_reserve_arrangement_room), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing() && shadowOf(form).getResultCode() == Activity.RESULT_OK);
        String s = unconfirmed("1004").toString();
        // Participant ids are saved in the same order as the chosen names.
        assertTrue(s, s.contains("\"userId\":1010,\"topical\":\"预算执行情况汇报\",\"participantIds\":\"1004,1005\""));
        assertTrue(s, s.contains("\"address\":\"财务科\",\"isPublic\":true"));
    }

    @Test
    public void addFormTellsInputMistakesAndSavesNothing() throws Exception {
        Activity form = link(tap(leaders("proposer"), "陶知行"), "goAddPage");
        // With every field empty, the missing subject is the first mistake reported.
        AppRunner.click(form.findViewById(R.id.save_btn));
        assertEquals(form.getString(R.string.please_input_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.subject_et)).setText("专题会");
        AppRunner.click(form.findViewById(R.id.end_time_ly));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = (DatePicker) find(chooser.getWindow().getDecorView(), v -> v instanceof DatePicker);
        // Moves the end date one year back, so the end falls before the start.
        date.updateDate(date.getYear() - 1, date.getMonth(), date.getDayOfMonth());
        AppRunner.click(chooser.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRunner.click(form.findViewById(R.id.save_btn));
        assertEquals(form.getString(R.string.start_time_should_less_than_end_time), ShadowToast.getTextOfLatestToast());
        // The form stays open after both refusals.
        assertFalse(form.isFinishing());
    }

    @Test
    public void ownerEditsAndDeletesArrangementOthersOnlySeeIt() throws Exception {
        Activity week = tap(leaders("streetdirector"), "蓝启明");
        add(1005, "1004", "走访园区企业", "1003", "产业园", true);
        Activity other = link(week, detailLink(week, "督查消防安全整改情况"));
        // On someone else's arrangement, the action buttons are hidden and the subject cannot be
        // edited.
        assertFalse(other.findViewById(R.id.action_ly).isShown() || other.findViewById(R.id.subject_et).isEnabled());
        String href = detailLink(week, "走访园区企业");
        Activity own = link(week, href);
        assertEquals("产业园", shown(own, R.id.address_et));
        // The participant field shows names, not the saved id.
        assertEquals("岳正衡", shown(own, R.id.person_tv));
        assertTrue(((Switch) own.findViewById(R.id.publish_sh)).isChecked());
        ((EditText) own.findViewById(R.id.subject_et)).setText("走访重点企业");
        AppRunner.click(own.findViewById(R.id.modify_book_btn));
        assertEquals(own.getString(R.string.success_modify_arrangement_room_book), ShadowToast.getTextOfLatestToast());
        // Keeps only the digits of the link; for example, "goDetailPage?id=42" gives "42".
        String id = href.replaceAll("\\D", "");
        JsonObject saved = api("schedule/getOne/" + id).getAsJsonObject("data");
        assertEquals("走访重点企业", saved.get("topical").getAsString());
        assertTrue(saved.get("isPublic").getAsBoolean());
        own = link(week, href);
        AppRunner.click(own.findViewById(R.id.delete_book_btn));
        AppRunner.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(own.getString(R.string.success_delete_arrangement_room_book), ShadowToast.getTextOfLatestToast());
        assertEquals(1005, SpManager.Companion.getUserId(own));
        // Once the entry is deleted, getOne answers with code 0.
        assertEquals(0, api("schedule/getOne/" + id).get("code").getAsInt());
    }

    /** The leader's review confirms the department head's arrangement in place, with the reviewed values; then all. */
    @Test
    public void leaderReviewsAndConfirmsOneThenAll() throws Exception {
        Activity main = AppRunner.loginAs("mainleader");
        // Created unconfirmed before the list opens, so the list and the count dialog include it.
        add(1010, "1003", "审阅安排", "1004,1005", "五楼会议室", false);
        Activity sure = unconfirmedOf(tap(main, "一周安排"), "岳正衡", "1003");
        assertTrue(AppRunner.describe(sure).contains("地点：五楼会议室"));
        Activity review = tap(sure, "审阅安排");
        assertEquals("五楼会议室", shown(review, R.id.address_et));
        ((EditText) review.findViewById(R.id.address_et)).setText("六楼会议室");
        AppRunner.click(review.findViewById(R.id.save_btn));
        assertEquals("一周安排确认完成", ShadowToast.getTextOfLatestToast());
        assertFalse(unconfirmed("1003").toString().contains("审阅安排"));
        String page = http("http://oa.example:1081/hmoadoc/arrangement.html?leaderId=1003&userId=1003", null);
        // The page is fetched as the leader himself (userId equals leaderId). The entry must show
        // the reviewed address with the participants' names.
        Matcher m = Pattern.compile("id=(\\d+)\"><b>[^<]*</b> 审阅安排<br><span class=\"tip\">地点：六楼会议室　参加：蓝启明,陶知行<").matcher(page);
        // The title appears once on the page, so the review confirmed the entry in place rather
        // than adding a copy.
        assertTrue(page, m.find() && page.indexOf("审阅安排") == page.lastIndexOf("审阅安排"));
        // The confirmed entry keeps the department head's user id as its owner.
        assertEquals(1010, api("schedule/getOne/" + m.group(1)).getAsJsonObject("data").get("userId").getAsLong());
        // The menu item with id draft confirms every remaining entry.
        shadowOf(sure).clickMenuItem(R.id.draft);
        AppRunner.settle();
        assertEquals("全部确认完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, unconfirmed("1003").size());
    }

    /** Other sites open outside; a new leader loads his own page; one tap on add opens one form, whatever the user table does later. */
    @Test
    public void weekPageKeepsToItsSiteFollowsANewLeaderAndOpensOneForm() throws Exception {
        Activity week = tap(leaders("proposer"), "蓝启明");
        WebView w = week.findViewById(R.id.webview);
        // A link to another site is not loaded in the WebView; the app passes it to an ACTION_VIEW
        // intent instead.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.example.com/news"));
        Intent out = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://www.example.com/news", out.getDataString());
        Leader other = new Leader();
        other.setId("1005");
        other.setName("陶知行");
        // A new intent that names another leader must reload the page for that leader while
        // keeping the same user id.
        new Instrumentation().callActivityOnNewIntent(week, new Intent(week, ArrangementBrowserActivity.class).putExtra(ArrangementBrowserActivity.ARG_LEADER, other));
        assertEquals("http://oa.example:1081/hmoadoc/arrangement.html?leaderId=1005&userId=1002", shadowOf(w).getLastLoadedUrl());
        assertTrue(link(week, "goAddPage") instanceof CreateArrangementBookActivity);
        // A no-op update still notifies Room observers of the user table.
        AppRunner.writeUsers("UPDATE user SET userName=userName");
        // No second form starts from that notification.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    /** A chooser closed before its list arrives, and a user whose cached record is gone, crash nothing. */
    @Test
    public void closedChooserAndMissingUserRecordLeaveScreensWorking() throws Exception {
        Activity week = tap(leaders("proposer"), "蓝启明");
        Activity form = link(week, "goAddPage");
        FragmentManager fm = ((FragmentActivity) form).getSupportFragmentManager();
        // Clicks without settling, so the chooser is closed before its list has arrived.
        form.findViewById(R.id.person_tv).performClick();
        // Runs pending fragment transactions so that the dialog's view exists before cancel is
        // clicked.
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments())
            if (f instanceof ChooseDeliversDialog) f.requireView().findViewById(R.id.cancel_btn).performClick();
        fm.executePendingTransactions();
        // Lets the late list reply arrive after the dialog is gone.
        AppRunner.settle();
        assertFalse(form.isFinishing());
        // Removes every cached user record before opening a detail.
        AppRunner.writeUsers("DELETE FROM user");
        Activity detail = link(week, detailLink(week, "督查消防安全整改情况"));
        assertEquals("督查消防安全整改情况", shown(detail, R.id.subject_et));
        // With no user record, the arrangement is shown as someone else's: read-only, with no
        // actions.
        assertFalse(detail.findViewById(R.id.action_ly).isShown() || detail.findViewById(R.id.subject_et).isEnabled());
    }
}
