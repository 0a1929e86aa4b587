/*
 * Robolectric tests that walk the app from launch through privacy consent, login, password reset,
 * the main screen's tabs and control panel, the me tab and an in-app update, checking views,
 * toasts, alerts and the server's data. The helpers above the tests fill and read text fields,
 * read the latest toast or alert, and list the control panel's tile names in display order. They
 * also reach the server's users, tokens, codes and version through store. Tests that change server
 * data, such as a user's password or the offered version, restore it in a finally block, so later
 * logins with PASSWORD and later version checks see the usual values.
 */
package com.norvivex.huamuoa;

import static com.norvivex.huamuoa.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.norvivex.huamuoa.db.AppDatabase;
import com.norvivex.huamuoa.service.MyIntentService;
import com.norvivex.huamuoa.ui.*;
import com.norvivex.huamuoa.util.SpManager;
import com.norvivex.huamuoa.util.UiUtil;
import com.norvivex.huamuoa.widget.loopview.CustomLoopView;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** Issue 7: start, privacy consent, login, reset password, main screen, control panel, me tab, update install. */
public class LoginJobsTest extends AppTest {
    /**
     * Short alias for the Kotlin companion, so preference calls such as SP.getUserId(app()) stay
     * on one line.
     */
    private static final SpManager.Companion SP = SpManager.Companion;
    /**
     * MIME type of an APK; the installer's intent filter is registered for it, and the install
     * intent must carry it.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /** A field of the stand-in server's in-process store. */
    private static <T> T store(String name) throws Exception {
        return field(field(server(), "st"), name);
    }

    /**
     * Server-side record for a user id, or null when the users map has no such id; tests read and
     * edit its underscore-prefixed fields, such as _clientId and _password.
     */
    private static JsonObject serverUser(long id) throws Exception {
        return LoginJobsTest.<Map<Long, JsonObject>>store("users").get(id);
    }

