/*
 * Runs one command session with a card reader that talks over audio. It encodes a command as 8-bit
 * stereo PCM and plays it through an AudioTrack, while 16-bit mono microphone input is read in
 * fixed-size chunks and fed sample by sample to a SignalDecoder. Each completed frame is unwrapped
 * and classified by ResponseParser into a ReaderEvent. That event either ends the session or moves
 * it into a further phase: waiting for a card after an ack, PIN entry, an encrypted PIN block, or
 * the next APDU of a batch. Progress and results reach the caller as Handler messages with what 2,
 * the event ordinal in arg1 and a payload in obj. The constructor flags pick the command builder
 * and the parse rules, and interrupt() from another thread stops the loop at its next chunk.
 */
package com.dalravik.reader;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are written by the thread running startRecording; running and state are volatile because
 * interrupt() writes them from another thread, and the loop must see that write.
 */
final class SwipeRecorder implements Runnable
{
    // Number of recorded chunks per second.
    private static final int sampleScale = Build.VERSION.SDK_INT == 7
            || Build.MODEL.equalsIgnoreCase("XT702")
            || Build.MANUFACTURER.equalsIgnoreCase("Sony Ericsson") ? 25 : 100;

    /**
     * Integer division, exact for both scales: 44100 / 100 = 441 and 44100 / 25 = 1764.
     */
    private static final int chunkSamples = 44_100 / sampleScale;
    /**
     * One second of chunks, added as slack to the computed wait for a command's response.
     */
    private static final int minSamples = (int)(sampleScale * 1.0);
    /**
     * 120 seconds of chunks, the budget for PIN entry phases.
     */
    private static final int timeoutSamples = sampleScale * 120;
    /**
     * Five seconds of chunks, the wait for an encrypted PIN block after pinResult 13.
     */
    private static final int epbTimeoutSamples = (int)(sampleScale * 5.0);
    /**
     * One second of chunks added to the playback time before a command is replayed.
     */
    private static final int guardSamples = (int)(sampleScale * 1.0);
    /**
     * Chunks a WK-type command may wait for its ack: 1500 at sampleScale 100 in MODE_EPB, else
     * 300. It is computed once, when the class is initialized, so a later mode change does not
     * alter it.
     */
    private static final int pinWaitSamples = (int)(sampleScale * (CardReader.isMode(CardReader.MODE_EPB) ? 15.0 : 3.0));

    /**
     * Position in both commandBuffers and commandMap.keySet().toArray(). The two line up because
     * prepareBatchCommands builds the buffers in that same key order, which holds only while
     * commandMap is unchanged.
     */
    private int batchIndex;
    private ArrayList<byte[]> commandBuffers;
    /**
     * Set once by the constructor from the command. A command can set several:
     * ENABLE_SWIPE_WITH_PIN_BY_COMMAND is a swipe, WK and PIN command at once. They choose the
     * posted RECORDING_* state and the timeout, and decide whether an ack must enable swipe first.
     */
    private boolean isInfoCommand;
    private boolean isExchangeCommand;
    private boolean isKsnCommand;
    private boolean isSwipeCommand;
    private boolean isWkCommand;
    private boolean isPinCommand;

    /**
     * Batch input: each key maps to at least three strings for buildBatchApdu. responseMap
     * collects the APDU response per key, with "" for a key whose response timed out. Only the
     * batch constructor sets these.
     */
    private HashMap<Integer, String[]> commandMap;
    private HashMap<Integer, String> responseMap;

    private Handler handler;
    private Context context;
    private AudioManager audioManager;
    /**
     * savedVolume is the media volume at construction, which releaseAudio restores; recordVolume
     * is applied at the start of startRecording.
     */
    private int savedVolume;
    private int recordVolume;

    private ReaderCommand command;
    /**
     * Chunk budget for swipe and exchange commands, derived from the constructor's timeoutSec.
     */
    private int timeoutLimit;
    private int keyIndex;
    private String workingKey;
    private int keyType;
    private CodeType codeType;
    private HashMap<String, String> deviceInfo;
    private String batteryVoltage;
    private String ksn;
    private String apduResponse;
    private HashMap<String, Object> exchangeData;
    /**
     * Last value from parsePinResult. The DECODE_PIN_SUCCESS branch acts on 16, 13, 14 and 12, and
     * keeps waiting on any other value.
     */
    private int pinResult;
    /**
     * One map, created in the constructor, filled by fillCardFields and later by fillEpbFields,
     * and sent as the payload of card and PIN results.
     */
    private HashMap<String, String> tlvData;
    private String keyName;
    private int keyParamA;
    private int keyParamB;
    private String[] keyNamesList;
    private String[] keyValuesList;
    private boolean pinEnabled;
    private String encWorkingKey;
    private String encData;

    /**
     * Decoder settings taken from ReaderUtil in the constructor and passed to SignalDecoder.
     */
    private final int sampleRateConfig;
    private final AudioSource audioSource;
    private final AudioBuffer audioBuffer;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * Passed to every CommandBuilder call.
     */
    private boolean altMode;
    private SignalDecoder signalDecoder;
    /**
     * commandAudio is the command currently playing and the one replayed on resend; pinAudio is
     * played when a decoded card moves the session into PIN entry.
     */
    private byte[] commandAudio;
    private byte[] pinAudio;
    /**
     * Sent as the payload on failures; DECODE_SWIPE_FAIL triggers an early exit after
     * classification.
     */
    private DecodeResult decodeResult;
    /**
     * Last event posted. The loop compares it to RECORDING_CARD, RECORDING_PIN and RECORDING_EPB
     * to tell which phase it is in, and interrupt() sets it to INTERRUPTED.
     */
    private volatile ReaderEvent state;

    private volatile boolean running;
    /**
     * Starts false for WK commands, which need an ack before card data counts, and true for the
     * rest.
     */
    private boolean swipeEnabled;
    /**
     * Set when the first decoded byte of a frame is seen and cleared at each phase change. While
     * true, a decoder falling back to IDLE without a frame counts as a timeout.
     */
    private boolean dataDetected; // Incoming data (response from reader).

