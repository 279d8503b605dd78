/*
 * Checks Const's static helpers by calling them with fixed or clock-relative inputs and asserting
 * exact results: relative time labels, thousands separators, whole-body JSON shape checks, the
 * stored user read back through PrefManager, birthday text to Calendar and back, and the
 * distinctness of list row types. Only the stored-user test touches shared state, the Robolectric
 * application's preferences, which start empty for it.
 */
package com.quaravia.edu._class;

import android.content.Context;

import com.google.gson.Gson;
import com.quaravia.edu.dto.UserInforDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of Const that the lists, the profile tab and HttpRequest's reply checks rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstTest {

    /**
     * Builds a Unix time in seconds, `seconds` before now, as decimal text, the form monaTimesince
     * reads; ago(60) passes now minus 60.
     */
    static String ago(long seconds) {
        return Const.monaTimesince("" + (System.currentTimeMillis() / 1000 - seconds));
    }

    @Test
    public void timesinceSwitchesUnitAtEachBoundary() {
        // Each unit is checked exactly at its boundary and two seconds below it, so a second
        // passing between ago's clock read and the helper's own still leaves the value below the
        // boundary.
        long day = 86400;
        assertEquals("just now", ago(58));
        assertEquals("1m", ago(60));
        assertEquals("59m", ago(3598));
        assertEquals("1h", ago(3600));
        assertEquals("23h", ago(day - 2));
        assertEquals("1d", ago(day));
        assertEquals("29d", ago(30 * day - 2));
        // A month counts as 30 days and a year as 365, so 365 days minus two seconds is still 12mo
        // rather than 1y.
        assertEquals("1mo", ago(30 * day));
        assertEquals("12mo", ago(365 * day - 2));
        assertEquals("1y", ago(365 * day));
        assertEquals("2y", ago(2 * 365 * day));
        // the lists show no time piece for these
        assertEquals("", Const.monaTimesince(""));
        assertEquals("", Const.monaTimesince(null));
        // Text that is not a number of seconds, such as a date, also gives an empty label.
        assertEquals("", Const.monaTimesince("2024-12-24"));
    }

    @Test
    public void amountsGetThousandsSeparatorsAndOtherTextStays() {
        // Digits are grouped in threes with commas; text that isn't a number comes back unchanged.
        assertEquals("499,000", Const.formatAMT("499000"));
        assertEquals("1,500,000", Const.formatAMT("1500000"));
        assertEquals("999", Const.formatAMT("999"));
        assertEquals("Free", Const.formatAMT("Free"));
        assertEquals("", Const.formatAMT(""));
    }

    @Test
    public void responseIsObjectOrListOnlyWhenTheWholeBodyIs() {
        assertTrue(Const.isResponseObject("{\"success\":true,\"data\":[]}"));
        assertFalse(Const.isResponseList("{\"success\":true}"));
        assertTrue(Const.isResponseList("[{\"a\":1}]"));
        assertFalse(Const.isResponseObject("[{\"a\":1}]"));
        // Each string must fail both checks: empty, null, HTML, an unclosed object and two objects
        // back to back, so a body passes only if it parses as one complete value of that kind.
        for (String junk : new String[]{"", null, "<html>Error</html>", "{\"success\":true", "{} {}"}) {
            assertFalse(junk, Const.isResponseObject(junk));
            assertFalse(junk, Const.isResponseList(junk));
        }
    }

    @Test
    public void storedUserRoundTripsAndUnreadableGivesNull() {
        // No login data is stored yet, so get_user returns null.
        Context context = RuntimeEnvironment.getApplication();
        PrefManager pref = new PrefManager(context);
        assertNull(Const.get_user(context));

        UserInforDto user = new UserInforDto();
        user.user_id = "2";
        user.device_token = "tok";
        user.birthday = "2001-09-30";
        // The login data is the Gson JSON of a UserInforDto, the same text get_user parses back.
        pref.setLogin_data(new Gson().toJson(user));
        UserInforDto read = Const.get_user(context);
        assertEquals("2", read.user_id);
        assertEquals("tok", read.device_token);
        assertEquals("2001-09-30", read.birthday);

        // Text that isn't JSON, and a JSON array where an object is expected, both give null
        // rather than an exception.
        pref.setLogin_data("not json");
        assertNull(Const.get_user(context));
        pref.setLogin_data("[]");
        assertNull(Const.get_user(context));
    }

    @Test
    public void birthdayFillsTheSpinnersAndComesBackAsTheSameText() {
        // Calendar months count from zero, so "04" becomes Calendar.APRIL.
        Calendar c = Const.getBirthDay("1985-04-12");
        assertEquals(1985, c.get(Calendar.YEAR));
        assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
        assertEquals(12, c.get(Calendar.DAY_OF_MONTH));

        // TabFour's Update: the spinners' year, month and day back to the text it sends
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1985);
        cal.set(Calendar.MONTH, Calendar.APRIL);
        cal.set(Calendar.DAY_OF_MONTH, 12);
        // convertDate reads epoch milliseconds as text; only the date fields were set, and the
        // time of day left over from now is dropped by the pattern.
        assertEquals("1985-04-12", Const.convertDate("" + cal.getTimeInMillis(), "yyyy-MM-dd"));
        assertEquals("", Const.convertDate("", "yyyy-MM-dd"));

        // no birthday, or not a real date: the spinners open on today
        Calendar today = Calendar.getInstance();
        // An impossible date (February 30) and another layout both fall back to now, compared by
        // year and day of year so the time of day doesn't matter.
        for (String none : new String[]{"", null, "1985-02-30", "12/04/1985"}) {
            c = Const.getBirthDay(none);
            assertEquals(none, today.get(Calendar.YEAR), c.get(Calendar.YEAR));
            assertEquals(none, today.get(Calendar.DAY_OF_YEAR), c.get(Calendar.DAY_OF_YEAR));
        }
    }

    @Test
    public void videoAndCourseRowTypesDiffer() {
        // AuthorAdapter's own rows are 0 (video), 1 (loading) and 2 (profile); the adapters give
        // a null row NULL_LAYOUT
        int[] types = {0, 1, 2, Const.NULL_LAYOUT, Const.VIDEO_DETAIL_TYPE_2, Const.VIDEO_DETAIL_COMMENT_TITLE,
                Const.VIDEO_DETAIL_SEND_COMMENT, Const.VIDEO_DETAIL_COMMENT_CONTENT, Const.VIDEO_DETAIL_COMMENT_LOADMORE,
                Const.VIDEO_DETAIL_RELATED_LESSONS, Const.VIDEO_DETAIL_RELATED_CONTENT, Const.VIDEO_DETAIL_RELATED_LOAD_MORE,
                Const.VIDEO_DETAIL_REPLY_COMMENT, Const.VIDEO_DETAIL_SUGGEST_LESSION, Const.VIDEO_DETAIL_SUGGEST_LESSION_CONTENT};
        Set<Integer> distinct = new HashSet<>();
        for (int t : types)
            distinct.add(t);
        // The set shrinks on any duplicate, so equal sizes prove no two row types share a value.
        assertEquals(types.length, distinct.size());
    }
}
