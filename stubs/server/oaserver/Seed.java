// Made-up seed data for the stand-in back end; documents and contracts are brought to their states through the workflows.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import static oaserver.Store.*;

/**
 * Builds the Store that OaServer starts with: six departments, thirteen users who share one
 * password, eight more staff-only entries, three meeting rooms, notices and an update package.
 * Documents and contracts go through Store's own applyDoc, completeDoc, applyContract and
 * completeContract calls. Before each step, s.at is set that many days back, so the comments and
 * states they end in come from the workflow code.
 */
final class Seed {
    static final String PASSWORD = "oa123456";
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final JsonArray LEGAL_COMMENTS = new JsonArray();

    static {
        for (String c : new String[]{"经审查，合同条款合法有效，同意。", "请补充违约责任条款后再提交。", "请核对合同金额与预算是否一致。", "付款方式约定不明确，请修改。"})
            LEGAL_COMMENTS.add(c);
    }

    static final String AGREEMENT = "<h3>隐私权政策</h3>"
            + "<p>本政策说明本办公应用如何收集、使用和保护您的个人信息。请您在使用前仔细阅读。</p>"
            + "<h4>一、我们收集的信息</h4><p>为完成登录和办公业务，我们会使用您的账号、姓名、手机号码、所属部门和角色；"
            + "在您上传或查看文件时，处理您选择的文件；为向您推送待办提醒，记录设备的推送标识。</p>"
            + "<h4>二、信息的使用</h4><p>上述信息仅用于身份验证、公文与合同流转、会议室和日程安排、通知推送等办公功能，"
            + "不会用于与办公无关的用途。</p>"
            + "<h4>三、信息的存储与保护</h4><p>信息存储于单位内部服务器，我们采取访问控制、登录凭证校验等措施防止信息被未经授权地访问、使用或泄露。</p>"
            + "<h4>四、信息的共享</h4><p>除办理业务流程所必需的单位内部流转外，我们不会向第三方提供您的个人信息，法律法规另有规定的除外。</p>"
            + "<h4>五、权限说明</h4><p>存储权限用于选择、上传和保存文件；网络权限用于访问办公服务。您可以在系统设置中关闭相关权限，"
            + "但可能影响部分功能的使用。</p>"
            + "<h4>六、您的权利</h4><p>您可以查询和修改本人密码；如需更正个人信息，请联系单位系统管理员。</p>"
            + "<h4>七、政策更新</h4><p>本政策如有更新，将在应用内公布。继续使用即表示您同意更新后的政策。</p>";

