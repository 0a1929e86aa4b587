/*
 * Robolectric tests that drive the app's attachment flows against the in-process server: picking
 * and uploading a document on the secretary's draft form, viewing it in FileViewerActivity,
 * falling back to the reader mode, sharing, dropping downloads, and opening files in other apps.
 * Helpers supply the steps. serverFile plants bytes in the server's store and returns their URL,
 * view starts the viewer on a URL, local predicts where the viewer keeps its copy, and readerShown
 * spots the reader's app-choice dialog by its text. The open-file mode and the X5 load flag live
 * in SpManager preferences, so tests set them before tapping or viewing.
 */
package com.norvivex.huamuoa;

import static com.norvivex.huamuoa.AppRunner.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.huamuoa.adapter.AttachmentAdapter;
import com.norvivex.huamuoa.entity.ContractDetail;
import com.norvivex.huamuoa.ui.AboutActivity;
import com.norvivex.huamuoa.ui.FileViewerActivity;
import com.norvivex.huamuoa.util.SpManager;
import com.norvivex.huamuoa.util.UiUtil;
import com.norvivex.huamuoa.widget.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Files: choose and upload, view, open with the other mode, share. */
public class FileJobsTest extends AppTest {
    /**
     * Prefix that serverFile puts before the path the store returns; the upload test also expects
     * the app's own URLs to begin with it.
     */
    private static final String HOST = "http://oa.example:1081";
    /**
     * Only a header and a word, enough for byte-for-byte comparisons after upload, download and
     * caching.
     */
    private static final byte[] PDF = "%PDF-1.4 file".getBytes();
    /**
     * A small image that ZoomImageView must decode; viewer tests wait for its drawable and compare
     * the cached copy with these bytes.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==");

    @Before
    public void storage() throws Exception {
        // Granted before every test, since the tests write to external storage and the viewer's
        // storage folder.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A file on the server, as an upload stores it; its URL. */
    private static String serverFile(String name, byte[] data) throws Exception {
        // Reaches the running OaServer's private field st by reflection, so a file can be stored
        // as an upload would store it without posting it over HTTP.
        Field f = oaserver.OaServer.class.getDeclaredField("st");
        f.setAccessible(true);
        Object st = f.get(AppRunner.server());
        Method m = st.getClass().getDeclaredMethod("addFile", String.class, byte[].class);
        m.setAccessible(true);
        // The server answers requests on other threads while the test runs, so the add happens
        // under the lock of the store object.
        synchronized (st) {
            // addFile returns the stored path, which is appended to HOST to give a URL the viewer
            // can download.
            return HOST + m.invoke(st, name, data);
        }
    }

    /** The viewer's copy: the URL's last four segments joined. */
    private static File local(String url) {
        // The URL needs at least four path segments or indexing throws; for a URL ending
        // "/hmoadoc/upload/0/x.pdf" the copy is named "hmoadocupload0x.pdf", so two uploads with
        // one file name get different copies.
        String[] s = url.split("/");
        return new File(FileViewerActivity.Companion.getSTORAGE_DIR(), s[s.length - 4] + s[s.length - 3] + s[s.length - 2] + s[s.length - 1]);
    }

    /** The secretary's new-document form. */
    private static Activity form() throws Exception {
        // Logs in as the secretary and taps through two screens to reach the drafting form.
        Activity form = AppRunner.step(AppRunner.step(AppRunner.loginAs("secretary"), "tap 公文"), "tap 拟稿");
        while (shadowOf(form).getNextStartedActivityForResult() != null) ;
        return form;
    }

    /** Taps the add button and answers the system picker with the file. */
    private static void pick(Activity form, Uri file) {
        AppRunner.click(form.findViewById(R.id.add_ib));
        // The add button must start the system document picker.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Answers the picker as if the user chose the file, then settle lets the upload run to its
        // end.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        AppRunner.settle();
    }

