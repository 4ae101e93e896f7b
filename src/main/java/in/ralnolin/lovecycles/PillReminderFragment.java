/*
 * Lets the user switch a pill reminder on or off and set its title, its label, its length in days
 * and its time of day. Each change is written straight into the shared CycleManager singleton.
 * onCreateView inflates the layout, binds the views and attaches most listeners.
 * refreshPillReminder must run after it: it fills the views from CycleManager, writes defaults
 * back, and installs the seek bar listener. The checkbox row flips the alert flag and calls
 * enableViews or disableViews, which grey out and lock the duration, time and title controls
 * together.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles clicks for the edit, plus and minus views itself. The checkbox row and the title field
 * use the listener fields declared at the end of the class.
 */
public class PillReminderFragment extends Fragment implements OnClickListener, Utilities {

    private Typeface m_face;
    private Typeface m_faceHeader;

    private View m_View;
    private EditText m_PillReminderInputEditText;

    private TextView m_PillRemiderCheckBoxText;
    private TextView m_ChangeTitleTextView;
    private TextView m_DurationInputText;
    private TextView m_DurationDaysText;
    private TextView m_SeekBarTimeText;
    private TextView m_SeekBarText;
    private ImageView m_ButtonPlusDuration;
    private ImageView m_ButtonMinusDuration;
    private ImageView m_ButEditReminder;
    private CheckBox m_pCheckEnablePillReminder;

    private LinearLayout m_PillReminderCheckboxLayout;
    private SeekBar m_TimeSeekBar;

    /**
     * The reminder's date and time. Each refreshPillReminder call rebuilds it, and the seek bar
     * listener then changes its hour and minute in place, so the date part stays whatever refresh
     * set.
     */
    private Calendar m_AlarmDateTime;

    /**
     * Set in onCreateView and set again in openEditReminderDialog. The Enter-key listener and
     * savePillReminderTitleText read it, so onCreateView must have run before they do.
     */
    private Resources m_res;

    private TextView m_DurationTextView;

    private CycleManager m_CycleManagerInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no parent ViewGroup here, so the layout_ attributes on the XML root are not
        // applied to it.
        m_View = inflater.inflate(R.layout.pill_reminder_fragment, null);
        m_CycleManagerInstance = CycleManager.getSingletonObject();

        m_res = getResources();

        m_face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");
        m_faceHeader = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Peasnow.otf");

        m_pCheckEnablePillReminder = (CheckBox) m_View.findViewById(R.id.pCheckEnablePillReminder);

