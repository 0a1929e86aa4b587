package com.norvivex.huamuoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.norvivex.huamuoa.db.AppDatabase;
import com.norvivex.huamuoa.ui.FileViewerActivity;
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oaserver.OaServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Runs the app as Android would under Robolectric: the stand-in server, the launcher, each started Activity. */
public final class AppRunner {
    private static OaServer server;
    /** The Activities started, in order: the task's back stack. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AppRunner() {
    }

    /** The stand-in back end on 127.0.0.1:1081, once for the JVM. */
    public static OaServer server() throws IOException {
        // As on a device, Retrofit then calls back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            server = OaServer.start(1081);
        }
        return server;
    }

    /** One of the app's Retrofit services on the host, built as the app builds its own. */
    public static <T> T service(String host, Class<T> type) {
        return new Retrofit.Builder().baseUrl("http://" + host + ":1081").addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory()).build().create(type);
    }

    /** A static field of a class, or a field of an object. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object of, String name) throws Exception {
        Field f = (of instanceof Class ? (Class<?>) of : of.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(of instanceof Class ? null : of);
    }

    /** Writes Room's user table off the main thread, as the app's own writes are. */
    public static void writeUsers(String sql) throws Exception {
        AppDatabase db = AppDatabase.Companion.getInstance(app());
        Thread write = new Thread(() -> db.runInTransaction(() -> db.getOpenHelper().getWritableDatabase().execSQL(sql)));
        write.start();
        write.join();
        settle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the app's background work (HTTP, Room, the server) has been quiet for a while. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 1200 && quiet < 8; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !workersBusy();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Settles until the awaited state shows: HTTP, Room and paging work in turn and may pause under load. */
    public static boolean until(java.util.function.BooleanSupplier shown) {
        for (int i = 0; i < 40 && !shown.getAsBoolean(); i++) {
            settle();
        }
        return shown.getAsBoolean();
    }

    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if ((name.startsWith("OkHttp") || name.startsWith("pool-") || name.startsWith("arch_disk_io") || name.startsWith("WM.task"))
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Starts the manifest's launcher Activity and follows the Activities it starts. */
    public static Activity launch() throws Exception {
        server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        main.setClassName(app(), info.activityInfo.name);
        return follow(start(main));
    }

    /** Creates, starts and resumes the Activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        settle();
        return screen.get();
    }

    /** Destroys the finished Activity and resumes the one under it, as Android does; the one left on top is returned. */
    private static Activity below(Activity finished) {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == finished) {
                screen.pause().stop().destroy();
            } else if (!screen.get().isFinishing()) {
                top = screen;
            }
        }
        screens.removeIf(screen -> screen.get().isFinishing());
        if (top == null) {
            return finished;
        }
        top.pause().stop().restart().resume();
        settle();
        return top.get();
    }

    /** Follows each Activity that the app starts from the given one, and returns the last. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                continue;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Logs in through LoginActivity as a person does (privacy consent, account, password) and returns the screen after it. */
    public static Activity loginAs(String account) throws Exception {
        Activity login = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            click(consent.findViewById(R.id.agree_btn));
        }
        ((EditText) login.findViewById(R.id.name_et)).setText(account);
        ((EditText) login.findViewById(R.id.password_et)).setText(PASSWORD);
        click(login.findViewById(R.id.login_btn));
        return follow(login);
    }

    public static final String PASSWORD = "oa123456";

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** What Android runs at the app's start from its manifest: the providers (androidx.startup sets up WorkManager). */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
    }

    /** As on a device, one external storage for the run: the viewer's folder is fixed when its class loads. */
    public static void pinStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(FileViewerActivity.Companion.getSTORAGE_DIR()).getParentFile().getParentFile().toPath());
        for (String name : new String[] {"androidx.core.content.FileProvider.sCache", "com.tencent.smtt.utils.FileProvider.c"}) {
            Field field = Class.forName(name.substring(0, name.lastIndexOf('.'))).getDeclaredField(name.substring(name.lastIndexOf('.') + 1));
            field.setAccessible(true);
            if (field.get(null) != null) {
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    /** Clears what outlives a test in static fields: the singletons hold the last test's database. */
    public static void reset() throws Exception {
        settle();
        for (String name : new String[] {"com.norvivex.huamuoa.db.AppDatabase.instance", "com.norvivex.huamuoa.db.DepartmentRepository.instance",
                "com.norvivex.huamuoa.db.StaffRepository.instance", "com.norvivex.huamuoa.db.UserRepository.instance",
                "com.norvivex.huamuoa.db.DocumentRepository.instance", "com.norvivex.huamuoa.db.DocCommentRepository.instance",
                "com.norvivex.huamuoa.db.DocumentCategoryRepository.instance", "com.norvivex.huamuoa.db.MeetingRepository.instance",
                "androidx.work.impl.WorkManagerImpl.sDefaultInstance", "androidx.work.impl.WorkManagerImpl.sDelegatedInstance",
                "androidx.startup.AppInitializer.sInstance", "org.greenrobot.eventbus.EventBus.defaultInstance"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            Object old = field.get(null);
            if (old instanceof AppDatabase) {
                ((AppDatabase) old).close();
            }
            field.set(null, null);
        }
        screens.clear();
    }

    /** One step of a person: "type <view id>=<text>", "tap <visible text>" (a showing dialog first) or "back". */
    public static Activity step(Activity activity, String step) throws ClassNotFoundException {
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("type ")) {
            String[] idText = step.substring(5).split("=", 2);
            int id = activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName());
            ((EditText) activity.findViewById(id)).setText(idText[1]);
        } else if (step.startsWith("tap ")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), step.substring(4)) : null;
            view = view != null ? view : find(activity.getWindow().getDecorView(), step.substring(4));
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            click(view);
        }
        settle();
        activity = follow(activity);
        return activity.isFinishing() ? below(activity) : activity;
    }

    /** Taps the visible text under root, through the nearest view that listens for clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen as a person sees it: the Activity and its visible texts. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