    /** Taps the uploaded file's icon; the viewer's Intent if the form starts it. */
    private static Intent tapIcon(Activity form) {
        AppRunner.click(form.findViewById(R.id.image_iv));
        // Null when the form opens the file itself instead of starting the viewer, as in the
        // reader mode.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static Activity view(String url) throws Exception {
        // Starts the viewer through AppRunner with the URL as its only extra.
        return AppRunner.start(new Intent(AppRunner.app(), FileViewerActivity.class).putExtra(FileViewerActivity.ARG_URL, url));
    }

    private static String texts(View v) {
        // Depth first, each visible TextView adds its text and a "|" separator; hidden views add
        // nothing but their children are still walked.
        StringBuilder s = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** QbSdk's file reader: its list of apps to open the file with. */
    private static boolean readerShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The reader's dialog is recognised by its one-time choice button text anywhere in the
        // latest dialog that is still showing.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("仅此一次");
    }

    @Test
    public void pickShowsNameUploadsAndRemoves() throws Exception {
        Activity form = form();
        // the picker answers with a content Uri: the app's FileProvider stands for the picker's provider
        String auth = "com.norvivex.huamuoa.fileprovider";
        // Registers the app's FileProvider so getUriForFile can build a content Uri for the picked
        // file.
        Robolectric.buildContentProvider(FileProvider.class).create(form.getPackageManager().resolveContentProvider(auth, PackageManager.GET_META_DATA));
        File f = new File(Environment.getExternalStorageDirectory(), "Download/年度报告.pdf");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), PDF);
        Uri uri = FileProvider.getUriForFile(form, auth, f);
        // The shadow resolver returns these bytes when the form opens the Uri to upload it.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PDF));
        pick(form, uri);
        // The latest toast is the failure message, so a failed upload shows its reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), "年度报告.pdf", ((TextView) form.findViewById(R.id.upload_file_name_tv)).getText().toString());
        assertTrue(form.findViewById(R.id.uploaded_ly).isShown());
        assertFalse(form.findViewById(R.id.add_ib).isShown());
        // the form carries the path the server returned: the viewer is opened on it
        SpManager.Companion.saveOpenFileType(form, 1);
        String url = tapIcon(form).getStringExtra(FileViewerActivity.ARG_URL);
        assertTrue(url, url.startsWith(HOST + "/hmoadoc/upload/") && url.endsWith("/年度报告.pdf"));
        // Downloads the URL to prove the server stored exactly the picked bytes.
        assertArrayEquals(PDF, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());

        // Removing must clear the name and bring back the add button.
        AppRunner.click(form.findViewById(R.id.remove_btn));
        assertEquals("", ((TextView) form.findViewById(R.id.upload_file_name_tv)).getText().toString());
        assertTrue(form.findViewById(R.id.add_ib).isShown());
        assertFalse(form.findViewById(R.id.uploaded_ly).isShown());
        ((EditText) form.findViewById(R.id.subject_et)).setText("附件已删除的公文");
        AppRunner.click(form.findViewById(R.id.final_transact_tv));
        AppRunner.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppRunner.click(form.findViewById(R.id.apply_btn));
        // The submit is refused for lack of a file, proving removal also cleared the attachment
        // the form sends.
        assertEquals("请上传公文文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerDownloadsShowsImageAndReportsWhatX5CantOpen() throws Exception {
        // X5 not set up yet: the viewer sets it up rather than staying blank
        assertTrue(view(serverFile("a.pdf", PDF)).findViewById(R.id.load_tbs_tv).isShown());

        SpManager.Companion.saveLoadTbsFlag(AppRunner.app(), true);
        String png = serverFile("现场照片.png", PNG);
        Activity v = view(png);
        ViewGroup box = v.findViewById(R.id.tbsView);
        // The image appears as a ZoomImageView appended last to tbsView; waiting for its drawable
        // means the download and decoding both finished.
        until(() -> box.getChildAt(box.getChildCount() - 1) instanceof ZoomImageView
                && ((ZoomImageView) box.getChildAt(box.getChildCount() - 1)).getDrawable() != null);
        assertNotNull(((ZoomImageView) box.getChildAt(box.getChildCount() - 1)).getDrawable());
        assertArrayEquals(PNG, Files.readAllBytes(local(png).toPath()));
        assertFalse(v.isFinishing());

        // already in the folder: not downloaded again; X5 can't open it here, so the viewer reports back
        String pdf = serverFile("通知.pdf", PDF);
        // A copy already in the folder is written first; its content surviving shows the viewer
        // used it without downloading.
        Files.write(local(pdf).toPath(), "kept".getBytes());
        v = view(pdf);
        assertEquals("kept", new String(Files.readAllBytes(local(pdf).toPath())));
        // The viewer closes with RESULT_OK plus the failure flag and the URL; the form reads this
        // result in the reader-mode test.
        assertTrue(v.isFinishing());
        assertEquals("文件浏览内核加载失败，正在切换到外接打开模式", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(shadowOf(v).getResultIntent().getBooleanExtra("isOpenFileFailure", false));
        assertEquals(pdf, shadowOf(v).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void otherModeDownloadsThenOpensInFileReader() throws Exception {
        Activity form = form();
        // nanoTime keeps the name unique so the folder search below matches only this run's copy.
        File f = new File(form.getCacheDir(), "会议纪要" + System.nanoTime() + ".docx");
        Files.write(f.toPath(), PDF);
        pick(form, Uri.fromFile(f));
        // In the default mode the form starts no viewer; it downloads the file and opens the
        // reader itself.
        assertNull(tapIcon(form));
        until(FileJobsTest::readerShown);
        // The cached name ends with the original name after the URL segments, so endsWith finds
        // it.
        assertArrayEquals(PDF, Files.readAllBytes(new File(FileViewerActivity.Companion.getSTORAGE_DIR()).listFiles((d, n) -> n.endsWith(f.getName()))[0].toPath()));
        // QbSdk's reader needs com.tencent.smtt.utils.FileProvider (authority <package>.provider) in the manifest
        assertTrue(readerShown());
        Dialog reader = ShadowDialog.getLatestDialog();
        // Dismissed so the later check can tell a newly shown reader dialog from this one.
        reader.dismiss();

        // embedded mode: the viewer can't open it, so the form stores the other mode and opens it that way
        SpManager.Companion.saveOpenFileType(form, 1);
        SpManager.Companion.saveLoadTbsFlag(form, true);
        Intent open = tapIcon(form);
        // Robolectric does not launch started activities, so the viewer is started by hand on the
        // Intent the form produced.
        Activity v = view(open.getStringExtra(FileViewerActivity.ARG_URL));
        until(v::isFinishing);
        // Hands the viewer's result back to the form, which must switch to mode 0 and open the
        // reader.
        shadowOf(form).receiveResult(open, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        AppRunner.settle();
        assertEquals(0, SpManager.Companion.getOpenFileType(form));
        until(FileJobsTest::readerShown);
        assertTrue(readerShown());
        assertNotSame(reader, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOffersDownloadedFileThroughFileProvider() throws Exception {
        // Without this mapping the share Intent would carry no image type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SpManager.Companion.saveLoadTbsFlag(AppRunner.app(), true);
        String url = serverFile("分享图.png", PNG);
        Activity v = view(url);
        ViewGroup box = v.findViewById(R.id.tbsView);
        until(() -> box.getChildAt(box.getChildCount() - 1) instanceof ZoomImageView);
        shadowOf(v).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared stream must be the app's FileProvider Uri for the cached copy, readable by
        // the receiver through the grant flag.
        assertEquals(FileProvider.getUriForFile(v, "com.norvivex.huamuoa.fileprovider", local(url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(PNG, Files.readAllBytes(local(url).toPath()));

        // another upload with the same file name: the viewer shares that one, not the first
        byte[] other = Arrays.copyOf(PNG, PNG.length + 1);
        Activity v2 = view(serverFile("分享图.png", other));
        ViewGroup box2 = v2.findViewById(R.id.tbsView);
        until(() -> box2.getChildAt(box2.getChildCount() - 1) instanceof ZoomImageView);
        shadowOf(v2).clickMenuItem(R.id.share);
        Uri shared = ((Intent) shadowOf(v2).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's last segment names the cached file, and its bytes must be the second upload's.
        assertArrayEquals(other, Files.readAllBytes(new File(FileViewerActivity.Companion.getSTORAGE_DIR(), shared.getLastPathSegment()).toPath()));
    }

    /** A download that fails is reported; one still running when the viewer closes is dropped. */
    @Test
    public void viewerReportsFailedDownloadAndCancelsOnClose() throws Exception {
        SpManager.Companion.saveLoadTbsFlag(AppRunner.app(), true);
        // A path the server does not hold makes the download fail with a toast.
        view(HOST + "/hmoadoc/upload/0/不存在.pdf");
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());

        // Port 0 gets a free port; the accept timeout fails the test if the viewer never connects.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(5000);
            ActivityController<FileViewerActivity> c = Robolectric.buildActivity(FileViewerActivity.class, new Intent(AppRunner.app(),
                    FileViewerActivity.class).putExtra(FileViewerActivity.ARG_URL, "http://127.0.0.1:" + slow.getLocalPort() + "/upload/1/慢.pdf")).setup();
            // The request is accepted but never answered, so the download stays running while the
            // viewer is torn down.
            try (Socket s = slow.accept()) {
                // If the connection stays open, the read times out and the test fails.
                s.setSoTimeout(3000);
                c.pause().stop().destroy();
                InputStream in = s.getInputStream();
                while (in.read() != -1) ; // the viewer's side closes the connection
            }
        }
    }

    /** Opening a file in another app: from any context, a saved choice, no app for the type. */
    @Test
    public void openWithOtherApp() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // A made-up activity whose filter takes VIEW of application/pdf, so resolving the PDF
        // finds exactly one app.
        ComponentName reader = new ComponentName("reader", "reader.View");
        ShadowPackageManager pm = shadowOf(AppRunner.app().getPackageManager());
        pm.addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        pm.addIntentFilterForActivity(reader, filter);
        File f = new File(FileViewerActivity.Companion.getSTORAGE_DIR(), "说明.pdf");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), PDF);

        UiUtil.Companion.openFile(AppRunner.app(), f);
        // Opened from the application context, the Intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadowOf(AppRunner.app()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the first time the user picks the app and keeps the choice: the file opens once
        FragmentActivity a = (FragmentActivity) AppRunner.start(new Intent(AppRunner.app(), AboutActivity.class));
        UiUtil.Companion.openFileCustom(a, f.getPath());
        AppRunner.settle();
        View dialog = a.getSupportFragmentManager().findFragmentByTag("").requireView();
        // Picks the first listed app and keeps the choice with the always button.
        AppRunner.click(((ViewGroup) dialog.findViewById(R.id.app_ly)).getChildAt(0));
        AppRunner.click(dialog.findViewById(R.id.always_btn));
        assertEquals(reader, shadowOf(AppRunner.app()).getNextStartedActivity().getComponent());
        // Exactly one activity start follows the choice.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());

        // no installed app opens the type: the tap says so
        shadowOf(AppRunner.app()).checkActivities(true);
        File odd = new File(f.getParentFile(), "数据.xyz");
        Files.write(odd.toPath(), PDF);
        UiUtil.Companion.openFileCustom(a, odd.getPath());
        AppRunner.settle();
        // The once button must report that no app opens this file.
        AppRunner.click(a.getSupportFragmentManager().findFragmentByTag("").requireView().findViewById(R.id.once_btn));
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
    }

    /** A row that showed files, used again for a group without a file list, shows none. */
    @Test
    public void attachmentRowReusedForGroupWithoutFiles() throws Exception {
        Activity a = AppRunner.start(new Intent(AppRunner.app(), AboutActivity.class));
        ContractDetail.Appendix file = new ContractDetail.Appendix();
        file.setFileUrl("/hmoadoc/upload/1/合同.pdf");
        ContractDetail.Appendix group = new ContractDetail.Appendix();
        group.setAppendixs(new ArrayList<>(Arrays.asList(file)));
        // The second entry has no file list of its own.
        AttachmentAdapter adapter = new AttachmentAdapter(new ArrayList<>(Arrays.asList(group, new ContractDetail.Appendix())));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        // Binding one holder to the group with a file and then to the empty entry mimics a
        // recycled row; its file layout must end up empty.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.fileLayout)).getChildCount());
    }
}
