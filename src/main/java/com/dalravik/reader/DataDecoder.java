/*
 * Assembles a stream of bits into bytes and then into frames. processBit writes each bit into
 * writeBuffer, most significant bit first. A frame ends in one of two ways: in SILENCE mode, when
 * setState moves from DATA to IDLE; in LENGTH mode, when a byte count is reached. The two buffers
 * then swap roles. A caller checks isFrameComplete and takes the bytes with getFrame, which clears
 * the flag so the next frame can be swapped in. The constructor also turns the sample and baud
 * rates into symbol-timing thresholds in samples, read through the getters.
 */
package com.dalravik.reader;

final class DataDecoder {
	private DecoderState state = DecoderState.IDLE;

	/**
	 * True once a finished frame sits in readBuffer and getFrame has not yet taken it; while it is
	 * set, later completed frames are not swapped in.
	 */
	private boolean frameComplete = false;

	/**
	 * The two arrays alternate: bits go into writeBuffer, and when a frame completes the roles
	 * swap, so readBuffer holds the finished frame while the next one fills the other array.
	 */
	private byte[] bufferA = new byte[2048];
	private byte[] bufferB = new byte[2048];
	private byte[] writeBuffer = bufferA;
	private byte[] readBuffer = null;

	/**
	 * byteIndex is the slot of the byte being filled, which also equals the number of whole bytes
	 * received; frameLength is the size of the frame held in readBuffer.
	 */
	private int byteIndex = 0;
	private int frameLength = 0;

	private int preambleBytes = 0;
	private int headerLength = 0;

	/**
	 * Selects the bit being written within the current byte, walking from 0x80 down to 0x01.
	 */
	private byte bitMask = (byte) 0x80;
	private CryptoUtil[] frames;
	private AudioSource mode;
	private int sampleRate;
	private int symbolRate;
	private double samplesPerSymbol;

	private byte currentByte;
	private boolean byteReady;

	private double quarterPeriod;
	private double fortyPercentPeriod;
	private double sixtyPercentPeriod;
	private double threeQuarterPeriod;
	private double oneAndQuarterPeriod;
	private double oneAndThreeQuartersPeriod;
	private double twoAndQuarterPeriod;
	private double sixPeriod;

	/**
	 * The sample rate is 44100 unless the argument is exactly 16000, and the timings are computed
	 * for the rate in effect. For example, 44100 samples/s at 1000 baud gives 44.1 samples per
	 * symbol. Because the division is in double, a baudRate of 0 gives an infinite value rather
	 * than an exception.
	 */
	public DataDecoder(AudioSource mode, int baudRate, int sampleRate,
			CryptoUtil[] frames) {
		this.frames = frames;
		this.mode = mode;
		this.sampleRate = 44100;
		this.symbolRate = baudRate;
		samplesPerSymbol = (double) this.sampleRate / this.symbolRate;

		computeTimings();

		if (sampleRate == 16000) {
			this.sampleRate = sampleRate;
			samplesPerSymbol = (double) this.sampleRate / this.symbolRate;
			computeTimings();
		}

		reset();
	}

	/**
	 * Scales one symbol length into thresholds; at 44.1 samples per symbol the quarter is 11.025,
	 * 1.25 periods is 55.125 and six periods is 264.6. It must run again whenever samplesPerSymbol
	 * changes.
	 */
	private void computeTimings() {
		quarterPeriod = 0.25 * samplesPerSymbol;
		fortyPercentPeriod = 0.40 * samplesPerSymbol;
		double deltaLow = samplesPerSymbol;
		double deltaHigh = samplesPerSymbol;
		sixtyPercentPeriod = 0.60 * samplesPerSymbol;
		threeQuarterPeriod = 0.75 * samplesPerSymbol;
		oneAndQuarterPeriod = 1.25 * samplesPerSymbol;
		oneAndThreeQuartersPeriod = 1.75 * samplesPerSymbol;
		twoAndQuarterPeriod = 2.25 * samplesPerSymbol;
		sixPeriod = 6.0 * samplesPerSymbol;
	}

	final DecoderState getState() {
		return state;
	}

	/**
	 * Stores one bit at the mask position: 0 clears it, 1 sets it, and any other value leaves that
	 * bit as it was.
	 */
	final void processBit(byte bitValue) {
		if (bitValue == 0) {
			writeBuffer[byteIndex] &= ~bitMask;
		} else if (bitValue == 1)
			writeBuffer[byteIndex] |= bitMask;
		// Shifting a byte promotes it to a sign-extended int, so 0x80 (-128) becomes 0xC0; masking
		// with 127 leaves 0x40, so the mask walks 0x40, 0x20 … 0x01 and then 0.
		bitMask >>= 1;

		bitMask &= 127;

		// This runs before the counter advances, so the first byte appears in currentByte on the
		// first bit of the second byte, not on its own last bit.
		if (byteIndex < 2)
			if (byteIndex == 0) {
				currentByte = 0;
				byteReady = false;
			} else if (byteIndex == 1) {
				currentByte = writeBuffer[0];
				byteReady = true;
			}
		// A zero mask means eight bits are in, so the mask restarts at 0x80 and the index moves
		// on. The index stops at 2047, so overlong input keeps overwriting the last slot instead
		// of running past the array.
		if (bitMask == 0) {
			bitMask = (byte) 128;
			if (byteIndex < 2047)
				byteIndex += 1;
			// Length-framed parsing only applies in LENGTH mode
			if ((mode == AudioSource.SILENCE)
					|| (mode != AudioSource.LENGTH)
					|| (frames == null))
				return;
			// Only LENGTH mode with a non-null frames array gets here; b is the first byte, read
			// as unsigned.
			int b = writeBuffer[0] & 255;
			// After the first byte, the frame goes on only if that byte is zero and frames has at
			// least one element. Otherwise setState(IDLE) is called, which rewinds the index when
			// the state actually changes.
			if (byteIndex == 1) {
				boolean validPreamble = false;
				for (CryptoUtil scheme : frames) {
					if (b == 0) {
						headerLength = 0;
						validPreamble = true;
						break;
					}
				}
				if (!validPreamble)
					setState(DecoderState.IDLE);
				return;
			}
			// At byte four the same test on the first byte decides whether preambleBytes is reset;
			// if the test fails, the method just returns.
			if (byteIndex == 4) {
				boolean validLength = false;
				for (CryptoUtil scheme : frames) {
					if (b == 0) {
						preambleBytes = 0;
						validLength = true;
						break;
					}
				}
				if (!validLength)
					return;
			} else if (byteIndex > 4) {
				// Reaching the header sum ends the frame, and setState(IDLE) rewinds the index and
				// mask. If the previous frame was taken, the buffers swap and frameLength records
				// the sum; otherwise the new bytes are dropped.
				if (byteIndex >= headerLength + preambleBytes) {
					setState(DecoderState.IDLE);
					if (!frameComplete) {
						if (writeBuffer == bufferA) {
							writeBuffer = bufferB;
							readBuffer = bufferA;
						} else {
							writeBuffer = bufferA;
							readBuffer = bufferB;
						}
						frameComplete = true;
						byteIndex = 0;
						bitMask = (byte) 128;
						frameLength = headerLength + preambleBytes;
					}
				}
			}
		}
	}

