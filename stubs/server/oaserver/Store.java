// Stand-in back end data: users, documents, contracts, bookings and notices in memory, with their workflows.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    // role ids as in entity/User.java
    static final int SYSTEM_ADMINISTRATOR = 1, MAIN_LEADER = 2, BRANCH_LEADER = 3, DIRECTOR_OF_GENERAL_OFFICE = 4, STREET_DIRECTOR = 5,
            DEPARTMENT_HEAD = 6, PROPOSED = 7, SECRETARY = 8, DRAFTS_MAN = 9, PRINT_AND_SEAL = 10, MEETING_MANAGER = 11, CLEAN_AUNT = 12;
    static final int[] LEADER_ROLES = {MAIN_LEADER, STREET_DIRECTOR, BRANCH_LEADER, PROPOSED}; // in rank order
    static final int[] DISPATCH_ROLES = {MAIN_LEADER, BRANCH_LEADER}; // those whom the app offers 已阅
    static final String[] BIZ = {"", "handle", "review", "meeting"};
    // contract steps and the role that handles each (drafter: the creator)
    static final String[][] CSTEP = {{"drafter", "起草人修改"}, {"section_chief", "科长审核"}, {"law_worker", "法务审核"},
            {"leader", "领导审批"}, {"archivist1", "合同打印"}, {"archivist2", "合同盖章"}, {"archivist3", "合同归档"}};
    static final int[] CROLE = {0, DEPARTMENT_HEAD, DIRECTOR_OF_GENERAL_OFFICE, MAIN_LEADER, PRINT_AND_SEAL, PRINT_AND_SEAL, PRINT_AND_SEAL};
    static final String[] CFIELDS = {"contractTitle", "type", "typeName", "amount", "projectName", "firstParty", "secondParty",
            "thirdParty", "phone", "crtUserName", "comment", "isSendSms", "projectType", "appendixs"};

    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    /** A document or contract: its fields, comments and who holds its current task. */
    static final class Flow {
        final JsonObject j = new JsonObject();
        final JsonArray comments = new JsonArray();
        final Set<Long> pending = new LinkedHashSet<>(), involved = new HashSet<>(), done = new HashSet<>();
        long creator;
        int step;
        boolean finished, revoked;
    }

    final Map<Long, JsonObject> users = new LinkedHashMap<>(), depts = new LinkedHashMap<>(), staff = new LinkedHashMap<>(),
            rooms = new LinkedHashMap<>(), roomBooks = new LinkedHashMap<>(), schedules = new LinkedHashMap<>(),
            notices = new LinkedHashMap<>();
    final List<Flow> docs = new ArrayList<>(), contracts = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final JsonObject version = new JsonObject();
    private final Random random = new Random();
    long seq = 1000, at; // at: the clock while seeding, 0 = now

    long next() { return ++seq; }

    long now() { return at != 0 ? at : System.currentTimeMillis(); }

    String time() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now())); }

    static long parse(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (Exception e) {
            throw new Fail("时间格式错误");
        }
    }

    static String weekStart() { return LocalDate.now().with(DayOfWeek.MONDAY) + " 00:00"; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(String v) {
        try {
            return new BigDecimal(v.trim()).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    static List<Long> ids(String v) {
        List<Long> r = new ArrayList<>();
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) r.add(l(x));
        return r;
    }

    /** A copy without the internal "_" fields. */
    static JsonObject pub(JsonObject o) {
        JsonObject r = new JsonObject();
        o.entrySet().forEach(e -> { if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue().deepCopy()); });
        return r;
    }

    static JsonArray arr(Collection<JsonObject> c) {
        JsonArray a = new JsonArray();
        c.forEach(o -> a.add(pub(o)));
        return a;
    }

    static JsonObject page(List<JsonObject> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        JsonArray a = new JsonArray();
        all.stream().skip((long) (page - 1) * size).limit(size).forEach(a::add);
        return obj("totalItem", all.size(), "totalPages", (all.size() + size - 1) / size, "pageSize", size, "currentPage", page, "data", a);
    }

    static String size(long n) {
        return n < 1024 ? n + "B" : n < 1048576 ? String.format("%.1fKB", n / 1024.0) : String.format("%.1fMB", n / 1048576.0);
    }

    String addFile(String name, byte[] data) {
        String key = "upload/" + next() + "/" + name;
        files.put(key, data);
        return "/hmoadoc/" + key;
    }

    JsonObject get(Map<Long, JsonObject> m, long id, String missing) {
        JsonObject o = m.get(id);
        if (o == null) throw new Fail(missing);
        return pub(o);
    }

    void delete(Map<Long, JsonObject> m, long id, String missing) {
        if (m.remove(id) == null) throw new Fail(missing);
    }

    // ---- users

    static long id(JsonObject u) { return u.get("sysUserId").getAsLong(); }

    static List<Long> roles(JsonObject u) { return ids(s(u, "roleId")); }

    static boolean has(JsonObject u, int role) { return roles(u).contains((long) role); }

    /** The role a document comment is filed under: the first of the roles the approval record shows. */
    static int docRole(JsonObject u) {
        for (int r : new int[]{MAIN_LEADER, BRANCH_LEADER, PROPOSED, SECRETARY}) if (has(u, r)) return r;
        return roles(u).get(0).intValue();
    }

    List<JsonObject> withRole(int role) { return users.values().stream().filter(u -> has(u, role)).collect(Collectors.toList()); }

    String dept(JsonObject u) { return s(depts.get(l(s(u, "_dept"))), "name"); }

    String names(List<Long> ids) {
        return ids.stream().map(users::get).filter(Objects::nonNull).map(u -> s(u, "userName")).collect(Collectors.joining(","));
    }

    JsonObject byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (Objects.equals(mobile, s(u, "mobile"))) return u;
        throw new Fail("该手机号未注册");
    }

    JsonObject login(String account, String password) {
        for (JsonObject u : users.values())
            if ((Objects.equals(account, s(u, "_account")) || Objects.equals(account, s(u, "mobile"))) && Objects.equals(password, s(u, "_password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, id(u));
                JsonObject r = pub(u);
                r.addProperty("token", token);
                return r;
            }
        throw new Fail("账号或密码错误");
    }

    void sendCode(String mobile) {
        byMobile(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 300000)});
        System.out.println("[sms] " + mobile + " 验证码 " + code);
    }

    void resetPassword(String mobile, String password, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) throw new Fail("验证码错误或已过期");
        if (password == null || !password.matches("^[\\w|\\s]{6,16}$")) throw new Fail("密码应为6-16位字母、数字或下划线");
        byMobile(mobile).addProperty("_password", password);
        codes.remove(mobile);
    }

    JsonArray leaders(int role) {
        JsonArray a = new JsonArray();
        Set<Long> seen = new HashSet<>();
        for (int rank = 0; rank < LEADER_ROLES.length; rank++)
            for (JsonObject u : withRole(LEADER_ROLES[rank]))
                if ((role == 0 || has(u, role)) && seen.add(id(u)))
                    a.add(obj("id", String.valueOf(id(u)), "name", s(u, "userName"), "rankId", rank + 1, "roleId", LEADER_ROLES[rank]));
        return a;
    }

    boolean isLeader(JsonObject u) { return u != null && Arrays.stream(LEADER_ROLES).anyMatch(r -> has(u, r)); }

    JsonArray assignees(JsonObject me) {
        return arr(users.values().stream().filter(u -> id(u) != id(me) && Arrays.stream(DISPATCH_ROLES).anyMatch(r -> has(u, r)))
                .collect(Collectors.toList()));
    }

    JsonArray departments() {
        JsonArray a = new JsonArray();
        for (JsonObject d : depts.values()) {
            JsonObject o = pub(d);
            o.addProperty("staffNum", staff.values().stream().filter(x -> x.get("departmentId").equals(d.get("departmentId"))).count());
            a.add(o);
        }
        return a;
    }

    JsonArray staffList(Long dept) {
        return arr(staff.values().stream().filter(x -> dept == null || x.get("departmentId").getAsLong() == dept).collect(Collectors.toList()));
    }

    // ---- documents

    static int biz(Flow d) { return d.j.get("businessType").getAsInt(); }

    static String key(Flow d) { return s(d.j, "taskDefinitionKey").substring(BIZ[biz(d)].length()); }

    Flow doc(String pid, String docId) {
        for (Flow d : docs)
            if (!d.revoked && (pid != null && pid.equals(s(d.j, "processInstanceId")) || docId != null && docId.equals(s(d.j, "officialDocId"))))
                return d;
        throw new Fail("公文不存在");
    }

    private void comment(Flow f, JsonObject u, String msg) {
        f.comments.add(obj("auditUserName", s(u, "userName"), "grpName", dept(u), "message", msg, "auditRoleId", docRole(u), "auditTime", time()));
        f.involved.add(id(u));
        f.j.addProperty("auditTime", time());
    }

    private void assign(Flow d, List<Long> to) {
        d.j.addProperty("sltedAssignees", to.stream().map(String::valueOf).collect(Collectors.joining(",")));
        d.j.addProperty("sltedAssigneesNames", names(to));
        d.j.addProperty("realName", names(to));
    }

    private void step(Flow d, String key, String name, Collection<Long> who) {
        d.j.addProperty("taskDefinitionKey", BIZ[biz(d)] + key);
        d.j.addProperty("taskName", name);
        d.j.addProperty("taskId", next());
        d.pending.clear();
        d.pending.addAll(who);
        d.done.clear();
    }

    private List<Long> knownUsers(String v) { return ids(v).stream().filter(users::containsKey).collect(Collectors.toList()); }

    private void body(Flow d, String url, String size) {
        d.j.addProperty("bodyUrl", url);
        d.j.addProperty("bodySize", size);
        d.j.addProperty("bodyFileName", url == null ? null : url.substring(url.lastIndexOf('/') + 1));
    }

    String applyDoc(JsonObject u, Map<String, String> p) {
        int biz = (int) l(p.get("businessType"));
        List<Long> to = knownUsers(p.get("assignees"));
        if (biz < 1 || biz > 3) throw new Fail("请选择公文类型");
        if (empty(p.get("content"))) throw new Fail("请输入公文标题");
        if (to.isEmpty()) throw new Fail("请选择送审人");
        Flow d = new Flow();
        d.creator = id(u);
        String no = "GW" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + next();
        JsonObject j = d.j;
        j.addProperty("officialDocId", no);
        j.addProperty("content", p.get("content"));
        j.addProperty("businessType", biz);
        j.addProperty("busType", String.valueOf(biz));
        body(d, p.get("bodyUrl"), p.get("bodySize"));
        j.addProperty("attachmentUrl", p.get("attachmentUrl"));
        j.addProperty("attachmentSize", p.get("attachmentSize"));
        String att = p.get("attachmentUrl");
        j.addProperty("attachmentFileName", att == null ? null : att.substring(att.lastIndexOf('/') + 1));
        j.addProperty("processInstanceId", next());
        j.addProperty("createUserId", id(u));
        j.addProperty("createdUserName", s(u, "userName"));
        j.addProperty("createTime", time());
        j.addProperty("endTime", p.get("timeDuration"));
        j.addProperty("sms", "1".equals(p.get("sms")) ? "1" : "0");
        j.addProperty("auditMode", (int) l(p.get("auditMode")));
        j.addProperty("status", "进行中");
        docs.add(0, d);
        comment(d, u, p.get("comment"));
        assign(d, to);
        step(d, "LeaderAudit", "领导审批", to);
        return no;
    }

    /** approve false returns the document to its drafter; otherwise the user's task is done and assignees get it. */
    void completeDoc(JsonObject u, JsonObject p) {
        JsonObject data = p.has("docData") && p.get("docData").isJsonObject() ? p.getAsJsonObject("docData") : null;
        Flow d = doc(s(p, "processInstanceId"), s(data, "officialDocId"));
        long me = id(u);
        if (d.finished) throw new Fail("公文已办结");
        if (!d.pending.contains(me)) throw new Fail("该公文当前没有您的待办任务");
        if (data != null) {
            if (!empty(s(data, "content"))) d.j.addProperty("content", s(data, "content"));
            if (!empty(s(data, "bodyUrl"))) body(d, s(data, "bodyUrl"), s(data, "bodySize"));
        }
        if (s(p, "auditMode") != null) d.j.addProperty("auditMode", (int) l(s(p, "auditMode")));
        String approve = s(p, "approve"), key = key(d);
        List<Long> to = knownUsers(s(p, "assignees"));
        comment(d, u, s(p, "comment"));
        if ("false".equals(approve)) {
            step(d, "SecretaryModify", "秘书修改", List.of(d.creator));
            return;
        }
        if (key.equals("SecretaryModify")) {
            if (to.isEmpty()) to = ids(s(d.j, "sltedAssignees"));
            assign(d, to);
            step(d, "LeaderAudit", "领导审批", to);
            return;
        }
        d.pending.remove(me);
        d.done.add(me);
        if (!to.isEmpty() && key.equals("SecretaryIssue")) {
            step(d, "Read", "传阅", to);
            return;
        }
        if ("true".equals(approve) && !to.isEmpty()) assign(d, to);
        for (long a : to) if (!d.done.contains(a)) d.pending.add(a);
        if (!d.pending.isEmpty()) return;
        if (key.equals("LeaderAudit") && biz(d) != 2) {
            step(d, "SecretaryIssue", "秘书分发", List.of(d.creator));
        } else {
            d.finished = true;
            d.j.addProperty("status", "已办结");
            d.j.addProperty("taskName", "已办结");
        }
    }

    void revoke(String docId, String pid) {
        Flow d = doc(null, docId);
        if (!Objects.equals(pid, s(d.j, "processInstanceId"))) throw new Fail("公文不存在");
        d.revoked = true;
        d.pending.clear();
        d.j.addProperty("status", "已撤回");
    }

    /** 1 the user's task is open, 2 the user took part and the flow runs on, 3 the flow ended; without user: 1 running, 3 ended. */
    static int state(Flow f, Long uid) {
        if (f.revoked) return 0;
        if (uid == null) return f.finished ? 3 : 1;
        if (f.finished) return f.involved.contains(uid) ? 3 : 0;
        return f.pending.contains(uid) ? 1 : f.involved.contains(uid) ? 2 : 0;
    }

    JsonObject docJson(Flow d, Long uid) {
        JsonObject o = d.j.deepCopy();
        o.addProperty("processState", state(d, uid));
        o.add("comments", d.comments.deepCopy());
        return o;
    }

    List<JsonObject> docList(Long uid, int biz, int ps, String kw) {
        List<JsonObject> r = new ArrayList<>();
        for (Flow d : docs) {
            int st = state(d, uid);
            if (st == 0 || biz > 0 && biz(d) != biz) continue;
            if (!empty(kw) && !s(d.j, "content").contains(kw) && !s(d.j, "officialDocId").contains(kw)) continue;
            if (ps > 0 && st != ps && !(uid == null && ps == 2 && st == 1)) continue;
            r.add(docJson(d, uid));
        }
        return r;
    }

    private JsonObject counts(Predicate<Flow> f) {
        int[] n = new int[4];
        for (Flow d : docs) if (f.test(d)) n[biz(d)]++;
        return obj("handle", n[1], "review", n[2], "meetingNotice", n[3]);
    }

    /** Open tasks by type at the top level, and per process state nested. */
    JsonObject countDocs(long uid) {
        JsonObject r = counts(d -> state(d, uid) == 1);
        r.add("personalOverTask", counts(d -> state(d, uid) == 2));
        r.add("allRunningTask", counts(d -> state(d, null) == 1));
        r.add("allFinishedTask", counts(d -> state(d, null) == 3));
        return r;
    }

    // ---- contracts

    Flow contract(long id, String pid) {
        for (Flow c : contracts)
            if (!empty(pid) && pid.equals(s(c.j, "processInstanceId")) || c.j.get("id").getAsLong() == id) return c;
        throw new Fail("合同不存在");
    }

    private void cstep(Flow c, int i) {
        c.step = i;
        c.j.addProperty("_taskId", String.valueOf(next()));
        c.j.addProperty("_taskTime", time());
        c.pending.clear();
        if (i == 0) {
            c.pending.add(c.creator);
            return;
        }
        String dept = s(users.get(c.creator), "_dept");
        for (JsonObject u : withRole(CROLE[i])) if (i != 1 || Objects.equals(dept, s(u, "_dept"))) c.pending.add(id(u));
        if (c.pending.isEmpty()) withRole(CROLE[i]).forEach(u -> c.pending.add(id(u)));
    }

    private void ccomment(Flow c, JsonObject u, String msg, int opt) {
        c.comments.add(obj("auditRoleId", roles(u).get(0), "auditTime", time(), "auditUserId", String.valueOf(id(u)),
                "auditUserName", s(u, "userName"), "grpName", dept(u), "isNext", false, "message", msg, "opt", opt,
                "taskId", s(c.j, "_taskId")));
        c.involved.add(id(u));
    }

    private void fields(Flow c, JsonObject f) {
        for (String k : CFIELDS) if (f.has(k) && !f.get(k).isJsonNull()) c.j.add(k, f.get(k).deepCopy());
    }

    long applyContract(JsonObject e) {
        JsonObject u = users.get(l(s(e, "crtUserId")));
        if (u == null) throw new Fail("用户不存在");
        if (empty(s(e, "contractTitle"))) throw new Fail("请输入合同名称");
        Flow c = new Flow();
        c.creator = id(u);
        long id = next();
        c.j.addProperty("id", id);
        c.j.addProperty("contractNo", "HT" + new SimpleDateFormat("yyyy").format(new Date(now())) + id);
        fields(c, e);
        if (!e.has("projectType")) c.j.add("projectType", c.j.get("type"));
        c.j.addProperty("crtUserId", String.valueOf(id(u)));
        c.j.addProperty("crtTime", time());
        c.j.addProperty("processInstanceId", String.valueOf(next()));
        c.j.addProperty("applyDeptId", s(u, "_dept"));
        c.j.addProperty("applyDeptName", dept(u));
        contracts.add(0, c);
        ccomment(c, u, empty(s(e, "comment")) ? "请审批。" : s(e, "comment"), 1);
        cstep(c, 1);
        return id;
    }

    /** approve "false" or legalAudit "true" (law worker asks for changes) sends it back to the drafter; form fields update it. */
    void completeContract(JsonObject p) {
        JsonObject f = p.has("formData") && p.get("formData").isJsonObject() ? p.getAsJsonObject("formData")
                : p.has("form") && p.get("form").isJsonObject() ? p.getAsJsonObject("form") : null;
        Flow c = contract(l(s(f, "id")), s(p, "processInstanceId"));
        JsonObject u = users.get(l(s(p, "uid")));
        if (c.finished) throw new Fail("合同已办结");
        if (u == null || !c.pending.contains(id(u))) throw new Fail("该合同当前没有您的待办任务");
        boolean approve = !"false".equals(s(p, "approve"));
        if (f != null && f.has("contractTitle")) fields(c, f);
        ccomment(c, u, empty(s(p, "comment")) ? (approve ? "同意" : "退回") : s(p, "comment"), approve ? 1 : 2);
        if (!approve || "true".equals(s(p, "legalAudit"))) cstep(c, 0);
        else if (c.step < CSTEP.length - 1) cstep(c, c.step + 1);
        else {
            c.finished = true;
            c.pending.clear();
        }
    }

    static int cstate(Flow c, long uid) {
        return !c.finished && c.pending.contains(uid) ? 1 : c.involved.contains(uid) ? 2 : 0;
    }

    private JsonObject task(Flow c, boolean users) {
        if (c.finished) return null;
        JsonObject t = obj("auditTime", s(c.j, "_taskTime"), "taskDefinitionKey", CSTEP[c.step][0], "taskId", s(c.j, "_taskId"),
                "taskName", CSTEP[c.step][1]);
        if (users) {
            JsonArray a = new JsonArray();
            for (long id : c.pending) {
                JsonObject u = this.users.get(id);
                a.add(obj("auditRoleId", roles(u).get(0), "auditUserId", String.valueOf(id), "auditUserName", s(u, "userName")));
            }
            t.add("users", a);
        }
        return t;
    }

    JsonObject contractJson(Flow c, long uid, boolean detail) {
        JsonObject o = pub(c.j);
        o.addProperty("processState", cstate(c, uid));
        o.add("task", task(c, detail));
        if (detail) o.add("auditComments", c.comments.deepCopy());
        else o.addProperty("auditComments", s(c.comments.get(c.comments.size() - 1).getAsJsonObject(), "message"));
        return o;
    }

    List<JsonObject> contractList(long uid, int ps, String kw) {
        List<JsonObject> r = new ArrayList<>();
        for (Flow c : contracts) {
            int st = cstate(c, uid);
            if (st == 0 || ps > 0 && st != ps) continue;
            if (!empty(kw) && !s(c.j, "contractTitle").contains(kw) && !s(c.j, "contractNo").contains(kw)) continue;
            r.add(contractJson(c, uid, false));
        }
        return r;
    }

    JsonObject countContracts(long uid) {
        return obj("notProcessed", contracts.stream().filter(c -> cstate(c, uid) == 1).count(),
                "completed", contracts.stream().filter(c -> cstate(c, uid) == 2).count());
    }

    // ---- arrangements and meeting room bookings

    long saveSchedule(long id, Map<String, String> p) {
        JsonObject leader = users.get(l(p.get("leaderId")));
        if (!isLeader(leader)) throw new Fail("请选择领导");
        if (empty(p.get("topical"))) throw new Fail("请输入主题");
        if (parse(p.get("endTime")) <= parse(p.get("startTime"))) throw new Fail("结束时间应晚于开始时间");
        // A leader's confirmed add of a topic that waits for him is his review of it: that one takes the values and is confirmed.
        JsonObject waiting = id != 0 || "false".equals(p.get("confirmed")) || l(p.get("userId")) != id(leader) ? null
                : schedules.values().stream().filter(o -> o.get("leaderId").getAsLong() == id(leader) && o.get("status").getAsInt() == 0
                        && p.get("topical").equals(s(o, "topical"))).findFirst().orElse(null);
        if (waiting != null) {
            waiting.addProperty("status", 1);
            id = waiting.get("id").getAsLong();
            p.put("userId", s(waiting, "userId"));
        }
        JsonObject o = id == 0 ? obj("id", id = next(), "status", "false".equals(p.get("confirmed")) ? 0 : 1, "createTime", now()) : schedules.get(id);
        if (o == null) throw new Fail("安排不存在");
        List<Long> who = knownUsers(p.get("participantIds"));
        o.addProperty("leaderId", id(leader));
        o.addProperty("userId", l(p.get("userId")));
        o.addProperty("topical", p.get("topical"));
        o.addProperty("participantIds", who.stream().map(String::valueOf).collect(Collectors.joining(",")));
        o.addProperty("participantNames", names(who));
        o.addProperty("startTime", p.get("startTime"));
        o.addProperty("endTime", p.get("endTime"));
        o.addProperty("address", p.get("address"));
        o.addProperty("isPublic", "true".equals(p.get("isPublic")));
        schedules.put(id, o);
        return id;
    }

    JsonArray unconfirmed(long leader) {
        return arr(schedules.values().stream().filter(o -> o.get("leaderId").getAsLong() == leader && o.get("status").getAsInt() == 0)
                .collect(Collectors.toList()));
    }

    int confirm(long leader) {
        int n = 0;
        for (JsonObject o : schedules.values())
            if (o.get("leaderId").getAsLong() == leader && o.get("status").getAsInt() == 0) {
                o.addProperty("status", 1);
                n++;
            }
        return n;
    }

    long saveRoomBook(long id, Map<String, String> p) {
        long room = l(p.get("meetingroomId"));
        if (!rooms.containsKey(room)) throw new Fail("会议室不存在");
        if (empty(p.get("topical"))) throw new Fail("请输入会议主题");
        long start = parse(p.get("startTime")), end = parse(p.get("endTime"));
        if (end <= start) throw new Fail("结束时间应晚于开始时间");
        for (JsonObject b : roomBooks.values())
            if (b.get("meetingroomId").getAsLong() == room && b.get("id").getAsLong() != id
                    && parse(s(b, "startTime")) < end && start < parse(s(b, "endTime")))
                throw new Fail("该时间段会议室已被预定");
        JsonObject o = id == 0 ? obj("id", id = next(), "createTime", time()) : roomBooks.get(id);
        if (o == null) throw new Fail("预定不存在");
        o.addProperty("meetingroomId", room);
        o.addProperty("userId", l(p.get("userId")));
        for (String k : new String[]{"topical", "participantNum", "startTime", "endTime"}) o.addProperty(k, p.get(k));
        for (String k : new String[]{"materialTowel", "materialWater", "materialTea", "materialCup"}) o.addProperty(k, "true".equals(p.get(k)));
        roomBooks.put(id, o);
        return id;
    }

    /** Bookings of this week and later whose field k equals v, by start time. */
    List<JsonObject> fromThisWeek(Map<Long, JsonObject> m, String k, long v) {
        String from = weekStart();
        return m.values().stream().filter(o -> o.get(k).getAsLong() == v && s(o, "endTime").compareTo(from) >= 0)
                .sorted(Comparator.comparing(o -> s(o, "startTime"))).collect(Collectors.toList());
    }

    // ---- notices

    JsonObject noticeList(int page, int type, int itemType, int size) {
        List<JsonObject> r = notices.values().stream()
                .filter(n -> n.get("type").getAsInt() == type && (itemType == 0 || n.get("itemType").getAsInt() == itemType))
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "publishTime")).reversed())
                .map(n -> {
                    JsonObject o = pub(n);
                    o.addProperty("content", s(n, "content").replaceAll("<[^>]*>", ""));
                    return o;
                }).collect(Collectors.toList());
        return page(r, page, size);
    }
}