    /** A one-page PDF whose text is the given ASCII line. */
    static byte[] pdf(String text) {
        // Parentheses and backslashes are removed so the PDF string literal stays closed.
        String s = "BT /F1 16 Tf 60 760 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] o = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + s.length() + ">>stream\n" + s + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), x = new StringBuilder();
        for (int i = 0; i < o.length; i++) {
            // The xref offsets count chars of b, which are bytes only because the result is
            // written as ISO-8859-1, one byte per char; this is why the text must be ASCII.
            x.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(o[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append("xref\n0 ").append(o.length + 1).append("\n0000000000 65535 f \n").append(x).append("trailer\n<</Size ")
                .append(o.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] apk() {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream(); ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("assets/version.txt"));
            z.write("1.3".getBytes(StandardCharsets.UTF_8));
            z.finish();
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void user(Store s, long id, String account, String name, String roles, long dept, String shortNum) {
        // The mobile number comes from the id: 1011 gives 10011 and so 13800010011, the same
        // number used as the contract phone.
        s.users.put(id, obj("sysUserId", id, "userName", name, "mobile", "138000" + (id - 1000 + 10000), "roleId", roles,
                "_account", account, "_password", PASSWORD, "_dept", dept));
        staff(s, id, name, dept, s.users.get(id).get("mobile").getAsString(), shortNum);
    }

    private static void staff(Store s, long id, String name, long dept, String mobile, String shortNum) {
        s.staff.put(id, obj("id", id, "departmentId", dept, "departmentName", s.depts.get(dept).get("name").getAsString(), "name", name,
                "avatar", "", "mobile", mobile, "fixed", "0755-5550" + (1000 + id % 1000), "extension", String.valueOf(800 + id % 100),
                "shortNum", shortNum, "createTime", "2026-01-05 09:00"));
    }

    private static long at(Store s, double daysAgo) { return s.at = System.currentTimeMillis() - (long) (daysAgo * DAY); }

    private static String doc(Store s, double daysAgo, long uid, int biz, String title, String no, String to, int mode) {
        at(s, daysAgo);
        byte[] f = pdf("Official document " + no);
        // sms is 1 only for business type 1.
        Map<String, String> p = new HashMap<>(Map.of("content", title, "comment", "请" + s.names(ids(to)) + "审阅。", "businessType", "" + biz,
                "bodyUrl", s.addFile(no + ".pdf", f), "bodySize", size(f.length), "timeDuration",
                LocalDate.now().plusDays(7) + " 18:00:00", "sms", biz == 1 ? "1" : "0", "assignees", to));
        // The review documents pass mode 0, so they carry no auditMode.
        if (mode > 0) p.put("auditMode", "" + mode);
        return s.applyDoc(s.users.get(uid), p);
    }

    private static void act(Store s, double daysAgo, long uid, String no, String approve, String to, String comment) {
        at(s, daysAgo);
        s.completeDoc(s.users.get(uid), obj("processInstanceId", s(s.doc(null, no).j, "processInstanceId"), "approve", approve,
                "assignees", to, "circulate", to != null, "comment", comment));
    }

    private static long contract(Store s, double daysAgo, String title, int type, String typeName, double amount, String project,
                                 String second) {
        at(s, daysAgo);
        JsonArray files = new JsonArray();
        String[] names = {"合同正文和附件", "上会/请示材料"};
        for (int i = 0; i < 2; i++) {
            byte[] f = pdf("Contract " + title.hashCode() + " appendix " + (i + 1));
            files.add(obj("fileSize", size(f.length), "fileUrl", s.addFile("HT-" + s.seq + "-" + (i + 1) + ".pdf", f), "type", i + 1,
                    "typeName", names[i], "userId", "1011", "userName", "沈若舟"));
        }
        return s.applyContract(obj("contractTitle", title, "type", type, "typeName", typeName, "amount", amount, "projectName", project,
                "firstParty", "示例街道办事处", "secondParty", second, "thirdParty", "", "phone", "13800010011", "crtUserId", "1011",
                "crtUserName", "沈若舟", "comment", "请审批。", "isSendSms", 0, "appendixs", files));
    }

    private static void cact(Store s, double daysAgo, long uid, long id, boolean approve, String comment, int status) {
        at(s, daysAgo);
        JsonObject p = obj("taskId", "", "processInstanceId", s(s.contract(id, null).j, "processInstanceId"), "comment", comment,
                "approve", String.valueOf(approve), "uid", uid);
        // Steps with status 0 send no formData. In c1, the print, seal and archive steps pass 1, 2
        // and 3.
        if (status > 0) p.add("formData", obj("contractStatus", status));
        s.completeContract(p);
    }

    private static String day(int plus, String hm) { return LocalDate.now().plusDays(plus) + " " + hm; }

    private static void schedule(Store s, long leader, long by, String topical, int day, String from, String to, String address,
                                 String who, boolean open, boolean confirmed) {
        s.saveSchedule(0, new HashMap<>(Map.of("leaderId", "" + leader, "userId", "" + by, "topical", topical, "participantIds", who,
                "startTime", day(day, from), "endTime", day(day, to), "address", address, "isPublic", "" + open, "confirmed", "" + confirmed)));
    }

    private static void book(Store s, long room, long by, String topical, String num, int day, String from, String to) {
        s.saveRoomBook(0, new HashMap<>(Map.of("meetingroomId", "" + room, "userId", "" + by, "topical", topical, "participantNum", num,
                "startTime", day(day, from), "endTime", day(day, to), "materialWater", "true", "materialTea", "" + (room == 1),
                "materialTowel", "false", "materialCup", "true")));
    }

    private static void notice(Store s, long id, int type, int itemType, int daysAgo, String title, String publisher, String html) {
        String t = LocalDate.now().minusDays(daysAgo) + " 10:30";
        s.notices.put(id, obj("id", id, "status", 1, "title", title, "content", html, "type", type, "publisher", publisher,
                "publishTime", t, "crtTime", t, "itemType", itemType));
    }

    static Store store() {
        Store s = new Store();
        String[] depts = {"领导班子", "党政办公室", "财务科", "建设科", "综合保障科", "信息中心"};
        for (int i = 0; i < depts.length; i++)
            s.depts.put(i + 1L, obj("departmentId", i + 1, "name", depts[i], "staffNum", 0, "orderIndex", i + 1, "createTime", "2026-01-05 09:00"));

        user(s, 1001, "secretary", "秦书文", "" + SECRETARY, 2, "6601");
        user(s, 1002, "proposer", "柏思远", "" + PROPOSED, 2, "6602");
        user(s, 1003, "mainleader", "岳正衡", "" + MAIN_LEADER, 1, "6603");
        user(s, 1004, "branchleader", "蓝启明", "" + BRANCH_LEADER, 1, "6604");
        user(s, 1005, "streetdirector", "陶知行", STREET_DIRECTOR + "," + BRANCH_LEADER, 1, "6605");
        user(s, 1006, "meetingmanager", "许安然", "" + MEETING_MANAGER, 5, "6606");
        user(s, 1007, "cleaner", "钟小洁", "" + CLEAN_AUNT, 5, "6607");
        user(s, 1008, "officedirector", "闻立言", "" + DIRECTOR_OF_GENERAL_OFFICE, 2, "6608");
        user(s, 1009, "admin", "管一帆", "" + SYSTEM_ADMINISTRATOR, 6, "6609");
        user(s, 1010, "depthead", "顾守成", "" + DEPARTMENT_HEAD, 3, "6610");
        user(s, 1011, "drafter", "沈若舟", "" + DRAFTS_MAN, 3, "6611");
        user(s, 1012, "printseal", "尹思齐", "" + PRINT_AND_SEAL, 2, "6612");
        user(s, 1013, "depthead2", "戴建平", "" + DEPARTMENT_HEAD, 4, "6613");
        String[][] more = {{"3", "钱立新"}, {"3", "孙雨桐"}, {"4", "周清源"}, {"4", "吴景行"}, {"4", "郑晓岚"}, {"5", "冯长青"}, {"6", "陈启航"}, {"2", "褚文静"}};
        for (int i = 0; i < more.length; i++)
            staff(s, 2001 + i, more[i][1], Long.parseLong(more[i][0]), "1390000" + (1000 + i), "67" + (10 + i));

        String[][] rooms = {{"第一会议室", "行政楼301", "40", "投影仪,音响,视频会议"}, {"第二会议室", "行政楼305", "20", "投影仪,白板"},
                {"小会议室", "行政楼208", "8", "电视屏,白板"}};
        for (int i = 0; i < rooms.length; i++)
            s.rooms.put(i + 1L, obj("id", i + 1, "name", rooms[i][0], "createTime", "2026-01-05 09:00", "room", rooms[i][1],
                    "url", "/hmoadoc/meeting.html?roomId=" + (i + 1), "image", "", "volumes", Integer.parseInt(rooms[i][2]),
                    "facitilies", rooms[i][3]));

        // documents, oldest first; each ends in the state noted
        String d1 = doc(s, 12, 1001, 3, "关于召开年度总结大会的通知", "M001", "1002", 1);
        act(s, 11.8, 1002, d1, "true", "1003", "拟同意，请岳书记审定。");
        act(s, 11.5, 1003, d1, null, null, "同意。");
        act(s, 11.2, 1001, d1, null, null, "已阅。"); // meeting, finished
        String d2 = doc(s, 10, 1001, 1, "关于做好年度安全生产检查工作的通知", "H001", "1002", 1);
        act(s, 9.8, 1002, d2, "true", "1003,1004", "拟同意，请领导审阅。");
        act(s, 9.5, 1003, d2, null, null, "同意，请各科室抓好落实。");
        act(s, 9.4, 1004, d2, null, null, "已阅。");
        act(s, 9.0, 1001, d2, null, "1010,1013", "请财务科、建设科传阅。");
        act(s, 8.8, 1010, d2, null, null, "已阅。");
        act(s, 8.7, 1013, d2, null, null, "已阅。"); // handle, finished
        String r1 = doc(s, 9, 1001, 2, "关于加强数据安全管理的意见（转发）", "R001", "1003", 0);
        act(s, 8.9, 1003, r1, null, "1004,1005", "请分管领导阅。");
        act(s, 8.5, 1004, r1, null, null, "已阅。");
        act(s, 8.4, 1005, r1, null, null, "已阅。"); // review, finished
        String m2 = doc(s, 8, 1001, 3, "关于召开季度工作例会的通知", "M002", "1002", 2);
        act(s, 7.9, 1002, m2, "true", "1003", "拟同意。");
        act(s, 7.8, 1003, m2, null, null, "同意。");
        act(s, 7.5, 1001, m2, null, "1010,1013", "请各科室负责人参会。");
        act(s, 7.2, 1010, m2, null, null, "已阅。"); // meeting, reading: depthead2 to read
        String d3 = doc(s, 6, 1001, 1, "关于开展冬季消防演练的通知", "H002", "1002", 1);
        act(s, 5.8, 1002, d3, "true", "1003,1004", "拟同意，请领导审阅。");
        act(s, 5.5, 1003, d3, null, null, "同意。"); // handle, branch leader to approve
        String d4 = doc(s, 5, 1001, 1, "关于组织学习新修订管理制度的通知", "H003", "1002", 2);
        act(s, 4.8, 1002, d4, "true", "1003", "拟同意。");
        act(s, 4.5, 1003, d4, null, null, "同意，请办公室组织落实。"); // handle, secretary to dispatch
        String r2 = doc(s, 4, 1001, 2, "关于春节假期值班安排的通知", "R002", "1003,1005", 0);
        act(s, 3.8, 1003, r2, null, null, "已阅。"); // review, street director to read
        String d5 = doc(s, 3, 1001, 1, "关于调整办公用房分配方案的请示", "H004", "1002", 1); // handle, proposer to approve
        String d6 = doc(s, 2, 1001, 1, "关于申请专项资金的报告", "H005", "1002", 1);
        act(s, 1.8, 1002, d6, "false", null, "资金测算依据不足，请补充后再报。"); // handle, returned to secretary
        String m3 = doc(s, 2, 1001, 3, "关于召开项目推进协调会的通知", "M003", "1002", 1);
        act(s, 1.5, 1002, m3, "true", "1003,1004", "拟同意，请领导审定。"); // meeting, leaders to approve
        doc(s, 1, 1001, 2, "区政府工作简报（第12期）", "R003", "1003", 0); // review, main leader to read

        // contracts of the drafter (1011, 财务科, head 1010)
        long c1 = contract(s, 20, "食堂食材供货合同", 0, "货物购销", 86000, "机关食堂食材采购", "示例农产品配送有限公司");
        cact(s, 19, 1010, c1, true, "同意。", 0);
        cact(s, 18, 1008, c1, true, "经审查，合同条款合法有效，同意。", 0);
        cact(s, 17, 1003, c1, true, "同意。", 0);
        cact(s, 16, 1012, c1, true, "合同打印", 1);
        cact(s, 15.9, 1012, c1, true, "合同盖章", 2);
        cact(s, 15.8, 1012, c1, true, "合同归档", 3); // finished
        long c2 = contract(s, 12, "物业管理服务合同", 3, "购买服务", 240000, "办公区物业管理", "示例物业服务有限公司");
        cact(s, 11, 1010, c2, true, "同意。", 0);
        cact(s, 10, 1008, c2, true, "同意。", 0);
        cact(s, 9, 1003, c2, true, "同意。", 0); // to print
        long c3 = contract(s, 10, "宣传资料印制合同", 2, "承揽制作", 18500, "年度宣传资料印制", "示例印务有限公司");
        cact(s, 9, 1010, c3, true, "同意。", 0);
        cact(s, 8, 1008, c3, true, "同意。", 0); // main leader to approve
        long c4 = contract(s, 8, "办公楼外立面维修工程合同", 1, "建设工程", 320000, "办公楼外立面维修", "示例建筑工程有限公司");
        cact(s, 7, 1010, c4, true, "同意。", 0); // legal review
        long c5 = contract(s, 4, "网络安全运维服务合同", 3, "购买服务", 96000, "网络安全运维", "示例信息技术有限公司");
        cact(s, 3, 1010, c5, false, "服务内容与报价清单不一致，请修改。", 0); // back to drafter
        contract(s, 2, "办公设备采购合同", 0, "货物购销", 56800, "办公设备更新", "示例办公设备有限公司"); // department head to approve

        // The workflow steps are done, so s.at goes back to 0. Schedules and bookings take their
        // times from day(), counted from today.
        s.at = 0;
        schedule(s, 1003, 1001, "参加全区安全生产工作会议", 1, "09:00", "10:30", "区政府三楼会议室", "1004", true, true);
        schedule(s, 1003, 1001, "调研辖区重点项目建设", 2, "14:00", "17:00", "各项目现场", "1005,1004", true, true);
        schedule(s, 1003, 1010, "财务科年度预算汇报", 3, "10:00", "11:00", "第二会议室", "1004", true, false);
        schedule(s, 1003, 1003, "个别谈话", 3, "15:00", "16:00", "书记办公室", "1003", false, true);
        schedule(s, 1004, 1002, "督查消防安全整改情况", 1, "14:30", "16:30", "辖区各单位", "1004", true, true);
        schedule(s, 1005, 1001, "接待群众来访", 2, "09:00", "11:30", "信访接待室", "1005", true, true);
        book(s, 1, 1006, "季度工作例会", "30", 1, "09:00", "11:00");
        book(s, 2, 1002, "项目推进协调会", "12", 1, "14:00", "15:30");
        book(s, 1, 1001, "消防安全培训", "35", 3, "14:00", "16:00");
        book(s, 3, 1010, "预算编制碰头会", "6", 2, "10:00", "11:00");

        notice(s, 1, 1, 1, 1, "关于元旦期间值班安排的公告", "党政办公室", "<p>元旦期间值班安排如下，请值班人员保持通讯畅通。</p><p>值班电话：0755-55501001</p>");
        notice(s, 2, 1, 1, 4, "关于办公区停电检修的公告", "综合保障科", "<p>本周六8:00至18:00办公区停电检修，请提前保存工作。</p>");
        notice(s, 3, 1, 1, 9, "关于启用新版办公系统的公告", "信息中心", "<p>新版办公系统已上线，请各位同事及时更新客户端。</p>");
        notice(s, 4, 1, 2, 2, "年度重点工作任务分解表", "党政办公室", "<p>现将年度重点工作任务分解表印发给你们，请认真贯彻落实。</p>");
        notice(s, 5, 1, 2, 6, "关于进一步规范公文处理的规定", "党政办公室", "<p>为规范公文处理工作，现作如下规定……</p>");
        notice(s, 6, 1, 2, 12, "财务报销管理办法（修订）", "财务科", "<p>本办法自发布之日起施行。</p>");
        notice(s, 7, 2, 3, 1, "关于冬季消防安全工作的批示", "岳正衡", "<p>请各科室高度重视冬季消防安全，逐项排查隐患。</p>");
        notice(s, 8, 2, 3, 5, "关于做好群众来信来访工作的批示", "陶知行", "<p>来信来访件件有回音，限期办结。</p>");
        notice(s, 9, 2, 3, 11, "关于加快项目建设进度的批示", "岳正衡", "<p>请建设科每周报送项目进展。</p>");
        notice(s, 10, 2, 4, 2, "重点项目建设推进情况（第48周）", "建设科", "<p>本周完成投资进度计划的92%。</p>");
        notice(s, 11, 2, 4, 7, "老旧小区改造推进情况", "建设科", "<p>已完成改造小区6个，在建3个。</p>");
        notice(s, 12, 2, 4, 14, "营商环境优化工作推进情况", "党政办公室", "<p>各项任务按计划推进。</p>");
        for (int i = 1; i <= 20; i++) notice(s, 12 + i, 2, 4, 14 + i, "第" + i + "期工作推进简报", "党政办公室", "<p>各项工作按计划推进。</p>");

        s.version.addProperty("appVersion", "1.3");
        s.version.addProperty("content", "1. 优化公文办理流程\n2. 修复已知问题");
        s.version.addProperty("url", "http://oa.example:1081/hmoadoc/huamuoa-1.3.apk");
        s.files.put("huamuoa-1.3.apk", apk());
        return s;
    }
}
