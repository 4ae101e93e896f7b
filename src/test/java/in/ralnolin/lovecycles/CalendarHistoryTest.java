/*
 * Tests the calendar and history fragments of SlidingMenuActivity. Most tests seed history starts
 * with TestSupport.stored, open the main screen fully, act on day buttons found by dayButton, and
 * then restart: the screen is paused and stopped, the process is reset and the screen is opened
 * again, so CycleManager checks see only what was saved. Dates come from on(months, day), which
 * counts from today, so every expectation holds whatever month the tests run in. Drawn states are
 * compared by background resource id, and dialogs by the title of the latest custom dialog.
 */
package in.ralnolin.lovecycles;

import static in.ralnolin.lovecycles.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The calendar tab (browse, select, open a day, mark a period) and the history tab with its date picker. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHistoryTest implements Utilities
{
    /**
     * Locale.US fixes the month abbreviation in dd-MMM-yyyy, matching the app's Date extras and
     * list text.
     */
    private final SimpleDateFormat m_Format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    @Before
    public void setUp() throws Exception
    {
        newProcess();
    }

    /** The given day of the month so many months from this one. */
    private static Date on(int months, int day)
    {
        // Today is shifted by whole months and then the day is set, so on(-1, 5) is the 5th of
        // last month. The tests use days up to 20, which exist in every month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(today(Calendar.MONTH, months));
        cal.set(Calendar.DATE, day);
        return cal.getTime();
    }

    private static ActivityController<SlidingMenuActivity> mainScreen()
    {
        // setup moves the activity through create, start and resume, so its fragments have views
        // to query.
        return Robolectric.buildActivity(SlidingMenuActivity.class).setup();
    }

    /** The user leaves the main screen; the app's process ends and the main screen is opened again. */
    private static ActivityController<SlidingMenuActivity> restart(ActivityController<SlidingMenuActivity> main) throws Exception
    {
        // The screen gets the pause and stop it would get when the user leaves, before the process
        // state is reset.
        main.pause().stop();
        newProcess();
        return mainScreen();
    }

    private static View fragment(ActivityController<SlidingMenuActivity> main, int id)
    {
        return main.get().getFragmentManager().findFragmentById(id).getView();
    }

    private static void click(View root, int id)
    {
        root.findViewById(id).performClick();
        // Idling runs the work a click posts, such as redrawing the month, before the next read.
        idle();
    }

    private static void longPress(View day)
    {
        day.performLongClick();
        idle();
    }

    private static int look(View view)
    {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogTitle()
    {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.layout_custom_dialog1), R.id.txt_title_msg);
    }

    private static String string(int id)
    {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String started(Activity from)
    {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void calendarShowsStagesBrowsesMonthsSelectsAndOpensTheDayEditor() throws Exception
    {
        // With a start on the 3rd, an old note is planted in the "myPreferences" store under its
        // dd-MMM-yyyy key. It must appear on the 11th and still be in CycleManager after the
        // restart.
        stored(on(0, 3));
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", Context.MODE_PRIVATE).edit()
                .putString(m_Format.format(on(0, 11)), "Old note").commit();
        ActivityController<SlidingMenuActivity> main = mainScreen();
        View calendar = fragment(main, R.id.calendar_fragment);
        dayButton(calendar, 11).performClick();
        // Around a start on the 3rd: the 2nd comes before any cycle, the 3rd is the start, the 6th
        // flow, the 7th safe, the 8th unsafe, and the selected 11th fertile with notes.
        assertEquals(R.drawable.bitmap_active, look(dayButton(calendar, 2)));
        assertEquals(R.drawable.bitmap_start, look(dayButton(calendar, 3)));
        assertEquals(R.drawable.bitmap_cycle, look(dayButton(calendar, 6)));
        assertEquals(R.drawable.bitmap_safe, look(dayButton(calendar, 7)));
        assertEquals(R.drawable.bitmap_unsafe, look(dayButton(calendar, 8)));
        assertEquals(R.drawable.bitmap_fertile_clicked_notes, look(dayButton(calendar, 11)));
        // Day 9 is the 11th counted from the start on the 3rd: 11 - 3 + 1. 28 is the cycle length.
        assertEquals("Fertile day\nDay 9 / 28", text(calendar, R.id.txt_status));
        assertEquals("Old note", text(calendar, R.id.txt_notes));

        String[] months = calendar.getResources().getStringArray(R.array.month_name);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        click(calendar, R.id.btn_next_month);
        // Modulo 12 wraps December to January, and adding 11 instead of subtracting 1 gives the
        // previous month without a negative index.
        assertEquals(months[(month + 1) % 12], text(calendar, R.id.txt_month));
        click(calendar, R.id.btn_prev_month);
        click(calendar, R.id.btn_prev_month);
        assertEquals(months[(month + 11) % 12], text(calendar, R.id.txt_month));
        // From the previous month, a left swipe of 300 moves forward one month, back to the
        // current one.
        swipe(dayButton(calendar, 15), -300);
        assertEquals(months[month], text(calendar, R.id.txt_month));

        doubleTap(dayButton(calendar, 11));
        Intent editor = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddAllNotesActivity.class.getName(), editor.getComponent().getClassName());
        // A double tap opens AddAllNotesActivity for that day, with the day passed as a
        // dd-MMM-yyyy "Date" extra.
        assertEquals(m_Format.format(on(0, 11)), editor.getStringExtra("Date"));

        restart(main);
        assertEquals("Old note", CycleManager.getSingletonObject().getNote(on(0, 11)));
    }

    @Test
    public void longPressMarksAPeriodAndItsEndThenRemovesIt() throws Exception
    {
        stored();
        ActivityController<SlidingMenuActivity> main = mainScreen();
        View calendar = fragment(main, R.id.calendar_fragment);
        click(calendar, R.id.btn_prev_month);
        // With no history, a long press on a past day asks whether to start monitoring. Confirming
        // makes the 5th a start and draws the 6th as flow.
        longPress(dayButton(calendar, 5));
        assertEquals(string(R.string.calendar_monitoring_dialog_title_text), dialogTitle());
        pressInDialog(R.id.btn_positive);
        assertEquals(R.drawable.bitmap_start_clicked, look(dayButton(calendar, 5)));
        assertEquals(R.drawable.bitmap_cycle, look(dayButton(calendar, 6)));
        longPress(dayButton(calendar, 10));
        // A second long press, after the start, asks whether that day ends the period. Confirming
        // makes the 10th flow, as checked after the restart.
        assertEquals(string(R.string.calendar_monitoring_end_date_title_text), dialogTitle());
        pressInDialog(R.id.btn_positive);

        main = restart(main);
        CycleManager manager = CycleManager.getSingletonObject();
        assertEquals(1, manager.getHistoryCount());
        assertEquals(on(-1, 5), manager.getHistoryDate(0));
        assertEquals(enSTAGE_FLOW, manager.getCycleStage(on(-1, 10)));
        calendar = fragment(main, R.id.calendar_fragment);
        click(calendar, R.id.btn_prev_month);
        longPress(dayButton(calendar, 5));
        // A long press on an existing start offers to delete it. Afterwards the 5th is drawn as an
        // ordinary selected day.
        assertEquals(string(R.string.calendar_delete_dialog_title_text), dialogTitle());
        pressInDialog(R.id.btn_positive);
        assertEquals(R.drawable.bitmap_active_clicked, look(dayButton(calendar, 5)));

        click(calendar, R.id.btn_next_month);
        click(calendar, R.id.btn_next_month);
        longPress(dayButton(calendar, 5));
        // Two months forward from last month is next month. A start there is refused, and the
        // negative button opens FAQActivity sliding up.
        assertEquals(string(R.string.incorrect_start_date_dialog_title_text), dialogTitle());
        pressInDialog(R.id.btn_negative);
        Intent faq = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("slide_in_up", faq.getStringExtra("SelectedAnimation"));
        restart(main);
        assertEquals(0, CycleManager.getSingletonObject().getHistoryCount());
    }

    @Test
    public void statusLineNamesADayWithoutDataAStartDayOrAnInvalidCycle()
    {
        // Starts on the 10th and 20th of last month. The 5th comes before any cycle, the 15th
        // falls in the cycle between them, which shows as invalid, and the 20th is a start, which
        // shows the flow text and status text3.
        stored(on(-1, 10), on(-1, 20));
        View calendar = fragment(mainScreen(), R.id.calendar_fragment);
        click(calendar, R.id.btn_prev_month);
        int[] days = {5, 15, 20};
        String[] status = {string(R.string.calendar_enstage_none_text), string(R.string.invalid_text),
                string(R.string.calendar_enstage_flow_text) + "\n" + string(R.string.calendar_status_text3) + "."};
        for (int i = 0; i < days.length; i++)
        {
            dayButton(calendar, days[i]).performClick();
            assertEquals(status[i], text(calendar, R.id.txt_status));
        }
    }

    private static String row(ListView list, int position, int id)
    {
        return text(list.getChildAt(position), id);
    }

    @Test
    public void historyListsStartsAddsOneWithThePickerAndDeletesOne() throws Exception
    {
        Date added = on(-3, 10);
        Calendar older = Calendar.getInstance();
        older.setTime(added);
        older.add(Calendar.DATE, -28);
        // The oldest start is 28 days before the one added through the picker, so the bottom row's
        // duration reads 28.
        stored(today(Calendar.DATE, -2), older.getTime());
        ActivityController<SlidingMenuActivity> main = mainScreen();
        click(main.get().findViewById(android.R.id.content), R.id.history_button);
        View history = fragment(main, R.id.history_fragment);
        click(history, R.id.but_add_new);
        // The main screen is paused before the picker is taken from its next started activity and
        // stopped afterwards, in the order a real switch of screens follows.
        main.pause();
        Activity picker = openNext(main.get());
        main.stop();
        for (int i = 0; i < 3; i++)
            click(picker.getWindow().getDecorView(), R.id.btn_prev_month);
        dayButton(picker.getWindow().getDecorView(), 10).performClick();
        click(picker.getWindow().getDecorView(), R.id.but_yes);
        assertTrue(picker.isFinishing());

        // The main screen comes back to the front, and idling lets the history list reload the
        // saved starts.
        main.restart().start().resume();
        idle();
        ListView list = history.findViewById(R.id.history_list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Rows run newest first. The current cycle, which started two days ago, shows the
        // in-progress duration text.
        assertEquals(" " + m_Format.format(today(Calendar.DATE, -2)), row(list, 0, R.id.txt_startdt_display));
        assertEquals(" " + string(R.string.txt_duration_progress2), row(list, 0, R.id.txt_duration_display));
        assertEquals(" " + m_Format.format(added), row(list, 1, R.id.txt_startdt_display));
        // The added start's row ends its duration with a star, which the footnote under the list
        // explains.
        assertTrue(row(list, 1, R.id.txt_duration_display).endsWith("*"));
        assertEquals(" 28", row(list, 2, R.id.txt_duration_display));
        assertEquals(string(R.string.history_invalid_text), text(history, R.id.txt_star_display));

        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        idle();
        pressInDialog(R.id.btn_positive);
        assertEquals(2, list.getAdapter().getCount());
        restart(main);
        assertEquals(2, CycleManager.getSingletonObject().getHistoryCount());
        // The added start is at index 1 after the deletion, behind the newer start.
        assertEquals(added, CycleManager.getSingletonObject().getHistoryDate(1));
    }

    @Test
    public void datePickerApplyMarksTheEndOrSaysWhyADayCannotStart() throws Exception
    {
        stored(on(-1, 5));
        ActivityController<SlidingMenuActivity> main = mainScreen();
        click(main.get().findViewById(android.R.id.content), R.id.history_button);
        View history = fragment(main, R.id.history_fragment);
        // In round 1 the 10th of last month, after the start on the 5th, is confirmed as the
        // period end and closes the picker. In round 2 the existing start on the 5th is refused.
        // In round 3 the 5th of next month is refused, and the negative button opens FAQActivity
        // sliding in from the left while the picker stays open.
        int[] days = {10, 5, 5};
        String[] titles = {string(R.string.calendar_monitoring_end_date_title_text), string(R.string.addhist_dialog_title_text2),
                string(R.string.hist_incorrect_start_date_dialog_title_text)};
        for (int i = 0; i < 3; i++)
        {
            click(history, R.id.but_add_new);
            Activity activity = openNext(main.get());
            View picker = activity.getWindow().getDecorView();
            click(picker, i < 2 ? R.id.btn_prev_month : R.id.btn_next_month);
            dayButton(picker, days[i]).performClick();
            click(picker, R.id.but_yes);
            assertEquals(titles[i], dialogTitle());
            pressInDialog(i == 0 ? R.id.btn_positive : R.id.btn_negative);
            if (i > 0)
            {
                Intent faq = shadowOf(activity).getNextStartedActivity();
                assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
                assertEquals("slide_in_left", faq.getStringExtra("SelectedAnimation"));
            }
            assertEquals(i == 0, activity.isFinishing());
        }
        restart(main);
        assertEquals(1, CycleManager.getSingletonObject().getHistoryCount());
        assertEquals(enSTAGE_FLOW, CycleManager.getSingletonObject().getCycleStage(on(-1, 10)));
    }

    @Test
    public void theFirstOfEachMonthSitsUnderItsWeekdayInBothWeekStarts() throws Exception
    {
        // Each round saves the week-start setting and resets the process, so the calendar is built
        // from the stored value.
        for (int monday = 0; monday < 2; monday++)
        {
            stored().setWeekStartMonday(monday == 1);
            CycleManager.getSingletonObject().writeSettingsToFile(RuntimeEnvironment.getApplication(), false);
            newProcess();
            View calendar = fragment(mainScreen(), R.id.calendar_fragment);
            // The first child of liVLayout1 is the header row of weekday names.
            ViewGroup header = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.liVLayout1)).getChildAt(0);
            Calendar first = Calendar.getInstance();
            first.set(Calendar.DATE, 1);
            // Stepping through 24 months makes the 1st fall on many different weekdays.
            for (int i = 0; i < 24; i++)
            {
                Button one = dayButton(calendar, 1);
                ViewGroup row = (ViewGroup) one.getParent();
                // The 1st of a month must always be in the first week row.
                assertEquals(0, ((ViewGroup) row.getParent()).indexOfChild(row));
                int column = row.indexOfChild(one);
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. With Sunday first, (d + 6) % 7
                // puts Sunday in column 0 and Saturday in column 6. With Monday first, (d + 5) % 7
                // puts Monday (2) in column 0 and Sunday (1) in column 6.
                assertEquals((first.get(Calendar.DAY_OF_WEEK) + 6 - monday) % 7, column);
                assertEquals(new SimpleDateFormat("EEE", Locale.US).format(first.getTime()),
                        ((TextView) header.getChildAt(column)).getText().toString());
                click(calendar, R.id.btn_next_month);
                first.add(Calendar.MONTH, 1);
            }
        }
    }
}