    /**
     * Every terminal path goes through here or sendStateWithMessage: running is cleared and audio
     * is released before the handler sees the final state. arg1 is not used; the message arg is
     * always -1.
     */
    private void sendStateWithData(ReaderEvent state, int arg1, Object obj) {
        running = false;
        releaseAudio();
        postState(state, -1, obj);
    }

    private void sendStateWithMessage(ReaderEvent state, String message) {
        running = false;
        releaseAudio();
        postStateMessage(state, message);
    }

    /**
     * Returns true only if the new track initialized and reports PLAYING right after play(); an
     * uninitialized track is released and the field left null. At 8-bit stereo and 44100 Hz, 88200
     * bytes play one second. The data is written before play, as a MODE_STATIC track needs.
     */
    private boolean newAudioTrack(byte[] buffer){
        boolean played = false;
        // The old track is stopped and released first so only one exists at a time; resends, batch
        // steps and the PIN command all restart playback through here.
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_8BIT,
                buffer.length, AudioTrack.MODE_STATIC);
        audioTrack.write(buffer, 0, buffer.length);
        audioTrack.setStereoVolume(1.0F, 1.0F);
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.play();
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    played = true;
                }
            } else {
                audioTrack.release();
                audioTrack = null;
                played = false;
            }
        }
        return played;
    }

    /**
     * Message layout: what 2, arg1 the event ordinal, arg2 the caller's arg and obj the payload.
     * arg2 carries pinResult for DECODE_PIN_SUCCESS and 1, 0 or -1 for RECORDING_PIN. state is set
     * first so the loop sees the new phase.
     */
    private void postState(final ReaderEvent state, final int arg, final Object obj) {
        this.state = state;
        final Message message = handler.obtainMessage(
                2, this.state.ordinal(), arg, obj);
        handler.sendMessage(message);
    }

    /**
     * Same layout as postState, but arg2 is the command ordinal and obj a String.
     */
    private void postStateMessage(final ReaderEvent state, final String msg) {
        this.state = state;
        final Message message = handler.obtainMessage(
                2, this.state.ordinal(), this.command.ordinal(), msg);
        handler.sendMessage(message);
    }

    /**
     * Called from another thread. The loop notices at the top of its next chunk, or at the state
     * check after a frame, and then ends with INTERRUPTED.
     */
    final void interrupt() {
        running = false;
        state = ReaderEvent.INTERRUPTED;
    }

    /**
     * Blocks the calling thread for the whole session: opens the recorder, builds and plays the
     * command, then reads chunks until a terminal event.
     */
    final void startRecording()
    {
        running = true;
        boolean success = false;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Volume is set on STREAM_MUSIC, the stream the command track plays on; releaseAudio sets
        // it back to savedVolume.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != recordVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, recordVolume, AudioManager.FLAG_VIBRATE);
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        // 220500 bytes of buffer is 2.5 seconds of 16-bit mono at 44100 Hz, which is 88200 bytes
        // per second.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 220500);
        if (audioRecord == null) {
            success = false;
        } else if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            success = false;
        } else {
            success = true;
        }
        if (!success) {
            sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start recording");
            return;
        }
        success = true;
        if (audioRecord == null) {
            success = false;
        } else if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            success = false;
        } else {
            // Capture starts before the command is played, so input from right after playback is
            // already being recorded.
            audioRecord.startRecording();
        }
        if (!success) {
            sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start recording");
            return;
        }

        // Build command.
        if (command == ReaderCommand.GET_KSN || command == ReaderCommand.ENABLE_SWIPE
                || command == ReaderCommand.PIN_ENTRY) {
            commandAudio = CommandBuilder.buildSimpleCommand(command, altMode);
        } else if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK
                || command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT) {
            commandAudio = CommandBuilder.buildSwipeCommand(command, altMode, keyName, keyParamA, keyParamB, keyNamesList, keyValuesList);
        } else if (command == ReaderCommand.EXCHANGE_DATA) {
            commandAudio = CommandBuilder.buildExchangeDataFrame(command, altMode, keyType, workingKey, keyIndex);
        } else if (command == ReaderCommand.EXCHANGE_APDU
                || command == ReaderCommand.SET_KEY
                || command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
                || command == ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER
                || command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
            commandAudio = CommandBuilder.buildApduCommand(command, altMode, workingKey, keyIndex);
        } else if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN) {
            commandAudio = CommandBuilder.buildSimpleCommand(ReaderCommand.ENABLE_SWIPE, altMode);
            pinAudio = CommandBuilder.buildSimpleCommand(ReaderCommand.PIN_ENTRY, altMode);
        } else if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND) {
            commandAudio = CommandBuilder.buildSwipeCommand(command, altMode, keyName, keyParamA, keyParamB, keyNamesList, keyValuesList);
            pinAudio = CommandBuilder.buildPinEntryCommand(ReaderCommand.PIN_ENTRY_BY_COMMAND, altMode, null);
        } else if (command == ReaderCommand.PIN_ENTRY_BY_COMMAND) {
            commandAudio = CommandBuilder.buildPinEntryCommand(command, altMode, codeType);
        } else if (command == ReaderCommand.BATCH_EXCHANGE_APDU) {
            this.prepareBatchCommands();
        } else {
            commandAudio = CommandBuilder.buildInfoCommand(command, altMode);
        }
        // A null or empty command ends the session with FAIL_TO_START before anything is played.
        if (commandAudio == null || commandAudio.length == 0) {
            sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start command");
            return;
        }

        // Discard about one second of recorded input before playing the command.
        if (ReaderUtil.isHtcWildfireFamily) {
            // Each read asks for a full chunk, so the drain covers sampleScale chunks unless
            // running is cleared first; a failed read ends with ERROR.
            int bytesRead = 0;
            short[] buffer = new short[chunkSamples];
            int chunksToDrain = (int)(1.0 * sampleScale);
            while (running && chunksToDrain > 0) {
                chunksToDrain--;
                bytesRead = audioRecord.read(buffer, 0, chunkSamples);
                if (bytesRead <= 0) {
                    sendStateWithMessage(ReaderEvent.ERROR, "Record failed");
                    return;
                }
            }
        }

        // Command output.
        success = newAudioTrack(commandAudio);
        if (!success) {
            sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start command");
            return;
        }

        // Ack / response input.
        int bytesRead = 0;
        int totalSamplesRead = 0;
        short[] buffer = new short[chunkSamples];
        byte bb;
        short b;
        int samplePlusCount;
        // Command playback length in seconds.
        double cmdDuration = commandAudio.length / 88200.0;
        // Chunk budget before a no-data timeout. For a non-swipe command lasting 0.5 s, with a
        // response delay of 1.0 s at sampleScale 100, it is (0.5 + 1.0) * 100 + 100 = 250 chunks.
        int maxSampleCount;
        if (command == ReaderCommand.PIN_ENTRY_BY_COMMAND) {
            // pinEnabled stays false until a PIN-phase ack sets it.
            pinEnabled = false;
            maxSampleCount = timeoutSamples;
        } else if (isSwipeCommand || isExchangeCommand) {
            maxSampleCount = timeoutLimit;
        } else {
            maxSampleCount = (int)((cmdDuration + CommandCode.computeResponseDelay(command.getCode())) * sampleScale) + minSamples;
        }
        // Mode overrides apply after the per-command value. MODE_SWIPE replaces it with 3000
        // chunks at sampleScale 100; MODE_PIN doubles whatever was chosen, so 250 becomes 500.
        if (CardReader.isMode(CardReader.MODE_SWIPE)) { // Set timeout to 30 seconds.
            maxSampleCount = (int)(30.0 * sampleScale);
        } else if (CardReader.isMode(CardReader.MODE_PIN)) {
            maxSampleCount *= 2;
        }
        // samplePlusCount counts chunks since the current phase began and is reset at each phase
        // change. totalSamplesRead counts chunks since the last play and drives resends.
        samplePlusCount = 0;
        // The posted RECORDING_* state is also the phase marker used later: CARD_SWIPE_DETECTED is
        // posted only while state is RECORDING_CARD.
        if (isInfoCommand || isExchangeCommand) {
            postStateMessage(ReaderEvent.RECORDING_INFO, "");
        } else if (isKsnCommand) {
            postStateMessage(ReaderEvent.RECORDING_KSN, "");
        } else if (isSwipeCommand && !isWkCommand) {
            postStateMessage(ReaderEvent.RECORDING_CARD, "");
        } else if (command == ReaderCommand.PIN_ENTRY_BY_COMMAND) {
            postStateMessage(ReaderEvent.RECORDING_PIN, "");
        } else {
            postStateMessage(ReaderEvent.RECORDING_ACK, "");
        }
        // WK commands must receive an ack that yields CARD_SWIPE_ENABLED or PIN_ENTRY_ENABLED
        // before swipe counts as enabled.
        swipeEnabled = isWkCommand ? false : true; // Swipe enabled by default.
        dataDetected = false;
        boolean pinComplete = false;
        while (running) {
            // The read blocks until a chunk arrives; a zero or negative count ends with ERROR.
            bytesRead = audioRecord.read(buffer, 0, chunkSamples);
            if (bytesRead <= 0) {
                sendStateWithMessage(ReaderEvent.ERROR, "Record failed");
                return;
            }
            ++totalSamplesRead;
            ++samplePlusCount;
            pinComplete = false;
            // Stays empty unless the decoder completes a frame within this chunk.
            byte[] data = new byte[]{};
            final short[] array = buffer;
            // Samples are fed in order. Once feedSample reports a complete frame, the frame is
            // taken and the rest of the chunk is not fed.
            for (int length = array.length, i1 = 0; i1 < length; ++i1) {
                b = array[i1];
                if (signalDecoder.feedSample(b)) {
                    data = signalDecoder.takeFrame();
                    break;
                } else if (!dataDetected
                        && signalDecoder.getDecoderState() == DecoderState.DATA
                        && signalDecoder.isDataReady()) {
                    bb = signalDecoder.readByte();
                    if (bb >= CommandCode.FORMAT_ID_34.getCode()
                            && bb <= CommandCode.FORMAT_ID_55.getCode()) {
                        if (isSwipeCommand && swipeEnabled) {
                            if (state == ReaderEvent.RECORDING_CARD) {
                                postStateMessage(ReaderEvent.CARD_SWIPE_DETECTED, "");
                            }
                        }
                    } else if (bb == CommandCode.COMMAND_GET_EPB.getCode()
                               && isPinCommand && swipeEnabled) {
                        if (state == ReaderEvent.RECORDING_EPB) {
                                postStateMessage(ReaderEvent.EPB_DETECTED, "");
                        }
                    }
                    dataDetected = true;
                }
            }

            // There are two timeout cases. In one, a frame started but the decoder fell back to
            // IDLE without completing it this chunk. In the other, nothing started within
            // maxSampleCount chunks of the phase start. Commands without a specific event fall
            // back to TIMEOUT, such as ENABLE_SWIPE after 3000 chunks in MODE_SWIPE.
            if ((dataDetected && data.length == 0 && signalDecoder.getDecoderState() == DecoderState.IDLE)
                    || (!dataDetected && samplePlusCount >= maxSampleCount)) {
                // Timeout.
                ReaderEvent event = ReaderEvent.TIMEOUT;
                if (command == ReaderCommand.GET_DEVICE_INFO) {
                    event = ReaderEvent.NO_DEVICE_INFO_DETECTED;
                } else if (command == ReaderCommand.GET_BATTERY_VOLTAGE) {
                    event = ReaderEvent.NO_BATTERY_VOLTAGE_DETECTED;
                } else if (command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
                        || command == ReaderCommand.SET_KEY) {
                    event = ReaderEvent.NO_ACK_DETECTED;
                } else if (command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
                    event = ReaderEvent.NO_ENCRYPTED_DATA_DETECTED;
                } else if (command == ReaderCommand.EXCHANGE_DATA) {
                    event = ReaderEvent.NO_EXCHANGE_DATA_RESPONSE_DETECTED;
                } else if (command == ReaderCommand.EXCHANGE_APDU) {
                    event = ReaderEvent.NO_APDU_RESPONSE_DETECTED;
                } else if (isKsnCommand){
                    event = ReaderEvent.NO_KSN_DETECTED;
                }
                // A batch does not stop on a timeout. The current key gets an empty response and
                // the next buffer plays with counters and apduResponse reset. The batch ends with
                // the full responseMap once every key has an entry.
                if (command != ReaderCommand.BATCH_EXCHANGE_APDU) {
                    sendStateWithMessage(event, "");
                    return;
                } else {
                    Integer key = (Integer)commandMap.keySet().toArray()[batchIndex];
                    responseMap.put(key, "");
                    // Incremented before the comparison: with three keys, the third step makes it
                    // 3 and ends the batch.
                    if (++batchIndex == commandMap.keySet().toArray().length) {
                        sendStateWithData(ReaderEvent.BATCH_EXCHANGE_APDU, -1, responseMap);
                        return;
                    } else {
                        commandAudio = commandBuffers.get(batchIndex);
                    }
                    if (commandAudio == null || commandAudio.length == 0) {
                        sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start command");
                        return;
                    }

                    samplePlusCount = 0;
                    dataDetected = false;
                    apduResponse = "";
                    success = newAudioTrack(commandAudio);
                    if (!success) {
                        sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start command");
                        return;
                    }
                }
            }
            // Ack wait for commands whose swipe is not yet enabled and that have seen no data.
            // After pinWaitSamples chunks the session fails: FAIL_TO_ENTER_PIN_ENTRY in the PIN
            // phase of a PIN command, otherwise WORKING_KEYS_RECEIVE_FAILED or
            // FAIL_TO_START_CARD_SWIPE.
            if ((isWkCommand || command == ReaderCommand.GET_DEVICE_INFO)
                    && !swipeEnabled && !dataDetected) {
                if (samplePlusCount >= pinWaitSamples) {
                    if (isPinCommand && state == ReaderEvent.RECORDING_PIN) {
                        sendStateWithMessage(ReaderEvent.FAIL_TO_ENTER_PIN_ENTRY, "");
                        return;
                    }
                    if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
                        sendStateWithMessage(ReaderEvent.WORKING_KEYS_RECEIVE_FAILED, "");
                    } else {
                        sendStateWithMessage(ReaderEvent.FAIL_TO_START_CARD_SWIPE, "");
                    }
                    return;
                }
                // totalSamplesRead resets on each replay but samplePlusCount does not, so a replay
                // happens only while a further interval fits before pinWaitSamples. A 44100-byte
                // command at sampleScale 100 gives resendLimit 50 + 100 = 150. In MODE_EPB (1500)
                // it replays at chunks 150, 300 up to 1200; under the 300 limit it never replays,
                // since 150 + 150 is not below 300.
                if (state != ReaderEvent.RECORDING_PIN) {
                    // Replay the command once its playback time plus a guard interval has passed.
                    int resendLimit = (int)((double)commandAudio.length / (double)(2 * 44100) * sampleScale);
                    resendLimit += guardSamples;
                    if (totalSamplesRead >= resendLimit && resendLimit + samplePlusCount < pinWaitSamples)
                    {
                        totalSamplesRead = 0;
                        dataDetected = false;
                        success = newAudioTrack(commandAudio);
                        if (!success) {
                            sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start command");
                            return;
                        }
                    }
                }
            }
            // A completed frame is unwrapped. A null or one-byte result is a decode failure, and
            // anything longer is classified below.
            if (data.length > 0) {
                data = ResponseParser.unwrapFrame(data);
                ReaderEvent event;
                if (data == null || data.length <= 1) {
                    // decodeFailure chooses the failure kind from the unwrapped data, which may be
                    // null here.
                    decodeResult = ResponseParser.decodeFailure(data);
                    if (this.state == ReaderEvent.RECORDING_PIN){
                        event = ReaderEvent.DECODE_PIN_FAIL;
                    } else if (this.state == ReaderEvent.RECORDING_EPB){
                        event = ReaderEvent.DECODE_EPB_FAIL;
                    } else {
                        // Outside the PIN and EPB phases a swipe failure is reported as a
                        // communication error. The final card branch recomputes decodeResult,
                        // though, and can yield DECODE_SWIPE_FAIL again.
                        if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
                            decodeResult = DecodeResult.DECODE_COMM_ERROR;
                        }
                        if (command == ReaderCommand.GET_DEVICE_INFO) {
                            event = ReaderEvent.DECODE_DEVICE_INFO_FAIL;
                        } else if (command == ReaderCommand.GET_BATTERY_VOLTAGE) {
                            event = ReaderEvent.DECODE_BATTERY_VOLTAGE_FAIL;
                        } else if (command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
                                   || command == ReaderCommand.SET_KEY) {
                            event = ReaderEvent.DECODE_ACK_FAIL;
                        } else if (command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
                            event = ReaderEvent.DECODE_ENCRYPTED_DATA_FAIL;
                            ksn = "";
                            encWorkingKey = "";
                            encData = "";
                        } else if (command == ReaderCommand.EXCHANGE_DATA) {
                            event = ReaderEvent.DECODE_EXCHANGE_DATA_RESPONSE_FAIL;
                            exchangeData = null;
                        } else if (command == ReaderCommand.EXCHANGE_DATA
                                   || command == ReaderCommand.EXCHANGE_APDU
                                   || command == ReaderCommand.BATCH_EXCHANGE_APDU) {
                            event = ReaderEvent.DECODE_APDU_RESPONSE_FAIL;
                            apduResponse = "";
                        } else if (isKsnCommand) {
                            event = ReaderEvent.DECODE_KSN_FAIL;
                        } else {
                            // For the remaining commands, a frame that isTimeoutFrame recognizes
                            // is reported as a reader timeout rather than a card failure.
                            if (data.length > 0 && ResponseParser.isTimeoutFrame(data)) {
                                decodeResult = DecodeResult.DECODE_SUCCESS;
                                event = ReaderEvent.TIMEOUT;
                            } else {
                                decodeResult = ResponseParser.decodeFailure(data);
                                event = ReaderEvent.DECODE_CARD_FAIL;
                            }
                        }
                    }
                } else {

                    // Info, battery, KSN and encrypted-data commands are parsed directly by
                    // command. Other frames are tried as status or ack, PIN, EPB, exchange and
                    // APDU in that order, with card data as the fallback. A parser's null, or -1.0
                    // for battery, becomes a fail event with DECODE_UNKNOWN_ERROR.
                    decodeResult = DecodeResult.DECODE_SUCCESS;
                    if (command == ReaderCommand.GET_DEVICE_INFO) {
                        deviceInfo = ResponseParser.parseDeviceInfo(data);
                        if (deviceInfo == null) {
                            event = ReaderEvent.DECODE_DEVICE_INFO_FAIL;
                            decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                        } else {
                            event = ReaderEvent.DECODE_DEVICE_INFO_SUCCESS;
                        }
                    } else if (command == ReaderCommand.GET_BATTERY_VOLTAGE) {
                        double battVoltage = ResponseParser.parseBatteryVoltage(data);
                        if (battVoltage == -1.0) {
                            event = ReaderEvent.DECODE_BATTERY_VOLTAGE_FAIL;
                            decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                        } else {
                            batteryVoltage = Double.toString(battVoltage);
                            event = ReaderEvent.DECODE_BATTERY_VOLTAGE_SUCCESS;
                        }
                    } else if (isKsnCommand) {
                        // On a failed parse ksn becomes null, so getKsn can return null
                        // afterwards.
                        ksn = ResponseParser.parseKsn(data);
                        if (ksn == null) {
                            event = ReaderEvent.DECODE_KSN_FAIL;
                            decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                        } else {
                            event = ReaderEvent.DECODE_KSN_SUCCESS;
                        }
                    } else if (command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
                        ksn = ResponseParser.parseKsn(data);
                        encWorkingKey = ResponseParser.parseEncWorkingKey(data);
                        encData = ResponseParser.parseEncData(data);
                        if (ksn != null && encWorkingKey != null && encData != null) {
                            event = ReaderEvent.DECODE_ENCRYPTED_DATA_SUCCESS;
                        } else {
                            event = ReaderEvent.DECODE_ENCRYPTED_DATA_FAIL;
                            decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                        }
                     } else {
                        // Only a status frame carries the card/PIN flag. A plain ack leaves
                        // cardPinFlag at 0, which maps to the failing event, such as
                        // SET_MASTER_KEY_FAIL or INVALID_INPUT_DATA.
                        if (ResponseParser.isStatusFrame(data) || ResponseParser.isAckFrame(data)) {
                            // ACK.
                            int cardPinFlag = 0;
                            if (ResponseParser.isStatusFrame(data)) {
                                // Status + ACK.
                                cardPinFlag = ResponseParser.parseCardPinFlag(data);
                            }
                            if (command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
                                    || command == ReaderCommand.SET_KEY) {
                                event = cardPinFlag == 1 ? ReaderEvent.SET_MASTER_KEY_SUCC
                                                          : ReaderEvent.SET_MASTER_KEY_FAIL;
                            } else {
                                // In the PIN phase the flag decides whether PIN entry was
                                // accepted, and pinEnabled records a separate bit from the same
                                // frame.
                                if (this.state == ReaderEvent.RECORDING_PIN) {
                                    pinEnabled = ResponseParser.parsePinEnabled(data) == 1 ? true : false;
                                    event = cardPinFlag == 1 ? ReaderEvent.PIN_ENTRY_ENABLED
                                                              : ReaderEvent.FAIL_TO_ENTER_PIN_ENTRY;
                                } else if (command == ReaderCommand.ENCRYPT_EXTERNAL_DATA) {
                                    event = ReaderEvent.DECODE_ENCRYPTED_DATA_FAIL;
                                    ksn = "";
                                    encWorkingKey = "";
                                    encData = "";
                                } else if (command == ReaderCommand.EXCHANGE_DATA) {
                                    event = ReaderEvent.DECODE_EXCHANGE_DATA_RESPONSE_FAIL;
                                    exchangeData = null;
                                } else if (command == ReaderCommand.EXCHANGE_APDU
                                           || command == ReaderCommand.BATCH_EXCHANGE_APDU) {
                                    event = ReaderEvent.DECODE_APDU_RESPONSE_FAIL;
                                    apduResponse = "";
                                } else {
                                    event = cardPinFlag == 1 ? ReaderEvent.CARD_SWIPE_ENABLED
                                                              : ReaderEvent.INVALID_INPUT_DATA;
                                }
                            }
                        } else if (ResponseParser.isPinFrame(data)) {
                            // PIN entry result.
                            pinResult = ResponseParser.parsePinResult(data);
                            event = ReaderEvent.DECODE_PIN_SUCCESS;
                        } else if (ResponseParser.isEpbFrame(data)) {
                            // Encrypted PIN block value.
                            ResponseParser.fillEpbFields(data, tlvData);
                            if (!ResponseParser.isEpbValid(tlvData)) {
                                event = ReaderEvent.DECODE_EPB_FAIL;
                                decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                            } else {
                                event = ReaderEvent.DECODE_EPB_SUCCESS;
                            }
                        } else if (ResponseParser.isExchangeFrame(data)) {
                            // Exchanged data.
                            exchangeData = ResponseParser.parseExchangeData(data);
                            if (exchangeData == null) {
                                event = ReaderEvent.DECODE_EXCHANGE_DATA_RESPONSE_FAIL;
                                decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                            } else {
                                event = ReaderEvent.DECODE_EXCHANGE_DATA_RESPONSE_SUCC;
                            }
                        } else if (ResponseParser.isApduFrame(data)) {
                            // APDU response.
                            apduResponse = ResponseParser.parseApdu(data);
                            if (apduResponse == null) {
                                event = ReaderEvent.DECODE_APDU_RESPONSE_FAIL;
                                decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                            } else {
                                event = ReaderEvent.DECODE_APDU_RESPONSE_SUCC;
                            }
                        } else {
                            // Card swipe data.
                            ResponseParser.fillCardFields(data, tlvData);
                            if (!ResponseParser.isCardValid(data, tlvData)) {
                                event = ReaderEvent.DECODE_CARD_FAIL;
                                decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                            } else if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN
                                       || command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND) {
                                if (ResponseParser.hasPinFlag(data)) {
                                    if (ResponseParser.isPinRequired(data)) {
                                        event = ReaderEvent.DECODE_CARD_WITH_PIN_ENTRY_REQUIRED;
                                    } else {
                                        event = ReaderEvent.DECODE_CARD_WITH_PIN_ENTRY_NOT_REQUIRED;
                                    }
                                } else {
                                    event = ReaderEvent.DECODE_CARD_WITH_PIN_ENTRY_REQUIRED;
                                }
                            } else {
                                event = ReaderEvent.DECODE_CARD_SUCCESS;
                            }
                        }
                    }
                }
                // Checked after classification so that an interrupt() arriving during decoding
                // takes precedence over the decoded result.
                if (this.state == ReaderEvent.INTERRUPTED) {
                    sendStateWithMessage(ReaderEvent.INTERRUPTED, "");
                    return;
                }
                if (event == ReaderEvent.TIMEOUT) {
                    sendStateWithMessage(ReaderEvent.TIMEOUT, "");
                    return;
                }
                // Reachable from the PIN, EPB and final card failure branches; the decode result
                // goes to the handler as the payload.
                if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
                    sendStateWithData(event, -1, decodeResult);
                    return;
                }
                // Ack-type events. Before swipe is enabled, an invalid-data ack ends the session,
                // as does FAIL_TO_ENTER_PIN_ENTRY. An enabling ack sets swipeEnabled and restarts
                // the phase count.
                if (event == ReaderEvent.PIN_ENTRY_ENABLED
                    || event == ReaderEvent.FAIL_TO_ENTER_PIN_ENTRY
                    || event == ReaderEvent.CARD_SWIPE_ENABLED
                    || event == ReaderEvent.INVALID_INPUT_DATA
                    || event == ReaderEvent.INVALID_WORKING_KEYS) {
                    if (!swipeEnabled) {
                        if (event == ReaderEvent.INVALID_INPUT_DATA
                            || event == ReaderEvent.INVALID_WORKING_KEYS) {
                            if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
                                // ENABLE_SWIPE_WITH_WK reports a rejected ack as
                                // INVALID_WORKING_KEYS; every other command reports
                                // INVALID_INPUT_DATA.
                                sendStateWithMessage(ReaderEvent.INVALID_WORKING_KEYS, "");
                            } else {
                                sendStateWithMessage(ReaderEvent.INVALID_INPUT_DATA, "");
                            }
                            return;
                        } else if (event == ReaderEvent.CARD_SWIPE_ENABLED
                                   || event == ReaderEvent.PIN_ENTRY_ENABLED) {
                            swipeEnabled = true;
                            samplePlusCount = 0;
                        } else if (event == ReaderEvent.FAIL_TO_ENTER_PIN_ENTRY) {
                            sendStateWithMessage(ReaderEvent.FAIL_TO_ENTER_PIN_ENTRY, "");
                            return;
                        }
                        if (!swipeEnabled) {
                            if (command == ReaderCommand.ENABLE_SWIPE_WITH_WK) {
                                sendStateWithMessage(ReaderEvent.WORKING_KEYS_RECEIVE_FAILED, "");
                            } else {
                                sendStateWithMessage(ReaderEvent.FAIL_TO_START_CARD_SWIPE, "");
                            }
                            return;
                        }
                    }
                    // Once swipe is enabled, recording continues in the new phase: RECORDING_CARD
                    // for a card, or RECORDING_PIN with arg 1 for PIN entry. dataDetected is
                    // cleared so the next frame is detected afresh.
                    if (swipeEnabled) {
                        if (event == ReaderEvent.CARD_SWIPE_ENABLED) {
                            // Swipe card detect.
                            postStateMessage(ReaderEvent.RECORDING_CARD, "");
                            dataDetected = false;
                        } else if (event == ReaderEvent.PIN_ENTRY_ENABLED) {
                            // PIN entry detect.
                            postState(ReaderEvent.RECORDING_PIN, 1, null);
                            dataDetected = false;
                        }
                    }
                } else {
                    // Most result events send their payload and return; the batch and PIN flows
                    // keep recording instead.
                    if (command == ReaderCommand.EXCHANGE_DATA
                        || command == ReaderCommand.EXCHANGE_APDU) {
                        if (event == ReaderEvent.DECODE_EXCHANGE_DATA_RESPONSE_SUCC) {
                            sendStateWithData(event, -1, exchangeData);
                        } else if(event == ReaderEvent.DECODE_APDU_RESPONSE_SUCC){
                            sendStateWithData(event, -1, apduResponse);
                        } else {
                            sendStateWithData(event, -1, decodeResult);
                        }
                        return;
                    } else if (command == ReaderCommand.BATCH_EXCHANGE_APDU) {
                        // A failed APDU with a non-success result aborts the whole batch with that
                        // result. Otherwise the response is stored under the current key, which is
                        // "" when an ack was received, and the next buffer is played.
                        if (event == ReaderEvent.DECODE_APDU_RESPONSE_FAIL
                            && decodeResult != DecodeResult.DECODE_SUCCESS) {
                            sendStateWithData(event, -1, decodeResult);
                            return;
                        }
                        if (commandMap == null) {
                            sendStateWithData(ReaderEvent.BATCH_EXCHANGE_APDU, -1, responseMap);
                            return;
                        }
                        Integer key = (Integer)commandMap.keySet().toArray()[batchIndex];
                        responseMap.put(key, apduResponse);
                        batchIndex++;
                        if (batchIndex == commandMap.keySet().toArray().length) {
                            sendStateWithData(ReaderEvent.BATCH_EXCHANGE_APDU, -1, responseMap);
                            return;
                        } else {
                            commandAudio = commandBuffers.get(batchIndex);
                        }
                        if (commandAudio == null || commandAudio.length == 0){
                            sendStateWithMessage(ReaderEvent.ERROR, "Recorder error -753");
                            return;
                        } else {
                            samplePlusCount = 0;
                            dataDetected = false;
                        }
                        success = newAudioTrack(commandAudio);
                        if (!success) {
                            sendStateWithMessage(ReaderEvent.ERROR, "Recorder error -763");
                            return;
                        }
                    } else if (event == ReaderEvent.DECODE_DEVICE_INFO_SUCCESS
                               || event == ReaderEvent.DECODE_BATTERY_VOLTAGE_SUCCESS) {
                        // The obj is an empty string; the parsed values stay in deviceInfo and
                        // batteryVoltage, which the getters return.
                        sendStateWithMessage(event, "");
                        return;
                    } else if (event == ReaderEvent.DECODE_KSN_SUCCESS) {
                        sendStateWithData(event, -1, ksn);
                        return;
                    } else if (event == ReaderEvent.DECODE_ENCRYPTED_DATA_SUCCESS) {
                        // Payload keys are ksn, encWorkingKey and encData.
                        HashMap<String, String> encrData = new HashMap<>();
                        encrData.put("ksn", ksn);
                        encrData.put("encWorkingKey", encWorkingKey);
                        encrData.put("encData", encData);
                        sendStateWithData(event, -1, encrData);
                        return;
                    } else if (event == ReaderEvent.DECODE_CARD_WITH_PIN_ENTRY_NOT_REQUIRED
                               || event == ReaderEvent.DECODE_EPB_SUCCESS) {
                        ResponseParser.normalizeFields(tlvData);
                        sendStateWithData(event, -1, tlvData);
                        return;
                    } else if (event == ReaderEvent.DECODE_CARD_SUCCESS
                               || event == ReaderEvent.DECODE_CARD_WITH_PIN_ENTRY_REQUIRED) {
                        // A card from a swipe-with-PIN command moves the session into the PIN
                        // phase: 120-second budget, pinAudio played, RECORDING_PIN posted with arg
                        // 1 or 0. The by-command variant is a WK command, so swipeEnabled goes
                        // false and the reader must ack within pinWaitSamples or the session ends
                        // with FAIL_TO_ENTER_PIN_ENTRY.
                        if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN
                            || command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND) {
                            maxSampleCount = timeoutSamples;
                            swipeEnabled = isWkCommand ? false : true;
                            samplePlusCount = 0;
                            dataDetected = false;
                            if (command == ReaderCommand.ENABLE_SWIPE_WITH_PIN) {
                                postState(ReaderEvent.RECORDING_PIN, 1, null);
                            } else {
                                postState(ReaderEvent.RECORDING_PIN, 0, null);
                            }
                            success = newAudioTrack(pinAudio);
                            if (!success) {
                                sendStateWithMessage(ReaderEvent.FAIL_TO_START, "Failed to start recording.");
                                return;
                            }
                        } else {
                            ResponseParser.normalizeFields(tlvData);
                            sendStateWithData(event, -1, tlvData);
                            return;
                        }
                    } else if (event == ReaderEvent.DECODE_PIN_SUCCESS) {
                        // Each PIN result is posted with pinResult in arg2 before acting on it. 16
                        // sets pinComplete, so tlvData is sent as PIN_ENTER_WITHOUT_PIN below; 13
                        // starts a wait in RECORDING_EPB of 500 chunks at sampleScale 100. 14 ends
                        // with TIMEOUT and 12 with PIN_ENTRY_CANCEL. Any other value waits again,
                        // and continue skips the pinComplete check.
                        postState(ReaderEvent.DECODE_PIN_SUCCESS, pinResult, null);
                        if (pinResult == 16) {
                            pinComplete = true;
                        } else if (pinResult == 13) {
                            maxSampleCount = epbTimeoutSamples;
                            samplePlusCount = 0;
                            dataDetected = false;
                            postStateMessage(ReaderEvent.RECORDING_EPB, "");
                            continue;
                        } else if (pinResult == 14) {
                            sendStateWithMessage(ReaderEvent.TIMEOUT, "");
                            return;
                        } else if (pinResult == 12) {
                            sendStateWithMessage(ReaderEvent.PIN_ENTRY_CANCEL, "");
                            return;
                        } else {
                            dataDetected = false;
                            postState(ReaderEvent.RECORDING_PIN, -1, null);
                            continue;
                        }
                    } else {
                        sendStateWithData(event, -1, decodeResult);
                        return;
                    }
                }
            }

            // pinComplete is set only by pinResult 16 and is reset at the top of every chunk.
            if (pinComplete) {
                ResponseParser.normalizeFields(tlvData);
                sendStateWithData(ReaderEvent.PIN_ENTER_WITHOUT_PIN, -1, tlvData);
                return;
            }
        } // while (running)
        // The loop ends only when running is cleared by interrupt(), because every terminal path
        // inside it returns first.
        if (!running) {
            sendStateWithMessage(ReaderEvent.INTERRUPTED, "Interrupted.");
        }
    } // startRecording

    /**
     * Works with null fields, so early failure paths call it before a track exists. stop and pause
     * are skipped for objects that never initialized, and the media volume goes back to the value
     * read at construction.
     */
    private void releaseAudio() {
        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (audioTrack != null)
        {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.pause();
                audioTrack.flush();
            }
            audioTrack.release();
            audioTrack = null;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != savedVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_VIBRATE);
        }
    }

    /**
     * Builds one buffer per key in keySet().toArray() order and leaves commandAudio at the buffer
     * for batchIndex. commandMap must be non-null, which only the batch constructor ensures.
     */
    private void prepareBatchCommands() {
        commandBuffers = new ArrayList<byte[]>();
        Object[] keySets = commandMap.keySet().toArray();
        int i = 0;
        for (Object key : keySets) {
            String[] values = commandMap.get(key);
            // The flag is true for every entry when that ReaderUtil flag is set, and otherwise
            // only for the first entry, because i advances only in that branch.
            boolean giAudioMono = ReaderUtil.isHtcOneFamily;
            if (!giAudioMono) {
              if (i++ == 0) {
                giAudioMono = true;
              }
            }
            // Each value array needs at least three elements; the last argument is half the length
            // of values[2], so 8 characters give 4.
            byte[] buffer = CommandBuilder.buildBatchApdu(command, altMode, giAudioMono, values[0], values[1], values[2], values[2].length() / 2);
            commandBuffers.add(buffer);
        }
        // With batchIndex 0 this is the first buffer. An empty commandMap leaves the list empty,
        // and get throws IndexOutOfBoundsException.
        commandAudio = commandBuffers.get(batchIndex);
    }


    /**
     * Base constructor: sets the decoder, default result fields and the command flags.
     * timeoutLimit pads timeoutSec by half a second, so 10.0 seconds at sampleScale 100 gives (0.5
     * + 10.0) * 100 = 1050 chunks.
     */
    public SwipeRecorder(
            final Handler handler,
            final Context context,
            final ReaderCommand command,
            final double timeoutSec) {
        this.sampleRateConfig = ReaderUtil.getPreambleBytes();
        this.audioSource = ReaderUtil.getPreambleMode(false);
        this.audioBuffer = ReaderUtil.getReaderModel();
        this.signalDecoder = new SignalDecoder(
                this.audioSource, 2000, 44100, this.audioBuffer, null, this.sampleRateConfig);
        this.altMode = ReaderUtil.needsSpecialHandling();
        this.commandAudio = null;
        this.pinAudio = null;
        this.keyName = null;
        this.keyParamA = 0;
        this.keyParamB = 0;
        this.keyNamesList = null;
        this.keyValuesList = null;

        this.batteryVoltage = "";
        this.ksn = "";
        this.tlvData = new HashMap<String, String>();
        this.pinResult = 0;
        this.pinEnabled = false;
        this.codeType = null;
        this.apduResponse = "";
        this.workingKey = null;
        this.keyIndex = 0;
        this.encWorkingKey = "";
        this.encData = "";
        this.keyType = 0;
        this.exchangeData = null;
        batchIndex = 0;
        swipeEnabled = false;
        dataDetected = false;
        this.handler = handler;
        this.context = context;
        this.command = command;

        this.timeoutLimit = (int) ((0.5 + timeoutSec) * sampleScale);

        this.running = false;
        this.state = ReaderEvent.IDLE;
        isInfoCommand = (this.command == ReaderCommand.GET_DEVICE_INFO
                       || this.command == ReaderCommand.GET_BATTERY_VOLTAGE);
        isExchangeCommand = (this.command == ReaderCommand.EXCHANGE_DATA
                           || this.command == ReaderCommand.EXCHANGE_APDU
                           || this.command == ReaderCommand.SET_KEY
                           || this.command == ReaderCommand.SET_ALLINPAY_MASTER_KEY
                           || this.command == ReaderCommand.ENCRYPT_EXTERNAL_DATA);
        isKsnCommand = (this.command == ReaderCommand.GET_KSN
                      || this.command == ReaderCommand.GET_KSN_BY_COMMAND);
        isSwipeCommand = (this.command == ReaderCommand.ENABLE_SWIPE
                       || this.command == ReaderCommand.ENABLE_SWIPE_WITH_WK
                       || this.command == ReaderCommand.ENABLE_SWIPE_WITH_PIN
                       || this.command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND
                       || this.command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT
                       || this.command == ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER);
        isWkCommand = (this.command == ReaderCommand.ENABLE_SWIPE_WITH_WK
                    || this.command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND
                    || this.command == ReaderCommand.ENABLE_SWIPE_WITH_WK_AND_AMOUNT
                    || this.command == ReaderCommand.ENABLE_SWIPE_WITH_RANDOM_NUMBER
                    || this.command == ReaderCommand.PIN_ENTRY_BY_COMMAND);
        isPinCommand = (this.command == ReaderCommand.ENABLE_SWIPE_WITH_PIN
                     || this.command == ReaderCommand.ENABLE_SWIPE_WITH_PIN_BY_COMMAND
                     || this.command == ReaderCommand.PIN_ENTRY_BY_COMMAND);

        // The media volume is captured here, so releaseAudio restores the level from construction
        // time, not from when recording started.
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // recordVolume is derived from the stream's maximum through ReaderUtil.adjustDelay.
        recordVolume = ReaderUtil.adjustDelay(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Adds the key type, working key and key index that buildExchangeDataFrame and
     * buildApduCommand read.
     */
    public SwipeRecorder(
            final Handler handler,
            final Context context,
            final ReaderCommand command,
            final double timeoutSec,
            int keyType,
            String workingKey,
            int keyIndex) {
        this(handler, context, command, timeoutSec);
        this.workingKey = workingKey;
        this.keyIndex = keyIndex;
        this.keyType = keyType;
    }

    /**
     * Batch constructor: timeoutLimit is computed from a fixed 2.0 seconds, which is 250 chunks at
     * sampleScale 100. The response map is new and empty, and batchIndex starts at 0.
     */
    public SwipeRecorder(
            final Handler handler,
            final Context context,
            final ReaderCommand command,
            final double timeoutSec,
            HashMap<Integer, String[]> commandMap) {
        this(handler, context, command, 2.0);
        this.commandMap = commandMap;
        responseMap = new HashMap<Integer, String>();
        batchIndex = 0;
    }

    /**
     * null until a GET_DEVICE_INFO response is parsed.
     */
    final HashMap<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * "" until a battery voltage is parsed; then it holds Double.toString of the parsed value.
     */
    final String getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * "" at construction, set by a KSN or encrypted-data decode; a failed parse leaves null.
     */
    final String getKsn() {
        return ksn;
    }


    /**
     * Thread entry point; runs the whole blocking session of startRecording on the calling thread.
     */
    @Override
    public final void
    run() {
        this.startRecording();
    }
}
