/*
 * Holds every setting, reminder, cycle start and day entry in memory and derives the cycle figures
 * from them. The history mutators recompute the average cycle length and the flow length at once,
 * and both the stage lookup and the reminder events read those figures, so stages and events
 * follow the latest edit. Each store has its own file holding a count followed by values, and
 * every reader must take fields in exactly the order its writer puts them. readFromFile replaces
 * the memory state, while each write*ToFile method saves one store. Only the creation of the
 * instance is synchronized; no other method takes a lock.
 */
package in.ralnolin.lovecycles;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The one shared model of the app: settings, reminders, the cycle history and the day entries.
 * Screens, list adapters and the widget's UpdateService all use the instance from
 * getSingletonObject(). Stores are written to the app's private files and backed up to a folder on
 * external storage; reminders are events in the device calendar.
 *
 * Days are kept as keys yyyymmdd (20140305 for 05-Mar-2014), so a store read back after a time
 * zone change still gives each entry its own day. Day counts use the callers' own arithmetic,
 * ((later - earlier) / 3600000 + 1) / 24.
 */
public class CycleManager implements Utilities
{
	/**
	 * Each name is used both in the private files folder and in the backup folder, so a restore
	 * reads exactly the files that a backup wrote.
	 */
	private static final String SETTINGS_FILE  = "settings.dat";
	private static final String REMINDERS_FILE = "reminders.dat";
	private static final String HISTORY_FILE   = "history.dat";
	private static final String END_DATE_FILE  = "enddates.dat";
	private static final String NOTES_FILE     = "notes.dat";
	private static final String LOVE_FILE      = "love.dat";
	private static final String PILL_FILE      = "pill.dat";
	private static final String WEIGHT_FILE    = "weight.dat";
	private static final String TEMP_FILE      = "temp.dat";
	private static final String SYMPTOMS_FILE  = "symptoms.dat";
	private static final String MOODS_FILE     = "moods.dat";
	/**
	 * Created under the external storage root by getFile the first time a backup or a restore
	 * touches it.
	 */
	private static final String BACKUP_FOLDER  = "LoveCycles";
	/**
	 * "Not set" for every date; a constant, since stored time stamps are compared with it.
	 */
	private static final long   DEFAULT_DATE   = 0;
	/**
	 * The PMS alert falls this many days before the cycle after the coming one.
	 */
	private static final int    PMS_DAYS       = 5;

	/**
	 * Ids in the order of R.array.symptoms_list_item / moods_list_item; each id has its icon and
	 * its active icon.
	 */
	private static final String[] SYMPTOMS_IDS = {"achy", "acne", "bloated", "constipation", "cramps", "diarrhea",
		"dizzy", "gas", "insomnia", "itch", "mucus", "nausea", "pms", "spotting", "swelling", "tired", "weightgain", "weightloss"};
	/**
	 * Two icons per id: the plain one at 2i and the active one at 2i + 1. For example, "acne" (i =
	 * 1) takes entries 2 and 3. The array must hold exactly twice as many entries as SYMPTOMS_IDS,
	 * or the constructor runs past its end.
	 */
	private static final int[] SYMPTOMS_ICONS = {R.drawable.symptom_achy, R.drawable.symptom_achy_active,
		R.drawable.symptom_acne, R.drawable.symptom_acne_active, R.drawable.symptom_bloated, R.drawable.symptom_bloated_active,
		R.drawable.symptom_constipation, R.drawable.symptom_constipation_active, R.drawable.symptom_cramps, R.drawable.symptom_cramps_active,
		R.drawable.symptom_diarrhea, R.drawable.symptom_diarrhea_active, R.drawable.symptom_dizzy, R.drawable.symptom_dizzy_active,
		R.drawable.symptom_gas, R.drawable.symptom_gas_active, R.drawable.symptom_insomnia, R.drawable.symptom_insomnia_active,
		R.drawable.symptom_itch, R.drawable.symptom_itch_active, R.drawable.symptom_mucus, R.drawable.symptom_mucus_active,
		R.drawable.symptom_nausea, R.drawable.symptom_nausea_active, R.drawable.symptom_pms, R.drawable.symptom_pms_active,
		R.drawable.symptom_spotting, R.drawable.symptom_spotting_active, R.drawable.symptom_swelling, R.drawable.symptom_swelling_active,
		R.drawable.symptom_tired, R.drawable.symptom_tired_active, R.drawable.symptom_weightgain, R.drawable.symptom_weightgain_active,
		R.drawable.symptom_weightloss, R.drawable.symptom_weightloss_active};
	/**
	 * Moods follow the same layout as symptoms, with ids here and icon pairs in MOODS_ICONS.
	 */
	private static final String[] MOODS_IDS = {"angry", "calm", "confident", "cranky", "depressed", "emotional",
		"excited", "frustrated", "happy", "horny", "irritated", "jealous", "peaceful", "romantic", "sad", "sexy", "sleepy", "stressed"};
	private static final int[] MOODS_ICONS = {R.drawable.mood_angry, R.drawable.mood_angry_active,
		R.drawable.mood_calm, R.drawable.mood_calm_active, R.drawable.mood_confident, R.drawable.mood_confident_active,
		R.drawable.mood_cranky, R.drawable.mood_cranky_active, R.drawable.mood_depressed, R.drawable.mood_depressed_active,
		R.drawable.mood_emotional, R.drawable.mood_emotional_active, R.drawable.mood_excited, R.drawable.mood_excited_active,
		R.drawable.mood_frustrated, R.drawable.mood_frustrated_active, R.drawable.mood_happy, R.drawable.mood_happy_active,
		R.drawable.mood_horny, R.drawable.mood_horny_active, R.drawable.mood_irritated, R.drawable.mood_irritated_active,
		R.drawable.mood_jealous, R.drawable.mood_jealous_active, R.drawable.mood_peaceful, R.drawable.mood_peaceful_active,
		R.drawable.mood_romantic, R.drawable.mood_romantic_active, R.drawable.mood_sad, R.drawable.mood_sad_active,
		R.drawable.mood_sexy, R.drawable.mood_sexy_active, R.drawable.mood_sleepy, R.drawable.mood_sleepy_active,
		R.drawable.mood_stressed, R.drawable.mood_stressed_active};

	/**
	 * Made on the first getSingletonObject call and kept for the life of the process.
	 */
	private static CycleManager m_SingletonObject;

	// Navigation flags live in memory only; initialize() leaves them alone.
	private boolean  m_BackPressed,
					 m_ShowPassword,
					 m_IsSubPageNavigate,
					 m_IsCycleModified,
					 m_ShowStartUpDialog = true,
					 m_EditNotesActivity,
					 m_FinishOnPause,
					 m_OnStopActivity;
	/**
	 * Starts as the moment the instance was made. The getter hands out this very object, so a
	 * caller that changes it changes what every screen reads.
	 */
	private Calendar m_CalendarSelectedDate = Calendar.getInstance();
	private String   m_DatePickerTriggerActivity = "";

	// Settings
	private String   m_PassWord;
	private boolean  m_PassWordEnabled,
					 m_ShowProductTour,
					 m_ShowBackUpReminder,
					 m_WeekStartMonday;
	/**
	 * Milliseconds of the last successful backup; DEFAULT_DATE means no backup was ever made.
	 */
	private long     m_BackUpTimeStamp;
	private int      m_ConceptionStatus,
					 m_UserAverageCycleLength,
					 m_AverageFlowLength;

