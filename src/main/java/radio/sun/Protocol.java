/*
 * Shared constants: an ad refresh multiplier, the extras key for network type, and that key's
 * values.
 */
package radio.sun;

/**
 * 工具类，定义一些协议
 **/
public interface Protocol {
	/**
	 * Multiplied by 15000 ms in OnlineAct to give the ad-list refresh period.
	 */
	public static final int AdTimesForSeconds = 8;
	//网络类型
	public static final String arg = "network";
	public static final String wifi = "wifi";
	public static final String mobile = "3g";
	/**
	 * OnlineAct skips its close report when the network value equals this.
	 */
	public static final String error = "not network";

}
