/*
 * Presents a month calendar in which the user picks one day and, when the picker was opened for
 * history entry, applies it to the cycle data held by the CycleManager singleton. onCreate builds
 * a header row and a six-by-seven grid of day buttons once. displayCalMonthView then relabels
 * those same 42 buttons for the month in m_CalendarDateTime on every resume and page change,
 * filling three parallel arrays with each cell's month, year and whether it belongs to the
 * displayed month. Day taps move the highlight and update m_SelectedDate, while arrow buttons and
 * horizontal swipes page months through a ViewFlipper animation. Apply asks CycleManager to
 * classify the selected date and then stores it, confirms it as an end date, or explains the
 * refusal in a bottom dialog.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerActivity extends Activity implements OnClickListener, OnTouchListener, Utilities {

	/**
	 * Weekday header labels, one per column; their text is set again on every redraw, so a change
	 * of week start shows up on the next resume or page change.
	 */
	private TextView[] m_txtWeek;
	/**
	 * The 42 day buttons, indexed [row][column]; only initDay creates them, and later code just
	 * relabels and restyles them.
	 */
	private Button[][] m_pBtnDay;
	/**
	 * Month index (0-based, as Calendar.MONTH) shown by each cell; spill-over cells hold the
	 * displayed month minus or plus one, which can be -1 or 12 and is left to Calendar's lenient
	 * rollover.
	 */
	private int[][] m_monthBuffer;
	/**
	 * Year stored for each cell; displayCalMonthView always writes the displayed year here, even
	 * for spill-over cells.
	 */
	private int[][] m_YearBuffer;
	/**
	 * True only for cells of the displayed month; onClick reads it to choose the text colour when
	 * it removes a highlight.
	 */
	private boolean[][] m_CurrentMonthDateBuffer;
	private String[] m_monthName;
	/**
	 * Month and year shown by the grid; only its MONTH and YEAR fields are read, and paging moves
	 * it by whole months.
	 */
	private Calendar m_CalendarDateTime;
	private TextView m_txtMonth;
	private TextView m_txtYear;
	private Typeface m_face;
	private Typeface m_faceHeader;
	/**
	 * Date that Apply acts on; set by the highlight pass in displayCalMonthView and then by each
	 * day tap.
	 */
	private Calendar m_SelectedDate;
	private Resources m_res;

	private ImageView m_ButtonApply;
	private ImageView m_ButtonCancel;

	private CycleManager m_CycleManagerInstance;
	/**
	 * Grid position of the highlighted cell, -1 until the first redraw stores one; onClick reads
	 * it to clear the old highlight.
	 */
	private int m_iPrevSelectedDayRow = -1;
	private int m_iPrevSelectedDayCol = -1;
	/**
	 * Set when the FAQ page is opened from a dialog, so the next onResume plays the return
	 * transition instead of the slide-up entry; no code here resets it.
	 */
	private boolean m_DatePickerNavigated = false;

	/**
	 * Tag attached to each day button so the click handler can recover the cell's row and column
	 * and index the parallel arrays.
	 */
	class RowColPosition {
		private int m_rowPosition;
		private int m_colPosition;

		RowColPosition(int m_rowPosition, int m_colPosition) {
			this.m_rowPosition = m_rowPosition;
			this.m_colPosition = m_colPosition;
		}
	}

	private RowColPosition m_pRowCol;
	/**
	 * Coordinates of the current gesture: press point, latest move point and their differences;
	 * all go back to zero when the gesture ends.
	 */
	private float X1 = 0;
	private float X2 = 0;
	private float XDiff = 0;
	private float Y1 = 0;
	private float Y2 = 0;
	private float YDiff = 0;

	/**
	 * Order matters: onInitialization allocates the arrays and calendars the init methods use, and
	 * initWeekDay must run before initDay so the header row is added above the day rows in the
	 * same vertical layout. The buttons get their numbers later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_picker_activity);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		onInitialization();
		initMonthYear();
		initWeekDay();
		initDay();
	}

	/**
	 * Chooses the window transition for this resume, then redraws the grid, which also recomputes
	 * the highlighted cell and m_SelectedDate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (m_DatePickerNavigated)
			overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
		else
			overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		displayCalMonthView();
	}

	/**
	 * Reports the visible lifetime of the activity to the analytics tracker; paired with onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Loads fonts and resources, allocates header and 6x7 grid storage, and creates both calendars
	 * with their time fields set to DEFAULT_TIME_OF_DATE so a stored date carries that fixed time
	 * of day. Apply and Cancel share one listener that tells them apart by view id.
	 */
	public void onInitialization() {

		m_CycleManagerInstance = CycleManager.getSingletonObject();
		m_res = getResources();
		m_faceHeader = Typeface.createFromAsset(getAssets(),
				"fonts/Peasnow.otf");
		m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
		m_txtWeek = new TextView[7];
		m_pBtnDay = new Button[6][7];
		m_monthBuffer = new int[6][7];
		m_YearBuffer = new int[6][7];
		m_CurrentMonthDateBuffer = new boolean[6][7];
		m_monthName = getResources().getStringArray(R.array.month_name);
		m_CalendarDateTime = Calendar.getInstance(Locale.US);
		m_CalendarDateTime.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
		m_CalendarDateTime.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
		m_CalendarDateTime.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
		m_CalendarDateTime.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
		m_SelectedDate = Calendar.getInstance(Locale.US);
		m_SelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);

		TextView textViewHeader = (TextView) findViewById(R.id.txt_date_picker_header);
		textViewHeader.setTypeface(m_faceHeader);
		m_ButtonApply = (ImageView) findViewById(R.id.but_yes);
		m_ButtonApply.setOnClickListener(buttonOnClickListener);
		m_ButtonCancel = (ImageView) findViewById(R.id.but_no);
		m_ButtonCancel.setOnClickListener(buttonOnClickListener);

	}

	/**
	 * Shows the starting month's name and year and wires the arrow buttons; the paging methods
	 * refresh these labels afterwards.
	 */
	public boolean initMonthYear() {
		m_txtMonth = (TextView) findViewById(R.id.txt_month);
		m_txtMonth.setText(m_monthName[m_CalendarDateTime.get(Calendar.MONTH)]);
		m_txtMonth.setTypeface(m_face);

		m_txtYear = (TextView) findViewById(R.id.txt_year);
		m_txtYear.setText(Integer.toString(m_CalendarDateTime
				.get(Calendar.YEAR)));
		m_txtYear.setTypeface(m_face);

		Button btnPrevMonth = (Button) findViewById(R.id.btn_prev_month);
		Button btnNextMonth = (Button) findViewById(R.id.btn_next_month);
		btnNextMonth.setOnClickListener(btnNextMonthOnClickListener);
		btnPrevMonth.setOnClickListener(btnPrevMonthOnClickListener);

		return true;
	}

	/**
	 * Adds one row of seven labels, each weight 1 against a weight sum of 7 so the columns are
	 * equal; displayCalMonthView fills in their text.
	 */
	public boolean initWeekDay() {

		LinearLayout layoutVertical = (LinearLayout) findViewById(R.id.liVLayout);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);

		LinearLayout rowLayout = new LinearLayout(this);
		rowLayout.setWeightSum(7);
		layoutVertical.addView(rowLayout, param);
		for (int i = 0; i < 7; i++) {
			m_txtWeek[i] = new TextView(this);
			m_txtWeek[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.calendar_week_text_size));
			m_txtWeek[i].setTypeface(m_face);
			m_txtWeek[i].setTextColor(Color.parseColor("#121212"));
			m_txtWeek[i].setGravity(Gravity.CENTER);
			rowLayout.addView(m_txtWeek[i], param);
		}
		rowLayout.setPadding(0, (int) getResources().getDimension(R.dimen.date_picker_calendar_row_padding), 0, (int) getResources().getDimension(R.dimen.date_picker_calendar_row_padding));
		return true;
	}

	/**
	 * Builds six rows of seven equally weighted buttons, enough for any month: a 31-day month
	 * whose 1st falls in the last column needs 6 + 31 = 37 cells. Each button gets the click and
	 * touch listeners and a RowColPosition tag.
	 */
	public boolean initDay() {
		LinearLayout layoutVertical = (LinearLayout) findViewById(R.id.liVLayout);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);

		for (int i = 0; i < 6; i++) {

			LinearLayout rowLayout = new LinearLayout(this);

			rowLayout.setWeightSum(7);
			layoutVertical.addView(rowLayout, param);

			for (int j = 0; j < 7; j++) {

				m_pBtnDay[i][j] = new Button(this);
				m_pBtnDay[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.calendar_but_text_size));
				m_pBtnDay[i][j].setTypeface(m_face);
				m_pBtnDay[i][j].setPadding(0, (int)getResources().getDimension(R.dimen.calendar_but_padding), 0, 0);
				rowLayout.addView(m_pBtnDay[i][j], param);
				m_pBtnDay[i][j].setOnClickListener(this);
				m_pBtnDay[i][j].setOnTouchListener(this);
				m_pBtnDay[i][j].setTag(new RowColPosition(i, j));
				// The first day row gets padding above and below, later rows only below; the call
				// repeats for every button, but each repetition sets the same values.
				if (i == 0)
					rowLayout.setPadding(0, (int)getResources().getDimension(R.dimen.calendar_row_padding), 0, (int)getResources().getDimension(R.dimen.calendar_row_padding));
				else
					rowLayout.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.calendar_row_padding));
				
			}

		}

		return true;
	}

	OnClickListener btnNextMonthOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			displayNextMonth();
		}

	};

	OnClickListener btnPrevMonthOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			displayPreviousMonth();
		}

	};

	/**
	 * Animates the flipper, advances the displayed month by one (Calendar rolls December into
	 * January of the next year), redraws, and only then refreshes the month and year labels from
	 * the new anchor.
	 */
	public void displayNextMonth() {
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipview);
		vf.setInAnimation(inFromRightAnimation());
		vf.setOutAnimation(outToLeftAnimation());
		vf.showNext();
		m_CalendarDateTime.add(Calendar.MONTH, 1);
		// After paging, the selection resets to the 1st of the shown month; displayCalMonthView
		// then moves it to the cell it highlights, which is today in the current month.
		m_SelectedDate.set(m_CalendarDateTime.get(Calendar.YEAR),
				m_CalendarDateTime.get(Calendar.MONTH), 1);
		displayCalMonthView();
		m_txtMonth.setText(m_monthName[m_CalendarDateTime.get(Calendar.MONTH)]);
		m_txtYear.setText(Integer.toString(m_CalendarDateTime
				.get(Calendar.YEAR)));
	}

	/**
	 * Mirror of displayNextMonth: slides in from the left and steps back one month, rolling
	 * January back into December of the previous year.
	 */
	public void displayPreviousMonth() {
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipview);
		vf.setInAnimation(inFromLeftAnimation());
		vf.setOutAnimation(outToRightAnimation());
		vf.showPrevious();
		m_CalendarDateTime.add(Calendar.MONTH, -1);
		m_SelectedDate.set(m_CalendarDateTime.get(Calendar.YEAR),
				m_CalendarDateTime.get(Calendar.MONTH), 1);
		displayCalMonthView();
		m_txtMonth.setText(m_monthName[m_CalendarDateTime.get(Calendar.MONTH)]);
		m_txtYear.setText(Integer.toString(m_CalendarDateTime
				.get(Calendar.YEAR)));
	}

	/**
	 * Relabels all 42 buttons for the month in m_CalendarDateTime: leading days of the previous
	 * month, then days 1 to the month's length, then trailing days of the next month, grey except
	 * for the displayed month. For each cell it records month, year and in-month flag, then
	 * decides whether to highlight it.
	 */
	public boolean displayCalMonthView() {

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				m_monthBuffer[i][j] = -1;
				m_YearBuffer[i][j] = -1;
			}
		}
		// The header array is chosen by the same week-start setting that sets the column offsets
		// below, so labels and numbers line up.
		for (int i = 0; i < 7; i++) {
			String[] name_of_week;
			if (CycleManager.getSingletonObject().getWeekStartMonday())
				name_of_week = getResources().getStringArray(R.array.name_of_week1);
			else
				name_of_week = getResources().getStringArray(R.array.name_of_week2);
 			m_txtWeek[i].setText(name_of_week[i]);
		}

		Calendar calendarFirstDay = Calendar.getInstance(Locale.US);
		calendarFirstDay.set(m_CalendarDateTime.get(Calendar.YEAR),
				m_CalendarDateTime.get(Calendar.MONTH), 1);
		
		boolean weekStartMonday = CycleManager.getSingletonObject().getWeekStartMonday();	
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. With a Monday start the 1st goes in column
		// DAY_OF_WEEK - 2, so a Sunday would give -1; nWeekDay names that wrap-around weekday
		// (Sunday for a Monday start, Saturday for a Sunday start), which always lands in column
		// 6.
		int firstDayWeekDay = calendarFirstDay.get(Calendar.DAY_OF_WEEK);
		int nWeekDay = weekStartMonday?Calendar.SUNDAY:Calendar.SATURDAY;
		int weekdayoffset1 = weekStartMonday?2:1;
		int weekdayoffset2 = weekStartMonday?3:2;
		int nMaxDay = calendarFirstDay.getActualMaximum(Calendar.DAY_OF_MONTH);

		// On a January anchor, month - 1 is -1, which the lenient Calendar turns into December of
		// the previous year, so nLastMonthMaxDay stays right across a year boundary.
		calendarFirstDay.set(m_CalendarDateTime.get(Calendar.YEAR),
				m_CalendarDateTime.get(Calendar.MONTH) - 1, 1);
		int nLastMonthMaxDay = calendarFirstDay
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		int iDisplayBtnCount = 0;
		int iNextMonthDayCount = 0;
		int dayToDisplay;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {

				// First day in column 6: columns 0 to 5 show the last six days of the previous
				// month, e.g. a 30-day previous month gives 25 in column 0 up to 30 in column 5.
				if ((firstDayWeekDay == nWeekDay) && (i == 0 && j < 6)) {
					m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
					m_pBtnDay[i][j].setText(Integer
							.toString(nLastMonthMaxDay + j - 5));
					m_pBtnDay[i][j].setEnabled(true);
					m_pBtnDay[i][j].setVisibility(View.VISIBLE);
					m_monthBuffer[i][j] = m_CalendarDateTime.get(Calendar.MONTH) - 1;
					m_YearBuffer[i][j] = m_CalendarDateTime.get(Calendar.YEAR);
					dayToDisplay = nLastMonthMaxDay + j - 5;
					m_CurrentMonthDateBuffer[i][j] = false;
				} else if ((i == 0) && (j < (firstDayWeekDay - weekdayoffset1))) {
					m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
					m_pBtnDay[i][j].setText(Integer.toString((nLastMonthMaxDay
							- firstDayWeekDay + j + weekdayoffset2)));
					m_pBtnDay[i][j].setEnabled(true);
					m_pBtnDay[i][j].setVisibility(View.VISIBLE);
					m_monthBuffer[i][j] = m_CalendarDateTime.get(Calendar.MONTH) - 1;
					m_YearBuffer[i][j] = m_CalendarDateTime.get(Calendar.YEAR);
					dayToDisplay = nLastMonthMaxDay - firstDayWeekDay + j + weekdayoffset2;
					m_CurrentMonthDateBuffer[i][j] = false;
				} else if (iDisplayBtnCount > nMaxDay - 1) {
					m_pBtnDay[i][j].setTextColor(Color.parseColor("#D3D3D3"));
					iNextMonthDayCount++;
					m_pBtnDay[i][j].setText(Integer.toString(iNextMonthDayCount));
					m_pBtnDay[i][j].setEnabled(true);
					m_pBtnDay[i][j].setVisibility(View.VISIBLE);
					m_monthBuffer[i][j] = m_CalendarDateTime.get(Calendar.MONTH) + 1;
					m_YearBuffer[i][j] = m_CalendarDateTime.get(Calendar.YEAR);
					dayToDisplay = iNextMonthDayCount;
					m_CurrentMonthDateBuffer[i][j] = false;
				} else {
					m_pBtnDay[i][j].setTextColor(Color.parseColor("#000000"));
					iDisplayBtnCount++;
					m_pBtnDay[i][j].setText(Integer.toString(iDisplayBtnCount));
					m_pBtnDay[i][j].setEnabled(true);
					m_pBtnDay[i][j].setVisibility(View.VISIBLE);
					m_monthBuffer[i][j] = m_CalendarDateTime.get(Calendar.MONTH);
					m_YearBuffer[i][j] = m_CalendarDateTime.get(Calendar.YEAR);
					dayToDisplay = iDisplayBtnCount;
					m_CurrentMonthDateBuffer[i][j] = true;
				}

				// Every cell goes back to the blank background first so no highlight from an
				// earlier redraw lingers.
				m_pBtnDay[i][j].setBackgroundResource(R.drawable.bitmap_blank);
				boolean bToHighLight = false;
				int iDayToHighLight;

				// Exactly one cell is highlighted per redraw. In the current month it is today's
				// cell. In any other month it is the 1st of the displayed month. That cell is the
				// selection Apply takes, and its indices are kept so onClick can clear it.
				Calendar cal = Calendar.getInstance();
				// Date.getDate() is today's day of month; cal supplies today's month and year in
				// the default time zone.
				iDayToHighLight = new Date().getDate();
				// When the displayed month is not today's month, a grey spill-over cell may still
				// show today's number; the second test excludes it because its month differs from
				// the displayed one.
				if (m_monthBuffer[i][j] == cal.get(Calendar.MONTH)
						&& m_YearBuffer[i][j] == cal.get(Calendar.YEAR)) {
					if (dayToDisplay == iDayToHighLight
							&& m_monthBuffer[i][j] == m_CalendarDateTime
									.get(Calendar.MONTH)) {
						bToHighLight = true;
						m_iPrevSelectedDayRow = i;
						m_iPrevSelectedDayCol = j;
					}
				} else if (dayToDisplay == 1
						&& m_monthBuffer[i][j] == m_CalendarDateTime
								.get(Calendar.MONTH)) {
					bToHighLight = true;
					m_iPrevSelectedDayRow = i;
					m_iPrevSelectedDayCol = j;
				}

				if (bToHighLight) {
					// Calendar.set(year, month, day) leaves the time fields alone, so the time set
					// in onInitialization is kept.
					m_SelectedDate.set(m_YearBuffer[i][j], m_monthBuffer[i][j], dayToDisplay);
					m_pBtnDay[i][j]
							.setBackgroundResource(R.drawable.bitmap_cycle_clicked);
					m_pBtnDay[i][j].setTextColor(Color.WHITE);
				}
			}
		}
		return true;
	}

	/**
	 * Handles a tap on any day cell, grey spill-over cells included. The month comes from
	 * m_monthBuffer and the day from the button's own label, while the year is always the
	 * displayed year; leniency resolves month -1 or 12, so tapping a next-month cell while
	 * December is shown yields January of the next year. It relies on a redraw having stored a
	 * highlighted cell, since the previous-selection indices start at -1.
	 */
	public void onClick(View v) {

		Button buttonSelected = (Button) v;
		m_pRowCol = (RowColPosition) buttonSelected.getTag();
		m_SelectedDate.set(m_CalendarDateTime.get(Calendar.YEAR),
				m_monthBuffer[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition],
				Integer.valueOf(buttonSelected.getText().toString()));
		// Time fields are reset after the date so Apply sees the chosen day at
		// DEFAULT_TIME_OF_DATE.
		m_SelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
		m_SelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);

		// Removes the old highlight and restores its text colour: grey for spill-over cells, dark
		// for days of the displayed month.
		m_pBtnDay[m_iPrevSelectedDayRow][m_iPrevSelectedDayCol]
				.setBackgroundResource(R.drawable.bitmap_blank);
		if (!m_CurrentMonthDateBuffer[m_iPrevSelectedDayRow][m_iPrevSelectedDayCol])
			m_pBtnDay[m_iPrevSelectedDayRow][m_iPrevSelectedDayCol]
					.setTextColor(Color.parseColor("#D3D3D3"));
		else
			m_pBtnDay[m_iPrevSelectedDayRow][m_iPrevSelectedDayCol]
					.setTextColor(Color.parseColor("#121212"));

		m_pBtnDay[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition]
				.setBackgroundResource(R.drawable.bitmap_cycle_clicked);
		m_pBtnDay[m_pRowCol.m_rowPosition][m_pRowCol.m_colPosition]
				.setTextColor(Color.WHITE);

		// Remembered so the next tap can clear this highlight.
		m_iPrevSelectedDayRow = m_pRowCol.m_rowPosition;
		m_iPrevSelectedDayCol = m_pRowCol.m_colPosition;

	}

	/**
	 * Shared handler for Apply and Cancel, dispatched by view id. Apply acts only when
	 * CycleManager reports that the picker was opened for history; it classifies the selected date
	 * and branches on the result. The dialog and its layout are prepared up front but shown only
	 * for the end-date, error and date-exists outcomes.
	 */
	OnClickListener buttonOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == m_ButtonApply.getId()) {

				if (m_CycleManagerInstance.getDatePickerTriggerActivity().equals("DatePickerTriggerHistory")) {

					m_CycleManagerInstance.setShowStartUpDialog(false);
					final Dialog addnew_hist_dialog = new Dialog(DatePickerActivity.this);
					addnew_hist_dialog.getWindow();
					addnew_hist_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					addnew_hist_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					LayoutInflater inflater;
					View layout;					
					inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					layout = inflater.inflate(R.layout.custom_dialog1,(ViewGroup) findViewById(R.id.layout_custom_dialog1));					
					final Date dtSelDate = m_SelectedDate.getTime();
					SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					String selected_date = m_sdFormatter.format(dtSelDate);
					// The status picks the flow: start, confirm-new and add-history store the date
					// at once; end-date asks for confirmation; error and date-exists explain the
					// refusal. Any other value leaves the screen unchanged.
					final int TRACKING_STATUS = m_CycleManagerInstance.isDateOkForHistory(dtSelDate);

					if (TRACKING_STATUS == enTRACKING_START || TRACKING_STATUS == enTRACKING_CONFIRM_NEW || TRACKING_STATUS == enTRACKING_ADD_HISTORY){
						// If setHistoryDate returns false, the activity stays open and shows no
						// message.
						boolean bHistoryOk = m_CycleManagerInstance.setHistoryDate(dtSelDate);
						if (bHistoryOk) {
							m_CycleManagerInstance.setIsCycleModified(true);
							// History and end date are written out before finishing so the change
							// persists.
							m_CycleManagerInstance.writeHistoryDateToFile(DatePickerActivity.this, false);
							m_CycleManagerInstance.writeEndDateToFile(DatePickerActivity.this, false);
							// Set only when Apply leaves, so a rejected date still asks for the password.
							m_CycleManagerInstance.setBackPressed(true);
							finish();
						}
	
					} else if (TRACKING_STATUS == enTRACKING_END_DATE) {							
						TextView txt_title_msg = (TextView) layout.findViewById(R.id.txt_title_msg);
						txt_title_msg.setTypeface(m_faceHeader);
						txt_title_msg.setText(m_res.getString(R.string.calendar_monitoring_end_date_title_text));
						TextView addnew_hist_dialog_desc = (TextView) layout.findViewById(R.id.txt_dialog_desc);
						addnew_hist_dialog_desc.setTypeface(m_face);
						// Html.fromHtml renders the message, with the formatted date placed before
						// the question-mark string.
						addnew_hist_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.calendar_monitoring_end_date_desc_text) + " " + selected_date + m_res.getString(R.string.punctuation_name_question)));
						Button btnYes = (Button) layout.findViewById(R.id.btn_positive);
						btnYes.setTypeface(m_face);
						Button btnNo = (Button) layout.findViewById(R.id.btn_negative);
						btnNo.setTypeface(m_face);

						addnew_hist_dialog.setContentView(layout);
						addnew_hist_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						addnew_hist_dialog.getWindow().setGravity(Gravity.BOTTOM);
						addnew_hist_dialog.setCanceledOnTouchOutside(false);
						addnew_hist_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						addnew_hist_dialog.show();
						
						// Confirming stores the date as the end date, recalculates the average
						// flow length, and persists end date and settings before leaving.
						btnYes.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
								m_CycleManagerInstance.setIsCycleModified(true);
								m_CycleManagerInstance.setEndDate(dtSelDate);
								m_CycleManagerInstance.calculateAverageFlowLength();
								m_CycleManagerInstance.writeEndDateToFile(DatePickerActivity.this, false);
								m_CycleManagerInstance.writeSettingsToFile(DatePickerActivity.this, false);
								m_CycleManagerInstance.setBackPressed(true);
								finish();
							}
						});
						
						btnNo.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
							}
						});

					} else if (TRACKING_STATUS == enTRACKING_ERROR) {							
						TextView txt_title_msg_error = (TextView) layout.findViewById(R.id.txt_title_msg);
						txt_title_msg_error.setTypeface(m_faceHeader);
						TextView addnew_hist_dialog_desc_error = (TextView) layout.findViewById(R.id.txt_dialog_desc);
						addnew_hist_dialog_desc_error.setTypeface(m_face);
						// Html.fromHtml turns the <br> into a line break between the two parts of
						// the message.
						addnew_hist_dialog_desc_error.setText(Html.fromHtml(m_res.getString(R.string.incorrect_start_date_dialog_desc1) + " " + selected_date + m_res.getString(R.string.punctuation_name_dot) + "<br>" + m_res.getString(R.string.incorrect_start_date_dialog_desc3)));	
						txt_title_msg_error.setText(m_res.getString(R.string.hist_incorrect_start_date_dialog_title_text));
						Button btnOk = (Button) layout.findViewById(R.id.btn_positive);
						btnOk.setTypeface(m_face);
						Button btnFaq = (Button) layout.findViewById(R.id.btn_negative);
						// The negative button is restyled as a help button; its listener below
						// opens the FAQ.
						btnFaq.setBackgroundResource(R.drawable.but_help_selector);
						addnew_hist_dialog.setContentView(layout);
						addnew_hist_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						addnew_hist_dialog.getWindow().setGravity(Gravity.BOTTOM);
						addnew_hist_dialog.setCanceledOnTouchOutside(false);
						addnew_hist_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						addnew_hist_dialog.show();
						
						btnOk.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
							}
						});
						
						btnFaq.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
								// Marks the navigation so onResume plays the return transition
								// when the user comes back from the FAQ.
								m_DatePickerNavigated = true;
								Intent intent = new Intent(DatePickerActivity.this, FAQActivity.class); 
								Bundle extras = new Bundle(); 
								extras.putString("SelectedAnimation", "slide_in_left"); 
								intent.putExtras(extras);
								startActivity(intent);	
							}
						});
					
						
					} else if (TRACKING_STATUS == enTRACKING_DATE_EXISTS) {							
						TextView txt_title_msg_error = (TextView) layout.findViewById(R.id.txt_title_msg);
						txt_title_msg_error.setTypeface(m_faceHeader);
						TextView addnew_hist_dialog_desc_error = (TextView) layout.findViewById(R.id.txt_dialog_desc);
						addnew_hist_dialog_desc_error.setTypeface(m_face);
						// Same dialog shape as the error case, but with fixed text that does not
						// include the date.
						addnew_hist_dialog_desc_error.setText(m_res.getString(R.string.addhist_dialog_desc_text2));	
						txt_title_msg_error.setText(m_res.getString(R.string.addhist_dialog_title_text2));
						Button btnOk = (Button) layout.findViewById(R.id.btn_positive);
						btnOk.setTypeface(m_face);
						Button btnFaq = (Button) layout.findViewById(R.id.btn_negative);
						btnFaq.setBackgroundResource(R.drawable.but_help_selector);
						addnew_hist_dialog.setContentView(layout);
						addnew_hist_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						addnew_hist_dialog.getWindow().setGravity(Gravity.BOTTOM);
						addnew_hist_dialog.setCanceledOnTouchOutside(false);
						addnew_hist_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						addnew_hist_dialog.show();

						btnOk.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
							}
						});

						btnFaq.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								addnew_hist_dialog.dismiss();
								m_DatePickerNavigated = true;
								Intent intent = new Intent(DatePickerActivity.this, FAQActivity.class); 
								Bundle extras = new Bundle(); 
								extras.putString("SelectedAnimation", "slide_in_left"); 
								intent.putExtras(extras);
								startActivity(intent);
							}
						});
					}
				}

			} else if (v.getId() == m_ButtonCancel.getId()) {
				// Cancel takes the same exit as the back key.
				onExit();
			}
		}
	};

	/**
	 * Detects horizontal swipes over the day buttons. DOWN stores the start point and MOVE the
	 * latest point; on UP or CANCEL, a move beyond calendar_swipe_horizontal_distance with
	 * vertical drift under calendar_swipe_vertical_distance pages the month.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			X1 = event.getX();
			Y1 = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			X2 = event.getX();
			Y2 = event.getY();
			XDiff = X2 - X1;
			YDiff = Math.abs(Y2 - Y1);
		} else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
				|| (event.getAction() == MotionEvent.ACTION_UP)) {

			XDiff = X2 - X1;
			YDiff = Math.abs(Y2 - Y1);
			// A positive XDiff is a left-to-right swipe, which shows the previous month.
			if (XDiff > 0) {
				if (Math.abs(X2) > 0
						&& Math.abs(XDiff) > getResources().getDimension(R.dimen.calendar_swipe_horizontal_distance)
						&& YDiff < getResources().getDimension(R.dimen.calendar_swipe_vertical_distance)) {
					displayPreviousMonth();
				}
			} else {
				// X2 stays 0 when no move event arrived, so a plain tap fails this test even
				// though XDiff = -X1 lands in this branch.
				if (Math.abs(X2) > 0
						&& Math.abs(XDiff) > getResources().getDimension(R.dimen.calendar_swipe_horizontal_distance)
						&& YDiff < getResources().getDimension(R.dimen.calendar_swipe_vertical_distance)) {
					displayNextMonth();
				}
			}
			// Clearing all coordinates makes the next gesture start from zero.
			Y1 = 0;
			X1 = 0;
			Y2 = 0;
			X2 = 0;
			YDiff = 0;
			XDiff = 0;
		}
		// Returning false leaves the event unconsumed, so the button's normal click handling still
		// runs on a tap.
		return false;
	}

	/**
	 * Plays the next-month flip animation without changing the displayed month or redrawing.
	 */
	public void showRightLeftAnimation() {
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipview);
		vf.setInAnimation(inFromRightAnimation());
		vf.setOutAnimation(outToLeftAnimation());
		vf.showNext();
	}

	public void showLeftRightAnimation() {
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.flipview);
		vf.setInAnimation(inFromLeftAnimation());
		vf.setOutAnimation(outToRightAnimation());
		vf.showPrevious();
	}

	/**
	 * Moves a view from one parent width to the right into place over 300 ms, speeding up as it
	 * goes; the three builders below use the same duration and interpolator with the offsets
	 * swapped or negated.
	 */
	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(300);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Moves the current view from its place to one parent width to the left.
	 */
	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(300);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Moves a view in from one parent width to the left.
	 */
	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Moves the current view out to one parent width to the right.
	 */
	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(300);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Clears the sub-page flag and asks for the password next time unless CycleManager's
	 * back-pressed flag is set, which Apply, Cancel and back set before finishing. With a password
	 * enabled the picker finishes on every pause, including the one caused by opening the FAQ.
	 */
	@Override
	public void onPause() {
		super.onPause();
		m_CycleManagerInstance.setIsSubPageNavigate(false);
		if (m_CycleManagerInstance.getBackPressed())
			m_CycleManagerInstance.setShowPassword(false);
		else
			m_CycleManagerInstance.setShowPassword(true);
		if (m_CycleManagerInstance.getPassWordEnabled()) {
			finish();
		}

	}

	/**
	 * The back key takes the same path as Cancel.
	 */
	public void onBackPressed() {
		onExit();
	}

	/**
	 * Sets the back-pressed flag before finish so the following onPause does not request the
	 * password, suppresses the startup dialog, and closes the picker without storing anything.
	 */
	public void onExit() {
		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();		
	}
}
