package com.norvivex.huamuoa;

import static com.norvivex.huamuoa.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.*;
import com.norvivex.huamuoa.api.DocumentService;
import com.norvivex.huamuoa.db.*;
import com.norvivex.huamuoa.entity.Document;
import com.norvivex.huamuoa.entity.User;
import com.norvivex.huamuoa.ui.*;
import com.norvivex.huamuoa.util.SpManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import oaserver.OaServer;

/** Official documents: panel, lists, search, overview, detail, draft and approve, dispatch and feedback. */
public class DocumentJobsTest extends AppTest {
    // ---- the stand-in server's store, through reflection

    private static Object get(Object o, String name) throws Exception {
        Field f = (o instanceof OaServer ? OaServer.class : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Object call(String name, Object... args) throws Exception {
        Object st = get(server(), "st");
        for (Method m : st.getClass().getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                synchronized (st) {
                    return m.invoke(st, args);
                }
            }
        throw new NoSuchMethodException(name);
    }

    private static Object user(long id) throws Exception {
        return ((Map<?, ?>) get(get(server(), "st"), "users")).get(id);
    }

    /** The document's flow: fields j, comments, pending, revoked. */
    private static Object flow(String title) throws Exception {
        for (Object f : (List<?>) get(get(server(), "st"), "docs"))
            if (title.equals(((JsonObject) get(f, "j")).get("content").getAsString())) return f;
        return null;
    }

    private static String field(String title, String k) throws Exception {
        return ((JsonObject) get(flow(title), "j")).get(k).getAsString();
    }

    /** The task's name and the last comment. */
    private static List<String> step(String title) throws Exception {
        JsonArray c = (JsonArray) get(flow(title), "comments");
        return List.of(field(title, "taskName"), c.get(c.size() - 1).getAsJsonObject().get("message").getAsString());
    }

    /** The secretary's draft, sent to the users "to", then the steps {uid, approve, to} done. */
    private static void draft(String title, int biz, String to, Object[]... steps) throws Exception {
        call("applyDoc", user(1001), new HashMap<>(Map.of("content", title, "comment", "请审阅。", "businessType", "" + biz,
                "bodyUrl", "/hmoadoc/upload/1/" + biz + ".pdf", "bodySize", "1KB", "timeDuration", "2030-01-01 18:00:00", "assignees", to, "auditMode", "1")));
        for (Object[] s : steps) {
            JsonObject p = new JsonObject();
            p.addProperty("processInstanceId", field(title, "processInstanceId"));
            p.addProperty("approve", (String) s[1]);
            p.addProperty("assignees", (String) s[2]);
            call("completeDoc", user((Long) s[0]), p);
        }
    }

    // ---- the app as a person uses it

    private static View text(View root, String s) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), s);
            if (v != null) return v;
        }
        return null;
    }

    private static View text(Activity a, String s) {
        return text(a.getWindow().getDecorView(), s);
    }

    /** Taps the nearest clickable view that holds the text. */
    private static void tap(View root, String s) {
        View v = text(root, s);
        assertNotNull(s, v);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    private static Activity tap(Activity a, String s) throws Exception {
        tap(a.getWindow().getDecorView(), s);
        return follow(a);
    }

    private static Activity press(Activity a, int id) throws Exception {
        click(a.findViewById(id));
        return follow(a);
    }

    /** Logs in (again) as the account and opens the control panel's document tile. */
    private static Activity panel(String account) throws Exception {
        reset();
        startProviders();
        ShadowDialog.reset();
        SpManager.Companion.saveUserId(app(), 0L);
        return tap(loginAs(account), "公文");
    }

    private static Activity detail(Activity panel, String tile, String title) throws Exception {
        return tap(tap(panel, tile), title);
    }

    /** The detail's action buttons as shown. */
    private static String actions(Activity d) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.single_action_btn, R.id.ok_btn, R.id.return_btn})
            if (d.findViewById(id).isShown()) s.append(((TextView) d.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static int rows(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static boolean createMenu(Activity panel) {
        return ((Toolbar) panel.findViewById(R.id.toolbar)).getMenu().findItem(R.id.create_file).isVisible();
    }

    /** The latest dialog's button (ok_btn) or its positive button. */
    private static void ok(int id) {
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        click(id != 0 ? d.findViewById(id) : ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Ticks the names in the recipients dialog. */
    private static void choose(Activity form, String... names) {
        click(form.findViewById(R.id.choose_deliver_tv));
        settle();
        for (String n : names) tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), n);
        ok(R.id.ok_btn);
    }

    /** Hands the Activity that a started for a result back to it with the result. */
    private static void result(Activity a, Intent data) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        settle();
    }

    /** Searches the panel's box for the keyword and follows to the results. */
    private static Activity search(Activity panel, String keyword) throws Exception {
        EditText box = panel.findViewById(R.id.searchEdt);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(panel);
    }

    /** Pulls the list up for more or down to refresh. */
    private static void pull(Activity list, boolean more) {
        SmartRefreshLayout r = list.findViewById(R.id.refresh_layout);
        if (more ? r.autoLoadMore() : r.autoRefresh()) shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        // a late answer's closing header or footer runs on the clock; until it ends no pull starts
        shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pulls for more while the server fails the page request, then again once it answers. */
    @SuppressWarnings("unchecked")
    private static void pullMoreAfterFailure(Activity list) throws Exception {
        Map<String, Object> routes = (Map<String, Object>) get(server(), "routes");
        Object pages = routes.put("officialDoc/pageList", (Function<Object, Object>) q -> { throw new IllegalStateException(); });
        pull(list, true);
        routes.put("officialDoc/pageList", pages);
        pull(list, true);
    }

    /** Stores the signed-in user's row again, as a login does. */
    private static void storeUserAgain() throws Exception {
        UserDao dao = AppDatabase.Companion.getInstance(app()).userDao();
        LiveData<User> me = dao.findOne(SpManager.Companion.getUserId(app()));
        me.observeForever(u -> { });
        settle();
        Thread t = new Thread(() -> dao.insert(List.of(me.getValue())));
        t.start();
        t.join();
        settle();
    }

    @Test
    public void panelShowsPendingCountsAndDraftMenu() throws Exception {
        Activity p = panel("secretary");
        JsonObject n = (JsonObject) call("countDocs", 1001L);
        String[] keys = {"handle", "review", "meetingNotice"};
        for (int i = 0; i < 3; i++) {
            TextView badge = p.findViewById(DocumentPanelActivity.Companion.getVIEWS()[i]).findViewById(R.id.badge_tv);
            assertEquals(keys[i], n.get(keys[i]).getAsString(), badge.isShown() ? badge.getText().toString() : "0");
        }
        assertTrue(p.findViewById(R.id.main_leader_ly).isShown());
        assertTrue(tap(p, "拟稿") instanceof CreateDocumentActivity);
        p = panel("officedirector");
        assertFalse(p.findViewById(R.id.main_leader_ly).isShown() || createMenu(p));
    }

    @Test
    public void listPagesRefreshesAndOpensEachRow() throws Exception {
        for (int i = 0; i < 21; i++) draft("分页公文" + i, 2, "1008");
        Activity list = tap(panel("officedirector"), "待查阅");
        assertEquals(20, rows(list));
        pull(list, true);
        assertEquals(21, rows(list));
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(20);
        settle();
        Activity d = tap(list, "分页公文0");
        assertNotNull(describe(d), text(d, "分页公文0"));
        assertEquals("", actions(d));
        pull(list, false);
        assertEquals(20, rows(list));
    }

    /** A failed load-more is asked for again by the next one; storing the user again adds no page twice. */
    @Test
    public void listAndSearchRetryFailedPageAndKeepEachPageOnce() throws Exception {
        for (int i = 0; i < 21; i++) draft("重试分页" + i, 2, "1009");
        Activity p = panel("admin");
        int n = Math.min(40, ((JsonObject) call("countDocs", 1009L)).get("review").getAsInt());
        Activity list = tap(p, "待查阅");
        pullMoreAfterFailure(list);
        assertEquals(n, rows(list));
        Activity s = search(p, "重试分页");
        pullMoreAfterFailure(s);
        RecyclerView found = s.findViewById(R.id.childRecyclerView);
        assertEquals(21, found.getAdapter().getItemCount());
        storeUserAgain();
        assertEquals(n, rows(list));
        assertEquals(21, found.getAdapter().getItemCount());
    }

    /** Scrolls the repository's paged list to its end until it holds n rows. */
    private static boolean scrolledTo(LiveData<PagedList<Document>> list, int n) {
        return until(() -> {
            PagedList<Document> rows = list.getValue();
            if (rows != null && !rows.isEmpty()) rows.loadAround(rows.size() - 1);
            return rows != null && rows.size() == n;
        });
    }

    /** The repository's paged list asks for the page after a full one and keeps both, counting only its own list's rows; a refresh numbers its rows from page 1 again. */
    @Test
    @SuppressWarnings("unchecked")
    public void repositoryListLoadsEachNextPageOfItsOwnList() throws Exception {
        for (int i = 0; i < 21; i++) draft("仓库通知" + i, 3, "1008");
        for (int i = 0; i < 41; i++) draft("仓库分页" + i, 2, "1008");
        String token = SpManager.Companion.getToken(loginAs("officedirector"));
        Map<String, Function<Object, Object>> routes = (Map<String, Function<Object, Object>>) get(server(), "routes");
        Function<Object, Object> pages = routes.get("officialDoc/pageList");
        List<Object> asked = new ArrayList<>();
        routes.put("officialDoc/pageList", q -> asked.add(q) ? pages.apply(q) : null);
        DocumentService api = service("oa-server.example", DocumentService.class);
        DocumentRepository repository = DocumentRepository.Companion.getInstance(AppDatabase.Companion.getInstance(app()), new AppExecutors(), api);
        Listing<Document> review = repository.getPageList(token, 1008L, 2, 1, 20);
        // the other list's rows come first, so the review list's third page shows a count over the whole table
        for (int biz : new int[] {3, 2}) {
            Listing<Document> listing = biz == 2 ? review : repository.getPageList(token, 1008L, biz, 1, 20);
            listing.getPagedList().observeForever(rows -> { });
            int n = ((List<?>) call("docList", 1008L, biz, 1, null)).size();
            assertTrue("bizType " + biz, scrolledTo(listing.getPagedList(), n));
        }
        // the end of a short last page asks for nothing more
        int before = asked.size();
        for (int i = 0; i < 3; i++) {
            review.getPagedList().getValue().loadAround(review.getPagedList().getValue().size() - 1);
            settle();
        }
        assertEquals(before, asked.size());
        // one more on the server's last page shows only through a refresh that pages on again
        draft("仓库分页41", 2, "1008");
        review.getRefreshState().observeForever(state -> { });
        review.getRefresh().invoke();
        assertTrue(scrolledTo(review.getPagedList(), ((List<?>) call("docList", 1008L, 2, 1, null)).size()));
        routes.put("officialDoc/pageList", pages);
    }

    @Test
    public void searchShowsGroupedResultsAndOpensOne() throws Exception {
        Activity p = panel("proposer");
        search(p, "");
        assertEquals("请输入公文编号或者公文名称", ShadowToast.getTextOfLatestToast());
        Activity s = search(p, "消防");
        String shown = describe(s);
        assertTrue(shown, s instanceof DocumentSearchActivity && shown.contains("消防") && shown.contains("一周内"));
        Activity d = tap(s, "关于开展冬季消防演练的通知");
        assertNotNull(describe(d), text(d, "H002.pdf"));
    }

    /** Each page of results is kept for the detail: a first-page result opens after the second page has loaded. */
    @Test
    public void searchResultsOpenAfterLoadMore() throws Exception {
        for (int i = 0; i < 21; i++) draft("防汛值守" + i, 1, "1002");
        Activity s = search(panel("proposer"), "防汛值守");
        pull(s, true);
        assertEquals(21, ((RecyclerView) s.findViewById(R.id.childRecyclerView)).getAdapter().getItemCount());
        Activity d = tap(s, "防汛值守20");
        assertNotNull(describe(d), text(d, "防汛值守20"));
        assertEquals("审批", actions(d));
    }

    /** The search asks for the user's own states: a document whose task has moved on opens without actions. */
    @Test
    public void searchOpensDocumentWithoutTaskWithoutActions() throws Exception {
        draft("已转办公文", 1, "1005", new Object[] {1005L, "true", "1003"});
        Activity d = tap(search(panel("streetdirector"), "已转办"), "已转办公文");
        assertNotNull(describe(d), text(d, "已转办公文"));
        assertEquals("", actions(d));
    }

    /**
     * After a revoke from the second page the list starts again at the first; the overview left before its counts
     * arrive, and a delete tapped before the document is in the local store, crash nothing.
     */
    @Test
    public void overviewCountsOpenGroupedListAndSecretaryRevokes() throws Exception {
        for (int i = 0; i < 20; i++) draft("总览分页" + i, 1, "1012");
        draft("待撤回公文", 1, "1002");
        Activity p = panel("secretary");
        Activity o = tap(p, "公文总览");
        JsonObject n = ((JsonObject) call("countDocs", 1001L)).getAsJsonObject("allRunningTask");
        for (String k : new String[] {"handle", "review", "meetingNotice"})
            assertNotNull(describe(o), text(o, n.get(k).getAsString()));
        Activity list = tap(o, "待处理");
        assertNotNull(describe(list), text(list, "今天"));
        pull(list, true);
        Activity d = tap(list, "待撤回公文");
        tap(d, "删除");
        ok(0);
        assertEquals(true, get(flow("待撤回公文"), "revoked"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        result(list, shadowOf(d).getResultIntent());
        assertNull(text(list, "待撤回公文"));

        tap(p.getWindow().getDecorView(), "公文总览");
        synchronized (get(server(), "st")) {
            Robolectric.buildActivity(DocumentOverviewActivity.class, shadowOf(app()).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        settle();
        ShadowDialog.reset();
        tap(start(new Intent(d.getIntent()).putExtra(DocumentDetailActivity.ARG_DOCUMENT_ID, "未缓存公文")), "删除");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsContentRecordAndActionsByRoleAndStep() throws Exception {
        Activity p = panel("secretary");
        Activity d = detail(p, "待处理", "关于组织学习新修订管理制度的通知");
        tap(d, "审批意见");
        String shown = describe(d);
        assertTrue(shown, shown.contains("H003.pdf") && shown.contains("党政办拟办意见") && shown.contains("同意，请办公室组织落实。"));
        assertEquals("分发 已阅", actions(d));
        assertEquals("编辑", actions(detail(p, "待处理", "关于申请专项资金的报告")));
        assertEquals("审批", actions(detail(panel("proposer"), "待处理", "关于调整办公用房分配方案的请示")));
        p = panel("mainleader");
        assertFalse(createMenu(p));
        assertEquals("已阅", actions(detail(p, "待查阅", "区政府工作简报（第12期）")));
        assertEquals("已阅 退回", actions(detail(p, "会议通知", "关于召开项目推进协调会的通知")));
    }

    /** A new document with body, deadline, SMS, recipient and audit mode; its body opened again after the viewer fails. */
    @Test
    public void draftAppliesNewDocument() throws Exception {
        Activity c = tap(panel("secretary"), "拟稿");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type(c, R.id.subject_et, "新拟公文");
        tap(c, "办文");
        tap(c, "非会签");
        click(c.findViewById(R.id.final_transact_tv));
        ok(0);
        click(c.findViewById(R.id.msg_notification_sh));
        choose(c, "柏思远");
        assertEquals("请柏思远审批", text(c, R.id.comment_et));
        File body = new File(app().getCacheDir(), "draft" + System.nanoTime() + ".pdf");
        Files.write(body.toPath(), "%PDF-1.4".getBytes());
        click(c.findViewById(R.id.add_ib));
        result(c, new Intent().setData(Uri.fromFile(body)));
        SpManager.Companion.saveOpenFileType(app(), 1);
        click(c.findViewById(R.id.image_iv));
        String url = shadowOf(c).peekNextStartedActivityForResult().intent.getStringExtra("__url__");
        result(c, new Intent().putExtra("isOpenFileFailure", true).putExtra("url", url));
        assertTrue(url, new File(FileViewerActivity.Companion.getSTORAGE_DIR(), url.substring(url.indexOf("/hmoadoc/") + 1).replace("/", "")).exists());
        click(c.findViewById(R.id.apply_btn));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, "http://oa.example:1081" + field("新拟公文", "bodyUrl"));
        assertEquals(List.of("1", "2", "1", "1002"), List.of(field("新拟公文", "businessType"), field("新拟公文", "auditMode"),
                field("新拟公文", "sms"), field("新拟公文", "sltedAssignees")));
        assertEquals(List.of("领导审批", "请柏思远审批"), step("新拟公文"));
    }

    @Test
    public void draftWithoutBodyIsRefused() throws Exception {
        Activity c = tap(panel("secretary"), "拟稿");
        type(c, R.id.subject_et, "无正文公文");
        click(c.findViewById(R.id.final_transact_tv));
        ok(0);
        click(c.findViewById(R.id.apply_btn));
        assertEquals("请上传公文文件", ShadowToast.getTextOfLatestToast());
        assertNull(flow("无正文公文"));
    }

    /** Two bodies of one file name each open their own copy; a permission request that comes back empty is no crash. */
    @Test
    public void draftOpensEachBodyOfTheSameName() throws Exception {
        Activity c = tap(panel("secretary"), "拟稿");
        c.onRequestPermissionsResult(49154, new String[0], new int[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpManager.Companion.saveOpenFileType(app(), 0);
        String name = "同名正文" + System.nanoTime() + ".pdf";
        List<String> opened = new ArrayList<>();
        for (String s : new String[] {"甲", "乙"}) {
            if (s.equals("乙")) click(c.findViewById(R.id.remove_btn));
            File body = new File(new File(app().getCacheDir(), s), name);
            body.getParentFile().mkdirs();
            Files.write(body.toPath(), s.getBytes("UTF-8"));
            click(c.findViewById(R.id.add_ib));
            result(c, new Intent().setData(Uri.fromFile(body)));
            click(c.findViewById(R.id.image_iv));
        }
        for (File f : new File(FileViewerActivity.Companion.getSTORAGE_DIR()).listFiles())
            if (f.getName().endsWith(name)) opened.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        assertEquals(Set.of("甲", "乙"), new HashSet<>(opened));
    }

    /** Two documents whose bodies have the same file name each open their own body from the detail. */
    @Test
    public void detailOpensEachBodyOfTheSameName() throws Exception {
        String name = "同名正文" + System.nanoTime() + ".pdf";
        for (String s : new String[] {"甲", "乙"})
            call("applyDoc", user(1001), new HashMap<>(Map.of("content", "同名正文公文" + s, "comment", "请审阅。", "businessType", "1",
                    "bodyUrl", call("addFile", name, s.getBytes("UTF-8")), "bodySize", "1KB", "timeDuration", "2030-01-01 18:00:00",
                    "assignees", "1002", "auditMode", "1")));
        List<String> opened = new ArrayList<>();
        for (String s : new String[] {"甲", "乙"}) {
            Activity d = detail(panel("proposer"), "待处理", "同名正文公文" + s);
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SpManager.Companion.saveOpenFileType(app(), 0);
            tap(d.getWindow().getDecorView(), name);
        }
        for (File f : new File(FileViewerActivity.Companion.getSTORAGE_DIR()).listFiles())
            if (f.getName().endsWith(name)) opened.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        assertEquals(Set.of("甲", "乙"), new HashSet<>(opened));
    }

    /** The proposer returns a document (once, though the user is stored again), the secretary edits and resubmits it, the proposer approves it to the main leader. */
    @Test
    public void approveReturnAndEdit() throws Exception {
        String t = "审批流转公文", t2 = t + "（修改）";
        draft(t, 1, "1002");
        Activity f = press(press(detail(panel("proposer"), "待处理", t), R.id.single_action_btn), R.id.return_btn);
        storeUserAgain();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("退回", text(f, R.id.single_action_btn));
        press(f, R.id.single_action_btn);
        assertEquals(List.of("秘书修改", "退回修改"), step(t));

        Activity d = detail(panel("secretary"), "待处理", t);
        assertTrue(describe(d).contains("退回修改"));
        Activity c = press(d, R.id.single_action_btn);
        type(c, R.id.subject_et, t2);
        assertTrue(press(c, R.id.apply_btn) instanceof DocumentPanelActivity);
        assertEquals("领导审批", field(t2, "taskName"));

        c = press(detail(panel("proposer"), "待处理", t2), R.id.single_action_btn);
        choose(c, "柏思远", "岳正衡");
        press(c, R.id.pass_btn);
        assertEquals(Set.of(1003L), get(flow(t2), "pending"));
        assertEquals(List.of("领导审批", "请岳正衡审批"), step(t2));
    }

    /**
     * The secretary dispatches to two of the leaders offered (those who can read), the opinion kept across a step back;
     * both read and it ends; a leader returns another.
     */
    @Test
    public void dispatchReadAndLeaderReturn() throws Exception {
        String t = "分发传阅公文";
        draft(t, 3, "1002", new Object[] {1002L, "true", "1003"}, new Object[] {1003L, null, null});
        draft("领导退回公文", 1, "1003");
        Activity m = press(detail(panel("secretary"), "会议通知", t), R.id.ok_btn);
        ViewGroup rows = m.findViewById(R.id.scan_member_ly);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) offered.add(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(List.of("岳正衡", "蓝启明", "陶知行"), offered);
        click(m.findViewById(R.id.all_choose_ck));
        for (String n : new String[] {"岳正衡", "蓝启明"}) click(((View) text(m, n).getParent()).findViewById(R.id.scan_ck));
        Activity f = press(m, R.id.next_step_btn);
        assertEquals("请岳正衡、蓝启明阅", text(f, R.id.feedback_et));
        type(f, R.id.feedback_et, "请两位领导阅示");
        f.finish();
        result(m, shadowOf(f).getResultIntent());
        f = press(m, R.id.next_step_btn);
        assertEquals("请两位领导阅示", text(f, R.id.feedback_et));
        press(f, R.id.single_action_btn);
        assertEquals(List.of("传阅", "请两位领导阅示"), step(t));
        assertEquals(Set.of(1003L, 1004L), get(flow(t), "pending"));

        Activity p = panel("mainleader");
        press(press(detail(p, "会议通知", t), R.id.ok_btn), R.id.single_action_btn);
        assertEquals(Set.of(1004L), get(flow(t), "pending"));
        assertEquals(List.of("传阅", "已阅"), step(t));
        f = press(detail(p, "待处理", "领导退回公文"), R.id.return_btn);
        assertEquals("退回", text(f, R.id.single_action_btn));
        press(f, R.id.single_action_btn);
        assertEquals(List.of("秘书修改", "退回修改"), step("领导退回公文"));
        press(press(detail(panel("branchleader"), "会议通知", t), R.id.ok_btn), R.id.single_action_btn);
        assertEquals("已办结", field(t, "status"));
    }

    /** The leaders' feedback for a transact (what the transact screen sends them) submits with its one button. */
    @Test
    public void leaderTransactFeedbackSubmits() throws Exception {
        String t = "领导办理公文";
        draft(t, 1, "1003");
        click(detail(panel("mainleader"), "待处理", t).findViewById(R.id.ok_btn));
        Activity f = start(shadowOf(app()).getNextStartedActivity().putExtra("__operate_type__", 1));
        press(f, R.id.single_action_btn);
        assertEquals(List.of("秘书分发", "已阅"), step(t));
    }
}
