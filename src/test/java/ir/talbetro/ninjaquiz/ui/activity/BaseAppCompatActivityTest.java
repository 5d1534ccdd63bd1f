package ir.talbetro.ninjaquiz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ir.talbetro.ninjaquiz.AppHost;

/** An exception that escapes the app goes to the crash reports and opens the error screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppCompatActivityTest {

    @Test
    public void anUncaughtExceptionIsReportedAndOpensTheErrorScreenThatRestartsTheApp() throws Exception {
        AppHost host = new AppHost().launch();

        // The crash path ends the process (System.exit); the test's process is kept.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("lost the question list");
            });
            worker.start();
            worker.join();
        } finally {
            System.setSecurityManager(null);
        }
        host.settle();

        assertEquals(ExceptionActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.texts().contains("java.lang.IllegalStateException: lost the question list"));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(log -> log.throwable != null && "lost the question list".equals(log.throwable.getMessage())));

        // The app starts again at the splash, whose animations run about eleven seconds.
        host.tap("exception_retry").settle(15000);
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
