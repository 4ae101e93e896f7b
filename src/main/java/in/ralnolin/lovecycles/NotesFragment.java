/*
 * Shows one week of a cycle calendar as seven day buttons. Below the week, a panel shows the love,
 * pill, weight, temperature, note, symptom and mood entries of the selected day, all read from the
 * CycleManager singleton. onCreateView inflates the layout and then builds state in a fixed order:
 * fields and listeners, header, weekday labels, day buttons, the first week, and finally the
 * double-tap listener. Touches on a day button go to onTouch, which turns a long horizontal drag
 * into the previous or next week and passes the event to a GestureDetector; a click highlights the
 * day, a confirmed single tap fills the panel, and a double tap opens the add-notes screen. The
 * fragment and the manager share the selected date and an edit-notes flag, which
 * refreshNoteFragment reads to decide whether to return to today or to the day that was being
 * edited.
 */
package in.ralnolin.lovecycles;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotesFragment extends Fragment implements GestureDetector.OnGestureListener , OnClickListener,OnTouchListener,Utilities
{
	    /**
	     * The per-day buffers are parallel 6x7 arrays indexed [row][column] like the day buttons.
	     * displayWeekCalendar fills only row 0, since there is one button row, and
	     * setDayButtonAttributes reads them to pick a button's look. A stage value of -1 marks a
	     * cell with no data.
	     */
	    private int [][] m_iArrCycleStage;
	    /**
	     * Day number within the cycle and the cycle length, copied from the manager right after
	     * the stage lookup for the same day.
	     */
	    private int [][] m_iDayOfCycle;
	    private int [][] m_actualCycleLength;
	    /**
	     * Month and year of each shown day are needed because a week can span two months or two
	     * years. onClick rebuilds the full date from these plus the number on the button.
	     */
	    private int [][] m_monthBuffer;
	    private int [][] m_YearBuffer;
	    private int [][] m_loveStatusBuffer;
	    
	    /**
	     * displayWeekCalendar sets this true for each day it shows; where it is false, the
	     * non-highlighted styles draw the number in light grey.
	     */
	    private boolean [][] m_CurrentMonthDateBuffer;
	    /**
	     * Anchor of the displayed week, which can be any day inside it. Swipes move it by seven
	     * days, and the header month and year are read from it.
	     */
	    private Calendar m_currentDate;
	    /**
	     * Row and column of the most recently clicked button, taken from its tag.
	     */
	    private RowColPosition m_pRowCol;
	    private String [] m_monthName;
	    private int m_iMonthValue;
	    private boolean[][] m_loveBuffer;
	    private boolean[][] m_PillBuffer;
	    //  Gesture detection
	    private GestureDetector  m_gestureDectector;
	    /**
	     * Touch coordinates for manual swipe detection: X1/Y1 are taken at ACTION_DOWN and X2/Y2
	     * at the latest ACTION_MOVE, with the two differences between them. onTouch resets all six
	     * to 0 when a gesture ends.
	     */
	    private float X1 = 0,X2 =0,XDiff =0,Y1=0,Y2 =0,YDiff=0 ;
	    /**
	     * A single row of seven buttons, addressed as [0][column] and built in initDay.
	     */
	    private Button [][] m_pBtnDay;
	    private TextView [] m_txtWeek;
	    private TextView m_txtMonth;
	    private TextView m_txtYear;
	    private CycleManager m_CycleManagerInstance;
	    private Resources m_res;
	    private String[][] m_notesBuffer;
	    private String [][] m_SymptomsBuffer;
	    private String [][] m_MoodsBuffer;
	    private String[][] m_weightsBuffer;
	    private String[][] m_temperaturesBuffer;
	    
	    /**
	     * Cycle-valid flag per day, copied from the manager together with the stage.
	     */
	    private boolean[][] m_cycleValid;
	    /**
	     * Button that received the last touch or click; onDoubleTap and onDoubleClickEvent read
	     * its text and its tag.
	     */
	    private Button m_btnSelected;
		 /**
		  * Position of the currently highlighted button. onClick uses it to redraw that button
		  * unhighlighted before highlighting the new one.
		  */
		 private int m_iPrevSelectedDayRow;
		 private int m_iPrevSelectedDayCol;
		 /**
		  * The day whose entries the panel shows and whose button is highlighted. It is passed to
		  * the manager each time it changes, so other screens see the same selection.
		  */
		 private Calendar m_CalendarSelectedDate;
		   /**
		    * Recreated with the "dd-MMM-yyyy" US pattern before each use. That text is the key for
		    * notes in shared preferences and the date string passed to the notes screen.
		    */
		   private SimpleDateFormat m_sdFormatter;
		 /**
		  * Label of the button at the last touch, compared in onDoubleTap; displayWeekCalendar
		  * clears it.
		  */
		 private String m_strPreviousSelection;
		 private Typeface m_face;
		 /**
		  * Root view inflated in onCreateView. Every findViewById in this class searches it, so it
		  * must exist before onInitialization runs.
		  */
		 private View m_View;
		 private TextView m_WeightTextView;
		 private TextView m_TempTextView;
		 private TextView m_NoteTextView;
		 private EditText m_SymptomTextView;
		 private EditText m_MoodsTextView;
		 private TextView m_LoveTextView;
		 private TextView m_PillTextView;
		 private TextView m_LoveStatusTextView;
		 private ImageView m_ButShowAllNotes;
		 private RelativeLayout m_NoteFragmentLayout;
		 @Override
		public void onCreate(Bundle savedInstanceState) 
		 {    
		       super.onCreate(savedInstanceState);
		 }
		 
		 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		 {  
			    // Inflate first, because onInitialization and the init methods look up child views
			    // in m_View.
			    m_View = inflater.inflate(R.layout.notes_fragment, null);
			    // These calls depend on their order. onInitialization creates the manager
			    // reference, arrays, font and month names that the others use. initWeekDay and
			    // initDay create the label and button views that displayWeekCalendar writes into.
			    // The double-tap listener is attached to the detector made in onInitialization.
			    onInitialization();
			    initMonthYear();
			    initWeekDay();
			    initDay();
				displayWeekCalendar();
				onCallBackGestureDetector();
		        return m_View;
	     }
		 /************************* refreshNoteFragment **************************************************************************
	    	 Desp:         Shows the current date, or the date selected on the notes edit page,
	    				   and refreshes the week and the notes data.
		 *********************************************************************************************************************************/
	     public void refreshNoteFragment()
	     {
	    	// Clears the manager's back-pressed flag before the date to show is chosen.
	    	m_CycleManagerInstance.setBackPressed(false);
	 	    // When the edit-notes flag is false (at startup, or after the all-notes button cleared
	 	    // it), the week returns to today. When openAddNotesPage set the flag, the day that was
	 	    // being edited is restored from the manager.
	 	    if(m_CycleManagerInstance.getEditNotesActivity()==false)
	 	    {
	 	    	// A fresh Calendar for today, with its time fields set to DEFAULT_TIME_OF_DATE so
	 	    	// that dates built in this class carry the same time of day.
	 	    	m_currentDate = Calendar.getInstance();   
	            m_currentDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
	            m_currentDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
	            m_currentDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
	            m_currentDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
	    	    // Calendar months run 0 to 11, which is the index into the month_name array for
	    	    // the header.
	    	    m_iMonthValue = m_currentDate.get(Calendar.MONTH);
       		    m_txtMonth.setText(m_monthName[m_iMonthValue]);
        	    m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
	 	         
	 			// setting the selected date as current date
	 			m_CalendarSelectedDate = Calendar.getInstance();
	 			m_CalendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
	 			m_CalendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
	 			m_CalendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
	 			m_CalendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
	 		    m_CalendarSelectedDate.set(m_CalendarSelectedDate.get(Calendar.YEAR),m_CalendarSelectedDate.get(Calendar.MONTH),m_CalendarSelectedDate.get(Calendar.DATE));
	 		    // Shares the reset selection with the manager so other screens open on today.
	 		    m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
	 		    displayWeekCalendar();
	 		    
	    	 }
	 	    else
	 	    {
	 	    	// Only year, month and day are copied. The time fields of m_currentDate and
	 	    	// m_CalendarSelectedDate keep the values set at initialization.
	 	    	Calendar dateSelected=m_CycleManagerInstance.getCalendarSelectedDate();
	 	    	m_currentDate.set(dateSelected.get(Calendar.YEAR),dateSelected.get(Calendar.MONTH),dateSelected.get(Calendar.DATE));
	 	    	m_CalendarSelectedDate.set(dateSelected.get(Calendar.YEAR),dateSelected.get(Calendar.MONTH),dateSelected.get(Calendar.DATE));
	 	    	displayWeekCalendar();
	 	    }
	 	  // In both branches m_currentDate now holds the day to show, so the panel is filled for
	 	  // that day.
	 	  intializeNotesData(m_currentDate.getTime());
	     }
	     public void onInitialization()
		 {
			    // The manager is a process-wide singleton, so the selected date and the navigation
			    // flags set here are visible to the other screens that use it.
			    m_CycleManagerInstance = CycleManager.getSingletonObject();    
			    m_currentDate = Calendar.getInstance();   
		        m_currentDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
		        m_currentDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
		        m_currentDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
		        m_currentDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);

		        // The selection starts at today, with the same time fields as m_currentDate.
		        m_CalendarSelectedDate = Calendar.getInstance();
		        m_CalendarSelectedDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
		        m_CalendarSelectedDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
		        m_CalendarSelectedDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
		        m_CalendarSelectedDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
		        m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
			    
		        // One label per weekday and one row of seven buttons. The per-day buffers keep six
		        // rows, although only row 0 is filled.
		        m_txtWeek = new TextView [7];
		        m_pBtnDay = new Button[1][7];
		        m_iArrCycleStage = new int[6][7];
		        m_iDayOfCycle=new int [6][7];
		        m_actualCycleLength=new int [6][7];
		        m_cycleValid=new boolean [6][7];
		        m_notesBuffer=new String [6][7];
		        m_SymptomsBuffer=new String [6][7];
		        m_MoodsBuffer=new String [6][7];
		        m_weightsBuffer=new String [6][7];
		        m_temperaturesBuffer=new String [6][7];
		        m_loveBuffer=new boolean [6][7];
		        m_loveStatusBuffer=new int [6][7];
		        m_PillBuffer=new boolean [6][7];
		        m_CurrentMonthDateBuffer=new boolean[6][7];
		        m_monthBuffer=new int [6][7];
		        m_YearBuffer=new int [6][7];
		        m_iMonthValue = m_currentDate.get(Calendar.MONTH);
		        // Starts empty; onTouch fills it with the touched button's label.
		        m_strPreviousSelection="";
			    m_res = getResources();
			    m_monthName=m_res.getStringArray(R.array.month_name );
			 	// This fragment is the gesture listener. Its OnGestureListener methods at the end
			 	// of the class do nothing beyond returning, and the double-tap listener is
			 	// attached later.
			 	m_gestureDectector = new GestureDetector(this);
			 	// Loaded once here and applied to the header, the labels, the buttons and the
			 	// panel text views.
			 	m_face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");
				m_ButShowAllNotes=(ImageView)m_View.findViewById(R.id.but_all_notes);
				// Opening the all-notes screen marks a sub-page navigation and a stop in the
				// manager and clears the edit-notes flag. As a result, refreshNoteFragment returns
				// to today afterwards.
				m_ButShowAllNotes.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						Intent intentShowAllNotes = new Intent(getActivity(),ShowAllNotesActivity.class);
						startActivity(intentShowAllNotes);
						m_CycleManagerInstance.setIsSubPageNavigate(true);
						m_CycleManagerInstance.setOnStopActivity(true);
						m_CycleManagerInstance.setEditNotesActivity(false);
						
					}
				});
			 	// The panel background and the love, pill, weight, temperature and note fields
			 	// share one listener. It opens the notes screen on its "notes_fragment" page for
			 	// the selected day.
			 	m_NoteFragmentLayout = (RelativeLayout)m_View.findViewById(R.id.notes_relative_layout);
				m_NoteFragmentLayout.setOnClickListener(notesFragmentViewClickListener);
			 	
				m_LoveTextView =(TextView)m_View.findViewById(R.id.text_view_love);
				m_LoveTextView.setTypeface(m_face);
				m_LoveTextView.setOnClickListener(notesFragmentViewClickListener);
				
				m_LoveStatusTextView =(TextView)m_View.findViewById(R.id.text_view_love_status);
				m_LoveStatusTextView.setTypeface(m_face);
				m_LoveStatusTextView.setOnClickListener(notesFragmentViewClickListener);
				
				m_PillTextView=(TextView)m_View.findViewById(R.id.text_view_pill);
				m_PillTextView.setTypeface(m_face);
				m_PillTextView.setOnClickListener(notesFragmentViewClickListener);
				
				m_WeightTextView=(TextView)m_View.findViewById(R.id.textview_weight);
				m_WeightTextView.setTypeface(m_face);
				m_WeightTextView.setOnClickListener(notesFragmentViewClickListener);
				
				m_TempTextView=(TextView)m_View.findViewById(R.id.textview_temp);
				m_TempTextView.setTypeface(m_face);
				m_TempTextView.setOnClickListener(notesFragmentViewClickListener);
				
				m_NoteTextView=(TextView)m_View.findViewById(R.id.textview_notes);
				m_NoteTextView.setTypeface(m_face);
				m_NoteTextView.setOnClickListener(notesFragmentViewClickListener);

				// The symptom and mood icons and fields open the notes screen with their own
				// option strings, "symtoms_fragment" and "moods_fragment", spelled as the
				// receiving screen expects them here.
				ImageView symptomImageView=(ImageView)m_View.findViewById(R.id.img_view_symptoms);
				symptomImageView.setOnClickListener(symptomsFragmentViewClickListener);
				
				m_SymptomTextView=(EditText)m_View.findViewById(R.id.textview_symptoms);
				m_SymptomTextView.setOnClickListener(symptomsFragmentViewClickListener);
				
				ImageView moodsImageView=(ImageView)m_View.findViewById(R.id.img_view_moods);
				moodsImageView.setOnClickListener(moodsFragmentViewClickListener);
				
				m_MoodsTextView=(EditText)m_View.findViewById(R.id.textview_moods);
				m_MoodsTextView.setOnClickListener(moodsFragmentViewClickListener);
		 }
		 
		 /************************* initMonthYear **************************************************************************
		 	Desp:        This function display the month and year in the header of calendar
		 *********************************************************************************************************************************/	 
		 public boolean initMonthYear()
		 {   
			    // Relies on m_face, m_monthName and m_iMonthValue, which onInitialization set. The
			    // method returns true in every case.
			    m_txtMonth = (TextView)m_View.findViewById(R.id.txt_month);    
			    m_txtMonth.setTypeface(m_face);
			    m_txtMonth.setText(m_monthName[m_iMonthValue]);

			    m_txtYear = (TextView)m_View.findViewById(R.id.txt_year);
			    m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
			    m_txtYear.setTypeface(m_face);
			    
			    return true;
		 }
		 /************************* initWeekDay **************************************************************************
		 	Desp:        This function display the weeks in the calendar
		 *********************************************************************************************************************************/	 
		 public boolean initWeekDay()
		 { 
		        // Adds one row to the liVLayout container. initDay adds the button row after it,
		        // so the labels sit above the buttons.
		        LinearLayout layoutVertical=(LinearLayout)m_View.findViewById(R.id.liVLayout);
		        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		        LinearLayout rowLayout=new LinearLayout(getActivity());
		        // A weight sum of 7, with each child at weight 1.0, gives seven equal columns that
		        // line up with the seven buttons below.
		        rowLayout.setWeightSum(7);
		        layoutVertical.addView(rowLayout,param);
		        
		        for (int i = 0; i < 7; i++) 
		        {
		        	  // The label text is set later in displayWeekCalendar, because the order of
		        	  // the labels depends on the week-start setting.
		        	  m_txtWeek[i] = new TextView(getActivity());
		        	  m_txtWeek[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getResources().getDimension(R.dimen.calendar_week_text_size));
		        	  m_txtWeek[i].setTypeface(m_face);
		        	  m_txtWeek[i].setGravity(Gravity.CENTER);
		        	  m_txtWeek[i].setTextColor(Color.parseColor("#404040"));
		              rowLayout.addView( m_txtWeek[i],param);
		        }
		      rowLayout.setPadding(0,(int)getResources().getDimension(R.dimen.calendar_row_padding),0,(int)getResources().getDimension(R.dimen.calendar_row_padding));
			  return true;
		 }
		 /************************* initDay **************************************************************************
		 		Desp:        This function display the button of each day in the week
		 ******************************************************************************************************************************/	 
		 public boolean initDay()
		 { 
		        // Builds the single row of day buttons below the weekday labels.
		        LinearLayout layoutVertical=(LinearLayout)m_View.findViewById(R.id.liVLayout);
		        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
		        // iRow stays 0 for the single button row.
		        int iRow = 0;
		        LinearLayout rowLayout=new LinearLayout(getActivity());
		        rowLayout.setWeightSum(7);
		        layoutVertical.addView(rowLayout,param);
		        for (int j = 0; j < 7; j++)
		        {	      
			 	      // Each button sends clicks and touches to this fragment and carries its grid
			 	      // position as a tag. onClick and onDoubleClickEvent use that tag to index
			 	      // the month and year buffers.
			 	      m_pBtnDay[iRow][j] = new Button(getActivity());
			 	     m_pBtnDay[iRow][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getResources().getDimension(R.dimen.calendar_but_text_size));
		        	  m_pBtnDay[iRow][j].setTypeface(m_face);
		        	  m_pBtnDay[iRow][j].setPadding(0,	(int)getResources().getDimension(R.dimen.calendar_but_padding),0,0);
		       		  rowLayout.addView( m_pBtnDay[iRow][j],param);
			 		  m_pBtnDay[iRow][j].setOnClickListener(this);
			 		  m_pBtnDay[iRow][j].setOnTouchListener(this);
			 		  m_pBtnDay[iRow][j].setTag( new RowColPosition(iRow,j));
			 		  // With iRow fixed at 0, the first branch runs, giving the row both top and
			 		  // bottom padding.
			 		  if(iRow==0)
			 			 rowLayout.setPadding(0, (int)getResources().getDimension(R.dimen.calendar_row_padding), 0,(int)getResources().getDimension(R.dimen.calendar_row_padding));
			 		  else
			 			 rowLayout.setPadding(0,0,0,(int)getResources().getDimension(R.dimen.calendar_row_padding));
		        }   	             
			   return true;
		 }
		 
		 
		 /************************* intializeNotesData **************************************************************************
			Desp:    This function initialize the notes data in the textfields
		 ******************************************************************************************************************************/	
		 public void intializeNotesData(Date date)
		 {
			 // Fills the panel for one day. The getters are expected to return non-null strings,
			 // with an empty string meaning no entry.
			 int LoveStatus=m_CycleManagerInstance.getLoveStatus(date);
			 // LOVE_STATUS_DEFAULT shows an empty checkbox with a grey "- -". Both protected and
			 // unprotected show a checked box and hide the status view. Any other status value
			 // leaves these views as the previous day left them.
			 if(LoveStatus==LOVE_STATUS_DEFAULT)
			 {
				 m_LoveTextView.setBackgroundResource(R.drawable.but_checkbox_blank);
				 m_LoveTextView.setText("- -");
				 m_LoveTextView.setTextColor(Color.parseColor("#a5a5a5"));
				 m_LoveStatusTextView.setVisibility(View.GONE);
			 }
			 else if(LoveStatus==LOVE_STATUS_PROTECTED)
			 {
				 m_LoveTextView.setBackgroundResource(R.drawable.but_checkbox_checked);
				 m_LoveTextView.setText("");
				 m_LoveStatusTextView.setVisibility(View.GONE);
				 
			 }
			 else if(LoveStatus==LOVE_STATUS_UNPROTECTED)
			 {
				 m_LoveTextView.setBackgroundResource(R.drawable.but_checkbox_checked);
				 m_LoveTextView.setText("");
				 m_LoveStatusTextView.setVisibility(View.GONE);
				 
			 }
			 // Pill follows the same pattern: a checked box when set, otherwise an empty box with
			 // the grey placeholder.
			 boolean isPillNotes = m_CycleManagerInstance.getPill(date);	
			 if(isPillNotes)
			 {
				 m_PillTextView.setBackgroundResource(R.drawable.but_checkbox_checked);
				 m_PillTextView.setText("");
			 }
			 else 
			 {
				 m_PillTextView.setBackgroundResource(R.drawable.but_checkbox_blank);
				 m_PillTextView.setText("- -");
				 m_PillTextView.setTextColor(Color.parseColor("#a5a5a5"));
			 }
			 // A non-empty value is shown in dark text and an empty one as a grey "- -". The
			 // else-if test is the opposite of the if test, so exactly one branch runs.
			 String strWeight =m_CycleManagerInstance.getWeight(date);
			 if(!strWeight.equals(""))
			 {
				 m_WeightTextView.setTextColor(Color.parseColor("#121212"));
				 m_WeightTextView.setText(strWeight);
			 }
			 else if (strWeight.equals(""))
			 {
				 m_WeightTextView.setTextColor(Color.parseColor("#a5a5a5"));
				 m_WeightTextView.setText("- -");
			 }
			 String strTemp =m_CycleManagerInstance.getTemp(date);
			 if(!strTemp.equals(""))
			 {
				 m_TempTextView.setTextColor(Color.parseColor("#121212"));
				 // A degree sign (U+00B0) is appended, so a stored "36.8" shows as "36.8°"; the
				 // placeholder gets no sign.
				 m_TempTextView.setText(strTemp +'\u00B0');
			 }
			 else if (strTemp.equals(""))
			 {
				 m_TempTextView.setTextColor(Color.parseColor("#a5a5a5"));
				 m_TempTextView.setText("- -");
			 }
			 String strNote =m_CycleManagerInstance.getNote(date);
			 if(!strNote.equals(""))
			 {
				 m_NoteTextView.setTextColor(Color.parseColor("#121212"));
				 m_NoteTextView.setText(strNote);
			 }
			 else if (strNote.equals(""))
			 {
				 m_NoteTextView.setTextColor(Color.parseColor("#a5a5a5"));
				 // The empty-note placeholder comes from the note_empty_text string resource
				 // rather than "- -".
				 m_NoteTextView.setText(getResources().getString(R.string.note_empty_text));
			 }
			 
			 
			 // Symptoms are stored as one string of names joined by "_". For example, "a_b" splits
			 // into two tokens, and the manager turns each token into a styled span.
			 String strSymptoms =m_CycleManagerInstance.getSymptoms(date);
			 String [] separated;
			 // Cleared first, so repeated calls do not add to the spans shown for the previous
			 // day.
			 m_SymptomTextView.setText("");
			 if(!strSymptoms.equals(""))
			 {
					separated = strSymptoms.split("_");
					for(int i=0; i<separated.length;i++)
					{
				        String symptom=separated[i];
				        Spanned cs = m_CycleManagerInstance.getSymptomsSpannedText(getActivity(),symptom);
						// Each span, and the two tabs after it, are inserted at the cursor
						// position, which is read again after each insert.
						int start = m_SymptomTextView.getSelectionStart();
						m_SymptomTextView.getText().insert(start, cs);
						m_SymptomTextView.getText().insert(m_SymptomTextView.getSelectionStart(),"\t\t");	 
					}
					
			 }
			 else if (strSymptoms.equals(""))
			 {	
				 // With no symptoms, five placeholder spans are shown instead.
				 for(int i=0;i<5;i++)
				 {
				        String symptom="symptom_empty_id";
				        Spanned cs = m_CycleManagerInstance.getSymptomsEmptySpannedText(getActivity(),symptom);
						int start = m_SymptomTextView.getSelectionStart();
						m_SymptomTextView.getText().insert(start, cs);
						m_SymptomTextView.getText().insert(m_SymptomTextView.getSelectionStart(),"\t\t");	
				 }
			 }
		 
			 // Moods use the same "_"-joined format and layout as symptoms, with five placeholders
			 // when the string is empty.
			 String strMoods =m_CycleManagerInstance.getMoods(date);
			 m_MoodsTextView.setText("");
			 if(!strMoods.equals(""))
			 {
				 
					separated = strMoods.split("_");
					for(int i=0; i<separated.length;i++)
					{
				        String moods=separated[i];
				        Spanned cs = m_CycleManagerInstance.getMoodsSpannedText(getActivity(),moods);	
						int start = m_MoodsTextView.getSelectionStart();
						m_MoodsTextView.getText().insert(start, cs);
						m_MoodsTextView.getText().insert(m_MoodsTextView.getSelectionStart(),"\t\t");	
						
					}
			 }
			 else if (strMoods.equals(""))
			 {
				 for(int i=0;i<5;i++)
				 {
				        String moods="mood_empty_id";
				        Spanned cs = m_CycleManagerInstance.getMoodsEmptySpannedText(getActivity(),moods);
						int start = m_MoodsTextView.getSelectionStart();
						m_MoodsTextView.getText().insert(start, cs);
						m_MoodsTextView.getText().insert(m_MoodsTextView.getSelectionStart(),"\t\t");	 
				 }
			 }
				 
		 }
		 
		 /************************* displayWeekCalendar **************************************************************************
			Desp:        This function display the current week in the calender.
		 ******************************************************************************************************************************/	 
		 public boolean displayWeekCalendar()
		 { 
			    // Rebuilds the seven buttons for the week that contains m_currentDate. The stage,
			    // cycle and position buffers are reset to -1 and the text buffers to empty for all
			    // six rows, so the previous week's values do not remain.
			    boolean bToHighLight =false;
				for (int i = 0; i < 6; i++) 
				{
					for (int j = 0; j < 7; j++) 
					{
						m_iArrCycleStage[i][j] = -1;
						m_iDayOfCycle[i][j] = -1;
						m_actualCycleLength[i][j] = -1;
						m_notesBuffer[i][j]="";
						m_SymptomsBuffer[i][j] ="";
						m_MoodsBuffer[i][j] ="";
						m_weightsBuffer[i][j]="";
						m_temperaturesBuffer[i][j]="";
						m_monthBuffer[i][j]=-1;
						m_YearBuffer[i][j]=-1;
					}
				}
				// The stored touch label is cleared whenever the week is redrawn.
				m_strPreviousSelection="";
				String[] name_of_week;
				int date ;
				String day;
			
				for (int i = 0; i < 7; i++) 
				{
					// The week-start preference chooses between the name_of_week1 and
					// name_of_week2 arrays. The labels must follow the same order as the buttons,
					// which start on the matching day.
					if(m_CycleManagerInstance.getWeekStartMonday())
					{
						name_of_week =m_res.getStringArray(R.array.name_of_week1 );
					}
					else 
					{
						name_of_week =m_res.getStringArray(R.array.name_of_week2 );
					}
					m_txtWeek[i].setText(name_of_week[i]);
				}
									
				Calendar pCalendar_FirstDay;
				// Finds the first day of the displayed week. Locale.US with an explicit first day
				// makes the result depend only on the preference, not on the device locale.
				if(m_CycleManagerInstance.getWeekStartMonday())
				{
					pCalendar_FirstDay = Calendar.getInstance(Locale.US);
					pCalendar_FirstDay.setFirstDayOfWeek(Calendar.MONDAY);
					pCalendar_FirstDay.setMinimalDaysInFirstWeek(4);
					pCalendar_FirstDay.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH),m_currentDate.get(Calendar.DATE));
					// The get(DATE) makes the Calendar compute its fields from the date just set,
					// so the following set(DAY_OF_WEEK) is resolved within that week. For example,
					// with a Monday start, Wednesday the 10th moves to Monday the 8th, and
					// Thursday the 2nd moves to Monday the 30th of a 31-day previous month.
					date = pCalendar_FirstDay.get(Calendar.DATE);
					pCalendar_FirstDay.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
					date = pCalendar_FirstDay.get(Calendar.DATE);
					pCalendar_FirstDay.set(pCalendar_FirstDay.get(Calendar.YEAR),pCalendar_FirstDay.get(Calendar.MONTH),date);
				}
				else 
				{
					// Same steps for a Sunday start: Wednesday the 10th moves back to Sunday the
					// 7th.
					pCalendar_FirstDay = Calendar.getInstance(Locale.US);
					pCalendar_FirstDay.setFirstDayOfWeek(Calendar.SUNDAY);
					pCalendar_FirstDay.setMinimalDaysInFirstWeek(4);
					pCalendar_FirstDay.set(m_currentDate.get(Calendar.YEAR), m_currentDate.get(Calendar.MONTH),m_currentDate.get(Calendar.DATE));
					date = pCalendar_FirstDay.get(Calendar.DATE);
					pCalendar_FirstDay.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
					date = pCalendar_FirstDay.get(Calendar.DATE);
					pCalendar_FirstDay.set(pCalendar_FirstDay.get(Calendar.YEAR),pCalendar_FirstDay.get(Calendar.MONTH),date);
					
				}
				int iRow;
				iRow=0;
				// The "d" pattern gives the day of month without padding, for example "7", so the
				// button text parses back to an int here and in onClick.
				DateFormat sdf = new SimpleDateFormat("d",Locale.US);		
				for (int i = 0; i < 7; i++) 
				{	
					// Month and year are read before the add below, so they belong to this
					// button's day even when the week crosses a month or year end.
					day =sdf.format(pCalendar_FirstDay.getTime());
					m_pBtnDay[iRow][i].setTextColor(Color.parseColor("#000000"));
					
					m_pBtnDay[iRow][i].setText(day);
					m_pBtnDay[iRow][i].setEnabled(true);
			    	int iDate = Integer.parseInt(day);
			    	bToHighLight=false;
			    	m_monthBuffer[iRow][i] =pCalendar_FirstDay.get(Calendar.MONTH);
			    	m_YearBuffer[iRow][i]=pCalendar_FirstDay.get(Calendar.YEAR);
			    	m_CurrentMonthDateBuffer[iRow][i] =true;
						// Only the day of month is compared, not the month or year. A match also
						// records the highlighted position for onClick.
						int iDayToHighLight = m_CalendarSelectedDate .get(Calendar.DAY_OF_MONTH);
						if (iDate == iDayToHighLight) 
						{
							bToHighLight =true;
							m_iPrevSelectedDayRow =iRow;
							m_iPrevSelectedDayCol =i;
						}
						
			    	// Date of this cell, with its time fields set to DEFAULT_TIME_OF_DATE. It is
			    	// the key for every manager lookup for the cell.
			    	Calendar calDtThisDate = Calendar.getInstance();
			    	calDtThisDate.set(pCalendar_FirstDay.get(Calendar.YEAR),m_monthBuffer[iRow][i], iDate);
			    	calDtThisDate.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
			    	calDtThisDate.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
			    	calDtThisDate.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
			    	calDtThisDate.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
			    	Date dtThisDate = calDtThisDate.getTime();
					// Advances one day for the next button. add rolls over month and year ends,
					// for example from the 31st to the 1st.
					pCalendar_FirstDay.add(Calendar.DATE, 1);
			    	
					// getDayOfCycle, getActualCycleLength and getCycleValid take no date and are
					// called right after getCycleStage for this day, so keep them directly after
					// that call.
					m_iArrCycleStage[iRow][i] = m_CycleManagerInstance.getCycleStage(dtThisDate);
					m_iDayOfCycle[iRow][i] = m_CycleManagerInstance.getDayOfCycle();
					m_actualCycleLength[iRow][i] = (int) m_CycleManagerInstance.getActualCycleLength();
					m_cycleValid[iRow][i] = m_CycleManagerInstance.getCycleValid();
					m_notesBuffer[iRow][i]=m_CycleManagerInstance.getNote(dtThisDate);
					m_weightsBuffer[iRow][i]=m_CycleManagerInstance.getWeight(dtThisDate);
					m_temperaturesBuffer[iRow][i]=m_CycleManagerInstance.getTemp(dtThisDate);
					m_loveBuffer[iRow][i]=m_CycleManagerInstance.getLove(dtThisDate);
					m_loveStatusBuffer[iRow][i]=m_CycleManagerInstance.getLoveStatus(dtThisDate);
					m_PillBuffer[iRow][i] =m_CycleManagerInstance.getPill(dtThisDate);
					m_SymptomsBuffer[iRow][i] =m_CycleManagerInstance.getSymptoms(dtThisDate);
					m_MoodsBuffer[iRow][i] =m_CycleManagerInstance.getMoods(dtThisDate);
					m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);	
				  	// When the manager has no note for the day, a note stored in the
				  	// "myPreferences" shared preferences under the "dd-MMM-yyyy" US key is read.
				  	// If it is non-empty, it is saved into the manager as a new note and also used
				  	// for this cell.
				  	if(m_notesBuffer[iRow][i].equals(""))
				  	{
						  // notes kept in the shared preferences are moved into the cycle manager
						  SharedPreferences prefs = getActivity().getSharedPreferences(
								  "myPreferences", Context.MODE_PRIVATE);
						  m_notesBuffer[iRow][i]=prefs.getString(m_sdFormatter.format(calDtThisDate.getTime()), "");
						  if(m_notesBuffer[iRow][i].length()>0)
						  {
							  m_CycleManagerInstance.saveNotes(enNOTE_NEW,dtThisDate,m_notesBuffer[iRow][i]);
						  }
				  	}
					// Draws the button once all its buffers are filled; bToHighLight was reset at
					// the start of this iteration.
					setDayButtonAttributes(iRow, i,bToHighLight);

				}
		
				// The header shows the month and year of m_currentDate, not of the first day, so a
				// week that spans two months shows the anchor's month.
				m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
				m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
	
				return true;			
		}
	    /**
	     * Performs the same first-day computation as displayWeekCalendar, but for a given date,
	     * and returns a new Calendar; the argument is only read. For example, with a Sunday start,
	     * Saturday the 13th gives Sunday the 7th.
	     */
	    public Calendar getFirstDayoOfWeek(Calendar currentDate)
	    {
	    	Calendar pCalendar_FirstDay;
			if(m_CycleManagerInstance.getWeekStartMonday())
			{
				pCalendar_FirstDay = Calendar.getInstance(Locale.US);
				pCalendar_FirstDay.setFirstDayOfWeek(Calendar.MONDAY);
				pCalendar_FirstDay.setMinimalDaysInFirstWeek(4);
				pCalendar_FirstDay.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),currentDate.get(Calendar.DATE));
				int date = pCalendar_FirstDay.get(Calendar.DATE);
				pCalendar_FirstDay.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
				date = pCalendar_FirstDay.get(Calendar.DATE);
				pCalendar_FirstDay.set(pCalendar_FirstDay.get(Calendar.YEAR),pCalendar_FirstDay.get(Calendar.MONTH),date);
			}
			else 
			{
				pCalendar_FirstDay = Calendar.getInstance(Locale.US);
				pCalendar_FirstDay.setFirstDayOfWeek(Calendar.SUNDAY);
				pCalendar_FirstDay.setMinimalDaysInFirstWeek(4);
				pCalendar_FirstDay.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),currentDate.get(Calendar.DATE));
				int date = pCalendar_FirstDay.get(Calendar.DATE);
				pCalendar_FirstDay.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
				date = pCalendar_FirstDay.get(Calendar.DATE);
				pCalendar_FirstDay.set(pCalendar_FirstDay.get(Calendar.YEAR),pCalendar_FirstDay.get(Calendar.MONTH),date);
				
			}
			   return pCalendar_FirstDay;	
	    }
		/************************* setDayButtonAttributes **************************************************************************
					Desp:        This function sets various attributes of the button like color of text, and background.
		******************************************************************************************************************************/	 
		 public boolean setDayButtonAttributes(int iRow,int iCol,boolean bToHighLight)
		 {   
		 	 
		       	// Picks one of three looks within each stage. The love look applies when the love
		       	// flag is set or the status is protected or unprotected. The notes look applies
		       	// when any note, weight, temperature, symptom or mood text is non-empty or the
		       	// pill flag is set. Otherwise the plain look applies, and love takes precedence
		       	// over notes.
		       	int iStage = m_iArrCycleStage[iRow][iCol];
		       	// A negative stage, such as the -1 written when the buffers are reset, leaves the
		       	// button untouched and returns false.
		       	if (iStage < 0) 
		    	{
		   			return false;   
		   		} 
		   		else
		   		{
		                	int iStrLength=m_notesBuffer[iRow][iCol].length();
		                	int iStrWeightLength=m_weightsBuffer[iRow][iCol].length();
		                	int iStrTempLength=m_temperaturesBuffer[iRow][iCol].length();
		                	boolean loveCheck=m_loveBuffer[iRow][iCol];
		                	boolean pillCheck=m_PillBuffer[iRow][iCol];
		                	int iStrSymptomsLength=m_SymptomsBuffer[iRow][iCol].length();
		                	int iStrMoodsLength=m_MoodsBuffer[iRow][iCol].length();
		                	int loveStatus =m_loveStatusBuffer[iRow][iCol];
		           			// Each case breaks in both of its branches, so no case falls into the
		           			// next. A stage value not listed here changes nothing and still
		           			// returns true.
		           			switch (iStage)
		           			{
		               			// Highlighted days use the "clicked" drawables with white text.
		               			// Other days use the plain drawables with black text, or light
		               			// grey when the day is flagged as outside the current month.
		               			case enSTAGE_NONE:
		               			if(bToHighLight)
		               			{
		               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               				{
		               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked_love);
		               				}
		               				else if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true || iStrSymptomsLength>0 || iStrMoodsLength>0)
		               				{
		               					m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked_notes);
		               				}
		               				else 
		               				{
		               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_clicked);	
		               				}
		               				m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));   	
		               				break;
		               				
		               			}
		               			else
		               			{
		               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               				{
		               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_love);
		               				}
		               				else if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true || iStrSymptomsLength>0 || iStrMoodsLength>0)
		               				{
		               					m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active_notes);
		               				}
		               				else 
		               				{
		               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_active);	
		               				}
		               				if(m_CurrentMonthDateBuffer[iRow][iCol]==false)
		               					m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3")); 
		               				else
		               					m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));  
		               				break;
		               				
		               			}
		               			
		               			case enSTAGE_START:
		               			 // For a start day the text colour has alpha 00 in ARGB, so it is
		               			 // fully transparent. Neither branch below changes it, so the
		               			 // number stays hidden whether or not the day is highlighted.
		               			 m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#00000000"));
		               				if(bToHighLight)
		               				{
		               					if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               					{
		               					 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked_love);
		               					}
						                else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true || iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked_notes);
		               					}
		               					else 
		               					{
		               					   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_clicked);	
		               					}
		               					break;			               					
		               				}
		               				else
		               				{
		           	    				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               					{
		               					 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_love);
		               					}
         	    				
						                else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true || iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start_notes);
		               					}
		               					else 
		               					{
		               					   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_start);	
		               					}
		               					break;
		               				}
		               			// Flow days follow the same love, notes and plain choice with the
		               			// bitmap_cycle drawables, with white text when highlighted.
		               			case enSTAGE_FLOW:
		               			if(bToHighLight)
		               			{
		               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               				{
		               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked_love);
		               				}
   	    				
		                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
	               					{
	               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked_notes);
	               					}
		               				else 
		               				{
		               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_clicked);	
		               				}
		               				m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
		               				break;
		               			}
		               			else 
		               			{
		               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               				{
		               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_love);
		               				}
       	    				
		                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
	               					{
	               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle_notes);
	               					}
		               				else 
		               				{
		               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_cycle);	
		               				}
		               				if(m_CurrentMonthDateBuffer[iRow][iCol]==false)
		               					m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3")); 
		               				else
		               					m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));  		               			
		               				break;
		               			}
		               			// enSTAGE_SAFE days use the bitmap_safe drawables, with the same
		               			// text-colour rules as the none stage.
		               			case enSTAGE_SAFE:
		               				if(bToHighLight)
		               				{
		               					if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               					{
		               					 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked_love);
		               					}
  	    				
						                else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked_notes);
		               					}
		               					else 
		               					{
		               					   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_clicked);	
		               					}
		               					m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
		               					break;
		               				}
		               				else 
		               				{
		               					if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
		               					{
		               					 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_love);
		               					}
 	    				
						                else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe_notes);
		               					}
		               					else 
		               					{
		               					   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_safe);	
		               					}
		               					if(m_CurrentMonthDateBuffer[iRow][iCol]==false)
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3")); 
		               					else
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));  				               			  		               			  
		               					break;
		               			  	
		               				}
		               			  
		               			// enSTAGE_UNSAFE days use the bitmap_unsafe drawables, with the
		               			// same three-way choice and text colours.
		               			case enSTAGE_UNSAFE:
			               			if(bToHighLight)
			               			{
			               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
			               				{
			               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked_love);
			               				}
   	    				
			                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked_notes);
		               					}
			               				else 
			               				{
			               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_clicked);	
			               				}
			               				m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
			               				break;
			               			}
			               			else 
			               			{
			               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
			               				{
			               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_love);
			               				}
   	    				
			                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					{
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe_notes);
		               					}
			               				else 
			               				{
			               				   m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_unsafe);	
			               				}
		               					if(m_CurrentMonthDateBuffer[iRow][iCol]==false)
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3")); 
		               					else
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));  		               			  		               			  
		               				break;
		               				
		               			}
		               			// Fertile days use the bitmap_fertile drawables, with the same
		               			// three-way choice and text colours.
		               			case enSTAGE_FERTILE:
				               			if(bToHighLight)
				               			{
				               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
				               				{
				               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked_love);
				               				}
   	    				
				                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					   {
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked_notes);
		               					   }
				                           else 
				                           {
				                           	m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_clicked);	
				                           }
				               				m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#FFFFFF"));
				               				break;
				               			}
				               			else 
				               			{
				               				if(loveCheck==true || loveStatus==LOVE_STATUS_UNPROTECTED ||loveStatus==LOVE_STATUS_PROTECTED)
				               				{
				               				 m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_love);
				               				}
   	    				
				                           else  if (iStrLength>0 || iStrWeightLength>0 || iStrTempLength>0 ||pillCheck==true ||iStrSymptomsLength>0 || iStrMoodsLength>0)
		               					   {
		               						m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile_notes);
		               					   }
				                           else 
				                           {
				                           	m_pBtnDay[iRow][iCol].setBackgroundResource(R.drawable.bitmap_fertile);	
				                           }
		               					if(m_CurrentMonthDateBuffer[iRow][iCol]==false)
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#D3D3D3")); 
		               					else
		               						m_pBtnDay[iRow][iCol].setTextColor(Color.parseColor("#000000"));  		               			  		               			  
				               				break;
				               				
				               			}
		               			
		           			}
		                 
		   		}
		    	return true;	 	 	
		 }
		 
		 /************************* onTouch **************************************************************************
				 Desp:        This function is call back when the user touches the week 
				 			  and swipes left or right.
		 ***********************************************************************************************************************/	 
		 public boolean onTouch(View v, MotionEvent event) 
		 { 
		    // Detects swipes by hand across one button's touch stream. getX and getY are relative
		    // to the touched button, so distances are measured in that view's coordinates.
		    if (event.getAction() == MotionEvent.ACTION_DOWN)
		    {
		    	X1 = event.getX();
		        Y1 = event.getY();
		    }
		    else if (event.getAction() == MotionEvent.ACTION_MOVE)
		    {
		    	// Each move overwrites the end point, so the last move before the finger lifts
		    	// decides the swipe.
		    	X2 = event.getX();
		        Y2 = event.getY();
		        XDiff = X2 -X1;
		        YDiff = Math.abs(Y2-Y1);
		       
		    }
		    else if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
		    {
		    	// A positive XDiff is a drag to the right, which shows the previous week. Zero or
		    	// negative falls through to the next-week test.
		    	XDiff = X2 -X1;
		        YDiff = Math.abs(Y2-Y1);
		        if(XDiff>0)
		        {
			        // A swipe needs a recorded move, a horizontal distance above
			        // calendar_swipe_horizontal_distance, and vertical drift below
			        // calendar_swipe_vertical_distance. X2 stays 0 until an ACTION_MOVE arrives,
			        // so a plain tap fails the first test. For example, X1 100 and X2 300 give an
			        // XDiff of 200, which counts only if it exceeds that dimension.
			        if((Math.abs(X2) > 0 )&& ( Math.abs(XDiff) >getResources().getDimension(R.dimen.calendar_swipe_horizontal_distance)) && YDiff < getResources().getDimension(R.dimen.calendar_swipe_vertical_distance))
			        {
			        	// The flipper animates the old content out to the right and the new
			        	// content in from the left, matching a backward step.
			        	ViewFlipper vf = (ViewFlipper)m_View.findViewById(R.id.flipview);
			        	vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
			        	vf.setInAnimation(inFromLeftAnimation());
			        	vf.setOutAnimation(outToRightAnimation());
			        	vf.showPrevious();
			        
	            		// Moves the anchor back one week, then selects the first day of the new
	            		// week before redrawing, so the highlight and the panel follow the move.
	            		m_currentDate.add(Calendar.DATE,-7);
				        m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
				        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
				        // getFirstDayoOfWeek is called three times, and each call returns a fresh
				        // Calendar for the same day.
				        m_CalendarSelectedDate.set(getFirstDayoOfWeek(m_currentDate).get(Calendar.YEAR),getFirstDayoOfWeek(m_currentDate).get(Calendar.MONTH),getFirstDayoOfWeek(m_currentDate).get(Calendar.DATE));
		    			m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
	            		// Redraws the week before filling the panel, because the highlight is
	            		// decided from the new selection.
	            		displayWeekCalendar();
		 	            intializeNotesData(m_CalendarSelectedDate.getTime());
	            		
				        
			        }
		        }
		        else
		        {
			        if(( Math.abs(X2) > 0)&&(Math.abs(XDiff) > ( getResources().getDimension(R.dimen.calendar_swipe_horizontal_distance))) && (YDiff < getResources().getDimension(R.dimen.calendar_swipe_vertical_distance)))
			        {
			        	// Mirror case: a drag to the left slides the new week in from the right
			        	// and moves the anchor forward seven days.
			        	ViewFlipper vf = (ViewFlipper)m_View.findViewById(R.id.flipview);
			        	vf.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha));
			        	vf.setInAnimation(inFromRightAnimation());
			        	vf.setOutAnimation(outToLeftAnimation());
			        	vf.showNext();
				    	m_currentDate.add(Calendar.DATE,7);
				        m_txtMonth.setText(m_monthName[m_currentDate.get(Calendar.MONTH)]);
				        m_txtYear.setText(Integer.toString(m_currentDate.get(Calendar.YEAR)));
				        m_CalendarSelectedDate.set(getFirstDayoOfWeek(m_currentDate).get(Calendar.YEAR),getFirstDayoOfWeek(m_currentDate).get(Calendar.MONTH),getFirstDayoOfWeek(m_currentDate).get(Calendar.DATE));
		    			m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);

				        displayWeekCalendar();
				        intializeNotesData(m_CalendarSelectedDate.getTime());
        		
			        	
			        }
		        }
		        
		      
		    	 // Reset so the next gesture starts from zero. In particular, X2 = 0 marks that no
		    	 // move has been seen yet.
		    	 Y1 = 0f;//reset
		         X1 = 0f;//reset
		         Y2 = 0f;//reset
		         X2 = 0f;//reset
		         YDiff = 0f;//reset
		         XDiff = 0f;//reset
		    }

		    // Records the touched button and its label on each event, then passes the event to the
		    // detector. When the detector returns false, the button's own touch handling still
		    // runs, and that is what delivers onClick.
		    m_btnSelected=(Button)v;
		    m_strPreviousSelection= m_btnSelected.getText().toString();
		    return  m_gestureDectector.onTouchEvent(event);
		}
	    /************************* onCallBackGestureDetector **************************************************************************
		 Desp:        Registers the double tap listener on the gesture detector.
	    ***********************************************************************************************************************/	     
	    public void onCallBackGestureDetector()
	    {
	    	// Must run after onInitialization has created the detector.
	    	m_gestureDectector.setOnDoubleTapListener(new OnDoubleTapListener() 
	    	{    @Override
				 public boolean onDoubleTap(MotionEvent e)
				 {
					 
					 // Opens the notes page only when the label stored at the last touch equals
					 // the current button's text.
					 if(m_strPreviousSelection.equals(m_btnSelected.getText().toString()))
					 {
						onDoubleClickEvent();	
	                    
					 }
					 // Returning false leaves the double tap unhandled as far as the detector
					 // reports.
					 return false; 
			     }
				 @Override
				public boolean onSingleTapConfirmed(MotionEvent e) 
				{
					// By the time a single tap is confirmed, onClick has already set
					// m_CalendarSelectedDate, so the panel loads that day.
					intializeNotesData(m_CalendarSelectedDate.getTime());
					return false;
				}
				@Override
				public boolean onDoubleTapEvent(MotionEvent arg0) 
				{
					return false;
				}
	    	});
	    }
	    
	    /************************* onClick **************************************************************************
		Desp:        Call back when the user taps a day button; selects and highlights that date.
	    ***********************************************************************************************************************/	 
		 @Override
		 public void onClick(View v) 
		 {
			    // Rebuilds the clicked day from the tag's row and column in the month and year
			    // buffers plus the number on the button. For example, the text "30" with the
			    // buffer holding the previous month gives that month's 30th.
			    m_btnSelected=(Button)v;	     
		     	m_pRowCol =(RowColPosition)m_btnSelected.getTag();
		     	RowColPosition pRowCol = (RowColPosition)m_btnSelected.getTag();
		     	Calendar btnSelectedDt = Calendar.getInstance();
			    btnSelectedDt.set(m_YearBuffer[pRowCol.m_rowPosition][pRowCol.m_colPosition], m_monthBuffer[pRowCol.m_rowPosition][pRowCol.m_colPosition], Integer.valueOf(m_btnSelected.getText().toString()));
			    btnSelectedDt.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
			    btnSelectedDt.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
			    btnSelectedDt.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
			    btnSelectedDt.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
			    
			     // Only year, month and day are copied into the selection. The panel is refreshed
			     // by onSingleTapConfirmed, not here.
			     m_CalendarSelectedDate.set(btnSelectedDt.get(Calendar.YEAR),btnSelectedDt.get(Calendar.MONTH),btnSelectedDt.get(Calendar.DATE));
	    	     m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
					 
					// Redraws the old highlight plain first and then draws the new one
					// highlighted. If both are the same button, the second call leaves it
					// highlighted.
					setDayButtonAttributes(m_iPrevSelectedDayRow,m_iPrevSelectedDayCol,false);
					setDayButtonAttributes(m_pRowCol.m_rowPosition, m_pRowCol.m_colPosition,true);
				
	
					// Stores the new position for the next click.
					m_iPrevSelectedDayRow=m_pRowCol.m_rowPosition;
					m_iPrevSelectedDayCol=m_pRowCol.m_colPosition;
		 }
		 /************************* onDoubleClickEvent **************************************************************************
			Desp:        Opens the notes page for the day the user selects by double tapping.
         ***********************************************************************************************************************/	 
		 public void onDoubleClickEvent()
		 {     
				// Rebuilds the date in the same way as onClick, so it depends on the tag and
				// buffers of the button stored at the last touch.
				RowColPosition pRowCol = (RowColPosition)m_btnSelected.getTag();
				Calendar btnSelectedDt = Calendar.getInstance();
				btnSelectedDt.set(m_YearBuffer[pRowCol.m_rowPosition][pRowCol.m_colPosition], m_monthBuffer[pRowCol.m_rowPosition][pRowCol.m_colPosition], Integer.valueOf(m_btnSelected.getText().toString()));
				btnSelectedDt.set(Calendar.HOUR_OF_DAY, DEFAULT_TIME_OF_DATE);
				btnSelectedDt.set(Calendar.MINUTE, DEFAULT_TIME_OF_DATE);
				btnSelectedDt.set(Calendar.SECOND, DEFAULT_TIME_OF_DATE);
				btnSelectedDt.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
			    m_CalendarSelectedDate.set(btnSelectedDt.get(Calendar.YEAR),btnSelectedDt.get(Calendar.MONTH),btnSelectedDt.get(Calendar.DATE));
	    	    m_CycleManagerInstance.setCalendarSelectedDate(m_CalendarSelectedDate);
			    	// Formats the day as "dd-MMM-yyyy" in US English, the form that
			    	// openAddNotesPage passes on, and asks for the notes page.
			    	m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);	
				    String selectedDate= m_sdFormatter.format(btnSelectedDt.getTime()); 
				    openAddNotesPage(selectedDate,"notes_fragment");

		 }
		 /**
		  * Opens the notes screen for m_CalendarSelectedDate. The three panel listeners differ
		  * only in the option string they pass.
		  */
		 View.OnClickListener notesFragmentViewClickListener =new View.OnClickListener() 
		 {
			  @Override
			  public void onClick(View v) 
			  {			   			   
				    m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);	
				    String selectedDate= m_sdFormatter.format( m_CalendarSelectedDate.getTime());
				    openAddNotesPage(selectedDate,"notes_fragment");
			  }
		 };
		 /**
		  * Same as the notes listener, but it opens the screen on the symptoms page.
		  */
		 OnClickListener symptomsFragmentViewClickListener =new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);	
				    String selectedDate= m_sdFormatter.format( m_CalendarSelectedDate.getTime());
				    openAddNotesPage(selectedDate,"symtoms_fragment");
				}
			};
			
		 /**
		  * Same again, for the moods page.
		  */
		 OnClickListener moodsFragmentViewClickListener =new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);	
						 String selectedDate= m_sdFormatter.format( m_CalendarSelectedDate.getTime());
						 openAddNotesPage(selectedDate,"moods_fragment");
						 
				}
			};
			/************************* openAddNotesPage **************************************************************************
		     Desp:        This  method   opens  the  notes  page   by   transferring the  details   about   the   date 
		    		 	  and   option  selected
			 ***********************************************************************************************************/	 
			public void openAddNotesPage(String dateSelected, String optionSelected)
			{
			 	
				// The edit flag is set before the screen starts, so that refreshNoteFragment, on
				// return, restores this date instead of today.
				m_CycleManagerInstance.setEditNotesActivity(true);
				Intent intent = new Intent(getActivity(),AddAllNotesActivity.class);
			   	Bundle extras = new Bundle();
			   	// "Date" holds the formatted day and "OptionSelected" names the page the new
			   	// screen should show.
			   	extras.putString("Date",dateSelected);
				extras.putString("OptionSelected",optionSelected);
				intent.putExtras(extras);
				startActivity(intent);
				// Marks in the manager that a sub-page was opened from this fragment.
				m_CycleManagerInstance.setIsSubPageNavigate(true);
			}
	    
	    //Animating e.g calender scrolling 
        public static Animation inFromRightAnimation()
        {
        	// Slides from one parent width to the right into place over 200 ms, speeding up as it
        	// goes. It is paired with outToLeftAnimation when the next week is shown.
        	Animation inFromRight = new TranslateAnimation(
       			 Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
       			 Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
       			 );
        	inFromRight.setDuration(200);
        	inFromRight.setInterpolator(new AccelerateInterpolator());
        	return inFromRight;
        }
        public static Animation outToLeftAnimation()
        {
        	// Slides from its place to one parent width to the left.
        	Animation outtoLeft = new TranslateAnimation(
       			 Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
       			 Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
       			 );
        	outtoLeft.setDuration(200);
        	outtoLeft.setInterpolator(new AccelerateInterpolator());
        	return outtoLeft;
        }
        public static Animation inFromLeftAnimation() 
        {
       		// Slides in from one parent width to the left, paired with outToRightAnimation when
       		// the previous week is shown.
       		Animation inFromLeft = new TranslateAnimation(
       			Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,	0f,
       			Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
       		inFromLeft.setDuration(200);
    		inFromLeft.setInterpolator(new AccelerateInterpolator());
       		return inFromLeft;
       	}
       	public static Animation outToRightAnimation()
       	{
       		// Slides from its place to one parent width to the right.
       		Animation outtoRight = new TranslateAnimation(
       			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
       			Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
       		outtoRight.setDuration(200);
       		outtoRight.setInterpolator(new AccelerateInterpolator());
       		return outtoRight;
       	}
 
			
	    /**
	     * GestureDetector callbacks that this fragment does not use. The boolean ones return
	     * false, and swipes are measured in onTouch instead of onFling.
	     */
	    @Override
	    public boolean onDown(MotionEvent e) 
	    {
			return false;
	
	    }
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	    {
		    return false;
	    }
	    @Override
	    public void onLongPress(MotionEvent e) 
	    {
		    return;	
	    }
	
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	    {
		    return false;	
	    }
	
	    @Override
	    public void onShowPress(MotionEvent e)
	    {
	    	
	    }
		@Override
		public boolean onSingleTapUp(MotionEvent arg0) 
		{
			return false;
		}
		/**
		 * Grid position stored as each day button's tag; the row is 0 for all buttons built in
		 * initDay.
		 */
		class RowColPosition 
		{
			private int m_rowPosition;
					private int m_colPosition;
					RowColPosition(int rowPosition, int colPosition) 
					{
					   m_rowPosition = rowPosition;
					   m_colPosition = colPosition;
					}
		};

		
}
