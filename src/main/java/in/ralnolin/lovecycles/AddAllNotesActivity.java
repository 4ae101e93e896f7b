/*
 * Hosts three fragments for one selected date: notes, symptoms and moods. One is shown at a time
 * as a tab, and all three are saved together. onCreate reads the date and the starting tab from
 * the intent extras and colors the date header by the cycle stage CycleManager reports. It then
 * calls setFragment, which shows the chosen fragment, hides the other two, swaps the tab icons,
 * logs an analytics event and passes the date on. The yes button asks each fragment to save before
 * leaving, while no and back leave without saving; leaving and pausing set flags on the shared
 * CycleManager singleton.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddAllNotesActivity extends Activity implements View.OnClickListener,Utilities 
{
	/**
	 * Shared singleton; this activity writes its back-pressed, sub-page, password and
	 * startup-dialog flags.
	 */
	private CycleManager m_CycleManagerInstance;
	private Typeface m_faceHeader;
	private SimpleDateFormat m_sdFormatter;
	private String m_SelectedDate;
	private Button m_ButtonYes;
	private Button m_ButtonNo;
	private ImageView m_AddAllNotesButton;
	private ImageView m_AddSymptomsButton;
	private ImageView m_AddMoodsButton;
	/**
	 * False until the user taps a tab icon; while false, every setFragment branch also hands the
	 * date to the notes fragment, so notes gets the date even when another tab opens first.
	 */
	private boolean m_FragmentButtonCliked;
	/**
	 * Tab identifiers compared in setFragment; the opening tab is notes unless the intent asks for
	 * another.
	 */
	private static final int Add_Notes_Fragment = 1001;
	private static final int Add_Symptoms_Fragment = 1002;
	private static final int Add_Moods_Fragment = 1003;
	private int m_CurrentFragment = Add_Notes_Fragment;
	FragmentTransaction m_FragmentTransaction;
	private AddNotesFragment m_AddNotesFragment;
	private AddSymptomsFragment m_AddSymptomsFragment;
	private AddMoodsFragment m_AddMoodsFragment;
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_all_notes_activity);
		overridePendingTransition(R.anim.slide_in_up,R.anim.stay);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		// Cleared here and set only in onExit, so onPause can tell leaving through onExit apart
		// from being paused for another reason.
		m_CycleManagerInstance.setBackPressed(false);
		onInitialize();
	}
	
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
	
	public void onInitialize()
	{
		m_faceHeader= Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		// Format of the Date extra, for example 05-Mar-2014; the header below reformats the parsed
		// date as 05 Mar 2014.
		m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		Bundle m_Bundle = getIntent().getExtras();
		// getExtras is used without a null check, so callers must supply extras carrying a Date
		// string in dd-MMM-yyyy form; if it fails to parse, the trace is printed and the header
		// keeps the layout's text.
		m_SelectedDate = m_Bundle.getString("Date");
		 String m_FragmentSelected = m_Bundle.getString("OptionSelected");
		 m_FragmentButtonCliked = false;
		TextView m_TextDate = (TextView)findViewById(R.id.txt_date_display);
		m_TextDate.setTypeface(m_faceHeader);
		 SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		 
		 try 
		 {
			 Date mDate = m_sdFormatter.parse(m_SelectedDate);
			 // A stage not matched by any case leaves the header text unchanged; the start and
			 // flow stages share one color.
			 int enStage = m_CycleManagerInstance.getCycleStage(mDate);
			 // Color the date according to the cycle stage it falls in
			 switch(enStage)
				{
					 case enSTAGE_NONE:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "808080" + ">" + sd.format(mDate) + "</font>"));
					 }
					 break;
					 case enSTAGE_START:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "e89192" + ">" + sd.format(mDate) + "</font>"));
					 }
					 break;
					 case enSTAGE_FLOW:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "e89192" + ">" + sd.format(mDate) + "</font>"));
					 }
					 break;
					 case enSTAGE_SAFE:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "66B0CC" + ">" + sd.format(mDate) + "</font>")); 
					 }
					 break;
					 case enSTAGE_UNSAFE:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "D8C627" + ">" + sd.format(mDate) + "</font>")); 
					 }
					 break;
					 case enSTAGE_FERTILE:
					 { 
						m_TextDate.setText(Html.fromHtml("<font color = #" + "67A05E" + ">" + sd.format(mDate) + "</font>")); 
					 }
					 break;
				 }
		} 
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		 
		
		m_ButtonYes = (Button)findViewById(R.id.btn_yes);
		m_ButtonYes.setOnClickListener(this);	
		m_ButtonNo= (Button)findViewById(R.id.btn_no);
		m_ButtonNo.setOnClickListener(this);
		m_AddAllNotesButton = (ImageView)findViewById(R.id.add_notes_button);
		m_AddAllNotesButton.setOnClickListener(this);
		m_AddSymptomsButton = (ImageView)findViewById(R.id.add_symptoms_button);
		m_AddSymptomsButton.setOnClickListener(this);
		m_AddMoodsButton = (ImageView)findViewById(R.id.add_moods_button);
		m_AddMoodsButton.setOnClickListener(this);
		m_AddNotesFragment = (AddNotesFragment) getFragmentManager().findFragmentById(R.id.add_notes_fragment);
		m_AddSymptomsFragment = (AddSymptomsFragment) getFragmentManager().findFragmentById(R.id.add_symptoms_fragment);
		m_AddMoodsFragment = (AddMoodsFragment)getFragmentManager().findFragmentById(R.id.add_moods_fragment);
		// An absent or unrecognized OptionSelected keeps the notes tab; the strings are matched
		// exactly, with the symptoms key spelled symtoms_fragment.
		if(m_FragmentSelected != null)
		{
			if(m_FragmentSelected.equals("notes_fragment"))
			{
				m_CurrentFragment = Add_Notes_Fragment;
			}
			else if(m_FragmentSelected.equals("symtoms_fragment"))
			{
				m_CurrentFragment = Add_Symptoms_Fragment;
			}
			else if(m_FragmentSelected.equals("moods_fragment"))
			{
				m_CurrentFragment = Add_Moods_Fragment;
			}
		}
		setFragment(m_CurrentFragment);
	}
	
	/**
	 * Shows one fragment and hides the other two in a single transaction committed at the end,
	 * marks that tab's icon as clicked and resets the other two, and sends a button_press event
	 * labelled with the tab. Symptoms and moods receive the date only from their branch here, so
	 * each gets it the first time its tab is shown.
	 */
	private void setFragment(int FragmentType)
	{
		m_CurrentFragment = FragmentType;
		m_FragmentTransaction = getFragmentManager().beginTransaction();
		
		if(m_CurrentFragment == Add_Notes_Fragment)
		{
			m_FragmentTransaction.show(m_AddNotesFragment);
			m_FragmentTransaction.hide(m_AddSymptomsFragment);
			m_FragmentTransaction.hide(m_AddMoodsFragment);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(
					MapBuilder.createEvent("ui_general",     // Event category (required)
							"button_press",  // Event action (required)
							"AddNotes",   // Event label
							null)            // Event value
							.build()
			);
			m_AddAllNotesButton.setBackgroundResource(R.drawable.tab_icon_notes_clicked);
			m_AddSymptomsButton.setBackgroundResource(R.drawable.tab_icon_symptoms);
			m_AddMoodsButton.setBackgroundResource(R.drawable.tab_icon_moods);
			if(m_FragmentButtonCliked == false)
				m_AddNotesFragment.initializeAddNotesFragment(m_SelectedDate);
		}
		else if(m_CurrentFragment == Add_Symptoms_Fragment)
		{
			m_FragmentTransaction.show(m_AddSymptomsFragment);
			m_FragmentTransaction.hide(m_AddNotesFragment);
			m_FragmentTransaction.hide(m_AddMoodsFragment);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(
					MapBuilder.createEvent("ui_general",     // Event category (required)
							"button_press",  // Event action (required)
							"AddSymptoms",   // Event label
							null)            // Event value
							.build()
			);
			m_AddSymptomsButton.setBackgroundResource(R.drawable.tab_icon_symptoms_clicked);
			m_AddAllNotesButton.setBackgroundResource(R.drawable.tab_icon_notes);
			m_AddMoodsButton.setBackgroundResource(R.drawable.tab_icon_moods);
			// Closes any keyboard the notes fragment left open before it is hidden.
			m_AddNotesFragment.hideKeyboard();
			if(m_FragmentButtonCliked == false)
				m_AddNotesFragment.initializeAddNotesFragment(m_SelectedDate);
			m_AddSymptomsFragment.initializeAddSymptomsFragment(m_SelectedDate);
		}
		else if(m_CurrentFragment == Add_Moods_Fragment)
		{
			m_FragmentTransaction.show(m_AddMoodsFragment);
			m_FragmentTransaction.hide(m_AddNotesFragment);
			m_FragmentTransaction.hide(m_AddSymptomsFragment);
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(
					MapBuilder.createEvent("ui_general",     // Event category (required)
							"button_press",  // Event action (required)
							"AddMoods",   // Event label
							null)            // Event value
							.build()
			);
			m_AddMoodsButton.setBackgroundResource(R.drawable.tab_icon_moods_clicked);
			m_AddSymptomsButton.setBackgroundResource(R.drawable.tab_icon_symptoms);
			m_AddAllNotesButton.setBackgroundResource(R.drawable.tab_icon_notes);
			m_AddNotesFragment.hideKeyboard();
			if(m_FragmentButtonCliked == false)
				m_AddNotesFragment.initializeAddNotesFragment(m_SelectedDate);
			m_AddMoodsFragment.initializeAddMoodsFragment(m_SelectedDate);
		}
		m_FragmentTransaction.commit();
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_yes:
			{
				// Saves in the order notes, symptoms, moods, then closes through the same path as
				// the no button.
				m_AddNotesFragment.saveAddNotesData();
				m_AddSymptomsFragment.saveSymptoms();
				m_AddMoodsFragment.saveMoods();
				onExit();
			}
			break;
			case R.id.btn_no:
			{
				onExit();
			}
			break;
			case R.id.add_notes_button:
			{
				m_FragmentButtonCliked = true;
				setFragment(Add_Notes_Fragment);
			}
			break;
			case R.id.add_symptoms_button:
			{
				m_FragmentButtonCliked = true;
				setFragment(Add_Symptoms_Fragment);
			}
			break;
			case R.id.add_moods_button:
			{
				m_FragmentButtonCliked = true;
				setFragment(Add_Moods_Fragment);
			}
			break;
		}
	}
	/**
	 * After onExit set the back-pressed flag, the password prompt is turned off; any other pause
	 * requests it. If a password is enabled, the activity finishes itself on every pause.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		m_CycleManagerInstance.setIsSubPageNavigate(false);
		if(m_CycleManagerInstance.getBackPressed())
		{
			m_CycleManagerInstance.setShowPassword(false);
		}
		else
		{
			m_CycleManagerInstance.setShowPassword(true);
		}
		if(m_CycleManagerInstance.getPassWordEnabled())
		{
			finish();
		}
	}
	@Override
	public void onBackPressed()
	{
		onExit();
	}
	/**
	 * Common exit for yes, no and back: hides the keyboard, sets back-pressed so the following
	 * onPause clears the password prompt, suppresses the startup dialog, then finishes.
	 */
	public void onExit()
	{
		m_AddNotesFragment.hideKeyboard();
		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
}
