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
}
