package com.dalravik.reader;

/**
 * How DataDecoder tells where a reply frame ends: when the signal falls silent, or after a length
 * the frame carries.
 */
enum AudioSource {
	/**
	 * SILENCE ends on a quiet gap; LENGTH at the frame's stated length.
	 */
	SILENCE, LENGTH;
}
