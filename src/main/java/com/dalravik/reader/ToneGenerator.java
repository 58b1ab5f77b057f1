/*
 * Synthesises audio as byte arrays at 44100 frames per second, two bytes per frame. generateTone
 * produces a square wave of a given length, frequency in kHz and channel phase. encodeFrame
 * serialises characters into a framed bit stream at 4000 bit/s, with a table-driven 8-bit CRC.
 * Each bit is written by writeBit as a two-level cell whose mid-cell transition direction carries
 * the bit. The positions passed between writeChar and writeBit are frame indices, doubled to get
 * byte offsets.
 */
package com.dalravik.reader;

import java.io.ByteArrayOutputStream;

final class ToneGenerator {
	/**
	 * Returned for non-positive lengths and on failure, so generateTone never returns null.
	 */
	private static final byte[] emptyBytes = new byte[0];
	/**
	 * Level pairs for generateTone. IN_PHASE alternates zeroChars and oneChars, and ANTI_PHASE
	 * alternates halfHighChars and halfLowChars, which put the two channels at opposite levels;
	 * 255 becomes -1 (0xFF) when cast to byte.
	 */
	private static final char[] zeroChars = { 0, 0 };
	private static final char[] oneChars = { 255, 255 };
	private static final char[] halfHighChars = { 0, 255 };
	private static final char[] halfLowChars = { 255, 0 };
	/**
	 * Level pairs for writeBit: the inverted pairs move both channels together between -5 and 5,
	 * the others hold the two channels at opposite signs.
	 */
	private static final byte[] phaseAHighPair = { -5, 5 };
	private static final byte[] phaseALowPair = { 5, -5 };
	private static final byte[] phaseBLowPair = { 5, -5 };
	private static final byte[] phaseBHighPair = { -5, 5 };
	private static final byte[] phaseAInvertedPair = { -5, -5 };
	private static final byte[] phaseBInvertedPair = { 5, 5 };
	private static final byte[] phaseBTonePair = { 5, 5 };
	private static final byte[] phaseAToneInverted = { -5, -5 };

	// Writes the 8 bits of c, most significant first
	private static int writeChar(byte[] buffer, int pos, char c,
			double bitRate, boolean inverse) {
		// Only the low eight bits of c are tested, so higher bits are ignored; the return is the
		// frame index just past the eighth bit.
		int bit = 128;
		for (int j = 0; j < 8; j++) {
			pos = ((c & bit) > 0) ? writeBit(buffer, pos, true, bitRate,
					inverse) : writeBit(buffer, pos, false, bitRate, inverse);
			bit >>= 1;
		}
		return pos;
	}

	private static int writeBit(byte[] buffer, int pos, boolean position,
			double bitRate, boolean inverse) {
		// With inverse false, a 1 bit is written as (-5,-5) then (5,5) and a 0 bit the reverse;
		// with inverse true, each half has opposite signs on the two channels.
		byte[] phaseAHigh = inverse ? phaseAHighPair : phaseAInvertedPair;
		byte[] phaseALow = inverse ? phaseALowPair : phaseBInvertedPair;
		byte[] phaseBLow = inverse ? phaseBLowPair : phaseBTonePair;
		byte[] phaseBHigh = inverse ? phaseBHighPair : phaseAToneInverted;
		// cycleEnd is the next bit boundary on a grid of 44100/bitRate frames, truncated to a
		// whole frame. At 4000 bit/s a cell is 11.025 frames, so starting from 0 the ends are 11,
		// 22, 33 …. The cell starting at 429 ends at 441, 12 frames long, which keeps the stream
		// aligned over long runs.
		int cycleEnd = (int) (((int) Math.ceil(pos * bitRate / 44100.0D) + 1)
				* 44100 / bitRate);
		// Integer halving places the edge at pos+5 in an 11-frame cell, giving halves of 5 and 6
		// frames.
		int edgeHigh = Math.round((cycleEnd - pos) / 2 + pos);
		// Frame i occupies bytes 2i and 2i+1, so buffer must hold at least 2*cycleEnd bytes.
		for (int i = pos; i < edgeHigh; i++)
			if (position)
				System.arraycopy(phaseBHigh, 0, buffer, i << 1, 2);
			else
				System.arraycopy(phaseALow, 0, buffer, i << 1, 2);
		for (int i = edgeHigh; i < cycleEnd; i++)
			if (position)
				System.arraycopy(phaseBLow, 0, buffer, i << 1, 2);
			else
				System.arraycopy(phaseAHigh, 0, buffer, i << 1, 2);
		return cycleEnd;
	}

