/*
 * Shows static help text in custom fonts with a back icon and reports start and stop to
 * EasyTracker. It also sets flags on the CycleManager singleton that record how the screen was
 * left. onCreate clears the back-pressed flag, and onExit, reached from the back key or the back
 * icon, sets it before finishing. onPause then reads it to set the show-password flag, and
 * finishes the screen when a password is enabled.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class AppInfoActivity extends Activity 
{
	private ImageView m_BackButton;
	private CycleManager m_CycleManagerInstance;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info_activity);
		overridePendingTransition(R.anim.slide_in_up,R.anim.stay);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		// Starts false, so any pause not preceded by onExit counts as leaving without going back.
		m_CycleManagerInstance.setBackPressed(false);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		TextView txt_header = (TextView)findViewById(R.id.txt_header);
		txt_header.setTypeface(face);
		
		m_BackButton = (ImageView)findViewById(R.id.back_button);
		m_BackButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onExit();	
			}
		});
		
		Typeface faceText = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
	    TextView helpInfoText1 = (TextView)findViewById(R.id.help_info_text1);
	    helpInfoText1.setTypeface(faceText);
	    TextView helpInfoText2 = (TextView)findViewById(R.id.help_info_text2);
	    helpInfoText2.setTypeface(faceText);
	    TextView helpInfoText3 = (TextView)findViewById(R.id.help_info_text3);
	    helpInfoText3.setTypeface(faceText);
	}
	
	@Override
	public void onStart() 
	{
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this); 
	}
	
	@Override
	public void onStop() 
	{
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onPause() 
	{
	  super.onPause();
	  m_CycleManagerInstance.setIsSubPageNavigate(false);
	  // This is true only when onExit ran first, and then the show-password flag is cleared; any
	  // other pause sets it.
	  if(m_CycleManagerInstance.getBackPressed())
	  {
		  m_CycleManagerInstance.setShowPassword(false);
	  }
	  else
	  {
		  m_CycleManagerInstance.setShowPassword(true);
	  }
	  // With a password enabled the screen finishes on every pause, so it is never resumed as it
	  // was left.
	  if(m_CycleManagerInstance.getPassWordEnabled())
	  {
		  finish();
	  }
	}
	
	public void onBackPressed()
	{
		onExit();
	}
	
	public void onExit()
	{	
		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
}
