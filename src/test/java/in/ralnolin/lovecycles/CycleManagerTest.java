/*
 * Exercises CycleManager through its shared instance under Robolectric, re-initialized before each
 * test because the singleton keeps its data from one test to the next. Each test feeds in start
 * dates, end dates or day entries and checks the results: cycle stages, averages, the history
 * validation codes, file round trips, backup and restore, and calendar events. Dates are built at
 * local midnight by day(), and plusDays() and at() derive the others, so they compare exactly with
 * stored dates. getDayOfCycle() and getActualCycleLength() are always read right after
 * getCycleStage(), because they report on the cycle that call found.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract.Events;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * CycleManager as the screens call it: the shared instance, local-midnight dates, files in the app's
 * private folder, backup on external storage and reminder events in the calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleManagerTest implements Utilities
{
    /**
     * Application context, used for the private files, string resources and the content resolver.
     */
    private Context m_Context;
    private CycleManager m_CycleManager;

    @Before
    public void setUp()
    {
        m_Context = RuntimeEnvironment.getApplication();
        // The same instance is returned for every test, so initialize() must run here to drop the
        // history and entries an earlier test left behind.
        m_CycleManager = CycleManager.getSingletonObject();
        m_CycleManager.initialize();
    }

    /**
     * clear() zeroes the time fields, so the result is local midnight; month is 1-based here and
     * month - 1 converts it for Calendar, so day(2014, 3, 1) is 1 March 2014 at 00:00.
     */
    private static Date day(int year, int month, int dayOfMonth)
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, dayOfMonth);
        return cal.getTime();
    }

    /**
     * Adds through Calendar so months roll over and the time of day is kept: day(2014, 3, 1) plus
     * 28 gives 29 March.
     */
    private static Date plusDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * Rebuilds the current date through day(), so today's time of day is dropped and the result
     * compares equal with stored start dates.
     */
    private static Date today()
    {
        Calendar cal = Calendar.getInstance();
        return day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets only the hour and minute; seconds and milliseconds stay as in the given date, which are
     * zero for dates from day().
     */
    private static Date at(Date date, int hour, int minute)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTime();
    }

    /**
     * The day of cycle is read after getCycleStage() because it reports the day found by that
     * call.
     */
    private void assertStage(int stage, int dayOfCycle, Date date)
    {
        assertEquals(stage, m_CycleManager.getCycleStage(date));
        assertEquals(dayOfCycle, m_CycleManager.getDayOfCycle());
    }

    @Test
    public void stagesAcrossARecordedAndAPredictedCycle()
    {
        // With no starts recorded, no date has a stage.
        assertEquals(enSTAGE_NONE, m_CycleManager.getCycleStage(day(2014, 3, 1)));
        m_CycleManager.setHistoryDate(day(2014, 3, 1));
        // Two starts 28 days apart, 1 March and 29 March, make one recorded cycle of 28 days.
        m_CycleManager.setHistoryDate(day(2014, 3, 29));

        // A date before the oldest start lies outside every cycle.
        assertEquals(enSTAGE_NONE, m_CycleManager.getCycleStage(day(2014, 2, 28)));
        // A 28-day cycle: flow to day 4, ovulation on day 14, fertile 9..15, unsafe 6..8 and 16..18.
        assertStage(enSTAGE_START, 1, day(2014, 3, 1));
        // 1 March lies in the cycle that ends when the 29 March start begins, so its actual length
        // is 28, which counts as valid.
        assertEquals(28, m_CycleManager.getActualCycleLength());
        assertTrue(m_CycleManager.getCycleValid());
        assertStage(enSTAGE_FLOW, 4, day(2014, 3, 4));
        assertStage(enSTAGE_SAFE, 5, day(2014, 3, 5));
        assertStage(enSTAGE_UNSAFE, 6, day(2014, 3, 6));
        assertStage(enSTAGE_FERTILE, 9, day(2014, 3, 9));
        assertStage(enSTAGE_FERTILE, 15, day(2014, 3, 15));
        assertStage(enSTAGE_UNSAFE, 18, day(2014, 3, 18));
        assertStage(enSTAGE_SAFE, 19, day(2014, 3, 19));

        // After the newest start, cycles of the average length follow one another.
        assertStage(enSTAGE_SAFE, 28, day(2014, 4, 25));
        // The newest start, 29 March, plus the 28-day average gives 26 April as day 1, and 28 more
        // days give 24 May.
        assertStage(enSTAGE_START, 1, day(2014, 4, 26));
        assertStage(enSTAGE_START, 1, day(2014, 5, 24));
        // 28 April is day 3 of the predicted cycle and still counts as flow.
        assertStage(enSTAGE_FLOW, 3, day(2014, 4, 28));

        // A marked end shortens that flow, and the average flow of the predicted cycles.
        m_CycleManager.setEndDate(day(2014, 3, 30));
        // Called explicitly so the changed flow also applies to the predicted cycles, as the check
        // on 28 April shows.
        m_CycleManager.calculateAverageFlowLength();
        assertStage(enSTAGE_SAFE, 3, day(2014, 3, 31));
        assertStage(enSTAGE_SAFE, 3, day(2014, 4, 28));
    }

    @Test
    public void averagesValidCountsLongestAndShortest()
    {
        // A single start gives no completed cycle; ComputeAverages() is called so the user's
        // average of 30 takes effect.
        m_CycleManager.setHistoryDate(day(2014, 1, 1));
        m_CycleManager.setUserAverageCycleLength(30);
        m_CycleManager.ComputeAverages();
        // One start: the current cycle only, so the user's average applies.
        assertEquals(1, m_CycleManager.getNoOfValidCycle());
        assertEquals(30, m_CycleManager.getAvgCycleTime());
        // With no completed cycle there is no longest one, so it reads 0.
        assertEquals(0, m_CycleManager.getLongestCycle());

        // Starts are added out of order; 1 Jan to 26 Jan is 25 days, 26 Jan to 25 Feb is 30, 25
        // Feb to 20 Apr is 54.
        m_CycleManager.setHistoryDate(day(2014, 2, 25));
        m_CycleManager.setHistoryDate(day(2014, 1, 26));
        m_CycleManager.setHistoryDate(day(2014, 4, 20));
        // Cycles of 25, 30 and 54 days; 54 is beyond CYCLE_MAX_LENGTH and left out.
        assertEquals(day(2014, 4, 20), m_CycleManager.getHistoryDate(0));
        assertEquals(day(2014, 1, 1), m_CycleManager.getHistoryDate(3));
        assertEquals(day(2014, 4, 20), m_CycleManager.getStartDate());
        assertEquals(4, m_CycleManager.getNoOfCycles());
        // Three valid: the 25- and 30-day cycles plus the current one, which is counted as valid
        // even with a single start.
        assertEquals(3, m_CycleManager.getNoOfValidCycle());
        // The 54-day cycle has no effect on the average, longest or shortest.
        assertEquals(28, m_CycleManager.getAvgCycleTime());
        assertEquals(30, m_CycleManager.getLongestCycle());
        assertEquals(25, m_CycleManager.getShortestCycle());
        // 1 March lies in the 25 Feb to 20 Apr cycle, so that call makes its 54 days the actual
        // length, too long to be valid.
        m_CycleManager.getCycleStage(day(2014, 3, 1));
        assertEquals(54, m_CycleManager.getActualCycleLength());
        assertFalse(m_CycleManager.getCycleValid());

        // Flows of 3 and 6 days average 4.5, rounded to 5; removing a start drops its end date.
        assertEquals(FLOW_AVG_LENGTH, getFlowOfPredictedCycle());
        // 1 Jan to 3 Jan is a 3-day flow and 26 Jan to 31 Jan a 6-day flow.
        m_CycleManager.setEndDate(day(2014, 1, 3));
        m_CycleManager.setEndDate(day(2014, 1, 31));
        assertEquals(5, getFlowOfPredictedCycle());
        // Removing the 26 Jan start also drops its 31 Jan end, leaving only the 3-day flow, and
        // the remaining starts are 55 and 54 days apart.
        m_CycleManager.removeHistoryDate(day(2014, 1, 26));
        assertEquals(3, getFlowOfPredictedCycle());
        assertEquals(3, m_CycleManager.getHistoryCount());
        assertEquals(1, m_CycleManager.getNoOfValidCycle());
        // With no valid completed cycle left, the average falls back to the user's 30.
        assertEquals(30, m_CycleManager.getAvgCycleTime());
    }

    /**
     * The flow length used for the cycle predicted after the newest start, counted from its stages.
     */
    private int getFlowOfPredictedCycle()
    {
        // The predicted cycle starts one average cycle after the newest start.
        Date start = plusDays(m_CycleManager.getStartDate(), m_CycleManager.getAvgCycleTime());
        // Day 1 itself reports the start stage, not flow, so counting begins at 1 and checks from
        // day 2; with a 5-day flow, day 6 stops the loop and 5 is returned.
        int days = 1;
        while (m_CycleManager.getCycleStage(plusDays(start, days)) == enSTAGE_FLOW) days++;
        return days;
    }

    @Test
    public void delayAndPauseCountFromTheNewestStart()
    {
        // With an empty history there is no delay and no pause.
        assertEquals(0, m_CycleManager.getCycleStartDelay());
        assertFalse(m_CycleManager.isCyclePaused());

        // A start 28 days ago makes today the expected next start, so there is no delay yet.
        m_CycleManager.setHistoryDate(plusDays(today(), -28));
        assertEquals(0, m_CycleManager.getCycleStartDelay());
        // Clears the history so that only the next start counts.
        m_CycleManager.initialize();
        m_CycleManager.setHistoryDate(plusDays(today(), -30));
        // Counted from the newest start against the 28-day average: 30 - 28 = 2 days late.
        assertEquals(2, m_CycleManager.getCycleStartDelay());
        assertFalse(m_CycleManager.isCyclePaused());

        m_CycleManager.initialize();
        m_CycleManager.setHistoryDate(plusDays(today(), -CYCLE_MAX_LENGTH - 1));
        // The delay is still measured against 28, but a gap longer than CYCLE_MAX_LENGTH marks the
        // cycle as paused.
        assertEquals(CYCLE_MAX_LENGTH + 1 - 28, m_CycleManager.getCycleStartDelay());
        assertTrue(m_CycleManager.isCyclePaused());
    }

    @Test
    public void isDateOkForHistoryGivesEachCode()
    {
        // Sixty days back, with an empty history, the date would become the first start; any
        // future date is refused.
        Date start = plusDays(today(), -60);
        assertEquals(enTRACKING_START, m_CycleManager.isDateOkForHistory(start));
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(today(), 1)));
        m_CycleManager.setHistoryDate(start);

        assertEquals(enTRACKING_DATE_EXISTS, m_CycleManager.isDateOkForHistory(start));
        // Up to FLOW_MAX_LENGTH - 1 days after a start, a date is taken as that flow's end; one
        // day later it is too late for an end and too early for a new start.
        assertEquals(enTRACKING_END_DATE, m_CycleManager.isDateOkForHistory(plusDays(start, FLOW_MAX_LENGTH - 1)));
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(start, FLOW_MAX_LENGTH)));
        assertEquals(enTRACKING_CONFIRM_NEW, m_CycleManager.isDateOkForHistory(plusDays(start, CYCLE_MIN_LENGTH)));
        // A date exactly CYCLE_MIN_LENGTH days before the oldest start can be added; one day
        // closer gives an error.
        assertEquals(enTRACKING_ADD_HISTORY, m_CycleManager.isDateOkForHistory(plusDays(start, -CYCLE_MIN_LENGTH)));
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(start, -CYCLE_MIN_LENGTH + 1)));

        // Between two starts 50 days apart, a new start must leave both parts 21 days or more.
        m_CycleManager.setHistoryDate(plusDays(start, -50));
        // Starts at -50 and 0: -25 leaves two gaps of 25, -20 leaves a gap of 20 up to the later
        // start, and -31 leaves a gap of 19 after the earlier one.
        assertEquals(enTRACKING_ADD_HISTORY, m_CycleManager.isDateOkForHistory(plusDays(start, -25)));
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(start, -20)));
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(start, -31)));

        // A full history takes no new start.
        for (int i = 2; i < HISTORY_MAX_COUNT; i++)
        {
            // Loop adds HISTORY_MAX_COUNT - 2 more starts, 25 days apart going back from -75, so
            // together with the two already stored the history is full.
            assertTrue(m_CycleManager.setHistoryDate(plusDays(start, -25 * (i + 1))));
        }
        assertEquals(enTRACKING_ERROR, m_CycleManager.isDateOkForHistory(plusDays(start, CYCLE_MIN_LENGTH)));
        // The refusal is also seen in the setter's false result and the unchanged count.
        assertFalse(m_CycleManager.setHistoryDate(plusDays(start, CYCLE_MIN_LENGTH)));
        assertEquals(HISTORY_MAX_COUNT, m_CycleManager.getHistoryCount());
    }

    @Test
    public void dayEntriesAreSavedInEachModeAndListedNewestFirst()
    {
        Date first = day(2014, 3, 5);
        Date second = day(2014, 3, 9);
        // Notes are listed newest first by date, not by the order they were saved: 9 March is
        // index 0.
        m_CycleManager.saveNotes(enNOTE_NEW, first, "one");
        m_CycleManager.saveNotes(enNOTE_NEW, second, "two");
        assertEquals(2, m_CycleManager.getNotesCount());
        assertEquals(second, m_CycleManager.getNoteDate(0));
        assertEquals(first, m_CycleManager.getNoteDate(1));
        // enNOTE_MODIFIED replaces the text stored for that date.
        m_CycleManager.saveNotes(enNOTE_MODIFIED, first, "changed");
        assertEquals("changed", m_CycleManager.getNote(first));
        // enNOTE_DELETED removes the entry, and a date with no entry reads as "".
        m_CycleManager.saveNotes(enNOTE_DELETED, first, "");
        assertEquals("", m_CycleManager.getNote(first));
        assertEquals(1, m_CycleManager.getNotesCount());

        // Any stored love status makes getLove() true for that date.
        m_CycleManager.saveLove(enNOTE_NEW, first, LOVE_STATUS_PROTECTED);
        assertEquals(LOVE_STATUS_PROTECTED, m_CycleManager.getLoveStatus(first));
        assertTrue(m_CycleManager.getLove(first));
        assertEquals(1, m_CycleManager.getLoveCount());
        assertEquals(first, m_CycleManager.getLoveDate(0));
        // Deleting with status 0 leaves no love entry at all.
        m_CycleManager.saveLove(enNOTE_DELETED, first, 0);
        assertFalse(m_CycleManager.getLove(first));
        assertEquals(0, m_CycleManager.getLoveStatusCount());

        m_CycleManager.savePill(enNOTE_NEW, first, true);
        assertTrue(m_CycleManager.getPill(first));
        m_CycleManager.savePill(enNOTE_DELETED, first, false);
        assertFalse(m_CycleManager.getPill(first));

        // Weights are stored as text; the minimum and maximum compare them as numbers.
        m_CycleManager.saveWeight(enNOTE_NEW, first, "60.5");
        m_CycleManager.saveWeight(enNOTE_NEW, second, "58");
        assertEquals(60.5, m_CycleManager.getMaxWeight(), 0);
        assertEquals(58, m_CycleManager.getMinWeight(), 0);

        // A full store gives up its oldest entry.
        for (int i = 0; i < NOTES_MAX_COUNT; i++)
        {
            m_CycleManager.saveNotes(enNOTE_NEW, plusDays(second, i + 1), "n" + i);
        }
        assertEquals(NOTES_MAX_COUNT, m_CycleManager.getNotesCount());
        assertEquals("", m_CycleManager.getNote(second));
    }

    @Test
    public void writeThenReadBackAfterInitialize()
    {
        // No files yet: a first start, with the product tour on and the default labels.
        m_CycleManager.readFromFile(m_Context);
        assertTrue(m_CycleManager.getShowProductTour());
        assertFalse(m_CycleManager.getPassWordEnabled());
        // The default pill reminder text comes from the string resource.
        assertEquals(m_Context.getString(R.string.pill_remider_text), m_CycleManager.getPillReminderEditText());

        m_CycleManager.setPassWord("1234");
        m_CycleManager.setPassWordEnabled(true);
        m_CycleManager.setShowProductTour(false);
        m_CycleManager.setConceptionStatus(CONCEPTION_STATUS_ENABLED);
        m_CycleManager.setUserAverageCycleLength(30);
        m_CycleManager.setFertileAlert(true);
        m_CycleManager.setReminderText("Title");
        m_CycleManager.setHistoryDate(day(2014, 2, 1));
        m_CycleManager.setHistoryDate(day(2014, 3, 1));
        m_CycleManager.setEndDate(day(2014, 2, 3));
        m_CycleManager.setEndDate(day(2014, 3, 6));
        m_CycleManager.saveNotes(enNOTE_NEW, day(2014, 3, 2), "line 1\nline 2");
        m_CycleManager.saveTemp(enNOTE_NEW, day(2014, 3, 2), "36.6");
        m_CycleManager.saveSymptoms(enNOTE_NEW, day(2014, 3, 2), "achy_gas_");
        m_CycleManager.saveMoods(enNOTE_NEW, day(2014, 3, 2), "calm_");
        // Writes settings, history, end dates and every day entry set above to the private files.
        m_CycleManager.writeToFile(m_Context);

        // Navigation flags outlive initialize(); the data does not.
        m_CycleManager.setShowPassword(true);
        // The show-password flag is not reset by initialize(), so it is set back to false to keep
        // it from reaching later tests.
        m_CycleManager.initialize();
        assertTrue(m_CycleManager.getShowPassword());
        m_CycleManager.setShowPassword(false);
        assertEquals(0, m_CycleManager.getHistoryCount());
        assertEquals("", m_CycleManager.getNote(day(2014, 3, 2)));

        // Reading back brings every value written above into the reset manager.
        m_CycleManager.readFromFile(m_Context);
        assertEquals("1234", m_CycleManager.getPassWord());
        assertTrue(m_CycleManager.getPassWordEnabled());
        assertFalse(m_CycleManager.getShowProductTour());
        assertEquals(CONCEPTION_STATUS_ENABLED, m_CycleManager.getConceptionStatus());
        assertEquals(30, m_CycleManager.getUserAverageCycleLength());
        assertTrue(m_CycleManager.getFertileAlert());
        assertEquals("Title", m_CycleManager.getReminderText());
        assertEquals(2, m_CycleManager.getHistoryCount());
        // Day 6 is flow only through its marked end; the average flow is 5.
        assertEquals(enSTAGE_FLOW, m_CycleManager.getCycleStage(day(2014, 3, 6)));
        // A line break inside a note survives the round trip.
        assertEquals("line 1\nline 2", m_CycleManager.getNote(day(2014, 3, 2)));
        assertEquals("36.6", m_CycleManager.getTemp(day(2014, 3, 2)));
        assertEquals("achy_gas_", m_CycleManager.getSymptoms(day(2014, 3, 2)));
        assertEquals("calm_", m_CycleManager.getMoods(day(2014, 3, 2)));

        // A read replaces what is in memory.
        m_CycleManager.setHistoryDate(day(2014, 4, 1));
        m_CycleManager.readHistoryDateFromFile(m_Context, false);
        assertEquals(2, m_CycleManager.getHistoryCount());
        // Likewise, reading the settings replaces the changed password with the stored one.
        m_CycleManager.setPassWord("other");
        m_CycleManager.readSettingsFromFile(m_Context, false);
        assertEquals("1234", m_CycleManager.getPassWord());
    }

    @Test
    public void backupThenRestore()
    {
        m_CycleManager.setHistoryDate(day(2014, 3, 1));
        m_CycleManager.saveNotes(enNOTE_NEW, day(2014, 3, 2), "kept");

        // With external storage unmounted, the backup fails and the time stamp stays at the
        // default date.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(m_CycleManager.isExtStorageWritable());
        assertFalse(m_CycleManager.performBackUp(m_Context));
        assertEquals(m_CycleManager.getDefaultDate(), m_CycleManager.getBackUpTimeStamp());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Taken before the call so the new stamp can be checked as not older than the backup.
        long before = System.currentTimeMillis();
        assertTrue(m_CycleManager.performBackUp(m_Context));
        assertTrue(m_CycleManager.getBackUpTimeStamp().getTime() >= before);

        // The time stamp is in the private settings as well.
        m_CycleManager.initialize();
        m_CycleManager.readSettingsFromFile(m_Context, false);
        assertNotEquals(m_CycleManager.getDefaultDate(), m_CycleManager.getBackUpTimeStamp());

        m_CycleManager.initialize();
        // After a reset, the restore brings back the start, the note and the time stamp from the
        // external copy.
        m_CycleManager.restoreFromBackUp(m_Context);
        assertEquals(day(2014, 3, 1), m_CycleManager.getStartDate());
        assertEquals("kept", m_CycleManager.getNote(day(2014, 3, 2)));
        assertNotEquals(m_CycleManager.getDefaultDate(), m_CycleManager.getBackUpTimeStamp());
    }

    @Test
    public void reminderEventsAreInsertedAndDeletedThroughTheResolver()
    {
        // The shadow resolver records every insert and delete instead of writing to a real
        // calendar provider.
        ShadowContentResolver resolver = shadowOf(m_Context.getContentResolver());
        // A start 10 days ago puts the next start, 28 days after it, in the future.
        Date start = plusDays(today(), -10);
        m_CycleManager.setHistoryDate(start);
        m_CycleManager.setReminderText("Title");
        // Only the hour and minute of the reminder time are used; the events fall on the predicted
        // dates at 09:30.
        m_CycleManager.setCycleReminderTime(at(day(2014, 1, 1), 9, 30));
        m_CycleManager.setNextCycleAlert(true);
        m_CycleManager.setFertileAlert(true);
        m_CycleManager.setReminderEditText4("Fertile days");
        m_CycleManager.setCycleReminderEvent(m_Context);

        // Next cycle on day 1 of the coming cycle, fertile from its day 9, both at 09:30.
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(2, inserts.size());
        ContentValues next = inserts.get(0).getContentValues();
        assertEquals(Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Title", next.getAsString(Events.TITLE));
        assertEquals(m_Context.getString(R.string.txt_reminder_view1), next.getAsString(Events.DESCRIPTION));
        // The next-cycle event is on start + 28 days; its description is the string resource text
        // and calendar id 1 is used.
        assertEquals(at(plusDays(start, 28), 9, 30).getTime(), (long) next.getAsLong(Events.DTSTART));
        assertEquals(1L, (long) next.getAsLong(Events.CALENDAR_ID));
        ContentValues fertile = inserts.get(1).getContentValues();
        assertEquals("Fertile days", fertile.getAsString(Events.DESCRIPTION));
        // Day 9 of the coming cycle is start + 28 + 8.
        assertEquals(at(plusDays(start, 28 + 8), 9, 30).getTime(), (long) fertile.getAsLong(Events.DTSTART));

        // Setting them again first deletes the ones made before.
        m_CycleManager.setCycleReminderEvent(m_Context);
        // The second call deletes the two events made by the first, then inserts two new ones,
        // four in total.
        assertEquals(2, resolver.getDeletedUris().size());
        assertEquals(4, resolver.getInsertStatements().size());

        m_CycleManager.setPillReminderAlert(true);
        m_CycleManager.setPillReminderDuration(21);
        m_CycleManager.setPillReminderTime(at(day(2014, 1, 1), 8, 0));
        m_CycleManager.setPillReminderEditText("Pill");
        m_CycleManager.setPillReminderEvent(m_Context);
        // The pill event is the fifth insert, so it sits at index 4.
        ContentValues pill = resolver.getInsertStatements().get(4).getContentValues();
        assertEquals("Pill", pill.getAsString(Events.DESCRIPTION));
        // The rule repeats the event daily for the 21-day duration, starting today at 08:00.
        assertEquals("FREQ=DAILY;COUNT=21", pill.getAsString(Events.RRULE));
        assertEquals(at(today(), 8, 0).getTime(), (long) pill.getAsLong(Events.DTSTART));

        // The ids are saved with the reminders, so the settings reset can delete the events later.
        m_CycleManager.writeRemindersToFile(m_Context, false);
        m_CycleManager.initialize();
        m_CycleManager.readFromFile(m_Context);
        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        m_CycleManager.deleteCycleReminderEvent(m_Context.getContentResolver(), eventsUri);
        m_CycleManager.deletePillReminderEvent(m_Context.getContentResolver(), eventsUri);
        List<Uri> deleted = resolver.getDeletedUris();
        // Two earlier deletes plus two cycle events and one pill event make five; the pill event
        // was the fifth insert, so its id is 5.
        assertEquals(5, deleted.size());
        assertEquals(Uri.parse("content://com.android.calendar/events/5"), deleted.get(4));
    }
}
