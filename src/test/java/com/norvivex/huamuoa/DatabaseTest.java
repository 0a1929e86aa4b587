/*
 * Checks the app's Room DAOs against Robolectric's SQLite, with each test inserting entities built
 * by small factory helpers and reading them back. Reads go through DataSource factories (page),
 * LiveData (live) or direct calls, and the assertions cover ordering, joins, filters and table
 * clears. Every write and every direct query runs off the main thread through run, while LiveData
 * results are delivered by observing and settling the looper. The last test needs no database and
 * only round-trips a Document through a Parcel.
 */
package com.norvivex.huamuoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

import com.norvivex.huamuoa.db.AppDatabase;
import com.norvivex.huamuoa.entity.Department;
import com.norvivex.huamuoa.entity.DocComment;
import com.norvivex.huamuoa.entity.Document;
import com.norvivex.huamuoa.entity.DocumentCategory;
import com.norvivex.huamuoa.entity.Meeting;
import com.norvivex.huamuoa.entity.OpenComp;
import com.norvivex.huamuoa.entity.Staff;
import com.norvivex.huamuoa.entity.User;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The app's own Room queries through its AppDatabase (Robolectric's SQLite): each DAO a job uses. */
public class DatabaseTest extends AppTest {
    private AppDatabase db;

    @Before
    public void open() {
        // The database comes from the app's getInstance, called before each test.
        db = AppDatabase.Companion.getInstance(AppRunner.app());
    }

    @Test
    public void departmentsInServerOrderAndStaffDetailJoinsDepartmentName() throws Exception {
        run(() -> {
            // The departments are inserted against their order index, so the read below proves
            // that the list is sorted by that index and not by insertion.
            db.departmentDao().insert(List.of(dept(4, "建设科", 2), dept(3, "财务科", 1)));
            db.staffDao().insert(List.of(staff(21, 3, "钱立新", 2), staff(22, 3, "孙雨桐", 1), staff(23, 4, "周清源", 1)));
            return null;
        });
        List<String> names = new ArrayList<>();
        for (Department d : page(db.departmentDao().findDepartmentList())) names.add(d.getName());
        assertEquals(List.of("财务科", "建设科"), names);
        names.clear();
        // Department 3's staff come back by order index, and staff 23 is left out because it
        // belongs to department 4.
        for (Staff s : page(db.staffDao().findContactList(3L))) names.add(s.getName());
        assertEquals(List.of("孙雨桐", "钱立新"), names);
        Staff one = live(db.staffDao().findOne(23));
        assertEquals("周清源", one.getName());
        // findOne fills departmentName from the departments table, here the name of department 4.
        assertEquals("建设科", one.getDepartmentName());
        run(() -> {
            db.staffDao().nukeTable();
            db.departmentDao().nukeTable();
            return null;
        });
        assertEquals(0, page(db.departmentDao().findDepartmentList()).size());
        // After both clears the department list is empty, and the staff LiveData delivers null.
        assertNull(live(db.staffDao().findOne(23)));
    }

    @Test
    public void userIsReadBackById() throws Exception {
        User u = new User();
        u.setSysUserId(1011);
        u.setUserName("沈若舟");
        u.setRoleId("6,9");
        run(() -> {
            db.userDao().insert(List.of(u));
            return null;
        });
        User back = live(db.userDao().findOne(1011));
        assertEquals("沈若舟", back.getUserName());
        // The comma-separated roleId "6,9" is read back as the list of its parts.
        assertEquals(List.of("6", "9"), back.getRoleIdList());
    }

