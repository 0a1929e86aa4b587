package com.norvivex.huamuoa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.huamuoa.ui.LoginActivity;

import org.junit.Test;

/** The start: the app from its launcher, printed as the screen it ends on. */
public class StartAppTest extends AppTest {
    @Test
    public void startsOnLoginWithoutStoredUser() throws Exception {
        Activity screen = AppRunner.launch();
        System.out.println(AppRunner.describe(screen));
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.name_et).isShown());
        assertTrue(screen.findViewById(R.id.password_et).isShown());
        assertTrue(screen.findViewById(R.id.login_btn).isShown());
    }
}
