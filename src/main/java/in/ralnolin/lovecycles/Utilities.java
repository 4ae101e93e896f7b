/*
 * Shared integer and string constants for the app; classes such as Widget implement this interface
 * so they can use the names without qualifying them. Every field of an interface is implicitly
 * public, static and final, so the members declared without those words are constants as well.
 */
package in.ralnolin.lovecycles;

public interface Utilities 
{
	/**
	 * Codes returned or checked by the tracking logic, numbered 0 to 5.
	 */
	public static final int enTRACKING_ERROR            = 0;
	public static final int enTRACKING_START            = 1;
	public static final int enTRACKING_CONFIRM_NEW      = 2;
	public static final int enTRACKING_DATE_EXISTS      = 3;
	public static final int enTRACKING_ADD_HISTORY      = 4;
	public static final int enTRACKING_END_DATE         = 5;
	
	/**
	 * Cycle stages; Widget maps each one to a background image and, for enSTAGE_NONE, shows 0 as
	 * its count.
	 */
	public static final int enSTAGE_NONE                = 0;
	public static final int enSTAGE_START               = 1;
	public static final int enSTAGE_FLOW                = 2;
	public static final int enSTAGE_SAFE                = 3;
	public static final int enSTAGE_UNSAFE              = 4;
	public static final int enSTAGE_FERTILE             = 5;
	
	/**
	 * Tag strings used to pick which fragment to open.
	 */
	public static final String OPEN_MOODS_FRAGMENT      = "moods_fragment";
	public static final String OPEN_SYMPTOMS_FRAGMENT   = "symtoms_fragment";
	
	public static final int LOVE_STATUS_DEFAULT         = 0;
	public static final int LOVE_STATUS_PROTECTED       = 1;
	public static final int LOVE_STATUS_UNPROTECTED     = 2;
	
	public static final int CONCEPTION_STATUS_DEFAULT   = 0;
	public static final int CONCEPTION_STATUS_ENABLED   = 1;
	
	/**
	 * Cycle and flow length limits; each AVG value lies between its MIN and MAX.
	 */
	public static final int CYCLE_AVG_LENGTH            = 28;
	public static final int CYCLE_MAX_LENGTH            = 45;
	public static final int CYCLE_MIN_LENGTH            = 21;
	public static final int FLOW_AVG_LENGTH             = 4;
	public static final int FLOW_MAX_LENGTH             = 12;
	public static final int FLOW_MIN_LENGTH             = 2;
	
	public static final String DEFAULT_PASSWORD         = "<DEFAULT_PASSWORD>";
	/**
	 * Widget sets hour, minute, second and millisecond to this value, which turns the current time
	 * into midnight of the current day.
	 */
	public static final int DEFAULT_TIME_OF_DATE         = 0;
	
	/**
	 * No final keyword here, yet as interface fields these cannot be reassigned.
	 */
	public static       String SYMPTOMS_EMPTY_ID  = "symptom_empty_id";
	public static       String MOODS_EMPTY_ID     = "mood_empty_id";
	public static       String SYMPTOMS_MOODS_DELIMETER = "_";
	
	public static final String ANIMATE_SLIDE_IN_LEFT    = "slide_in_left";
	public static final String ANIMATE_SLIDE_IN_UP       = "slide_in_up";
	
	/**
	 * Values that tell the date picker which screen started it.
	 */
	public static final String DATEPICKER_TRIGGER_ACTIVITY_LOVE = "DatePickerTriggerLove";
	public static final String DATEPICKER_TRIGGER_ACTIVITY_HISTORY = "DatePickerTriggerHistory";
	public static final String DATEPICKER_TRIGGER_ACTIVITY_TEMP = "DatePickerTriggerTemp";
	public static final String DATEPICKER_TRIGGER_ACTIVITY_WEIGHT = "DatePickerTriggerWeight";
	public static final String DATEPICKER_TRIGGER_ACTIVITY_NOTES = "DatePickerTriggerNotes";
	
	public final int BACKUP_INTERVAL_IN_DAYS = 15;
	
	/**
	 * Note states 0 to 2 for new, modified and deleted.
	 */
	public static final int enNOTE_NEW             = 0;
	public static final int enNOTE_MODIFIED        = 1;
	public static final int enNOTE_DELETED         = 2;
	public final int ALL_NOTES_DISPLAY_COUNT = 500;
	
	public final int SYMPTOMS_MOODS_MAX_VALUE = 5;
	public static final String OPEN_NOTES_FRAGMENT = "notes_fragment";
	/**
	 * Upper limits on the number of stored notes and history entries.
	 */
	public static final int NOTES_MAX_COUNT    = 2000;
	public static final int HISTORY_MAX_COUNT  = 400; 
}
