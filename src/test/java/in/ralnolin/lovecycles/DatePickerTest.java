/*
 * Drives DatePickerActivity as it is opened from the history tab of SlidingMenuActivity, using
 * TestSupport helpers to reset the process, wait for the UI thread, swipe and find day buttons.
 * Each test opens the picker through the history tab's add button and moves between months by
 * swiping or with the arrow buttons. It then picks a day and applies, cancels or backs out.
 * Results are checked in the singleton and by rereading the files after a new process, and a day's
 * highlight is read from the drawable resource its background was created from.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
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

/** The date picker (DatePickerActivity) as the history tab opens it to add a period start. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest
{
    private Context m_Context;
    private ActivityController<SlidingMenuActivity> m_Main;

    @Before
    public void setUp() throws Exception
    {
        TestSupport.stored();
        TestSupport.newProcess();
        m_Context = RuntimeEnvironment.getApplication();
        // setup() takes the main screen through create, start and resume, so its views and
        // fragments exist before the history button is clicked.
        m_Main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        m_Main.get().findViewById(R.id.history_button).performClick();
        TestSupport.idle();
    }

    /** Taps "add" on the history tab and opens the picker it starts; returns the picker's views. */
    private View openPicker() throws Exception
    {
        history().findViewById(R.id.but_add_new).performClick();
        // Returns the window of the activity started by the tap, since the picker is only reached
        // through the history tab.
        return TestSupport.openNext(m_Main.get()).getWindow().getDecorView();
    }

    private View history()
    {
        return m_Main.get().getFragmentManager().findFragmentById(R.id.history_fragment).getView();
    }

    private static Activity activity(View picker)
    {
        // The picker activity is obtained from a view's context, because the test holds only the
        // picker's views.
        return (Activity) picker.findViewById(R.id.but_yes).getContext();
    }

    private static String header(View picker)
    {
        // Joins the month and year labels so they can be compared with the "MMMM yyyy" text from
        // month().
        return ((TextView) picker.findViewById(R.id.txt_month)).getText() + " " + ((TextView) picker.findViewById(R.id.txt_year)).getText();
    }

    private static String month(int months)
    {
        // Today shifted by the given number of months, formatted like the picker's header in US
        // English.
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(TestSupport.today(Calendar.MONTH, months));
    }

    private static int look(View view)
    {
        // Gives the resource id the view's background was inflated from, so the highlight can be
        // checked by drawable.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void click(View picker, int id)
    {
        picker.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * initialize() runs first so only the data read from the files is seen.
     */
    private CycleManager reread()
    {
        CycleManager manager = CycleManager.getSingletonObject();
        manager.initialize();
        manager.readFromFile(m_Context);
        return manager;
    }

    @Test
    public void picksADayOfAnotherMonthAndHandsItToTheHistory() throws Exception
    {
        View picker = openPicker();
        assertEquals(month(0), header(picker));
        // A swipe of +200 moves to the previous month and -200 back; two taps on previous and one
        // on next also end one month back.
        TestSupport.swipe(TestSupport.dayButton(picker, 15), 200);
        assertEquals(month(-1), header(picker));
        TestSupport.swipe(TestSupport.dayButton(picker, 15), -200);
        assertEquals(month(0), header(picker));
        click(picker, R.id.btn_prev_month);
        click(picker, R.id.btn_prev_month);
        click(picker, R.id.btn_next_month);
        assertEquals(month(-1), header(picker));

        // The shown month's 1st is highlighted until a tap selects another day.
        assertEquals(R.drawable.bitmap_cycle_clicked, look(TestSupport.dayButton(picker, 1)));
        // Tapping day 10 moves the highlight there and clears day 1.
        TestSupport.dayButton(picker, 10).performClick();
        assertEquals(R.drawable.bitmap_cycle_clicked, look(TestSupport.dayButton(picker, 10)));
        assertEquals(R.drawable.bitmap_blank, look(TestSupport.dayButton(picker, 1)));
        click(picker, R.id.but_yes);
        assertTrue(activity(picker).isFinishing());

        // The expected date is the 10th of the previous month, matching the tapped day.
        Calendar picked = Calendar.getInstance();
        picked.setTime(TestSupport.today(Calendar.MONTH, -1));
        picked.set(Calendar.DATE, 10);
        // The main screen is taken through stop and restart so that the history tab redraws its
        // list.
        m_Main.pause().stop().restart().start().resume();
        TestSupport.idle();
        ListView list = (ListView) history().findViewById(R.id.history_list_view);
        // The first row shows the new start with a leading space, in dd-MMM-yyyy form.
        assertEquals(" " + new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(picked.getTime()),
                ((TextView) list.getChildAt(0).findViewById(R.id.txt_startdt_display)).getText().toString());
        TestSupport.newProcess();
        // The chosen date is also in the files read by a new process.
        assertEquals(picked.getTime(), reread().getHistoryDate(0));
    }

    @Test
    public void cancelAndBackChangeNothing() throws Exception
    {
        View picker = openPicker();
        // Both No and Back close the picker after a day is tapped, and neither stores it, in
        // memory or on file.
        TestSupport.dayButton(picker, 10).performClick();
        click(picker, R.id.but_no);
        assertTrue(activity(picker).isFinishing());

        picker = openPicker();
        TestSupport.dayButton(picker, 10).performClick();
        TestSupport.pressBack(activity(picker));
        assertTrue(activity(picker).isFinishing());

        assertEquals(0, CycleManager.getSingletonObject().getHistoryCount());
        TestSupport.newProcess();
        assertEquals(0, reread().getHistoryCount());
    }

    @Test
    public void leavingTheAppAfterARejectedDateAsksForThePassword() throws Exception
    {
        View picker = openPicker();
        // A day in the next month is in the future, so Yes brings up a dialog instead of closing
        // the picker.
        click(picker, R.id.btn_next_month);
        TestSupport.dayButton(picker, 5).performClick();
        click(picker, R.id.but_yes);
        TestSupport.pressInDialog(R.id.btn_positive);
        // After the dialog's positive button the picker stays open; pausing it then sets the
        // show-password flag.
        assertFalse(activity(picker).isFinishing());
        ((DatePickerActivity) activity(picker)).onPause();
        assertTrue(CycleManager.getSingletonObject().getShowPassword());
    }

    @Test
    public void applyAfterPagingBackTakesTheHighlightedToday() throws Exception
    {
        View picker = openPicker();
        // Paging forward and back again highlights today, not the 1st of the month.
        click(picker, R.id.btn_next_month);
        click(picker, R.id.btn_prev_month);
        Date today = TestSupport.today(Calendar.DATE, 0);
        // Today's day number comes from the "d" pattern, which has no leading zero.
        assertEquals(R.drawable.bitmap_cycle_clicked,
                look(TestSupport.dayButton(picker, Integer.parseInt(new SimpleDateFormat("d", Locale.US).format(today)))));
        click(picker, R.id.but_yes);

        TestSupport.newProcess();
        assertEquals(today, reread().getHistoryDate(0));
    }
}
