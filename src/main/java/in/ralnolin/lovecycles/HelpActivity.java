/*
 * Shows a help menu with three rows that open the FAQ screen, the About screen or the app's store
 * listing. Each screen it launches first clears CycleManager's finishOnPause flag. That way the
 * pause caused by the launch does not finish this menu when a password is enabled. onStart sets
 * the flag again whenever the menu becomes visible. m_HelpMenuNavigated picks the transition
 * played in onResume, and onExit and onPause share the back-pressed and show-password logic used
 * by FAQActivity.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class HelpActivity extends Activity implements OnClickListener,Utilities
{
	private  CycleManager 	m_CycleManagerInstance;
	private LinearLayout    m_FAQLayout;	
	private LinearLayout    m_AboutLayout;
	private LinearLayout    m_ReviewLayout;
	private TextView        m_FAQText;
	private TextView        m_AboutText;
	private TextView        m_ReviewText;
	private ImageView		m_BackButton;
	private Typeface 		m_face;
	private Typeface 		m_faceHeader;
	/**
	 * Set when FAQ or About is opened, so onResume plays the slide-out transition instead of the
	 * slide-in one.
	 */
	private boolean         m_HelpMenuNavigated = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_activity);
        m_CycleManagerInstance = CycleManager.getSingletonObject();
        onIntialization();
	}
	
	@Override
	public void onResume()
	{
		super.onResume(); 
		if(m_HelpMenuNavigated)
		{
			overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
		}
		else overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on first start and on every return from a launched screen, so the menu goes back to
		// finishing on pause once it is visible again.
		m_CycleManagerInstance.setFinishOnPause(true);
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
		m_CycleManagerInstance.setBackPressed(false);
		//font used
		m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
		TextView txtHeader = (TextView) findViewById(R.id.txt_help_header);
	    txtHeader.setTypeface(m_faceHeader);
		m_BackButton = (ImageView) findViewById(R.id.back_button);
		m_BackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				onExit();
			}
		});
	    m_FAQText = (TextView) findViewById(R.id.txt_faq);
	    m_FAQText.setTypeface(m_face);
	    m_AboutText = (TextView) findViewById(R.id.txt_about);
	    m_AboutText.setTypeface(m_face);
	    m_ReviewText = (TextView) findViewById(R.id.txt_review);
	    m_ReviewText.setTypeface(m_face);
	    m_FAQLayout = (LinearLayout) findViewById(R.id.faq_button_layout);
	    m_FAQLayout.setOnClickListener(this);
	    m_AboutLayout = (LinearLayout) findViewById(R.id.about_button_layout);
	    m_AboutLayout.setOnClickListener(this);
	    m_ReviewLayout = (LinearLayout) findViewById(R.id.review_button_layout);
	    m_ReviewLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		 switch(v.getId())
		 {
		   case R.id.faq_button_layout:
		        m_HelpMenuNavigated = true;
		    	// Clearing this keeps the pause caused by opening FAQActivity from finishing the
		    	// menu, so back in FAQActivity returns here.
		    	m_CycleManagerInstance.setFinishOnPause(false);
				Intent intent = new Intent(this,FAQActivity.class); 
				Bundle lBundle = new Bundle();
				// FAQActivity's onResume reads this key to slide in from the left.
				lBundle.putString("SelectedAnimation", "slide_in_left");
			    intent.putExtras(lBundle);
				startActivity(intent);
		    	break;
		    case R.id.about_button_layout:
		    	m_HelpMenuNavigated = true;
		    	m_CycleManagerInstance.setFinishOnPause(false);
				startActivity(new Intent(this,AboutActivity.class));
		    	break;
		    case R.id.review_button_layout:
		    	// This path does not set m_HelpMenuNavigated, so coming back from the store
		    	// listing plays the slide-in-up transition again.
		    	m_CycleManagerInstance.setFinishOnPause(false);
		    	try
		    	{
		    		startActivity(new Intent(Intent.ACTION_VIEW,
		    				Uri.parse("market://details?id=" + getPackageName())));
		    	}
		    	catch (ActivityNotFoundException e)
		    	{
		    		// Nothing opened, so a later pause leaves the app again.
		    		m_CycleManagerInstance.setFinishOnPause(true);
		    	}
		    	break;
		 }
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Every pause of this screen clears the sub-page navigation flag in CycleManager.
		m_CycleManagerInstance.setIsSubPageNavigate(false);
		if(m_CycleManagerInstance.getBackPressed())
		{
			m_CycleManagerInstance.setShowPassword(false);
		}
		else m_CycleManagerInstance.setShowPassword(true);
		// Both conditions must hold. For example, with a password enabled, pressing home finishes
		// the menu because finishOnPause is still true, while tapping FAQ first clears the flag
		// and the menu stays.
		if(m_CycleManagerInstance.getPassWordEnabled() && m_CycleManagerInstance.getFinishOnPause())
		{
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
		// Set before finish() so the following onPause stores showPassword false.
		m_CycleManagerInstance.setBackPressed(true);
    	m_CycleManagerInstance.setShowStartUpDialog(false);
    	finish();
	}
}
