/*
 * Runs the settings screen. On create it reads the current preferences from the shared
 * CycleManager singleton into the views. The user can change the week start, conception tracking,
 * cycle length and an app password, or wipe all data, and most changes go straight back to that
 * singleton. Cycle length is the exception: the +/- buttons only edit the displayed number, which
 * onExit later parses and stores. Leaving goes through onExit, which flags the back press before
 * finish() so that onPause can set the show-password flag and save the manager to a file.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Implements Utilities, which supplies the constants used unqualified below, such as
 * CYCLE_MAX_LENGTH, CYCLE_MIN_LENGTH and the conception status values.
 */
public class SettingsActivity extends Activity implements Utilities{
	
	
	/**
	 * Resources handle set in displaySetting and used by the listeners for every string lookup.
	 */
	private Resources m_res;
	private RelativeLayout m_WeekdaysLayout;	
	private Button  m_ButtonPlusCyclelength;
	private Button  m_ButtonMinusCyclelength;
	private TextView m_CheckBoxText;
	private CheckBox m_weekStartMonday;	
	private CheckBox m_ConceptionStatus;
	private RelativeLayout m_ConceptionLayout;
	private TextView m_CycleLengthDescTextView;
	private TextView m_CycleLengthTextviewValue;
	private TextView m_CycleLengthTextviewDays;
	/**
	 * Shared singleton holding the cycle and preference state; the handlers here write their
	 * changes to it, and onPause saves it to file.
	 */
	private CycleManager m_CycleManagerInstance;
	public  String [] m_settingText;
	/**
	 * Typefaces loaded from assets in displaySetting; the dialogs read them too, so they rely on
	 * displaySetting having run in onCreate.
	 */
	private Typeface m_face,m_faceHeader;
	private ImageView 	m_BackButton;
	private TextView 	m_txtSetpasswrd,
						m_txtReset,
						m_ConceptionText;
	private Button 		m_setPasswordButton,						
						m_resetButton;
	/**
	 * Despite its type this EditText acts as a tap target: displaySetting removes its key
	 * listener, so a tap opens the change-password dialog instead of taking input.
	 */
	private EditText 	m_resetPasswordButton;
	
	
	
	 // **************************************************************************************************
		// FUNCTION: onCreate
		// ***************************************************************************************************	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		
		setContentView(R.layout.settings_activity);
		
		// The settings screen slides in from below while the previous screen stays in place.
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		
		m_CycleManagerInstance = CycleManager.getSingletonObject();	
		
		// Cleared on entry, so a pause that does not come through onExit is treated as not a back
		// press and sets the show-password flag.
		m_CycleManagerInstance.setBackPressed(false);
		
