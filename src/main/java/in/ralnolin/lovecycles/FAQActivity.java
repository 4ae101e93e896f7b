/*
 * Shows a list of seventeen tappable questions and opens the matching answer in a dialog anchored
 * to the bottom of the screen. Most questions pass a question and answer string pair to
 * openFAQDialog. Question 3 goes to openFAQColorDialog instead, which picks two of its labels from
 * the conception status held in the shared CycleManager singleton. m_FAQDialog lets only one
 * dialog show at a time, and the dialog's button and its cancel handler both set it back to null.
 * onExit and onPause write back-pressed, password and startup-dialog flags into CycleManager, and
 * when a password is enabled every pause closes the dialog and finishes the activity.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class FAQActivity extends Activity implements OnClickListener,Utilities
{
	private CycleManager 	m_CycleManagerInstance;
	/**
	 * Holds the dialog that is showing, or null when none is. Both openers build a dialog only
	 * while this is null, so it also blocks a second dialog from stacking on the first.
	 */
	private Dialog			m_FAQDialog;
	private TextView 		m_FAQHeaderText; 
	private TextView 		m_QuestionTextView1;
	private TextView 		m_QuestionTextView2;
	private TextView 		m_QuestionTextView3;
	private TextView 		m_QuestionTextView4;
	private TextView 		m_QuestionTextView5;
	private TextView 		m_QuestionTextView6;
	private TextView 		m_QuestionTextView7;
	private TextView 		m_QuestionTextView8;
	private TextView 		m_QuestionTextView9;
	private TextView 		m_QuestionTextView10;
	private TextView 		m_QuestionTextView11;
	private TextView 		m_QuestionTextView12;
	private TextView 		m_QuestionTextView13;
	private TextView 		m_QuestionTextView14;
	private TextView 		m_QuestionTextView15;
	private TextView 		m_QuestionTextView16;
	private TextView        m_QuestionTextView17;
	private ImageView		m_FAQBackButton;
	/**
	 * Chooses the transition in onResume. onResume reads it and then always resets it to false.
	 */
	private boolean         m_FAQMenuNavigated = false;
	private Typeface 		m_face;
	private Typeface 		m_faceHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws once a window's content has been
		// set and a feature is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.faq_activity);
        // onIntialization calls setBackPressed on the singleton, so this assignment has to come
        // first.
        m_CycleManagerInstance = CycleManager.getSingletonObject();
		onIntialization();
	}
	
	@Override
	public void onResume()
	{
		super.onResume(); 
		if(m_FAQMenuNavigated)
		{
			overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
		}
		else 
		{
			// HelpActivity sends "slide_in_left" under this key. A missing string or any value
			// other than the two checked below leaves the system's default transition in place.
			String m_SelectedAnimationType   = this.getIntent().getExtras().getString("SelectedAnimation");
			if(m_SelectedAnimationType != null)
			{
				if(m_SelectedAnimationType.equals("slide_in_up"))
				{
					overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
				}
				else if(m_SelectedAnimationType.equals("slide_in_left"))
				{
					overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
				}
			}
		}
		// Cleared on every resume so the exit transition is used at most once per setting.
		m_FAQMenuNavigated = false;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop, so the analytics session covers only the time this
		// screen is started.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public void onIntialization()
	{
		// Starts with no dialog, so the first tap on a question can open one.
		m_FAQDialog = null;
		// Cleared on entry so that a pause without onExit (home key, another app) makes onPause
		// ask for the password again. It stays false until onExit sets it.
		m_CycleManagerInstance.setBackPressed(false);
		//font used
		m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
	    m_FAQHeaderText = (TextView) findViewById(R.id.faq_header_text);
		m_FAQHeaderText.setTypeface(m_faceHeader);
		m_FAQBackButton = (ImageView) findViewById(R.id.faq_back_button);
		// The on-screen back arrow takes the same path as the hardware back key.
		m_FAQBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onExit();
			}
		});
		// Every question view sends its clicks to this activity's onClick, which uses the view id
		// to choose the text to show.
		m_QuestionTextView1 = (TextView) findViewById(R.id.faq_question_view1);
		m_QuestionTextView1.setTypeface(m_face);
		m_QuestionTextView1.setOnClickListener(this);
		m_QuestionTextView2 = (TextView) findViewById(R.id.faq_question_view2);
		m_QuestionTextView2.setTypeface(m_face);
		m_QuestionTextView2.setOnClickListener(this);
		m_QuestionTextView3 = (TextView) findViewById(R.id.faq_question_view3);
		m_QuestionTextView3.setTypeface(m_face);
		m_QuestionTextView3.setOnClickListener(this);
		m_QuestionTextView4 = (TextView) findViewById(R.id.faq_question_view4);
		m_QuestionTextView4.setTypeface(m_face);
		m_QuestionTextView4.setOnClickListener(this);
		m_QuestionTextView5 = (TextView) findViewById(R.id.faq_question_view5);
		m_QuestionTextView5.setTypeface(m_face);
		m_QuestionTextView5.setOnClickListener(this);
		m_QuestionTextView6 = (TextView) findViewById(R.id.faq_question_view6);
		m_QuestionTextView6.setTypeface(m_face);
		m_QuestionTextView6.setOnClickListener(this);
		m_QuestionTextView7 = (TextView) findViewById(R.id.faq_question_view7);
		m_QuestionTextView7.setTypeface(m_face);
		m_QuestionTextView7.setOnClickListener(this);
		m_QuestionTextView8 = (TextView) findViewById(R.id.faq_question_view8);
		m_QuestionTextView8.setTypeface(m_face);
		m_QuestionTextView8.setOnClickListener(this);
		m_QuestionTextView9 = (TextView) findViewById(R.id.faq_question_view9);
		m_QuestionTextView9.setTypeface(m_face);
		m_QuestionTextView9.setOnClickListener(this);
		m_QuestionTextView10 = (TextView) findViewById(R.id.faq_question_view10);
		m_QuestionTextView10.setTypeface(m_face);
		m_QuestionTextView10.setOnClickListener(this);
		m_QuestionTextView11 = (TextView) findViewById(R.id.faq_question_view11);
		m_QuestionTextView11.setTypeface(m_face);
		m_QuestionTextView11.setOnClickListener(this);
		m_QuestionTextView12 = (TextView) findViewById(R.id.faq_question_view12);
		m_QuestionTextView12.setTypeface(m_face);
		m_QuestionTextView12.setOnClickListener(this);
		m_QuestionTextView13 = (TextView) findViewById(R.id.faq_question_view13);
		m_QuestionTextView13.setTypeface(m_face);
		m_QuestionTextView13.setOnClickListener(this);
		m_QuestionTextView14 = (TextView) findViewById(R.id.faq_question_view14);
		m_QuestionTextView14.setTypeface(m_face);
		m_QuestionTextView14.setOnClickListener(this);
		m_QuestionTextView15 = (TextView) findViewById(R.id.faq_question_view15);
		m_QuestionTextView15.setTypeface(m_face);
		m_QuestionTextView15.setOnClickListener(this);
		m_QuestionTextView16 = (TextView) findViewById(R.id.faq_question_view16);
		m_QuestionTextView16.setTypeface(m_face);
		m_QuestionTextView16.setOnClickListener(this);
		m_QuestionTextView17 = (TextView) findViewById(R.id.faq_question_view17);
		m_QuestionTextView17.setTypeface(m_face);
		m_QuestionTextView17.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Each case passes the question and answer resources that share the view's index, for
		// example faq_question_view5 → faq_question_text5 and faq_answer_text5. Question 3 passes
		// only its question, because its answer is built from the color dialog's layout. Ids not
		// listed here do nothing.
		switch(v.getId())
		{
		case R.id.faq_question_view1:
			openFAQDialog(getResources().getString(R.string.faq_question_text1),getResources().getString(R.string.faq_answer_text1));
			break;
		case R.id.faq_question_view2:
			openFAQDialog(getResources().getString(R.string.faq_question_text2),getResources().getString(R.string.faq_answer_text2));
			break;
		case R.id.faq_question_view3:
			openFAQColorDialog(getResources().getString(R.string.faq_question_text3));
			break;
		case R.id.faq_question_view4:
			openFAQDialog(getResources().getString(R.string.faq_question_text4),getResources().getString(R.string.faq_answer_text4));
			break;
		case R.id.faq_question_view5:
			openFAQDialog(getResources().getString(R.string.faq_question_text5),getResources().getString(R.string.faq_answer_text5));
			break;
		case R.id.faq_question_view6:
			openFAQDialog(getResources().getString(R.string.faq_question_text6),getResources().getString(R.string.faq_answer_text6));
			break;
		case R.id.faq_question_view7:
			openFAQDialog(getResources().getString(R.string.faq_question_text7),getResources().getString(R.string.faq_answer_text7));
			break;
		case R.id.faq_question_view8:
			openFAQDialog(getResources().getString(R.string.faq_question_text8),getResources().getString(R.string.faq_answer_text8));
			break;
		case R.id.faq_question_view9:
			openFAQDialog(getResources().getString(R.string.faq_question_text9),getResources().getString(R.string.faq_answer_text9));
			break;
		case R.id.faq_question_view10:
			openFAQDialog(getResources().getString(R.string.faq_question_text10),getResources().getString(R.string.faq_answer_text10));
			break;
		case R.id.faq_question_view11:
			openFAQDialog(getResources().getString(R.string.faq_question_text11),getResources().getString(R.string.faq_answer_text11));
			break;
		case R.id.faq_question_view12:
			openFAQDialog(getResources().getString(R.string.faq_question_text12),getResources().getString(R.string.faq_answer_text12));
			break;
		case R.id.faq_question_view13:
			openFAQDialog(getResources().getString(R.string.faq_question_text13),getResources().getString(R.string.faq_answer_text13));
			break;
		case R.id.faq_question_view14:
			openFAQDialog(getResources().getString(R.string.faq_question_text14),getResources().getString(R.string.faq_answer_text14));
			break;
		case R.id.faq_question_view15:
			openFAQDialog(getResources().getString(R.string.faq_question_text15),getResources().getString(R.string.faq_answer_text15));
			break;
		case R.id.faq_question_view16:
			openFAQDialog(getResources().getString(R.string.faq_question_text16),getResources().getString(R.string.faq_answer_text16));
			break;
		case R.id.faq_question_view17:
			openFAQDialog(getResources().getString(R.string.faq_question_text17),getResources().getString(R.string.faq_answer_text17));
			break;
		}
	}
	
	/**
	 * Builds and shows the answer dialog. A tap while a dialog is already open is ignored rather
	 * than queued.
	 */
	public void openFAQDialog(String descString,String answerString)
	{
		if(m_FAQDialog  == null)
		{
			this.m_FAQDialog  = new Dialog(this);
			Dialog mFAQDialog = this.m_FAQDialog;
			mFAQDialog.getWindow();
			// Has to be called before the dialog's setContentView further down, for the same
			// reason as in onCreate.
			mFAQDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background means only what the inflated layout draws is
			// visible.
			this.m_FAQDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			LayoutInflater Inflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogLayout = Inflater.inflate(R.layout.faq_dialog,(ViewGroup)findViewById(R.id.faq_dialog_layout));
			TextView descText = (TextView) dialogLayout.findViewById(R.id.faq_desc_text_view);
			descText.setTypeface(m_face);
			// The question string goes into faq_desc_text_view and the answer into
			// faq_title_text_view.
			descText.setText(descString);
			TextView titleText = (TextView) dialogLayout.findViewById(R.id.faq_title_text_view);
			titleText.setTypeface(m_face);
			titleText.setText(answerString); 
			Button butYes  = (Button) dialogLayout.findViewById(R.id.btn_positive);
		    butYes.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					// Dismissing alone would leave the field non-null and block every later
					// question, so it is reset here.
					m_FAQDialog.dismiss(); 
					m_FAQDialog = null;
				}
			});
		   // The back key cancels the dialog, and dismiss() does not call this listener, so both
		   // paths clear the field separately.
		   m_FAQDialog.setOnCancelListener(new OnCancelListener()
		    {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					m_FAQDialog = null;
				}
			});
		   this.m_FAQDialog.setContentView(dialogLayout);
		   // Full width and only as tall as the answer, resting at the bottom edge.
		   this.m_FAQDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		   this.m_FAQDialog.getWindow().setGravity(Gravity.BOTTOM);
		   // Touching outside does not close it, so it can close only through the button or the
		   // back key, and both paths clear m_FAQDialog.
		   this.m_FAQDialog.setCanceledOnTouchOutside(false);
		   // Set on the window attributes before show() so the style's enter and exit animations
		   // apply to this dialog.
		   this.m_FAQDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		   this.m_FAQDialog.show();
		}
		
	}
	
	/**
	 * Follows the same single-dialog lifecycle as openFAQDialog, but inflates a layout with nine
	 * labels, styles all of them, and sets text only on labels 4 and 5.
	 */
	public void openFAQColorDialog(String descString)
	{
		if(m_FAQDialog  == null)
		{
			this.m_FAQDialog  = new Dialog(this);
			Dialog mFAQDialog = this.m_FAQDialog;
			mFAQDialog.getWindow();
			mFAQDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.m_FAQDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			LayoutInflater Inflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogLayout = Inflater.inflate(R.layout.faq_color_dialog,(ViewGroup)findViewById(R.id.faq_color_dialog_layout));
			TextView descText = (TextView) dialogLayout.findViewById(R.id.faq_desc_text_view);
			descText.setTypeface(m_face);
			descText.setText(descString);
			TextView txtCheckBox1 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox1);
			txtCheckBox1.setTypeface(m_face);
			TextView txtCheckBox2 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox2);
			txtCheckBox2.setTypeface(m_face);
			TextView txtCheckBox3 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox3);
			txtCheckBox3.setTypeface(m_face);
			TextView txtCheckBox4 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox4);
			txtCheckBox4.setTypeface(m_face);
			TextView txtCheckBox5 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox5);
			txtCheckBox5.setTypeface(m_face);
			// With status DEFAULT, labels 4 and 5 show the faq_answer_text3_4 and
			// faq_answer_text3_5 strings. With ENABLED they show the reminder safe and unsafe
			// texts. Any other status keeps whatever the layout declares.
			switch(m_CycleManagerInstance.getConceptionStatus())
			{
			    case CONCEPTION_STATUS_DEFAULT:
			    	 txtCheckBox4.setText(getResources().getString(R.string.faq_answer_text3_4));
					 txtCheckBox5.setText(getResources().getString(R.string.faq_answer_text3_5));
					break;
				case CONCEPTION_STATUS_ENABLED:
					txtCheckBox4.setText(getResources().getString(R.string.reminder_faq_conception_safe_text));
			    	txtCheckBox5.setText(getResources().getString(R.string.reminder_faq_conception_unsafe_text));
				// The ENABLED case falls through to here, and this only breaks, so the texts it
				// set are kept.
				default:
					break;
			}
			TextView txtCheckBox6 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox6);
			txtCheckBox6.setTypeface(m_face);
			TextView txtCheckBox7 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox7);
			txtCheckBox7.setTypeface(m_face);
			TextView txtCheckBox8 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox8);
			txtCheckBox8.setTypeface(m_face);
			TextView txtCheckBox9 = (TextView) dialogLayout.findViewById(R.id.txt_checkBox9);
			txtCheckBox9.setTypeface(m_face);
			Button butYes  = (Button) dialogLayout.findViewById(R.id.btn_positive);
		    butYes.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					m_FAQDialog.dismiss(); 
					m_FAQDialog = null;
				}
			});
		   m_FAQDialog.setOnCancelListener(new OnCancelListener()
		    {
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					m_FAQDialog = null;
				}
			});
		   this.m_FAQDialog.setContentView(dialogLayout);
		   // Unlike the answer dialog, this one fills the full height as well as the width.
		   this.m_FAQDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		   this.m_FAQDialog.getWindow().setGravity(Gravity.BOTTOM);
		   this.m_FAQDialog.setCanceledOnTouchOutside(false);
		   this.m_FAQDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		   this.m_FAQDialog.show();
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// After onExit the flag is true and the next launch does not ask for the password. Any
		// other pause sets showPassword to true.
		if(m_CycleManagerInstance.getBackPressed())
		{
			m_CycleManagerInstance.setShowPassword(false);
		}
		else
		{
			m_CycleManagerInstance.setShowPassword(true);
		}
		// With a password enabled, this screen never survives a pause, including the pause that
		// follows starting another activity.
		if(m_CycleManagerInstance.getPassWordEnabled())
		{
			// An answer still showing closes with the screen.
			if(m_FAQDialog != null)
				m_FAQDialog.dismiss();
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{	
		onExit();
	}
	
	public void onExit()
	{
		// The flags are set before finish() so that the onPause that finish triggers sees
		// backPressed true and stores showPassword false.
		m_CycleManagerInstance.setBackPressed(true);
    	m_CycleManagerInstance.setShowStartUpDialog(false);
    	finish();
	}

}
