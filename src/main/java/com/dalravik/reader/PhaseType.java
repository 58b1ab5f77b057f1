/*
 * Selects whether generateTone drives both channels alike or opposite.
 */
package com.dalravik.reader;

enum PhaseType {
	IN_PHASE, ANTI_PHASE;
}
