/*
 * Classifies the running Android device by its build manufacturer and model so audio timing can be
 * tuned per handset. Both strings are upper-cased once at class load, and every flag field is
 * computed from them then, while the methods repeat their model checks on each call. Matches use
 * equalsIgnoreCase, so letter case in the literal lists does not matter. Some checks reuse Samsung
 * group flags from DeviceQuirks. CommandBuilder reads four of the flags in prependDelay, and
 * getBaseDelay and getDeviceDelayType once for encodeFrame.
 */
package com.dalravik.reader;

import android.os.Build;

import java.util.Locale;

final class ReaderUtil extends DeviceQuirks {
	/**
	 * Locale.US keeps upper-casing independent of the device locale; a Turkish default locale, for
	 * instance, would map 'i' to a dotted capital.
	 */
	private static final String manufacturerUpper = Build.MANUFACTURER.toUpperCase(Locale.US);
	private static final String modelUpper = Build.MODEL.toUpperCase(Locale.US);

	/**
	 * These flags are static but not final, so they can be reassigned while running; prependDelay
	 * reads them on every call.
	 */
	static boolean isZteN881E = modelUpper.equalsIgnoreCase("ZTE N881E");
	/**
	 * True for any HTC manufacturer and for five further models listed by name. In prependDelay it
	 * keeps exchange commands at factor 0.2.
	 */
	static boolean isLegacyHtcDevice = manufacturerUpper.equalsIgnoreCase("HTC") || modelUpper.equalsIgnoreCase("ZTE-U V880")
			|| modelUpper.equalsIgnoreCase("GT-I9100G") || modelUpper.equalsIgnoreCase("GT-I8268") || modelUpper.equalsIgnoreCase("Lenovo A60")
			|| modelUpper.equalsIgnoreCase("Lenovo A288t");
	static boolean isHtcT528Family = modelUpper.equalsIgnoreCase("HTC T528w") || modelUpper.equalsIgnoreCase("ST25i");
	static boolean isHtcS720t = modelUpper.equalsIgnoreCase("HTC S720t");

	/**
	 * Constant 1, read by CommandBuilder as modeFlagA.
	 */
	static int getBaseDelay() {
		return 1;
	}

	/**
	 * Subtracts a per-device amount from the given value. The manufacturer is checked first, and
	 * the last three branches are reached only when it is none of Motorola, Samsung, HTC or Sony.
	 * Example with 1: a Motorola milestone gives -3, an unlisted Motorola gives -2, and an
	 * unlisted Samsung keeps 1.
	 */
	static int adjustDelay(int baseDelay) {
		int adjusted = baseDelay;
		if (manufacturerUpper.equalsIgnoreCase("motorola") || manufacturerUpper.equalsIgnoreCase("moto") || manufacturerUpper.equalsIgnoreCase("mot")) {
			if (modelUpper.equalsIgnoreCase("MT620") || modelUpper.equalsIgnoreCase("MT680")) {
				// Listed so these two models keep the value rather than falling into the Motorola
				// default of minus 3.
				adjusted -= 0;
			} else if (modelUpper.equalsIgnoreCase("milestone") || modelUpper.equalsIgnoreCase("XT702")) {
				adjusted -= 4;
			} else if (modelUpper.equalsIgnoreCase("MB525") || modelUpper.equalsIgnoreCase("DROIDX")) {
				adjusted -= 2;
			} else if (modelUpper.equalsIgnoreCase("MT870")) {
				adjusted -= 2;
			} else {
				adjusted -= 3;
			}
		} else if (manufacturerUpper.equalsIgnoreCase("samsung")) {
			// Branches are tried in order, so a model in two groups takes only the first
			// decrement.
			if (isSamsungSetTwo || DeviceQuirks.isSamsungP7500Set || isSamsungN8000Set || isSamsungN900 || modelUpper.equalsIgnoreCase("GT-S7568")
					|| modelUpper.equalsIgnoreCase("SCH-R930") || modelUpper.equalsIgnoreCase("GT-I9082i")) {
				adjusted -= 1;
			} else if (isSamsungSetOne || modelUpper.equalsIgnoreCase("GT-I9103") || modelUpper.equalsIgnoreCase("SGH-T759")) {
				adjusted -= 2;
			} else if (modelUpper.equalsIgnoreCase("GT-S5570I") || isSamsungP3100Set) {
				adjusted -= 3;
			} else if (modelUpper.equalsIgnoreCase("Galaxy Nexus")) {
				adjusted -= 3;
			}
		} else if (manufacturerUpper.equalsIgnoreCase("HTC")) {
			if (modelUpper.equalsIgnoreCase("HTC One")) {
				adjusted -= 2;
			} else if (modelUpper.equalsIgnoreCase("HTC 603e")) {
				adjusted -= 3;
			}
		} else if (manufacturerUpper.equalsIgnoreCase("Sony")) {
			if (modelUpper.equalsIgnoreCase("S36H")) {
				adjusted -= 1;
			}
		} else if (modelUpper.equalsIgnoreCase("T9200") || modelUpper.equalsIgnoreCase("U9200") || modelUpper.equalsIgnoreCase("U9500")) {
			adjusted -= 2;
		} else if (modelUpper.equalsIgnoreCase("7260A")) {
			adjusted -= 6;
		} else if (modelUpper.equalsIgnoreCase("Lenovo A288t")) {
			adjusted -= 1;
		}
		return adjusted;
	}

