/*
 * DataDecoder framing states; setState resets counters on entering each one.
 */
package com.dalravik.reader;

enum DecoderState {
	IDLE, PREAMBLE, DATA;
}
