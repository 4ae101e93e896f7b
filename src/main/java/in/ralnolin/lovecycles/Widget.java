/*
 * Home-screen widget that shows the days left until the next predicted cycle, or the current
 * delay, over an image chosen by cycle stage; tapping it opens SplashActivity. onUpdate loads
 * settings, end dates and history into the CycleManager singleton and computes averages, then
 * starts UpdateService. The service builds the RemoteViews from that same singleton on a worker
 * thread and pushes them to every instance of the widget, so the loading must come before the
 * service starts.
 */
package in.ralnolin.lovecycles;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;

public class Widget extends AppWidgetProvider implements Utilities
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
	{
		//To get the Widget's Date, with the settings and end dates that its length and stage rest on
		CycleManager.getSingletonObject().readSettingsFromFile(context, false);
		CycleManager.getSingletonObject().readEndDateFromFile(context, false);
		CycleManager.getSingletonObject().readHistoryDateFromFile(context, false);
		// Averages are computed after all three reads, because the average cycle length used by
		// the service depends on the loaded dates.
		CycleManager.getSingletonObject().ComputeAverages();
		Intent intent = new Intent(context, UpdateService.class);
		context.startService(intent);
	}
	
	/**
	 * IntentService handles each start request on a background thread and stops itself when the
	 * queue is empty.
	 */
	public static class UpdateService extends IntentService 
	{
		public UpdateService()
		{
		    super("UpdateService");
		}
	
		@Override
		public void onHandleIntent(Intent intent) 
		{
			RemoteViews updateViews = getValueFromCycleManager(this);
			// Naming the provider class updates every placed instance of this widget at once, not
			// only the IDs passed to onUpdate.
			ComponentName thisWidget = new ComponentName(this,
			Widget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
		 }
	
		 public RemoteViews getValueFromCycleManager(Context context) 
		 {
			Calendar calInstance = Calendar.getInstance();
			// Today's date at midnight is used, so the countdown counts whole days and does not
			// shrink hour by hour.
			calInstance.set(Calendar.HOUR_OF_DAY,DEFAULT_TIME_OF_DATE);
			calInstance.set(Calendar.MINUTE,DEFAULT_TIME_OF_DATE);
			calInstance.set(Calendar.SECOND,DEFAULT_TIME_OF_DATE);
			calInstance.set(Calendar.MILLISECOND, DEFAULT_TIME_OF_DATE);
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			Date currentDate = calInstance.getTime();
			Date dtStart = CycleManager.getSingletonObject().getStartDate();
			int iAvgCycleLength = CycleManager.getSingletonObject().getAvgCycleTime();
			calInstance.setTime(dtStart);
			calInstance.add(Calendar.DAY_OF_MONTH,iAvgCycleLength);
			Date dtNextCycleDate = calInstance.getTime();
			Long millisLeft = (dtNextCycleDate.getTime() - currentDate.getTime());
			// Milliseconds become hours, one hour is added, and the total is divided by 24; a gap
			// of exactly 3 days gives 72 + 1 = 73, then 3, and a 71-hour gap across a
			// daylight-saving change gives 72, still 3, so the added hour absorbs a one-hour
			// shortfall.
			updateViews.setTextViewText(R.id.txt_date,Long.toString(((millisLeft / (1000 * 60 * 60)) + 1) / 24));
			//Logic to handle the stage image on the Widget
			int enStage = CycleManager.getSingletonObject().getCycleStage(currentDate);
			switch(enStage)
			{
			  case enSTAGE_START:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_cycle);
				  break;
			  case enSTAGE_FLOW:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_cycle);
				  break;
			  case enSTAGE_SAFE:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_safe);
				  break;
			  case enSTAGE_UNSAFE:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_unsafe);
				  break;
			  case enSTAGE_FERTILE:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_fertile);
				  break;
			  // With no stage the countdown is overwritten with 0 and the default image is shown.
			  case enSTAGE_NONE:
				  updateViews.setImageViewResource(R.id.backgroundImage,R.drawable.bitmap_active);
				  updateViews.setTextViewText(R.id.txt_date, Long.toString(0));
				  break;
			  default:
				break;
			}
				//Logic to handle the Delay of Cycles
				int iDelay = CycleManager.getSingletonObject().getCycleStartDelay();
				// This runs after the switch, so a positive delay replaces any countdown,
				// including the 0 set for enSTAGE_NONE, with a minus sign and the delay, e.g. a
				// delay of 3 shows "-3".
				if(iDelay > 0)
				{
					updateViews.setTextViewText(R.id.txt_date, "-" + Long.toString(iDelay));
				}
				Intent defineIntent = new Intent(context, SplashActivity.class);
				// Request code 0 and flags 0 make a plain launch intent for SplashActivity, fired
				// when the widget root is tapped.
				PendingIntent pendingIntent = PendingIntent.getActivity(context,0, defineIntent, 0);
				updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
				return updateViews;
		  }
	  }
}
