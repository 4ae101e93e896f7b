/*
 * Shows a release-notes screen: the app's installed version name, feature and bug-fix lines, and
 * an announcement rendered from HTML. Every view is found and styled once in onCreate, and nothing
 * is refreshed later. It shares the CycleManager singleton with the other screens and follows the
 * same exit pattern: onExit sets the back-pressed flag and finishes, and onPause reads that flag
 * to set the show-password flag and finishes the screen when a password is enabled.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class WhatsNewActivity extends Activity 
{
	private ImageView  m_WhatsNewBackButton;
	private CycleManager m_CycleManagerInstance;
	private TextView m_VersionText;
	private TextView m_NewFeaturesTextView;
	private TextView m_NewFeatureText1;
	private TextView m_NewFeatureText2; 
	private TextView m_NewFeatureText3;
	private TextView m_NewFeatureHyphenText1;
	private TextView m_NewFeatureHyphenText2;
	private TextView m_NewFeatureHyphenText3;
	private TextView m_BugHyphenText;
	private TextView m_BugTextView;
	private TextView m_BugText;
	private TextView m_AnnouncementTextView;
	private TextView m_AnnouncementText;
	private Typeface m_faceHeader;
	private Typeface m_face;
	private TextView m_WhatsNewHeaderText;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it after
		// would throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whats_new_activity);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		// Resets a back-pressed flag left by an earlier screen, so only an exit from this screen
		// marks it true.
		m_CycleManagerInstance.setBackPressed(false);
		m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
		m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
	    m_WhatsNewHeaderText = (TextView)findViewById(R.id.whats_new_header_text);
	    m_WhatsNewHeaderText.setTypeface(m_faceHeader);
	    m_WhatsNewBackButton = (ImageView)findViewById(R.id.back_button);
	    m_WhatsNewBackButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				onExit();
			}
		});
	    try 
	    {
			// Reads the version name of this app's own installed package, passing flags 0 for no
			// extra info.
			String Version_Name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			m_VersionText = (TextView)findViewById(R.id.version_text);
			m_VersionText.setTypeface(m_face);
			m_VersionText.setText(getResources().getString(R.string.version_text1) + " " + Version_Name);
		} 
	    catch(PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		} 
	    m_NewFeaturesTextView = (TextView)findViewById(R.id.new_features_text_view);
	    m_NewFeaturesTextView.setTypeface(m_face);
	    m_NewFeatureText1 = (TextView)findViewById(R.id.new_feature_text1);
	    m_NewFeatureText1.setTypeface(m_face);
	    m_NewFeatureText2 = (TextView)findViewById(R.id.new_feature_text2);
	    m_NewFeatureText2.setTypeface(m_face);
	    m_NewFeatureText3 = (TextView)findViewById(R.id.new_feature_text3);
	    m_NewFeatureText3.setTypeface(m_face);
	    m_BugTextView = (TextView)findViewById(R.id.bug_text_view);
	    m_BugTextView.setTypeface(m_face);
	    m_BugText = (TextView)findViewById(R.id.bug_text);
	    m_BugText.setTypeface(m_face);
	    m_AnnouncementTextView = (TextView)findViewById(R.id.announcement_text_view);
	    m_AnnouncementTextView.setTypeface(m_face);
	    m_AnnouncementText = (TextView)findViewById(R.id.announcement_text);
	    m_AnnouncementText.setTypeface(m_face);
	    // Html.fromHtml turns markup in the string resource into styled text, so tags in the
	    // announcement show as formatting rather than as literal characters.
	    m_AnnouncementText.setText(Html.fromHtml(getResources().getString(R.string.whats_new_announcement_text)));
	    m_NewFeatureHyphenText1 = (TextView)findViewById(R.id.new_feature_hyphen_text1);
	    m_NewFeatureHyphenText1.setTypeface(m_face);
	    m_NewFeatureHyphenText2 = (TextView)findViewById(R.id.new_feature_hyphen_text2);
	    m_NewFeatureHyphenText2.setTypeface(m_face);
	    m_NewFeatureHyphenText3 = (TextView)findViewById(R.id.new_feature_hyphen_text3);
	    m_NewFeatureHyphenText3.setTypeface(m_face);
	    m_BugHyphenText = (TextView)findViewById(R.id.bug_hyphen_text);
	    m_BugHyphenText.setTypeface(m_face);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The slide-in animation is applied on every resume, so it also plays on returning from
		// another app.
		overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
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
		// Unlike StatisticsActivity, this pause handler leaves the startup-dialog flag unchanged;
		// only onExit clears it.
		m_CycleManagerInstance.setIsSubPageNavigate(false);
		// onExit sets back-pressed before finish, so a back exit turns the password prompt off,
		// and any other pause turns it on.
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
           // With a password enabled, any pause closes this screen.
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
		// Set before finish so the onPause that follows sees the exit as a back exit.
		m_CycleManagerInstance.setBackPressed(true);
	    m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
}