	/**
	 * Acts only on a real change of state; entering each state resets the counters that state
	 * starts from.
	 */
	final void setState(DecoderState state) {
		DecoderState old = this.state;
		DecoderState newState = state;
		if (newState != this.state) {
			this.state = newState;

			if (this.state == DecoderState.IDLE) {
				// In SILENCE mode, a frame ends when DATA falls back to IDLE. Its length counts
				// whole bytes only, so 3 bytes plus 5 stray bits give frameLength 3. If the
				// previous frame is still untaken, the new one is discarded.
				if (mode == AudioSource.SILENCE) {
					if ((old == DecoderState.DATA)
							&& (!frameComplete)) {
						if (writeBuffer == bufferA) {
							writeBuffer = bufferB;
							readBuffer = bufferA;
						} else {
							writeBuffer = bufferA;
							readBuffer = bufferB;
						}
						frameComplete = true;
						frameLength = byteIndex;
						byteIndex = 0;
						bitMask = (byte) -128;
					}
				} else if (mode == AudioSource.LENGTH) {
					;
				}
				byteIndex = 0;
				bitMask = (byte) -128;
			} else if (this.state == DecoderState.PREAMBLE) {
				// Entering PREAMBLE clears frameComplete, so a frame not yet taken stops being
				// reported and the next finished frame can replace it.
				frameComplete = false;
				preambleBytes = 0;
				headerLength = 0;
				byteIndex = 0;
				bitMask = (byte) -128;
			} else if (this.state == DecoderState.DATA) {
				// Entering DATA hides any stale first byte until processBit publishes a new one.
				currentByte = 0;
				byteReady = false;
			}
		}
		newState = this.state;
		if ((old != newState)
				&& ((old != DecoderState.IDLE) || (newState != DecoderState.PREAMBLE))
				&& ((old != DecoderState.PREAMBLE) || (newState != DecoderState.DATA))
				&& ((old != DecoderState.DATA) || (newState != DecoderState.IDLE))
				&& (old == DecoderState.PREAMBLE))
			;
	}

	final AudioSource getMode() {
		return mode;
	}

	final double getSamplesPerSymbol() {
		return samplesPerSymbol;
	}

	final boolean isFrameComplete() {
		return frameComplete;
	}

	final int getSymbolRate() {
		return symbolRate;
	}

	final byte getCurrentByte() {
		return currentByte;
	}

	final boolean isByteReady() {
		return byteReady;
	}

	final double getQuarterPeriod() {
		return quarterPeriod;
	}

	final double getFortyPercentPeriod() {
		return fortyPercentPeriod;
	}

	final double getSixtyPercentPeriod() {
		return sixtyPercentPeriod;
	}

	final double getThreeQuarterPeriod() {
		return threeQuarterPeriod;
	}

	final double getOneAndQuarterPeriod() {
		return oneAndQuarterPeriod;
	}

	final double getOneAndThreeQuartersPeriod() {
		return oneAndThreeQuartersPeriod;
	}

	final double getTwoAndQuarterPeriod() {
		return twoAndQuarterPeriod;
	}

	final double getSixPeriod() {
		return sixPeriod;
	}

	/**
	 * Allocates fresh arrays, so no earlier frame data survives; readBuffer stays null until the
	 * first frame completes.
	 */
	final void reset() {
		state = DecoderState.IDLE;
		bufferA = new byte[2048];
		bufferB = new byte[2048];
		writeBuffer = bufferA;
		readBuffer = null;
		byteIndex = 0;
		frameLength = 0;
		bitMask = (byte) -128;
		frameComplete = false;
		preambleBytes = 0;
		headerLength = 0;
		currentByte = 0;
		byteReady = false;
	}

	/**
	 * Returns a copy of frameLength bytes, so later swaps cannot change what the caller holds. It
	 * also clears the flag so the next frame can be published. Call it only after isFrameComplete
	 * returns true: before any frame, readBuffer is null and System.arraycopy throws
	 * NullPointerException.
	 */
	final byte[] getFrame() {
		byte[] new_buf = new byte[frameLength];
		System.arraycopy(readBuffer, 0, new_buf, 0, frameLength);
		frameComplete = false;
		byteReady = false;
		currentByte = 0;
		return new_buf;
	}
}
