/*
 * Keeps the big-ad list in static state: prepare loads it from the big plist, and each
 * getNextAdName draws eight names through SmallAdManager, with the big default, into a fresh URL
 * array that getURLS then returns.
 */
package radio.sun;

import java.util.ArrayList;

/**
 * 大广告：规则与 SmallAdManager 相同，读取 adinfo-android-big.plist
 */
public class AdManager {
	private static ArrayList<AdInfo> adlist = new ArrayList<AdInfo>();
	private static String[] urls = new String[8];

	static public void prepare() {
		adlist = SmallAdManager.read("/data/data/radio.sun/adinfo-android-big.plist");
	}

	public static String[] getURLS() {
		return urls;
	}

	public static String[] getNextAdName() {
		urls = new String[8];
		return SmallAdManager.getNextAdName(adlist, urls, VarDefine.defaultBigAd);
	}
}
