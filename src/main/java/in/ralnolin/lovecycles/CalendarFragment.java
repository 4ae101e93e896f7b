/*
 * Shows one month as a grid of 42 day buttons (six rows of seven) and colours each day by the
 * cycle stage and logged data that CycleManager reports for it. It also shows a status line and
 * the note for the selected day. onCreateView builds the views in a fixed order;
 * displayMonthCalendar then fills per-cell buffers indexed [row][col], which
 * setDayButtonAttributes, setStatusLabel and the click handlers read back. m_currentDate holds the
 * displayed month and m_CalendarSelectedDate the selected day, which is pushed into the
 * CycleManager singleton where this class changes it. The arrow buttons and horizontal swipes step
 * the month, a tap selects a day, a double tap on the same day number opens AddAllNotesActivity,
 * and a long press opens a dialog, chosen by isDateOkForHistory, that adds or removes a history
 * date or sets an end date.
 */
package in.ralnolin.lovecycles;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the gesture, click, long-click and touch listener interfaces itself, so one instance
 * serves all 42 day buttons. The unqualified constants used below, such as the stage, tracking,
 * love and conception codes and DEFAULT_TIME_OF_DATE, are inherited through Utilities.
 */
public class CalendarFragment extends Fragment implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Utilities {

    /**
     * Singleton from CycleManager.getSingletonObject(). It supplies every per-day value drawn here
     * and receives the selected date and the history edits made from the long-press dialog.
     */
    private CycleManager m_CycleManagerInstance;

    /**
     * Root view inflated in onCreateView. The init methods and the month handlers look up their
     * views through it, so none of them may run before it is set.
     */
    private View m_View;

    /**
     * Displayed month. Drawing reads only its YEAR and MONTH. After onInitialization its day is
     * today's date; after refreshCalendarFragment it is 1.
     */
    private Calendar m_currentDate;
    /**
     * Selected day. displayMonthCalendar highlights the cell whose day and month match it, and it
     * is passed to CycleManager.setCalendarSelectedDate when this class changes it.
     */
    private Calendar m_CalendarSelectedDate;
    /**
     * Zero-based Calendar.MONTH index used to label the month at start-up and in
     * refreshCalendarFragment; month stepping reads m_currentDate instead and leaves this value as
     * it was.
     */
    private int m_iMonthValue;

    private TextView m_txtMonth;
    private TextView m_txtYear;
    /**
     * Seven weekday header labels. Their text is set on every redraw from name_of_week1 or
     * name_of_week2, depending on the Monday-start setting.
     */
    private TextView[] m_txtWeek;
    /**
     * Day buttons indexed [row][col], 6 by 7. Each carries a RowColPosition tag so the shared
     * click, long-click and touch handlers can find their buffer cells.
     */
    private Button[][] m_pBtnDay;

    /**
     * Cycle stage per cell as returned by getCycleStage. A negative value makes
     * setDayButtonAttributes and setStatusLabel return false without drawing.
     */
    private int[][] m_iArrCycleStage;
    /**
     * Day number within the cycle per cell; a value of 1 selects the first-day wording in
     * setStatusLabel.
     */
    private int[][] m_iDayOfCycle;
    /**
     * Cycle length per cell, shown as the denominator of the progress line in setStatusLabel.
     */
    private int[][] m_actualCycleLength;
    /**
     * Note text per cell. This buffer and the weight, temperature, symptom and mood buffers below
     * must hold non-null strings, because setDayButtonAttributes calls length() on each of them.
     */
    private String[][] m_notesBuffer;
    private String[][] m_weightsBuffer;
    private String[][] m_temperaturesBuffer;
    private String[][] m_SymptomsBuffer;
    private String[][] m_MoodsBuffer;
    /**
     * Whether the cycle for that cell is valid; false replaces the whole status text with
     * invalid_text.
     */
    private boolean[][] m_cycleValid;
    /**
     * Love flag per cell. Either this flag or a protected or unprotected love status selects the
     * love background.
     */
    private boolean[][] m_loveBuffer;
    private int[][] m_loveStatusBuffer;
    /**
     * Pill flag per cell; it counts as logged data for the notes background.
     */
    private boolean[][] m_PillBuffer;
    /**
     * True for days of the displayed month and false for leading and trailing days from the
     * neighbouring months; it picks black or light grey text.
     */
    private boolean[][] m_CurrentMonthDateBuffer;
    /**
     * Month index per cell as displayedMonth-1, displayedMonth or displayedMonth+1, without
     * wrapping: in a January view the leading cells hold -1, and in a December view the trailing
     * cells hold 12. Calendar.set normalizes these when a date is built, so (year, -1, 31) becomes
     * 31 December of year-1.
     */
    private int[][] m_monthBuffer;
    /**
     * Year per cell. It is always the displayed year, even where m_monthBuffer holds -1 or 12, so
     * the year rollover comes only from Calendar's normalization of the month.
     */
    private int[][] m_YearBuffer;
    /**
     * Status label written by setStatusLabel for the highlighted or clicked cell.
     */
    private TextView m_txtStatus;
    /**
     * Notes label showing the selected cell's note; it is emptied at the start of each redraw.
     */
    private TextView m_txtNotes;
    /**
     * Cell currently drawn as highlighted. displayMonthCalendar sets it when a cell matches the
     * selected date, and onClick sets it after moving the highlight; onClick redraws this cell
     * unhighlighted first.
     */
    private int m_iPrevSelectedDayRow, m_iPrevSelectedDayCol;
    /**
     * A new dd-MMM-yyyy formatter in Locale.US is assigned wherever one is needed. The fixed
     * locale keeps month abbreviations independent of the device language, which matters because
     * the formatted text serves as a SharedPreferences key and as an Intent extra.
     */
    private SimpleDateFormat m_sdFormatter;

    /**
     * Day-number text of the last clicked button. onDoubleTap opens the editor only when the
     * double-tapped button shows the same text. It is emptied on each redraw, and no day button
     * shows empty text, so no double tap matches until a cell has been clicked.
     */
    private String m_strPreviousSelection;
    /**
     * Month labels indexed by Calendar.MONTH, 0 to 11, loaded from R.array.month_name.
     */
    private String[] m_monthName;
    private Resources m_res;

    /**
     * Receives every touch forwarded from onTouch; this class uses it for its double-tap callback.
     */
    private GestureDetector m_gestureDectector;
    /**
     * Swipe tracking: X1 and Y1 come from ACTION_DOWN and X2 and Y2 from the latest ACTION_MOVE.
     * All are reset to 0 after ACTION_UP or ACTION_CANCEL.
     */
    private float X1 = 0, X2 = 0, XDiff = 0;
    private float Y1 = 0, Y2 = 0, YDiff = 0;
    /**
     * Cell of the button most recently clicked or long-pressed.
     */
    private RowColPosition m_pRowCol;

