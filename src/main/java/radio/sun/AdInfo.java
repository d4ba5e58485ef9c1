/*
 * Holds one ad as read from the ad plists: its picture name, its link and, for each time section,
 * a play count; the map is stored as passed, not copied.
 */
package radio.sun;

import java.util.HashMap;

/**
 * 一条广告：图片名、网址及各时间段的播放次数
 */
public class AdInfo {
	private String adName;
	private String url;
	private HashMap<MyTimeSection, Integer> adTimes;

	public AdInfo(String adName, String url, HashMap<MyTimeSection, Integer> adTimes) {
		this.adName = adName;
		this.url = url;
		this.adTimes = adTimes;
	}

	public String getAdName() {
		return adName;
	}

	public String getURL() {
		return url;
	}

	public HashMap<MyTimeSection, Integer> getAdTimes() {
		return adTimes;
	}
}
