/*
 * The start command (see README): runs the app in Robolectric from its launcher as Android starts
 * it, against the backend stand-in, and writes a PNG of each screen it reaches into
 * target/screens/. It is not a test: the plain test run leaves it out.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import cn.gov.ralvivan.GuidingActivity;
import cn.gov.ralvivan.LoadingActivity;
import cn.gov.ralvivan.MainActivity;
import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.NetConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CardIsoDep.class)
public class StartApp {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Backend backend = new Backend();
        NetConstants.server = backend.address();
        System.out.println("backend stand-in at http://" + backend.address());
        try {
            LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            run(2000);
            snap(splash, "1-splash");
            run(8000);
            Intent toGuide = shadowOf(splash).getNextStartedActivity();
            GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class, toGuide).setup().get();
            snap(guide, "2-guide");
            ((ViewPager) guide.findViewById(R.id.help_banner)).setCurrentItem(1);
            run(1000);
            snap(guide, "3-guide-last");
            guide.findViewById(R.id.btn_finish).performClick();
            Intent toMain = shadowOf(guide).getNextStartedActivity();
            ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, toMain).setup();
            MainActivity main = mainController.get();
            while (backend.received(13).isEmpty()) {
                run(100);
            }
            // the notice line turns over every 5 s; wait until a notice stands in its shown view
            TextSwitcher notice = (TextSwitcher) main.findViewById(R.id.home_notice_text);
            long end = System.currentTimeMillis() + 15000;
            while (((TextView) notice.getCurrentView()).getText().length() == 0 && System.currentTimeMillis() < end) {
                run(100);
            }
            snap(main, "4-home");

            // home → query → balance, with a city card laid on the phone
            main.findViewById(R.id.tab_query).performClick();
            run(500);
            main.findViewById(R.id.id_rl_query_balance).performClick();
            run(500);
            snap(main, "5-query-balance");
            JSONArray cards = backend.data().getJSONArray("cards");
            mainController.newIntent(SimCard.fromData(cards.getJSONObject(1)).laidOnPhone());
            run(1000);
            snap(main, "6-card-balance");

            LoadingActivity later = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            run(10000);
            Intent laterMain = shadowOf(later).getNextStartedActivity();
            System.out.println("a later start opens " + laterMain.getComponent().getShortClassName());
        } finally {
            backend.stop();
        }
    }

    /** Lets the app run for about the given time: its clock, its threads and the stand-in's replies. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void clearDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearDisappearing(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void snap(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric draws no frames, so the animation of a page that left never ends: drop it
        run(1000);
        clearDisappearing(root);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen " + name + ": " + file.getAbsolutePath());
    }
}
