package cn.gov.ralvivan;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.util.AppState;
import standin.Backend;

/** Runs the app against the backend stand-in; the app's shared state starts fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        NetConstants.server = backend.address();
        AppState.loggedIn = false;
        AppState.needLoadData = true;
        AppState.fromPersonalCenter = false;
        AppState.currentAccount = "";
        AppState.canSwipeCard = true;
        MainActivity.backPressedOnce = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run for the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, waiting for replies from the stand-in. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
