package cn.gov.ralvivan.network;

/**
 * 
 * @description 网络请求常量类
 * 
 */
public class NetConstants
{
	/** 网络连接失败 */
	public static final int NET_ERROR = 0x065;
	
	/** 网络可用 */
	public static final int NET_OK = 0x064;
	
	/** 其他错误 */
	public static final int OTHER_ERROR = 0x066;

	/**
	 * Host and port at which the backend and its web pages are reached, e.g. "127.0.0.1:8080"
	 * (system property ralvivan.server). Unset, each address keeps the host and port it names.
	 */
	public static String server = System.getProperty("ralvivan.server");
	
	public static String url(String givenHostAndPort, String path) {
		return "http://" + (server == null ? givenHostAndPort : server) + path;
	}
}