    /**
     * Button most recently touched or clicked. onDoubleTap reads its text, and onDoubleClickEvent
     * reads its tag and text.
     */
    private Button m_btnSelected;
    /**
     * Body and header typefaces loaded once from the app's font assets and applied to labels,
     * buttons and dialog texts.
     */
    private Typeface m_face, m_faceHeader;
    /**
     * Dialog shown on long press, which onPause dismisses. refreshCalendarFragment and onLongClick
     * each replace it with a new Dialog.
     */
    private Dialog cycle_monitoring_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_View = inflater.inflate(R.layout.calendar_activity, null);
        // Setup runs in dependency order. onInitialization needs m_View for its lookups.
        // initMonthYear needs the typeface and month names that onInitialization loads.
        // initWeekDay and initDay fill the arrays it allocates. displayMonthCalendar needs those
        // labels and buttons to exist.
        onInitialization();
        initMonthYear();
        initWeekDay();
        initDay();
        displayMonthCalendar();
        // Attaches the double-tap listener; until this runs, double taps on day buttons cause no
        // action.
        onCallBackGestureDetector();
        return m_View;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses whichever dialog refreshCalendarFragment or onLongClick stored last;
        // dismissing a Dialog that is not showing has no effect.
        cycle_monitoring_dialog.dismiss();
    }

    /**
     * Resets the grid when the fragment is shown again. With the notes-editor flag clear, it jumps
     * to today's month and selects today. With the flag set (onDoubleClickEvent sets it before
     * opening AddAllNotesActivity), it redraws the month of the date CycleManager holds and keeps
     * that date selected.
     */
    public void refreshCalendarFragment(){
        // Stores a fresh, unshown Dialog, so the field that onPause dismisses refers to a Dialog
        // object.
        cycle_monitoring_dialog = new Dialog(getActivity());
        m_CycleManagerInstance.setBackPressed(false);
        if (!m_CycleManagerInstance.getEditNotesActivity()) {
            m_currentDate = Calendar.getInstance();
            m_CalendarSelectedDate = Calendar.getInstance();
            m_iMonthValue = m_currentDate.get(Calendar.MONTH);
            // Moves m_currentDate to day 1 of the current month; only its year and month drive the
            // drawing.
            m_currentDate.set(m_currentDate.get(Calendar.YEAR), m_iMonthValue, 1);
            m_txtMonth.setText(m_monthName[m_iMonthValue]);
            m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
            m_CalendarSelectedDate.set(m_CalendarSelectedDate.get(Calendar.YEAR),
                    m_CalendarSelectedDate.get(Calendar.MONTH), m_CalendarSelectedDate.get(Calendar.DATE));
            m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
            displayMonthCalendar();
        } else {
            Calendar dateSelected = m_CycleManagerInstance.getCalendarSelectedDate();
            // Returns the view to the month of the date the notes editor was opened for, so the
            // edited day is shown and highlighted again. The month and year labels are set by
            // displayMonthCalendar at its end.
            m_currentDate.set(dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), 1);
            m_CalendarSelectedDate.set(dateSelected.get(Calendar.YEAR),
                    dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DATE));
            displayMonthCalendar();
        }
    }

    /**
     * Allocates the 6x7 buffers and today's dates, finds the labels, and creates the month names,
     * the gesture detector and the two typefaces. It must run after m_View is inflated and before
     * the other setup methods, which use what it creates.
     */
    public void onInitialization() {
        m_CycleManagerInstance = CycleManager.getSingletonObject();
        m_currentDate = Calendar.getInstance();
        // The time fields are set to DEFAULT_TIME_OF_DATE, the same value given to the per-cell,
        // clicked and long-pressed dates built later.
        m_currentDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
        m_currentDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
        m_currentDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
        m_currentDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate = Calendar.getInstance();
        m_CalendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
        // Publishes today as the selected day before the first draw.
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        m_txtWeek = new TextView[7];
        // Six rows always fit one month: a 31-day month whose 1st lands in the last column needs 6
        // + 31 = 37 cells, within the 42 available.
        m_pBtnDay = new Button[6][7];
        m_iArrCycleStage = new int[6][7];
        m_iDayOfCycle = new int[6][7];
        m_actualCycleLength = new int[6][7];
        m_notesBuffer = new String[6][7];
        m_weightsBuffer = new String[6][7];
        m_temperaturesBuffer = new String[6][7];
        m_SymptomsBuffer = new String[6][7];
        m_MoodsBuffer = new String[6][7];
        m_cycleValid = new boolean[6][7];
        m_loveBuffer = new boolean[6][7];
        m_loveStatusBuffer = new int[6][7];
        m_PillBuffer = new boolean[6][7];
        m_CurrentMonthDateBuffer = new boolean[6][7];
        m_monthBuffer = new int[6][7];
        m_YearBuffer = new int[6][7];
        // Taken from today's date. m_currentDate keeps today's day of month here, which does not
        // affect drawing because only its year and month are read.
        m_iMonthValue = m_currentDate.get(Calendar.MONTH);
        m_strPreviousSelection = "";
        m_txtStatus = (TextView) m_View.findViewById(R.id.txt_status);
        m_txtNotes = (TextView) m_View.findViewById(R.id.txt_notes);
        m_res = getResources();
        m_monthName = m_res.getStringArray(R.array.month_name);
        m_gestureDectector = new GestureDetector(this);
        m_face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");
        m_faceHeader = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Peasnow.otf");
    }

    /**
     * Sets the month and year labels and wires the previous, next and info buttons to the listener
     * fields declared below. Returns true unconditionally.
     */
    public boolean initMonthYear() {
        m_txtMonth = (TextView) m_View.findViewById(R.id.txt_month);
        m_txtMonth.setTypeface(m_face);
        // Indexes m_monthName by the zero-based month, so month_name needs twelve entries in
        // Calendar order starting at January.
        m_txtMonth.setText(m_monthName[m_iMonthValue]);
        m_txtYear = (TextView) m_View.findViewById(R.id.txt_year);
        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
        m_txtYear.setTypeface(m_face);
        Button btnPrevMonth = (Button) m_View.findViewById(R.id.btn_prev_month);
        Button btnNextMonth = (Button) m_View.findViewById(R.id.btn_next_month);
        Button btnInfo = (Button) m_View.findViewById(R.id.btn_info);
        btnNextMonth.setOnClickListener(btnNextMonthOnClickListener);
        btnPrevMonth.setOnClickListener(btnPrevMonthOnClickListener);
        btnInfo.setOnClickListener(btnInfoOnClickListener);
        return true;
    }

    /**
     * Steps the displayed month forward and picks a new selected day. Calendar.add carries the
     * year, so December + 1 gives January of the next year. It may clamp the day, for example the
     * 31st plus one month becomes the last day of a shorter month; this does not matter because
     * only the year and month are drawn.
     */
    public void displayNextMonth() {
        m_currentDate.add(Calendar.MONTH, 1);
        m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
        // Selects today when the new month is the real current month and the 1st otherwise, so a
        // highlighted day is available in each month stepped to.
        if ((m_currentDate.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) &&
                (m_currentDate.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
            m_CalendarSelectedDate.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DATE));
        } else {
            m_CalendarSelectedDate.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH), 1);
        }
        // Published before redrawing, because displayMonthCalendar highlights from
        // m_CalendarSelectedDate.
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        displayMonthCalendar();
    }

    /**
     * Mirror of displayNextMonth, stepping one month back; January - 1 yields December of the
     * previous year.
     */
    public void displayPreviousMonth() {
        m_currentDate.add(Calendar.MONTH, -1);
        m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
        if ((m_currentDate.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) &&
                (m_currentDate.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
            m_CalendarSelectedDate.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DATE));
        } else {
            m_CalendarSelectedDate.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH), 1);
        }
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        displayMonthCalendar();
    }

    /**
     * Builds one header row of seven labels in liVLayout1, each with weight 1 against a weight sum
     * of 7, so the columns are equal. Their texts come later from displayMonthCalendar.
     */
    public boolean initWeekDay() {
        LinearLayout layoutVertical = (LinearLayout) m_View
                .findViewById(R.id.liVLayout1);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1f);
        LinearLayout rowLayout = new LinearLayout(getActivity());
        rowLayout.setWeightSum(7f);
        layoutVertical.addView(rowLayout, param);
        for (int i = 0; i < 7; i++) {
            m_txtWeek[i] = new TextView(getActivity());
            m_txtWeek[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getResources()
                    .getDimension(R.dimen.calendar_week_text_size));
            m_txtWeek[i].setTypeface(m_face);
            m_txtWeek[i].setGravity(Gravity.CENTER);
            m_txtWeek[i].setTextColor(Color.parseColor("#404040"));
            rowLayout.addView(m_txtWeek[i], param);
        }
        // Top and bottom padding use the calendar_row_padding dimension that initDay also uses
        // below each day row.
        rowLayout.setPadding(0, (int) getResources().getDimension(
                R.dimen.calendar_row_padding), 0, (int) getResources().getDimension(
                R.dimen.calendar_row_padding));

        return true;
    }

    /**
     * Creates the 6x7 day buttons in liVLayout, one LinearLayout per week with seven equally
     * weighted buttons. It registers this fragment as the long-click, click and touch listener on
     * each button.
     */
    public boolean initDay() {
        LinearLayout layoutVertical = (LinearLayout) m_View
                .findViewById(R.id.liVLayout);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        for (int i = 0; i < 6; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            rowLayout.setWeightSum(7f);
            layoutVertical.addView(rowLayout, param);

            for (int j = 0; j < 7; j++) {
                m_pBtnDay[i][j] = new Button(getActivity());
                m_pBtnDay[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getResources()
                        .getDimension(R.dimen.calendar_but_text_size));
                m_pBtnDay[i][j].setTypeface(m_face);
                m_pBtnDay[i][j].setPadding(0, (int) getResources()
                        .getDimension(R.dimen.calendar_but_padding), 0, 0);
                rowLayout.addView(m_pBtnDay[i][j], param);
                m_pBtnDay[i][j].setOnLongClickListener(this);
                m_pBtnDay[i][j].setOnClickListener(this);
                // Android delivers the button's own click and long click only while onTouch
                // returns false, since a true result would consume the event before the button
                // sees it.
                m_pBtnDay[i][j].setOnTouchListener(this);
                // The tag is the only link from a button back to its [row][col] buffer index.
                m_pBtnDay[i][j].setTag(new RowColPosition(i, j));
                rowLayout.setPadding(0, 0, 0,
                        (int) getResources().getDimension(R.dimen.calendar_row_padding));
            }
        }
        return true;
    }

    /**
     * Redraws the whole grid for m_currentDate's month. It clears the buffers, sets the weekday
     * headers and works out how many previous-month days fill row 0. For each of the 42 cells it
     * then chooses the day number and month, queries CycleManager for that date, stores the
     * results and styles the button. Returns true unconditionally.
     */
    public boolean displayMonthCalendar() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                m_iArrCycleStage[i][j] = -1;
                m_iDayOfCycle[i][j] = -1;
                m_actualCycleLength[i][j] = -1;
                m_notesBuffer[i][j] = "";
                m_weightsBuffer[i][j] = "";
                m_temperaturesBuffer[i][j] = "";
                m_SymptomsBuffer[i][j] = "";
                m_MoodsBuffer[i][j] = "";
                m_monthBuffer[i][j] = -1;
                m_YearBuffer[i][j] = -1;
            }
        }
        // Emptying this stops a double tap from matching until a day in the new grid has been
        // clicked.
        m_strPreviousSelection = "";
        // Emptied here; it is refilled only if some cell matches the selected date.
        m_txtNotes.setText("");
        for (int i = 0; i < 7; i++) {
            String[] name_of_week = null;
            // The weekday names must follow the same start day as the column offsets computed
            // below, which read the same setting.
            if (m_CycleManagerInstance.getWeekStartMonday()) {
                name_of_week = m_res.getStringArray(R.array.name_of_week1);
            } else {
                name_of_week = m_res.getStringArray(R.array.name_of_week2);
            }
            m_txtWeek[i].setText(name_of_week[i]);
        }
        Calendar pCalendar_FirstDay = Calendar.getInstance();
        pCalendar_FirstDay.set(m_currentDate.get(Calendar.YEAR),
                m_currentDate.get(Calendar.MONTH), 1);
        boolean weekStartMonday = m_CycleManagerInstance.getWeekStartMonday();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
        int firstDayWeekDay = pCalendar_FirstDay.get(Calendar.DAY_OF_WEEK);
        // Weekday of the 1st that puts it in the last column of the first row
        int nWeekDay = weekStartMonday ? Calendar.SUNDAY : Calendar.SATURDAY;
        // firstDayWeekDay - weekdayoffset1 gives the number of leading cells, and weekdayoffset2
        // makes the first leading cell show the right previous-month day. With a Monday start and
        // the 1st on a Wednesday (4), 4 - 2 = 2 leading cells show last - 4 + 0 + 3 = last-1, then
        // last. With a Sunday start and the 1st on a Wednesday, 4 - 1 = 3 leading cells show
        // last-2 to last.
        int weekdayoffset1 = weekStartMonday ? 2 : 1;
        int weekdayoffset2 = weekStartMonday ? 3 : 2;
        int dayToDisplay;
        // Day count of the displayed month, read before pCalendar_FirstDay is moved back a month.
        int nMaxDay = pCalendar_FirstDay
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // Reuses the calendar for the previous month. In January the month index becomes -1, which
        // Calendar normalizes to December of the previous year, so nLastMonthMaxDay is 31 there.
        pCalendar_FirstDay.set(m_currentDate.get(Calendar.YEAR),
                m_currentDate.get(Calendar.MONTH) - 1, 1);
        int nLastMonthMaxDay = pCalendar_FirstDay
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // iDisplayBtnCount counts the displayed month's days placed so far and is the number shown
        // on each; iNextMonthDayCount numbers the trailing days from 1 once all nMaxDay days are
        // placed.
        int iDisplayBtnCount = 0;
        int iNextMonthDayCount = 0;
        // Limits highlighting to one cell, the first match in row order.
        boolean isDateHighlighted = false;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                // This branch is needed for a Monday start, where a 1st on Sunday gives 1 - 2 = -1
                // from the general formula instead of 6 leading cells. It fills columns 0 to 5
                // with last-5 to last, for example 25 to 30 after a 30-day month, and column 6
                // falls through to day 1.
                if ((firstDayWeekDay == nWeekDay) && ((i == 0) && (j < 6))) {
                    m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
                    m_pBtnDay[i][j].setText(Integer.toString(nLastMonthMaxDay + j - 5));
                    dayToDisplay = nLastMonthMaxDay + j - 5;
                    m_pBtnDay[i][j].setEnabled(true);
                    m_monthBuffer[i][j] = m_currentDate.get(Calendar.MONTH) - 1;
                    m_YearBuffer[i][j] = m_currentDate.get(Calendar.YEAR);
                    m_CurrentMonthDateBuffer[i][j] = false;
                } else if ((i == 0) && (j < (firstDayWeekDay - weekdayoffset1))) {
                    // Other first weekdays: the columns before firstDayWeekDay - weekdayoffset1
                    // show the end of the previous month in light grey.
                    m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
                    m_pBtnDay[i][j].setText(Integer.toString(nLastMonthMaxDay - firstDayWeekDay + j + weekdayoffset2));
                    dayToDisplay = nLastMonthMaxDay - firstDayWeekDay + j + weekdayoffset2;
                    m_pBtnDay[i][j].setEnabled(true);
                    m_monthBuffer[i][j] = m_currentDate.get(Calendar.MONTH) - 1;
                    m_YearBuffer[i][j] = m_currentDate.get(Calendar.YEAR);
                    m_CurrentMonthDateBuffer[i][j] = false;
                } else if (iDisplayBtnCount > (nMaxDay - 1)) {
                    // Once all nMaxDay days are placed, the rest of the grid counts the next month
                    // from 1. For example, a 30-day month starting in column 0 uses 30 cells and
                    // leaves 12 next-month days, numbered 1 to 12.
                    m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
                    iNextMonthDayCount += 1;
                    dayToDisplay = iNextMonthDayCount;
                    m_pBtnDay[i][j].setText(Integer.toString(iNextMonthDayCount));
                    m_pBtnDay[i][j].setEnabled(true);
                    m_monthBuffer[i][j] = m_currentDate.get(Calendar.MONTH) + 1;
                    m_YearBuffer[i][j] = m_currentDate.get(Calendar.YEAR);
                    m_CurrentMonthDateBuffer[i][j] = false;
                } else {
                    // Day of the displayed month. iDisplayBtnCount advances only here, so these
                    // numbers run from 1 to nMaxDay in row order.
                    m_pBtnDay[i][j].setTextColor(Color.parseColor("#000000"));
                    iDisplayBtnCount += 1;
                    dayToDisplay = iDisplayBtnCount;
                    m_pBtnDay[i][j].setText(Integer.toString(iDisplayBtnCount));
                    m_pBtnDay[i][j].setEnabled(true);
                    m_monthBuffer[i][j] = m_currentDate.get(Calendar.MONTH);
                    m_YearBuffer[i][j] = m_currentDate.get(Calendar.YEAR);
                    m_CurrentMonthDateBuffer[i][j] = true;
                }
                boolean bToHighLight = false;
                // A cell is highlighted when its day number and stored month index equal the
                // selected date's DATE and MONTH; the first such cell also becomes
                // m_iPrevSelectedDayRow and m_iPrevSelectedDayCol.
                int iDayToHighLight = m_CalendarSelectedDate.get(Calendar.DATE);
                if ((dayToDisplay == iDayToHighLight)
                        && (m_monthBuffer[i][j] == m_CalendarSelectedDate.get(Calendar.MONTH))
                        && !isDateHighlighted) {
                    bToHighLight = true;
                    isDateHighlighted = true;
                    m_iPrevSelectedDayRow = i;
                    m_iPrevSelectedDayCol = j;
                }
                // Builds this cell's date from the displayed year, the cell's month (normalized if
                // it is -1 or 12) and the day shown, with the shared time-of-day fields.
                Calendar calDtThisDate = Calendar.getInstance();
                calDtThisDate.set(m_currentDate.get(Calendar.YEAR),
                        m_monthBuffer[i][j], dayToDisplay);
                calDtThisDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
                calDtThisDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
                calDtThisDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
                calDtThisDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
                Date dtThisDate = calDtThisDate.getTime();
                // The next three getters take no date and are called right after
                // getCycleStage(dtThisDate); their results are stored as this cell's values.
                m_iArrCycleStage[i][j] = m_CycleManagerInstance.getCycleStage(dtThisDate);
                m_iDayOfCycle[i][j] = m_CycleManagerInstance.getDayOfCycle();
                m_actualCycleLength[i][j] = (int) m_CycleManagerInstance.getActualCycleLength();
                m_cycleValid[i][j] = m_CycleManagerInstance.getCycleValid();
                // These getters must return non-null values, because the notes check below calls
                // equals on the note and setDayButtonAttributes calls length() on every string
                // buffer.
                m_notesBuffer[i][j] = m_CycleManagerInstance.getNote(dtThisDate);
                m_weightsBuffer[i][j] = m_CycleManagerInstance.getWeight(dtThisDate);
                m_temperaturesBuffer[i][j] = m_CycleManagerInstance.getTemp(dtThisDate);
                m_loveBuffer[i][j] = m_CycleManagerInstance.getLove(dtThisDate);
                m_loveStatusBuffer[i][j] = m_CycleManagerInstance.getLoveStatus(dtThisDate);
                m_PillBuffer[i][j] = m_CycleManagerInstance.getPill(dtThisDate);
                m_SymptomsBuffer[i][j] = m_CycleManagerInstance.getSymptoms(dtThisDate);
                m_MoodsBuffer[i][j] = m_CycleManagerInstance.getMoods(dtThisDate);
                m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                // Move notes still kept in shared preferences into the cycle manager
                if (m_notesBuffer[i][j].equals("")) {
                    // The legacy key is the cell date formatted as dd-MMM-yyyy in Locale.US, read
                    // from the private myPreferences file. A non-empty value is saved as a new
                    // note through saveNotes(enNOTE_NEW, ...) and shown in this draw.
                    SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
                    m_notesBuffer[i][j] = preferences.getString(m_sdFormatter.format(calDtThisDate.getTime()), "");
                    if (m_notesBuffer[i][j].length() > 0)
                        m_CycleManagerInstance.saveNotes(enNOTE_NEW, dtThisDate, m_notesBuffer[i][j]);
                }

                // The highlighted cell's note fills the notes label.
                if (bToHighLight) {
                    m_txtNotes.setText(m_notesBuffer[i][j].toString());
                    m_txtNotes.setTypeface(m_face);
                }
                // Styling runs after this cell's buffers are filled, because
                // setDayButtonAttributes reads only from them.
                setDayButtonAttributes(i, j, bToHighLight);
            }
        }

        // The labels are set from m_currentDate, so callers that do not set them, such as the else
        // branch of refreshCalendarFragment, still show the right month.
        m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
        return true;
    }

    /**
     * Sets a day button's background and text colour from its buffered stage and data, using a
     * clicked variant when bToHighLight is true; for the highlighted cell it also refreshes the
     * status and notes labels. It returns false and changes nothing when the stage is negative.
     */
    public boolean setDayButtonAttributes(int iRow, int iCol, boolean bToHighLight) {
        // Gathers the cell's buffered values; each string length is only tested for > 0 to decide
        // whether anything is logged.
        int iStage = m_iArrCycleStage[iRow][iCol];
        int iStrLength = m_notesBuffer[iRow][iCol].length();
        int iStrWeightLength = m_weightsBuffer[iRow][iCol].length();
        int iStrTempLength = m_temperaturesBuffer[iRow][iCol].length();
        boolean loveCheck = m_loveBuffer[iRow][iCol];
        boolean pillCheck = m_PillBuffer[iRow][iCol];
        int iStrSymptomsLength = m_SymptomsBuffer[iRow][iCol].length();
        int iStrMoodsLength = m_MoodsBuffer[iRow][iCol].length();
        int loveStatus = m_loveStatusBuffer[iRow][iCol];
        // A negative stage returns before setStatusLabel, so the button and the status label keep
        // their previous state.
        if (iStage < 0) {
            return false;
        }
        // Background per cycle stage, with love / notes markers and a clicked variant
        switch (iStage) {
            // Start-stage days get fully transparent text (#00000000) whether highlighted or not,
            // so the number is hidden and the start bitmap alone marks the day.
            case enSTAGE_START:
                m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#00000000"));
                // Background priority in every stage: the love marker (love flag or a protected or
                // unprotected love status) over the notes marker (any note, weight, temperature,
                // symptom or mood text, or the pill flag) over the plain bitmap.
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked);
                    }
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start);
                    }
                }
                break;
            // Fertile and the later stages use white text when highlighted; otherwise the text is
            // black for displayed-month days and light grey for neighbouring-month days.
            case enSTAGE_FERTILE:
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked);
                    }
                    m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile);
                    }
                    // m_CurrentMonthDateBuffer restores the grey that displayMonthCalendar gave
                    // neighbouring-month days, since this method overwrites the text colour.
                    if (m_CurrentMonthDateBuffer[iRow][iCol]) {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));
                    } else {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3"));
                    }
                }
                break;
            case enSTAGE_SAFE:
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked);
                    }
                    m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe);
                    }
                    if (m_CurrentMonthDateBuffer[iRow][iCol]) {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));
                    } else {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3"));
                    }
                }
                break;
            case enSTAGE_UNSAFE:
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked);
                    }
                    m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe);
                    }
                    if (m_CurrentMonthDateBuffer[iRow][iCol]) {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));
                    } else {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3"));
                    }
                }
                break;
            case enSTAGE_FLOW:
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked);
                    }
                    m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle);
                    }
                    if (m_CurrentMonthDateBuffer[iRow][iCol]) {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));
                    } else {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3"));
                    }
                }
                break;
            // enSTAGE_NONE days use the active bitmaps.
            case enSTAGE_NONE:
                if (bToHighLight) {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked);
                    }
                    m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (loveCheck || loveStatus == LOVE_STATUS_UNPROTECTED || loveStatus == LOVE_STATUS_PROTECTED) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_love);
                    } else if (iStrLength > 0 || iStrWeightLength > 0 || iStrTempLength > 0 ||
                            pillCheck || iStrSymptomsLength > 0 || iStrMoodsLength > 0
                            ) {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_notes);
                    } else {
                        m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active);
                    }
                    if (m_CurrentMonthDateBuffer[iRow][iCol]) {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));
                    } else {
                        m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3"));
                    }
                }
                break;
            // An unknown stage value leaves the button's previous look, but a highlighted cell
            // still gets its status labels updated below.
            default:
                break;

        }

        // The status text follows only the highlighted cell.
        if (bToHighLight) {
            setStatusLabel(iRow, iCol);
        }

        return true;
    }

    /**
     * Writes the status label for a cell. The label is the stage text and, for stages above 0,
     * either invalid_text or a second line with the cycle day. It also fills the notes label with
     * the cell's note. Returns false and changes nothing for a negative stage.
     */
    public boolean setStatusLabel(int iRow, int iCol) {
        int iStage = m_iArrCycleStage[iRow][iCol];
        if (iStage < 0)
            return false;
        String strStatus = null;
        switch (iStage) {
            case enSTAGE_NONE:
                strStatus = m_res.getString(R.string.calendar_enstage_none_text);
                break;
            // Start and flow stages share the flow label.
            case enSTAGE_START:
                strStatus = m_res.getString(R.string.calendar_enstage_flow_text);
                break;
            case enSTAGE_FLOW:
                strStatus = m_res.getString(R.string.calendar_enstage_flow_text);
                break;
            case enSTAGE_SAFE:
                // Safe and unsafe wording depends on CycleManager's conception status, a single
                // value rather than a per-cell one; a status other than DEFAULT or ENABLED chooses
                // no label here.
                int conceptionStatus = m_CycleManagerInstance.getConceptionStatus();
                switch (conceptionStatus) {
                    case CONCEPTION_STATUS_DEFAULT:
                        strStatus = m_res.getString(R.string.calendar_enstage_safe_text);
                        break;
                    case CONCEPTION_STATUS_ENABLED:
                        strStatus = m_res.getString(R.string.calendar_enstage_conception_safe_text);
                        break;
                }
                break;
            case enSTAGE_UNSAFE:
                conceptionStatus = m_CycleManagerInstance.getConceptionStatus();
                switch (conceptionStatus) {
                    case CONCEPTION_STATUS_DEFAULT:
                        strStatus = m_res.getString(R.string.calendar_enstage_unsafe_text);
                        break;
                    case CONCEPTION_STATUS_ENABLED:
                        strStatus = m_res.getString(R.string.calendar_enstage_conception_unsafe_text);
                        break;
                }
                break;
            case enSTAGE_FERTILE:
                strStatus = m_res.getString(R.string.calendar_enstage_fertile_text);
                break;
        }

        // Stage 0 shows its label alone, and any higher stage gets a cycle line. An invalid cycle
        // replaces the whole text. The first cycle day appends calendar_status_text3 and a full
        // stop. Other days append progress such as progress_text followed by 12 / 28 for day 12 of
        // a 28-day cycle.
        if (iStage > 0) {
            if (!m_cycleValid[iRow][iCol]) {
                strStatus = m_res.getString(R.string.invalid_text);
            } else if (m_iDayOfCycle[iRow][iCol] == 1) {
                // The line break comes from concatenating the text that Html.fromHtml produces for
                // a break tag, which is a newline.
                strStatus += Html.fromHtml("<br>");
                strStatus += m_res.getString(R.string.calendar_status_text3);
                strStatus += m_res.getString(R.string.punctuation_name_dot);
            } else {
                strStatus += Html.fromHtml("<br>");
                strStatus += (m_res.getString(R.string.progress_text));
                strStatus += " ";
                strStatus += m_iDayOfCycle[iRow][iCol];
                strStatus += (" ");
                strStatus += ("/");
                strStatus += " ";
                strStatus += m_actualCycleLength[iRow][iCol];
            }

        }
        // Also refreshes the notes label, so clicks and redraws show the note of the same cell as
        // the status.
        m_txtStatus.setTypeface(m_face);
        m_txtStatus.setText(strStatus);
        m_txtNotes.setText(m_notesBuffer[iRow][iCol].toString());
        m_txtNotes.setTypeface(m_face);
        return true;
    }

    /**
     * Opens AppInfoActivity and clears the notes-editor flag, so the next refreshCalendarFragment
     * returns to today's month. It also sets the sub-page and on-stop flags in CycleManager.
     */
    View.OnClickListener btnInfoOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), AppInfoActivity.class));
            m_CycleManagerInstance.setEditNotesActivity(false);
            m_CycleManagerInstance.setIsSubPageNavigate(true);
            m_CycleManagerInstance.setOnStopActivity(true);
        }
    };

    /**
     * Next arrow: slides the flipper in from the right and out to the left, then redraws the grid
     * for the following month.
     */
    View.OnClickListener btnNextMonthOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ViewFlipper vf = (ViewFlipper) m_View.findViewById(R.id.flipview);
            vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
            vf.setInAnimation(inFromRightAnimation());
            vf.setOutAnimation(outToLeftAnimation());
            vf.showNext();
            displayNextMonth();
        }
    };

    /**
     * Previous arrow: the mirror of the next arrow, sliding in from the left and out to the right
     * before showing the earlier month.
     */
    View.OnClickListener btnPrevMonthOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ViewFlipper vf = (ViewFlipper) m_View.findViewById(R.id.flipview);
            vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
            vf.setInAnimation(inFromLeftAnimation());
            vf.setOutAnimation(outToRightAnimation());
            vf.showPrevious();
            displayPreviousMonth();
        }
    };

    /**
     * Tracks a finger drag over any day button to detect a horizontal swipe, then forwards the
     * event to the gesture detector for double taps. Coordinates come from MotionEvent.getX and
     * getY, relative to the touched button.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            X1 = event.getX();
            Y1 = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            X2 = event.getX();
            Y2 = event.getY();
            // XDiff keeps its sign to give the direction, while YDiff is an absolute distance.
            XDiff = X2 - X1;
            YDiff = Math.abs(Y2 - Y1);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            // A long enough horizontal swipe changes the month
            XDiff = X2 - X1;
            YDiff = Math.abs(Y2 - Y1);
            // A rightward drag (positive XDiff) goes to the previous month; a leftward or zero
            // drag goes to the next month, subject to the distance checks.
            if (XDiff > 0) {
                // Math.abs(X2) > 0 requires at least one ACTION_MOVE since the last reset, so a
                // plain tap is not taken as a swipe. The drag must exceed
                // calendar_swipe_horizontal_distance horizontally while drifting less than
                // calendar_swipe_vertical_distance vertically.
                if (Math.abs(X2) > 0
                        && Math.abs(XDiff) > getResources()
                        .getDimension(R.dimen.calendar_swipe_horizontal_distance)
                        && YDiff < getResources()
                        .getDimension(R.dimen.calendar_swipe_vertical_distance)) {
                    ViewFlipper vf = (ViewFlipper) m_View.findViewById(R.id.flipview);
                    vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
                    vf.setInAnimation(inFromLeftAnimation());
                    vf.setOutAnimation(outToRightAnimation());
                    vf.showPrevious();
                    displayPreviousMonth();
                }
            } else {
                if (Math.abs(X2) > 0
                        && Math.abs(XDiff) > getResources()
                        .getDimension(R.dimen.calendar_swipe_horizontal_distance)
                        && YDiff < getResources()
                        .getDimension(R.dimen.calendar_swipe_vertical_distance)) {
                    ViewFlipper vf = (ViewFlipper) m_View.findViewById(R.id.flipview);
                    vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
                    vf.setInAnimation(inFromRightAnimation());
                    vf.setOutAnimation(outToLeftAnimation());
                    vf.showNext();
                    displayNextMonth();
                }
            }
            // Resetting here stops the next gesture from reusing this gesture's X2, which would
            // otherwise pass the move check.
            X1 = 0;
            Y1 = 0;
            X2 = 0;
            Y2 = 0;
            XDiff = 0;
            YDiff = 0;
        }
        // Stored before the detector runs, so onDoubleTap compares against the button touched in
        // this gesture.
        m_btnSelected = (Button) v;
        // The detector's callbacks in this class return false; this return value decides whether
        // the button's own click and long-click handling still runs.
        return m_gestureDectector.onTouchEvent(event);
    }

    /**
     * Adds double-tap handling to the detector created in onInitialization. Only onDoubleTap acts,
     * and each callback returns false.
     */
    public void onCallBackGestureDetector() {
        m_gestureDectector
                .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return false;
                    }
                    public boolean onDoubleTap(MotionEvent e) {
                        // Opens the editor when the button touched now shows the same day number
                        // as the button last clicked. The first tap's onClick has already set
                        // m_strPreviousSelection by the time the second tap's down event arrives.
                        if (m_strPreviousSelection
                                .equals(m_btnSelected.getText().toString())) {
                            onDoubleClickEvent();
                            return false;
                        }
                        return false;
                    }
                    public boolean onDoubleTapEvent(MotionEvent arg0) {
                        return false;
                    }
                });
    }

    /**
     * Selects the tapped day. It rebuilds the date from the cell's year and month buffers and the
     * button's number, publishes it to CycleManager, shows its note and moves the highlight.
     * Neighbouring-month days are selected without changing the displayed month.
     */
    public void onClick(View v) {
        m_btnSelected = (Button) v;
        m_pRowCol = (RowColPosition) m_btnSelected.getTag();
        Calendar calendarSelectedDate = Calendar.getInstance();
        // Integer.valueOf parses the button text, which displayMonthCalendar sets to a plain day
        // number. With a month of -1 or 12, Calendar.set rolls the date into the adjacent year.
        calendarSelectedDate.set(m_YearBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition],
                m_monthBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition], Integer.valueOf(m_btnSelected.getText().toString()));
        calendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(calendarSelectedDate.get(Calendar.YEAR),
                calendarSelectedDate.get(Calendar.MONTH), calendarSelectedDate.get(Calendar.DATE));
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        m_txtNotes.setTypeface(m_face);
        m_txtNotes.setText(m_notesBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition]);
        // Remembered for the matching test in onDoubleTap.
        m_strPreviousSelection = m_btnSelected.getText().toString();
        // Unhighlights the old cell before highlighting the new one; in this order, tapping the
        // cell that is already highlighted leaves it highlighted. The second call also refreshes
        // the status label through setStatusLabel.
        setDayButtonAttributes(m_iPrevSelectedDayRow, m_iPrevSelectedDayCol, false);
        setDayButtonAttributes(m_pRowCol.m_rowPosition, m_pRowCol.m_colPosition, true);
        m_iPrevSelectedDayRow = m_pRowCol.m_rowPosition;
        m_iPrevSelectedDayCol = m_pRowCol.m_colPosition;
    }

    /**
     * Opens AddAllNotesActivity for the double-tapped day, passing the date as a dd-MMM-yyyy
     * Locale.US string under the extra key Date. The notes-editor flag is set first, so
     * refreshCalendarFragment later returns to this date's month.
     */
    public void onDoubleClickEvent() {
        RowColPosition pRowCol = (RowColPosition) m_btnSelected.getTag();
        Calendar calendarSelectedDate = Calendar.getInstance();
        calendarSelectedDate.set(m_YearBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition],
                m_monthBuffer[pRowCol.m_rowPosition][pRowCol.m_colPosition], Integer.valueOf(m_btnSelected.getText().toString()));
        calendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(calendarSelectedDate.get(Calendar.YEAR),
                calendarSelectedDate.get(Calendar.MONTH), calendarSelectedDate.get(Calendar.DATE));
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String selected_date = m_sdFormatter.format(calendarSelectedDate.getTime());
        // Must be set before the activity starts, so the flag is already true when the fragment is
        // refreshed on return.
        m_CycleManagerInstance.setEditNotesActivity(true);
        Intent intent = new Intent(getActivity(), AddAllNotesActivity.class);
        intent.putExtra("Date", selected_date);
        startActivity(intent);
        m_CycleManagerInstance.setIsSubPageNavigate(true);
    }

    /**
     * Long press: vibrates, selects the day and shows a bottom dialog whose kind depends on
     * CycleManager.isDateOkForHistory for that date. Returning true consumes the long click, so
     * the button does not also report a click when the finger lifts.
     */
    public boolean onLongClick(View v) {
        Button btnSelected = (Button) v;
        m_pRowCol = (RowColPosition) btnSelected.getTag();
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms vibration pulse as feedback for the long press.
        vibrator.vibrate(100);
        Calendar calendarSelectedDate = Calendar.getInstance();
        calendarSelectedDate.set(m_YearBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition],
                m_monthBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition], Integer.valueOf(btnSelected.getText().toString()));
        calendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
        calendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
        m_CalendarSelectedDate.set(calendarSelectedDate.get(Calendar.YEAR),
                calendarSelectedDate.get(Calendar.MONTH), calendarSelectedDate.get(Calendar.DATE));
        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
        // Final so the dialog button listeners below can capture it.
        final Date dtSelDate = calendarSelectedDate.getTime();
        final int TRACKING_STATUS;


        // Replaces the stored dialog; onPause dismisses whichever one is stored. If no case below
        // matches, this new dialog is never shown.
        cycle_monitoring_dialog = new Dialog(getActivity());
        cycle_monitoring_dialog.getWindow();
        // requestWindowFeature has to come before setContentView, which each case calls later; the
        // transparent window background lets the custom layout's own background show.
        cycle_monitoring_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cycle_monitoring_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Layout for the confirmation dialogs
        LayoutInflater firstInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // custom_dialog1 is inflated twice: firstLayout for yes/no confirmations and secondLayout
        // for the error message, so each has its own title, text and buttons. Only one of them is
        // given to the dialog.
        View firstLayout = firstInflater.inflate(R.layout.custom_dialog1, (ViewGroup) getActivity().findViewById(R.id.layout_custom_dialog1));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        TextView cycle_monitoring_dialog_desc = (TextView) firstLayout.findViewById(R.id.txt_dialog_desc);
        cycle_monitoring_dialog_desc.setTypeface(m_face);

        TextView txt_title_msg = (TextView) firstLayout.findViewById(R.id.txt_title_msg);
        txt_title_msg.setTypeface(m_faceHeader);

        Button btnPositive = (Button) firstLayout.findViewById(R.id.btn_positive);
        btnPositive.setTypeface(m_face);

        Button btnNegative = (Button) firstLayout.findViewById(R.id.btn_negative);
        btnNegative.setTypeface(m_face);

        // Layout for the error dialog with a help button
        LayoutInflater secondInflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View secondLayout = secondInflater.inflate(R.layout.custom_dialog1, (ViewGroup) getActivity().findViewById(R.id.layout_custom_dialog1));

        TextView txtTitleMsgError = (TextView) secondLayout.findViewById(R.id.txt_title_msg);
        txtTitleMsgError.setTypeface(m_faceHeader);

        TextView error_cycle_monitoring_dialog_desc = (TextView) secondLayout.findViewById(R.id.txt_dialog_desc);
        error_cycle_monitoring_dialog_desc.setTypeface(m_face);

        final Button btnOk = (Button) secondLayout.findViewById(R.id.btn_positive);
        btnOk.setTypeface(m_face);

        final Button btnFaq = (Button) secondLayout.findViewById(R.id.btn_negative);
        // In the error layout the negative button becomes a help button drawn by
        // but_help_selector; its listener opens FAQActivity.
        btnFaq.setBackgroundResource(R.drawable.but_help_selector);

        m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String selected_date = m_sdFormatter.format(dtSelDate);
        // Decides which dialog to show. The formatted date string is inserted into each message.
        TRACKING_STATUS = m_CycleManagerInstance.isDateOkForHistory(dtSelDate);

        switch (TRACKING_STATUS) {
            case enTRACKING_ERROR:
                // Error dialog: the message is built as HTML, so the break tag between its two
                // sentences becomes a line break.
                txtTitleMsgError.setText(m_res.getString(R.string.incorrect_start_date_dialog_title_text));
                error_cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.incorrect_start_date_dialog_desc1)
                        + " " + selected_date
                        + m_res.getString(R.string.punctuation_name_dot) + "<br>"
                        + m_res.getString(R.string.incorrect_start_date_dialog_desc2)));
                cycle_monitoring_dialog.setContentView(secondLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                // Touching outside does not close these dialogs; they close through their buttons
                // or the back key, since setCancelable is left at its default.
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                // Help closes this dialog first, then opens FAQActivity with a SelectedAnimation
                // extra of slide_in_up and records a sub-page navigation.
                btnFaq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                        Intent intent = new Intent(getActivity(), FAQActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("SelectedAnimation", "slide_in_up");
                        intent.putExtras(extras);
                        startActivity(intent);
                        m_CycleManagerInstance.setIsSubPageNavigate(true);
                    }
                });
                break;

            // START, CONFIRM_NEW and ADD_HISTORY each store the date with setHistoryDate on
            // confirmation; they differ only in their title and message.
            case enTRACKING_START:
                txt_title_msg.setText(m_res.getString(R.string.calendar_monitoring_dialog_title_text));
                cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calendar_monitoring_dialog_desc_text)
                        + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
                cycle_monitoring_dialog.setContentView(firstLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CycleManager is updated before displayMonthCalendar so the redraw reads
                        // the new stages; the modified flag is set and the dialog closed
                        // afterwards.
                        m_CycleManagerInstance.setHistoryDate(dtSelDate);
                        displayMonthCalendar();
                        m_CycleManagerInstance.setIsCycleModified(true);
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });
                break;

            // Same confirm action as the start case, shown under the confirm title.
            case enTRACKING_CONFIRM_NEW:
                txt_title_msg.setText(m_res.getString(R.string.calendar_confirm_dialog_title));
                cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calendar_monitoring_dialog_desc_text)
                        + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
                cycle_monitoring_dialog.setContentView(firstLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_CycleManagerInstance.setHistoryDate(dtSelDate);
                        displayMonthCalendar();
                        m_CycleManagerInstance.setIsCycleModified(true);
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });
                break;
            // The date is already stored: confirming removes it with removeHistoryDate, then
            // redraws and marks the cycle modified.
            case enTRACKING_DATE_EXISTS:
                txt_title_msg.setText(m_res.getString(R.string.calendar_delete_dialog_title_text));
                cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calendar_delete_dialog_desc_text)
                        + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
                cycle_monitoring_dialog.setContentView(firstLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_CycleManagerInstance.removeHistoryDate(dtSelDate);
                        displayMonthCalendar();
                        m_CycleManagerInstance.setIsCycleModified(true);
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });
                break;

            // Adds an earlier history date, with the same store, redraw and modified steps as the
            // start case.
            case enTRACKING_ADD_HISTORY:
                txt_title_msg.setText(m_res.getString(R.string.calenadr_addhist_dialog_title_text));
                cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calenadr_addhist_dialog_desc_text)
                        + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
                cycle_monitoring_dialog.setContentView(firstLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_CycleManagerInstance.setHistoryDate(dtSelDate);
                        displayMonthCalendar();
                        m_CycleManagerInstance.setIsCycleModified(true);
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });
                break;

            // Confirming sets an end date and then recalculates the average flow length before the
            // redraw, so the grid reflects both changes.
            case enTRACKING_END_DATE:
                txt_title_msg.setText(m_res.getString(R.string.calendar_monitoring_end_date_title_text));
                cycle_monitoring_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calendar_monitoring_end_date_desc_text)
                        + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
                cycle_monitoring_dialog.setContentView(firstLayout);
                cycle_monitoring_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cycle_monitoring_dialog.getWindow().setGravity(Gravity.BOTTOM);
                cycle_monitoring_dialog.setCanceledOnTouchOutside(false);
                cycle_monitoring_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                cycle_monitoring_dialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_CycleManagerInstance.setEndDate(dtSelDate);
                        m_CycleManagerInstance.calculateAverageFlowLength();
                        displayMonthCalendar();
                        m_CycleManagerInstance.setIsCycleModified(true);
                        cycle_monitoring_dialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycle_monitoring_dialog.dismiss();
                    }
                });
                break;
            // Other tracking values show nothing, and the new dialog stays unshown.
            default:
                break;
        }

        return true;
    }

    /**
     * Slides a view in from one parent width to the right (x from +1.0 to 0.0 of the parent) over
     * 200 ms, accelerating. It is static because it reads no fragment state; the other three
     * animations differ only in their start and end x.
     */
    public static Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the outgoing view from x 0.0 to -1.0 of the parent width, paired with
     * inFromRightAnimation when stepping forward.
     */
    public static Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Moves the incoming view from -1.0 to 0.0 of the parent width, used when stepping back a
     * month.
     */
    public static Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the outgoing view from 0.0 to +1.0 of the parent width, paired with
     * inFromLeftAnimation.
     */
    public static Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(200);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Required OnGestureListener callbacks. Each one does nothing and returns false where a value
     * is needed, so only the double-tap listener reacts.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    public void onLongPress(MotionEvent e) {

    }
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    public void onShowPress(MotionEvent e) {
    }
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Inner class stored as each day button's tag, holding its row and column. The outer class
     * reads its private fields directly, which Java allows for nested classes.
     */
    class RowColPosition {
        private int m_rowPosition;
        private int m_colPosition;

        RowColPosition(int rowPosition, int colPosition) {
            m_rowPosition = rowPosition;
            m_colPosition = colPosition;
        }
    }
}
