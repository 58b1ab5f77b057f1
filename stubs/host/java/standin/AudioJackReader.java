/*
 * Stand-in for the card reader that plugs into the headset jack, a device this machine lacks. It
 * hears the command the SDK plays (Robolectric's AudioTrack data listener): 8-bit stereo, a lead
 * tone, then Manchester at 4000 baud of zero bytes, the start byte 01, the frame and its CRC-8. It
 * answers through Robolectric's AudioRecord source in the line code the SDK's SignalDecoder reads:
 * 16-bit Manchester at 2000 baud of zero bytes, 01, the reply body and its CRC-8. It answers an
 * APDU (one, or a batch) from a small contactless card it holds, and a swipe with random number
 * with an acknowledgement and then the swiped card's data, its tracks ciphered with that number.
 * Unplugged, or with no card to swipe, it stays silent.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

public class AudioJackReader implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {
    static final String AID = "A000000333010101";
    /** the file the card's application holds, read with READ BINARY */
    static final byte[] FILE = SimCard.bytes("0102030405060708090A0B0C0D0E0F10");
    private static final double PHONE_HALF_BIT = 44100 / 4000.0 / 2;
    private static final double READER_BIT = 44100 / 2000.0;
    private static final short LEVEL = 12000;

    /** every command frame heard, as hex */
    public final List<String> heard = new ArrayList<String>();
    /** the card swiped after a swipe command is acknowledged; null: no card is swiped */
    public String swipedPan = "6228480000001234";
    public String swipedName = "ZHANG SAN";
    public String swipedExpiry = "3012";
    public boolean plugged = true;

    private final SecureRandom random = new SecureRandom();
    private short[] queue = new short[0];
    private int read;
    private String selected;

    public void install(Context context) {
        ShadowAudioTrack.addAudioDataListener(this);
        ShadowAudioRecord.setSource(this);
        plug(context, true);
    }

    public void remove() {
        ShadowAudioTrack.removeAudioDataListener(this);
        ShadowAudioRecord.clearSource();
    }

    /** Puts the reader's plug into the headset jack, or takes it out. */
    public void plug(Context context, boolean in) {
        plugged = in;
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0)
                .putExtra("microphone", 1));
    }

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
        byte[] frame = hearCommand(audio);
        if (frame == null || !plugged) {
            return;
        }
        heard.add(SimCard.hex(frame));
        // the answer follows the whole command, then a pause
        int start = Math.max(queue.length, read + audio.length / 2 + 441);
        int code = frame[0] & 0xFF;
        if (code == 0x1B || code == 0x21) {
            int skip = code == 0x1B ? 6 : 14;
            String response = card(SimCard.hex(Arrays.copyOfRange(frame, skip, frame.length)));
            schedule(start, body(code, SimCard.bytes(response), true));
        } else if (code == 0x1C) {
            schedule(start, new byte[] {(byte) 0xF1, 1, 1, 0, 0});
            if (swipedPan != null) {
                schedule(queue.length + 2000, swipe(Arrays.copyOfRange(frame, 4, frame.length)));
            }
        }
    }

    @Override
    public synchronized int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
        for (int i = 0; i < size; i++, read++) {
            buffer[offset + i] = read < queue.length ? queue[read] : 0;
        }
        return size;
    }

    /** The small contactless card: SELECT of its application, READ BINARY of its file, GET CHALLENGE. */
    private String card(String apdu) {
        if (apdu.startsWith("00A40400")) {
            // The data field is taken to the end, so a SELECT that also carries Le keeps that byte
            // in the name and gets 6A82 here, where an ISO 7816-4 card holding this application
            // would answer its FCI.
            selected = apdu.substring(10);
            return selected.equals(AID) ? "6F108408" + AID + "A5049F6501FF9000" : "6A82";
        } else if (apdu.startsWith("00B0") && AID.equals(selected)) {
            // offset in P1-P2, length in Le (00 or none: the rest of the file)
            int offset = Integer.parseInt(apdu.substring(4, 8), 16);
            int end = apdu.length() >= 10 && !apdu.startsWith("00", 8) ? offset + Integer.parseInt(apdu.substring(8, 10), 16) : FILE.length;
            return offset >= FILE.length || end > FILE.length ? "6B00" : SimCard.hex(Arrays.copyOfRange(FILE, offset, end)) + "9000";
        } else if (apdu.equals("0084000008")) {
            byte[] challenge = new byte[8];
            random.nextBytes(challenge);
            return SimCard.hex(challenge) + "9000";
        }
        return "6D00";
    }

    /** Format 34: masked PAN, expiry, name, KSN, PIN flag, then the tracks ciphered with the number. */
    private byte[] swipe(byte[] number) {
        byte[] body = new byte[174];
        body[0] = 0x34;
        String masked = swipedPan.substring(0, 6) + "******" + swipedPan.substring(swipedPan.length() - 4);
        put(body, 1, masked);
        put(body, 21, swipedExpiry);
        put(body, 25, swipedName);
        System.arraycopy(SimCard.bytes("FFFF9876543210E00001"), 0, body, 51, 10);
        byte[] tracks = Arrays.copyOf((";" + swipedPan + "=" + swipedExpiry + "1010000000000?").getBytes(StandardCharsets.US_ASCII), 112);
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(number, 8), "DES"));
            System.arraycopy(des.doFinal(tracks), 0, body, 62, 112);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private static void put(byte[] body, int at, String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, body, at, b.length);
    }

    private static byte[] body(int code, byte[] data, boolean withLength) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        if (withLength) {
            out.write(data.length >> 8);
            out.write(data.length);
        }
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** Adds the reply, preamble and CRC included, to what the microphone will hear from sample start. */
    private void schedule(int start, byte[] body) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[16], 0, 16);
        frame.write(1);
        frame.write(body, 0, body.length);
        frame.write(crc8(body, body.length));
        byte[] bytes = frame.toByteArray();
        int bits = bytes.length * 8;
        int length = (int) Math.ceil(bits * READER_BIT);
        short[] grown = Arrays.copyOf(queue, start + length + 600);
        for (int n = 0; n < length; n++) {
            int bit = (int) (n / READER_BIT);
            boolean one = (bytes[bit / 8] >> (7 - bit % 8) & 1) == 1;
            boolean firstHalf = n - bit * READER_BIT < READER_BIT / 2;
            grown[start + n] = (short) (one == firstHalf ? LEVEL : -LEVEL);
        }
        queue = grown;
    }

    /** The command frame in the phone's audio, CRC checked, or null. */
    static byte[] hearCommand(byte[] audio) {
        // the left channel, as runs of the two data levels; the lead tone's levels end a run
        List<int[]> runs = new ArrayList<int[]>();
        int level = 0;
        int length = 0;
        for (int i = 0; i < audio.length; i += 2) {
            int v = audio[i] & 0xFF;
            int now = v == 0xFB ? 1 : v == 0x05 ? -1 : 0;
            if (now != level && length > 0) {
                runs.add(new int[] {level, length});
                length = 0;
            }
            level = now;
            length++;
        }
        runs.add(new int[] {level, length});
        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        int halves = 0;
        boolean synced = false;
        boolean atMid = false;
        for (int[] run : runs) {
            if (run[0] == 0) {
                if (synced) {
                    break;
                }
                halves = 0;
                continue;
            }
            boolean half = run[1] < 1.5 * PHONE_HALF_BIT;
            if (!synced) {
                if (half) {
                    halves++;
                } else if (run[0] > 0 && halves >= 16) {
                    synced = true;
                    atMid = true;
                } else {
                    halves = 0;
                }
            } else if (half && atMid) {
                atMid = false;
            } else {
                bits.write(run[0] > 0 ? 1 : 0);
                atMid = true;
            }
        }
        byte[] b = bits.toByteArray();
        byte[] bytes = new byte[b.length / 8];
        for (int i = 0; i < bytes.length * 8; i++) {
            bytes[i / 8] |= b[i] << (7 - i % 8);
        }
        if (bytes.length < 4) {
            return null;
        }
        int bodyLength = (bytes[1] & 0xFF) == 0xFF ? 6 + ((bytes[4] & 0xFF) << 8 | bytes[5] & 0xFF) : 2 + (bytes[1] & 0xFF);
        if (bodyLength >= bytes.length || crc8(bytes, bodyLength) != (bytes[bodyLength] & 0xFF)) {
            return null;
        }
        return Arrays.copyOf(bytes, bodyLength);
    }

    /** CRC-8 with the polynomial 0x07, as both ends write it */
    static int crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return crc;
    }
}