    /** LoginActivity after agreeing to the privacy policy (and past the permission request). */
    private static Activity consentedLogin() throws Exception {
        Activity login = launch();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn));
        return follow(login);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are set on every call, because the login screen keeps what an earlier attempt
     * typed.
     */
    private static void login(Activity login, String name, String pwd) {
        type(login, R.id.name_et, name);
        type(login, R.id.password_et, pwd);
        click(login.findViewById(R.id.login_btn));
    }

    /**
     * Text of the most recent toast in the whole test, so read it right after the action that
     * should show it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> tiles(Activity main) {
        ViewGroup box = main.findViewById(R.id.itemFlexboxLayout);
        List<String> names = new ArrayList<>();
        // Each tile is a child view whose nameText holds its label; the list keeps child order,
        // which the role tests compare.
        for (int i = 0; i < box.getChildCount(); i++) names.add(((TextView) box.getChildAt(i).findViewById(R.id.nameText)).getText().toString());
        return names;
    }

    private static Intent tap(Activity main, String tile) {
        // indexOf gives -1 for a name not on the panel, and getChildAt(-1) is then null, so the
        // click fails at once. The result is null when the tap opens no activity, as for the
        // contact book tile, which switches tab instead.
        click(((ViewGroup) main.findViewById(R.id.itemFlexboxLayout)).getChildAt(tiles(main).indexOf(tile)).findViewById(R.id.itemLayout));
        return shadowOf(app()).getNextStartedActivity();
    }

    /** What a tap on "我的" does (Robolectric's TabHost has no tab views to tap). */
    private static Activity meTab(Activity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Lets the me tab's fragment run its pending work before the caller reads its views.
        settle();
        return main;
    }

    private static DownloadManager.Request lastDownload() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Count minus one picks the request enqueued last, here the APK download started from the
        // update dialog.
        return dm.getRequest(dm.getRequestCount() - 1);
    }

    @Test
    public void startOpensMainForStoredUserWithRoomRow() throws Exception {
        loginAs("officedirector");
        assertTrue(launch() instanceof MainActivity);
        SP.saveUserId(app(), 1013); // a stored id without its Room row
        // The start screen needs both a stored user id and its Room row; the id alone leads to
        // login.
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void privacyConsent() throws Exception {
        Activity login = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Refusing consent shows an alert; its positive button brings the consent dialog back, so
        // the latest dialog is fetched again.
        click(consent.findViewById(R.id.not_agree_btn));
        assertEquals("您需要同意《隐私权政策》才能继续使用示例办公系统", shadowOf(alert()).getMessage());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.contentText);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity privacy = follow(login);
        assertTrue(privacy instanceof PrivacyActivity);
        assertEquals("http://api.example:1081/hmoadoc/agreement.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        // Before consent the push SDK has no client id.
        assertNull(PushManager.getInstance().getClientid(app()));
        click(consent.findViewById(R.id.agree_btn));
        assertFalse(consent.isShowing());
        assertTrue(SP.getUserPrivacy(app()));
        assertNotNull(PushManager.getInstance().getClientid(app())); // loadInit ran
        // the system ends the storage request with no answer: the notice shows, as for a refusal
        ((LoginActivity) login).onRequestPermissionsResult(LoginActivity.Companion.getREQUEST_PERMISSION_STORAGE(), new String[0], new int[0]);
        assertEquals("示例办公系统未获得访问SD卡权限，这有可能影响部分功能使用，请开启存储权限", shadowOf(alert()).getMessage());
    }

    @Test
    public void loginRejectsInputMistakes() throws Exception {
        Activity login = consentedLogin();
        login(login, "", PASSWORD);
        assertEquals("请输入手机号", toast());
        login(login, "mainleader", "");
        assertEquals("请输入密码", toast());
        login(login, "mainleader", "oa-12");
        assertEquals("密码格式不正确", toast());
        // None of the three mistakes opened a screen; each stopped with its own toast.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void loginStoresUserAndRemembersPassword() throws Exception {
        Activity login = consentedLogin();
        login(login, "branchleader", "wrong123");
        assertEquals("账号或密码错误", toast());
        // A rejected login leaves the stored user id at 0, the logged-out value.
        assertEquals(0, SP.getUserId(app()));
        EditText pwd = login.findViewById(R.id.password_et);
        // The toggle clears the transformation method to show the password and sets a
        // PasswordTransformationMethod again on the second click.
        click(login.findViewById(R.id.switch_password_ck));
        assertNull(pwd.getTransformationMethod());
        click(login.findViewById(R.id.switch_password_ck));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Remember-password is switched on before the successful login, so the reopened login
        // screen below finds both fields filled.
        click(login.findViewById(R.id.remember_pwd_btn));
        login(login, "branchleader", PASSWORD);
        Activity main = follow(login);
        assertTrue(main.getIntent().getBooleanExtra("login", false));
        assertEquals(1004, SP.getUserId(app()));
        assertEquals("3", SP.getRoleId(app()));
        // The token saved on the device is a key in the server's tokens map that points back to
        // user 1004.
        assertEquals(1004L, (long) LoginJobsTest.<Map<String, Long>>store("tokens").get(SP.getToken(app())));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) // neither password nor token in the system log
            assertFalse(item.msg, String.valueOf(item.msg).contains(PASSWORD) || String.valueOf(item.msg).contains(SP.getToken(app())));
        assertTrue(describe(meTab(main)).contains("蓝启明")); // from the Room row
        Activity again = start(new Intent(app(), LoginActivity.class));
        // Name and password are joined so one assertion checks both prefilled fields.
        assertEquals("branchleader" + PASSWORD, text(again, R.id.name_et) + text(again, R.id.password_et));
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        Activity login = consentedLogin();
        click(login.findViewById(R.id.reset_pwd_btn));
        Activity reset = follow(login);
        assertTrue(reset instanceof ResetPasswordActivity);
        TextView send = reset.findViewById(R.id.send_code_btn);
        // Ten digits, one short of a mobile number, fail the format check and leave the send
        // button enabled.
        type(reset, R.id.mobile_et, "1380001000");
        click(send);
        assertEquals("手机号格式不正确", toast());
        assertTrue(send.isEnabled());
        type(reset, R.id.mobile_et, "13800010009"); // admin
        click(send);
        assertEquals("验证码已发送", toast());
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // The code is taken from the server's codes map for that number, first element, as the SMS
        // would deliver it.
        type(reset, R.id.validate_code_et, LoginJobsTest.<Map<String, String[]>>store("codes").get("13800010009")[0]);
        type(reset, R.id.password_et, "admin2026");
        type(reset, R.id.repeat_password_et, "admin2025");
        click(reset.findViewById(R.id.ok_btn));
        assertEquals("两次输入的密码不一致", toast());
        type(reset, R.id.repeat_password_et, "admin2026");
        try {
            click(reset.findViewById(R.id.ok_btn));
            assertEquals("修改成功", toast());
            assertTrue(reset.isFinishing());
            // The login screen is still under the finished reset screen, so logging in there with
            // the new password shows the server took it.
            login(login, "admin", "admin2026");
            assertTrue(follow(login) instanceof MainActivity);
        } finally {
            // Puts the admin's password back even when an assertion above fails.
            serverUser(1009).addProperty("_password", PASSWORD);
        }
        // Waiting 61 seconds runs the 60-second countdown past its end, which re-enables the
        // button with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void mainScreenTabsPushIdAndVersionOffer() throws Exception {
        TabHost tabs = loginAs("mainleader").findViewById(android.R.id.tabhost);
        for (String tag : new String[] {"contact_book", "control_panel", "user"}) assertNotNull(shadowOf(tabs).getSpecByTag(tag));
        assertEquals("control_panel", tabs.getCurrentTabTag());
        // Posting SwitchFragmentInfo(2) on the default EventBus selects tab index 2, the user tab.
        EventBus.getDefault().post(new MainActivity.SwitchFragmentInfo(2));
        assertEquals("user", tabs.getCurrentTabTag());
        String id = PushManager.getInstance().getClientid(app());
        // After login the push client id is already stored on server user 1003, the mainleader
        // record.
        assertEquals(id, serverUser(1003).get("_clientId").getAsString());
        // Getui hands the id to MyIntentService, which posts PushClientInfo for MainActivity to upload.
        serverUser(1003).remove("_clientId");
        Intent service;
        // Skips other started services until MyIntentService's intent; if none was started,
        // getNextStartedService returns null and the loop throws.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(MyIntentService.class.getName()));
        // Runs that intent synchronously on a built service, so its result is ready before settle.
        Robolectric.buildIntentService(MyIntentService.class, service).create().handleIntent();
        settle();
        assertEquals(id, serverUser(1003).get("_clientId").getAsString());
        // The server offers 1.3 against the installed 1.2, so the update dialog is up from
        // startup.
        assertEquals("发现新版本1.3，是否更新？", shadowOf(alert()).getMessage());
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("正在下载新版本，完成后将提示安装", toast());
        assertEquals("http://oa.example:1081/hmoadoc/huamuoa-1.3.apk", shadowOf(lastDownload()).getUri().toString());
    }

    /** Versions compare part by part as numbers, at start and from the me tab. */
    @Test
    public void versionsCompareAsNumbers() throws Exception {
        // The server's version record is edited in place and set back to 1.3 in finally.
        JsonObject version = store("version");
        try {
            // Compared as numbers, part 10 of 1.10 beats part 2 of the installed 1.2, so it is
            // newer; as text, "1.10" would sort below "1.2".
            version.addProperty("appVersion", "1.10");
            Activity main = meTab(loginAs("mainleader"));
            assertEquals("发现新版本1.10，是否更新？", shadowOf(alert()).getMessage());
            alert().dismiss();
            click(main.findViewById(R.id.update_version_ly));
            assertTrue(alert().isShowing());
            assertEquals("发现新版本1.10，是否更新？", shadowOf(alert()).getMessage());
            alert().dismiss();
            // 1.2.0 equals 1.2 part by part, so the check answers with the up-to-date toast and
            // shows no dialog.
            version.addProperty("appVersion", "1.2.0");
            click(main.findViewById(R.id.update_version_ly));
            assertFalse(alert().isShowing());
            assertEquals("当前已是最新版本", toast());
            assertTrue(launch() instanceof MainActivity);
            assertFalse(alert().isShowing());
        } finally {
            version.addProperty("appVersion", "1.3");
        }
    }

    /** After a tab switch the panel's tiles are built once for a change of the user row. */
    @Test
    public void controlPanelBuiltOnceAfterTabSwitch() throws Exception {
        Activity main = loginAs("secretary");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Visiting the user tab and returning to the panel sets up the case under test.
        tabs.setCurrentTab(2);
        settle();
        tabs.setCurrentTab(1);
        settle();
        int[] added = {0};
        ((ViewGroup) main.findViewById(R.id.itemFlexboxLayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Tells Room's observers the user table changed without writing a row, which makes the
        // panel rebuild its tiles.
        AppDatabase.Companion.getInstance(app()).getInvalidationTracker().notifyObserversByTableNames("user");
        settle();
        // One build adds one view per tile; a second build would double the count.
        assertEquals(tiles(main).size(), added[0]);
    }

    /** A second request while the loading dialog shows keeps that one dialog. */
    @Test
    public void loadingDialogShownAgainStaysOne() throws Exception {
        FragmentManager fm = ((FragmentActivity) loginAs("secretary")).getSupportFragmentManager();
        UiUtil.Companion.showLoadingDialog(fm);
        settle();
        UiUtil.Companion.showLoadingDialog(fm);
        settle();
        assertTrue(fm.findFragmentByTag("LoadingDialog").isAdded());
    }

    @Test
    public void controlPanelTilesOpenTheirScreens() throws Exception {
        Activity main = loginAs("secretary");
        assertEquals(Arrays.asList("公文", "合同审批", "重要事项", "督查督办", "一周安排", "会议室", "通讯录"), tiles(main));
        // Important matters and supervision share one activity and differ only by TAG_TYPE.
        Class<?>[] screens = {DocumentPanelActivity.class, ContractPanelActivity.class, ImportantMattersActivity.class,
                ImportantMattersActivity.class, LeaderListActivity.class, MeetingListListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent next = tap(main, tiles(main).get(i));
            // Class name and TAG_TYPE are joined in one string; tiles 2 and 3 expect i - 1, that
            // is 1 and 2, and the rest the default 0. For i = 3 the expected value is
            // ImportantMattersActivity's name followed by 2.
            assertEquals(screens[i].getName() + (i == 2 || i == 3 ? i - 1 : 0), next.getComponent().getClassName() + next.getIntExtra("TAG_TYPE", 0));
        }
        // The contact book tile starts no activity; it selects the contact_book tab.
        tap(main, "通讯录");
        assertEquals("contact_book", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    /** The start's back: the main screen shows again under the closed tile screen, and the next tile opens from it. */
    @Test
    public void backFromTileScreenGoesOnWithMain() throws Exception {
        Activity main = step(step(loginAs("secretary"), "tap 公文"), "back");
        assertTrue(main instanceof MainActivity);
        assertTrue(step(main, "tap 会议室") instanceof MeetingListListActivity);
    }

    @Test
    public void controlPanelFollowsRoles() throws Exception {
        // Drafter lacks the 公文 tile; cleaner sees only two tiles.
        assertEquals(Arrays.asList("合同审批", "重要事项", "督查督办", "一周安排", "会议室", "通讯录"), tiles(loginAs("drafter")));
        ShadowDialog.getLatestDialog().dismiss();
        // Resets the stored id to 0, the logged-out value, before logging in as another role.
        SP.saveUserId(app(), 0);
        assertEquals(Arrays.asList("一周安排", "会议室"), tiles(loginAs("cleaner")));
    }

    @Test
    public void meTabShowsUserSettingsAndLogsOut() throws Exception {
        Activity main = meTab(loginAs("printseal"));
        assertTrue(describe(main).contains("尹思齐"));
        click(main.findViewById(R.id.about_tv));
        assertTrue(describe(start(shadowOf(app()).getNextStartedActivity())).contains("Copyright@2021 Version 1.2(Build 1)"));
        click(main.findViewById(R.id.modify_pwd_tv));
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.open_file_type_ly));
        Dialog choice = ShadowDialog.getLatestDialog();
        ((CustomLoopView) choice.findViewById(R.id.wheel)).setCurrentPosition(1);
        click(choice.findViewById(R.id.ok_tv));
        assertEquals(1, SP.getOpenFileType(app()));
        assertEquals("内嵌", text(main, R.id.open_file_type_tv));
        String token = SP.getToken(app());
        click(main.findViewById(R.id.logout_btn));
        assertEquals("确定要退出登录吗？", shadowOf(alert()).getMessage());
        // Confirming logout returns to login; the next checks show it clears the stored id, drops
        // the token on the server and empties the cached user table.
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(follow(main) instanceof LoginActivity);
        assertEquals(0, SP.getUserId(app()));
        assertFalse(LoginJobsTest.<Map<String, Long>>store("tokens").containsKey(token));
        assertEquals(0, AppDatabase.Companion.getInstance(app()).getOpenHelper().getReadableDatabase().query("SELECT * FROM user").getCount());
    }

    @Test
    public void updateFromMeTabOpensInstaller() throws Exception {
        Activity main = meTab(loginAs("streetdirector"));
        click(main.findViewById(R.id.update_version_ly));
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
        DownloadManager.Request request = lastDownload();
        // The system downloads the file and broadcasts its completion; it has an installer for APKs.
        File apk = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The package manager reports this app's package for the archive, so the file reads as an
        // APK of the same package.
        PackageInfo info = new PackageInfo();
        info.packageName = app().getPackageName();
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.setPackageArchiveInfo(apk.getPath(), info);
        // An activity that answers ACTION_VIEW in the default category for the APK type, so the
        // install intent resolves.
        ComponentName installer = new ComponentName("installer", "installer.Install");
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(APK);
        pm.addIntentFilterForActivity(installer, filter);
        // As on a device, public Downloads lies in external storage (FileProvider's external-path root).
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        // Empties FileProvider's static cache, so it reads its roots again against the new
        // external directory.
        AppRunner.<Map<?, ?>>field(FileProvider.class, "sCache").clear();
        // The broadcast carries the request's id, so the receiver can match it to the download it
        // enqueued.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        settle();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The install intent's data ends in the APK's file name.
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }
}
