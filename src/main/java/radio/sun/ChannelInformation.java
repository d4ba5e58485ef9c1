/*
 * Holds one schedule entry and tells whether a given time falls within it by parsing the HH:MM
 * start and end into a MyTimeSection.
 */
package radio.sun;

/**
 * 节目单中的一个节目，时间为 "HH:MM"
 */
public class ChannelInformation {
	private String channel;
	private String day;
	private String starttime;
	private String endtime;
	private String description;

	public ChannelInformation(String channel, String day, String starttime,
			String endtime, String description) {
		this.channel = channel;
		this.day = day;
		this.starttime = starttime;
		this.endtime = endtime;
		this.description = description;
	}

	public String getStartTime() {
		return starttime;
	}

	public String getEndTime() {
		return endtime;
	}

	public String getDescription() {
		return description;
	}

	public boolean isCurrentTime(MyTime time) {
		return new MyTimeSection(toMyTime(starttime), toMyTime(endtime))
				.isInSection(time);
	}

	private static MyTime toMyTime(String hhmm) {
		// Reads fixed positions 0–1 and 3–4, so "08:30" gives 8 and 30; a shorter string or
		// non-digits throw.
		return new MyTime(hhmm.substring(0, 2), hhmm.substring(3, 5));
	}
}
