/*
 * Checks the half-open time rules: a programme is on at its start minute and off at its end
 * minute, and a time section holds its begin time but not its end time.
 */
package radio.sun;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScheduleRulesTest {
    @Test
    public void aProgrammeIsOnFromItsStartUpToItsEnd() {
        ChannelInformation morning = new ChannelInformation("News FM", "1", "06:00", "09:30", "");
        // An end of "24:00" must still cover 23:59, so this programme stays on up to the last
        // minute of the day.
        ChannelInformation evening = new ChannelInformation("News FM", "1", "18:00", "24:00", "");
        assertTrue(morning.isCurrentTime(new MyTime(6, 0)));
        assertTrue(morning.isCurrentTime(new MyTime(9, 29)));
        assertFalse(morning.isCurrentTime(new MyTime(9, 30)));
        assertFalse(morning.isCurrentTime(new MyTime(5, 59)));
        assertFalse(morning.isCurrentTime(new MyTime(12, 0)));
        assertFalse(evening.isCurrentTime(new MyTime(12, 0)));
        assertTrue(evening.isCurrentTime(new MyTime(23, 59)));
    }

    @Test
    public void aSectionHoldsItsBeginButNotItsEnd() {
        // The bounds are built from two-digit strings while the probes are built from ints, so
        // both constructors must give times that compare as equal.
        MyTimeSection section = new MyTimeSection(new MyTime("08", "15"), new MyTime("10", "00"));
        assertTrue(section.isInSection(new MyTime(8, 15)));
        assertFalse(section.isInSection(new MyTime(8, 14)));
        assertFalse(section.isInSection(new MyTime(10, 0)));
    }
}
