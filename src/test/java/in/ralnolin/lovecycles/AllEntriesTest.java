/*
 * Tests ShowAllNotesActivity by seeding entries through CycleManager, writing them to storage and
 * calling TestSupport.newProcess, so the screen shows only what was saved. It then opens the
 * screen as side-menu item 0 and reads the rendered ListView. The helpers pick a category from the
 * drop-down, flatten a row's text and read the drawable resource a view's background came from.
 * The first test walks every category, checking order, stage colour, width scaling, icons and
 * deletion, then reloads storage to confirm the deletions were written. The second covers an empty
 * category, the 500-row cap, a cancelled delete and how Back behaves.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All entries (ShowAllNotesActivity), opened from the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class AllEntriesTest
{
    /**
     * The loop visits the categories in this order, deleting the newest entry of each, and expects
     * each category to keep exactly one entry afterwards.
     */
    private static final int[] CATEGORIES = {R.id.image_love, R.id.image_weight, R.id.image_temp, R.id.image_pill,
        R.id.image_notes, R.id.image_symptoms, R.id.image_moods};
    private Context m_Context;

    @Before
    public void setUp() throws Exception
    {
        TestSupport.newProcess();
        m_Context = RuntimeEnvironment.getApplication();
    }

    private static Date march(int day)
    {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time fields, so two calls for the same day give equal Dates, which the
        // later assertEquals on march(1) relies on. The calendar is lenient, so march(0) is the
        // last day of February and march(1 - 500) lands well back in the previous year.
        cal.clear();
        cal.set(2024, Calendar.MARCH, day);
        return cal.getTime();
    }

    /** Both days get an entry of each kind; the later one a higher weight and temperature and two symptoms and moods. */
    private static void storeEntries(CycleManager manager, Date... days)
    {
        // Entry i stores weight 60 + 5i and temperature "36.i": 60 and "36.0" on the first day, 65
        // and "36.1" on the second. The underscore-ended lists give the later day two symptoms and
        // two moods.
        for (int i = 0; i < days.length; i++)
        {
            manager.saveLove(0, days[i], 1);
            manager.savePill(0, days[i], true);
            manager.saveNotes(0, days[i], "note " + i);
            manager.saveWeight(0, days[i], Integer.toString(60 + 5 * i));
            manager.saveTemp(0, days[i], "36." + i);
            manager.saveSymptoms(0, days[i], i == 0 ? "acne_" : "acne_cramps_");
            manager.saveMoods(0, days[i], i == 0 ? "calm_" : "calm_happy_");
        }
    }

    /** Opens the drop-down and picks the category; returns the list as drawn. */
    private static ListView show(Activity screen, int category)
    {
        screen.findViewById(R.id.note_selected_layout).performClick();
        screen.findViewById(category).performClick();
        // Idling lets the list redraw for the new category before its rows are read.
        TestSupport.idle();
        return (ListView) screen.findViewById(R.id.show_all_notes_list_view);
    }

    private static String texts(View view)
    {
        // A leaf TextView contributes its text and a trailing space, other leaves contribute
        // nothing, and groups concatenate their children depth first.
        if (!(view instanceof ViewGroup))
            return view instanceof TextView ? ((TextView) view).getText() + " " : "";
        String text = "";
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    private static int drawable(View parent, int id)
    {
        // The resource id the background was created from lets a drawn state be compared with an
        // R.drawable constant.
        return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachKindListsItsEntriesNewestFirstAndDeletesOne() throws Exception
    {
        CycleManager manager = TestSupport.stored(march(1));
        storeEntries(manager, march(1), march(15));
        manager.writeToFile(m_Context);
        TestSupport.newProcess();
        Activity screen = TestSupport.openFromMenu(0);
        // The test expects the row with the larger weight or temperature to be drawn half the
        // display wide and the smaller one at the 40 minimum.
        int halfWidth = screen.getWindowManager().getDefaultDisplay().getWidth() / 2;

        for (int category : CATEGORIES)
        {
            ListView list = show(screen, category);
            // Child count is the number of rows drawn, and both entries fit on screen.
            assertEquals(2, list.getChildCount());
            // 15 March is a fertile day of the cycle that started on 1 March.
            View newest = list.getChildAt(0), oldest = list.getChildAt(1);
            assertTrue(texts(newest).contains("15-Mar-2024"));
            assertTrue(texts(oldest).contains("01-Mar-2024"));
            assertEquals(R.drawable.rounded_edges_fertile, drawable(newest, R.id.txt_stage_display));
            assertEquals(R.drawable.rounded_edges_start, drawable(oldest, R.id.txt_stage_display));
            if (category == R.id.image_weight || category == R.id.image_temp)
            {
                assertEquals(halfWidth, ((TextView) newest.findViewById(R.id.txt_width_display)).getMinWidth());
                assertEquals(40, ((TextView) oldest.findViewById(R.id.txt_width_display)).getMinWidth());
            }
            if (category == R.id.image_symptoms || category == R.id.image_moods)
            {
                TextView icons = (TextView) newest.findViewById(category == R.id.image_moods ? R.id.txt_moodstext_display
                        : R.id.txt_symptomstext_display);
                // "acne_cramps_" and "calm_happy_" each hold two items, and each item becomes one
                // ImageSpan icon.
                assertEquals(2, ((Spanned) icons.getText()).getSpans(0, icons.length(), ImageSpan.class).length);
            }

            newest.findViewById(R.id.btn_delete).performClick();
            TestSupport.pressInDialog(R.id.btn_positive);
            assertEquals(1, list.getChildCount());
            assertTrue(texts(list.getChildAt(0)).contains("01-Mar-2024"));
        }

        // A fresh process that reads storage proves the deletions were written, not just removed
        // from the list: one entry of each kind, all on the 1st, remains.
        TestSupport.newProcess();
        manager = CycleManager.getSingletonObject();
        manager.readFromFile(m_Context);
        assertEquals("1 1 1 1 1 1 1", manager.getLoveStatusCount() + " " + manager.getWeightCount() + " " + manager.getTempCount()
                + " " + manager.getPillCount() + " " + manager.getNotesCount() + " " + manager.getSymptomsCount() + " "
                + manager.getMoodsCount());
        assertEquals(march(1), manager.getWeightDate(0));
        assertEquals("note 0", manager.getNote(march(1)));
    }

    @Test
    public void emptyKindsShowTheirPictureLongOnesStopAt500AndNoKeepsTheEntry() throws Exception
    {
        CycleManager manager = TestSupport.stored();
        manager.saveWeight(0, march(1), "60");
        // 501 notes go on consecutive days running back from the 1st, one more than the list
        // shows.
        for (int i = 0; i < 501; i++)
            manager.saveNotes(0, march(1 - i), "note");
        manager.writeToFile(m_Context);
        TestSupport.newProcess();
        Activity screen = TestSupport.openFromMenu(0);

        // Love, shown first, has no entries.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_empty).getVisibility());
        assertEquals(R.drawable.image_empty_love, drawable(screen.getWindow().getDecorView(), R.id.image_empty));
        // While the category is empty the footer shows txt_footer1.
        assertEquals(m_Context.getString(R.string.txt_footer1), ((TextView) screen.findViewById(R.id.txt_footer)).getText().toString());

        assertEquals(500, show(screen, R.id.image_notes).getAdapter().getCount());
        // With entries listed the footer changes to txt_footer.
        assertEquals(m_Context.getString(R.string.txt_footer), ((TextView) screen.findViewById(R.id.txt_footer)).getText().toString());

        ListView list = show(screen, R.id.image_weight);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The negative button closes the dialog and the entry stays.
        TestSupport.pressInDialog(R.id.btn_negative);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        TestSupport.pressInDialog(R.id.btn_positive);
        assertEquals(0, list.getChildCount());
        // Once the last weight is gone, the empty picture switches to the weight version.
        assertEquals(R.drawable.image_empty_weight, drawable(screen.getWindow().getDecorView(), R.id.image_empty));

        // Back first closes an open drop-down, then leaves; leaving the app in between asks for the password.
        screen.findViewById(R.id.note_selected_layout).performClick();
        TestSupport.pressBack(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.more_layout).getVisibility());
        assertTrue(!screen.isFinishing());
        ((ShowAllNotesActivity) screen).onPause();
        assertTrue(CycleManager.getSingletonObject().getShowPassword());
        TestSupport.pressBack(screen);
        assertTrue(screen.isFinishing());
    }
}
