// Stand-in for the app's back end (hmoa-api-server API, hmoadoc pages and files) on the JDK HTTP server.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class OaServer {
    /** Routes whose calls send no X-GL-Token. */
    private static final Set<String> OPEN = Set.of("login", "sendCode", "resetPassword", "appVersion/info", "announcement/list",
            "announcement/get", "schedule/unconfirmedList", "schedule/confirm", "contract/pageList", "contract/apply",
            "contract/info", "contract/complete", "contract/getLegalDictComments", "contract/countTask");

    private static final class Req {
        Map<String, String> p;
        JsonObject j, me;
        String token, ct;
        byte[] body;

        String s(String k) { return p.containsKey(k) ? p.get(k) : Store.s(j, k); }

        boolean has(String k) { return !Store.empty(s(k)); }

        int i(String k) { return (int) Store.l(s(k)); }

        long l(String k) { return Store.l(s(k)); }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store st = Seed.store();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer http;

    private OaServer(int port) throws IOException {
        route();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static OaServer start(int port) throws IOException { return new OaServer(port); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException { start(1081); }

    private static JsonObject bean(int code, String msg, Object data) { return Store.obj("code", code, "msg", msg, "data", data); }

    private static JsonObject ok(Object data, String msg) { return bean(1, msg, data); }

    private static JsonObject ok(Object data) { return bean(1, "成功", data); }

    private void route() {
        Map<String, Function<Req, Object>> r = routes;
        r.put("login", q -> ok(st.login(q.s("loginAccount"), q.s("loginPassword")), "登录成功"));
        r.put("logOut", q -> ok(st.tokens.remove(q.token) != null, "已退出登录"));
        r.put("sendCode", q -> { st.sendCode(q.s("mobile")); return ok(null, "验证码已发送"); });
        r.put("resetPassword", q -> { st.resetPassword(q.s("mobile"), q.s("password"), q.s("captcha")); return ok(null, "密码已修改"); });
        r.put("user/updateInfo", q -> {
            st.get(st.users, q.l("uid"), "用户不存在");
            st.users.get(q.l("uid")).addProperty("_clientId", q.s("clientId"));
            return ok(null);
        });
        r.put("appVersion/info", q -> ok(st.version));
        r.put("common/file/upload", this::upload);
        r.put("department/getList", q -> ok(st.departments()));
        r.put("staff/getList", q -> ok(st.staffList(q.has("departmentId") ? q.l("departmentId") : null)));
        r.put("staff/getOne", q -> ok(st.get(st.staff, q.l("staffId"), "人员不存在")));
        r.put("officialDoc/apply", q -> ok(st.applyDoc(q.me, q.p), "提交成功"));
        r.put("officialDoc/complete", q -> { st.completeDoc(q.me, q.j); return ok(null, "办理成功"); });
        r.put("officialDoc/revoke", q -> { st.revoke(q.s("businessKey"), q.s("processInstanceId")); return ok(null, "已撤回"); });
        r.put("officialDoc/pageList", q -> ok(Store.page(st.docList(q.has("uid") ? q.l("uid") : null, q.i("bizType"),
                q.i("processState"), q.s("content")), q.i("page"), q.i("pageSize"))));
        r.put("api", q -> ok(st.docJson(st.doc(null, q.s("uid")), Store.id(q.me))));
        r.put("officialDoc/countTask", q -> ok(st.countDocs(q.l("uid"))));
        r.put("officialDoc/getComments", q -> ok(st.doc(q.s("pid"), null).comments));
        r.put("officialDoc/getAssigneeList", q -> ok(st.assignees(q.me)));
        r.put("leader/getList", q -> ok(st.leaders(q.i("roleId"))));
        r.put("leader/getOne", q -> {
            for (var e : st.leaders(0)) if (e.getAsJsonObject().get("id").getAsString().equals(q.s("leaderId"))) return ok(e);
            throw new Store.Fail("领导不存在");
        });
        r.put("schedule/add", q -> ok(st.saveSchedule(0, q.p), "预约成功"));
        r.put("schedule/update/{id}", q -> ok(st.saveSchedule(q.l("id"), q.p), "修改成功"));
        r.put("schedule/getOne/{id}", q -> ok(st.get(st.schedules, q.l("id"), "安排不存在")));
        r.put("schedule/delete/{id}", q -> { st.delete(st.schedules, q.l("id"), "安排不存在"); return ok(null, "删除成功"); });
        r.put("schedule/unconfirmedList", q -> ok(st.unconfirmed(q.l("leaderId"))));
        r.put("schedule/confirm", q -> ok(st.confirm(q.l("leaderId")), "确认成功"));
        r.put("meetingroom/getList", q -> ok(Store.arr(st.rooms.values())));
        r.put("meetingroom/getOne/{id}", q -> ok(st.get(st.rooms, q.l("id"), "会议室不存在")));
        r.put("meetingroomBook/add", q -> ok(st.saveRoomBook(0, q.p), "预定成功"));
        r.put("meetingroomBook/update/{id}", q -> ok(st.saveRoomBook(q.l("id"), q.p), "修改成功"));
        r.put("meetingroomBook/getOne/{id}", q -> ok(st.get(st.roomBooks, q.l("id"), "预定不存在")));
        r.put("meetingroomBook/delete/{id}", q -> { st.delete(st.roomBooks, q.l("id"), "预定不存在"); return ok(null, "删除成功"); });
        r.put("announcement/list", q -> ok(st.noticeList(q.i("page"), q.i("type"), q.i("itemType"), q.i("pageSize"))));
        r.put("announcement/get", q -> ok(st.get(st.notices, q.l("dataId"), "内容不存在")));
        r.put("contract/pageList", q -> ok(Store.page(st.contractList(q.l("uid"), q.i("processState"), q.s("title")), q.i("page"), q.i("pageSize"))));
        r.put("contract/apply", q -> ok(st.applyContract(q.j), "提交成功"));
        r.put("contract/info", q -> ok(st.contractJson(st.contract(q.l("contractId"), null), q.l("uid"), true)));
        r.put("contract/complete", q -> { st.completeContract(q.j); return ok(null, "提交成功"); });
        r.put("contract/getLegalDictComments", q -> ok(Seed.LEGAL_COMMENTS));
        r.put("contract/countTask", q -> ok(st.countContracts(q.l("uid"))));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            q.p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q.p);
            q.body = ex.getRequestBody().readAllBytes();
            q.ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (q.ct.contains("urlencoded")) form(new String(q.body, UTF_8), q.p);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/hmoadoc/")) {
                hmoadoc(ex, path.substring(9), q.p);
                return;
            }
            String r = path.replaceFirst("^/(hmoa-api-server/)?", "");
            // A last segment made only of digits becomes the id, so schedule/getOne/7 is looked up
            // as schedule/getOne/{id} with id 7.
            Matcher m = Pattern.compile("(.*)/(\\d+)").matcher(r);
            if (m.matches()) {
                r = m.group(1) + "/{id}";
                q.p.put("id", m.group(2));
            }
            Function<Req, Object> f = routes.get(r);
            if (f == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            byte[] out;
            synchronized (st) {
                q.token = ex.getRequestHeaders().getFirst("X-GL-Token");
                q.me = st.byToken(q.token);
                try {
                    q.j = q.ct.contains("json") ? JsonParser.parseString(new String(q.body, UTF_8)).getAsJsonObject() : new JsonObject();
                    out = toJson(!OPEN.contains(r) && q.me == null ? bean(10403, "登录已失效，请重新登录", null) : f.apply(q));
                } catch (Store.Fail e) {
                    out = toJson(bean(0, e.getMessage(), null));
                } catch (RuntimeException e) {
                    out = toJson(bean(0, "请求参数有误", null));
                }
            }
            send(ex, 200, "application/json;charset=utf-8", out);
        } finally {
            ex.close();
        }
    }

    private byte[] toJson(Object o) { return gson.toJson(o).getBytes(UTF_8); }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The JDK server takes a length of -1 to mean the response has no body.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - x.length; i++) {
            for (int k = 0; k < x.length; k++) if (b[i + k] != x[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stores the multipart part "file"; the answer is not a plain ResponseBean: data is the path, size its size text. */
    private Object upload(Req q) {
        int k = q.ct.indexOf("boundary=");
        if (k < 0) throw new Store.Fail("请选择文件");
        byte[] sep = ("--" + q.ct.substring(k + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        // Each part runs from one boundary to the next. Its headers end at the first blank line,
        // and its payload starts four bytes later, past that CRLF CRLF. The payload ends two bytes
        // before the next boundary, which drops the CRLF in front of it.
        for (int i = indexOf(q.body, sep, 0), h, e; i >= 0; i = e) {
            h = indexOf(q.body, "\r\n\r\n".getBytes(ISO_8859_1), i);
            e = indexOf(q.body, sep, h);
            if (h < 0 || e < 0) break;
            String head = new String(q.body, i, h - i, UTF_8);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.contains(" name=\"file\"") && m.find()) {
                byte[] data = Arrays.copyOfRange(q.body, h + 4, e - 2);
                // Any folder part of the sent file name is cut off, so C:\docs\a.pdf is stored as
                // a.pdf; an empty name is stored as file.
                String name = m.group(1).replaceAll(".*[/\\\\]", "");
                return Store.obj("code", 1, "msg", "上传成功", "data", st.addFile(name.isEmpty() ? "file" : name, data), "size", Store.size(data.length));
            }
        }
        throw new Store.Fail("请选择文件");
    }

    // ---- hmoadoc: pages for the WebViews and stored files

    private void hmoadoc(HttpExchange ex, String name, Map<String, String> p) throws IOException {
        String html;
        byte[] file;
        synchronized (st) {
            html = name.equals("agreement.html") ? page("隐私权政策", Seed.AGREEMENT, -1)
                    : name.equals("arrangement.html") ? arrangementPage(Store.l(p.get("leaderId")), Store.l(p.get("userId")))
                    : name.equals("meeting.html") ? meetingPage(Store.l(p.get("roomId")), Store.l(p.get("userId"))) : null;
            file = st.files.get(name);
        }
        if (html != null) send(ex, 200, "text/html;charset=utf-8", html.getBytes(UTF_8));
        else if (file != null) send(ex, 200, Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), file);
        else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** viewer: the user id the page was opened for; an unknown one is told to the app through Huamu.onAuthFailed(). */
    private String page(String title, String body, long viewer) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}ul{list-style:none;padding:0}"
                + "li{border-bottom:1px solid #eee;padding:8px 0}a{color:inherit;text-decoration:none}.add{display:inline-block;"
                + "padding:6px 14px;background:#2d8cf0;color:#fff;border-radius:4px}.tip{color:#999;font-size:13px}</style></head><body>"
                + body + (viewer >= 0 && !st.users.containsKey(viewer) ? "<script>if(window.Huamu)Huamu.onAuthFailed()</script>" : "")
                + "</body></html>";
    }

    private static String when(JsonObject o) {
        String s = Store.s(o, "startTime"), e = Store.s(o, "endTime");
        return s.substring(5, 10) + " 周" + "一二三四五六日".charAt(LocalDate.parse(s.substring(0, 10)).getDayOfWeek().getValue() - 1)
                + " " + s.substring(11) + "-" + (e.startsWith(s.substring(0, 10)) ? e.substring(11) : e.substring(5));
    }

    private String arrangementPage(long leaderId, long viewer) {
        JsonObject leader = st.users.get(leaderId);
        if (!st.isLeader(leader)) return page("一周安排", "<p>未找到该领导</p>", viewer);
        StringBuilder b = new StringBuilder("<h3>" + esc(Store.s(leader, "userName")) + "的一周安排</h3><p><a class=\"add\" href=\"goAddPage\">新增安排</a></p><ul>");
        int n = 0;
        for (JsonObject o : st.fromThisWeek(st.schedules, "leaderId", leaderId)) {
            // A schedule is shown only when it is public, or when the viewer is the leader, its
            // creator or one of its participants.
            boolean open = o.get("isPublic").getAsBoolean() || viewer == leaderId || viewer == o.get("userId").getAsLong()
                    || Store.ids(Store.s(o, "participantIds")).contains(viewer);
            if (!open) continue;
            n++;
            b.append("<li><a href=\"goDetailPage?id=").append(o.get("id").getAsLong()).append("\"><b>").append(when(o)).append("</b> ")
                    .append(esc(Store.s(o, "topical"))).append(o.get("status").getAsInt() == 0 ? " <span class=\"tip\">（待确认）</span>" : "")
                    .append("<br><span class=\"tip\">地点：").append(esc(Store.s(o, "address"))).append("　参加：")
                    .append(esc(Store.s(o, "participantNames"))).append("</span></a></li>");
        }
        return page("一周安排", b.append("</ul>").append(n == 0 ? "<p class=\"tip\">本周暂无安排</p>" : "").toString(), viewer);
    }

    private String meetingPage(long roomId, long viewer) {
        JsonObject room = st.rooms.get(roomId);
        if (room == null) return page("会议室", "<p>未找到该会议室</p>", viewer);
        StringBuilder b = new StringBuilder("<h3>" + esc(Store.s(room, "name")) + "</h3><p class=\"tip\">" + esc(Store.s(room, "room"))
                + "　容纳" + room.get("volumes").getAsInt() + "人　" + esc(Store.s(room, "facitilies"))
                + "</p><p><a class=\"add\" href=\"goAddPage\">预定会议室</a></p><ul>");
        List<JsonObject> list = st.fromThisWeek(st.roomBooks, "meetingroomId", roomId);
        for (JsonObject o : list) {
            JsonObject u = st.users.get(o.get("userId").getAsLong());
            b.append("<li><a href=\"goDetailPage?id=").append(o.get("id").getAsLong()).append("\"><b>").append(when(o)).append("</b> ")
                    .append(esc(Store.s(o, "topical"))).append("<br><span class=\"tip\">预定人：").append(esc(u == null ? "" : Store.s(u, "userName")))
                    .append("　人数：").append(esc(Store.s(o, "participantNum"))).append("</span></a></li>");
        }
        return page("会议室预定", b.append("</ul>").append(list.isEmpty() ? "<p class=\"tip\">本周暂无预定</p>" : "").toString(), viewer);
    }
}
