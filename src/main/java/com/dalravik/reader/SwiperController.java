package com.dalravik.reader;

import android.content.Context;

import java.util.HashMap;

/**
 * This class transports the APDU commands to card reader and gets the response
 * from card reader as well.
 * 
 */
public final class SwiperController {
	/**
	 * Set to null by release. Every other method then dereferences it without a check.
	 */
	private CardReader engine;
	private static SwiperController sInstance = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private SwiperController(final Context context, final ReaderCallback listener) {
		engine = new CardReader(context, listener);
	}

	/**
	 * Gets the instance of CSwiperController. Any previous instance is
	 * released first.
	 * 
	 * @param context
	 *            The current context.
	 * @param listener
	 *            A listener for the state change of CSwiperController.
	 * @return the instance of CSwiperController.
	 */
	public static synchronized SwiperController getInstance(final Context context, final ReaderCallback listener) {
		if (context == null) {
			throw new IllegalArgumentException("Context is null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("CSwiperStateChangedListener is null");
		}

		// Only one controller is live at a time. The previous one is released, along with its
		// reader, before the new one is built.
		if (sInstance != null) {
			sInstance.release();
			sInstance = null;
		}

		sInstance = new SwiperController(context, listener);

		return sInstance;
	}

	/**
	 * Cancels the current operation of the reader.
	 * 
	 * <p>
	 * Throws IllegalStateException if CSwiperController is still idle.
	 */
	public final void start() {
		if (engine.getState() == ReaderState.STATE_IDLE) {
			throw new IllegalStateException("CSwiperController is not running, still in IDLE state");
		}

		engine.cancel();
	}

	/**
	 * Starts to swipe card with random number.
	 * 
	 * @param randomNumber
	 *            The random number as hex string. Its length in bytes must be
	 *            a multiple of 8 and at most 64.
	 * 
	 */
	public final void setRandomNumber(final String randomNumber) {
		if (engine.getState() != ReaderState.STATE_IDLE) {
			throw new IllegalStateException("CSwiperController is not in IDLE state");
		}

		if (randomNumber == null || randomNumber.length() == 0) {
			throw new IllegalArgumentException("Random number is null");
		}

		if (randomNumber.length() / 2> 64) {
			throw new IllegalArgumentException("The length must be less then 64 bytes");
		}

		// Size in bytes is the hex length divided by two. For example, 48 chars is 24 bytes and is
		// accepted; 20 chars is 10 bytes and is rejected.
		if ((randomNumber.length() / 2) % 8 != 0) {
			throw new IllegalArgumentException("Random number is not a multiple of 8");
		}

		engine.startSwipeWithRandomNumber(randomNumber);
	}
	
	/**
	 * Sends list of APDU commands as a batch to swiper.
	 * 
	 * @param commands
	 * 				Each value must be an array of three non-empty strings; the second
	 * 				has 14 characters and the third an even length.
	 */
	public final void setCommands(HashMap<Integer, String[]> commands) {
		
		// Checks the input and throws IllegalArgumentException if necessary.
		if(engine.getState() != ReaderState.STATE_IDLE) {
			throw new IllegalStateException("CSwiperController is not in IDLE state");
		}
		
		if(commands == null || commands.size() == 0) {
			throw new IllegalArgumentException("Invalid input: commands is empty");
		} else {
			// Every entry is checked before anything is sent, so one bad entry blocks the whole
			// batch.
			Object[] keys = commands.keySet().toArray();
			for(Object key: keys) {
				String[] input = commands.get(key);
				if(input == null || input.length != 3) {
					throw new IllegalArgumentException("Invalid input: missing APDU commands");
				}
				
				for(String item: input) {
					if(item == null || item.length() == 0) {
						throw new IllegalArgumentException("Invalid input: missing APDU commands");
					}
				}
				
				if(input[1].length() != 14) {
					throw new IllegalArgumentException("Invalid input: " + input[1]);
				}
				
				if(input[2].length() % 2 != 0) {
					throw new IllegalArgumentException("Invalid input: " + input[2]);
				}
			}
		}
		
		engine.batchExchangeApdu(commands);
	}
	

	/**
	 * Tells the reader whether the device is plugged.
	 * 
	 * @param enabled 
	 *            True indicates device plugged. False indicates device disconnected.
	 */
	public final void setOption(final boolean enabled) {
		// Unlike the other setters, this one has no state check and may be called in any state.
		engine.setDevicePlugged(enabled);
	}

	/**
	 * Release all the resources related to CSwiperController.
	 * <p>
	 * To use CSwiperController again, you have to create a new
	 * CSwiperController.
	 */
	public final void release() {
		// After this, any call on this instance other than release throws, because engine is null.
		if (engine != null) {
			engine.release();
			engine = null;
		}

		// Only the live instance clears the static reference, so a newer one stays releasable.
		if (sInstance == this)
			sInstance = null;
	}

	/**
	 * Sends APDU command to card.
	 * 
	 * @param hexData
	 *            The hex string representing the command. The length of hex
	 *            string must be multiples of 2.
	 */
	public final void sendHexData(final String hexData) {
		// Single APDUs are also accepted only while idle, the same as batches and random-number
		// swipes.
		if (engine.getState() != ReaderState.STATE_IDLE) {
			throw new IllegalStateException("CSwiperController is not in IDLE state");
		}

		if (hexData == null || hexData.length() == 0) {
			throw new IllegalArgumentException("Invalid input");
		}

		if (hexData.length() % 2 != 0) {
			throw new IllegalArgumentException("Invalid input length");
		}

		engine.exchangeApdu(hexData);
	}

	/**
	 * Gets the current state of CSwiperController.
	 * 
	 * @return The state of CSwiperController.
	 */
	public final ReaderState getState() {
		return engine.getState();
	}
}