		displaySetting();
	}
	
	// FUNCTION: onStart <GOOGLE ANALYTICS>
		// ***************************************************************************************************
		@Override
		public void onStart() {
			super.onStart();
			// Reports the screen start to Google Analytics; it is paired with activityStop in
			// onStop.
			EasyTracker.getInstance(this).activityStart(this);
		}
		
	 // FUNCTION: onStop <GOOGLE ANALYTICS>
		// ***************************************************************************************************
		@Override
		public void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
	
	/**
	 * Loads the fonts, binds the views, copies stored settings into them and attaches all
	 * listeners, ending with the cycle-length row, which uses the m_face loaded here.
	 */
	public void displaySetting()
	{		
		m_face = Typeface.createFromAsset(getAssets(),"fonts/Cicle Semi.otf");
		m_faceHeader = Typeface.createFromAsset(getAssets(),"fonts/Peasnow.otf");
	
		m_res = getResources();
		TextView txt_header = (TextView)findViewById(R.id.txt_setting_header);
		txt_header.setTypeface(m_faceHeader);
		
		// The back arrow uses onExit, the same path as the system back key, so the cycle length is
		// saved either way.
		m_BackButton = (ImageView) findViewById(R.id.back_button);											
		m_BackButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onExit();					
			}
		});
		
		m_txtSetpasswrd = (TextView) findViewById(R.id.txt_setpasswrd);
		m_txtReset = (TextView) findViewById(R.id.txt_reset);
		m_setPasswordButton = (Button) findViewById(R.id.edit_text_set_password1);	
		m_resetPasswordButton = (EditText) findViewById(R.id.edit_text_set_password2);
		// With no key listener the field cannot be typed into, so a tap only fires the click
		// listener attached below.
		m_resetPasswordButton.setKeyListener(null);
		m_resetButton = (Button) findViewById(R.id.btn_reset);
		m_weekStartMonday = (CheckBox) findViewById(R.id.pcheck_weekdays);
		m_CheckBoxText = (TextView) findViewById(R.id.txt_checkBox);
		m_ConceptionStatus =  (CheckBox) findViewById(R.id.pcheck_conception);
		m_ConceptionText = (TextView) findViewById(R.id.txt_conception);
		
		m_txtSetpasswrd.setTypeface(m_face);
		m_txtReset.setTypeface(m_face);
		m_setPasswordButton.setTypeface(m_face);
		m_resetPasswordButton.setTypeface(m_face);
		m_resetButton.setTypeface(m_face);		
		// The reset label is parsed as HTML, so markup inside the string resource is rendered.
		m_resetButton.setText(Html.fromHtml(m_res.getString(R.string.btn_reset_text)));
		m_CheckBoxText.setTypeface(m_face);
		// The checkbox mirrors the stored flag; the row click handler keeps them in step by
		// reading the flag back after each change.
		m_weekStartMonday.setChecked(m_CycleManagerInstance.getWeekStartMonday());
		m_ConceptionText.setTypeface(m_face);
		
		int conceptionStatus = m_CycleManagerInstance.getConceptionStatus();
		
		// Only 0 and 1 are handled; any other stored status leaves the checkbox in its layout
		// default state and background.
		switch(conceptionStatus)
		{
			case 0:
			m_ConceptionStatus.setChecked(false);
			m_ConceptionStatus.setBackgroundResource(R.drawable.but_checkbox);
			break;
		
			case 1:
			m_ConceptionStatus.setChecked(true);
			m_ConceptionStatus.setBackgroundResource(R.drawable.but_checkbox_checked);
			break;						
		}		
		
		// The two password controls are toggled together: the set button when no password is
		// enabled, the reset field otherwise; both dialog handlers flip the same pair on success.
		if(m_CycleManagerInstance.getPassWordEnabled()==false)
		{			
			m_setPasswordButton.setVisibility(1);
			m_resetPasswordButton.setVisibility(Button.GONE);
			m_setPasswordButton.setText(m_res.getString(R.string.btn_set_passwrd_text));
		}	
		
		else
		{			
			m_setPasswordButton.setVisibility(Button.GONE);
			m_resetPasswordButton.setVisibility(1);
			m_resetPasswordButton.setText(m_res.getString(R.string.btn_reset_passwrd_text));
		}
		
		m_setPasswordButton.setOnClickListener(mSetPasswordEditTextClickListener);  
		m_resetPasswordButton.setOnClickListener(mResetPasswordEditTextClickListener);  	
	
		
		// Reset is bound to long press only, so a plain tap on it does nothing.
		m_resetButton.setOnLongClickListener(mBtnLongClickListener);
		
		m_WeekdaysLayout = (RelativeLayout)findViewById(R.id.weekdays_layout);			
		// Both rows share one listener, which branches on the clicked view's id; the whole row,
		// not just the checkbox, is the tap target.
		m_WeekdaysLayout.setOnClickListener(mBtnClickListener);
		
		m_ConceptionLayout = (RelativeLayout) findViewById(R.id.conception_layout);
		m_ConceptionLayout.setOnClickListener(mBtnClickListener);
		
		initilaizeCycleLengthTweakValue();
	}	
	
	/**
	 * Fills the cycle-length row and wires its +/- buttons; the edited value lives only in the
	 * TextView until onExit parses it back into the manager.
	 */
	public void initilaizeCycleLengthTweakValue()
	{
		TextView txt_cycle_length = (TextView)findViewById(R.id.txt_cycle_length);
		txt_cycle_length.setTypeface(m_face);
		
		m_CycleLengthDescTextView = (TextView)findViewById(R.id.txt_cycle_length_desc);
		m_CycleLengthDescTextView.setTypeface(m_face);
		m_CycleLengthTextviewDays = (TextView)findViewById(R.id.cycle_length_textview_days);
		m_CycleLengthTextviewDays.setTypeface(m_face);
		m_ButtonPlusCyclelength = (Button) findViewById(R.id.btn_plus_cycle_length);
		m_ButtonPlusCyclelength.setTypeface(m_face);
		m_ButtonMinusCyclelength = (Button) findViewById(R.id.btn_minus_cycle_length);
		m_ButtonMinusCyclelength.setTypeface(m_face);
		m_CycleLengthTextviewValue = (TextView)findViewById(R.id.cycle_length_textview_value);
		m_CycleLengthTextviewValue.setTypeface(m_face);
		
		// Averages are recomputed first, so the valid-cycle count and average read below reflect
		// current data.
		m_CycleManagerInstance.ComputeAverages();
				
		// No tweaking allowed if the number of valid cycles is greater than 1
		
		if(m_CycleManagerInstance.getNoOfValidCycle()>1)
		{
			m_ButtonPlusCyclelength.setEnabled(false);
			m_ButtonMinusCyclelength.setEnabled(false);
			m_ButtonPlusCyclelength.setBackgroundResource(R.drawable.but_next_disabled);
			m_ButtonMinusCyclelength.setBackgroundResource(R.drawable.but_previous_disabled);
			m_CycleLengthDescTextView.setText(m_res.getString(R.string.txt_tweak_cyclelast_desc));
			m_CycleLengthDescTextView.setTextColor(Color.parseColor("#e89192"));
			// The computed average is shown in grey, and with both buttons disabled it cannot be
			// changed here.
			int avgLength = m_CycleManagerInstance.getAvgCycleTime();
			m_CycleLengthTextviewValue.setText(Long.toString(avgLength));
			m_CycleLengthTextviewValue.setTextColor(Color.parseColor("#a5a5a5"));
			m_CycleLengthTextviewDays.setTextColor(Color.parseColor("#a5a5a5"));
		}
		
		else
		{
			// With zero or one valid cycle, the user's own stored length is shown in dark text and
			// can be tweaked.
			int avgLength = m_CycleManagerInstance.getUserAverageCycleLength();
			m_CycleLengthTextviewValue.setText(Integer.toString(avgLength));
			m_CycleLengthTextviewValue.setTextColor(Color.parseColor("#121212"));
			m_CycleLengthTextviewDays.setTextColor(Color.parseColor("#121212"));						
		}
		
		m_ButtonPlusCyclelength.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The current value is parsed back from the label each time, so the label is the
				// only working copy.
				int userAverageCycleLength = Integer.parseInt(m_CycleLengthTextviewValue.getText().toString());
				
				// Stops at CYCLE_MAX_LENGTH: a press at the limit leaves the number unchanged, yet
				// the flags below are still set.
				if(userAverageCycleLength<CYCLE_MAX_LENGTH)			
				{
					userAverageCycleLength++;
					m_CycleLengthTextviewValue.setText(Integer.toString(userAverageCycleLength));										
				}
				
			// Both flags are set on every press, including one that hit the limit.
			m_CycleManagerInstance.setIsSubPageNavigate(false);
			m_CycleManagerInstance.setIsCycleModified(true);
			}
		});
		
		m_ButtonMinusCyclelength.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				int userAverageCycleLength = Integer.parseInt(m_CycleLengthTextviewValue.getText().toString());
				
				// Mirror of the plus button, bounded below by CYCLE_MIN_LENGTH.
				if(userAverageCycleLength>CYCLE_MIN_LENGTH)								
				{
					userAverageCycleLength--;
					m_CycleLengthTextviewValue.setText(Integer.toString(userAverageCycleLength));					
				}
				
			m_CycleManagerInstance.setIsSubPageNavigate(false);
			m_CycleManagerInstance.setIsCycleModified(true);
			}
		});
	}		
		
	
	/**
	 * Opens the full-screen create-password dialog; on a matching pair it stores the password and
	 * swaps the set button for the reset field.
	 */
	View.OnClickListener mSetPasswordEditTextClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {				
			
			// User defined Dialog Box.
			final Dialog setPasswordDialog = new Dialog(SettingsActivity.this);
			setPasswordDialog.getWindow();
			setPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background means only the inflated layout's own drawing shows.
			setPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						
			// inflate the layout set_password_dialog.xml
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );		
			View layout = inflater.inflate(R.layout.set_password_dialog, (ViewGroup) findViewById(R.id.layout_set_password_dialog)); 
			final EditText passwrdInputEditText = (EditText) layout.findViewById(R.id.passwrd_input);
			passwrdInputEditText.setTypeface(m_face);
			final EditText confirmPasswrdInputEditText = (EditText) layout.findViewById(R.id.confrm_passwrd_input);
			confirmPasswrdInputEditText.setTypeface(m_face);
			final TextView txtErrorMsg  = (TextView)layout.findViewById(R.id.txt_error_msg);
			txtErrorMsg.setTypeface(m_face);
			TextView txt_title_msg = (TextView)layout.findViewById(R.id.txt_title_msg);
			txt_title_msg.setTypeface(m_faceHeader);
			TextView txt_passwrd = (TextView)layout.findViewById(R.id.txt_passwrd);
			txt_passwrd.setTypeface(m_face);
			TextView txt_confrm_passwrd = (TextView)layout.findViewById(R.id.txt_confrm_passwrd);
			txt_confrm_passwrd.setTypeface(m_face);		
			
			ImageView buttonYes = (ImageView) layout.findViewById(R.id.btn_positive);		
			ImageView buttonNo = (ImageView) layout.findViewById(R.id.btn_negative);
			
			setPasswordDialog.setContentView(layout);		
			// Fills the screen and ignores touches outside, so the dialog closes through its own
			// buttons rather than a stray tap.
			setPasswordDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
			setPasswordDialog.setCanceledOnTouchOutside(false);
			setPasswordDialog.getWindow().getAttributes().windowAnimations = R.style.PasswordDialogAnimation;
			setPasswordDialog.show();				
			
			// Any touch on the dialog background hides the soft keyboard; returning false lets the
			// touch continue to normal handling.
			layout.setOnTouchListener(new OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {					
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(confirmPasswrdInputEditText.getWindowToken(), 0);					
				return false;
				}
			});				
						
			buttonYes.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Checks run in order: both fields empty gives the first message, an empty
				// confirmation gives the second, and a match saves. For example "abc" with an
				// empty confirmation fails the second check, while an empty password with
				// confirmation "abc" reaches the equality test, fails it and also gets the second
				// message.
				if(passwrdInputEditText.getText().toString().equals("") && confirmPasswrdInputEditText.getText().toString().equals("")){
					passwrdInputEditText.requestFocus();
					txtErrorMsg.setText(m_res.getString(R.string.txt_password_error_msg1));
					txtErrorMsg.setVisibility(1);		
					}				
					else if(confirmPasswrdInputEditText.getText().toString().equals("")){
					confirmPasswrdInputEditText.requestFocus();					
					txtErrorMsg.setText(m_res.getString(R.string.txt_password_error_msg2));
					txtErrorMsg.setVisibility(1);		
					}
					else if(passwrdInputEditText.getText().toString().equals(confirmPasswrdInputEditText.getText().toString())){
					// Enables protection and stores the text; the manager is written to file only
					// later, in onPause.
					m_CycleManagerInstance.setPassWordEnabled(true);
					
					m_resetPasswordButton.setText(m_res.getString(R.string.btn_reset_passwrd_text));			
					m_CycleManagerInstance.setPassWord(passwrdInputEditText.getText().toString());			
					m_resetPasswordButton.setVisibility(1);			
					m_setPasswordButton.setVisibility(Button.GONE);			
					setPasswordDialog.dismiss();
					}
					else{
					confirmPasswrdInputEditText.requestFocus();					
					txtErrorMsg.setText(m_res.getString(R.string.txt_password_error_msg2));
					txtErrorMsg.setVisibility(1);		
					}
					}		
					});				
					buttonNo.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {		
										
					setPasswordDialog.dismiss();
					}		
					});
					// Any edit in either field clears the error text, while its visibility is left
					// as it was.
					passwrdInputEditText.addTextChangedListener(new TextWatcher() {		
					@Override
					 public void onTextChanged(CharSequence  charSequence, int start, int before, int count) {
					txtErrorMsg.setText("");
					}		
					@Override
					 public void beforeTextChanged(CharSequence  charSequence, int start, int count, int after) {					
					}		
					@Override
					 public void afterTextChanged(Editable editableCharSequence) {					
					}				
					});		
					confirmPasswrdInputEditText.addTextChangedListener(new TextWatcher() {		
					@Override
					 public void onTextChanged(CharSequence  charSequence, int start, int before, int count) {
					txtErrorMsg.setText("");
					}		
					@Override
					 public void beforeTextChanged(CharSequence  charSequence, int start, int count, int after) {					
					}		
					@Override
					 public void afterTextChanged(Editable editableCharSequence) {					
					}				
					});					
			}
	};						
	/**
	 * Opens the change-password dialog: both fields empty turns protection off, a matching pair
	 * replaces the password, anything else shows the mismatch message.
	 */
	View.OnClickListener mResetPasswordEditTextClickListener = new OnClickListener() {	
		@Override
		public void onClick(View v) {											
		
			// User defined Dialog Box.
			
			final Dialog resetPasswrdDialog = new Dialog(SettingsActivity.this);
			resetPasswrdDialog.getWindow();
			resetPasswrdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);					
			resetPasswrdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			// inflate the layout reset_password_dialog.xml
			
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
		
			View layout = inflater.inflate(R.layout.reset_password_dialog, (ViewGroup) findViewById(R.id.layout_reset_password_dialog));
			
			final EditText newPasswrdInput = (EditText)layout.findViewById(R.id.new_passwrd_input1);
			newPasswrdInput.setTypeface(m_face);
			final EditText confirmNewPasswrdInput = (EditText)layout.findViewById(R.id.new_passwrd_input2);
			confirmNewPasswrdInput.setTypeface(m_face);
			final TextView txtErrorMsg = (TextView)layout.findViewById(R.id.txt_error_msg);
			txtErrorMsg.setTypeface(m_face);
			ImageView buttonYes = (ImageView) layout.findViewById(R.id.btn_positive);			
			ImageView buttonNo = (ImageView) layout.findViewById(R.id.btn_negative);	
			TextView txt_title_msg = (TextView)layout.findViewById(R.id.txt_title_msg);
			txt_title_msg.setTypeface(m_faceHeader);
			TextView txt_new_passwrd1 = (TextView)layout.findViewById(R.id.txt_new_passwrd1);
			txt_new_passwrd1.setTypeface(m_face);
			TextView txt_new_passwrd2 = (TextView)layout.findViewById(R.id.txt_new_passwrd2);
			txt_new_passwrd2.setTypeface(m_face);
			
			resetPasswrdDialog.setContentView(layout);			
			resetPasswrdDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);		
			resetPasswrdDialog.setCanceledOnTouchOutside(false);
			resetPasswrdDialog.getWindow().getAttributes().windowAnimations = R.style.PasswordDialogAnimation;
			resetPasswrdDialog.show();
						
			layout.setOnTouchListener(new OnTouchListener() {	
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {					
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(confirmNewPasswrdInput.getWindowToken(), 0);					
			return false;
			}	
			});				
			buttonYes.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {					
				
				// Two empty fields remove protection and bring the set button back; the stored
				// password text itself is not touched in this branch.
				if(newPasswrdInput.getText().toString().equals("") && confirmNewPasswrdInput.getText().toString().equals("")){					
				m_CycleManagerInstance.setPassWordEnabled(false);					
				m_setPasswordButton.setText(m_res.getString(R.string.btn_set_passwrd_text));			
				m_setPasswordButton.setVisibility(1);			
				m_resetPasswordButton.setVisibility(EditText.GONE);			
				resetPasswrdDialog.dismiss();				
				}								
				else if(newPasswrdInput.getText().toString().equals(confirmNewPasswrdInput.getText().toString())){				
				m_CycleManagerInstance.setPassWordEnabled(true);
				m_CycleManagerInstance.setPassWord(newPasswrdInput.getText().toString());				
				m_resetPasswordButton.setText(m_res.getString(R.string.btn_reset_passwrd_text));
				m_resetPasswordButton.setVisibility(1);			
				m_setPasswordButton.setVisibility(Button.GONE);													
				resetPasswrdDialog.dismiss();
				}				
				else{
				confirmNewPasswrdInput.requestFocus();					
				txtErrorMsg.setText(m_res.getString(R.string.txt_password_error_msg2));
				txtErrorMsg.setVisibility(1);		
				}				
				}
				});			
			buttonNo.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {				
					resetPasswrdDialog.dismiss();
					}			
					});				
					newPasswrdInput.addTextChangedListener(new TextWatcher() {							
					@Override
					 public void onTextChanged(CharSequence  charSequence, int start, int before, int count) {
					txtErrorMsg.setText("");
					}
					@Override
					 public void beforeTextChanged(CharSequence  charSequence, int start, int count, int after) {					
					}
					@Override
					 public void afterTextChanged(Editable editableCharSequence) {					
					}					
					});					
					confirmNewPasswrdInput.addTextChangedListener(new TextWatcher() {							
					@Override
					 public void onTextChanged(CharSequence  charSequence, int start, int before, int count) {
					txtErrorMsg.setText("");
					}	
					@Override
					 public void beforeTextChanged(CharSequence  charSequence, int start, int count, int after) {					
					}
					@Override
					 public void afterTextChanged(Editable editableCharSequence) {					
					}					
					});	
		}
	};				
		/**
		 * Handles taps on the week-start and conception rows, told apart by view id.
		 */
		View.OnClickListener mBtnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {										
				if(v.getId() == m_WeekdaysLayout.getId())
				{
					if(m_weekStartMonday.isChecked())
					{
						// The new value is written to the manager first and the checkbox is then
						// set from the manager's getter, so the display reflects what was stored.
						m_CycleManagerInstance.setWeekStartMonday(false);
						m_weekStartMonday.setChecked(m_CycleManagerInstance.getWeekStartMonday());
					}
					else
					{
						m_CycleManagerInstance.setWeekStartMonday(true);
						m_weekStartMonday.setChecked(m_CycleManagerInstance.getWeekStartMonday());
					}
				}	
				
				else if(v.getId() == m_ConceptionLayout.getId())
				{
					// Here the checkbox's own state drives the toggle, and its background drawable
					// is swapped by hand to match.
					if(m_ConceptionStatus.isChecked())
					{
						m_ConceptionStatus.setChecked(false);
						m_ConceptionStatus.setBackgroundResource(R.drawable.but_checkbox);
						m_CycleManagerInstance.setConceptionStatus(CONCEPTION_STATUS_DEFAULT);
					}
					
					else
					{
						m_ConceptionStatus.setChecked(true);
						m_ConceptionStatus.setBackgroundResource(R.drawable.but_checkbox_checked);
						m_CycleManagerInstance.setConceptionStatus(CONCEPTION_STATUS_ENABLED);
					}
					// Only the conception toggle marks the cycle modified; the week-start toggle
					// does not.
					m_CycleManagerInstance.setIsCycleModified(true);
					m_CycleManagerInstance.setIsSubPageNavigate(false);
				}
			}			
		};
		
		/**
		 * Long press on reset vibrates and asks for confirmation in a bottom dialog. On confirm it
		 * wipes data on a worker thread behind a progress dialog.
		 */
		View.OnLongClickListener mBtnLongClickListener = new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// User defined Dialog Box.
			final Dialog reset_dialog= new Dialog(SettingsActivity.this); 				
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// A 100 ms vibration gives tactile feedback that the long press registered.
			vibrator.vibrate(100);				
			reset_dialog.getWindow();						    
					
			reset_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);							
			reset_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );		    
			View layout = inflater.inflate(R.layout.custom_dialog1, (ViewGroup) findViewById(R.id.layout_custom_dialog1)); 			
			m_res = getResources();
			TextView txt_dialog_title = (TextView)layout.findViewById(R.id.txt_title_msg);
			txt_dialog_title.setTypeface(m_faceHeader);
			txt_dialog_title.setText(m_res.getString(R.string.reset_dialog_txt_title));					
			TextView txt_dialog_desc = (TextView)layout.findViewById(R.id.txt_dialog_desc);
			txt_dialog_desc.setTypeface(m_face);
			txt_dialog_desc.setText(Html.fromHtml(m_res.getString(R.string.reset_dialog_txt_desc)));		    		    
			Button buttonYes = (Button) layout.findViewById(R.id.btn_positive);
			buttonYes.setTypeface(m_face);
			Button buttonNo = (Button) layout.findViewById(R.id.btn_negative);	
			buttonNo.setTypeface(m_face);
			reset_dialog.setContentView(layout);			
			// Full width and content height, anchored to the bottom of the screen.
			reset_dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			reset_dialog.getWindow().setGravity(Gravity.BOTTOM);					reset_dialog.setCanceledOnTouchOutside(false);
			reset_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			reset_dialog.show();
					buttonYes.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {		
							// The confirmation dialog is closed before the progress dialog
							// appears.
							reset_dialog.dismiss();	
							final Dialog progressBarDialog = new Dialog(SettingsActivity.this);
							progressBarDialog.getWindow();
							progressBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							
							LayoutInflater resetinflater = (LayoutInflater) getApplicationContext().getSystemService( LAYOUT_INFLATER_SERVICE );
							View progressBarLayout = resetinflater.inflate(R.layout.progress_bar_dialog, (ViewGroup) findViewById(R.id.layout_progress_bar));							
							progressBarDialog.setContentView(progressBarLayout);
							progressBarDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
							progressBarDialog.setCanceledOnTouchOutside(false);
							// Neither a touch outside nor the back key can close the progress
							// dialog; only the worker below dismisses it.
							progressBarDialog.setCancelable(false);												
							progressBarDialog.show();
							
							// Calendar deletions and the manager re-initialization run on a
							// separate thread while the progress dialog stays up.
							new Thread(){
	        					public void run(){
	        						try{
	        							    ContentResolver cr = getContentResolver();
	        							    String URI_CALENDAR = "content://";
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
												URI_CALENDAR += "com.android.calendar";
											} else {
												URI_CALENDAR += "calendar";
											} 
											Uri EVENTS_URI = Uri.parse(URI_CALENDAR + "/events");
									
	        							
	        							
	        						// Calendar reminders are deleted before initialize() resets
	        						// the manager's state.
	        						m_CycleManagerInstance.deleteCycleReminderEvent(cr, EVENTS_URI);
	        						m_CycleManagerInstance.deletePillReminderEvent(cr, EVENTS_URI);
	        						// After the reset, password protection, week start and the
	        						// product-tour flag are set explicitly, and the reminder text
	        						// goes back to the default string resource.
	        						m_CycleManagerInstance.setPassWordEnabled(false);
	        						m_CycleManagerInstance.initialize();    						   
	        						m_CycleManagerInstance.setReminderText(m_res.getString(R.string.input_edit_text));
	        						// Reminder edit text is initialized with this activity as the
	        						// Context.
	        						m_CycleManagerInstance.intializeRemiderEditText(SettingsActivity.this);								
	        						m_CycleManagerInstance.setWeekStartMonday(false);	
	        						m_CycleManagerInstance.setShowProductTour(false);	        						
	        						// On success the progress dialog closes and onExit leaves the
	        						// screen, storing the displayed cycle length on the way.
	        						progressBarDialog.dismiss();
	        						onExit();
	        						
	        						}catch(Exception e){
	        							// On failure the stack trace is printed and only the
	        							// progress dialog closes; the screen stays open, and steps
	        							// before the failing one have already run.
	        							e.printStackTrace();
	        							progressBarDialog.dismiss();
	        							}    						
	        						}
	        					}.start();
						
						 
							};
						});
					buttonNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reset_dialog.dismiss();
						}
						});
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}		
		};
		
		@Override
		public void onPause()
		{
			// Runs on every pause, including the one caused by finish() in onExit.
			super.onPause();	
			m_CycleManagerInstance.setIsSubPageNavigate(false);		
			// A pause that came through onExit sets the show-password flag false; any other pause,
			// such as leaving with Home, sets it true.
			if(m_CycleManagerInstance.getBackPressed()) m_CycleManagerInstance.setShowPassword(false);
			else m_CycleManagerInstance.setShowPassword(true);
			
			if(m_CycleManagerInstance.getPassWordEnabled())
			{
				// With a password enabled the screen finishes itself, so returning to the app does
				// not resume straight into settings.
				finish();
			}		
				
			// State is saved to file on every pause, covering both a normal exit and a move to the
			// background.
			m_CycleManagerInstance.writeToFile(this); 				
		}		

	
		/**
		 * Routes the system back key through onExit, so it stores the cycle length and sets the
		 * back-press flag just as the back arrow does.
		 */
		public void onBackPressed()
		{
			onExit();
		}	
		
		/**
		 * Common exit path for the back arrow, the system back key and a completed reset.
		 */
		public void onExit()
		{
			// Set before finish() so that the onPause which follows sees a back press and clears
			// the show-password flag.
			m_CycleManagerInstance.setBackPressed(true);			
			m_CycleManagerInstance.setShowStartUpDialog(false);
		
		// The displayed cycle length is stored when at most one valid cycle exists. With more
		// than one, the field shows the computed average with the buttons disabled, so it is not
		// written back.
		if(m_CycleManagerInstance.getNoOfValidCycle()<=1)
		{
			int userAverageCycleLength = Integer.parseInt(m_CycleLengthTextviewValue.getText().toString());
   			m_CycleManagerInstance.setUserAverageCycleLength(userAverageCycleLength);
		}		
		// Averages are recomputed after the user length is stored, so they take the new value into
		// account.
		m_CycleManagerInstance.ComputeAverages();		
    	finish();		
		}	
		
}