	static byte[] generateTone(double seconds, PhaseType phase, int frequency) {
		byte[] result;
		if (seconds <= 0.0D) {
			result = emptyBytes;
			return result;
		}

		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		try {
			char[] l_char1 = phase == PhaseType.IN_PHASE ? zeroChars
					: halfHighChars;
			char[] l_char2 = phase == PhaseType.IN_PHASE ? oneChars
					: halfLowChars;
			byte[] bytes1 = new byte[2];
			byte[] bytes2 = new byte[2];
			// Frame count, truncated; 0.5 s gives 22050 frames, which is 44100 bytes.
			int count = (int) (44100.0D * seconds);
			for (int i = 0; i < bytes1.length; i++) {
				bytes1[i] = ((byte) l_char1[i]);
				bytes2[i] = ((byte) l_char2[i]);
			}
			// Half-period in samples for a frequency in kHz, as the callers give it (1 to 9); at
			// 1 kHz delta is 22.05, and sample index divided by it selects which level to write.
			double delta = 22.05D / frequency;
			for (int samples = 0; samples < count; samples++) {
				// Rounding places the switches at odd multiples of delta/2. At 1 kHz the first
				// level covers samples 0 to 11 and each later run about 22 samples, one cycle per
				// 44.1 samples. A frequency of 0 makes delta infinite and the output constant.
				if ((int) Math.round(samples / delta) % 2 == 0)
					temp.write(bytes1);
				else
					temp.write(bytes2);
			}
		} catch (Exception ex) {
			// Any exception discards the partial tone and returns the shared empty array.
			return emptyBytes;
		}

		return temp.toByteArray();
	}

	static byte[] encodeFrame(char[] data, double collectionTickStep,
			boolean isTDES, int bytesOptional, int preambleBytes,
			int postambleBytes) {
		// The size is first counted in bits: the start byte, CRC, trailing zero, the data plus one
		// spare byte, and 128 bits per preamble or postamble unit. Since + binds tighter than <<,
		// the data term is (data.length + 1) * 8. For example, 4 chars with no preamble or
		// postamble give 64 bits, 705 frames and 1410 bytes. Writing ends at frame 617, so bytes
		// 1234 to 1409 are silence.
		int bufferSize = (8 + 8 + (data.length + 1 << 3) + 8)
				+ 128 * (preambleBytes + postambleBytes);
		bufferSize = (int) (bufferSize * 11.025D);
		byte[] result = new byte[bufferSize << 1];
		int pos = 0;
		// Each preamble unit is 16 zero bytes; the layout is preamble, 0x01, data, CRC, 0x00,
		// postamble.
		for (int i = 0; i < preambleBytes; i++)
			for (int j = 0; j < 16; j++)
				pos = writeChar(result, pos, '\000', 4000.0D, false);
		// The 0x01 start byte carries the first set bit after the zero preamble and is not covered
		// by the CRC.
		pos = writeChar(result, pos, '\001', 4000.0D, false);
		for (int i = 0; i < data.length; i++) {
			pos = writeChar(result, pos, data[i], 4000.0D, false);
		}
		char[] fastCrcTable = { 0, '\007', '\016', '\t', 28, '\033', 18, 21,
				56, 63, 54, 49, 36, 35, 42, 45, 112, 119, 126, 121, 108, 107,
				98, 101, 72, 79, 70, 65, 84, 83, 90, 93, 224, 231, 238, 233,
				252, 251, 242, 245, 216, 223, 214, 209, 196, 195, 202, 205,
				144, 151, 158, 153, 140, 139, 130, 133, 168, 175, 166, 161,
				180, 179, 186, 189, 199, 192, 201, 206, 219, 220, 213, 210,
				255, 248, 241, 246, 227, 228, 237, 234, 183, 176, 185, 190,
				171, 172, 165, 162, 143, 136, 129, 134, 147, 148, 157, 154, 39,
				32, 41, 46, 59, 60, 53, 50, 31, 24, 17, 22, 3, 4, 13, 10, 87,
				80, 89, 94, 75, 76, 69, 66, 111, 104, 97, 102, 115, 116, 125,
				122, 137, 142, 135, 128, 149, 146, 155, 156, 177, 182, 191,
				184, 173, 170, 163, 164, 249, 254, 247, 240, 229, 226, 235,
				236, 193, 198, 207, 200, 221, 218, 211, 212, 105, 110, 103,
				96, 117, 114, 123, 124, 81, 86, 95, 88, 77, 74, 67, 68, 25, 30,
				23, 16, 5, 2, 11, 12, 33, 38, 47, 40, 61, 58, 51, 52, 78, 73,
				64, 71, 82, 85, 92, 91, 118, 113, 120, 127, 106, 109, 100, 99,
				62, 57, 48, 55, 34, 37, 44, 43, 6, 1, 8, 15, 26, 29, 20, 19,
				174, 169, 160, 167, 178, 181, 188, 187, 150, 145, 152, 159,
				138, 141, 132, 131, 222, 217, 208, 215, 194, 197, 204, 203,
				230, 225, 232, 239, 250, 253, 244, 243 };

		// The CRC starts at 0, and each step looks up the table with crc XOR the low eight bits of
		// the next char; empty data leaves it at 0.
		char crc = '\000';
		for (int i = 0; i < data.length; i++) {
			crc = (char) (fastCrcTable[((crc ^ data[i]) & 0xFF)] & 0xFF);
		}
		pos = writeChar(result, pos, crc, 4000.0D, false);
		pos = writeChar(result, pos, '\000', 4000.0D, false);
		for (int i = 0; i < postambleBytes; i++)
			for (int j = 0; j < 16; j++)
				pos = writeChar(result, pos, '\000', 4000.0D, false);
		// pos counts stereo frames of two bytes; the rest of the buffer is silence (0x80).
		pos <<= 1;
		for (int i = pos; i < result.length; i++) {
			result[i] = Byte.MIN_VALUE;
		}
		return result;
	}
}
