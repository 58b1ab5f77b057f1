package cn.gov.ralvivan.util;

/**
 * State the pages share while the app runs.
 */
public class AppState {
	/** the user is logged in */
	public static boolean loggedIn = false;
	/** the home page may fetch its data from the server */
	public static boolean needLoadData = true;
	/** the login page was opened from the personal center */
	public static boolean fromPersonalCenter = false;
	/** phone number the login page fills in */
	public static String currentAccount = "";
	/**
	 * These statics are not saved here, so a new process starts from the values written below.
	 */
	public static boolean mainPageShown = false;
	/** a card laid on the phone may be read */
	public static boolean canSwipeCard = true;
	public static boolean busy = false;
}
