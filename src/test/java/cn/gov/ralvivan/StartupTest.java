package cn.gov.ralvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import cn.gov.ralvivan.util.PrefsUtil;

public class StartupTest extends AppTest {

    @Test
    public void splashShowsTheVersionThenOpensTheGuideOnceOnFirstRun() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        idle(10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse((Boolean) PrefsUtil.get(splash, "first_in", true));
    }
}
