/*
 * Shows the reminder settings screen: a reminder title box, five alert toggles with editable
 * labels, and a seek bar that picks the alarm time in half-hour steps. Each change is written
 * straight into the CycleManager singleton as the user makes it. The fragment keeps only view
 * references and the Calendar being edited. onCreateView inflates the layout, finds the views and
 * attaches most listeners. refreshCycleReminder then loads the stored values into those views and
 * attaches the seek bar listener, so it can only run after onCreateView. Label edits go through a
 * bottom dialog built in openEditReminderDialog, which reports back by the id of the button that
 * opened it.
 */
package in.ralnolin.lovecycles;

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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnClickListener only for the five edit image buttons; the row toggles and the dialog
 * buttons use their own listener objects.
 */
public class CycleReminderFragment extends Fragment implements OnClickListener
{
	/**
	 * Whole-row containers for the five alerts; a tap anywhere on a row flips that row's checkbox
	 * through the matching listener field further down.
	 */
	private LinearLayout m_NextCycleAlertLayout;
	private LinearLayout m_SafeCycleAlertLayout;
	private LinearLayout m_UnsafeCycleAlertLayout;
	private LinearLayout m_FertileCycleAlertLayout;
	private LinearLayout m_PMSCycleAlertLayout;
	
	/**
	 * Checkboxes show each alert's on/off state; refreshCycleReminder sets them from the manager,
	 * and the row listeners flip them while writing the manager.
	 */
	private CheckBox m_pCheckEnableNextCycleAlert;
	private CheckBox m_pCheckEnableSafeAlert;
	private CheckBox m_pCheckEnableUnsafeAlert;
	private CheckBox m_pCheckEnableFertileAlert;
	private CheckBox m_pCheckEnablePMSAlert;
	
	/**
	 * Root of the inflated layout, kept so refreshCycleReminder and the edit dialog can look up
	 * views after onCreateView has returned.
	 */
	private View m_View;
	private Resources m_res;
	/**
	 * Labels beside the five checkboxes; each shows either the user's custom label or a default
	 * string, and the edit dialog both reads and replaces them.
	 */
	private TextView m_CheckBoxText1;
    private TextView m_CheckBoxText2;
    private TextView m_CheckBoxText3;
    private TextView m_CheckBoxText4;
    private TextView m_CheckBoxText5;
    
    private TextView m_SeekBarText;
    /**
     * Shows the alarm time as text, formatted by getTimeFormat to follow the device's 12/24-hour
     * setting.
     */
    private TextView m_SeekBarTimeText;
    
	private ImageView m_ButEditReminder1;
	private ImageView m_ButEditReminder2;
	private ImageView m_ButEditReminder3;
	private ImageView m_ButEditReminder4;
	private ImageView m_ButEditReminder5;
	
	private SeekBar m_TimeSeekBar;
	/**
	 * Alarm time being edited; rebuilt on every refresh and then changed in place by the seek bar,
	 * which sets only its hour and minute.
	 */
	private Calendar m_AlarmDateTime;
	
	private EditText m_CycleReminderInputEditText;
	private Typeface m_face;
	private Typeface m_faceHeader;
	/**
	 * Singleton that receives every setting this screen changes; all reads in refreshCycleReminder
	 * come from it.
	 */
	private CycleManager m_CycleManagerInstance;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflated without a parent, so the inflater does not apply layout_ attributes on the
        // layout's root; the returned view is handed to the fragment framework as usual.
        m_View = inflater.inflate(R.layout.cycle_reminder_fragment, null);
        
        m_CycleManagerInstance = CycleManager.getSingletonObject();
		m_res = getResources();
		m_face = Typeface.createFromAsset(this.getActivity().getAssets(),"fonts/Cicle Semi.otf");
		// Used only for the edit dialog's title; the other font covers every other text on the
		// screen and in the dialog.
		m_faceHeader = Typeface.createFromAsset(this.getActivity().getAssets(),"fonts/Peasnow.otf");
		
