package cn.gov.ralvivan;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.alibaba.fastjson.JSONArray;

import cn.gov.ralvivan.card.ApduBuilder;
import cn.gov.ralvivan.card.CardReader;
import cn.gov.ralvivan.card.CardTransactor;
import cn.gov.ralvivan.fragment.BasePage;

import cn.gov.ralvivan.network.NetConstants;
import cn.gov.ralvivan.util.AppState;
import standin.Backend;
import standin.CardIsoDep;
import standin.SimCard;

/** Runs the app against the backend stand-in; the app's shared state starts fresh for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardIsoDep.class)
public abstract class AppTest {
    protected Backend backend;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        NetConstants.server = backend.address();
        // These statics outlive a single test in the same process, so each is put back to its
        // starting value.
        AppState.loggedIn = false;
        AppState.needLoadData = true;
        AppState.fromPersonalCenter = false;
        AppState.currentAccount = "";
        AppState.canSwipeCard = true;
        MainActivity.backPressedOnce = false;
        // the card code keeps these statics for the life of the process
        setStatic(CardReader.class, "cardReader", null);
        setStatic(CardTransactor.class, "isoDep", null);
        setStatic(CardTransactor.class, "cdol", "");
        // These fields are set directly; the ones above are set through reflection.
        ApduBuilder.unpredictableNumber = "";
        ApduBuilder.transactionDate = "";
        // a card read in an AsyncTask finishes within the tap
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A fresh card of the kind (1 PBOC debit, 2 city purse) as the data file describes it. */
    protected SimCard card(int kind) {
        JSONArray cards = backend.data().getJSONArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            // The first card of the requested kind is used, and any later ones are ignored.
            if (cards.getJSONObject(i).getIntValue("kind") == kind) {
                return SimCard.fromData(cards.getJSONObject(i));
            }
        }
        throw new IllegalArgumentException("no card of kind " + kind);
    }

    /** Lays the card on the phone: MainActivity gets the NFC intent, and the page in front reads it. */
    protected void tap(SimCard card) {
        mainController.newIntent(card.laidOnPhone());
        // Half a second of looper time lets MainActivity handle the intent and the page in front
        // react to it.
        idle(500);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** MainActivity as the splash or the guide starts it, with the home page shown. */
    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        return mainController.get();
    }

    /** The page the user sees now. */
    protected static BasePage topPage(MainActivity main) {
        return (BasePage) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Turns the phone's network on or off, as the system reports it. */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null, the connectivity manager reports no active network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Gives the phone an NFC adapter, switched on or off. */
    protected static void setNfc(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        // Without the NFC feature, NfcAdapter.getDefaultAdapter returns null, so the feature is
        // declared before the adapter is looked up.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    /** Lets the main looper run for the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, waiting for replies from the stand-in. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Replies arrive outside the looper, so real time must pass. The test sleeps 20 ms before
        // each idle and fails after 10 seconds.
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