        m_PillReminderInputEditText = (EditText) m_View.findViewById(R.id.pill_reminder_input_edit_text);
        m_PillReminderInputEditText.setTypeface(m_face);
        m_PillReminderInputEditText.setOnKeyListener(m_PillReminderInputEditTextOnKeyListener);
        // Every edit writes the field's current text to CycleManager, an empty string included.
        // Only the Enter-key listener and savePillReminderTitleText replace an empty value with
        // the default string.
        m_PillReminderInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                m_CycleManagerInstance.setReminderText(m_PillReminderInputEditText.getText().toString());
            }
        });

        m_PillReminderCheckboxLayout = (LinearLayout) m_View.findViewById(R.id.pill_reminder_checkbox_layout);
        // The click listener sits on the surrounding row, and its handler reads and sets the
        // CheckBox state itself.
        m_PillReminderCheckboxLayout.setOnClickListener(m_pCheckEnablePillReminderOnClickListener);

        m_ChangeTitleTextView = (TextView) m_View.findViewById(R.id.change_title_text_view);
        m_ChangeTitleTextView.setText(Html.fromHtml(m_res.getString(R.string.txt_reminder_title)));
        m_ChangeTitleTextView.setTypeface(m_face);

        m_PillRemiderCheckBoxText = (TextView) m_View.findViewById(R.id.pill_remider_checkBox_text);
        m_PillRemiderCheckBoxText.setTypeface(m_face);

        m_DurationTextView = (TextView) m_View.findViewById(R.id.txt_duration_title);
        m_DurationTextView.setTypeface(m_face);

        m_DurationInputText = (TextView) m_View.findViewById(R.id.duration_input_text);
        m_DurationInputText.setTypeface(m_face);

        m_DurationDaysText = (TextView) m_View.findViewById(R.id.duration_days_text);
        m_DurationDaysText.setTypeface(m_face);

        m_ButtonPlusDuration = (ImageView) m_View.findViewById(R.id.btn_plus_duration);
        m_ButtonPlusDuration.setOnClickListener(this);
        m_ButtonMinusDuration = (ImageView) m_View.findViewById(R.id.btn_minus_duration);
        m_ButtonMinusDuration.setOnClickListener(this);

        m_ButEditReminder = (ImageView) m_View.findViewById(R.id.but_edit_reminder);
        m_ButEditReminder.setOnClickListener(this);

        m_SeekBarText = (TextView) m_View.findViewById(R.id.txt_seek_bar);
        m_SeekBarText.setTypeface(m_face);

        m_SeekBarTimeText = (TextView) m_View.findViewById(R.id.txt_seek_time);
        m_SeekBarTimeText.setTypeface(m_face);

        m_TimeSeekBar = (SeekBar) m_View.findViewById(R.id.reminder_seek_bar);

        LinearLayout layoutReminder = (LinearLayout) m_View.findViewById(R.id.pill_reminder_layout);
        // Any touch on the reminder layout closes the soft keyboard.
        layoutReminder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_PillReminderInputEditText.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so normal touch handling still goes
                // on.
                return false;
            }
        });
        return m_View;
    }

    /**
     * Loads every control from CycleManager and stores defaults where none are set. It needs the
     * views bound by onCreateView.
     */
    public void refreshPillReminder() {
        int pillReminderDuration = m_CycleManagerInstance.getPillReminderDuration();
        // A stored duration of 0 means none was set. With an average cycle time of 28, the field
        // shows 28 and 28 is saved as the duration.
        if (pillReminderDuration == 0) {
            m_DurationInputText.setText(Integer.valueOf(m_CycleManagerInstance.getAvgCycleTime()).toString());
            m_CycleManagerInstance.setPillReminderDuration(m_CycleManagerInstance.getAvgCycleTime());
        } else {
            m_DurationInputText.setText(Integer.valueOf(pillReminderDuration).toString());
        }

        // setText fires the TextWatcher, which writes the same text back. setSelection then puts
        // the cursor at the end.
        m_PillReminderInputEditText.setText(m_CycleManagerInstance.getReminderText());
        m_PillReminderInputEditText.setSelection(m_PillReminderInputEditText.getText().length());

        m_PillRemiderCheckBoxText.setText(m_CycleManagerInstance.getPillReminderEditText());

        // Starts from today at 08:00:00.000. A stored time replaces it, date included, only when
        // it differs from CycleManager's default date, which marks a time that was never set. The
        // result is then saved, so an unset time becomes today at 08:00.
        m_AlarmDateTime = Calendar.getInstance(Locale.US);
        m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, 8);
        m_AlarmDateTime.set(Calendar.MINUTE, 0);
        m_AlarmDateTime.set(Calendar.SECOND, 0);
        m_AlarmDateTime.set(Calendar.MILLISECOND, 0);
        Date selectedDate = m_CycleManagerInstance.getPillReminderTime();
        if (selectedDate.getTime() != m_CycleManagerInstance.getDefaultDate().getTime())
            m_AlarmDateTime.setTime(selectedDate);
        m_CycleManagerInstance.setPillReminderTime(m_AlarmDateTime.getTime());

        // The time is formatted in 12- or 24-hour style, following the system setting read by
        // getTimeFormat.
        m_SeekBarTimeText.setText(getTimeFormat(getActivity()).format(m_AlarmDateTime.getTime()));

        // Two steps per hour, so 08:00 gives progress 16 and 08:30 gives 17.
        m_TimeSeekBar.setProgress(m_AlarmDateTime.get(Calendar.HOUR_OF_DAY) * 2 + m_AlarmDateTime.get(Calendar.MINUTE) / 30);

        // Each refresh installs a new listener, which replaces the previous one on the same
        // SeekBar.
        m_TimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seek bar step is half an hour
                if (progress % 2 == 0) {
                    // Example: progress 17 is odd, so the hour is (17 - 1) / 2 = 8 and the minute
                    // is 30, giving 08:30. Progress 16 gives 08:00.
                    m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, (progress / 2));
                    m_AlarmDateTime.set(Calendar.MINUTE, 0);
                } else {
                    m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, (progress - 1) / 2);
                    m_AlarmDateTime.set(Calendar.MINUTE, 30);
                }

                m_SeekBarTimeText.setText(getTimeFormat(getActivity()).format(m_AlarmDateTime.getTime()));
                // Each step is saved at once, so CycleManager always holds the time the label
                // shows.
                m_CycleManagerInstance.setPillReminderTime(m_AlarmDateTime.getTime());

            }
        });

        // The checkbox mirrors the stored alert flag, and the controls follow the same state.
        boolean pillReminderAlertVal = m_CycleManagerInstance.getPillReminderAlert();
        if (pillReminderAlertVal) {
            m_pCheckEnablePillReminder.setChecked(pillReminderAlertVal);
            enableViews();
        } else {
            m_pCheckEnablePillReminder.setChecked(pillReminderAlertVal);
            disableViews();
        }
    }

    /**
     * Stores the title field, or the input_edit_text string when the field is empty.
     */
    public void savePillReminderTitleText() {
        if (m_PillReminderInputEditText.getText().toString().equals(""))
            m_CycleManagerInstance.setReminderText(m_res.getString(R.string.input_edit_text));
        else
            m_CycleManagerInstance.setReminderText(m_PillReminderInputEditText.getText().toString());
    }

    /**
     * Passes the hosting activity to CycleManager, so the fragment must be attached when this is
     * called.
     */
    public void savePillReminder() {
        m_CycleManagerInstance.setPillReminderEvent(getActivity());

    }

    /**
     * Reads the system TIME_12_24 setting. Only the value "24" gives HH:mm, as in 20:30. Any other
     * value, or none at all (null), gives hh:mm a, as in 08:30 PM. Locale.US keeps the AM/PM
     * markers and digits the same on any device language.
     */
    public SimpleDateFormat getTimeFormat(Context context) {
        SimpleDateFormat timeFormater;
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (timeFormat != null) {
            if (timeFormat.equals("24")) {
                timeFormater = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                timeFormater = new SimpleDateFormat("hh:mm a", Locale.US);
            }
        } else {
            timeFormater = new SimpleDateFormat("hh:mm a", Locale.US);
        }
        return timeFormater;

    }

    /**
     * Greys the dependent controls with #a5a5a5 and disables them, using the disabled drawables
     * for the duration buttons. The checkbox row, its label and the edit-label button are left
     * alone, so the row can still be clicked to turn the reminder back on.
     */
    public void disableViews() {
        m_DurationTextView.setTextColor(Color.parseColor("#a5a5a5"));
        m_DurationInputText.setTextColor(Color.parseColor("#a5a5a5"));
        m_DurationDaysText.setTextColor(Color.parseColor("#a5a5a5"));
        m_ButtonPlusDuration.setEnabled(false);
        m_ButtonMinusDuration.setEnabled(false);
        m_ButtonPlusDuration.setBackgroundResource(R.drawable.but_next_disabled);
        m_ButtonMinusDuration.setBackgroundResource(R.drawable.but_previous_disabled);
        m_SeekBarText.setTextColor(Color.parseColor("#a5a5a5"));
        m_SeekBarTimeText.setTextColor(Color.parseColor("#a5a5a5"));
        m_TimeSeekBar.setEnabled(false);
        m_ChangeTitleTextView.setTextColor(Color.parseColor("#a5a5a5"));
        m_PillReminderInputEditText.setTextColor(Color.parseColor("#a5a5a5"));
        m_PillReminderInputEditText.setEnabled(false);
    }

    /**
     * Reverses disableViews for the same set of views: dark #121212 text, enabled controls and the
     * selector drawables.
     */
    public void enableViews() {
        m_DurationTextView.setTextColor(Color.parseColor("#121212"));
        m_DurationInputText.setTextColor(Color.parseColor("#121212"));
        m_DurationDaysText.setTextColor(Color.parseColor("#121212"));
        m_ButtonPlusDuration.setEnabled(true);
        m_ButtonMinusDuration.setEnabled(true);
        m_ButtonPlusDuration.setBackgroundResource(R.drawable.but_next_selector);
        m_ButtonMinusDuration.setBackgroundResource(R.drawable.but_prev_selector);
        m_SeekBarText.setTextColor(Color.parseColor("#121212"));
        m_SeekBarTimeText.setTextColor(Color.parseColor("#121212"));
        m_TimeSeekBar.setEnabled(true);
        m_ChangeTitleTextView.setTextColor(Color.parseColor("#121212"));
        m_PillReminderInputEditText.setTextColor(Color.parseColor("#121212"));
        m_PillReminderInputEditText.setEnabled(true);
    }

    /**
     * Dispatches on view id. The edit button opens the label dialog, prefilled with the label's
     * current text. The minus and plus buttons step the duration.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.but_edit_reminder:
            openEditReminderDialog(getResources().getString(R.string.pill_remider_text), m_PillRemiderCheckBoxText
                    .getText().toString());
            break;
        case R.id.btn_minus_duration:

            // The duration is read back from the displayed text, which refreshPillReminder and
            // these branches always set to a plain integer.
            int pillReminderDuration = Integer.parseInt(m_DurationInputText.getText().toString());
            // The duration stays between 1 and 45. At 1, minus does nothing; at 45, plus does
            // nothing. A value above 45 that came from the average cycle time can still be lowered
            // but not raised.
            if (pillReminderDuration > 1) {
                pillReminderDuration--;
                m_DurationInputText.setText(Integer.toString(pillReminderDuration));
                m_CycleManagerInstance.setPillReminderDuration(pillReminderDuration);
            }
            break;
        case R.id.btn_plus_duration:
            pillReminderDuration = Integer.parseInt(m_DurationInputText.getText().toString());
            if (pillReminderDuration < 45) {
                pillReminderDuration++;
                m_DurationInputText.setText(Integer.toString(pillReminderDuration));
                m_CycleManagerInstance.setPillReminderDuration(pillReminderDuration);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows a full-width dialog anchored to the bottom of the screen, with a transparent
     * background and no title. textViewText is its description and inputEditText prefills the
     * field. A touch outside does not close it. The positive button stores the new label and the
     * negative button only closes the dialog; both hide the keyboard first.
     */
    public void openEditReminderDialog(String textViewText, String inputEditText) {

        final Dialog reminderEditDialog = new Dialog(getActivity());
        reminderEditDialog.getWindow();
        // requestWindowFeature has to be called before setContentView, which comes later in this
        // method.
        reminderEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.reminder_edit_dialog,
                (ViewGroup) m_View.findViewById(R.id.layout_reminder_edit_dialog));
        m_res = getResources();

        TextView txt_dialog_title = (TextView) layout.findViewById(R.id.txt_reminder_edit_title);
        txt_dialog_title.setTypeface(m_faceHeader);

        TextView txt_dialog_desc = (TextView) layout.findViewById(R.id.txt_reminder_edit_desc);
        txt_dialog_desc.setTypeface(m_face);
        txt_dialog_desc.setText(textViewText);

        final EditText inputEditReminderText = (EditText) layout.findViewById(R.id.input_edit_reminder_text);
        inputEditReminderText.setTypeface(m_face);
        inputEditReminderText.setText(inputEditText);
        inputEditReminderText.setSelection(inputEditReminderText.getText().length());

        Button buttonYes = (Button) layout.findViewById(R.id.btn_positive);
        buttonYes.setTypeface(m_face);

        Button buttonNo = (Button) layout.findViewById(R.id.btn_negative);
        buttonNo.setTypeface(m_face);

        reminderEditDialog.setContentView(layout);
        reminderEditDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        reminderEditDialog.getWindow().setGravity(Gravity.BOTTOM);
        reminderEditDialog.setCanceledOnTouchOutside(false);
        reminderEditDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        reminderEditDialog.show();

        buttonYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry falls back to the pill_remider_text string. What the label
                // finally shows is what gets stored.
                if (inputEditReminderText.getText().toString().equals(""))
                    m_PillRemiderCheckBoxText.setText(getResources().getString(R.string.pill_remider_text));
                else
                    m_PillRemiderCheckBoxText.setText(inputEditReminderText.getText().toString());
                m_CycleManagerInstance.setPillReminderEditText(m_PillRemiderCheckBoxText.getText().toString());
                // Hides the keyboard before dismissing, so it does not stay open over the
                // fragment.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditReminderText.getWindowToken(), 0);
                reminderEditDialog.dismiss();
            }
        });

        buttonNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditReminderText.getWindowToken(), 0);
                reminderEditDialog.dismiss();
            }
        });
    }

    /**
     * On Enter key-down, an empty title field is refilled with the input_edit_text string, the
     * cursor moves to its end, and the text is saved. It returns false, so the EditText still
     * handles the key.
     */
    OnKeyListener m_PillReminderInputEditTextOnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (m_PillReminderInputEditText.getText().toString().equals("")) {
                        m_PillReminderInputEditText.setText(m_res.getString(R.string.input_edit_text));
                        m_PillReminderInputEditText.setSelection(m_PillReminderInputEditText.getText().length());
                        m_CycleManagerInstance.setReminderText(m_PillReminderInputEditText.getText().toString());
                    } else {
                        m_CycleManagerInstance.setReminderText(m_PillReminderInputEditText.getText().toString());
                    }

                }

            }
            return false;
        }
    };

    /**
     * Toggles the reminder: flips the CheckBox, stores the new alert flag and enables or disables
     * the dependent controls to match.
     */
    OnClickListener m_pCheckEnablePillReminderOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (m_pCheckEnablePillReminder.isChecked()) {
                m_CycleManagerInstance.setPillReminderAlert(false);
                m_pCheckEnablePillReminder.setChecked(false);
                disableViews();
            } else {
                if (!m_pCheckEnablePillReminder.isChecked()) {
                    m_CycleManagerInstance.setPillReminderAlert(true);
                    m_pCheckEnablePillReminder.setChecked(true);
                    enableViews();
                }
            }

        }
    };

}
