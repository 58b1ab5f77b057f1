package cn.gov.ralvivan.util;

/**
 * Tests on the issuing agency code of a type-1 card (4 hex digits).
 */
public class AgencyUtils {
	/** the city's own card agency */
	public static final String LOCAL_AGENCY = "3150";

	public static boolean isLocalAgency(String agency) {
		// The constant is on the calling side, so null gives false. isNbAgency and isBigCard
		// return the same answer.
		return LOCAL_AGENCY.equalsIgnoreCase(agency);
	}

	public static boolean isNbAgency(String agency) {
		return isLocalAgency(agency);
	}

	public static boolean isBigCard(String agency) {
		return isLocalAgency(agency);
	}

	public static boolean isValid(String agency) {
		return agency != null && agency.matches("[0-9A-Fa-f]{4}");
	}
}
