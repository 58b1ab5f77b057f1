/*
 * Identifies the running Android device once, in a static initializer, from Build.MANUFACTURER and
 * Build.MODEL, and exposes per-device tuning. Both strings are upper-cased with Locale.US. The
 * model is matched by substring against lists of model codes, so longer variant names that contain
 * a code match too, and the results are kept in boolean flags. The static methods then map the
 * device to a decoder mode, an audio buffer variant and a count of preamble bytes.
 */
package com.dalravik.reader;

import android.os.Build;

import java.util.Locale;

class DeviceQuirks {
	private static final String manufacturer;
	private static final String model;
	static final boolean isSamsungSetOne;
	static final boolean isSamsungSetTwo;
	static final boolean isSamsungP7500Set;
	static final boolean isSamsungP3100Set;
	static final boolean isSamsungN8000Set;
	static final boolean isSamsungN900;
	private static boolean isSonyNoDelay;

	static {
		// A fixed locale keeps upper-casing stable where locale case rules differ from English,
		// such as the dotless i. The codes below are written in upper case because contains is
		// case-sensitive.
		manufacturer = Build.MANUFACTURER.toUpperCase(Locale.US);
		model = Build.MODEL.toUpperCase(Locale.US);
		// True when the manufacturer matches and the model string contains any listed code
		// anywhere in it, so a longer model name built on one of these codes also matches.
		isSamsungSetOne = (manufacturer.equalsIgnoreCase("Samsung"))
				&& ((model.contains("GT-I9300"))
						|| (model.contains("GT-I9305"))
						|| (model.contains("SHV-E210"))
						|| (model.contains("SGH-T999"))
						|| (model.contains("SGH-I747"))
						|| (model.contains("SCH-R530"))
						|| (model.contains("SCH-I535"))
						|| (model.contains("SPH-L710"))
						|| (model.contains("GT-I9308"))
						|| (model.contains("SCH-I939"))
						|| (model.contains("SGH-N064"))
						|| (model.contains("SC-06D"))
						|| (model.contains("SGH-N035"))
						|| (model.contains("SC-03E"))
						|| (model.contains("SCH-J021")) || (model
							.contains("SCL21")));

		isSamsungSetTwo = (manufacturer.equalsIgnoreCase("Samsung"))
				&& ((model.contains("GT-I9500"))
						|| (model.contains("GT-I9505"))
						|| (model.contains("GT-I9506"))
						|| (model.contains("SHV-E300"))
						|| (model.contains("SGH-I337"))
						|| (model.contains("SGH-I537"))
						|| (model.contains("SGH-M919"))
						|| (model.contains("SCH-I545"))
						|| (model.contains("SPH-L720"))
						|| (model.contains("SCH-R970"))
						|| (model.contains("GT-I9502"))
						|| (model.contains("GT-I9508"))
						|| (model.contains("SCH-I959"))
						|| (model.contains("SGH-N045")) || (model
							.contains("SC-04E")));

		isSamsungP7500Set = (manufacturer.equalsIgnoreCase("Samsung"))
				&& ((model.contains("GT-P7500"))
						|| (model.contains("GT-P7510")) || (model
							.contains("SCH-I905")));

		isSamsungP3100Set = (manufacturer.equalsIgnoreCase("Samsung"))
				&& ((model.contains("GT-P3100"))
						|| (model.contains("GT-P3110"))
						|| (model.contains("GT-P3113")) || (model
							.contains("SCH-I705")));

		if ((manufacturer.equalsIgnoreCase("Samsung"))
				&& (!model.contains("GT-P5100"))
				&& (!model.contains("GT-P5110"))
				&& (!model.contains("GT-P5113"))) {
			model.contains("SCH-I915");
		}

		isSamsungN8000Set = (manufacturer.equalsIgnoreCase("Samsung"))
				&& ((model.contains("GT-N8000"))
						|| (model.contains("GT-N8010")) || (model
							.contains("GT-N8020")));

		if ((manufacturer.equalsIgnoreCase("Samsung"))
				&& (!model.contains("GT-N7100"))
				&& (!model.contains("GT-N7102"))
				&& (!model.contains("GT-N7105"))
				&& (!model.contains("GT-N7105"))
				&& (!model.contains("GT-N7108"))
				&& (!model.contains("SCH-I605"))
				&& (!model.contains("SCH-R950"))
				&& (!model.contains("SGH-I317"))
				&& (!model.contains("SGH-T889"))
				&& (!model.contains("SPH-L900"))
				&& (!model.contains("SCH-N719"))
				&& (!model.contains("SGH-N025"))
				&& (!model.contains("SC-02E"))) {
			model.contains("SHV-E250");
		}

		// Matches any model of this manufacturer whose name contains the short code, a broader
		// test than the full codes used above.
		isSamsungN900 = (manufacturer.equalsIgnoreCase("Samsung"))
				&& (model.contains("N900"));

		// Private flag, read only by getPreambleBytes, where it selects the count 34.
		isSonyNoDelay = (manufacturer.equalsIgnoreCase("Sony"))
				&& ((model.contains("C6902")) || (model.contains("L39H"))
						|| (model.contains("C6906"))
						|| (model.contains("C6903"))
						|| (model.contains("C6943")) || (model
							.contains("SO-01F")));
	}

	/**
	 * Returns AudioSource.SILENCE, under which DataDecoder ends a frame when its state drops from
	 * DATA to IDLE rather than at a byte count.
	 */
	static AudioSource getPreambleMode(boolean thirtyTwoBitOs) {
		return AudioSource.SILENCE;
	}

	/**
	 * Compares the whole model string, ignoring case, so the upper-cased model still matches the
	 * mixed-case names; any other model gets AudioBuffer.NORMAL.
	 */
	static AudioBuffer getReaderModel() {
		if ((model.equalsIgnoreCase("ST25i"))
				|| (model.equalsIgnoreCase("LT22i"))) {
			return AudioBuffer.DiffNew4K;
		}
		return AudioBuffer.NORMAL;
	}

	/**
	 * Picks a preamble byte count from exact model names and the manufacturer, in order, so the
	 * first match wins; 0 when nothing matches.
	 */
	static int getPreambleBytes() {
		if ((manufacturer.equalsIgnoreCase("motorola"))
				|| (manufacturer.equalsIgnoreCase("moto"))) {
			// For this manufacturer only the one model is checked; any other of its models returns
			// 0 without reaching the tests in the else branch.
			if (model.equalsIgnoreCase("XT800")) {
				return 1;
			}
		} else {
			if ((model.equalsIgnoreCase("Lenovo A60"))
					|| (model.equalsIgnoreCase("Lenovo A65"))) {
				return 6;
			}
			if (model.equalsIgnoreCase("Hyundai H6")) {
				return 1;
			}

			// Every device from this manufacturer gets 4, whatever its model, as does one other
			// exact model name.
			if ((manufacturer.equalsIgnoreCase("Samsung"))
					|| (model.equalsIgnoreCase("GHONG W100"))) {
				return 4;
			}

			// Checked only after the tests above fail, so this flag yields 34 only for devices
			// that none of them matched.
			if (isSonyNoDelay) {
				return 34;
			}
		}
		return 0;
	}
}
