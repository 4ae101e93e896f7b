/*
 * Shows summary figures from the shared CycleManager singleton: the next cycle's date, the current
 * delay, the cycle count, and the average, longest and shortest cycle lengths, each followed by a
 * localized days suffix. onCreate finds and styles the views in initialize and then fills them in
 * displayStatistic, and onResume fills them again so they track changes made elsewhere. Leaving
 * through the back button or the back key goes through onExit, which sets the manager's
 * back-pressed flag before finishing. onPause then reads that flag to choose the show-password
 * flag, so onExit and onPause must keep setting and reading it in that order.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatisticsActivity extends Activity 
{
	private CycleManager         m_CycleManagerInstance;
	private TextView             m_txtNextVal;
	private TextView             m_txtCycNumberVal;
	private TextView             m_txtAverageVal;
	private TextView             m_txtDelayVal;
	private TextView             m_txtDelayLongVal;
	private TextView             m_txtDelayShortVal;
	private ImageView            m_BackButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistic_activity);
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		// The singleton must be fetched before initialize and displayStatistic, since both
		// dereference it.
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		// initialize assigns every TextView field, so it has to run before displayStatistic writes
		// into them.
		initialize();
		displayStatistic();		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Clears any back-pressed flag left by an earlier exit, so a later onPause that is not a
		// back exit sets the show-password flag to true.
		m_CycleManagerInstance.setBackPressed(false);
		displayStatistic();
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
	
	public void initialize()
	{
		m_CycleManagerInstance.setBackPressed(false);
		// Body views use one asset font and the header uses another; both are loaded from the
		// APK's assets folder by relative path.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
		Typeface m_faceHeader = Typeface.createFromAsset(getAssets(),"fonts/Peasnow.otf");
		TextView txt_header = (TextView)findViewById(R.id.txt_statistic_header);
		txt_header.setTypeface(m_faceHeader);
		m_BackButton = (ImageView)findViewById(R.id.back_button);
		m_BackButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Both the on-screen back button and the hardware back key end up in onExit, so
				// they leave the same flags behind.
				onExit();
			}
		});
		TextView txt_statistic_view1 = (TextView) findViewById(R.id.txt_statistic_view1);
		txt_statistic_view1.setTypeface(face);
		TextView txt_statistic_view2 = (TextView) findViewById(R.id.txt_statistic_view2);
		txt_statistic_view2.setTypeface(face);
		TextView txt_statistic_view3 = (TextView) findViewById(R.id.txt_statistic_view3);
		txt_statistic_view3.setTypeface(face);
		TextView txt_statistic_view4 = (TextView) findViewById(R.id.txt_statistic_view4);
		txt_statistic_view4.setTypeface(face);
		TextView txt_statistic_view5 = (TextView) findViewById(R.id.txt_statistic_view5);
		txt_statistic_view5.setTypeface(face);
		TextView txt_statistic_view6 = (TextView) findViewById(R.id.txt_statistic_view6);
		txt_statistic_view6.setTypeface(face);
		m_txtNextVal = (TextView) findViewById(R.id.txt_next_val);
		m_txtNextVal.setTypeface(face);                   // date of next cycle
		m_txtDelayVal = (TextView) findViewById(R.id.txt_delay_val);
		m_txtDelayVal.setTypeface(face);                   // days of delay of the current cycle
		m_txtCycNumberVal = (TextView) findViewById(R.id.txt_cycNumber_val);
		m_txtCycNumberVal.setTypeface(face);               // number of cycles
		m_txtAverageVal = (TextView) findViewById(R.id.txt_average_val);
		m_txtAverageVal.setTypeface(face);                 // average cycle length
		m_txtDelayLongVal = (TextView) findViewById(R.id.txt_delayLong_val);
		m_txtDelayLongVal.setTypeface(face);               // longest cycle
		m_txtDelayShortVal = (TextView) findViewById(R.id.txt_delayShort_val);
		m_txtDelayShortVal.setTypeface(face);             // shortest cycle
	}
	
	public void displayStatistic()
	{
		// A start date equal to the manager's default date, compared by millisecond value, is
		// treated as "no cycle recorded yet" throughout this method.
		Date dtStart = m_CycleManagerInstance.getStartDate();
	    Calendar calInstance = Calendar.getInstance();
	    int iRetVal = 0;
	    String strResult = null;
	    Resources res = getResources();
	    String strDays = res.getString(R.string.txt_statistic_view7);
	    // Locale.US keeps the month abbreviation in English whatever the device language is.
	    SimpleDateFormat sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		if(dtStart.getTime() == m_CycleManagerInstance.getDefaultDate().getTime())
		{
			 // With no recorded start, a fixed resource string replaces a computed date.
			 m_txtNextVal.setText(res.getString(R.string.txt_statistic_nextcycle_value));
		}
		 else
		 {
			     iRetVal = m_CycleManagerInstance.getAvgCycleTime(); 
			     calInstance.setTime(dtStart);
			     // The next date is the start plus the average cycle length in days; Calendar
			     // rolls overflow into the next month, so day 10 plus 28 lands on the 7th or 8th
			     // of the following month in a 31- or 30-day month.
			     calInstance.add(Calendar.DAY_OF_MONTH,iRetVal); 
				 m_txtNextVal.setText( sdFormatter.format(calInstance.getTime()));
		}
		 // The delay is shown even when no start date is recorded, unlike the length figures
		 // below.
		 iRetVal = m_CycleManagerInstance.getCycleStartDelay();
		 m_txtDelayVal.setText(Integer.toString(iRetVal)+strDays);
		 
		 // This check runs after both texts are set so that a paused cycle overwrites the next
		 // date and the delay with one progress string.
		 if(m_CycleManagerInstance.isCyclePaused())
		 {
			 m_txtNextVal.setText(res.getString(R.string.txt_duration_progress1));//cycle date
		     m_txtDelayVal.setText(res.getString(R.string.txt_duration_progress1));//cycle delay
		 }
		 
		 iRetVal = m_CycleManagerInstance.getNoOfCycles();
		 strResult = Integer.toString(iRetVal);
		 m_txtCycNumberVal.setText(strResult);
		 iRetVal = m_CycleManagerInstance.getAvgCycleTime();
		 // Without a recorded start, the average, longest and shortest values are shown as 0
		 // rather than whatever the manager returns.
		 if(dtStart.getTime() == m_CycleManagerInstance.getDefaultDate().getTime())
		 {
			  strResult = Integer.toString(0);
	 		  m_txtAverageVal.setText(strResult+strDays);
		 }
		 else
		 {
		      strResult = Integer.toString(iRetVal);
		      m_txtAverageVal.setText(strResult+strDays);
		 }
			 
		 iRetVal = m_CycleManagerInstance.getLongestCycle();
		 if(dtStart.getTime() == m_CycleManagerInstance.getDefaultDate().getTime())
		 {
			  strResult = Integer.toString(0);
	 		  m_txtDelayLongVal.setText(strResult+strDays);
		 }
		 else
		 {
		      strResult = Integer.toString(iRetVal);
		      m_txtDelayLongVal.setText(strResult+strDays);
		 }
		  
		 iRetVal = m_CycleManagerInstance.getShortestCycle();
		 if(dtStart.getTime() == m_CycleManagerInstance.getDefaultDate().getTime())
		 {
			  strResult = Integer.toString(0);
	 		  m_txtDelayShortVal.setText(strResult+strDays);
		 }
		 else
		 {
		      strResult = Integer.toString(iRetVal);
		      m_txtDelayShortVal.setText(strResult+strDays);
		 }
		
	}

	@Override
	public void onPause() 
	{     
		super.onPause();
		// Sub-page navigation is cleared on every pause, whether or not the activity is closing.
		m_CycleManagerInstance.setIsSubPageNavigate(false);
	    // onExit sets this flag before finish, so leaving by back turns the password prompt off,
	    // while any other pause, such as switching apps, turns it on.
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
           // When a password is enabled the activity finishes on any pause, so coming back lands
           // on whichever screen handles the password instead of this one.
           finish();
        }
        m_CycleManagerInstance.setShowStartUpDialog(false);
	}
	
	@Override
	public void onBackPressed()
	{
		onExit();
	}
	
	public void onExit() 
	{
		// Must be set before finish, because the onPause that finish triggers reads it.
		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
}
