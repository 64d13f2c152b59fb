package com.dranero.xftgx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see the README): launches the app as Android does and runs it; with -Dcalls=FILE it then
 * runs the game's bridge calls in FILE. -Dseconds=N sets how long the app runs after launch (default 15) and
 * after each call (default 10). Left out of `mvn test`; it is run by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void servers() {
        AppRun.startServers();
    }

    @Test
    public void start() throws Exception {
        long ms = Long.getLong("seconds", 15) * 1000;
        AppRun run = new AppRun();
        run.launch();
        run.run(ms);
        String calls = System.getProperty("calls");
        if (calls != null && !calls.isEmpty()) {
            run.bridge(new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8), Math.min(ms, 10000));
        }
    }
}