    @Test
    public void documentsByTypeAndStateWithCategoriesAndComments() throws Exception {
        run(() -> {
            // The three documents differ in business type and state, so only d1 matches type 1
            // with state 1.
            db.documentDao().insert(List.of(doc("d1", 1, 1), doc("d2", 1, 3), doc("d3", 2, 1)));
            db.documentCategoryDao().insert(List.of(new DocumentCategory(1, 1, 5), new DocumentCategory(2, 3, 7)));
            DocComment c = new DocComment();
            c.setId(1);
            c.setProcessInstanceId(77);
            c.setMessage("同意。");
            db.docCommentDao().insert(List.of(c));
            return null;
        });
        List<Document> docs = page(db.documentDao().findDocumentList(1, 1));
        assertEquals(1, docs.size());
        assertEquals("d1", docs.get(0).getOfficialDocId());
        assertEquals("内容d2", live(db.documentDao().findOne("d2")).getContent());
        // getStartIndex is called directly, so it has to go through run to stay off the main
        // thread.
        assertEquals(4, (int) run(() -> db.documentDao().getStartIndex()));
        run(() -> {
            // Clearing type 1, state 1 leaves d2 in place, and clearing categories for 1 leaves
            // the category read back by findCategoryList(3).
            db.documentDao().nukeTable(1, 1);
            db.documentCategoryDao().nukeTable(1);
            return null;
        });
        assertEquals(0, page(db.documentDao().findDocumentList(1, 1)).size());
        assertEquals(1, page(db.documentDao().findDocumentList(1, 3)).size());
        assertEquals(0, page(db.documentCategoryDao().findCategoryList(1)).size());
        assertEquals(7, page(db.documentCategoryDao().findCategoryList(3)).get(0).getNumber());
        // Comments are found by their process instance id, here 77.
        assertEquals("同意。", page(db.docCommentDao().findDocCommentList(77)).get(0).getMessage());
    }

    @Test
    public void meetingRoomsInOrderAndOpenComponentByFileType() throws Exception {
        Meeting a = new Meeting(), b = new Meeting();
        a.setId(1);
        a.setName("第一会议室");
        a.setOrderIndex(2);
        b.setId(2);
        b.setName("小会议室");
        b.setOrderIndex(1);
        OpenComp o = new OpenComp();
        o.setFileType("pdf");
        o.setPackageName("com.example.reader");
        run(() -> {
            db.meetingDao().insert(List.of(a, b));
            // The callable returns the insert's result, so run has a value to hand back.
            return db.openCompDao().insert(o);
        });
        List<Meeting> rooms = page(db.meetingDao().findList());
        // The rooms are listed by order index, so the one with index 1 comes first.
        assertEquals("小会议室", rooms.get(0).getName());
        assertEquals("第一会议室", live(db.meetingDao().findOne(1)).getName());
        assertEquals("com.example.reader", live(db.openCompDao().findOne("pdf")).getPackageName());
        // A file type with no row gives null through the LiveData.
        assertNull(live(db.openCompDao().findOne("doc")));
    }

    @Test
    public void documentParcelKeepsAttachmentsTwoToFive() {
        Document doc = new Document();
        doc.setAttachmentUrl2("/hmoadoc/a2.pdf");
        doc.setAttachmentUrl5("/hmoadoc/a5.pdf");
        doc.setAttachmentSize3("3KB");
        doc.setAttachmentSize4("4KB");
        Parcel parcel = Parcel.obtain();
        doc.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that createFromParcel reads from the start of what was
        // just written.
        parcel.setDataPosition(0);
        Document back = Document.CREATOR.createFromParcel(parcel);
        assertEquals("/hmoadoc/a2.pdf", back.getAttachmentUrl2());
        assertEquals("/hmoadoc/a5.pdf", back.getAttachmentUrl5());
        assertEquals("3KB", back.getAttachmentSize3());
        assertEquals("4KB", back.getAttachmentSize4());
    }

    private static Department dept(long id, String name, int order) {
        Department d = new Department();
        d.setDepartmentId(id);
        d.setName(name);
        d.setOrderIndex(order);
        return d;
    }

    private static Staff staff(long id, long dept, String name, int order) {
        Staff s = new Staff();
        s.setId(id);
        s.setDepartmentId(dept);
        s.setName(name);
        s.setOrderIndex(order);
        return s;
    }

    private static Document doc(String id, int biz, int state) {
        Document d = new Document();
        d.setOfficialDocId(id);
        d.setContent("内容" + id);
        d.setBusinessType(biz);
        d.setProcessState(state);
        return d;
    }

    /** Room refuses the main thread: the work runs on another. */
    private static <T> T run(Callable<T> work) throws Exception {
        // A new single-thread executor is created on every call, and get blocks until the work
        // ends, passing any failure on wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> page(DataSource.Factory<Integer, T> factory) throws Exception {
        // The source is cast to Room's LimitOffsetDataSource and read as one range starting at 0,
        // so only the first 100 rows are returned.
        return run(() -> ((LimitOffsetDataSource<T>) factory.create()).loadRange(0, 100));
    }

    @SuppressWarnings("unchecked")
    private static <T> T live(LiveData<T> data) {
        // A one-slot array holds the value, because the lambda cannot assign a local variable.
        Object[] value = {null};
        data.observeForever(v -> value[0] = v);
        AppRunner.settle();
        return (T) value[0];
    }
}
