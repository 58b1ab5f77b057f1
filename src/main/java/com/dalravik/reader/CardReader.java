/*
 * Controls an audio-jack card reader and relays its events to a ReaderCallback listener. Command
 * methods start only from STATE_IDLE: they post a waiting notice, check for a plugged headset with
 * microphone, and pass a SwipeRecorder to startCommand, which runs it on the calling thread or on
 * a worker thread. Events come back through the one-line on... methods, which route to handlers,
 * most of which set state back to idle and call the listener, often by reflective lookup with an
 * onError(-1, ...) fallback. Notices from the start path are posted as Runnables to uiHandler.
 * release() unregisters the headset receiver and stops the worker.
 */
package com.dalravik.reader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * CardReader class enables the credit card swipe feature
 */
final class CardReader {

    static int MODE_SWIPE = 1;
    static int MODE_PIN = 2;
    static int MODE_EPB = 3;
    static int MODE_CARD = 4;
    private static int MODE_DEVICE = 5;
    private static int defaultMode = 0;
    /**
     * Fixed once at class initialisation: currentMode is 0 then and no method here reassigns it,
     * so neither MODE_CARD (4) nor MODE_EPB (3) matches and the value is 17 seconds. Only
     * ENABLE_SWIPE_WITH_RANDOM_NUMBER uses it; other commands wait 2 seconds.
     */
    private final static double timeoutSeconds = (isMode(MODE_CARD) ? 30 : isMode(MODE_EPB) ? 15 : 17);

    /**
     * Mode queried by isMode; it starts at defaultMode and nothing in this class changes it.
     */
    private static int currentMode = defaultMode;
    private Context context;
    private HeadsetReceiver receiver;
    /**
     * Recorder for the running command, set by startCommand and interrupted by stopWorker.
     */
    SwipeRecorder task;
    /**
     * Thread running task for commands that are not answered synchronously; stopWorker joins it.
     */
    private Thread worker;
    ReaderCallback listener;
    /**
     * Created by the field initialiser before the constructor body runs; the notifier Runnables
     * below are all posted here.
     */
    ReaderHandler uiHandler = new ReaderHandler(this);
    /**
     * handleDevicePlugged and handleDeviceUnplugged post a notice only while this is true;
     * setDevicePlugged maintains it.
     */
    boolean devicePlugged = false;
    boolean headsetConnected = false;
    /**
     * When true, isHeadsetConnected reports false, so new commands end with onNoDeviceDetected.
     */
    boolean ignoreHeadset = false;
    private boolean receiverRegistered = false;
    private boolean cancelled = false;
    private int lastStatus = -1;
    private boolean initialized = false;
    /**
     * When true, a GET_KSN_BY_COMMAND result is returned straight from startCommand and
     * handleKsnReceived then skips the onGetKsnCompleted callback.
     */
    boolean ksnRequested = false;

    /**
     * Shared gate for commands: they start only from STATE_IDLE, startCommand acts only in
     * STATE_WAITING_FOR_DEVICE, and the result, error, timeout and interrupt handlers set it back
     * to idle.
     */
    ReaderState state = ReaderState.STATE_IDLE;

    static boolean isMode(int mode) {
        return currentMode == mode;
    }

