package com.dalravik.reader;

/**
 * Turns the 16-bit samples of the reader's answer into bits for DataDecoder. The reader answers in
 * Manchester code at the given baud rate, most significant bit first: a 1 is high then low, a 0 low
 * then high. A run of zero bits ends in the start byte 0x01, whose last bit gives the first full
 * bit-long level and so the bit clock; the bytes after it are the frame, which ends when the
 * signal has been still for six bit times.
 */
final class SignalDecoder {
	/** a sample must pass this to count as high or low */
	private static final int THRESHOLD = 2000;
	/** half-bit intervals that make a preamble */
	private static final int PREAMBLE_EDGES = 16;

	private final DataDecoder decoder;
	/** +1 high, -1 low, 0 before the signal starts */
	private int level;
	private int sinceEdge;
	private int preambleEdges;
	/** the last edge was in the middle of a bit */
	private boolean atMidBit;

	SignalDecoder(AudioSource mode, int baudRate, int sampleRate, AudioBuffer model, CryptoUtil[] frames,
			int deviceConfig) {
		decoder = new DataDecoder(mode, baudRate, sampleRate, frames);
	}

	/** Returns true once a whole frame has been received. */
	final boolean feedSample(short sample) {
		sinceEdge++;
		// A sample inside the threshold keeps the last level, so noise near zero makes no edge.
		int now = sample > THRESHOLD ? 1 : sample < -THRESHOLD ? -1 : level;
		if (now != level) {
			int interval = sinceEdge;
			sinceEdge = 0;
			// The first crossing only starts the preamble; its interval measures silence, not a
			// bit.
			if (level == 0) {
				decoder.setState(DecoderState.PREAMBLE);
				preambleEdges = 0;
			} else {
				edge(interval, now);
			}
			level = now;
		} else if (level != 0 && sinceEdge > decoder.getSixPeriod()) {
			decoder.setState(DecoderState.IDLE);
			level = 0;
		}
		return decoder.isFrameComplete();
	}

	private void edge(int interval, int now) {
		// From a quarter to three quarters of a bit time counts as half a bit, from three quarters
		// to one and a quarter as a whole bit.
		boolean half = interval >= decoder.getQuarterPeriod() && interval < decoder.getThreeQuarterPeriod();
		boolean whole = interval >= decoder.getThreeQuarterPeriod() && interval < decoder.getOneAndQuarterPeriod();
		if (decoder.getState() == DecoderState.PREAMBLE) {
			if (half) {
				preambleEdges++;
			} else if (whole && now < 0 && preambleEdges >= PREAMBLE_EDGES) {
				// the middle of the start byte's last bit, a 1
				decoder.setState(DecoderState.DATA);
				atMidBit = true;
			} else {
				// Any other interval restarts the count, so the 16 half-bit edges must come in a
				// row.
				preambleEdges = 0;
			}
		} else if (decoder.getState() == DecoderState.DATA) {
			// A half interval after a mid-bit edge lands on a bit boundary, which carries no data.
			if (half && atMidBit) {
				atMidBit = false;
			} else if (half || whole && atMidBit) {
				// A mid-bit edge gives the bit: falling to low is 1, rising to high is 0.
				decoder.processBit((byte) (now < 0 ? 1 : 0));
				atMidBit = true;
			} else {
				// An interval that fits neither drops the frame in progress.
				decoder.setState(DecoderState.IDLE);
				level = 0;
			}
		}
	}

	final byte[] takeFrame() {
		return decoder.getFrame();
	}

	final DecoderState getDecoderState() {
		return decoder.getState();
	}

	final boolean isDataReady() {
		return decoder.isByteReady();
	}

	final byte readByte() {
		return decoder.getCurrentByte();
	}
}