	// Reminders. Alerts and their labels are in the order next cycle, safe, unsafe, fertile, PMS.
	private boolean[] m_CycleAlerts = new boolean[5];
	/**
	 * An empty label is replaced by the default label when the calendar events are made.
	 */
	private String[]  m_ReminderEditTexts = new String[5];
	private String    m_ReminderText,
					  m_PillReminderEditText;
	/**
	 * Only the hour and minute of these times are used; insertEvent puts them on whatever day it
	 * is given.
	 */
	private long      m_CycleReminderTime,
					  m_PillReminderTime;
	private boolean   m_PillReminderAlert;
	/**
	 * Becomes the COUNT of the daily repeat rule, so 21 gives 21 daily events starting today.
	 */
	private int       m_PillReminderDuration;
	/**
	 * Ids of the calendar events this class inserted. They are written to the reminders file, so
	 * the next set*ReminderEvent call can delete those events even after a restart.
	 */
	private ArrayList<Long> m_CycleEventIds = new ArrayList<Long>();
	private ArrayList<Long> m_PillEventIds = new ArrayList<Long>();

	// Cycle start days, newest first, and the flow end day of each start that has one.
	private ArrayList<Integer> m_History = new ArrayList<Integer>();
	/**
	 * The key is a start day and the value is the day that start's flow ended, both as yyyymmdd
	 * keys.
	 */
	private TreeMap<Integer,Integer> m_EndDates = new TreeMap<Integer,Integer>();

	// Day entries by day, newest first.
	private TreeMap<Integer,String> m_Notes = newStore(),
									m_Love = newStore(),
									m_Pill = newStore(),
									m_Weight = newStore(),
									m_Temp = newStore(),
									m_Symptoms = newStore(),
									m_Moods = newStore();

	// Computed by ComputeAverages, and by getCycleStage for the date last passed to it.
	private int     m_AvgCycleTime,
					m_NoOfValidCycle,
					m_LongestCycle,
					m_ShortestCycle,
					m_DayOfCycle;
	/**
	 * Length in days of the cycle holding the day last passed to getCycleStage; for the newest
	 * cycle it is the average length.
	 */
	private long    m_ActualCycleLength;
	private boolean m_CycleValid;

	/**
	 * Filled once by the constructor; the maps give each id its plain icon and its active icon.
	 */
	private ArrayList<String> m_SymptomsIdList = new ArrayList<String>();
	private ArrayList<String> m_MoodsIdList = new ArrayList<String>();
	private HashMap<String,Integer> m_SymptomsHashMap = new HashMap<String,Integer>();
	private HashMap<String,Integer> m_SymptomsHashMapActive = new HashMap<String,Integer>();
	private HashMap<String,Integer> m_MoodsHashMap = new HashMap<String,Integer>();
	private HashMap<String,Integer> m_MoodsHashMapActive = new HashMap<String,Integer>();

	/**
	 * Builds the icon maps first, then resets all data. No file is read here, so readFromFile must
	 * run before any stored data is visible.
	 */
	private CycleManager()
	{
		for (int i = 0; i < SYMPTOMS_IDS.length; i++)
		{
			m_SymptomsIdList.add(SYMPTOMS_IDS[i]);
			m_SymptomsHashMap.put(SYMPTOMS_IDS[i], SYMPTOMS_ICONS[2 * i]);
			m_SymptomsHashMapActive.put(SYMPTOMS_IDS[i], SYMPTOMS_ICONS[2 * i + 1]);
		}
		for (int i = 0; i < MOODS_IDS.length; i++)
		{
			m_MoodsIdList.add(MOODS_IDS[i]);
			m_MoodsHashMap.put(MOODS_IDS[i], MOODS_ICONS[2 * i]);
			m_MoodsHashMapActive.put(MOODS_IDS[i], MOODS_ICONS[2 * i + 1]);
		}
		initialize();
	}

	/**
	 * synchronized guards only the first creation, so two threads cannot each make their own
	 * instance.
	 */
	public static synchronized CycleManager getSingletonObject()
	{
		if (m_SingletonObject == null)
		{
			m_SingletonObject = new CycleManager();
		}
		return m_SingletonObject;
	}

	/**
	 * Clears the stored data and settings to their defaults; the navigation flags stay.
	 */
	public void initialize()
	{
		// The backup time stamp dates the backup on storage, which a reset leaves in place.
		long lBackUpTimeStamp = m_BackUpTimeStamp;
		initializeSettings();
		m_BackUpTimeStamp = lBackUpTimeStamp;
		initializeReminders();
		m_History.clear();
		m_EndDates.clear();
		m_Notes.clear();
		m_Love.clear();
		m_Pill.clear();
		m_Weight.clear();
		m_Temp.clear();
		m_Symptoms.clear();
		m_Moods.clear();
		// With the history just cleared, this leaves the valid count at 0, the longest and
		// shortest at 0, and the average at the freshly reset user length.
		ComputeAverages();
	}

	private void initializeSettings()
	{
		// DEFAULT_PASSWORD and the other defaults are constants from Utilities.
		m_PassWord = DEFAULT_PASSWORD;
		m_PassWordEnabled = false;
		m_ShowProductTour = true;
		m_ShowBackUpReminder = true;
		m_WeekStartMonday = false;
		m_BackUpTimeStamp = DEFAULT_DATE;
		m_ConceptionStatus = CONCEPTION_STATUS_DEFAULT;
		m_UserAverageCycleLength = CYCLE_AVG_LENGTH;
		m_AverageFlowLength = FLOW_AVG_LENGTH;
	}

	private void initializeReminders()
	{
		// Five slots, in the alert order noted on m_CycleAlerts.
		for (int i = 0; i < 5; i++)
		{
			m_CycleAlerts[i] = false;
			m_ReminderEditTexts[i] = "";
		}
		m_ReminderText = "";
		m_PillReminderEditText = "";
		m_CycleReminderTime = DEFAULT_DATE;
		m_PillReminderTime = DEFAULT_DATE;
		m_PillReminderAlert = false;
		m_PillReminderDuration = 0;
		// Only the id lists are emptied here; events already in the calendar are not deleted by
		// this method.
		m_CycleEventIds.clear();
		m_PillEventIds.clear();
	}

	// ***************************************************************************************************
	// Navigation flags
	// ***************************************************************************************************
	public boolean getBackPressed() { return m_BackPressed; }
	public void setBackPressed(boolean value) { m_BackPressed = value; }
	public boolean getShowPassword() { return m_ShowPassword; }
	public void setShowPassword(boolean value) { m_ShowPassword = value; }
	public boolean getIsSubPageNavigate() { return m_IsSubPageNavigate; }
	public void setIsSubPageNavigate(boolean value) { m_IsSubPageNavigate = value; }
	public boolean getIsCycleModified() { return m_IsCycleModified; }
	public void setIsCycleModified(boolean value) { m_IsCycleModified = value; }
	public boolean getShowStartUpDialog() { return m_ShowStartUpDialog; }
	public void setShowStartUpDialog(boolean value) { m_ShowStartUpDialog = value; }
	public boolean getEditNotesActivity() { return m_EditNotesActivity; }
	public void setEditNotesActivity(boolean value) { m_EditNotesActivity = value; }
	public boolean getFinishOnPause() { return m_FinishOnPause; }
	public void setFinishOnPause(boolean value) { m_FinishOnPause = value; }
	public void setOnStopActivity(boolean value) { m_OnStopActivity = value; }
	public Calendar getCalendarSelectedDate() { return m_CalendarSelectedDate; }
	// A copy, since the fragments keep changing the Calendar they pass.
	public void setCalendarSelectedDate(Calendar date) { m_CalendarSelectedDate = (Calendar) date.clone(); }
	public String getDatePickerTriggerActivity() { return m_DatePickerTriggerActivity; }
	public void setDatePickerTriggerActivity(String trigger) { m_DatePickerTriggerActivity = trigger; }

