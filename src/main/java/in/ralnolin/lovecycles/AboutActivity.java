/*
 * Shows the About screen: the app's version name, a footer with the current year, and three rows
 * that open the what's-new screen, the website in a browser, or an email draft. It shares flags
 * with other screens through the CycleManager singleton. onStart turns finish-on-pause on, and
 * each row tap turns it off so the screen survives while another app or screen is in front.
 * onPause then finishes the activity only when password protection is on and that flag is still
 * set. Leaving through back marks back-pressed, so onPause clears show-password instead of setting
 * it.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends Activity implements View.OnClickListener 
{
	private CycleManager m_CycleManagerInstance;
	private Typeface m_face;
	private Typeface m_faceHeader;
	private TextView m_WhatsNewText, m_VisitWebSiteText, m_ContactUsText;
	private ImageView m_BackButton;
	private LinearLayout m_WhatsNewLayout, m_VisitWebSiteLayout, m_ContactUsLayout;
	/**
	 * Set by the what's-new and website rows so the next onResume plays the slide-out-right return
	 * animation; onResume clears it again.
	 */
	private boolean m_AboutMenuNavigated = false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		// Must run after setContentView because it looks up views by id, and after the singleton
		// is fetched because it uses it at once.
		onIntialization();
		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if(m_AboutMenuNavigated)
		{
			overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
		}
		else
		{
			// First entry, or a return from the email row, which does not set the navigated flag.
			overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
		}
		m_AboutMenuNavigated = false;
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Set again on every start, so any pause not caused by a row tap finishes the screen when
		// password protection is on.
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
		 // The header font is used only for the title; the other font is used for all remaining
		 // text.
		 m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		 m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
		 TextView AboutTxtHeader = (TextView)findViewById(R.id.txt_about_header);
		 AboutTxtHeader.setTypeface(m_faceHeader);
		 m_BackButton = (ImageView)findViewById(R.id.back_button);
		 m_BackButton.setOnClickListener(new View.OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
				onExit();
			}
		});
		 try
		 {
			// If the package lookup throws NameNotFoundException, the version label keeps its
			// layout text.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = pinfo.versionName;
			TextView VersionText = (TextView)findViewById(R.id.version_text);
			VersionText.setTypeface(m_face);
			VersionText.setText(getResources().getString(R.string.version_text1) +" " + versionName);
		 } 
		 catch (PackageManager.NameNotFoundException e1)
		 {
			e1.printStackTrace();
		 }
		 
		 m_WhatsNewText = (TextView)findViewById(R.id.txt_whats_new);
		 m_WhatsNewText.setTypeface(m_face);
		 
		 m_VisitWebSiteText = (TextView)findViewById(R.id.txt_visit_web_site);
		 m_VisitWebSiteText.setTypeface(m_face);
		 
		 m_ContactUsText  = (TextView)findViewById(R.id.txt_contact_us);
		 m_ContactUsText.setTypeface(m_face);
		 
		 m_WhatsNewLayout = (LinearLayout)findViewById(R.id.whats_new_button_layout);
		 m_WhatsNewLayout.setOnClickListener(this);
		 
		 m_VisitWebSiteLayout = (LinearLayout)findViewById(R.id.visit_web_site_button_layout);
		 m_VisitWebSiteLayout.setOnClickListener(this);
		 
		 m_ContactUsLayout = (LinearLayout)findViewById(R.id.contact_us_button_layout);
		 m_ContactUsLayout.setOnClickListener(this);
		 
		 TextView BottomText = (TextView)findViewById(R.id.bottom_text);
		 BottomText.setTypeface(m_face);
		 
		 Date date = Calendar.getInstance().getTime();
		 // Locale.US keeps the year in Western digits whatever the device locale is.
		 SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
		 String CurrentYear = yearFormat.format(date);
		 BottomText.setText(getResources().getString(R.string.version_text2) +" " + CurrentYear);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.whats_new_button_layout:
				m_AboutMenuNavigated= true;
				m_CycleManagerInstance.setFinishOnPause(false);
				Intent NewFeatureInfoIntent = new Intent(this, WhatsNewActivity.class);
				startActivity(NewFeatureInfoIntent);
			break;
			case R.id.visit_web_site_button_layout:
				m_AboutMenuNavigated = true;
				m_CycleManagerInstance.setFinishOnPause(false);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getResources().getString(R.string.website_text)));
				startActivity(browserIntent);
				break;
			// Unlike the other two rows, this one leaves the navigated flag false, so returning
			// from email plays the entry animation.
			case R.id.contact_us_button_layout:
				m_CycleManagerInstance.setFinishOnPause(false);
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("email/gmail");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getResources().getString(R.string.email_text) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				try
				{
					startActivity(emailIntent);
				}
				catch (ActivityNotFoundException e)
				{
					// Nothing opened, so a later pause leaves the app again.
					m_CycleManagerInstance.setFinishOnPause(true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Leaving through onExit asks for no password prompt next time; any other pause asks for
		// one.
		if(m_CycleManagerInstance.getBackPressed())
			m_CycleManagerInstance.setShowPassword(false);
		else
			m_CycleManagerInstance.setShowPassword(true);
		// Finishes only when password protection is on and no row tap has cleared finish-on-pause
		// since onStart.
		if(m_CycleManagerInstance.getPassWordEnabled())
		{
			if(m_CycleManagerInstance.getFinishOnPause())
			{
				finish();
			}
		}
		
	}
	@Override
	public void onBackPressed() 
	{
		onExit();
	}

	/**
	 * Shared by the hardware back key and the on-screen back arrow. It sets back-pressed before
	 * finish so the onPause that follows clears show-password, and it turns off the startup
	 * dialog.
	 */
	public void onExit()
	{
		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
	
}
