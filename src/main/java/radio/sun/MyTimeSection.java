/*
 * Tests whether a time lies in a half-open span: 08:00–09:00 holds 08:00 (480) but not 09:00
 * (540).
 */
package radio.sun;

/**
 * 时间段：含开始时刻，不含结束时刻
 */
public class MyTimeSection {
	private MyTime begin;
	private MyTime end;

	public MyTimeSection(MyTime begin, MyTime end) {
		this.begin = begin;
		this.end = end;
	}

	public boolean isInSection(MyTime time) {
		return begin.getMinutes() <= time.getMinutes()
				&& time.getMinutes() < end.getMinutes();
	}
}