	// ***************************************************************************************************
	// Settings
	// ***************************************************************************************************
	public String getPassWord() { return m_PassWord; }
	public void setPassWord(String password) { m_PassWord = password; }
	public boolean getPassWordEnabled() { return m_PassWordEnabled; }
	public void setPassWordEnabled(boolean enabled) { m_PassWordEnabled = enabled; }
	public boolean getShowProductTour() { return m_ShowProductTour; }
	public void setShowProductTour(boolean value) { m_ShowProductTour = value; }
	public boolean getShowBackUpReminder() { return m_ShowBackUpReminder; }
	public void setShowBackUpReminder(boolean on) { m_ShowBackUpReminder = on; }
	/**
	 * Returns the epoch when no backup was made. Each call gives a new Date, so compare it with
	 * getDefaultDate() using equals or getTime(), not ==.
	 */
	public Date getBackUpTimeStamp() { return new Date(m_BackUpTimeStamp); }
	public boolean getWeekStartMonday() { return m_WeekStartMonday; }
	public void setWeekStartMonday(boolean value) { m_WeekStartMonday = value; }
	public int getConceptionStatus() { return m_ConceptionStatus; }
	public void setConceptionStatus(int status) { m_ConceptionStatus = status; }
	public int getUserAverageCycleLength() { return m_UserAverageCycleLength; }
	public void setUserAverageCycleLength(int days) { m_UserAverageCycleLength = days; }
	public Date getDefaultDate() { return new Date(DEFAULT_DATE); }

	// ***************************************************************************************************
	// Reminders
	// ***************************************************************************************************
	public boolean getNextCycleAlert() { return m_CycleAlerts[0]; }
	public void setNextCycleAlert(boolean on) { m_CycleAlerts[0] = on; }
	public boolean getSafeAlert() { return m_CycleAlerts[1]; }
	public void setSafeAlert(boolean on) { m_CycleAlerts[1] = on; }
	public boolean getUnsafeAlert() { return m_CycleAlerts[2]; }
	public void setUnsafeAlert(boolean on) { m_CycleAlerts[2] = on; }
	public boolean getFertileAlert() { return m_CycleAlerts[3]; }
	public void setFertileAlert(boolean on) { m_CycleAlerts[3] = on; }
	public boolean getPMSAlert() { return m_CycleAlerts[4]; }
	public void setPMSAlert(boolean on) { m_CycleAlerts[4] = on; }
	/**
	 * Labels 1 to 5 sit at indexes 0 to 4, in the same order as the alerts above.
	 */
	public String getReminderEditText1() { return m_ReminderEditTexts[0]; }
	public void setReminderEditText1(String text) { m_ReminderEditTexts[0] = text; }
	public String getReminderEditText2() { return m_ReminderEditTexts[1]; }
	public void setReminderEditText2(String text) { m_ReminderEditTexts[1] = text; }
	public String getReminderEditText3() { return m_ReminderEditTexts[2]; }
	public void setReminderEditText3(String text) { m_ReminderEditTexts[2] = text; }
	public String getReminderEditText4() { return m_ReminderEditTexts[3]; }
	public void setReminderEditText4(String text) { m_ReminderEditTexts[3] = text; }
	public String getReminderEditText5() { return m_ReminderEditTexts[4]; }
	public void setReminderEditText5(String text) { m_ReminderEditTexts[4] = text; }
	public String getReminderText() { return m_ReminderText; }
	public void setReminderText(String title) { m_ReminderText = title; }
	public Date getCycleReminderTime() { return new Date(m_CycleReminderTime); }
	/**
	 * Keeps only the milliseconds; a null time throws.
	 */
	public void setCycleReminderTime(Date time) { m_CycleReminderTime = time.getTime(); }
	public boolean getPillReminderAlert() { return m_PillReminderAlert; }
	public void setPillReminderAlert(boolean on) { m_PillReminderAlert = on; }
	public int getPillReminderDuration() { return m_PillReminderDuration; }
	public void setPillReminderDuration(int days) { m_PillReminderDuration = days; }
	public Date getPillReminderTime() { return new Date(m_PillReminderTime); }
	public void setPillReminderTime(Date time) { m_PillReminderTime = time.getTime(); }
	public String getPillReminderEditText() { return m_PillReminderEditText; }
	public void setPillReminderEditText(String text) { m_PillReminderEditText = text; }

	/**
	 * The default label of alert iIndex (0 next cycle .. 4 PMS), as the reminder screen shows it.
	 */
	private String getDefaultReminderText(Context ctx, int iIndex)
	{
		// Conception mode swaps the safe and unsafe labels for its own texts; the other three
		// labels stay the same.
		boolean bConception = (m_ConceptionStatus == CONCEPTION_STATUS_ENABLED);
		// The order must match the alert order. For example, iIndex 2 with conception enabled
		// gives reminder_faq_conception_unsafe_text.
		int[] textIds = {R.string.txt_reminder_view1,
			bConception ? R.string.reminder_faq_conception_safe_text : R.string.txt_reminder_view2,
			bConception ? R.string.reminder_faq_conception_unsafe_text : R.string.txt_reminder_view3,
			R.string.txt_reminder_view4, R.string.txt_reminder_view5};
		return ctx.getString(textIds[iIndex]);
	}

	/**
	 * Overwrites all five labels and the pill label with the defaults for the current conception
	 * status, including any labels the user edited.
	 */
	public void intializeRemiderEditText(Context ctx)
	{
		for (int i = 0; i < 5; i++)
		{
			m_ReminderEditTexts[i] = getDefaultReminderText(ctx, i);
		}
		m_PillReminderEditText = ctx.getString(R.string.pill_remider_text);
	}