	/**
	 * CommandBuilder reads this once as modeFlagB; models not named here get 1.
	 */
	static int getDeviceDelayType() {
		if (modelUpper.equalsIgnoreCase("HTC Wildfire") || modelUpper.equalsIgnoreCase("GT-I9082i")) {
			return 2;
		}
		if (modelUpper.equalsIgnoreCase("Lenovo A789") || modelUpper.equalsIgnoreCase("Lenovo P700I")) {
			return 0;
		}
		return 1;
	}

	/**
	 * Evaluated on each call. Besides the listed models, it is true for any device in the
	 * DeviceQuirks P3100 or set-two groups.
	 */
	static boolean needsSpecialHandling() {
		return modelUpper.equalsIgnoreCase("MB860") || modelUpper.equalsIgnoreCase("MB855") || modelUpper.equalsIgnoreCase("MT870")
				|| modelUpper.equalsIgnoreCase("DROID2") || modelUpper.equalsIgnoreCase("ME722") || modelUpper.equalsIgnoreCase("DROIDX")
				|| modelUpper.equalsIgnoreCase("DROID X2") || modelUpper.equalsIgnoreCase("XT882") || modelUpper.equalsIgnoreCase("U9200")
				|| modelUpper.equalsIgnoreCase("ST25i") || modelUpper.equalsIgnoreCase("LT22i") || modelUpper.equalsIgnoreCase("LG-LS970")
				|| DeviceQuirks.isSamsungP3100Set || DeviceQuirks.isSamsungSetTwo;
	}

	/**
	 * Membership is by model string only, so the list also holds models not named HTC, such as
	 * GT-I9082i.
	 */
	static boolean isHtcOneFamily = modelUpper.equalsIgnoreCase("HTC One") || modelUpper.equalsIgnoreCase("HTC One S")
			|| modelUpper.equalsIgnoreCase("HTC One X") || modelUpper.equalsIgnoreCase("HTC Wildfire") || modelUpper.equalsIgnoreCase("HTC T328w")
			|| modelUpper.equalsIgnoreCase("HTC T528w") || modelUpper.equalsIgnoreCase("HTC S720t") || modelUpper.equalsIgnoreCase("HTC Z560e")
			|| modelUpper.equalsIgnoreCase("HTC 603e") || modelUpper.equalsIgnoreCase("HTC 802t") || modelUpper.equalsIgnoreCase("HTC6435LVW")
			|| modelUpper.equalsIgnoreCase("GT-I9082i");
	/**
	 * Also a pure model match; HTC Wildfire is in both this group and isHtcOneFamily.
	 */
	static boolean isHtcWildfireFamily = modelUpper.equalsIgnoreCase("HTC Wildfire") || modelUpper.equalsIgnoreCase("TOOKY T85")
			|| modelUpper.equalsIgnoreCase("TOOKY T1982") || modelUpper.equalsIgnoreCase("HYUNDAI H6") || modelUpper.equalsIgnoreCase("Lenovo A360")
			|| modelUpper.equalsIgnoreCase("Lenovo A690") || modelUpper.equalsIgnoreCase("Lenovo S880") || modelUpper.equalsIgnoreCase("HUAWEI C8800")
			|| modelUpper.equalsIgnoreCase("HUAWEI C8812");
}
