/*
 * Describes one app entry: whether it is opened, an int icon value, a title text and a
 * description. It is a plain mutable bean, and the no-argument constructor leaves isOpened false,
 * icon 0 and both texts null.
 */
package cn.gov.ralvivan.entity;

public class OpenedApp {

	private boolean isOpened;
	private int icon;
	private String appText;
	private String appDesp;

	public OpenedApp() {

	}

	public OpenedApp(boolean isOpened, int icon, String appText, String appDesp) {
		this.isOpened = isOpened;
		this.icon = icon;
		this.appText = appText;
		this.appDesp = appDesp;
	}

	public String getAppDesp() {
		return appDesp;
	}

	public String getAppText() {
		return appText;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setAppDesp(String appDesp) {
		this.appDesp = appDesp;
	}

	public void setAppText(String appText) {
		this.appText = appText;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

}