	/**
	 * Replaces the events made before with one event for each alert that is on, on its day of the
	 * coming cycle (the one that starts an average length after the newest start).
	 */
	public void setCycleReminderEvent(Context ctx)
	{
		ContentResolver cr = ctx.getContentResolver();
		try
		{
			// Old events are removed first, even when the history is empty, so with no starts the
			// call only clears events.
			deleteCycleReminderEvent(cr, Events.CONTENT_URI);
			if (m_History.isEmpty()) return;
			// For example, a newest start of 20140305 and an average of 28 give a coming start of
			// 20140402.
			int iComingStart = addDays(m_History.get(0), m_AvgCycleTime);
			// Stages for alerts 0 to 3; the PMS alert does not look up a stage.
			int[] alertStages = {enSTAGE_START, enSTAGE_SAFE, enSTAGE_UNSAFE, enSTAGE_FERTILE};
			for (int i = 0; i < 5; i++)
			{
				if (!m_CycleAlerts[i]) continue;
				// The first day of the alert's stage; PMS the days before the start that follows.
				int iDay = 0;
				// With an average of 28 this is day 24 of the coming cycle. From 20140402 that is
				// 20140425, five days before the following start on 20140430.
				if (i == 4) iDay = m_AvgCycleTime - PMS_DAYS + 1;
				else for (int iDayOfCycle = 1; iDay == 0 && iDayOfCycle <= m_AvgCycleTime; iDayOfCycle++)
				{
					// Picks the first day whose stage matches. With length 28 and flow 5, days 2
					// to 5 are flow, 6 to 8 unsafe, 9 to 15 fertile, 16 to 18 unsafe and 19 to 28
					// safe. So the safe alert lands on day 19, the unsafe alert on day 6 and the
					// fertile alert on day 9.
					if (getStage(iDayOfCycle, m_AverageFlowLength, m_AvgCycleTime) == alertStages[i]) iDay = iDayOfCycle;
				}
				// 0 means the stage never occurs within the average length, and that alert gets no
				// event.
				if (iDay == 0) continue;
				String strLabel = m_ReminderEditTexts[i].equals("") ? getDefaultReminderText(ctx, i) : m_ReminderEditTexts[i];
				// iDay - 1 is used because day 1 is the coming start itself.
				m_CycleEventIds.add(insertEvent(cr, addDays(iComingStart, iDay - 1), m_CycleReminderTime, strLabel, null));
			}
		}
		catch (Exception e)
		{
			// A failure, such as a refused calendar permission, ends the loop; ids added before
			// the failure stay in the list.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the event made before with a daily event for PillReminderDuration days from today.
	 */
	public void setPillReminderEvent(Context ctx)
	{
		ContentResolver cr = ctx.getContentResolver();
		try
		{
			deletePillReminderEvent(cr, Events.CONTENT_URI);
			if (m_PillReminderAlert)
			{
				// The event starts today at the pill time, and the rule repeats it daily
				// PillReminderDuration times.
				m_PillEventIds.add(insertEvent(cr, getDayKey(new Date()), m_PillReminderTime, m_PillReminderEditText,
					"FREQ=DAILY;COUNT=" + m_PillReminderDuration));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Callers pass the events table Uri; each stored id is appended to it for the delete.
	 */
	public void deleteCycleReminderEvent(ContentResolver cr, Uri eventsUri)
	{
		deleteEvents(cr, eventsUri, m_CycleEventIds);
	}

	public void deletePillReminderEvent(ContentResolver cr, Uri eventsUri)
	{
		deleteEvents(cr, eventsUri, m_PillEventIds);
	}

	private void deleteEvents(ContentResolver cr, Uri eventsUri, ArrayList<Long> eventIds)
	{
		for (long lEventId : eventIds)
		{
			// An event that is already gone deletes no rows and raises no error.
			cr.delete(ContentUris.withAppendedId(eventsUri, lEventId), null, null);
		}
		// The list is cleared only after every delete returns, so an exception part way through
		// leaves the whole list in place.
		eventIds.clear();
	}

	/**
	 * Inserts an event on day iDayKey at the hour and minute of lTime, in the first calendar the
	 * provider lists (1 when it lists none), and returns its id. strRule repeats it.
	 */
	private long insertEvent(ContentResolver cr, int iDayKey, long lTime, String strDescription, String strRule)
	{
		// Only the hour and minute come from lTime; seconds and milliseconds stay at 0 from
		// getKeyDate.
		Calendar calTime = Calendar.getInstance();
		calTime.setTimeInMillis(lTime);
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(getKeyDate(iDayKey));
		// For example, day 20140402 with a time of 07:30 gives 07:30:00 local time on 2 Apr 2014.
		calStart.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calStart.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));

		// Calendar id 1 is used when the query returns no cursor or a cursor with no rows.
		long lCalendarId = 1;
		Cursor cursor = cr.query(Calendars.CONTENT_URI, new String[] {Calendars._ID}, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst()) lCalendarId = cursor.getLong(0);
			cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, lCalendarId);
		// Every event shares m_ReminderText as its title; the description is what tells the events
		// apart.
		values.put(Events.TITLE, m_ReminderText);
		values.put(Events.DESCRIPTION, strDescription);
		values.put(Events.DTSTART, calStart.getTimeInMillis());
		// The device's current zone, which matches the local Calendar used for DTSTART.
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		// A repeating event takes a duration instead of an end.
		if (strRule == null)
		{
			// The end equals the start, which gives a zero-length event.
			values.put(Events.DTEND, calStart.getTimeInMillis());
		}
		else
		{
			values.put(Events.RRULE, strRule);
			values.put(Events.DURATION, "PT0S");
		}
		// parseId takes the new row's id from the returned Uri. A null Uri from insert throws, and
		// the callers' catch blocks absorb it.
		return ContentUris.parseId(cr.insert(Events.CONTENT_URI, values));
	}

	// ***************************************************************************************************
	// Days
	// ***************************************************************************************************
	private static int getDayKey(Date date)
	{
		// Calendar.getInstance uses the default time zone, so the key is the local day of the
		// instant.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// MONTH counts from 0, hence the +1. For example, 31 Dec 2013 gives 2013*10000 + 12*100 +
		// 31 = 20131231.
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	private static Date getKeyDate(int iDayKey)
	{
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so the Date is local midnight of that day.
		cal.clear();
		// For example, 20131231 splits into year 2013, month 12 - 1 = 11 and day 31.
		cal.set(iDayKey / 10000, iDayKey / 100 % 100 - 1, iDayKey % 100);
		return cal.getTime();
	}

	/**
	 * Days from one day to a later one, with the callers' arithmetic; 0 or less when it is not later.
	 */
	private static int getDays(int iEarlierKey, int iLaterKey)
	{
		// The added hour absorbs daylight-saving days: a 23-hour span gives (23 + 1) / 24 = 1 and
		// a 25-hour span gives (25 + 1) / 24 = 1. Integer division truncates toward zero, so one
		// day backwards gives (-24 + 1) / 24 = 0, not -1.
		return (int) (((getKeyDate(iLaterKey).getTime() - getKeyDate(iEarlierKey).getTime()) / 3600000 + 1) / 24);
	}

	private static int addDays(int iDayKey, int iDays)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(getKeyDate(iDayKey));
		// add rolls over months and years; for example, 20131231 plus 1 day is 20140101.
		cal.add(Calendar.DAY_OF_MONTH, iDays);
		return getDayKey(cal.getTime());
	}

	// ***************************************************************************************************
	// History and cycles
	// ***************************************************************************************************
	public int getHistoryCount() { return m_History.size(); }
	/**
	 * Index 0 is the newest start.
	 */
	public Date getHistoryDate(int index) { return getKeyDate(m_History.get(index)); }
	/**
	 * The epoch stands for "no start yet".
	 */
	public Date getStartDate() { return m_History.isEmpty() ? getDefaultDate() : getHistoryDate(0); }
	public int getNoOfCycles() { return m_History.size(); }
	public int getAvgCycleTime() { return m_AvgCycleTime; }
	public int getNoOfValidCycle() { return m_NoOfValidCycle; }
	public int getLongestCycle() { return m_LongestCycle; }
	public int getShortestCycle() { return m_ShortestCycle; }
	public int getDayOfCycle() { return m_DayOfCycle; }
	public long getActualCycleLength() { return m_ActualCycleLength; }
	public boolean getCycleValid() { return m_CycleValid; }

	/**
	 * Index of the newest start on or before the day, -1 when there is none.
	 */
	private int getHoldingIndex(int iDayKey)
	{
		// Relies on the newest-first order: the first start on or before the day is the holding
		// one. With starts 20140402 and 20140305, day 20140320 gives index 1 and day 20140301
		// gives -1.
		for (int i = 0; i < m_History.size(); i++)
		{
			if (m_History.get(i) <= iDayKey) return i;
		}
		return -1;
	}

	private int getFlowLength(int iStartKey)
	{
		// A start without an end day uses the average flow length. For example, a start on
		// 20140305 that ended on 20140309 gives 4 + 1 = 5 days, counting both ends.
		Integer iEndKey = m_EndDates.get(iStartKey);
		return (iEndKey == null) ? m_AverageFlowLength : getDays(iStartKey, iEndKey) + 1;
	}

	private static int getStage(int iDayOfCycle, int iFlowLength, int iCycleLength)
	{
		// Ovulation on day length - 14; fertile from 5 days before it to 1 day after, unsafe for
		// 3 days either side of that.
		int iOvulationDay = iCycleLength - 14;
		// Day 1 is always the start stage, whatever the flow length.
		if (iDayOfCycle == 1) return enSTAGE_START;
		// Flow is tested before the fertile window, so flow wins where the two overlap. In a cycle
		// of length 20, ovulation falls on day 6, and with a flow of 5 only days 6 and 7 show as
		// fertile.
		if (iDayOfCycle <= iFlowLength) return enSTAGE_FLOW;
		if (iDayOfCycle >= iOvulationDay - 5 && iDayOfCycle <= iOvulationDay + 1) return enSTAGE_FERTILE;
		if (iDayOfCycle >= iOvulationDay - 8 && iDayOfCycle <= iOvulationDay + 4) return enSTAGE_UNSAFE;
		return enSTAGE_SAFE;
	}

	/**
	 * The stage of a day. It leaves the day of cycle, the cycle length and whether that length is
	 * valid for getDayOfCycle(), getActualCycleLength() and getCycleValid().
	 */
	public int getCycleStage(Date date)
	{
		int iDayKey = getDayKey(date);
		int iIndex = getHoldingIndex(iDayKey);
		// These are reset first, so a day before every start leaves them at 0 and false.
		m_DayOfCycle = 0;
		m_ActualCycleLength = 0;
		m_CycleValid = false;
		if (iIndex < 0) return enSTAGE_NONE;

		int iStartKey = m_History.get(iIndex);
		// For example, start 20140305 and day 20140310 give 5 + 1 = 6.
		int iDayOfCycle = getDays(iStartKey, iDayKey) + 1;
		// An older cycle ends at the next newer start; the newest cycle has no end yet and takes
		// the average length.
		int iLength = (iIndex > 0) ? getDays(iStartKey, m_History.get(iIndex - 1)) : m_AvgCycleTime;
		int iFlowLength = getFlowLength(iStartKey);
		// After the newest start, cycles of the average length follow one another.
		if (iDayOfCycle > iLength)
		{
			// Only the newest cycle can run past its length, because an older cycle ends before
			// the next start. For example, length 28 and day 30 give (29 % 28) + 1 = 2.
			iDayOfCycle = (iDayOfCycle - 1) % iLength + 1;
			// The projected cycles use the average flow, not the end recorded for the newest
			// start.
			iFlowLength = m_AverageFlowLength;
		}
		m_DayOfCycle = iDayOfCycle;
		m_ActualCycleLength = iLength;
		m_CycleValid = (iLength >= CYCLE_MIN_LENGTH && iLength <= CYCLE_MAX_LENGTH);
		return getStage(iDayOfCycle, iFlowLength, iLength);
	}

	/**
	 * Average, longest and shortest over the valid completed cycles. The valid count adds the
	 * current cycle; below 2 the average is the user's.
	 */
	public void ComputeAverages()
	{
		int iTotal = 0, iCount = 0;
		m_LongestCycle = 0;
		m_ShortestCycle = 0;
		// Each step pairs an older start with the next newer one; starts 20140305, 20140402 and
		// 20140430 give two lengths of 28.
		for (int i = 1; i < m_History.size(); i++)
		{
			int iLength = getDays(m_History.get(i), m_History.get(i - 1));
			if (iLength < CYCLE_MIN_LENGTH || iLength > CYCLE_MAX_LENGTH) continue;
			iTotal += iLength;
			iCount++;
			m_LongestCycle = Math.max(m_LongestCycle, iLength);
			// 0 means no shortest length yet, so the first valid length always takes the slot.
			m_ShortestCycle = (m_ShortestCycle == 0) ? iLength : Math.min(m_ShortestCycle, iLength);
		}
		// The newest, unfinished cycle counts as one more valid cycle whenever there is a start;
		// with the three starts above, the count is 3.
		m_NoOfValidCycle = iCount + (m_History.isEmpty() ? 0 : 1);
		// A count above 1 means iCount is at least 1, so the division is always defined. For
		// example, lengths 28 and 29 give 57 / 2 = 28.5, which rounds to 29. With a single start,
		// or with starts whose cycles all fall outside the range, the user's length is kept.
		m_AvgCycleTime = (m_NoOfValidCycle > 1) ? Math.round((float) iTotal / iCount) : m_UserAverageCycleLength;
	}

	public void calculateAverageFlowLength()
	{
		int iTotal = 0;
		for (Map.Entry<Integer,Integer> entry : m_EndDates.entrySet())
		{
			// Each flow counts both of its ends, as getFlowLength does.
			iTotal += getDays(entry.getKey(), entry.getValue()) + 1;
		}
		// The mean is rounded first and then clamped to the range FLOW_MIN_LENGTH to
		// FLOW_MAX_LENGTH. For example, flows of 5 and 6 days give 5.5, which rounds to 6 before
		// the clamp.
		m_AverageFlowLength = m_EndDates.isEmpty() ? FLOW_AVG_LENGTH
			: Math.min(FLOW_MAX_LENGTH, Math.max(FLOW_MIN_LENGTH, Math.round((float) iTotal / m_EndDates.size())));
	}

	/**
	 * Days today is past the newest start plus the average length.
	 */
	public int getCycleStartDelay()
	{
		if (m_History.isEmpty()) return 0;
		// For example, a newest start of 20140305 with an average of 28 expects the next start on
		// 20140402. On 20140405 this returns 3, and on any day up to the expected one it returns
		// 0.
		return Math.max(0, getDays(addDays(m_History.get(0), m_AvgCycleTime), getDayKey(new Date())));
	}

	public boolean isCyclePaused()
	{
		// True once the newest start is more than CYCLE_MAX_LENGTH days back; false when there is
		// no history.
		return !m_History.isEmpty() && getDays(m_History.get(0), getDayKey(new Date())) > CYCLE_MAX_LENGTH;
	}

	/**
	 * Classifies a picked day for the history, as an enTRACKING_* code.
	 */
	public int isDateOkForHistory(Date date)
	{
		int iDayKey = getDayKey(date);
		// A day after today is refused before any other check.
		if (iDayKey > getDayKey(new Date())) return enTRACKING_ERROR;
		if (m_History.contains(iDayKey)) return enTRACKING_DATE_EXISTS;
		// The first start needs no spacing check.
		if (m_History.isEmpty()) return enTRACKING_START;
		int iIndex = getHoldingIndex(iDayKey);
		// Within the flow of the cycle holding the day: it marks the flow's end.
		if (iIndex >= 0 && getDays(m_History.get(iIndex), iDayKey) < FLOW_MAX_LENGTH) return enTRACKING_END_DATE;
		// The cap is checked only after the end-date case, so flow ends can still be marked when
		// the history is full.
		if (m_History.size() >= HISTORY_MAX_COUNT) return enTRACKING_ERROR;
		// A day after the newest start and past its flow range starts a new cycle only if it falls
		// at least CYCLE_MIN_LENGTH days after that start.
		if (iIndex == 0)
		{
			return (getDays(m_History.get(0), iDayKey) >= CYCLE_MIN_LENGTH) ? enTRACKING_CONFIRM_NEW : enTRACKING_ERROR;
		}
		// Before the newest start, each cycle the day splits must stay at least CYCLE_MIN_LENGTH long.
		int iNextKey = m_History.get(iIndex < 0 ? m_History.size() - 1 : iIndex - 1);
		if (getDays(iDayKey, iNextKey) >= CYCLE_MIN_LENGTH
			&& (iIndex < 0 || getDays(m_History.get(iIndex), iDayKey) >= CYCLE_MIN_LENGTH))
		{
			return enTRACKING_ADD_HISTORY;
		}
		return enTRACKING_ERROR;
	}

	public boolean setHistoryDate(Date date)
	{
		int iDayKey = getDayKey(date);
		// Only duplicates and the count cap are refused here; the spacing rules of
		// isDateOkForHistory are not applied.
		if (m_History.contains(iDayKey) || m_History.size() >= HISTORY_MAX_COUNT) return false;
		m_History.add(iDayKey);
		// Re-sorting keeps the newest-first order that getHoldingIndex, ComputeAverages and the
		// history file all depend on.
		Collections.sort(m_History, Collections.reverseOrder());
		// Both figures are recomputed here, so getCycleStage and the reminder events see the new
		// start at once.
		ComputeAverages();
		calculateAverageFlowLength();
		return true;
	}

	public void removeHistoryDate(Date date)
	{
		int iDayKey = getDayKey(date);
		// Integer.valueOf selects remove(Object); a bare int such as 20140305 would be taken as a
		// list index.
		m_History.remove(Integer.valueOf(iDayKey));
		// The start's flow end is removed with it, so no end date outlives its start.
		m_EndDates.remove(iDayKey);
		ComputeAverages();
		calculateAverageFlowLength();
	}

	/**
	 * Marks the day as the flow's end in the cycle holding it.
	 */
	public void setEndDate(Date date)
	{
		int iDayKey = getDayKey(date);
		int iIndex = getHoldingIndex(iDayKey);
		// A day before every start is ignored, and an existing end for the holding start is
		// replaced.
		if (iIndex >= 0) m_EndDates.put(m_History.get(iIndex), iDayKey);
		ComputeAverages();
		calculateAverageFlowLength();
	}

	// ***************************************************************************************************
	// Day entries: notes, love, pill, weight, temperature, symptoms, moods
	// ***************************************************************************************************
	private static TreeMap<Integer,String> newStore()
	{
		// Reverse order puts the newest day first, so lastKey() is the oldest day.
		return new TreeMap<Integer,String>(Collections.reverseOrder());
	}

	private static void saveEntry(TreeMap<Integer,String> store, int mode, Date date, String value)
	{
		if (mode == enNOTE_DELETED)
		{
			// Deleting ignores the value; a day with no entry is left as it was.
			store.remove(getDayKey(date));
			return;
		}
		// A second save for the same day replaces the first. The cap below is NOTES_MAX_COUNT for
		// every store, not only for notes.
		store.put(getDayKey(date), value);
		// A full store gives up its oldest entry.
		if (store.size() > NOTES_MAX_COUNT) store.remove(store.lastKey());
	}

	private static String getEntry(TreeMap<Integer,String> store, Date date)
	{
		String value = store.get(getDayKey(date));
		// A missing day reads as empty, so an empty saved value and no entry at all look the same.
		return (value == null) ? "" : value;
	}

	private static Date getEntryDate(TreeMap<Integer,String> store, int index)
	{
		// Copies all keys on every call, so index 0 is the newest day. Walking every index this
		// way costs time that grows with the square of the count.
		return getKeyDate(new ArrayList<Integer>(store.keySet()).get(index));
	}

	private static double getExtreme(TreeMap<Integer,String> store, boolean bMax)
	{
		ArrayList<Double> values = new ArrayList<Double>();
		for (String value : store.values())
		{
			// Every stored value must parse as a number; a value that does not throws
			// NumberFormatException.
			values.add(Double.parseDouble(value));
		}
		// An empty store gives 0 for both the maximum and the minimum.
		if (values.isEmpty()) return 0;
		return bMax ? Collections.max(values) : Collections.min(values);
	}

	public void saveNotes(int mode, Date date, String text) { saveEntry(m_Notes, mode, date, text); }
	public String getNote(Date date) { return getEntry(m_Notes, date); }
	public int getNotesCount() { return m_Notes.size(); }
	public Date getNoteDate(int index) { return getEntryDate(m_Notes, index); }

	/**
	 * The status is stored as its decimal text.
	 */
	public void saveLove(int mode, Date date, int loveStatus) { saveEntry(m_Love, mode, date, Integer.toString(loveStatus)); }
	public int getLoveStatus(Date date)
	{
		String value = getEntry(m_Love, date);
		// A day with no entry reads as LOVE_STATUS_DEFAULT.
		return value.equals("") ? LOVE_STATUS_DEFAULT : Integer.parseInt(value);
	}
	public int getLoveStatusCount() { return m_Love.size(); }
	public Date getLoveStatusDate(int index) { return getEntryDate(m_Love, index); }
	/**
	 * True for any saved status other than the default.
	 */
	public boolean getLove(Date date) { return getLoveStatus(date) != LOVE_STATUS_DEFAULT; }
	/**
	 * Uses the same store and count as the love status methods above.
	 */
	public int getLoveCount() { return m_Love.size(); }
	public Date getLoveDate(int index) { return getEntryDate(m_Love, index); }

	/**
	 * Stored as "true" or "false". A missing day reads as "", which parseBoolean turns into false.
	 */
	public void savePill(int mode, Date date, boolean taken) { saveEntry(m_Pill, mode, date, Boolean.toString(taken)); }
	public boolean getPill(Date date) { return Boolean.parseBoolean(getEntry(m_Pill, date)); }
	public int getPillCount() { return m_Pill.size(); }
	public Date getPillDate(int index) { return getEntryDate(m_Pill, index); }

	/**
	 * Weights and temperatures are kept as the text given; only getMax and getMin parse them.
	 */
	public void saveWeight(int mode, Date date, String weight) { saveEntry(m_Weight, mode, date, weight); }
	public String getWeight(Date date) { return getEntry(m_Weight, date); }
	public int getWeightCount() { return m_Weight.size(); }
	public Date getWeightDate(int index) { return getEntryDate(m_Weight, index); }
	public double getMaxWeight() { return getExtreme(m_Weight, true); }
	public double getMinWeight() { return getExtreme(m_Weight, false); }

	public void saveTemp(int mode, Date date, String temperature) { saveEntry(m_Temp, mode, date, temperature); }
	public String getTemp(Date date) { return getEntry(m_Temp, date); }
	public int getTempCount() { return m_Temp.size(); }
	public Date getTempDate(int index) { return getEntryDate(m_Temp, index); }
	public double getMaxTemp() { return getExtreme(m_Temp, true); }
	public double getMinTemp() { return getExtreme(m_Temp, false); }

	/**
	 * Ids joined by "_", for example "cramps_nausea", which is the form AllSymptomsAdapter splits.
	 */
	public void saveSymptoms(int mode, Date date, String symptomIds) { saveEntry(m_Symptoms, mode, date, symptomIds); }
	public String getSymptoms(Date date) { return getEntry(m_Symptoms, date); }
	public int getSymptomsCount() { return m_Symptoms.size(); }
	public Date getSymptomsDate(int index) { return getEntryDate(m_Symptoms, index); }

	public void saveMoods(int mode, Date date, String moodIds) { saveEntry(m_Moods, mode, date, moodIds); }
	public String getMoods(Date date) { return getEntry(m_Moods, date); }
	public int getMoodsCount() { return m_Moods.size(); }
	public Date getMoodsDate(int index) { return getEntryDate(m_Moods, index); }

	// ***************************************************************************************************
	// Symptoms and moods icons
	// ***************************************************************************************************
	public ArrayList<String> getSymptomsIdList() { return m_SymptomsIdList; }
	public HashMap<String,Integer> getSymptomsHashMap() { return m_SymptomsHashMap; }
	public HashMap<String,Integer> getSymptomsHashMapActive() { return m_SymptomsHashMapActive; }
	public ArrayList<String> getMoodsIdList() { return m_MoodsIdList; }
	public HashMap<String,Integer> getMoodsHashMap() { return m_MoodsHashMap; }
	public HashMap<String,Integer> getMoodsHashMapActive() { return m_MoodsHashMapActive; }

	/**
	 * An id missing from the map gives null, and so a blank character instead of an icon.
	 */
	public Spanned getSymptomsSpannedText(Context ctx, String id) { return getIconText(ctx, m_SymptomsHashMap.get(id)); }
	/**
	 * The id is not used; every call gives the empty-symptom icon.
	 */
	public Spanned getSymptomsEmptySpannedText(Context ctx, String id) { return getIconText(ctx, R.drawable.icn_symptom_empty); }
	public Spanned getMoodsSpannedText(Context ctx, String id) { return getIconText(ctx, m_MoodsHashMap.get(id)); }
	public Spanned getMoodsEmptySpannedText(Context ctx, String id) { return getIconText(ctx, R.drawable.icn_moods_empty); }

	/**
	 * One character showing the icon; a blank for an id without one. The icon stands on the object
	 * replacement character, not a blank, since a line drops its trailing blanks when it wraps.
	 */
	private static Spanned getIconText(Context ctx, Integer iconId)
	{
		SpannableString text = new SpannableString(iconId != null ? "\uFFFC" : " ");
		if (iconId != null) text.setSpan(new ImageSpan(ctx, iconId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	// ***************************************************************************************************
	// Files. bBackUp false: the app's private files; true: the backup folder on external storage.
	// ***************************************************************************************************
	private static File getFile(Context ctx, boolean bBackUp, String strFileName)
	{
		// Backups go to LoveCycles under the external storage root; private files go to the app's
		// files folder.
		File folder = bBackUp ? new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER) : ctx.getFilesDir();
		// mkdirs runs on every call and its result is not checked; an existing folder is left as
		// it is.
		folder.mkdirs();
		return new File(folder, strFileName);
	}

	private static DataOutputStream getOutputStream(Context ctx, boolean bBackUp, String strFileName) throws IOException
	{
		// FileOutputStream truncates an existing file, so each write replaces the whole store.
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getFile(ctx, bBackUp, strFileName))));
	}

	private static DataInputStream getInputStream(Context ctx, boolean bBackUp, String strFileName) throws IOException
	{
		return new DataInputStream(new BufferedInputStream(new FileInputStream(getFile(ctx, bBackUp, strFileName))));
	}

	public void writeToFile(Context ctx)
	{
		// Writes every store to the private files; the combined result is dropped.
		writeAll(ctx, false);
	}

	public void readFromFile(Context ctx)
	{
		// Replaces all memory state from the private files; a missing file leaves its part at the
		// defaults.
		readAll(ctx, false);
	}

	private boolean writeAll(Context ctx, boolean bBackUp)
	{
		// & rather than &&, so every store is written even when one fails.
		return writeSettingsToFile(ctx, bBackUp) & writeRemindersToFile(ctx, bBackUp)
			& writeHistoryDateToFile(ctx, bBackUp) & writeEndDateToFile(ctx, bBackUp)
			& writeNotesToFile(ctx, bBackUp) & writeLoveStatusToFile(ctx, bBackUp) & writePillToFile(ctx, bBackUp)
			& writeWeightsToFile(ctx, bBackUp) & writeTempToFile(ctx, bBackUp)
			& writeSymptomsToFile(ctx, bBackUp) & writeMoodsToFile(ctx, bBackUp);
	}

	/**
	 * Settings and reminders are read first, and ComputeAverages runs last, after the history is
	 * back. The flow length comes from the saved settings and is not recomputed from the end
	 * dates.
	 */
	private void readAll(Context ctx, boolean bBackUp)
	{
		readSettingsFromFile(ctx, bBackUp);
		readRemindersFromFile(ctx, bBackUp);
		readHistoryDateFromFile(ctx, bBackUp);
		readEndDateFromFile(ctx, bBackUp);
		readStore(ctx, bBackUp, NOTES_FILE, m_Notes);
		readStore(ctx, bBackUp, LOVE_FILE, m_Love);
		readStore(ctx, bBackUp, PILL_FILE, m_Pill);
		readStore(ctx, bBackUp, WEIGHT_FILE, m_Weight);
		readStore(ctx, bBackUp, TEMP_FILE, m_Temp);
		readStore(ctx, bBackUp, SYMPTOMS_FILE, m_Symptoms);
		readStore(ctx, bBackUp, MOODS_FILE, m_Moods);
		ComputeAverages();
	}

	public boolean writeSettingsToFile(Context ctx, boolean bBackUp)
	{
		try (DataOutputStream out = getOutputStream(ctx, bBackUp, SETTINGS_FILE))
		{
			// The field order here must match readSettingsFromFile exactly; writeUTF allows at
			// most 65535 encoded bytes per string.
			out.writeUTF(m_PassWord);
			out.writeBoolean(m_PassWordEnabled);
			out.writeBoolean(m_ShowProductTour);
			out.writeBoolean(m_ShowBackUpReminder);
			out.writeBoolean(m_WeekStartMonday);
			out.writeLong(m_BackUpTimeStamp);
			out.writeInt(m_ConceptionStatus);
			out.writeInt(m_UserAverageCycleLength);
			out.writeInt(m_AverageFlowLength);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the settings with the stored ones; without a file (a first start) the defaults.
	 */
	public void readSettingsFromFile(Context ctx, boolean bBackUp)
	{
		// Defaults are set first, so a file cut short keeps the fields read before the break and
		// the defaults for the rest.
		initializeSettings();
		try (DataInputStream in = getInputStream(ctx, bBackUp, SETTINGS_FILE))
		{
			m_PassWord = in.readUTF();
			m_PassWordEnabled = in.readBoolean();
			m_ShowProductTour = in.readBoolean();
			m_ShowBackUpReminder = in.readBoolean();
			m_WeekStartMonday = in.readBoolean();
			m_BackUpTimeStamp = in.readLong();
			m_ConceptionStatus = in.readInt();
			m_UserAverageCycleLength = in.readInt();
			m_AverageFlowLength = in.readInt();
		}
		catch (FileNotFoundException e) { }
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public boolean writeRemindersToFile(Context ctx, boolean bBackUp)
	{
		try (DataOutputStream out = getOutputStream(ctx, bBackUp, REMINDERS_FILE))
		{
			// Each alert's flag is followed by its label, five times over.
			for (int i = 0; i < 5; i++)
			{
				out.writeBoolean(m_CycleAlerts[i]);
				out.writeUTF(m_ReminderEditTexts[i]);
			}
			out.writeUTF(m_ReminderText);
			out.writeLong(m_CycleReminderTime);
			out.writeBoolean(m_PillReminderAlert);
			out.writeInt(m_PillReminderDuration);
			out.writeLong(m_PillReminderTime);
			out.writeUTF(m_PillReminderEditText);
			// The event ids are written last, and readRemindersFromFile reads them last too.
			writeIds(out, m_CycleEventIds);
			writeIds(out, m_PillEventIds);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Without a file (a first start) the reminders are as after a reset, with the default labels.
	 */
	private void readRemindersFromFile(Context ctx, boolean bBackUp)
	{
		// Clears the event id lists before readIds appends to them.
		initializeReminders();
		try (DataInputStream in = getInputStream(ctx, bBackUp, REMINDERS_FILE))
		{
			for (int i = 0; i < 5; i++)
			{
				m_CycleAlerts[i] = in.readBoolean();
				m_ReminderEditTexts[i] = in.readUTF();
			}
			m_ReminderText = in.readUTF();
			m_CycleReminderTime = in.readLong();
			m_PillReminderAlert = in.readBoolean();
			m_PillReminderDuration = in.readInt();
			m_PillReminderTime = in.readLong();
			m_PillReminderEditText = in.readUTF();
			readIds(in, m_CycleEventIds);
			readIds(in, m_PillEventIds);
		}
		catch (FileNotFoundException e)
		{
			// Only a missing file brings in the default labels; any other read error keeps the
			// labels read so far and "" for the rest.
			intializeRemiderEditText(ctx);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static void writeIds(DataOutputStream out, ArrayList<Long> ids) throws IOException
	{
		out.writeInt(ids.size());
		for (long lId : ids) out.writeLong(lId);
	}

	private static void readIds(DataInputStream in, ArrayList<Long> ids) throws IOException
	{
		// readIds appends to the list, so the list must be empty beforehand.
		for (int i = in.readInt(); i > 0; i--) ids.add(in.readLong());
	}

	public boolean writeHistoryDateToFile(Context ctx, boolean bBackUp)
	{
		try (DataOutputStream out = getOutputStream(ctx, bBackUp, HISTORY_FILE))
		{
			// Written in memory order, newest first. The reader does not sort, so the file must
			// keep that order.
			out.writeInt(m_History.size());
			for (int iDayKey : m_History) out.writeInt(iDayKey);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void readHistoryDateFromFile(Context ctx, boolean bBackUp)
	{
		m_History.clear();
		try (DataInputStream in = getInputStream(ctx, bBackUp, HISTORY_FILE))
		{
			// The count comes first, then that many keys, added in file order.
			for (int i = in.readInt(); i > 0; i--) m_History.add(in.readInt());
		}
		catch (FileNotFoundException e) { }
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public boolean writeEndDateToFile(Context ctx, boolean bBackUp)
	{
		try (DataOutputStream out = getOutputStream(ctx, bBackUp, END_DATE_FILE))
		{
			out.writeInt(m_EndDates.size());
			for (Map.Entry<Integer,Integer> entry : m_EndDates.entrySet())
			{
				out.writeInt(entry.getKey());
				out.writeInt(entry.getValue());
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void readEndDateFromFile(Context ctx, boolean bBackUp)
	{
		m_EndDates.clear();
		try (DataInputStream in = getInputStream(ctx, bBackUp, END_DATE_FILE))
		{
			// Java evaluates arguments left to right, so each key is read before its end day.
			for (int i = in.readInt(); i > 0; i--) m_EndDates.put(in.readInt(), in.readInt());
		}
		catch (FileNotFoundException e) { }
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static boolean writeStore(Context ctx, boolean bBackUp, String strFileName, TreeMap<Integer,String> store)
	{
		try (DataOutputStream out = getOutputStream(ctx, bBackUp, strFileName))
		{
			out.writeInt(store.size());
			for (Map.Entry<Integer,String> entry : store.entrySet())
			{
				out.writeInt(entry.getKey());
				out.writeUTF(entry.getValue());
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private static void readStore(Context ctx, boolean bBackUp, String strFileName, TreeMap<Integer,String> store)
	{
		store.clear();
		try (DataInputStream in = getInputStream(ctx, bBackUp, strFileName))
		{
			// The store's own ordering sorts the keys whatever order the file holds;
			// NOTES_MAX_COUNT is not applied on read.
			for (int i = in.readInt(); i > 0; i--) store.put(in.readInt(), in.readUTF());
		}
		catch (FileNotFoundException e) { }
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One wrapper per store, each writing only that store's file.
	 */
	public boolean writeNotesToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, NOTES_FILE, m_Notes); }
	public boolean writeLoveStatusToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, LOVE_FILE, m_Love); }
	public boolean writePillToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, PILL_FILE, m_Pill); }
	public boolean writeWeightsToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, WEIGHT_FILE, m_Weight); }
	public boolean writeTempToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, TEMP_FILE, m_Temp); }
	public boolean writeSymptomsToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, SYMPTOMS_FILE, m_Symptoms); }
	public boolean writeMoodsToFile(Context ctx, boolean bBackUp) { return writeStore(ctx, bBackUp, MOODS_FILE, m_Moods); }

	// ***************************************************************************************************
	// Backup
	// ***************************************************************************************************
	public boolean isExtStorageWritable()
	{
		// MEDIA_MOUNTED means the storage is mounted with read and write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copies every store to the backup folder and sets the backup time stamp to now.
	 */
	public boolean performBackUp(Context ctx)
	{
		if (!isExtStorageWritable()) return false;
		long lPreviousTimeStamp = m_BackUpTimeStamp;
		// The new time is set before writing, so the backup's own settings file carries it.
		m_BackUpTimeStamp = System.currentTimeMillis();
		if (!writeAll(ctx, true))
		{
			// Files written before the failure stay in the backup folder; only the time stamp is
			// put back.
			m_BackUpTimeStamp = lPreviousTimeStamp;
			return false;
		}
		// No caller writes the settings after a backup, so the time stamp is kept here.
		writeSettingsToFile(ctx, false);
		return true;
	}

	/**
	 * Reads every store back from the backup folder; without a backup there, nothing changes.
	 */
	public void restoreFromBackUp(Context ctx)
	{
		// The settings file marks that a backup exists; without it, nothing is read or cleared.
		if (!getFile(ctx, true, SETTINGS_FILE).exists()) return;
		// Replaces all memory state, including the backup time stamp and the calendar event ids;
		// nothing is written to the private files here.
		readAll(ctx, true);
	}
}
