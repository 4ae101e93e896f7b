/*
 * Drives AddAllNotesActivity, the day editor with notes, symptoms and moods tabs, through its
 * views. It opens the editor either from the main screen's notes tab or directly with the same
 * Date and OptionSelected extras. Input is typed key by key so the fields' input filters act as
 * they would on a device, and list rows are tapped to pick symptoms and moods. Results are checked
 * on the main screen and by rereading the files after TestSupport.newProcess(), so only what Yes
 * wrote to disk counts. Yes stores the day's entries, Clear empties the notes tab, and No or Back
 * discard the changes.
 */
package in.ralnolin.lovecycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

/** The day editor (AddAllNotesActivity with its notes, symptoms and moods tabs) as the notes tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class DayEditorTest
{
    /**
     * The editor's Date extra is written and read in this dd-MMM-yyyy form.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private Context m_Context;
    private Date m_Day;

    @Before
    public void setUp() throws Exception
    {
        TestSupport.newProcess();
        m_Context = RuntimeEnvironment.getApplication();
        // A fixed day, 5 March 2024 at local midnight, so the stored entries can be looked up by
        // an exact date.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.MARCH, 5);
        m_Day = cal.getTime();
    }

    /** Opens the editor for the day on the given tab, with the extras NotesFragment.openAddNotesPage gives. */
    private Activity openEditor(Date day, String tab)
    {
        // OptionSelected names the tab shown first, such as "notes_fragment" or
        // "symtoms_fragment".
        Intent intent = new Intent(m_Context, AddAllNotesActivity.class).putExtra("Date", FORMAT.format(day))
                .putExtra("OptionSelected", tab);
        return Robolectric.buildActivity(AddAllNotesActivity.class, intent).setup().get();
    }

    /** Types the text key by key into the field. */
    private static void type(View field, String text)
    {
        // Key events from the virtual keyboard map go through the field's input filters one
        // character at a time, as typing would.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            field.dispatchKeyEvent(event);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list rows at the given positions on the tab opened by the tab button. */
    private static void pick(Activity editor, int tabButton, int list, int... positions)
    {
        // The tab button must be clicked first, so that the list exists and has child rows.
        editor.findViewById(tabButton).performClick();
        TestSupport.idle();
        ListView listView = (ListView) editor.findViewById(list);
        for (int position : positions)
            listView.performItemClick(listView.getChildAt(position), position, 0);
    }

    /** The data as the next start of the app reads it from its files. */
    private CycleManager reread() throws Exception
    {
        TestSupport.newProcess();
        CycleManager manager = CycleManager.getSingletonObject();
        manager.initialize();
        manager.readFromFile(m_Context);
        return manager;
    }

    /**
     * Searches the view tree depth first and returns true when any view's background was created
     * from the given drawable.
     */
    private static boolean drawnWith(View view, int drawable)
    {
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (drawnWith(((ViewGroup) view).getChildAt(i), drawable))
                    return true;
            return false;
        }
        return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable;
    }

    @Test
    public void yesStoresADaysEntriesAndTheMainScreenShowsThem() throws Exception
    {
        // The editor is opened the way the notes tab does it: the intent the main screen starts is
        // captured and built here.
        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        main.get().findViewById(R.id.notes_button).performClick();
        TestSupport.idle();
        main.get().findViewById(R.id.textview_notes).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped as it would be while the editor covers it.
        main.pause().stop();
        Activity editor = Robolectric.buildActivity(AddAllNotesActivity.class, intent).setup().get();

        type(editor.findViewById(R.id.notes_edit_text), "Cramps at night");
        editor.findViewById(R.id.pCheckLove).performClick();
        editor.findViewById(R.id.pCheckPill).performClick();
        type(editor.findViewById(R.id.weight_edit_text), "61.5");
        type(editor.findViewById(R.id.temp_edit_text), "36.6");
        // Symptom rows 0 and 4 and mood row 1 are stored as "achy_cramps_" and "calm_".
        pick(editor, R.id.add_symptoms_button, R.id.add_symptoms_list_view, 0, 4);
        pick(editor, R.id.add_moods_button, R.id.add_moods_list_view, 1);
        editor.findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());

        // Back on the main screen, which re-reads the files: the notes tab and the calendar show the day.
        main.restart().resume();
        TestSupport.idle();
        assertEquals("61.5", text(main.get(), R.id.textview_weight));
        // The temperature is shown with a degree sign, which is not stored with it.
        assertEquals("36.6\u00B0", text(main.get(), R.id.textview_temp));
        assertEquals("Cramps at night", text(main.get(), R.id.textview_notes));
        main.get().findViewById(R.id.calendar_button).performClick();
        TestSupport.idle();
        // Today's calendar cell is drawn with the love marker.
        assertTrue(drawnWith(main.get().getFragmentManager().findFragmentById(R.id.calendar_fragment).getView(),
                R.drawable.bitmap_active_clicked_love));

        // The edited day is the one passed in the intent's Date extra.
        Date today = FORMAT.parse(intent.getStringExtra("Date"));
        CycleManager manager = reread();
        assertEquals("Cramps at night", manager.getNote(today));
        // A checked love box is stored as status 1.
        assertEquals(1, manager.getLoveStatus(today));
        assertTrue(manager.getPill(today));
        assertEquals("61.5", manager.getWeight(today));
        assertEquals("36.6", manager.getTemp(today));
        assertEquals("achy_cramps_", manager.getSymptoms(today));
        assertEquals("calm_", manager.getMoods(today));
    }

    @Test
    public void weightAndTemperatureKeepOnlyWhatTheirPatternAllows() throws Exception
    {
        Activity editor = openEditor(m_Day, "notes_fragment");
        // A leading "0" is refused by the weight pattern, so the field stays empty.
        type(editor.findViewById(R.id.weight_edit_text), "0");
        assertEquals("", text(editor, R.id.weight_edit_text));
        // At most three digits before the point and two after it.
        type(editor.findViewById(R.id.weight_edit_text), "1234.567");
        type(editor.findViewById(R.id.temp_edit_text), "037.125");
        // For the weight, the fourth digit before the point and the third after it are dropped.
        // For the temperature, the leading 0 and the trailing 5 are dropped.
        assertEquals("123.56", text(editor, R.id.weight_edit_text));
        assertEquals("37.12", text(editor, R.id.temp_edit_text));
        editor.findViewById(R.id.btn_yes).performClick();

        CycleManager manager = reread();
        assertEquals("123.56", manager.getWeight(m_Day));
        assertEquals("37.12", manager.getTemp(m_Day));
    }

    @Test
    public void aSixthSymptomOrMoodIsRefused() throws Exception
    {
        Activity editor = openEditor(m_Day, "symtoms_fragment");
        // Opening on the symptoms tab hides the notes tab.
        assertTrue(editor.getFragmentManager().findFragmentById(R.id.add_notes_fragment).isHidden());
        assertFalse(editor.getFragmentManager().findFragmentById(R.id.add_symptoms_fragment).isHidden());
        pick(editor, R.id.add_symptoms_button, R.id.add_symptoms_list_view, 0, 1, 2, 3, 4, 5);
        // The sixth symptom tap is refused with this toast, and so is the sixth mood tap.
        assertEquals(m_Context.getString(R.string.symptoms_moods_max_size_text), ShadowToast.getTextOfLatestToast());
        pick(editor, R.id.add_moods_button, R.id.add_moods_list_view, 5, 4, 3, 2, 1, 0);
        assertEquals(2, ShadowToast.shownToastCount());
        editor.findViewById(R.id.btn_yes).performClick();

        CycleManager manager = reread();
        // Values are stored in list order, not tap order: moods tapped from row 5 down are stored
        // with "calm_", row 1, first.
        assertEquals("achy_acne_bloated_constipation_cramps_", manager.getSymptoms(m_Day));
        assertEquals("calm_confident_cranky_depressed_emotional_", manager.getMoods(m_Day));
    }

    @Test
    public void editingChangesADayAndClearingRemovesIt() throws Exception
    {
        CycleManager manager = CycleManager.getSingletonObject();
        // Mode 0 stores the entries as new; the files are then written so that the editor loads
        // them.
        manager.saveNotes(0, m_Day, "Headache");
        manager.saveLove(0, m_Day, 2);
        manager.savePill(0, m_Day, true);
        manager.saveWeight(0, m_Day, "61.5");
        manager.saveTemp(0, m_Day, "36.6");
        manager.saveSymptoms(0, m_Day, "acne_cramps_");
        manager.saveMoods(0, m_Day, "calm_");
        manager.writeToFile(m_Context);

        Activity editor = openEditor(m_Day, "notes_fragment");
        assertEquals("61.5", text(editor, R.id.weight_edit_text));
        assertTrue(((CheckBox) editor.findViewById(R.id.pCheckLove)).isChecked());
        // Typed text is added after the loaded text, giving "Headache too" and "61.52".
        type(editor.findViewById(R.id.notes_edit_text), " too");
        type(editor.findViewById(R.id.weight_edit_text), "2");
        // Row 1 unpicks acne and row 0 picks achy, so "acne_cramps_" becomes "achy_cramps_".
        pick(editor, R.id.add_symptoms_button, R.id.add_symptoms_list_view, 1, 0);
        editor.findViewById(R.id.btn_yes).performClick();
        manager = reread();
        assertEquals("Headache too", manager.getNote(m_Day));
        assertEquals("61.52", manager.getWeight(m_Day));
        assertEquals("achy_cramps_", manager.getSymptoms(m_Day));
        // Entries that were not touched, temperature and love status, are kept as they were.
        assertEquals("36.6", manager.getTemp(m_Day));
        assertEquals(2, manager.getLoveStatus(m_Day));

        // Clear empties the notes tab; unpicking the mood empties the moods tab.
        editor = openEditor(m_Day, "notes_fragment");
        // Clear empties the notes tab only: notes, weight, temperature, love and pill, while the
        // symptoms stay as stored.
        editor.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(editor, R.id.notes_edit_text));
        assertFalse(((CheckBox) editor.findViewById(R.id.pCheckPill)).isChecked());
        // Tapping mood row 1 unpicks "calm_", leaving no moods.
        pick(editor, R.id.add_moods_button, R.id.add_moods_list_view, 1);
        editor.findViewById(R.id.btn_yes).performClick();
        manager = reread();
        // The joined text is empty only if all four values are empty.
        assertEquals("", manager.getNote(m_Day) + manager.getWeight(m_Day) + manager.getTemp(m_Day) + manager.getMoods(m_Day));
        assertEquals(0, manager.getLoveStatus(m_Day));
        assertFalse(manager.getPill(m_Day));
        assertEquals("achy_cramps_", manager.getSymptoms(m_Day));
    }

    @Test
    public void noAndBackDiscardTheChanges() throws Exception
    {
        Activity editor = openEditor(m_Day, "notes_fragment");
        type(editor.findViewById(R.id.notes_edit_text), "Tired");
        editor.findViewById(R.id.pCheckLove).performClick();
        // No closes the editor without storing the typed note or the love tick.
        editor.findViewById(R.id.btn_no).performClick();
        assertTrue(editor.isFinishing());

        editor = openEditor(m_Day, "moods_fragment");
        pick(editor, R.id.add_moods_button, R.id.add_moods_list_view, 0);
        type(editor.findViewById(R.id.weight_edit_text), "70");
        // Back also closes the editor without storing the mood or the weight.
        TestSupport.pressBack(editor);
        assertTrue(editor.isFinishing());

        CycleManager manager = CycleManager.getSingletonObject();
        // The sum is zero only if no notes, love, mood or weight entry exists, first in memory and
        // then in the reread files.
        assertEquals(0, manager.getNotesCount() + manager.getLoveStatusCount() + manager.getMoodsCount() + manager.getWeightCount());
        manager = reread();
        assertEquals(0, manager.getNotesCount() + manager.getLoveStatusCount() + manager.getMoodsCount() + manager.getWeightCount());
    }
}
