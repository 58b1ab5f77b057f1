/*
 * Runs SwiperController against an AudioJackReader object installed into the application context,
 * and checks the ReaderCallback events it raises and the frames the reader heard. Each test gets a
 * controller from plugTheReaderIn. The tests poll with waitFor, which drains the main looper
 * between checks until the expected event name shows up. Events records callback names in arrival
 * order plus the last payload of each kind. unplug stops any command still running with start()
 * before release() and the reader's removal, so a session cannot carry into the next test.
 */
package com.dalravik.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import standin.AudioJackReader;

/** The SDK's jobs through SwiperController, with the reader stand-in in the headset jack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiperControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Installed into the context before each test and removed after it, and tests change its
     * fields (swipedPan, plugged) to steer its answers.
     */
    private final AudioJackReader reader = new AudioJackReader();
    private final Events events = new Events();
    /**
     * Replaced in each test by plugTheReaderIn, and reassigned inside a test that releases its
     * own.
     */
    private SwiperController controller;

    /** What the SDK told its caller, in order. */
    static class Events implements ReaderCallback {
        /**
         * Tests compare the whole list, so both the order and the absence of extra events are
         * checked.
         */
        final List<String> names = new ArrayList<String>();
        String apdu;
        HashMap batch;
        HashMap card;
        int errorCode;

        public void onDeviceUnplugged() { names.add("unplugged"); }
        public void onDevicePlugged() { names.add("plugged"); }
        public void onWaitingForDevice() { names.add("waitingForDevice"); }
        public void onNoDeviceDetected() { names.add("noDevice"); }
        /**
         * Only the code is kept, and the message is dropped.
         */
        public void onError(int code, String message) { errorCode = code; names.add("error"); }
        public void onTimeout() { names.add("timeout"); }
        public void onInterrupted() { names.add("interrupted"); }
        public void onWaitingForPinEntry() { names.add("waitingForPin"); }
        public void onWaitingForCardSwipe() { names.add("waitingForSwipe"); }
        public void onCardSwipeDetected() { names.add("swipeDetected"); }
        public void onEPBDetected() { names.add("epb"); }
        public void onDecodeCompleted(HashMap data) { card = data; names.add("decoded"); }
        public void onDecodeError(DecodeResult result) { names.add("decodeError"); }
        public void onPinEntryDetected(KeyType key) { names.add("pinKey"); }
        public void onGetKsnCompleted(String ksn) { names.add("ksn"); }
        public void onSetMasterKeyCompleted(boolean success) { names.add("masterKey"); }
        public void onExchangeDataReceived(byte[] data) { names.add("exchange"); }
        public void onReturnPinPadMappingFromViPOS(String mapping) { names.add("mapping"); }
        public void onReturnEPBFromViPOS(String epb) { names.add("vposEpb"); }
        public void onApduResponseReceived(String response) { apdu = response; names.add("apdu"); }
        public void onBatchApduResponseReceived(HashMap responses) { batch = responses; names.add("batch"); }
        public void onEncryptDataCompleted(String ksn, String key, String data) { names.add("encrypted"); }
    }

    @Before
    public void plugTheReaderIn() {
        reader.install(context);
        controller = SwiperController.getInstance(context, events);
    }

    @After
    public void unplug() {
        // start() cancels a running command (see startCancelsTheRunningCommand), so release() is
        // reached from the idle state.
        if (controller.getState() != ReaderState.STATE_IDLE) {
            controller.start();
        }
        controller.release();
        reader.remove();
    }

    /** Lets the reader session run on its worker thread until the SDK reports the event. */
    private void waitFor(String event) throws Exception {
        // 20-second deadline, and a failed assertion message lists the events seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (!events.names.contains(event)) {
            assertTrue("no " + event + " in " + events.names, System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling the main looper runs work posted to it, so callbacks queued there reach
            // events before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theControllerIsMadeForAContextAndListenerAndReleased() {
        assertEquals(ReaderState.STATE_IDLE, controller.getState());
        try {
            // A null listener is rejected with IllegalArgumentException.
            SwiperController.getInstance(context, null);
            fail("a listener is needed");
        } catch (IllegalArgumentException expected) {
        }
        controller.setOption(true);
        controller.release();
        // After release, an unplug broadcast reaches no callback even though setOption(true) was
        // set before.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.names.isEmpty());
        // A fresh controller is made so unplug has a live one to check and release.
        controller = SwiperController.getInstance(context, events);
    }

    @Test
    public void pluggingAndUnpluggingAreReportedOnceAskedFor() {
        // Before setOption(true), plug and unplug are not reported.
        reader.plug(context, false);
        shadowOf(Looper.getMainLooper()).idle();
        reader.plug(context, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.names.isEmpty());
        controller.setOption(true);
        reader.plug(context, false);
        shadowOf(Looper.getMainLooper()).idle();
        reader.plug(context, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("unplugged", "plugged"), events.names);
    }

    @Test
    public void oneApduGoesToTheCardAndItsAnswerComesBack() throws Exception {
        controller.sendHexData("00A4040008" + "A000000333010101");
        waitFor("apdu");
        assertEquals("6F108408A000000333010101A5049F6501FF9000", events.apdu);
        // 0D is 13, the length of the APDU (5 header bytes plus 8 AID bytes), which then follows
        // in the frame.
        assertTrue(reader.heard.get(0).startsWith("1BFF000000" + "0D00A4040008"));
        assertEquals(ReaderState.STATE_IDLE, controller.getState());
    }

    @Test
    public void aBatchOfApdusIsAnsweredEntryByEntry() throws Exception {
        // LinkedHashMap keeps insertion order, and answers come back in events.batch under the
        // same Integer keys.
        HashMap<Integer, String[]> commands = new LinkedHashMap<Integer, String[]>();
        commands.put(1, new String[] {"12", "01234567890123", "00A4040008A000000333010101"});
        commands.put(2, new String[] {"1A", "0123456789ABCD", "00B0000008"});
        controller.setCommands(commands);
        waitFor("batch");
        assertEquals("6F108408A000000333010101A5049F6501FF9000", events.batch.get(1));
        assertEquals("01020304050607089000", events.batch.get(2));
        // One frame per batch entry.
        assertEquals(2, reader.heard.size());
        // 0D is 13 = 1 + 7 + 5 bytes of the entry's three fields, in the order given.
        assertTrue(reader.heard.get(1).startsWith("21FF000000" + "0D" + "1A" + "0123456789ABCD"));
    }

    @Test
    public void aSwipeWithARandomNumberGivesTheCardsData() throws Exception {
        String number = "0011223344556677";
        // The same number is sent in the reader's first frame and serves as the DES key for
        // encTracks.
        controller.setRandomNumber(number);
        waitFor("decoded");
        assertEquals(Arrays.asList("waitingForDevice", "waitingForSwipe", "swipeDetected", "decoded"), events.names);
        assertEquals("622848******1234", events.card.get("maskedPAN"));
        assertEquals("3012", events.card.get("expiryDate"));
        assertEquals("ZHANG SAN", events.card.get("cardholderName"));
        // The 8-byte number is the key for DES in ECB mode without padding, and the decrypted
        // tracks are read as ASCII.
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtil.hexToBytes(number), "DES"));
        String tracks = new String(des.doFinal(CryptoUtil.hexToBytes((String) events.card.get("encTracks"))), "US-ASCII");
        assertTrue(tracks.startsWith(";6228480000001234=3012"));
        assertEquals("1C0A0000" + number, reader.heard.get(0));
    }

    @Test
    public void startCancelsTheRunningCommand() throws Exception {
        // With no PAN to swipe, the session waits for a swipe until cancelled or timed out.
        reader.swipedPan = null;
        controller.setRandomNumber("0011223344556677");
        waitFor("waitingForSwipe");
        controller.start();
        waitFor("interrupted");
        assertEquals(ReaderState.STATE_IDLE, controller.getState());
    }

    @Test
    public void noDeviceTimeoutAndBusyAreReported() throws Exception {
        reader.swipedPan = null;
        controller.setRandomNumber("0011223344556677");
        // While the swipe is pending, a second command is refused with IllegalStateException, and
        // the swipe later ends in a timeout.
        try {
            controller.sendHexData("0084000008");
            fail("the reader is busy with the swipe");
        } catch (IllegalStateException expected) {
        }
        waitFor("timeout");

        // A reader that does not answer gives onError with code -10.
        reader.plugged = false;
        controller.sendHexData("0084000008");
        waitFor("error");
        assertEquals(-10, events.errorCode);

        // The sticky headset-plug intent is removed and the reader unplugged, and the next command
        // then reports that no device is present.
        context.removeStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        reader.plug(context, false);
        controller.sendHexData("0084000008");
        waitFor("noDevice");
    }
}
