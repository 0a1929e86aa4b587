package com.norvivex.huamuoa;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests: the app under Robolectric against the stand-in server, with fresh app state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServer() throws Exception {
        AppRunner.server();
        AppRunner.startProviders();
        AppRunner.pinStorage();
    }

    @After
    public void resetApp() throws Exception {
        AppRunner.reset();
    }
}
