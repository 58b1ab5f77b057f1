/*
 * Drives the launch flow under Robolectric: the splash screen, the first-run guide and the home
 * page's back-button exit. Each test builds the activity directly, moves the main looper forward
 * by fixed amounts with idle, and reads the next started intent from the shadow activity. The
 * first_in preference decides whether the splash opens the guide or the main activity.
 */
package cn.gov.ralvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.gov.ralvivan.util.PrefsUtil;

public class StartupTest extends AppTest {

    @Test
    public void splashShowsTheVersionThenOpensTheGuideOnceOnFirstRun() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // Ten seconds of looper time lets the splash's delayed hand-off run.
        idle(10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second read finds nothing, so the guide was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The default true is what a first run would read, so false shows the splash stored
        // first_in.
        assertFalse((Boolean) PrefsUtil.get(splash, "first_in", true));
    }

    @Test
    public void laterRunsGoStraightToTheMainPage() {
        // Setting first_in to false up front selects the main-activity branch instead of the
        // guide.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "first_in", false);
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(10000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideSwipesToItsLastPageAndFinishesIntoTheMainPage() {
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.help_banner);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        idle(500);
        guide.findViewById(R.id.btn_finish).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backOnTheHomePageAsksOnceThenExits() {
        MainActivity main = startMain();
        main.onBackPressed();
        // The first press only warns with a toast and leaves the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting past two seconds lets the warning lapse, so the next press again only warns.
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Throwing in checkExit turns the app's System.exit into a catchable exception, so the
        // test JVM stays up. The empty checkPermission allows the manager to be installed and then
        // restored.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // This press comes right after a warning, so it exits with status 0.
            main.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // finish was called before System.exit threw.
        assertTrue(main.isFinishing());
    }
}
