/*
 * Drives the contract screens under Robolectric as different accounts and checks what they show
 * and do against the server's own contract records. Each test first builds its data by posting
 * JSON straight to the contract routes (apply, step, many), then walks the app through login,
 * panel, follow, tap and click, and reads the outcome back with info and task. Holding the
 * server's store object inside a synchronized block stalls its answers, which is how a failed page
 * load is produced. The view helpers (find, tap, groups, rows) only see what is currently shown on
 * screen.
 */
package com.norvivex.huamuoa;

import static com.norvivex.huamuoa.AppRunner.click;
import static com.norvivex.huamuoa.AppRunner.follow;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivex.huamuoa.adapter.ContractListAdapter;
import com.norvivex.huamuoa.entity.ContractGroup;
import com.norvivex.huamuoa.ui.ContractDetailActivity;
import com.norvivex.huamuoa.ui.ContractPanelActivity;
import com.norvivex.huamuoa.ui.CreateContractActivity;
import com.norvivex.huamuoa.ui.FileViewerActivity;
import com.norvivex.huamuoa.util.SpManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Contracts as each role reaches them: panel, lists, search, detail and its actions, draft, modify, review, approve or return. */
public class ContractJobsTest extends AppTest {
    @Test
    public void panelShowsCountsAndOpensDraft() throws Exception {
        Activity panel = panel("drafter");
        // The badge numbers for uid 1011 come from countTask, and both are joined into one string
        // so that a mismatch shows the two numbers together.
        JsonObject n = api("countTask?uid=1011", null).getAsJsonObject("data");
        assertEquals(n.get("notProcessed") + " " + n.get("completed"), text(panel.findViewById(R.id.tobe_done_view)
                .findViewById(R.id.badge_tv)) + " " + text(panel.findViewById(R.id.done_view).findViewById(R.id.badge_tv)));
        ((EditText) panel.findViewById(R.id.searchEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入合同编号或者合同名称", ShadowToast.getTextOfLatestToast());
        // The drafter's toolbar holds the draft item, and performing it has to start the new
        // contract form.
        assertTrue(menu(panel).performIdentifierAction(R.id.draft, 0));
        assertTrue(follow(panel) instanceof CreateContractActivity);
    }

    @Test
    public void pendingListPagesAndOpensDetail() throws Exception {
        // many() returns the server's total for the batch, which is at least 21, so one page of 20
        // always leaves rows for a second page.
        int total = many();
        Activity panel = panel("depthead2");
        // This account's toolbar has no draft item at all, so findItem returns null.
        assertNull(menu(panel).findItem(R.id.draft));
        click(panel.findViewById(R.id.tobe_done_view));
        Activity list = follow(panel);
        assertTrue(AppRunner.describe(list).contains("待办合同"));
        // The first group is today's, and the first page holds exactly 20 rows.
        assertEquals("今天 20", groups(list).get(0).getTitle() + " " + rows(list));
        // the server doesn't answer the next page: the footer says so, and the next pull asks for that page again
        synchronized (store()) {
            loadMore(list);
        }
        assertTrue(AppRunner.describe(list).contains(list.getString(R.string.srl_footer_failed)));
        // The retry has to ask for the same page again; if the failed page number had moved on,
        // the row count would fall short of total.
        loadMore(list);
        assertEquals(total, rows(list));
        // The inner list of the first group should carry exactly one item decoration; a count
        // above one means a decoration was added more than once.
        RecyclerView today = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.childRecyclerView);
        assertEquals(1, today.getItemDecorationCount());
        tap(list, "批量合同1");
        // A row in the pending list opens the detail with TAG_TYPE "1".
        assertEquals("1", follow(list).getIntent().getStringExtra("TAG_TYPE"));
    }

    @Test
    public void searchPagesAndOpensDetail() throws Exception {
        int total = many();
        Activity panel = panel("depthead2");
        EditText search = panel.findViewById(R.id.searchEdt);
        search.setText("批量合同");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity found = follow(panel);
        // Search results are grouped the same way, with today's group first and 20 rows on the
        // first page.
        assertEquals("今天 20", groups(found).get(0).getTitle() + " " + rows(found));
        synchronized (store()) {
            loadMore(found);
        }
        loadMore(found);
        assertEquals(total, rows(found));
        // Once every row is loaded, the footer switches to its finished text rather than the
        // failed one.
        assertTrue(AppRunner.describe(found).contains(found.getString(R.string.srl_footer_finish)));
        tap(found, "批量合同2");
        // For this account, a detail opened from search labels print_btn with the approve action.
        assertEquals("审批", text(follow(found).findViewById(R.id.print_btn)));
    }

    @Test
    public void detailShowsTabsAndPrintsSealsArchives() throws Exception {
        // apply() puts the contract at the department head's review, and each uid in the loop
        // approves the current task, so it ends up on the printseal account's pending list.
        long id = apply("打印盖章合同", 1011);
        for (long uid : new long[] {1010, 1008, 1003}) step(id, uid, true);
        Activity panel = panel("printseal");
        click(panel.findViewById(R.id.tobe_done_view));
        Activity list = follow(panel);
        tap(list, "打印盖章合同");
        Activity d = follow(list);
        ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppRunner.settle();
        // url is the server path of the first appendix; its last path segment is the file name
        // shown in the list.
        String shown = AppRunner.describe(d), url = file(id);
        for (String s : new String[] {"打印盖章合同", "财务科", "合同正文和附件", "(顾守成："})
            assertTrue(s, shown.contains(s));
        // With open type 1, tapping a file starts FileViewerActivity with the app's file host put
        // in front of the server path.
        SpManager.Companion.saveOpenFileType(d, 1);
        tap(d, url.substring(url.lastIndexOf('/') + 1));
        assertEquals("http://oa-server.example:1081" + url,
                shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra(FileViewerActivity.ARG_URL));
        String[] toasts = {"打印成功", "盖章成功", "归档成功"};
        int[] buttons = {R.id.print_btn, R.id.seal_btn, R.id.file_btn};
        // Print, seal and archive run in that order, and each one has to raise its own toast
        // before the next button is pressed.
        for (int i = 0; i < 3; i++) {
            click(d.findViewById(buttons[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After archiving, the contract has no task left, and the detail goes back to the panel.
        assertNull(info(id).get("task"));
        assertTrue(follow(d) instanceof ContractPanelActivity);
    }

    @Test
    public void draftIsAppliedWithTypePartiesAndUploads() throws Exception {
        Activity form = draftForm("新起草合同");
        click(form.findViewById(R.id.contractCategory));
        // The item at index 2 of the category dialog is the one that the assertion below expects
        // as type 2 with its name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Each of the three upload slots gets its own PDF, which is why the server records 3
        // appendixs.
        for (int slot : new int[] {R.id.choose_electronic_file_btn, R.id.choose_request_file_btn, R.id.choose_notice_file_btn}) pick(form, slot);
        click(form.findViewById(R.id.submitBtn));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject c = info(id("新起草合同"));
        // A new draft goes on to the section_chief task, and the third party's text is kept as it
        // was entered.
        assertEquals("2 承揽制作 丙方单位 3 section_chief", c.get("type") + " " + c.get("typeName").getAsString() + " "
                + c.get("thirdParty").getAsString() + " " + c.getAsJsonArray("appendixs").size() + " " + task(c));
    }

    @Test
    public void draftWithoutContractFileIsRefused() throws Exception {
        Activity form = draftForm("缺文件合同");
        ((TextView) form.findViewById(R.id.contractCategory)).setText("其他");
        // the login has expired: the server refuses the upload, and the form goes on without the file
        ((Map<?, ?>) AppRunner.field(store(), "tokens")).remove(SpManager.Companion.getToken(form));
        pick(form, R.id.choose_electronic_file_btn);
        click(form.findViewById(R.id.submitBtn));
        // Without the electronic file, submit stops with a toast, and the server still has no
        // contract with that title.
        assertEquals(form.getString(R.string.please_upload_the_electronic_version_of_the_contract), ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("pageList", obj("uid", 1011, "title", "缺文件合同")).getAsJsonObject("data").get("totalItem").getAsInt());
    }

    @Test
    public void returnedContractIsModifiedAndResubmitted() throws Exception {
        long id = apply("退回修改合同", 1011);
        // A rejection by 1010 sends the contract back to the drafter, and the detail then offers
        // modify on print_btn.
        step(id, 1010, false);
        Activity d = detail("drafter", id);
        assertEquals("修改", text(d.findViewById(R.id.print_btn)));
        click(d.findViewById(R.id.print_btn));
        Activity form = follow(d);
        assertEquals("退回修改合同", text(form.findViewById(R.id.contractName)));
        // the viewer can't open a file: the form stores the other open mode and downloads the file
        String url = file(id);
        String[] s = url.split("/");
        // The local name joins the last four path segments, for example /a/b/c/d.pdf becomes
        // abcd.pdf in the viewer's storage folder.
        File local = new File(FileViewerActivity.Companion.getSTORAGE_DIR(), s[s.length - 4] + s[s.length - 3] + s[s.length - 2] + s[s.length - 1]);
        // The file is deleted first, so its existence afterwards proves that this download created
        // it.
        local.delete();
        SpManager.Companion.saveOpenFileType(form, 1);
        click(((ViewGroup) form.findViewById(R.id.up_file_layout)).getChildAt(0).findViewById(R.id.image_iv));
        IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        // A viewer result carrying isOpenFileFailure makes the form switch the open type from 1 to
        // 0 and download the file instead.
        shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("isOpenFileFailure", true)
                .putExtra("url", open.intent.getStringExtra(FileViewerActivity.ARG_URL)));
        AppRunner.settle();
        assertEquals(0, SpManager.Companion.getOpenFileType(form));
        assertTrue(local.exists());
        ((EditText) form.findViewById(R.id.contractAmount)).setText("2345");
        click(form.findViewById(R.id.submitBtn));
        JsonObject c = info(id);
        // The resubmitted contract returns to section_chief with the new amount and keeps type 3.
        assertEquals("section_chief 2345 3", task(c) + " " + c.get("amount").getAsInt() + " " + c.get("type"));
    }

    @Test
    public void departmentHeadReturnsWithOpinion() throws Exception {
        // the contract holds an empty slot for bidding files: it shows with its add button, the rest of the form too
        long id = apply("科长退回合同", 1011, obj("type", 3, "typeName", "招标或相关文件", "fileUrl", ""));
        Activity d = detail("depthead", id);
        click(d.findViewById(R.id.print_btn));
        Activity review = follow(d);
        assertEquals(View.VISIBLE, review.findViewById(R.id.operate_ly_de).getVisibility());
        ViewGroup files = review.findViewById(R.id.up_file_layout);
        // The last child of the files layout is that empty slot, and its add button has to be
        // visible.
        assertEquals(View.VISIBLE, files.getChildAt(files.getChildCount() - 1).findViewById(R.id.add_ib).getVisibility());
        click(review.findViewById(R.id.returnBtn));
        Activity feedback = follow(review);
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("金额有误，请核对。");
        click(feedback.findViewById(R.id.submit_btn));
        // Returning the contract hands the task back to the drafter and stores the written opinion
        // in auditComments.
        assertEquals("drafter", task(info(id)));
        assertTrue(info(id).getAsJsonArray("auditComments").toString().contains("金额有误，请核对。"));
    }

    @Test
    public void lawWorkerApprovesWithOpinion() throws Exception {
        long id = apply("法务审核合同", 1011);
        // Approval by 1010 moves the contract on to officedirector, whose detail shows the extra
        // change button.
        step(id, 1010, true);
        Activity d = detail("officedirector", id);
        assertEquals(View.VISIBLE, d.findViewById(R.id.change_btn1).getVisibility());
        assertEquals("提交通过", text(d.findViewById(R.id.submit_btn)));
        click(d.findViewById(R.id.submit_btn));
        Activity feedback = follow(d);
        EditText opinion = feedback.findViewById(R.id.feedback_et);
        // Submitting with an empty opinion shows the field's own hint as the toast and sends
        // nothing.
        click(feedback.findViewById(R.id.submit_btn));
        assertEquals(opinion.getHint().toString(), ShadowToast.getTextOfLatestToast());
        opinion.setText("条款合法，同意。");
        click(feedback.findViewById(R.id.submit_btn));
        // With the opinion filled in, the task moves to leader and the screen returns to the
        // panel.
        assertEquals("leader", task(info(id)));
        assertTrue(follow(feedback) instanceof ContractPanelActivity);
    }

    /** Logs in and taps the control panel's contract tile. */
    private static Activity panel(String account) throws Exception {
        // The contract tile has to be tapped on the main screen that the login returns, before
        // follow picks up the started panel.
        Activity main = login(account);
        tap(main, "合同审批");
        return follow(main);
    }

    private static Activity login(String account) throws Exception {
        // The storage permissions are granted before the login, so the file steps in later tests
        // do not stop at a permission request.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRunner.loginAs(account);
    }

    /** The detail as a pending list's row opens it. */
    private static Activity detail(String account, long id) throws Exception {
        login(account);
        // The id goes in as a String next to TAG_TYPE "1", which are the same extras that a
        // pending row passes.
        return AppRunner.start(new Intent(AppRunner.app(), ContractDetailActivity.class)
                .putExtra("TAG_TYPE", "1").putExtra("ARG_CONTRACT_ID", String.valueOf(id)));
    }

    /** The drafter's new contract form from the panel's menu, filled but for its type and files. */
    private static Activity draftForm(String title) throws Exception {
        Activity panel = panel("drafter");
        // The draft menu item starts the form, and follow returns the started activity.
        menu(panel).performIdentifierAction(R.id.draft, 0);
        Activity form = follow(panel);
        int[] ids = {R.id.contractName, R.id.contractAmount, R.id.contractProject, R.id.partyA, R.id.partyB, R.id.partyC,
                R.id.createName, R.id.createPhone};
        // The values are set by matching index to the ids array above, so both arrays have to keep
        // the same order and length.
        String[] values = {title, "1500.5", "测试项目", "甲方单位", "乙方单位", "丙方单位", "沈若舟", "13800010011"};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        return form;
    }

    /** Picks a small PDF for a file slot of the new contract form, as the system's picker hands it back. */
    private static void pick(Activity form, int slot) throws IOException {
        // Each slot gets its own cache file named after the slot id, and the file holds only a PDF
        // header.
        File f = new File(form.getCacheDir(), "slot" + slot + ".pdf");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write("%PDF-1.4".getBytes(UTF_8));
        }
        click(form.findViewById(slot).findViewById(R.id.add_ib));
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The picker's result is handed back as a file Uri, and settle lets the form react to it
        // before the next step.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        AppRunner.settle();
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<ContractGroup> groups(Activity list) {
        // The adapter's data is the list of groups, and each group holds its own rows.
        return ((ContractListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    private static int rows(Activity list) {
        int n = 0;
        // The count sums the items of every group, so it counts contract rows and leaves out the
        // group headers.
        for (ContractGroup g : groups(list)) n += g.getItems().size();
        return n;
    }

    /** Pulls up for the next page once an earlier footer has closed, until the footer reports how the load went. */
    private static void loadMore(Activity list) {
        SmartRefreshLayout more = list.findViewById(R.id.refresh_layout);
        // The clock is moved on one second first, so that a footer still closing from an earlier
        // load does not swallow this pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more.autoLoadMore();
        // The loop waits at most 50 rounds of 100 ms, 5 seconds in all, for the footer to reach
        // LoadFinish, whether the load worked or failed.
        for (int i = 0; i < 50 && more.getState() != RefreshState.LoadFinish; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppRunner.settle();
        }
    }

    /** Taps a shown text as a person does: the nearest clickable view around it. */
    private static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    private static View find(View v, String text) {
        // Only shown views match, and the search is depth-first, so the first visible match in
        // child order wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    // The stand-in server's contract routes, called directly to make and read this test's own data.

    private static JsonObject api(String path, JsonObject body) throws IOException {
        // With a null body, nothing is written and the request is sent without output; otherwise
        // the JSON is posted as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://oa.example:1081/hmoa-api-server/contract/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // The arguments are read as key and value pairs, and each value goes through Gson, so
        // obj("uid", 1011) gives {"uid":1011}.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject info(long id) throws IOException {
        // Contracts are always read as uid 1011, the drafter whose contracts these tests create.
        return api("info", obj("contractId", id, "uid", 1011)).getAsJsonObject("data");
    }

    private static String task(JsonObject c) {
        // This reads the current task's definition key and needs a task to be present; after
        // archiving, tests check get("task") directly instead.
        return c.getAsJsonObject("task").get("taskDefinitionKey").getAsString();
    }

    private static String file(long id) throws IOException {
        return info(id).getAsJsonArray("appendixs").get(0).getAsJsonObject().get("fileUrl").getAsString();
    }

    /** The drafter's contract of that title. */
    private static long id(String title) throws IOException {
        // This takes the first row of the drafter's page list that matches the title.
        return api("pageList", obj("uid", 1011, "title", title)).getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** A contract of uid's department with the files of a seed contract, at its department head's review. */
    private static long apply(String title, long uid, JsonObject... more) throws IOException {
        // Every created contract shares these fields, and crtUserId is sent as a String.
        JsonObject e = obj("contractTitle", title, "type", 3, "typeName", "购买服务", "amount", 1000, "projectName", "测试项目",
                "firstParty", "甲方单位", "secondParty", "乙方单位", "thirdParty", "丙方单位", "phone", "13800010011",
                "crtUserId", String.valueOf(uid), "crtUserName", "沈若舟", "comment", "请审批。", "isSendSms", 0);
        // The appendixs array is copied from the seed contract, so new contracts point at files
        // that already exist on the server.
        e.add("appendixs", info(id("食堂食材供货合同")).getAsJsonArray("appendixs"));
        // Any extra appendix objects are added after the copied ones.
        for (JsonObject a : more) e.getAsJsonArray("appendixs").add(a);
        return api("apply", e).get("data").getAsLong();
    }

    /** 21 contracts of 建设科, whose head depthead2 reviews them: more than a page. */
    private static int many() throws IOException {
        JsonObject q = obj("uid", 1013, "title", "批量合同");
        // The count starts from what already exists, so with 5 present only 批量合同6 to 批量合同21 are
        // created.
        for (int i = api("pageList", q).getAsJsonObject("data").get("totalItem").getAsInt(); i < 21; i++) apply("批量合同" + (i + 1), 1013);
        return api("pageList", q).getAsJsonObject("data").get("totalItem").getAsInt();
    }

    /** The stand-in server's data: while it is held, the server answers nothing and the app's request times out. */
    private static Object store() throws Exception {
        // This reads the server's private st field by reflection.
        return AppRunner.field(AppRunner.server(), "st");
    }

    private static void step(long id, long uid, boolean approve) throws IOException {
        // approve is sent as the string "true" or "false", and the comment is chosen to match the
        // outcome.
        api("complete", obj("processInstanceId", info(id).get("processInstanceId").getAsString(), "uid", uid,
                "approve", String.valueOf(approve), "comment", approve ? "同意。" : "请修改。"));
    }
}