		m_pCheckEnableNextCycleAlert = (CheckBox)m_View.findViewById(R.id.pCheckEnableNextCycleAlert);
		m_pCheckEnableSafeAlert = (CheckBox)m_View.findViewById(R.id.pCheckEnableSafeAlert);
		m_pCheckEnableUnsafeAlert = (CheckBox)m_View.findViewById(R.id.pCheckEnableUnsafeAlert);
		m_pCheckEnableFertileAlert = (CheckBox)m_View.findViewById(R.id.pCheckEnableFertileAlert);
		m_pCheckEnablePMSAlert = (CheckBox)m_View.findViewById(R.id.pCheckEnablePMSAlert);
		
		
		m_CycleReminderInputEditText = (EditText)m_View.findViewById(R.id.cycle_reminder_input_edit_text);
		m_CycleReminderInputEditText.setTypeface(m_face);
		m_CycleReminderInputEditText.setOnKeyListener(m_CycleReminderInputEditTextOnKeyListener);
		// Stores the title text after every change, including empty text and text set from code,
		// so the manager can briefly hold an empty title until Enter or saveCycleReminderTitleText
		// replaces it with the default.
		m_CycleReminderInputEditText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}		
			@Override
			public void afterTextChanged(Editable s)
			{
				m_CycleManagerInstance.setReminderText(m_CycleReminderInputEditText.getText().toString());
			}
        });
		
		m_NextCycleAlertLayout = (LinearLayout)m_View.findViewById(R.id.next_cycle_alert_layout);
		// Listeners go on the row layouts rather than the checkboxes, so each listener reads the
		// box's current state itself and flips it.
		m_NextCycleAlertLayout.setOnClickListener(m_pCheckEnableNextCycleAlertOnClickListener);
		m_SafeCycleAlertLayout = (LinearLayout)m_View.findViewById(R.id.safe_cycle_alert_layout);
		m_SafeCycleAlertLayout.setOnClickListener(m_pCheckEnableSafeAlertOnClickListener);
		m_UnsafeCycleAlertLayout = (LinearLayout)m_View.findViewById(R.id.unsafe_cycle_alert_layout);
		m_UnsafeCycleAlertLayout.setOnClickListener(m_pCheckEnableUnsafeAlertOnClickListener);
		m_FertileCycleAlertLayout = (LinearLayout)m_View.findViewById(R.id.fertile_cycle_alert_layout);
		m_FertileCycleAlertLayout.setOnClickListener(m_pCheckEnableFertileAlertOnClickListener);
		m_PMSCycleAlertLayout = (LinearLayout)m_View.findViewById(R.id.pms_cycle_alert_layout);
		m_PMSCycleAlertLayout.setOnClickListener(m_pCheckEnablePMSAlertOnClickListener);
		
		m_ButEditReminder1 = (ImageView)m_View.findViewById(R.id.but_edit_reminder1);
		// All five edit buttons share this fragment's onClick, which tells them apart by view id.
		m_ButEditReminder1.setOnClickListener(this);
		m_ButEditReminder2 = (ImageView)m_View.findViewById(R.id.but_edit_reminder2);
		m_ButEditReminder2.setOnClickListener(this);
		m_ButEditReminder3 = (ImageView)m_View.findViewById(R.id.but_edit_reminder3);
		m_ButEditReminder3.setOnClickListener(this);
		m_ButEditReminder4 = (ImageView)m_View.findViewById(R.id.but_edit_reminder4);
		m_ButEditReminder4.setOnClickListener(this);
		m_ButEditReminder5 = (ImageView)m_View.findViewById(R.id.but_edit_reminder5);
		m_ButEditReminder5.setOnClickListener(this);
		
		TextView changeTitleTextView = (TextView)m_View.findViewById(R.id.change_title_text_view);
		changeTitleTextView.setText(Html.fromHtml(m_res.getString(R.string.txt_reminder_title)));
		changeTitleTextView.setTypeface(m_face);
		
		m_CheckBoxText1 = (TextView)m_View.findViewById(R.id.txt_checkBox1);
		m_CheckBoxText1.setTypeface(m_face);
		m_CheckBoxText2 = (TextView)m_View.findViewById(R.id.txt_checkBox2);
		m_CheckBoxText2.setTypeface(m_face);
		m_CheckBoxText3 = (TextView)m_View.findViewById(R.id.txt_checkBox3);
		m_CheckBoxText3.setTypeface(m_face);
		m_CheckBoxText4 = (TextView)m_View.findViewById(R.id.txt_checkBox4);
		m_CheckBoxText4.setTypeface(m_face);
		m_CheckBoxText5 = (TextView)m_View.findViewById(R.id.txt_checkBox5);
		m_CheckBoxText5.setTypeface(m_face);
		
		m_SeekBarText = (TextView)m_View.findViewById(R.id.txt_seek_bar);
		m_SeekBarText.setTypeface(m_face);
		m_SeekBarTimeText = (TextView)m_View.findViewById(R.id.txt_seek_time);
		m_SeekBarTimeText.setTypeface(m_face);
		
		// Its change listener is attached in refreshCycleReminder, after the initial progress is
		// set.
		m_TimeSeekBar = (SeekBar)m_View.findViewById(R.id.reminder_seek_bar);
		
		LinearLayout layoutReminder = (LinearLayout)m_View.findViewById(R.id.cycle_reminder_layout);
		// Touching the background hides the soft keyboard opened for the title box.
		layoutReminder.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_CycleReminderInputEditText.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the layout's normal touch
				// handling still runs.
				return false;
			}
        });
		return m_View;
    }
	
	 /**
	  * Copies every stored setting into the views. It needs the views found in onCreateView and an
	  * attached fragment, since it calls getResources and getActivity.
	  */
	 public void refreshCycleReminder()
	 {
		// setText also fires the TextWatcher, which writes the same text back to the manager; the
		// next line puts the cursor at the end.
		m_CycleReminderInputEditText.setText(m_CycleManagerInstance.getReminderText());
		m_CycleReminderInputEditText.setSelection(m_CycleReminderInputEditText.getText().length());
	    String reminderText1 = m_CycleManagerInstance.getReminderEditText1();
	    // An empty stored label means no custom label was saved, so the default string is shown
	    // instead.
	    if(reminderText1.equals(""))
	    {
	    	reminderText1 = getResources().getString(R.string.txt_reminder_view1);
	    }
	    m_CheckBoxText1.setText(reminderText1);
	    
	    String reminderText2 = m_CycleManagerInstance.getReminderEditText2();
	    if(reminderText2.equals(""))
	    {
	    	// For labels 2 and 3 the default depends on conception status; a status matching
	    	// neither case leaves the text empty, so the label shows blank.
	    	int conceptionStatus = m_CycleManagerInstance.getConceptionStatus();
			switch(conceptionStatus)
			{
			case Utilities.CONCEPTION_STATUS_DEFAULT:
				reminderText2 = getResources().getString(R.string.txt_reminder_view2);
				break;
			case Utilities.CONCEPTION_STATUS_ENABLED:
				reminderText2 = getResources().getString(R.string.reminder_faq_conception_safe_text);
				break;
			}
	    }
	    m_CheckBoxText2.setText(reminderText2);
	    
	    String reminderText3 = m_CycleManagerInstance.getReminderEditText3();
	    if(reminderText3.equals(""))
	    {
	    	int conceptionStatus = m_CycleManagerInstance.getConceptionStatus();
			switch(conceptionStatus)
			{
			case Utilities.CONCEPTION_STATUS_DEFAULT:
				reminderText3 = getResources().getString(R.string.txt_reminder_view3);
				break;
			case Utilities.CONCEPTION_STATUS_ENABLED:
				reminderText3 = getResources().getString(R.string.reminder_faq_conception_unsafe_text);
				break;
			}
	    }
	    m_CheckBoxText3.setText(reminderText3);
	    
	    String reminderText4 = m_CycleManagerInstance.getReminderEditText4();
	    if(reminderText4.equals(""))
	    {
	    	reminderText4 = getResources().getString(R.string.txt_reminder_view4);
	    }
	    m_CheckBoxText4.setText(reminderText4);
	    
	    String reminderText5 = m_CycleManagerInstance.getReminderEditText5();
	    if(reminderText5.equals(""))
	    {
	    	reminderText5 = getResources().getString(R.string.txt_reminder_view5);
	    }
	    m_CheckBoxText5.setText(reminderText5);
	   
	   // Starts from today at 08:00:00.000 in the default time zone, the value used when no time
	   // has been chosen.
	   m_AlarmDateTime = Calendar.getInstance(Locale.US);
	   m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, 8);
	   m_AlarmDateTime.set(Calendar.MINUTE, 0);
	   m_AlarmDateTime.set(Calendar.SECOND, 0);
	   m_AlarmDateTime.set(Calendar.MILLISECOND, 0);
	   Date selectedDate = m_CycleManagerInstance.getCycleReminderTime();
	   // The manager's default date marks "no time chosen"; any other stored value replaces the
	   // whole date and time. Example: with nothing stored, 08:00 today is kept and saved back on
	   // the next line.
	   if ( selectedDate.getTime() !=  m_CycleManagerInstance.getDefaultDate().getTime()) 
	   {
		   m_AlarmDateTime.setTime(selectedDate);
	   }
	   // Written back every time, so after a refresh with nothing stored the manager holds 08:00
	   // of that day rather than the default date.
	   m_CycleManagerInstance.setCycleReminderTime(m_AlarmDateTime.getTime());
       m_SeekBarTimeText.setText(getTimeFormat(getActivity()).format(m_AlarmDateTime.getTime()));
	
	   // each seek bar step is half an hour
	   m_TimeSeekBar.setProgress(m_AlarmDateTime.get(Calendar.HOUR_OF_DAY)*2 + m_AlarmDateTime.get(Calendar.MINUTE)/30);
	   // The setProgress above runs before this listener is attached, so on the first refresh it
	   // stores nothing. On a later refresh the previous call's listener is still attached and
	   // runs if the progress changes, rounding the stored time to the half hour. Example: 14:45
	   // gives progress 14*2 + 45/30 = 29, which reads back as 14:30.
	   m_TimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
		   
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
	
		    }

		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar)
		    {
	
		    }

		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
		    {	
		    	// Even progress is a whole hour and odd progress is half past. Example: 16 gives
		    	// 08:00, and 17 gives (17-1)/2 = 8, so 08:30. fromUser is not checked, so progress
		    	// changes set from code are saved too.
		    	if ( progress % 2 == 0 )
		    	{
		    		m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, progress/2);
		    		m_AlarmDateTime.set(Calendar.MINUTE, 0);
		    	}
		    	else
		    	{
		    		m_AlarmDateTime.set(Calendar.HOUR_OF_DAY, (progress -1)/2);
		    		m_AlarmDateTime.set(Calendar.MINUTE, 30);
		    	}
		    	m_SeekBarTimeText.setText(getTimeFormat(getActivity()).format(m_AlarmDateTime.getTime()));
		    	// Each move saves immediately; the date, seconds and milliseconds stay as
		    	// refreshCycleReminder left them.
		    	m_CycleManagerInstance.setCycleReminderTime(m_AlarmDateTime.getTime());
		    }
		   
	   });
	   
	   // setChecked does not fire the row OnClickListeners, so loading these states writes nothing
	   // back to the manager.
	   boolean bAlertVal  = m_CycleManagerInstance.getNextCycleAlert();
	   m_pCheckEnableNextCycleAlert.setChecked(bAlertVal);
	   
	   bAlertVal  = m_CycleManagerInstance.getSafeAlert();
	   m_pCheckEnableSafeAlert.setChecked(bAlertVal);
	   
	   bAlertVal  = m_CycleManagerInstance.getUnsafeAlert();
	   m_pCheckEnableUnsafeAlert.setChecked(bAlertVal);
	
	   bAlertVal  = m_CycleManagerInstance.getFertileAlert();
	   m_pCheckEnableFertileAlert.setChecked(bAlertVal);
	
	   bAlertVal  = m_CycleManagerInstance.getPMSAlert();
	   m_pCheckEnablePMSAlert.setChecked(bAlertVal);
	}
	 
	
	/**
	 * An empty title box stores the default input_edit_text string; otherwise it stores the same
	 * text the TextWatcher already saved.
	 */
	public void saveCycleReminderTitleText()
	{
		if(m_CycleReminderInputEditText.getText().toString().equals(""))
	    {
			m_CycleManagerInstance.setReminderText(m_res.getString(R.string.input_edit_text));
	    }
		else
		{
			m_CycleManagerInstance.setReminderText(m_CycleReminderInputEditText.getText().toString());
		}
	}
	
	/**
	 * Needs the fragment attached, since getActivity supplies the context passed to the manager.
	 */
	public void saveCycleReminder()
	{
		m_CycleManagerInstance.setCycleReminderEvent(getActivity());
	}
	
	
	 //To get the time format in the device setting.
    public SimpleDateFormat getTimeFormat(Context context) 
    {
    	// Reads the system 12/24-hour setting, which can be null when it has never been set; null
    	// falls back to the 12-hour pattern.
    	String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
    	SimpleDateFormat timeFormater;
    	if ( value != null )
    	{
    		// "24" gives a pattern such as 14:30, and anything else gives 02:30 PM. Locale.US
    		// keeps the AM/PM markers in English, and each call builds a new formatter.
    		if (value.equals("24"))  
    		{
    			timeFormater = new SimpleDateFormat("HH:mm", Locale.US); 	
    		} 
    		else  
    		{
    			timeFormater = new SimpleDateFormat("hh:mm a", Locale.US);
    		}
    	} 
    	else 
    	{
    		timeFormater = new SimpleDateFormat("hh:mm a", Locale.US);
    	}
    	return timeFormater;
    }
	
    /**
     * On Enter, an empty title box is refilled with the default text so the manager is not left
     * holding an empty title.
     */
    View.OnKeyListener m_CycleReminderInputEditTextOnKeyListener = new View.OnKeyListener()
    {
    	@Override
    	public boolean onKey(View v, int keyCode, KeyEvent event)
    	{  
    		// Checking ACTION_DOWN handles each Enter press once rather than again on key up.
    		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
    		{	
    		    if(m_CycleReminderInputEditText.getText().toString().equals(""))
    		    {
    		    	// This setText already passes the default through the TextWatcher to the
    		    	// manager; the setReminderText call below stores the same value again.
    		    	m_CycleReminderInputEditText.setText(m_res.getString(R.string.input_edit_text));
    		    	m_CycleReminderInputEditText.setSelection(m_CycleReminderInputEditText.getText().length());
    		    	m_CycleManagerInstance.setReminderText(m_CycleReminderInputEditText.getText().toString());
    		    }
    		    else
    		    {
    		    	m_CycleManagerInstance.setReminderText(m_CycleReminderInputEditText.getText().toString());
    		    }
    		}
    		// Returning false lets the EditText still process the Enter key itself.
    		return false;
    	}
	};
	
	  /**
	   * Toggles the next-cycle alert: the manager gets the opposite of the box's current state,
	   * and the box is then set to match, keeping the two in step.
	   */
	  OnClickListener m_pCheckEnableNextCycleAlertOnClickListener = new OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		if(m_pCheckEnableNextCycleAlert.isChecked())
	    		{
	    			m_CycleManagerInstance.setNextCycleAlert(false);
	    			m_pCheckEnableNextCycleAlert.setChecked(false);
	    		}
	    		else if(!m_pCheckEnableNextCycleAlert.isChecked())
	    		{	
	    			m_CycleManagerInstance.setNextCycleAlert(true);
	    			m_pCheckEnableNextCycleAlert.setChecked(true);
	    		}		
	    	}
	     };
	     
	     /**
	      * Same toggle as the next-cycle row, for the safe alert flag.
	      */
	     OnClickListener m_pCheckEnableSafeAlertOnClickListener = new OnClickListener()
		    {
		    	@Override
		    	public void onClick(View v)
		    	{
		    		if(m_pCheckEnableSafeAlert.isChecked())
		    		{
		    			m_CycleManagerInstance.setSafeAlert(false);
		    			m_pCheckEnableSafeAlert.setChecked(false);
		    		}
		    		else if(!m_pCheckEnableSafeAlert.isChecked())
		    		{	
		    			m_CycleManagerInstance.setSafeAlert(true);
		    			m_pCheckEnableSafeAlert.setChecked(true);
		    		}		
		    	}
		     };
		     
		     /**
		      * Same toggle as the next-cycle row, for the unsafe alert flag.
		      */
		     OnClickListener m_pCheckEnableUnsafeAlertOnClickListener = new OnClickListener()
			    {
			    	@Override
			    	public void onClick(View v)
			    	{
			    		if(m_pCheckEnableUnsafeAlert.isChecked())
			    		{
			    			m_CycleManagerInstance.setUnsafeAlert(false);
			    			m_pCheckEnableUnsafeAlert.setChecked(false);
			    		}
			    		else if(!m_pCheckEnableUnsafeAlert.isChecked())
			    		{	
			    			m_CycleManagerInstance.setUnsafeAlert(true);
			    			m_pCheckEnableUnsafeAlert.setChecked(true);
			    		}		
			    	}
			     };
			     
			     /**
			      * Same toggle as the next-cycle row, for the fertile alert flag.
			      */
			     OnClickListener m_pCheckEnableFertileAlertOnClickListener = new OnClickListener()
				    {
				    	@Override
				    	public void onClick(View v)
				    	{
				    		if(m_pCheckEnableFertileAlert.isChecked())
				    		{
				    			m_CycleManagerInstance.setFertileAlert(false);
				    			m_pCheckEnableFertileAlert.setChecked(false);
				    		}
				    		else if(!m_pCheckEnableFertileAlert.isChecked())
				    		{	
				    			m_CycleManagerInstance.setFertileAlert(true);
				    			m_pCheckEnableFertileAlert.setChecked(true);
				    		}		
				    	}
				     };
				     
				     /**
				      * Same toggle as the next-cycle row, for the PMS alert flag.
				      */
				     OnClickListener m_pCheckEnablePMSAlertOnClickListener = new OnClickListener()
					    {
					    	@Override
					    	public void onClick(View v)
					    	{
					    		if(m_pCheckEnablePMSAlert.isChecked())
					    		{
					    			m_CycleManagerInstance.setPMSAlert(false);
					    			m_pCheckEnablePMSAlert.setChecked(false);
					    		}
					    		else if(!m_pCheckEnablePMSAlert.isChecked())
					    		{	
					    			m_CycleManagerInstance.setPMSAlert(true);
					    			m_pCheckEnablePMSAlert.setChecked(true);
					    		}		
					    	}
					     };
	   
	     @Override
	    public void onClick(View v)
	    {
	
			// Each case passes the base default string as the dialog description, even when label
			// 2 or 3 is showing conception text, plus the label's current text as the starting
			// input and the button id.
			switch (v.getId()) 
			{
	    		//edit the reminder text
				case R.id.but_edit_reminder1:
	                openEditReminderDialog(getResources().getString(R.string.txt_reminder_view1), m_CheckBoxText1.getText().toString(), R.id.but_edit_reminder1);
	                break;
	            case R.id.but_edit_reminder2:
	                openEditReminderDialog(getResources().getString(R.string.txt_reminder_view2), m_CheckBoxText2.getText().toString(), R.id.but_edit_reminder2);
	                break;
	            case R.id.but_edit_reminder3:
	                openEditReminderDialog(getResources().getString(R.string.txt_reminder_view3), m_CheckBoxText3.getText().toString(), R.id.but_edit_reminder3);
	                break;
	            case R.id.but_edit_reminder4:
	                openEditReminderDialog(getResources().getString(R.string.txt_reminder_view4), m_CheckBoxText4.getText().toString(), R.id.but_edit_reminder4);
	                break;
	            case R.id.but_edit_reminder5:
	                openEditReminderDialog(getResources().getString(R.string.txt_reminder_view5), m_CheckBoxText5.getText().toString(), R.id.but_edit_reminder5);
	                break;
	          }
	      }
	     
	     /**
	      * Builds and shows the label edit dialog. The id is final so the positive button's
	      * listener can use it to pick which label and which manager field to update.
	      */
	     public void openEditReminderDialog(String textViewText, String inputEditText, final int id)
	     {
	    	 //custom Dialog
	         final Dialog reminderEditDialog = new Dialog(getActivity());
	         
	         reminderEditDialog.getWindow();
			 // Must come before setContentView, because Android rejects window feature requests
			 // once content has been added.
			 reminderEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 reminderEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View layout = inflater.inflate(R.layout.reminder_edit_dialog, (ViewGroup)m_View.findViewById(R.id.layout_reminder_edit_dialog));
			 m_res = getResources();

	         //for Change Title Text
	         TextView txt_dialog_title = (TextView)layout.findViewById(R.id.txt_reminder_edit_title);
	         txt_dialog_title.setTypeface(m_faceHeader);

	         //for Title Text
	         TextView txt_dialog_desc = (TextView)layout.findViewById(R.id.txt_reminder_edit_desc);
	         txt_dialog_desc.setTypeface(m_face);
	         txt_dialog_desc.setText(textViewText);

	         //for Input Edittext
	         final EditText inputEditReminderText = (EditText)layout.findViewById(R.id.input_edit_reminder_text);
	         inputEditReminderText.setTypeface(m_face);
	         inputEditReminderText.setText(inputEditText);    
	         // Places the cursor after the current label so typing continues from the end.
	         inputEditReminderText.setSelection(inputEditReminderText.getText().length());

	         Button buttonYes = (Button)layout.findViewById(R.id.btn_positive);
	         buttonYes.setTypeface(m_face);
	         Button buttonNo = (Button)layout.findViewById(R.id.btn_negative);
	         buttonNo.setTypeface(m_face);

	         reminderEditDialog.setContentView(layout);
	         // Window size and gravity are set after setContentView, making the dialog full width
	         // and anchored to the bottom of the screen.
	         reminderEditDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	         reminderEditDialog.getWindow().setGravity(Gravity.BOTTOM);
	         // Outside touches do not close the dialog; the back key still can, because cancelable
	         // is left at its default.
	         reminderEditDialog.setCanceledOnTouchOutside(false);
	         reminderEditDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	         reminderEditDialog.show();

	         // Listeners are attached after show(), which works because clicks can only come once
	         // the dialog is visible.
	         buttonYes.setOnClickListener(new OnClickListener() 
	         {         
	                @Override
	                public void onClick(View v) 
	                {
	                	switch (id) 
	                	{
	           
						// An empty input puts back the default label, and that default is stored
						// as a non-empty value. For labels 2 and 3 it is the conception-based
						// text when conception is on, as refreshCycleReminder shows it.
						case R.id.but_edit_reminder1:
							  if(inputEditReminderText.getText().toString().equals(""))
						      {
						    	  m_CheckBoxText1.setText(getResources().getString(R.string.txt_reminder_view1));
						      }
						      else
						      {
						    	  m_CheckBoxText1.setText(inputEditReminderText.getText().toString());
						      }
							  // The manager gets whatever the label now shows, so the stored value
							  // always equals the displayed one, defaults included.
							  m_CycleManagerInstance.setReminderEditText1(m_CheckBoxText1.getText().toString());
						      break;
								
						case R.id.but_edit_reminder2:
							 if(inputEditReminderText.getText().toString().equals(""))
						      {
						    	  m_CheckBoxText2.setText(getResources().getString(m_CycleManagerInstance.getConceptionStatus() == Utilities.CONCEPTION_STATUS_ENABLED
						    		  ? R.string.reminder_faq_conception_safe_text : R.string.txt_reminder_view2));
						      }
						      else
						      {
						    	  m_CheckBoxText2.setText(inputEditReminderText.getText().toString());
						      }
							  m_CycleManagerInstance.setReminderEditText2(m_CheckBoxText2.getText().toString());
						      break;
						
						case R.id.but_edit_reminder3:
			            	 if(inputEditReminderText.getText().toString().equals(""))
						      {
						    	  m_CheckBoxText3.setText(getResources().getString(m_CycleManagerInstance.getConceptionStatus() == Utilities.CONCEPTION_STATUS_ENABLED
						    		  ? R.string.reminder_faq_conception_unsafe_text : R.string.txt_reminder_view3));
						      }
						      else
						      {
						    	  m_CheckBoxText3.setText(inputEditReminderText.getText().toString());
						      }
							  m_CycleManagerInstance.setReminderEditText3(m_CheckBoxText3.getText().toString());
							  break;
							  
						case R.id.but_edit_reminder4:
							 if(inputEditReminderText.getText().toString().equals(""))
						      {
						    	  m_CheckBoxText4.setText(getResources().getString(R.string.txt_reminder_view4));
						      }
						      else
						      {
						    	  m_CheckBoxText4.setText(inputEditReminderText.getText().toString());
						      }
							  m_CycleManagerInstance.setReminderEditText4(m_CheckBoxText4.getText().toString());
							  break;
							
						case R.id.but_edit_reminder5:
							 if(inputEditReminderText.getText().toString().equals(""))
						      {
						    	  m_CheckBoxText5.setText(getResources().getString(R.string.txt_reminder_view5));
						      }
						      else
						      {
						    	  m_CheckBoxText5.setText(inputEditReminderText.getText().toString());
						      }
							  m_CycleManagerInstance.setReminderEditText5(m_CheckBoxText5.getText().toString());
							  break;
						}
						// Hides the keyboard before dismissing, while the input's window token
						// still belongs to a showing window.
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        		imm.hideSoftInputFromWindow(inputEditReminderText.getWindowToken(), 0);
	                	reminderEditDialog.dismiss();
	                } 
	                
	         });

	         // Cancelling discards the typed text and leaves both the label and the manager
	         // unchanged.
	         buttonNo.setOnClickListener(new OnClickListener() 
	         {

	                @Override
	                public void onClick(View v) 
	                { 
	                	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputEditReminderText.getWindowToken(), 0);
	                    reminderEditDialog.dismiss();
	                }
	         });
	         
	     }
}
