/*
 * Holds an hour and minute and turns them into minutes since midnight, the form MyTimeSection
 * compares.
 */
package radio.sun;

import android.text.format.Time;

/**
 * 一天中的时刻（时、分）
 */
public class MyTime {
	private int hour;
	private int minute;

	public MyTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public MyTime(String hour, String minute) {
		this(Integer.parseInt(hour), Integer.parseInt(minute));
	}

	/** 当前时刻，与节目单同一时钟 */
	public static MyTime getMyTime() {
		Time time = new Time("GMT+8");
		time.setToNow();
		return new MyTime((time.hour + 8) % 24, time.minute);
	}

	int getMinutes() {
		// For 8:30 this gives 8 × 60 + 30 = 510.
		return hour * 60 + minute;
	}
}