    /**
     * Looks up callback on ReaderCallback by name and exact parameter types, then invokes it on
     * listener with arg. A missing method, a mismatched argument or an exception thrown inside the
     * callback (whose stack trace is printed) all end in onError(-1, ...) instead; the return
     * after a successful call is what keeps that error from firing as well.
     */
    private void invokeCallback(String callback, Object arg,
                                Class<?>[] classes) {
        Method method = null;
        try {
            method = ReaderCallback.class.getMethod(callback, classes);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        if (method != null) {
            try {
                method.invoke(listener, arg);
                return;
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                e.getTargetException().printStackTrace();
            }
        }
        if (listener != null) {
            listener.onError(-1, "Failed to invoke callback");
        }
    }

    /**
     * Same lookup and onError(-1, ...) fallback as invokeCallback, but for callbacks without
     * parameters, such as onCardSwipeDetected.
     */
    private void notifyListener(String callback) {
        Method method = null;
        try {
            method = ReaderCallback.class.getMethod(callback);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        if (method != null) {
            try {
                method.invoke(listener);
                return;
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                e.getTargetException().printStackTrace();
            }
        }
        if (listener != null) {
            listener.onError(-1, "Failed to invoke callback");
        }
    }

    /**
     * Registers the headset receiver right away, so plug broadcasts are received from construction
     * until release().
     */
    public CardReader(Context context, ReaderCallback listener) {
        this.context = context;
        this.listener = listener;
        devicePlugged = false;
        headsetConnected = false;
        ignoreHeadset = false;
        ksnRequested = false;
        registerHeadsetReceiver();
    }

    /**
     * Acts only in STATE_WAITING_FOR_DEVICE; in any other state it does nothing and returns null.
     */
    private Object startCommand(final ReaderCommand commandSetId,
                                SwipeRecorder recorderTask) {
        Object result = null;
        if (state == ReaderState.STATE_WAITING_FOR_DEVICE) {
            // With no recorder it goes back to idle and posts ErrorNotifier, which reports code
            // -2.
            if (recorderTask == null) {
                state = ReaderState.STATE_IDLE;
                uiHandler.post(new ErrorNotifier(this));
            } else {
                // The null check inside means this registers again only if release() has removed
                // the receiver.
                registerHeadsetReceiver();
                task = recorderTask;
                state = ReaderState.STATE_RECORDING;
                // KSN (only when ksnRequested), device info and battery voltage are recorded on
                // the calling thread and their value returned; every other command runs on a new
                // worker thread and null is returned, with results arriving later through the
                // on... methods.
                if ((commandSetId == ReaderCommand.GET_KSN_BY_COMMAND)
                        && ksnRequested) {
                    task.startRecording();
                    result = task.getKsn();
                } else if (commandSetId == ReaderCommand.GET_DEVICE_INFO) {
                    task.startRecording();
                    result = task.getDeviceInfo();
                } else if (commandSetId == ReaderCommand.GET_BATTERY_VOLTAGE) {
                    task.startRecording();
                    result = task.getBatteryVoltage();
                } else {
                    worker = new Thread(task);
                    worker.start();
                }
            }
        }
        return result;
    }

    /**
     * Only status 1 is forwarded, as onWaitingForPinEntry; other statuses are dropped.
     */
    static void handlePinEntryStatus(CardReader reader, int status) {
        if (status == 1) {
            reader.notifyListener("onWaitingForPinEntry");
        }
    }

    static void handleError(CardReader reader, int errorCode, String message) {
        reader.state = ReaderState.STATE_IDLE;
        if (reader.listener != null) {
            reader.listener.onError(errorCode, message);
        }
    }

    static void handleDecodeError(CardReader reader, DecodeResult error) {
        reader.state = ReaderState.STATE_IDLE;
        reader.invokeCallback("onDecodeError", error,
                new Class<?>[]{DecodeResult.class});
    }

    /**
     * Always returns to idle; the callback fires only when ksnRequested is false, because
     * otherwise startCommand already returned the KSN.
     */
    static void handleKsnReceived(CardReader reader, String ksn) {
        reader.state = ReaderState.STATE_IDLE;
        if (!reader.ksnRequested) {
            reader.invokeCallback("onGetKsnCompleted", ksn,
                    new Class<?>[]{String.class});
        }
    }

    static void handleDecodeCompleted(CardReader reader, HashMap decodeData) {
        reader.state = ReaderState.STATE_IDLE;
        reader.invokeCallback("onDecodeCompleted", decodeData,
                new Class<?>[]{HashMap.class});
    }

    /**
     * Shared start path for single-string commands: from idle it posts the waiting notice, then
     * either posts the no-device notice and returns to idle when no headset with microphone is
     * found, or builds a SwipeRecorder for startCommand. Calls in any other state are ignored
     * without a callback.
     */
    private void startTransaction(final ReaderCommand command, String data,
                                  int dataLength) {
        if (state == ReaderState.STATE_IDLE) {
            setWaitingForDevice();
            if (!isHeadsetConnected()) {
                notifyNoDeviceDetected();
            } else {
                // Default wait of 2 seconds; only ENABLE_SWIPE_WITH_RANDOM_NUMBER uses
                // timeoutSeconds (17 in the current mode).
                double timeout = 2.0;
                if (command == ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER) {
                    timeout = timeoutSeconds;
                }
                startCommand(command, new SwipeRecorder(uiHandler, context,
                        command, timeout, -1, data, dataLength));
            }
        }
    }

    /**
     * Translates key codes 10 to 16 into KeyType, e.g. 13 becomes KEY_ENTER; a code outside that
     * range is still reported, as KEY_UNKNOWN.
     */
    static void handlePinEntryKey(CardReader reader, int keyCode) {
        KeyType key = KeyType.KEY_UNKNOWN;
        switch (keyCode) {
            case 10:
                key = KeyType.KEY_PIN;
                break;
            case 11:
                key = KeyType.KEY_BACK;
                break;
            case 12:
                key = KeyType.KEY_CANCEL;
                break;
            case 13:
                key = KeyType.KEY_ENTER;
                break;
            case 14:
                // This key code is not reported to the listener
                return;
            case 15:
                key = KeyType.KEY_CLEAR;
                break;
            case 16:
                key = KeyType.KEY_ENTER_WITHOUT_PIN;
                break;
            default:
                break;
        }
        reader.invokeCallback("onPinEntryDetected", key,
                new Class<?>[]{KeyType.class});
    }

    /**
     * Posts only while devicePlugged is true, so it has no effect once setDevicePlugged(false) has
     * run.
     */
    static void handleDevicePlugged(CardReader reader) {
        if (reader.devicePlugged) {
            reader.uiHandler.post(new DevicePluggedNotifier(reader));
        }
    }

    /**
     * The callback is looked up with primitive boolean; Method.invoke unboxes the Boolean argument
     * to match it.
     */
    static void handleSetMasterKeyCompleted(CardReader reader, boolean success) {
        reader.state = ReaderState.STATE_IDLE;
        reader.invokeCallback("onSetMasterKeyCompleted", Boolean.valueOf(success),
                new Class<?>[]{boolean.class});
    }

    /**
     * Same gate as handleDevicePlugged: if devicePlugged is already false, no unplug notice is
     * posted.
     */
    static void handleDeviceUnplugged(CardReader reader) {
        if (reader.devicePlugged) {
            reader.uiHandler.post(new DeviceUnpluggedNotifier(reader));
        }
    }

    /**
     * The null check makes the calls from the constructor and startCommand register one receiver,
     * listening for headset plug and audio-becoming-noisy broadcasts.
     */
    private void registerHeadsetReceiver() {
        if (receiver == null) {
            receiver = new HeadsetReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * stopWorker method stops the recording process.
     */
    final void stopWorker() {
        // Interrupts the recorder first so the worker thread can finish, then join blocks the
        // caller until it does; an interrupted join is ignored and the state still resets to idle.
        if (task != null) {
            task.interrupt();
        }
        try {
            if ((worker != null) && worker.isAlive()) {
                worker.join();
            }
        } catch (InterruptedException e) {
        }
        state = ReaderState.STATE_IDLE;
    }

    static void handleCardSwipeDetected(CardReader reader) {
        reader.notifyListener("onCardSwipeDetected");
    }

    /**
     * Runs before the headset check, so the listener gets onWaitingForDevice even when
     * onNoDeviceDetected follows.
     */
    private void setWaitingForDevice() {
        state = ReaderState.STATE_WAITING_FOR_DEVICE;
        uiHandler.post(new WaitingForDeviceNotifier(this));
    }

    static void handleEpbDetected(CardReader reader) {
        reader.notifyListener("onEPBDetected");
    }

    final void notifyNoDeviceDetected() {
        // Returns to idle straight away so a later command can start; the listener hears of it
        // asynchronously through uiHandler.
        state = ReaderState.STATE_IDLE;
        uiHandler.post(new NoDeviceNotifier(this));
    }

    static void handleWaitingForCardSwipe(CardReader reader) {
        reader.notifyListener("onWaitingForCardSwipe");
    }

    /**
     * setIdleState and resetIdleState do the same thing: only the state changes and no listener is
     * called.
     */
    static void setIdleState(CardReader reader) {
        reader.state = ReaderState.STATE_IDLE;
    }

    static void resetIdleState(CardReader reader) {
        reader.state = ReaderState.STATE_IDLE;
    }

    /**
     * Timeout and interrupt set idle before calling the listener, so a new command started from
     * inside the callback is accepted.
     */
    static void handleTimeout(CardReader reader) {
        reader.state = ReaderState.STATE_IDLE;
        if (reader.listener != null) {
            reader.listener.onTimeout();
        }
    }

    static void handleInterrupted(CardReader reader) {
        reader.state = ReaderState.STATE_IDLE;
        if (reader.listener != null) {
            reader.listener.onInterrupted();
        }
    }

    /**
     * cancel method cancels the current command.
     */
    final void cancel() {
        // No listener callback is made here; the command is stopped and the state set to idle.
        stopWorker();
    }

    /**
     * startSwipeWithRandomNumber method enables card swipe with the random
     * number passed.
     */
    final void startSwipeWithRandomNumber(String randomNumber) {
        // The data length is half the string length, e.g. 16 characters give 8; randomNumber must
        // not be null, since its length is read first.
        startTransaction(ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER,
                randomNumber, (randomNumber.length() / 2));
    }

    /**
     * batchExchangeApdu method is for batch exchange of APDU
     */
    final void batchExchangeApdu(
            HashMap<Integer, String[]> commands) {
        // Same idle check, waiting notice and headset test as startTransaction, but the recorder
        // is built from the command map and the timeout is always 2 seconds.
        ReaderCommand command = ReaderCommand.BATCH_EXCHANGE_APDU;
        if (state == ReaderState.STATE_IDLE) {
            setWaitingForDevice();
            if (!isHeadsetConnected()) {
                notifyNoDeviceDetected();
            } else {
                double timeout = 2.0;
                startCommand(command, new SwipeRecorder(uiHandler, context,
                        command, timeout, commands));
            }
        }
    }

    final void setDevicePlugged(boolean plugged) {
        // headsetConnected is refreshed only on a change from unplugged to plugged; on unplug it
        // keeps its last value.
        boolean wasPlugged = devicePlugged;
        if (wasPlugged != plugged) {
            if (plugged) {
                headsetConnected = isHeadsetConnected();
            }
        }
        devicePlugged = plugged;
    }

    final ReaderState getState() {
        return state;
    }

    /**
     * exchangeApdu method is for exchanging APDU
     */
    final void exchangeApdu(String data) {
        // dataLength is half of data.length(), so a 10-character string gives 5; null data throws
        // before any state change.
        startTransaction(ReaderCommand.EXCHANGE_APDU, data,
                (data.length() / 2));
    }

    /**
     * Every path returns to idle first. A null map or missing "data" gives onError(-10, "");
     * cmdSetID 0 converts the data to bytes for onExchangeDataReceived, cmdSetID 1 is parsed as a
     * two-digit source and two-digit channel, and any other cmdSetID is ignored.
     */
    public final void handleDataReceived(HashMap<String, Object> map) {
        state = ReaderState.STATE_IDLE;
        if (map == null) {
            if (listener != null) {
                listener.onError(-10, "");
            }
            return;
        }
        // cmdSetID is unboxed directly, so it must be present in the map.
        int cmdSetId = (Integer) map.get("cmdSetID");
        String encodedData = (String) map.get("data");
        if (encodedData == null) {
            if (listener != null) {
                listener.onError(-10, "");
            }
        } else if (cmdSetId == 0) {
            byte[] data = CryptoUtil.hexToBytes(encodedData);
            invokeCallback("onExchangeDataReceived", data,
                    new Class<?>[]{byte[].class});
        } else if (cmdSetId == 1) {
            // The source and channel take four characters; source 1 needs 24 and source 2 needs 20.
            if (encodedData.length() < 4) {
                if (listener != null) {
                    listener.onError(-10, "");
                }
                return;
            }
            // Only channel 01 continues; parseInt throws NumberFormatException if these characters
            // are not digits, and nothing here catches it.
            int channel = Integer.parseInt(encodedData.substring(2, 4));
            if (channel != 1) {
                if (listener != null) {
                    listener.onError(-10, "");
                }
                return;
            }
            int encryptDataSource = Integer.parseInt(encodedData.substring(0, 2));
            if (encryptDataSource == 1 && encodedData.length() >= 24) {
                // Source 1 returns characters 4 to 23, source 2 returns characters 4 to 19, and
                // any other source is ignored silently; data too short for its source is an error.
                invokeCallback("onReturnPinPadMappingFromViPOS",
                        encodedData.substring(4, 24),
                        new Class<?>[]{String.class});
            } else if (encryptDataSource == 2 && encodedData.length() >= 20) {
                // Example: a 20-character string starting "0201" passes the length check and
                // delivers its last 16 characters.
                invokeCallback("onReturnEPBFromViPOS",
                        encodedData.substring(4, 20), new Class<?>[]{String.class});
            } else if (encryptDataSource == 1 || encryptDataSource == 2) {
                if (listener != null) {
                    listener.onError(-10, "");
                }
            }
        }
    }

    /**
     * Passes the response string through unchanged; nothing here checks it for null.
     */
    public final void handleApduResponse(String encodedData) {
        state = ReaderState.STATE_IDLE;
        invokeCallback("onApduResponseReceived", encodedData, new Class<?>[]{String.class});
    }

    public final void handleBatchApduResponse(
            HashMap<Integer, String> responses) {
        state = ReaderState.STATE_IDLE;
        invokeCallback("onBatchApduResponseReceived", responses,
                new Class<?>[]{HashMap.class});
    }

    /**
     * Passing a null receiver to registerReceiver only reads the last sticky HEADSET_PLUG
     * broadcast without registering anything. The result is true only for state 1 with microphone
     * 1, so headphones without a microphone count as not connected, and no sticky broadcast also
     * gives false.
     */
    final boolean isHeadsetConnected() {
        boolean result = false;
        if (!ignoreHeadset) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            Intent intent = context.registerReceiver(null, filter);
            if (intent != null) {
                int plugged = intent.getExtras().getInt("state");
                int hasMicrophone = intent.getExtras().getInt("microphone");
                result = ((plugged == 1) && (hasMicrophone == 1));
            }
        }
        return result;
    }


    /**
     * Unregisters the receiver, ignoring the IllegalArgumentException thrown if it is no longer
     * registered, and nulls it so registerHeadsetReceiver can add it again; then stops any running
     * command.
     */
    final void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            receiver = null;
        }
        stopWorker();
        System.gc();
    }

    /**
     * Works like invokeCallback but with three String arguments from the map's "ksn",
     * "encWorkingKey" and "encData" entries; an absent key passes null, and a failed lookup or
     * invocation falls back to onError(-1, ...).
     */
    public final void handleEncryptDataResult(HashMap<String, String> map) {
        state = ReaderState.STATE_IDLE;
        String ksn = map.get("ksn");
        String encWorkingKey = map.get("encWorkingKey");
        String encData = map.get("encData");
        Class<?>[] classes = {String.class, String.class, String.class};
        Object[] objects = {ksn, encWorkingKey, encData};
        Method method = null;
        try {
            method = ReaderCallback.class.getMethod("onEncryptDataCompleted",
                    classes);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        if (method != null) {
            try {
                method.invoke(listener, objects);
                return;
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                e.getTargetException().printStackTrace();
            }
        }
        if (listener != null) {
            listener.onError(-1, "Failed to invoke callback");
        }
    }

    // The reader events that ReaderHandler and HeadsetReceiver deliver, each to its handler.
    void onError(int code, String msg) { handleError(this, code, msg); }
    void onInterrupted() { handleInterrupted(this); }
    void onTimeout() { handleTimeout(this); }
    void onNoDeviceDetected() { notifyNoDeviceDetected(); }
    /**
     * Device-info and PIN-cancel events only return the reader to idle; the listener is not
     * called.
     */
    void onDeviceInfoDecoded() { setIdleState(this); }
    void onRecordingCard() { handleWaitingForCardSwipe(this); }
    void onRecordingPin(int status) { handlePinEntryStatus(this, status); }
    void onDecodeFailed(DecodeResult result) { handleDecodeError(this, result); }
    void onCardDataDecoded(HashMap data) { handleDecodeCompleted(this, data); }
    void onPinDecoded(int keyCode) { handlePinEntryKey(this, keyCode); }
    void onCardSwipeDetected() { handleCardSwipeDetected(this); }
    /**
     * This and the APDU and exchange-data events call instance handlers directly; those also reset
     * state to idle before calling the listener.
     */
    void onEncryptedDataDecoded(HashMap data) { handleEncryptDataResult(data); }
    void onPinEntryCancelled() { resetIdleState(this); }
    void onSetMasterKeyResult(boolean ok) { handleSetMasterKeyCompleted(this, ok); }
    void onBatchApduExchanged(HashMap responses) { handleBatchApduResponse(responses); }
    void onApduResponse(String response) { handleApduResponse(response); }
    void onExchangeDataResponse(HashMap data) { handleDataReceived(data); }
    void onEpbDetected() { handleEpbDetected(this); }
    void onKsnDecoded(String ksn) { handleKsnReceived(this, ksn); }
    /**
     * Plug events only post notices; devicePlugged itself is not changed by these two.
     */
    void onHeadsetPlugged() { handleDevicePlugged(this); }
    void onHeadsetUnplugged() { handleDeviceUnplugged(this); }
}
