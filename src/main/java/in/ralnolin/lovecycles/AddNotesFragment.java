/*
 * Shows and edits the stored record for one selected day: a love flag with a hidden unprotected
 * flag, a pill flag, a free-text note, a temperature and a weight. onCreateView binds the widgets
 * and fetches the CycleManager singleton, and initializeAddNotesFragment must run after it. That
 * method fills the widgets from CycleManager for the date, snapshots them as a baseline and
 * installs the input listeners. saveAddNotesData later compares each widget with its baseline,
 * sends CycleManager a new, modified or deleted entry for that category, and then has it write the
 * category to file. Every lookup and save re-parses m_SelectedDate with the same dd-MMM-yyyy
 * formatter.
 */
package in.ralnolin.lovecycles;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddNotesFragment extends Fragment implements Utilities
{
    private CheckBox pCheckPill;
    private EditText notesEditText;
    private EditText tempEditText;
    private EditText weightEditText;
    private RelativeLayout layoutNotes;
    private Button btnClear;
    /**
     * Created in initializeAddNotesFragment, so every save method depends on that call having run
     * first; otherwise this is null and the parse calls throw.
     */
    private SimpleDateFormat m_sdFormatter;
    /**
     * Baseline note text captured at the end of initializeAddNotesFragment; saveNotes compares the
     * current text against it to choose new, modified or deleted.
     */
    private String m_notesToDisplay;
    private String m_newNotes;
    private boolean m_newPillCheck;
    private String m_weightsToDisplay;
    private String m_newWeights;
    private String m_tempsToDisplay;
    private String m_newTemps;

    /**
     * Kept as the raw string and parsed again on each CycleManager call, so a string the formatter
     * cannot parse only prints stack traces and skips that step.
     */
    private String m_SelectedDate;

    private CheckBox pCheckLoveStatus;
    private CheckBox pCheckLove;

    /**
     * Baselines for the two checkboxes, captured together with the text baselines after loading.
     */
    private boolean m_LoveCheckToDisplay;
    private boolean m_PillCheckToDisplay;
    /**
     * Read from the hidden status checkbox at save time; it chooses between the unprotected and
     * protected love status.
     */
    private boolean m_LoveUnprotectedStatusChecked;
    private boolean m_newLoveCheck;

    /**
     * Text as it was just before the latest edit, captured in beforeTextChanged and restored when
     * the edited text fails validation.
     */
    private String m_currentTemp;
    private String m_currentWeight;

    private CycleManager m_CycleManagerInstance;
    private Typeface m_face;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root view's layout_ parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.add_notes_fragment,null);
        m_CycleManagerInstance = CycleManager.getSingletonObject();

        pCheckLove = (CheckBox)view.findViewById(R.id.pCheckLove);
        // Each click on the love checkbox also resets the unprotected flag, as the listener below
        // shows.
        pCheckLove.setOnClickListener(m_pCheckLoveAlertOnClickListener);
        pCheckLoveStatus = (CheckBox)view.findViewById(R.id.love_status_checkbox);
        // The status checkbox is never shown by this class; it only carries the unprotected flag
        // between loading and saving.
        pCheckLoveStatus.setVisibility(View.GONE);
        pCheckPill = (CheckBox)view.findViewById(R.id.pCheckPill);
        notesEditText = (EditText)view.findViewById(R.id.notes_edit_text);
        tempEditText = (EditText)view.findViewById(R.id.temp_edit_text);
        weightEditText = (EditText)view.findViewById(R.id.weight_edit_text);

        layoutNotes = (RelativeLayout)view.findViewById(R.id.layout_notes_page);
        btnClear = (Button)view.findViewById(R.id.btn_clear);

        return view;
    }

    /**
     * This method initializes the layout elements according to the data stored for the selected date.
     */
    public void initializeAddNotesFragment(String selectedDate)
    {
        // Needs getActivity(), so this method can only run while the fragment is attached to an
        // activity.
        m_face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");
        // Locale.US keeps the English three-letter month abbreviations parseable whatever the
        // device language is.
        m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        // Resets the working strings so state from a previously shown date cannot leak into this
        // one.
        m_newNotes = "";
        m_notesToDisplay = "";
        m_newWeights = "";
        m_weightsToDisplay = "";
        m_newTemps = "";
        m_tempsToDisplay = "";

        m_SelectedDate = selectedDate;
        try
        {
            // A status matching none of the three constants leaves both checkboxes as they were; a
            // parse failure likewise leaves them unchanged.
            int status = m_CycleManagerInstance.getLoveStatus(m_sdFormatter.parse(selectedDate));
            if (status == LOVE_STATUS_DEFAULT)
            {
                pCheckLove.setChecked(false);
                pCheckLoveStatus.setChecked(false);
                pCheckLoveStatus.setVisibility(View.GONE);
            }
            else if (status == LOVE_STATUS_PROTECTED)
            {
                // Protected is encoded as love checked with the status unchecked, and unprotected
                // as both checked; saveLoves decodes the same pair.
                pCheckLove.setChecked(true);
                pCheckLoveStatus.setChecked(false);
                pCheckLoveStatus.setVisibility(View.GONE);
            }
            else if (status == LOVE_STATUS_UNPROTECTED)
            {
                pCheckLove.setChecked(true);
                pCheckLoveStatus.setChecked(true);
                pCheckLoveStatus.setVisibility(View.GONE);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        try
        {
            pCheckPill.setChecked(m_CycleManagerInstance.getPill(m_sdFormatter.parse(selectedDate)));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        try
        {
            // The caret stays hidden until the field is touched; the touch listener below turns it
            // on.
            notesEditText.setCursorVisible(false);
            notesEditText.setTypeface(m_face);
            notesEditText.setText(m_CycleManagerInstance.getNote(m_sdFormatter.parse(selectedDate)));
            // Places the caret after the loaded text instead of at position zero.
            notesEditText.setSelection(notesEditText.getText().length());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        notesEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                notesEditText.setCursorVisible(true);
                // Returning false leaves the event unconsumed, so the EditText still takes focus
                // and handles the touch normally.
                return false;
            }
        });

        try
        {
            tempEditText.setCursorVisible(false);
            tempEditText.setTypeface(m_face);
            tempEditText.setText(m_CycleManagerInstance.getTemp(m_sdFormatter.parse(selectedDate)));
            tempEditText.setSelection(tempEditText.getText().length());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        tempEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                tempEditText.setCursorVisible(true);
                return false;
            }
        });

        tempEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Runs before every change, including the reverting setText below, so it always
                // holds the text from just before the latest change.
                m_currentTemp = tempEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Pattern     mPattern;
                Matcher     matcher;

                // Restore the previous text if the input is not a number with up to 3 digits and 2 decimals
                mPattern = Pattern.compile("^([1-9][0-9]{0,2}(\\.[0-9]{0,2}?)?)?$");
                // Accepts empty text, a leading digit 1 to 9 with up to two more digits, and an
                // optional dot with up to two decimals: "98.6" and "36." pass, while "0.5"
                // (leading zero) and "1234" (four digits) fail.
                matcher = mPattern.matcher(s.toString());
                if (!matcher.find())
                {
                    // setText runs this watcher again, this time on the restored text.
                    tempEditText.setText(m_currentTemp);
                    // setText moves the caret to the start, so it is put back at the end of the
                    // restored text.
                    tempEditText.setSelection(tempEditText.getText().length());
                }
            }
        });

        try
        {
            weightEditText.setCursorVisible(false);
            weightEditText.setTypeface(m_face);
            weightEditText.setText(m_CycleManagerInstance.getWeight(m_sdFormatter.parse(selectedDate)));
            weightEditText.setSelection(weightEditText.getText().length());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        weightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // On the keyboard's next action, all three fields show their caret; returning
                // false lets the default handling move focus onward.
                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    weightEditText.setCursorVisible(true);
                    notesEditText.setCursorVisible(true);
                    tempEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        weightEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                weightEditText.setCursorVisible(true);
                return false;
            }
        });

        weightEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                m_currentWeight = weightEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Pattern     mPattern;
                Matcher     matcher;

                // Restore the previous text if the input is not a number with up to 3 digits and 2 decimals
                mPattern = Pattern.compile("^([1-9][0-9]{0,2}(\\.[0-9]{0,2}?)?)?$");
                // Same rule as for temperature, e.g. typing a fourth integer digit after "150"
                // reverts the field to "150".
                matcher = mPattern.matcher(s.toString());
                if (!matcher.find())
                {
                    weightEditText.setText(m_currentWeight);
                    weightEditText.setSelection(weightEditText.getText().length());
                }
            }
        });

        layoutNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the page background dismisses the keyboard; returning false lets the
                // touch continue to other handlers.
                hideKeyboard();
                return false;
            }
        });

        // The baseline must be taken after the fields and checkboxes are loaded above; taken
        // earlier, saves would see empty baselines and report every stored value as new.
        m_notesToDisplay = notesEditText.getText().toString();
        m_LoveCheckToDisplay = pCheckLove.isChecked();
        m_PillCheckToDisplay = pCheckPill.isChecked();
        m_weightsToDisplay = weightEditText.getText().toString();
        m_tempsToDisplay = tempEditText.getText().toString();

        btnClear.setTypeface(m_face);
        // Only clears the widgets; nothing is stored until saveAddNotesData runs, and unchecking
        // love makes saveLoves ignore the hidden status flag.
        btnClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notesEditText.setText("");
                weightEditText.setText("");
                tempEditText.setText("");
                pCheckLove.setChecked(false);
                pCheckPill.setChecked(false);
            }
        });
    }

    View.OnClickListener m_pCheckLoveAlertOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Both branches hide the status checkbox, so in effect each click only hides it and
            // clears the unprotected flag.
            if(pCheckLove.isChecked())
            {
                pCheckLoveStatus.setVisibility(View.GONE);
            }
            else if(!pCheckLove.isChecked())
            {
                pCheckLoveStatus.setVisibility(View.GONE);
            }
            pCheckLoveStatus.setChecked(false);
        }
    };

    /**
     * This method hides the key board.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide for each field's window, whichever of them currently has
        // focus.
        imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(weightEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(tempEditText.getWindowToken(), 0);
    }

    /**
     * This method saves the changes made in the Add note fragment.
     */
    public void saveAddNotesData()
    {
        // The categories are saved independently: each method compares its own baseline, calls
        // CycleManager and writes its own file.
        saveNotes();
        saveLoves();
        savePills();
        saveWeights();
        saveTemperatures();
    }

    /**
     * This method saves the changes made in the notes.
     */
    public void saveNotes()
    {
        m_newNotes = notesEditText.getText().toString();

        // Example with baseline "cramps": new text "cramps, tired" fails the first test and passes
        // the second, so MODIFIED; new text "" fails the first two and reaches the delete branch;
        // unchanged text matches no branch and sends nothing.
        if(m_notesToDisplay.equals("") && !m_newNotes.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveNotes(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), notesEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_notesToDisplay.equals(m_newNotes) && !m_newNotes.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveNotes(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), notesEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_notesToDisplay.equals("") && m_newNotes.equals(""))
        {
            // Removes the preference whose key is the selected date; format(parse(...)) rewrites
            // the date string into the formatter's own spelling before it is used as the key.
            SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try
            {
                editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
                editor.commit();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            try
            {
                // Sends the now empty text together with the deleted marker.
                m_CycleManagerInstance.saveNotes(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), notesEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Runs whether or not a branch above matched, so the notes file is rewritten even when
        // nothing changed.
        m_CycleManagerInstance.writeNotesToFile(getActivity(), false);
    }

    /**
     * This method saves the changes made in the Love status.
     */
    public void saveLoves()
    {

        m_newLoveCheck = pCheckLove.isChecked();
        m_LoveUnprotectedStatusChecked = pCheckLoveStatus.isChecked();

        // New when love was unchecked at load and is checked now; the unprotected flag picks the
        // status to store.
        if (!m_LoveCheckToDisplay && m_newLoveCheck)
        {
            try
            {
                if (m_LoveUnprotectedStatusChecked)
                {
                    m_CycleManagerInstance.saveLove(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), LOVE_STATUS_UNPROTECTED);
                }
                else
                {
                    m_CycleManagerInstance.saveLove(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), LOVE_STATUS_PROTECTED);
                }

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if (m_LoveCheckToDisplay && m_newLoveCheck)
        {
            try
            {
                if (m_LoveUnprotectedStatusChecked)
                {
                    m_CycleManagerInstance.saveLove(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), LOVE_STATUS_UNPROTECTED);
                }
                else
                {
                    m_CycleManagerInstance.saveLove(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), LOVE_STATUS_PROTECTED);
                }

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if (m_LoveCheckToDisplay && !m_newLoveCheck)
        {
            SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try
            {
                // Removes the same date-keyed preference that the other delete branches remove.
                editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
                editor.commit();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            try
            {
                m_CycleManagerInstance.saveLove(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), LOVE_STATUS_DEFAULT);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Written on every call, as with the notes file.
        m_CycleManagerInstance.writeLoveStatusToFile(getActivity(), false);
    }

    /**
     * This method saves the changes made in the Pill.
     */
    public void savePills()
    {
        m_newPillCheck = pCheckPill.isChecked();

        // Only transitions matter here; a pill that stays checked or stays unchecked sends nothing
        // to CycleManager.
        if(!m_PillCheckToDisplay  && m_newPillCheck)
        {
            try
            {
                // In this branch the checkbox is known to be checked, so true is passed.
                m_CycleManagerInstance.savePill(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), pCheckPill.isChecked());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(m_PillCheckToDisplay && !m_newPillCheck)
        {
            SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try
            {
                editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
                editor.commit();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            try
            {
                // In this branch the checkbox is unchecked, so false goes along with the deleted
                // marker.
                m_CycleManagerInstance.savePill(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), pCheckPill.isChecked());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Written on every call, even when neither branch matched.
        m_CycleManagerInstance.writePillToFile(getActivity(), false);
    }

    /**
     * This method saves the changes made in the weight.
     */
    public void saveWeights()
    {
        m_newWeights = weightEditText.getText().toString();

        // Same decision order as saveNotes: empty baseline with a value gives NEW, a different
        // non-empty value gives MODIFIED, a cleared value gives DELETED.
        if(m_weightsToDisplay.equals("") && !m_newWeights.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveWeight(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), weightEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_weightsToDisplay.equals(m_newWeights) && !m_newWeights.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveWeight(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), weightEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_weightsToDisplay.equals("") && m_newWeights.equals(""))
        {
            // Clearing a stored weight removes the date-keyed preference before the delete is
            // sent.
            SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try
            {
                editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
                editor.commit();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            try
            {
                m_CycleManagerInstance.saveWeight(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), weightEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Written on every call, including when the weight is unchanged.
        m_CycleManagerInstance.writeWeightsToFile(getActivity(), false);
    }

    /**
     * This method saves the changes made in the temperature.
     */
    public void saveTemperatures()
    {
        m_newTemps = tempEditText.getText().toString();

        // Example with baseline "" and new "98.6": the first test passes, so NEW; with baseline
        // "98.6" and new "99" the second test gives MODIFIED.
        if(m_tempsToDisplay.equals("") && !m_newTemps.equals(""))
        {

            try
            {
                m_CycleManagerInstance.saveTemp(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), tempEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_tempsToDisplay.equals(m_newTemps) && !m_newTemps.equals(""))
        {

            try
            {
                m_CycleManagerInstance.saveTemp(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), tempEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(!m_tempsToDisplay.equals("") && m_newTemps.equals(""))
        {
            // Clearing a stored temperature removes the same date-keyed preference as the other
            // delete branches.
            SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try
            {
                editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
                editor.commit();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            try
            {
                m_CycleManagerInstance.saveTemp(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), tempEditText.getText().toString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // Written on every call, independent of which branch ran.
        m_CycleManagerInstance.writeTempToFile(getActivity(), false);
    }
}
