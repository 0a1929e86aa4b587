/*
 * AppRunner.step moves from screen to screen, each step returning the screen it leads to, and each
 * screen's description is printed so a run can be read back from the output. When no steps are
 * given, the test also asserts that the launch lands on LoginActivity with the name, password and
 * login views shown.
 */
package com.norvivex.huamuoa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvivex.huamuoa.ui.LoginActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start: the app from its launcher, then the steps of -Dstart ("type name_et=secretary;tap 登录;tap 公文"),
 * each screen printed; the last one saved as target/start-screen.png.
 */
public class StartAppTest extends AppTest {
    @Test
    public void startsOnLoginWithoutStoredUser() throws Exception {
        Activity screen = AppRunner.launch();
        System.out.println(AppRunner.describe(screen));
        String steps = System.getProperty("start", "");
        // An empty property splits into one blank piece, and "a;;b" or a trailing ";" also give
        // blank pieces; all of them are skipped.
        for (String step : steps.split(";")) {
            if (!step.isBlank()) {
                screen = AppRunner.step(screen, step.trim());
                System.out.println("> " + step.trim() + "\n" + AppRunner.describe(screen));
            }
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and an existing file is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (steps.isBlank()) {
            assertTrue(screen instanceof LoginActivity);
            assertTrue(screen.findViewById(R.id.name_et).isShown());
            assertTrue(screen.findViewById(R.id.password_et).isShown());
            assertTrue(screen.findViewById(R.id.login_btn).isShown());
        }
    }
}
