/*
 * Robolectric test of the notes tab. It checks the week strip, the day data shown for a picked day
 * and every way the tab opens the day editor or the full list. The test writes one day's entries
 * through the CycleManager singleton, saves them to file and calls TestSupport.newProcess. It then
 * opens SlidingMenuActivity, switches to the notes tab and drives the strip with swipes and taps.
 * Strip cells are found by position: child 0 of liVLayout holds the weekday labels and child 1 the
 * day numbers, so cell n is the nth day of the shown week counted from Monday. assertEditor reads
 * the intents the tab starts, one per call, in order.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes tab of the main screen: the week strip, a day's data and the ways into the day editor. */
@RunWith(RobolectricTestRunner.class)
public class NotesTabTest
{
    /**
     * Must produce the same text the tab puts in the "Date" extra; assertEditor compares the two
     * strings, so the pattern and Locale.US have to match exactly.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private Context m_Context;

    @Before
    public void setUp() throws Exception
    {
        // Runs before each test, so singleton state and written files from one test are not
        // expected to carry into the next.
        TestSupport.newProcess();
        m_Context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns midnight of this week's Monday plus plusDays days, so 0 is this Monday, 7 next
     * Monday and 9 next Wednesday.
     */
    private static Date mondayOfThisWeek(int plusDays)
    {
        Calendar cal = Calendar.getInstance();
        // Resets the time to 00:00:00 so the result equals a day picked in the app rather than the
        // current instant.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Steps back to Monday using Calendar's weekday numbers, where SUNDAY is 1 and MONDAY is
        // 2. On a Monday (2+5)%7 is 0, so no days are removed. On a Sunday (1+5)%7 is 6, so six
        // days are removed to reach the Monday before it.
        cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7) + plusDays);
        return cal.getTime();
    }

    /**
     * Formats with "d", so there is no leading zero; this matches a strip cell showing "5" rather
     * than "05".
     */
    private static String dayOfMonth(Date date)
    {
        return new SimpleDateFormat("d", Locale.US).format(date);
    }

    /**
     * Counts the ImageSpan icons in the view's text; the cast assumes the text is Spanned, as the
     * symptom and mood views are expected to be.
     */
    private static int icons(TextView view)
    {
        // The span range covers the whole text, so every icon is counted however the text is laid
        // out.
        return ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class).length;
    }

    @Test
    public void weekStripShowsADayAndOpensTheEditorOnEachTab() throws Exception
    {
        // Next week's Wednesday holds one entry of each kind; the week starts on Monday.
        Date day = mondayOfThisWeek(9);
        CycleManager manager = CycleManager.getSingletonObject();
        // Monday first is set before writing so the strip layout checked below does not depend on
        // the locale's first weekday.
        manager.setWeekStartMonday(true);
        // Each save uses index 0 and the same day; the values are the ones the assertions further
        // down expect to see again after the reload.
        manager.saveNotes(0, day, "Headache");
        manager.saveLove(0, day, 1);
        manager.savePill(0, day, true);
        manager.saveWeight(0, day, "61.5");
        manager.saveTemp(0, day, "36.6");
        // Two underscore-terminated names give two symptom icons, and "calm_" gives one mood icon,
        // matching the counts asserted below.
        manager.saveSymptoms(0, day, "acne_cramps_");
        manager.saveMoods(0, day, "calm_");
        manager.writeToFile(m_Context);
        // Starts a fresh process after writing to file, so the tab has to read the entries back
        // from storage rather than from memory.
        TestSupport.newProcess();

        Activity main = TestSupport.open(SlidingMenuActivity.class);
        main.findViewById(R.id.notes_button).performClick();
        TestSupport.idle();
        View tab = main.getFragmentManager().findFragmentById(R.id.notes_fragment).getView();
        // Both rows come from the same liVLayout: index 0 holds the weekday labels and index 1 the
        // day cells.
        ViewGroup labels = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.liVLayout)).getChildAt(0);
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.liVLayout)).getChildAt(1);
        TextView weight = (TextView) tab.findViewById(R.id.textview_weight);
        assertEquals("Mon", ((TextView) labels.getChildAt(0)).getText().toString());
        // With Monday as week start, the first cell of the current week holds this week's Monday.
        assertEquals(dayOfMonth(mondayOfThisWeek(0)), ((TextView) strip.getChildAt(0)).getText().toString());

        // A swipe to the left shows next week and selects its first day, which has no data.
        TestSupport.swipe(strip.getChildAt(3), -200);
        // After the swipe the first cell shows next Monday, i.e. mondayOfThisWeek(7). The weight
        // view then shows "- -" because that Monday has no entries.
        assertEquals(dayOfMonth(mondayOfThisWeek(7)), ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("- -", weight.getText().toString());

        // A tap on Wednesday shows all its data.
        TestSupport.tap(strip.getChildAt(2));
        // Cell 2 of next week is Wednesday, mondayOfThisWeek(9), the day the entries were written
        // for.
        assertEquals("61.5", weight.getText().toString());
        // The temperature is shown with a degree sign appended to the stored "36.6".
        assertEquals("36.6\u00B0", ((TextView) tab.findViewById(R.id.textview_temp)).getText().toString());
        assertEquals("Headache", ((TextView) tab.findViewById(R.id.textview_notes)).getText().toString());
        // Love and pill are checked by the drawable resource their backgrounds were created from,
        // since they show state by image rather than by text.
        assertEquals(R.drawable.but_checkbox_checked, shadowOf(tab.findViewById(R.id.text_view_love).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.but_checkbox_checked, shadowOf(tab.findViewById(R.id.text_view_pill).getBackground()).getCreatedFromResId());
        assertEquals(2, icons((TextView) tab.findViewById(R.id.textview_symptoms)));
        assertEquals(1, icons((TextView) tab.findViewById(R.id.textview_moods)));

        // A double tap, or a tap on the panel, symptoms or moods, opens the editor for that day on its tab.
        TestSupport.doubleTap(strip.getChildAt(2));
        // Each assertEditor call takes the next started intent, so the number and order of these
        // checks must match the clicks above.
        assertEditor(main, day, "notes_fragment");
        tab.findViewById(R.id.textview_notes).performClick();
        assertEditor(main, day, "notes_fragment");
        tab.findViewById(R.id.img_view_symptoms).performClick();
        // A click on img_view_symptoms is expected to name "symtoms_fragment" as the editor tab;
        // that string is compared exactly as spelled.
        assertEditor(main, day, "symtoms_fragment");
        tab.findViewById(R.id.textview_moods).performClick();
        assertEditor(main, day, "moods_fragment");

        // "All notes" opens the list of all entries.
        tab.findViewById(R.id.but_all_notes).performClick();
        // getNextStartedActivity has already been drained by the assertEditor calls, so this
        // intent is the one from the All notes click.
        assertEquals(ShowAllNotesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the next started intent and checks three things: it targets AddAllNotesActivity, it
     * carries the day formatted with FORMAT as "Date", and it names the editor tab as
     * "OptionSelected".
     */
    private static void assertEditor(Activity main, Date day, String tab)
    {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAllNotesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FORMAT.format(day), intent.getStringExtra("Date"));
        assertEquals(tab, intent.getStringExtra("OptionSelected"));
    }
}
