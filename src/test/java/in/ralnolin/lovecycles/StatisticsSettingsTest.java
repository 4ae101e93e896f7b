/*
 * Drives the statistics and settings screens through the main screen's side menu and checks their
 * effect on the shared CycleManager and on later screens. Each test starts with the singleton
 * dropped by newProcess, lays down files with stored, then opens screens through TestSupport and
 * the local helpers. answer fills a password dialog and reports its error text, and openSettings
 * replays the lifecycle order the system uses when one activity starts another. Reopening after
 * newProcess is how a test checks what was written to file rather than what is held in memory.
 */
package in.ralnolin.lovecycles;

import static in.ralnolin.lovecycles.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The statistics screen and the settings screen, reached from the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSettingsTest implements Utilities
{
    private final Context m_Context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        newProcess();
    }

    private static String text(View root, int id)
    {
        // Works for any TextView subclass the id names, such as a Button or an EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id)
    {
        root.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted, so callers can assert straight
        // away.
        idle();
    }

    private static View screen(Activity activity)
    {
        return activity.getWindow().getDecorView();
    }

    /** Types into both fields of the password dialog shown last and presses its Yes; gives the error text. */
    private static String answer(int first, int second, String password, String confirmation)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(first)).setText(password);
        ((EditText) dialog.findViewById(second)).setText(confirmation);
        pressInDialog(R.id.btn_positive);
        // A dialog still showing after Yes means the input was refused, so its error text is
        // returned; a dismissed dialog gives null, which is how callers assert success.
        return dialog.isShowing() ? text(dialog.findViewById(R.id.txt_error_msg).getRootView(), R.id.txt_error_msg) : null;
    }

    /** Opens the settings from the main screen's side menu; the main screen pauses and stops meanwhile. */
    private static ActivityController<SettingsActivity> openSettings(ActivityController<SlidingMenuActivity> main)
    {
        click(screen(main.get()), R.id.nav_drawer_button);
        shadowOf((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(4);
        // Pausing before the next activity is built and stopping after it is set up mirrors the
        // system's order, so the main screen's onPause and onStop run at the same point relative
        // to SettingsActivity as on a device.
        main.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        main.stop();
        return settings;
    }

    @Test
    public void statisticsShowNextCycleDelayCountAndLengthsOfTheStoredHistory() throws Exception
    {
        // Starts 2, 30 and 62 days ago give cycles of 32 days (-62 to -30) and 28 days (-30 to
        // -2), so the average is 30 and the next start is -2 + 30 = 28 days from today, which also
        // leaves the delay at 0.
        stored(today(Calendar.DATE, -2), today(Calendar.DATE, -30), today(Calendar.DATE, -62));
        View statistics = screen(openFromMenu(1));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(today(Calendar.DATE, 28)),
                text(statistics, R.id.txt_next_val));
        assertEquals("0 days", text(statistics, R.id.txt_delay_val));
        assertEquals("3", text(statistics, R.id.txt_cycNumber_val));
        assertEquals("30 days", text(statistics, R.id.txt_average_val));
        assertEquals("32 days", text(statistics, R.id.txt_delayLong_val));
        assertEquals("28 days", text(statistics, R.id.txt_delayShort_val));
    }

    @Test
    public void statisticsSayPausedOrShowZerosWithoutHistory() throws Exception
    {
        // A single start 50 days back, with no completed cycle, must show the
        // txt_duration_progress1 text in both the next-cycle and the delay fields.
        stored(today(Calendar.DATE, -50));
        View statistics = screen(openFromMenu(1));
        assertEquals(m_Context.getString(R.string.txt_duration_progress1), text(statistics, R.id.txt_next_val));
        assertEquals(m_Context.getString(R.string.txt_duration_progress1), text(statistics, R.id.txt_delay_val));

        // stored with no dates rewrites the files empty; newProcess then makes the screen read
        // them back instead of finding the first start still in memory.
        stored();
        newProcess();
        statistics = screen(openFromMenu(1));
        assertEquals(m_Context.getString(R.string.txt_statistic_nextcycle_value), text(statistics, R.id.txt_next_val));
        assertEquals("0", text(statistics, R.id.txt_cycNumber_val));
        for (int id : new int[] {R.id.txt_delay_val, R.id.txt_average_val, R.id.txt_delayLong_val, R.id.txt_delayShort_val})
            assertEquals("0 days", text(statistics, id));
    }

    @Test
    public void settingsSetAPasswordWeekStartConceptionAndCycleLength() throws Exception
    {
        stored(today(Calendar.DATE, -5));
        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        ActivityController<SettingsActivity> settings = openSettings(main);
        View view = screen(settings.get());
        CycleManager manager = CycleManager.getSingletonObject();

        // The mismatched 12 and 13 must leave the password off; the matching pair dismisses the
        // dialog and turns it on, and the set-password row then gives way to the change-password
        // row.
        click(view, R.id.edit_text_set_password1);
        assertEquals(m_Context.getString(R.string.txt_password_error_msg2),
                answer(R.id.passwrd_input, R.id.confrm_passwrd_input, "12", "13"));
        assertFalse(manager.getPassWordEnabled());
        assertEquals(null, answer(R.id.passwrd_input, R.id.confrm_passwrd_input, "12", "12"));
        assertTrue(manager.getPassWordEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.edit_text_set_password1).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.edit_text_set_password2).getVisibility());
        // Tapping the week-start row makes the calendar start on Monday, which the header check
        // after returning to the main screen confirms.
        click(view, R.id.weekdays_layout);
        click(view, R.id.conception_layout);
        // Two taps from the default length give 30, the same length the calendar status shows
        // further down.
        click(view, R.id.btn_plus_cycle_length);
        click(view, R.id.btn_plus_cycle_length);
        assertEquals("30", text(view, R.id.cycle_length_textview_value));
        click(view, R.id.back_button);
        assertTrue(settings.get().isFinishing());
        // The return trip replays the system's order: the finishing settings pauses, the main
        // screen restarts and resumes, then settings stops and is destroyed, so the calendar is
        // checked only after the main screen has resumed.
        settings.pause();
        main.restart().start().resume();
        settings.stop().destroy();
        idle();

        View calendar = main.get().getFragmentManager().findFragmentById(R.id.calendar_fragment).getView();
        ViewGroup header = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.liVLayout1)).getChildAt(0);
        assertEquals("Mon", ((TextView) header.getChildAt(0)).getText().toString());
        // The start 5 days ago makes today day 6, shown out of the 30-day length set above.
        assertEquals(m_Context.getString(R.string.calendar_enstage_conception_safe_text) + "\nDay 6 / 30",
                text(calendar, R.id.txt_status));

        // With a password now stored, a fresh start through the splash screen must have the main
        // screen finish at once and start PasswordActivity.
        newProcess();
        SplashActivity splash = open(SplashActivity.class);
        waitFor(splash::isFinishing);
        Activity next = openNext(splash);
        assertTrue(next instanceof SlidingMenuActivity && next.isFinishing());
        assertEquals(PasswordActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCycleLengthSetBeforeAnyPeriodIsKept() throws Exception
    {
        ActivityController<SettingsActivity> settings = openSettings(Robolectric.buildActivity(SlidingMenuActivity.class).setup());
        View view = screen(settings.get());
        // Three taps from the default give 31; pausing settings with no history must still leave
        // that length in the file read after newProcess.
        for (int i = 0; i < 3; i++)
            click(view, R.id.btn_plus_cycle_length);
        click(view, R.id.back_button);
        settings.pause();

        newProcess();
        CycleManager manager = CycleManager.getSingletonObject();
        manager.readFromFile(m_Context);
        assertEquals(31, manager.getUserAverageCycleLength());
    }

    @Test
    public void passwordDialogsRefuseEmptyOrUnequalFieldsThenChangeAndRemoveIt()
    {
        stored();
        View view = screen(open(SettingsActivity.class));
        CycleManager manager = CycleManager.getSingletonObject();
        click(view, R.id.edit_text_set_password1);
        // Two empty fields give the first error; one filled and one empty field give the mismatch
        // error, the same one two unequal values give.
        assertEquals(m_Context.getString(R.string.txt_password_error_msg1), answer(R.id.passwrd_input, R.id.confrm_passwrd_input, "", ""));
        assertEquals(m_Context.getString(R.string.txt_password_error_msg2), answer(R.id.passwrd_input, R.id.confrm_passwrd_input, "ab", ""));
        assertEquals(null, answer(R.id.passwrd_input, R.id.confrm_passwrd_input, "ab", "ab"));

        click(view, R.id.edit_text_set_password2);
        // An unequal change keeps the old password ab, and equal values replace it with cd.
        assertEquals(m_Context.getString(R.string.txt_password_error_msg2), answer(R.id.new_passwrd_input1, R.id.new_passwrd_input2, "cd", "ce"));
        assertEquals("ab", manager.getPassWord());
        assertEquals(null, answer(R.id.new_passwrd_input1, R.id.new_passwrd_input2, "cd", "cd"));
        assertEquals("cd", manager.getPassWord());
        assertTrue(manager.getPassWordEnabled());

        click(view, R.id.edit_text_set_password2);
        // Empty fields in the change dialog are not refused: they turn the password off, and the
        // set-password row comes back.
        assertEquals(null, answer(R.id.new_passwrd_input1, R.id.new_passwrd_input2, "", ""));
        assertFalse(manager.getPassWordEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.edit_text_set_password1).getVisibility());
    }

    @Test
    public void resetAllDataByLongPressEmptiesEverythingAndDeletesReminderEvents() throws Exception
    {
        CycleManager manager = stored(today(Calendar.DATE, -5));
        manager.saveNotes(enNOTE_NEW, today(Calendar.DATE, -1), "Note");
        manager.setPassWordEnabled(true);
        manager.setWeekStartMonday(true);
        manager.setNextCycleAlert(true);
        // With the next-cycle alert on, a reminder event goes into the calendar provider; the
        // reset must later delete the URI ending in events/1.
        manager.setCycleReminderEvent(m_Context);
        manager.writeToFile(m_Context);
        // External storage is reported mounted before performBackUp, whose data is restored at the
        // end of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager.performBackUp(m_Context);
        newProcess();

        ActivityController<SettingsActivity> settings = openSettings(Robolectric.buildActivity(SlidingMenuActivity.class).setup());
        // The reset is bound to a long press; the dialog's Yes starts it and the screen may finish
        // later, hence waitFor before the check.
        settings.get().findViewById(R.id.btn_reset).performLongClick();
        idle();
        pressInDialog(R.id.btn_positive);
        waitFor(() -> settings.get().isFinishing());
        assertTrue(settings.get().isFinishing());
        settings.pause();
        assertEquals(Uri.parse("content://com.android.calendar/events/1"),
                shadowOf(m_Context.getContentResolver()).getDeletedUris().get(0));

        newProcess();
        // Opening the main screen after newProcess reads the files the reset left, so these checks
        // are of stored data, not of memory.
        open(SlidingMenuActivity.class);
        manager = CycleManager.getSingletonObject();
        assertEquals(0, manager.getHistoryCount());
        assertEquals(0, manager.getNotesCount());
        assertFalse(manager.getPassWordEnabled());
        assertFalse(manager.getWeekStartMonday());
        assertFalse(manager.getShowProductTour());
        assertEquals(m_Context.getString(R.string.input_edit_text), manager.getReminderText());

        // The backup on storage outlives the reset, and Restore brings its data back.
        Activity backup = openFromMenu(3);
        // Restore is confirmed in its dialog and finishes the backup screen; the restored data
        // holds the single start from before the reset.
        backup.findViewById(R.id.btn_restore).performClick();
        pressInDialog(R.id.btn_positive);
        waitFor(backup::isFinishing);
        assertEquals(1, CycleManager.getSingletonObject().getHistoryCount());
    }
}
