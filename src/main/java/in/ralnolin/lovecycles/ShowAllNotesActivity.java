/*
 * Shows the recorded entries of seven kinds (love, weight, temperature, pill, notes, symptoms,
 * moods) from the shared CycleManager singleton, one kind at a time, in a single ListView.
 * onCreate loads the layout and then onIntialization wires the views and opens the love list by
 * default. Each display method highlights its own icon, collapses the kind-picker drop-down, caps
 * the entry count, fills parallel arrays of formatted dates, cycle stages and values, and installs
 * a fresh adapter whose refresh callback reruns that same method. m_ShowDropDown follows the
 * drop-down state, and onExit and onPause use CycleManager flags to choose whether the password is
 * asked for when the user comes back.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the seven category icons and the drop-down header; the back
 * button uses its own anonymous listener instead.
 */
public class ShowAllNotesActivity extends Activity implements View.OnClickListener, Utilities{
	
	private ImageView m_BackButton;
	private ImageView m_ImageEmpty;
	private ImageView m_ImageLove;
	private ImageView m_ImageWeight;
	private ImageView m_ImageTemp;
	private ImageView m_ImagePill;
	private ImageView m_ImageNote;
	private ImageView m_ImageSymptoms;
	private ImageView m_ImageMoods;
	private ImageView m_ImageNoteSelected;
	private ImageView m_ImageDropDown;
	private TextView m_TextNoteSelected;
	private TextView m_TextFooter;
	/**
	 * True only while m_MoreLayout is visible; every display method and onExit set it back to
	 * false together with hiding the layout, so the arrow icon and the layout stay in step.
	 */
	private boolean m_ShowDropDown = false;
	/**
	 * Looked up again at the start of each display method rather than once during initialization.
	 */
	private ListView m_ShowAllNotesListView;     
	private CycleManager m_CycleManagerInstance;
	/**
	 * The dd-MMM-yyyy pattern with Locale.US always gives a two-digit day, an English three-letter
	 * month abbreviation and a four-digit year, whatever the device language.
	 */
	private SimpleDateFormat m_Formator;
	private Typeface m_face;
	private RelativeLayout m_MoreLayout;
	private LinearLayout m_NoteSelectedLayout;
	private Typeface m_faceHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_all_notes_activity);
		// Slides this screen up over the previous one, which keeps its place under the "stay"
		// animation.
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		// Must be set before onIntialization, which reads counts and flags from this shared
		// instance.
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		onIntialization();
    }
    
    /**
     * Adds nothing beyond the framework call; the list is built in onCreate and through the
     * refresh callbacks, not on resume.
     */
    public void onResume()
    {
    	super.onResume();
    }
    
    @Override
    public void onStart() 
    {    	
	    super.onStart();
	    // Analytics start here is paired with activityStop in onStop, so every visible period of
	    // the screen is counted once.
	    EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() 
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
     
    /**
     * Has to run after setContentView, because every findViewById below needs the inflated layout.
     */
    public void onIntialization()
    {
    	// Starts with the back-pressed flag cleared, so onPause treats any leave as a non-back
    	// exit until onExit sets the flag just before finishing.
    	m_CycleManagerInstance.setBackPressed(false);
    	m_Formator = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    	m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
    	m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");
    	
    	TextView txtHeader = (TextView) findViewById(R.id.txt_show_all_notes_header);
    	txtHeader.setTypeface(m_faceHeader);
    	   	
    	m_BackButton = (ImageView) findViewById(R.id.back_button);
    	m_BackButton.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				onExit();
			}
		});
    	
    	m_ImageNoteSelected = (ImageView)findViewById(R.id.image_note_selected);
    	// The header starts on the love kind, which matches the displayLoveList call at the end of
    	// this method.
    	m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_love);
    	
    	m_TextNoteSelected = (TextView)findViewById(R.id.txt_note_selected);
    	m_TextNoteSelected.setTypeface(m_face);
    	m_TextNoteSelected.setText(getResources().getString(R.string.love_text));
    	
    	m_NoteSelectedLayout = (LinearLayout)findViewById(R.id.note_selected_layout);
    	m_NoteSelectedLayout.setOnClickListener(this);
    	
    	m_ImageDropDown = (ImageView)findViewById(R.id.image_drop_down);
    	m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
    	
    	m_MoreLayout = (RelativeLayout)findViewById(R.id.more_layout);
    	// Hidden at first so the layout agrees with m_ShowDropDown being false.
    	m_MoreLayout.setVisibility(View.GONE);
    	
    	m_ImageLove = (ImageView)findViewById(R.id.image_love);
    	// Only the love icon starts in its clicked state; the other six start plain.
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love_clicked);
    	m_ImageLove.setOnClickListener(this);
    	
    	m_ImageWeight = (ImageView)findViewById(R.id.image_weight);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageWeight.setOnClickListener(this);
    	
    	m_ImageTemp = (ImageView)findViewById(R.id.image_temp);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImageTemp.setOnClickListener(this);
    	
    	m_ImagePill = (ImageView)findViewById(R.id.image_pill);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImagePill.setOnClickListener(this);
    	
    	m_ImageNote = (ImageView)findViewById(R.id.image_notes);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageNote.setOnClickListener(this);
    	
    	m_ImageSymptoms = (ImageView)findViewById(R.id.image_symptoms);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageSymptoms.setOnClickListener(this);
    	
    	m_ImageMoods = (ImageView)findViewById(R.id.image_moods);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	m_ImageMoods.setOnClickListener(this);
    	
    	m_TextFooter = (TextView)findViewById(R.id.txt_footer);
    	m_TextFooter.setTypeface(m_face);
    	
    	m_ImageEmpty = (ImageView)findViewById(R.id.image_empty);
    	// Hidden here; each display method shows it only when its kind has zero entries.
    	m_ImageEmpty.setVisibility(View.GONE);
    	
    	// Fills the list with love entries as the default kind.
    	displayLoveList();
    	
    }
	
    @Override
	public void onClick(View v) 
	{
    	// Dispatches on the id of the clicked view; ids not listed here do nothing.
    	switch(v.getId())
        {
	        case R.id.note_selected_layout:
	        {
	        	// Toggles the drop-down: a first tap opens it with an animation, the next tap
	        	// closes it at once with no animation.
	        	if(!m_ShowDropDown)
	    		{
	    			Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drop_down_anim);
	    			// Fixes the duration at 500 ms, whatever value the animation resource sets.
	    			fade_in.setDuration(500L);
	    			m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_up);
	    			m_MoreLayout.setVisibility(View.VISIBLE);
	    			m_MoreLayout.startAnimation(fade_in);
	    			m_ShowDropDown = true;
	    		}
	    		else
	    		{
	    			m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
	    			m_MoreLayout.setVisibility(View.GONE);
	    			m_ShowDropDown = false;
	    		}
	            
	            break;
	        }
	        // Each category case simply calls its display method, which also collapses the
	        // drop-down and swaps the header icon and text.
	        case R.id.image_love:
	        {
	        	displayLoveList();
	            break;
	        }
	        case R.id.image_weight:
	        {
	        	displayWeights();
	            break;
	        }
	        case R.id.image_temp:
	        {
	        	displayTemps();
	            break;
	        }
	        case R.id.image_pill:
	        {
	        	displayPillList();
	            break;
	        }
	        case R.id.image_notes:
	        {
	        	displayNotes();
	            break;
	        }
	        case R.id.image_symptoms:
	        {
	        	displaySymptoms();
	            break;
	        }
	        case R.id.image_moods:
	        {
	        	displayMoods();
	            break;
	        }
	        default:
	        	break;
        }
		
	}
    
    /**
     * Builds the love list from dates alone. The same pattern is repeated by the other display
     * methods: reset icons, collapse the drop-down, cap the count, fill arrays, attach an adapter.
     */
    public void displayLoveList()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_love);
		m_TextNoteSelected.setText(getResources().getString(R.string.love_text));
		
		// Marks this kind's icon as clicked and puts the other six back to normal, so exactly one
		// icon shows as selected.
		m_ImageLove.setBackgroundResource(R.drawable.icn_love_clicked);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	// Closes the drop-down, because choosing a kind from it should also dismiss it.
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int loveStatusCount = m_CycleManagerInstance.getLoveStatusCount();
		m_TextFooter.setText("");
		// Three cases. Zero entries show the kind's empty image with the txt_footer1 message. More
		// than ALL_NOTES_DISPLAY_COUNT (reached through the Utilities interface) cuts the count
		// down to that limit and shows the txt_footer message. Anything else hides the image and
		// clears the footer.
		if(loveStatusCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_love);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(loveStatusCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			// With a limit of N and N+5 stored entries, only indices 0 to N-1 are read below, and
			// the other five are not shown.
			loveStatusCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		// Arrays are sized to the capped count; with zero entries they are empty and the adapter
		// gets an empty list.
		String[] loveDateDisplay = new String[loveStatusCount];
		int[] enStage = new int[loveStatusCount];
		
		for(int i = 0; i < loveStatusCount; i++)
		{
			loveDateDisplay[i] = "";
			// Entries are read by index in CycleManager's own order, so the first entries in that
			// order are the ones kept when the count is capped.
			Date dtLoveDate = m_CycleManagerInstance.getLoveStatusDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtLoveDate);
			// Passes the date's millisecond value as a Long, which SimpleDateFormat's
			// format(Object) accepts as well as a Date.
			loveDateDisplay[i] = m_Formator.format(dtLoveDate.getTime());
		}
		
		// A new adapter is made on every call, so the list always mirrors the counts and values
		// read just above.
		AllLoveAdapter adapter = new AllLoveAdapter(ShowAllNotesActivity.this, loveDateDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(adapter);
		
		// When the adapter asks for a refresh, the whole method runs again, re-reading the count
		// and replacing the adapter rather than editing the old one.
		adapter.setAllLoveListInterface(new AllLoveListInterface() 
		{
			@Override
			public void refreshAllLoveList() 
			{
				displayLoveList();
			}
		});
	}
	
	/**
	 * Works like displayLoveList, but also shows each entry's weight next to its date.
	 */
	public void displayWeights()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_weight);
		m_TextNoteSelected.setText(getResources().getString(R.string.weight_text));
		
		m_ImageWeight.setBackgroundResource(R.drawable.icn_weight_clicked);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int WeightCount = m_CycleManagerInstance.getWeightCount();
		m_TextFooter.setText("");
		if(WeightCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_weight);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(WeightCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			WeightCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] weightsdateDisplay = new String[WeightCount];
		// Runs parallel to weightsdateDisplay and enStage: index i in all three arrays refers to
		// the same entry.
		String[] weightDisplay= new String[WeightCount];
		int[] enStage = new int[WeightCount];
		
		for(int i = 0; i < WeightCount; i++)
		{
			weightsdateDisplay[i] = "";
			Date dtWeightDate = m_CycleManagerInstance.getWeightDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtWeightDate);
			weightsdateDisplay[i] = m_Formator.format(dtWeightDate.getTime());
			weightDisplay[i] = "";
			// The value is looked up by the entry's date, while the date itself was read by index.
			weightDisplay[i] = m_CycleManagerInstance.getWeight(dtWeightDate);
		}
		
		AllWeightsAdapter m_adapter = new AllWeightsAdapter(ShowAllNotesActivity.this, weightsdateDisplay, weightDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(m_adapter);
		
		// The refresh callback rebuilds the weight list from scratch, the same way as for the love
		// list.
		m_adapter.setAllWeightListInterface(new AllWeightListInterface() 
		{
			@Override
			public void refreshAllWeightList() 
			{
				displayWeights();
			}
		});
	}
	
	/**
	 * Works like displayWeights, with temperature values read by date.
	 */
	public void displayTemps()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_temperature);
		m_TextNoteSelected.setText(getResources().getString(R.string.temperature_text));
		
		m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature_clicked);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int iTempCount = m_CycleManagerInstance.getTempCount();
		m_TextFooter.setText("");
		// Same three-way choice as the other kinds, using the temperature empty image when there
		// are no entries.
		if(iTempCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_temperature);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(iTempCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			iTempCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] tempsdateDisplay = new String[iTempCount];
		String[] tempsDisplay= new String[iTempCount];
		int[] enStage = new int[iTempCount];
		
		for(int i = 0; i < iTempCount; i++)
		{
			tempsdateDisplay[i] = "";
			Date dtTempDate = m_CycleManagerInstance.getTempDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtTempDate);
			tempsdateDisplay[i] = m_Formator.format(dtTempDate.getTime());
			tempsDisplay[i] = "";
			// The temperature text comes from CycleManager keyed by the same date that fills
			// tempsdateDisplay[i].
			tempsDisplay[i] = m_CycleManagerInstance.getTemp(dtTempDate);
		}
		
		AllTempsAdapter m_adapter = new AllTempsAdapter(ShowAllNotesActivity.this, tempsdateDisplay, tempsDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(m_adapter);
		
		// The refresh callback calls displayTemps again, so the new adapter replaces this one.
		m_adapter.setAllTempListInterface(new AllTempListInterface() 
		{
			@Override
			public void refreshAllTempList() 
			{
				displayTemps();
			}
		});
	}
	
	/**
	 * Like displayLoveList, the pill list carries only dates and cycle stages, with no value
	 * column.
	 */
	public void displayPillList()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_pill);
		m_TextNoteSelected.setText(getResources().getString(R.string.pill_text));
		
		m_ImagePill.setBackgroundResource(R.drawable.icn_pill_clicked);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int pillCount = m_CycleManagerInstance.getPillCount();
		m_TextFooter.setText("");
		
		// Zero pill entries show the pill empty image; above the limit, the list is capped and the
		// txt_footer message is shown.
		if(pillCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_pill);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(pillCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			pillCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] pilldateDisplay = new String[pillCount];
		int[] enStage = new int[pillCount];
		
		for(int i = 0; i < pillCount; i++)
		{
			pilldateDisplay[i] = "";
			Date dtPillDate = m_CycleManagerInstance.getPillDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtPillDate);
			pilldateDisplay[i] = m_Formator.format(dtPillDate.getTime());
		}
		
		// The adapter gets the two parallel arrays, each of length pillCount after capping.
		AllPillAdapter adapter = new AllPillAdapter(ShowAllNotesActivity.this, pilldateDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(adapter);
		
		// The refresh callback rebuilds the pill list.
		adapter.setAllPillListInterface(new AllPillListInterface() 
		{
			@Override
			public void refreshAllPillList() 
			{
				displayPillList();
			}
		});
	}
	
	
	
	/**
	 * Works like displayWeights, with each note's text read by its date.
	 */
	public void displayNotes()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_notes);
		m_TextNoteSelected.setText(getResources().getString(R.string.note_text));
		
		m_ImageNote.setBackgroundResource(R.drawable.icn_notes_clicked);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int NoteCount = m_CycleManagerInstance.getNotesCount();
		m_TextFooter.setText("");
		// Same zero, over-limit and normal cases as the other kinds, using the notes empty image.
		if(NoteCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_notes);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(NoteCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			NoteCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] notesdateDisplay = new String[NoteCount];
		String[] notesDisplay= new String[NoteCount];
		int[] enStage = new int[NoteCount];
		
		for(int i = 0; i < NoteCount; i++)
		{
			notesdateDisplay[i] = "";
			Date dtNoteDate = m_CycleManagerInstance.getNoteDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtNoteDate);
			notesdateDisplay[i] = m_Formator.format(dtNoteDate.getTime());
			notesDisplay[i] = "";
			// Note text is looked up by date, so it follows whatever getNoteDate(i) returned for
			// the same index.
			notesDisplay[i] = m_CycleManagerInstance.getNote(dtNoteDate);
		}
		
		AllNotesAdapter m_adapter = new AllNotesAdapter(ShowAllNotesActivity.this, notesdateDisplay, notesDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(m_adapter);
		
		// The refresh callback calls displayNotes again.
		m_adapter.setAllNotesListInterface(new AllNotesListInterface() 
		{
			@Override
			public void refreshAllNotesList() 
			{
				displayNotes();
			}
		});
	}
	
	
	/**
	 * Works like displayWeights, with symptom text read by date.
	 */
	public void displaySymptoms()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_symptom);
		m_TextNoteSelected.setText(getResources().getString(R.string.symptom_text));
		
		m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom_clicked);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageMoods.setBackgroundResource(R.drawable.icn_moods);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int symptomsCount = m_CycleManagerInstance.getSymptomsCount();
		m_TextFooter.setText("");
		// Same three cases, with the symptom empty image when there are no entries.
		if(symptomsCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_symptom);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(symptomsCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			symptomsCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] symptomsDateDisplay = new String[symptomsCount];
		String[] symptomDisplay= new String[symptomsCount];
		int[] enStage = new int[symptomsCount];
		
		for(int i = 0; i < symptomsCount; i++)
		{
			symptomsDateDisplay[i] = "";
			Date dtSymptomDate = m_CycleManagerInstance.getSymptomsDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtSymptomDate);
			symptomsDateDisplay[i] = m_Formator.format(dtSymptomDate.getTime());
			symptomDisplay[i] = "";
			// Symptom text keyed by the same date used for symptomsDateDisplay[i] and enStage[i].
			symptomDisplay[i] = m_CycleManagerInstance.getSymptoms(dtSymptomDate);
		}
		
		AllSymptomsAdapter m_adapter = new AllSymptomsAdapter(ShowAllNotesActivity.this, symptomsDateDisplay, symptomDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(m_adapter);
		
		// The refresh callback rebuilds the symptoms list.
		m_adapter.setAllSymptomsListInterface(new AllSymptomsListInterface() 
		{
			@Override
			public void refreshAllSymptomsList() 
			{
				displaySymptoms();
			}
		});
	}
	
	/**
	 * Works like displayWeights, with mood text read by date.
	 */
	public void displayMoods()
	{
		m_ImageNoteSelected.setBackgroundResource(R.drawable.icn_moods);
		m_TextNoteSelected.setText(getResources().getString(R.string.mood_text));
		
		m_ImageMoods.setBackgroundResource(R.drawable.icn_moods_clicked);
    	m_ImageLove.setBackgroundResource(R.drawable.icn_love);
    	m_ImageWeight.setBackgroundResource(R.drawable.icn_weight);
    	m_ImageTemp.setBackgroundResource(R.drawable.icn_temperature);
    	m_ImagePill.setBackgroundResource(R.drawable.icn_pill);
    	m_ImageNote.setBackgroundResource(R.drawable.icn_notes);
    	m_ImageSymptoms.setBackgroundResource(R.drawable.icn_symptom);
    	
    	m_MoreLayout.setVisibility(View.GONE);
		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
		m_ShowDropDown = false;
		
		m_ShowAllNotesListView = (ListView) findViewById(R.id.show_all_notes_list_view);
		int moodsCount = m_CycleManagerInstance.getMoodsCount();
		m_TextFooter.setText("");
		// Same three cases, with the moods empty image when there are no entries.
		if(moodsCount == 0)
		{
			m_ImageEmpty.setBackgroundResource(R.drawable.image_empty_moods);
			m_ImageEmpty.setVisibility(View.VISIBLE);
			m_TextFooter.setText(getResources().getString(R.string.txt_footer1));
		}
		else if(moodsCount > ALL_NOTES_DISPLAY_COUNT)
		{
			m_ImageEmpty.setVisibility(View.GONE);
			moodsCount = ALL_NOTES_DISPLAY_COUNT;
			m_TextFooter.setText(getResources().getString(R.string.txt_footer));
		}
		else
		{
			m_ImageEmpty.setVisibility(View.GONE);
			m_TextFooter.setText("");
		}
		String[] moodsDateDisplay = new String[moodsCount];
		String[] moodsDisplay= new String[moodsCount];
		int[] enStage = new int[moodsCount];
		
		for(int i = 0; i < moodsCount; i++)
		{
			moodsDateDisplay[i] = "";
			Date dtMoodDate = m_CycleManagerInstance.getMoodsDate(i);
			enStage[i] = m_CycleManagerInstance.getCycleStage(dtMoodDate);
			moodsDateDisplay[i] = m_Formator.format(dtMoodDate.getTime());
			moodsDisplay[i] = "";
			// Mood text keyed by the date read for this same index.
			moodsDisplay[i] = m_CycleManagerInstance.getMoods(dtMoodDate);
		}
		
		AllMoodsAdapter m_adapter = new AllMoodsAdapter(ShowAllNotesActivity.this, moodsDateDisplay, moodsDisplay, enStage);
		m_ShowAllNotesListView.setAdapter(m_adapter);
		
		// The refresh callback rebuilds the moods list.
		m_adapter.setAllMoodsListInterface(new AllMoodsListInterface() 
		{
			@Override
			public void refreshAllMoodsList() 
			{
				displayMoods();
			}
		});
	}
	
	/**
	 * Runs on every pause and tells CycleManager whether the password should be asked for when the
	 * app is next shown.
	 */
	public void onPause()
	{
		super.onPause();
	 	// Clears the sub-page navigation flag whenever this screen is paused.
	 	m_CycleManagerInstance.setIsSubPageNavigate(false);
	 	// A pause that comes from onExit finishing the screen has the back-pressed flag set, so no
	 	// password is requested. Any other pause, such as leaving the app, requests one.
	 	if(m_CycleManagerInstance.getBackPressed())
    	{
    		m_CycleManagerInstance.setShowPassword(false);
    	}
    	else
    	{
    		m_CycleManagerInstance.setShowPassword(true);
    	}
		// With password protection on, the screen finishes on every pause, so it is never resumed
		// straight from the background.
		if(m_CycleManagerInstance.getPassWordEnabled())
		{
			finish();
		}
	}
	
	/**
	 * Sends the system back key through onExit, so it acts just like the on-screen back button.
	 */
	public void onBackPressed() 
	{
    	onExit();
    }
	
	/**
	 * Back is handled in two steps: if the drop-down is open, a press only closes it; otherwise
	 * the screen finishes.
	 */
	public void onExit()
	{
    	// Cleared on both paths, so the startup dialog is off even when the press only closed the
    	// drop-down.
    	m_CycleManagerInstance.setShowStartUpDialog(false);
    	if(m_ShowDropDown)
    	{
    		m_ImageDropDown.setBackgroundResource(R.drawable.but_drop_down);
			m_MoreLayout.setVisibility(View.GONE);
			m_ShowDropDown = false;
    	}
    	else
    	{
			// Set only when the screen finishes, so leaving the app after a press that only
			// closed the drop-down still asks for the password.
			m_CycleManagerInstance.setBackPressed(true);
			// Finishing triggers onPause, which reads the back-pressed flag set just above.
			finish();
    	}
	}
    
}
