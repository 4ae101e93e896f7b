/*
 * Robolectric tests for the reminders screen opened from side-menu row 2, and for the main screen
 * rescheduling the calendar events those reminders create. History is seeded with storeHistory or
 * with CycleManager directly, and the screen's tabs and controls are driven by clicks. Results are
 * checked in three places: the insert and delete statements recorded by the shadow content
 * resolver, the state the screen shows again after TestSupport.newProcess, and the CycleManager
 * singleton. Each created event is compared by its start time, title and description through
 * assertEvent.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The reminders screen (side menu, Reminders) and the main screen rescheduling the calendar events it leaves. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest
{
    private final Context m_Context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        TestSupport.newProcess();
    }

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based one. clear() first zeroes the
     * hour, minutes, seconds and milliseconds, so the result is local midnight.
     */
    static Date day(int year, int month, int dayOfMonth)
    {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, dayOfMonth);
        return cal.getTime();
    }

    /** Stores the cycle starts as the history file a user's earlier sessions left. */
    static void storeHistory(Date... starts)
    {
        // Every start is added to the singleton before one write, so the history file holds all of
        // them together.
        CycleManager cm = CycleManager.getSingletonObject();
        for (Date start : starts)
            cm.setHistoryDate(start);
        cm.writeHistoryDateToFile(RuntimeEnvironment.getApplication(), false);
    }

    static ShadowContentResolver calendar()
    {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
    }

    /** The events inserted in the device calendar, oldest first. */
    static List<ContentValues> events()
    {
        // Only inserts into Events.CONTENT_URI are kept; inserts to any other URI are skipped.
        // Their order follows the recorded insert statements.
        List<ContentValues> events = new ArrayList<ContentValues>();
        for (ShadowContentResolver.InsertStatement insert : calendar().getInsertStatements())
        {
            if (insert.getUri().equals(Events.CONTENT_URI))
                events.add(insert.getContentValues());
        }
        return events;
    }

    static void assertEvent(ContentValues event, Date day, int hour, int minute, String title, String label)
    {
        // The expected start is the given day at hour:minute in the default time zone, with
        // seconds and milliseconds taken from day, which day() leaves at zero.
        Calendar start = Calendar.getInstance();
        start.setTime(day);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        assertEquals(start.getTimeInMillis(), (long) event.getAsLong(Events.DTSTART));
        assertEquals(title, event.getAsString(Events.TITLE));
        assertEquals(label, event.getAsString(Events.DESCRIPTION));
    }

    private static View tab(Activity reminders, int fragmentId)
    {
        return reminders.getFragmentManager().findFragmentById(fragmentId).getView();
    }

    private static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean checked(View parent, int id)
    {
        return ((CheckBox) parent.findViewById(id)).isChecked();
    }

    /**
     * Fills the edit field of the latest dialog and presses its positive button, so the dialog
     * must already be open.
     */
    private static void typeInDialog(String text)
    {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit_reminder_text)).setText(text);
        TestSupport.pressInDialog(R.id.btn_positive);
    }

    /**
     * Clicking Yes saves and then waits until the screen is finishing, and fails if it never is.
     */
    private static void save(Activity reminders) throws InterruptedException
    {
        reminders.findViewById(R.id.but_yes).performClick();
        TestSupport.waitFor(reminders::isFinishing);
        assertTrue(reminders.isFinishing());
    }

    @Test
    public void cycleRemindersAreSavedAndPutInTheCalendar() throws Exception
    {
        storeHistory(day(2014, 3, 1));
        Activity reminders = TestSupport.openFromMenu(2);
        View cycle = tab(reminders, R.id.cycle_reminder_fragment);
        cycle.findViewById(R.id.next_cycle_alert_layout).performClick();
        cycle.findViewById(R.id.safe_cycle_alert_layout).performClick();
        cycle.findViewById(R.id.fertile_cycle_alert_layout).performClick();
        cycle.findViewById(R.id.pms_cycle_alert_layout).performClick();
        // Safe is clicked twice and so ends unchecked. Next cycle, fertile and PMS stay on, which
        // matches the three events and the checkboxes asserted after the restart.
        cycle.findViewById(R.id.safe_cycle_alert_layout).performClick();
        cycle.findViewById(R.id.but_edit_reminder1).performClick();
        typeInDialog("Period due");
        ((EditText) cycle.findViewById(R.id.cycle_reminder_input_edit_text)).setText("My cycle");
        ((SeekBar) cycle.findViewById(R.id.reminder_seek_bar)).setProgress(17);
        save(reminders);

        // The coming cycle starts 28 days after 1 March; fertile from its day 9, PMS 5 days before the next.
        List<ContentValues> events = events();
        // With a start on 1 March and a 28-day cycle, the next period is on 29 March. Day 9 of
        // that cycle is 6 April. The following start is 26 April, and five days before it is 21
        // April.
        assertEquals(3, events.size());
        assertEvent(events.get(0), day(2014, 3, 29), 8, 30, "My cycle", "Period due");
        assertEvent(events.get(1), day(2014, 4, 6), 8, 30, "My cycle", m_Context.getString(R.string.txt_reminder_view4));
        assertEvent(events.get(2), day(2014, 4, 21), 8, 30, "My cycle", m_Context.getString(R.string.txt_reminder_view5));

        // After a new process the screen has to show the same choices, texts and seek-bar
        // position, so they must have been saved to storage and not just kept in memory.
        TestSupport.newProcess();
        cycle = tab(TestSupport.openFromMenu(2), R.id.cycle_reminder_fragment);
        assertTrue(checked(cycle, R.id.pCheckEnableNextCycleAlert));
        assertFalse(checked(cycle, R.id.pCheckEnableSafeAlert));
        assertFalse(checked(cycle, R.id.pCheckEnableUnsafeAlert));
        assertTrue(checked(cycle, R.id.pCheckEnableFertileAlert));
        assertTrue(checked(cycle, R.id.pCheckEnablePMSAlert));
        assertEquals("Period due", text(cycle, R.id.txt_checkBox1));
        assertEquals("My cycle", text(cycle, R.id.cycle_reminder_input_edit_text));
        assertEquals("08:30 AM", text(cycle, R.id.txt_seek_time));
        assertEquals(17, ((SeekBar) cycle.findViewById(R.id.reminder_seek_bar)).getProgress());
    }

    @Test
    public void pillReminderPutsADailyEventInTheCalendar() throws Exception
    {
        storeHistory(day(2014, 3, 1));
        Activity reminders = TestSupport.openFromMenu(2);
        reminders.findViewById(R.id.pill_reminder_button).performClick();
        View pill = tab(reminders, R.id.pill_reminder_fragment);
        pill.findViewById(R.id.pill_reminder_checkbox_layout).performClick();
        // The duration starts at the average cycle length.
        assertEquals("28", text(pill, R.id.duration_input_text));
        pill.findViewById(R.id.btn_plus_duration).performClick();
        pill.findViewById(R.id.btn_plus_duration).performClick();
        // Two plus clicks and one minus click take 28 to 29, the count in the RRULE and the
        // duration shown after the restart.
        pill.findViewById(R.id.btn_minus_duration).performClick();
        ((SeekBar) pill.findViewById(R.id.reminder_seek_bar)).setProgress(43);
        pill.findViewById(R.id.but_edit_reminder).performClick();
        typeInDialog("Take the pill");
        ((EditText) pill.findViewById(R.id.pill_reminder_input_edit_text)).setText("Pill time");
        save(reminders);

        List<ContentValues> events = events();
        assertEquals(1, events.size());
        Calendar today = Calendar.getInstance();
        // The pill event starts today at 21:30; day() takes today's date at midnight and
        // assertEvent adds the hour and minute.
        assertEvent(events.get(0), day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), 21, 30, "Pill time", "Take the pill");
        assertEquals("FREQ=DAILY;COUNT=29", events.get(0).getAsString(Events.RRULE));

        TestSupport.newProcess();
        reminders = TestSupport.openFromMenu(2);
        reminders.findViewById(R.id.pill_reminder_button).performClick();
        pill = tab(reminders, R.id.pill_reminder_fragment);
        assertTrue(checked(pill, R.id.pCheckEnablePillReminder));
        assertEquals("29", text(pill, R.id.duration_input_text));
        assertEquals("Take the pill", text(pill, R.id.pill_remider_checkBox_text));
        assertEquals(43, ((SeekBar) pill.findViewById(R.id.reminder_seek_bar)).getProgress());
    }

    @Test
    public void leavingTheMainScreenAfterAHistoryChangeReschedulesTheReminders() throws Exception
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -2);
        // The first start is the 15th of the month two months back, and the second is the 15th of
        // last month, which is the day long-clicked below.
        Date first = day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 15);
        cal.add(Calendar.MONTH, 1);
        Date second = day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 15);
        CycleManager cm = CycleManager.getSingletonObject();
        cm.setHistoryDate(first);
        cm.setNextCycleAlert(true);
        // first is local midnight, so adding 7 h 30 min gives a reminder time of 7:30, the hour
        // and minute the rescheduled event must keep.
        cm.setCycleReminderTime(new Date(first.getTime() + (7 * 60 + 30) * 60000L));
        // Creates the event for the first start before the main screen opens; that event is the
        // one expected to be deleted on pause.
        cm.setCycleReminderEvent(m_Context);
        cm.writeToFile(m_Context);

        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        main.get().findViewById(R.id.btn_prev_month).performClick();
        // Long-clicking day 15 of the previous month and confirming the dialog adds it as a cycle
        // start.
        TestSupport.dayButton(main.get().getWindow().getDecorView(), 15).performLongClick();
        TestSupport.pressInDialog(R.id.btn_positive);
        // Rescheduling happens when the screen pauses, so the deletes and inserts are only checked
        // after this call.
        main.pause();

        // The event made for the first start is deleted and one for the new coming cycle inserted.
        assertEquals(1, calendar().getDeletedUris().size());
        // The deleted URI is an event URI with an id; removing the id must leave
        // Events.CONTENT_URI.
        assertEquals(Events.CONTENT_URI, ContentUris.removeId(calendar().getDeletedUris().get(0)));
        List<ContentValues> events = events();
        // Two inserts are expected: the event made by setCycleReminderEvent above and the new one
        // from rescheduling.
        assertEquals(2, events.size());
        // Two starts: the cycle between them is the average, so the next one starts that long after the second.
        int length = (int) Math.round((second.getTime() - first.getTime()) / 86400000.0);
        cal.setTime(second);
        cal.add(Calendar.DAY_OF_MONTH, length);
        assertEvent(events.get(1), cal.getTime(), 7, 30, cm.getReminderText(),
                m_Context.getString(R.string.txt_reminder_view1));
    }

    @Test
    public void noLeavesTheChangesInMemoryWithoutSavingOrScheduling() throws Exception
    {
        storeHistory(day(2014, 3, 1));
        Activity reminders = TestSupport.openFromMenu(2);
        tab(reminders, R.id.cycle_reminder_fragment).findViewById(R.id.pms_cycle_alert_layout).performClick();
        // No closes the screen. The PMS change stays in the singleton, but no event is inserted
        // and no reminders.dat file is written.
        reminders.findViewById(R.id.but_no).performClick();

        assertTrue(reminders.isFinishing());
        assertTrue(events().isEmpty());
        assertTrue(CycleManager.getSingletonObject().getPMSAlert());
        assertFalse(new File(m_Context.getFilesDir(), "reminders.dat").exists());
    }

    @Test
    public void emptiedLabelsAndTitleFallBackToTheirDefaults() throws Exception
    {
        Activity reminders = TestSupport.openFromMenu(2);
        View cycle = tab(reminders, R.id.cycle_reminder_fragment);
        cycle.findViewById(R.id.but_edit_reminder1).performClick();
        // An empty label makes the cycle checkbox show the default text again.
        typeInDialog("");
        assertEquals(m_Context.getString(R.string.txt_reminder_view1), text(cycle, R.id.txt_checkBox1));
        reminders.findViewById(R.id.pill_reminder_button).performClick();
        View pill = tab(reminders, R.id.pill_reminder_fragment);
        pill.findViewById(R.id.but_edit_reminder).performClick();
        typeInDialog("");
        ((EditText) pill.findViewById(R.id.pill_reminder_input_edit_text)).setText("");
        // Saving with an empty pill label and an empty title stores the default strings, not empty
        // text, as read back from CycleManager below.
        save(reminders);

        CycleManager cm = CycleManager.getSingletonObject();
        assertEquals(m_Context.getString(R.string.pill_remider_text), cm.getPillReminderEditText());
        assertEquals(m_Context.getString(R.string.input_edit_text), cm.getReminderText());
    }
}
