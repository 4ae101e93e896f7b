/*
 * Shows every symptom as a tappable list row and saves the chosen set for one date through the
 * CycleManager singleton. The host passes a dd-MMM-yyyy date to initializeAddSymptomsFragment.
 * Until the first tap, each getView call loads that date's stored ids into the m_SymptomsSelected
 * flags. Taps flip flags and redraw the list. saveSymptoms joins the flagged ids into an
 * underscore-terminated string and compares it with the loaded string to choose a new, modified or
 * deleted note, then writes the symptoms file. The adapter and its click listener read and change
 * the fragment's flag array and count directly.
 */
package in.ralnolin.lovecycles;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
* Add Symptoms Fragment shows the list of all Symptoms to be added by the user. User can select any of the symptoms
* For now a maximum of only 5 symptoms can be added.
*/

public class AddSymptomsFragment extends Fragment implements Utilities
{
	private View m_View;
	private ListView m_SymptomsListView;
	private String[] m_SymptomsList;
	private SymptomsAdapter m_SymptomsAdapter;
	private CycleManager m_CycleManagerInstance;
	/**
	 * One flag per entry in CycleManager's symptom id list, indexed the same way as the list rows;
	 * it is only allocated in onCreateView.
	 */
	boolean m_SymptomsSelected[];
	
	/**
	 * Pattern dd-MMM-yyyy with Locale.US, so month names in the selected date must be English
	 * abbreviations such as Mar.
	 */
	private SimpleDateFormat m_sdFormatter;
	private String m_SelectedDate;
	/**
	 * Built up in saveSymptoms as ids each followed by an underscore; with ids 2 and 5 selected it
	 * becomes "2_5_".
	 */
	private String m_newSymptoms;
	/**
	 * String stored for the selected date, loaded in getView; saveSymptoms treats an empty value
	 * as a date with nothing saved yet.
	 */
	private String m_symptomsToDisplay;
	/**
	 * Once true, getView stops reloading the stored symptoms, so the reload cannot overwrite the
	 * user's taps.
	 */
	private boolean m_ListItemClicked;
	/**
	 * Number of flags set, checked against SYMPTOMS_MOODS_MAX_VALUE before another selection is
	 * allowed.
	 */
	private int m_Count;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    m_View = inflater.inflate(R.layout.add_symptoms_fragment, null);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		m_newSymptoms = "";
		m_symptomsToDisplay = "";
		m_ListItemClicked = false;
		
		m_SymptomsListView = (ListView)m_View.findViewById(R.id.add_symptoms_list_view);
		m_SymptomsList = getResources().getStringArray(R.array.symptoms_list_item);
		m_SymptomsAdapter = new SymptomsAdapter(getActivity().getApplicationContext(), m_CycleManagerInstance.getSymptomsIdList(), m_SymptomsList);
		m_SymptomsListView.setAdapter(m_SymptomsAdapter);
		m_Count = 0;
		// Sized from the same id list the adapter counts, so every row position has a flag.
		m_SymptomsSelected = new boolean[m_CycleManagerInstance.getSymptomsIdList().size()];
				
		return m_View;
	}
	
	/**
	* initializeAddSymptomsFragment Function initializes the selected date on which the symptoms need to be added
	*/
	public void initializeAddSymptomsFragment (String selectedDate)
	{
		// Must be called before the list is drawn and before saveSymptoms, because both parse this
		// string; while it is null, getView skips loading stored symptoms.
		m_SelectedDate = selectedDate;
	}
	
	/**
	* saveSymptoms Function is called in three cases
	* 1. If there was no previous symptom stored and new symptom is added
	* 2. If the previous is updated with new symptom 
	* 3. If all the symptom for any date is removed and nothing remains stored.
	*/
	public void saveSymptoms ()
	{
		// Looping over the id list means the saved string follows list order, not the order of the
		// taps.
		for (int i = 0; i < m_SymptomsSelected.length; i++)
		{
			if (m_SymptomsSelected[i])
			{
				m_newSymptoms = m_newSymptoms + m_CycleManagerInstance.getSymptomsIdList().get(i) + "_";
			}
		}
		// Nothing was loaded and something is selected now, so the change is recorded as a new
		// note.
		if ((m_symptomsToDisplay.equals("")) && (!m_newSymptoms.equals("")))
	    {
	    	try 
			{
				m_CycleManagerInstance.saveSymptoms(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate),m_newSymptoms);
			} 
			catch (ParseException e) { e.printStackTrace();}
	    }
	    else if ((!m_symptomsToDisplay.equals(m_newSymptoms)) && (!m_newSymptoms.equals("")))
	    {
	    	// The loaded and new strings differ and the new one is not empty, so the change is
	    	// recorded as a modification. Identical strings match no branch, and only the file
	    	// write below runs.
	    	try 
			{
				m_CycleManagerInstance.saveSymptoms(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate),m_newSymptoms);
			} 
			catch (ParseException e) { e.printStackTrace();}
	    }
	    else if ((!m_symptomsToDisplay.equals("")) && (m_newSymptoms.equals("")))
	    {
	    	// Symptoms were stored but none are selected now. The preference keyed by this date is
	    	// removed before the deletion is recorded.
	    	SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = preferences.edit();
	    	try 
			{
	    		// Parsing and then formatting gives the key in canonical dd-MMM-yyyy form; for
	    		// example, a day written as 5 becomes 05.
	    		editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
	    		editor.commit();
			}
	    	catch (ParseException e) { e.printStackTrace();}
	    	
	    	try 
			{
				m_CycleManagerInstance.saveSymptoms(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate),m_newSymptoms);
			} 
			catch (ParseException e) { e.printStackTrace();}
	    }
		// Runs after whichever branch was taken, and also when none was, writing CycleManager's
		// current symptoms.
		m_CycleManagerInstance.writeSymptomsToFile(getActivity(), false);
	}
	
	/**
	 * Inner class, so it reads and changes the fragment's flags, count, date and list view
	 * directly.
	 */
	class SymptomsAdapter extends BaseAdapter implements Utilities 
	{
		private LayoutInflater m_inflater;
		private Context m_context;
		private ArrayList<String> m_SymptomsIdList;
		private String[] m_SymptomsList; 
		
		public class ViewHolder
		{
			LinearLayout addSymptomsLayout;
			ImageView    symptomsImageView;
			TextView  	 symptomstextView;
		};
		
		public SymptomsAdapter (Context context, ArrayList<String> symptomsIdList, String[] SymptomsList)
		{
			m_context = context;
			m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_SymptomsIdList = symptomsIdList;
			m_SymptomsList = SymptomsList;
		}

		@Override
		public int getCount() { return m_SymptomsIdList.size(); }

		@Override
		public Object getItem(int position) { return null; }

		@Override
		public long getItemId(int position) { return 0; }
		
		@Override
		public boolean isEnabled (int position) { return true; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// The font is loaded from assets on every call, including for recycled rows.
			Typeface tf = Typeface.createFromAsset(m_context.getAssets(),
					"fonts/Cicle Semi.otf");
			CycleManager cycleManagerInstance = CycleManager.getSingletonObject();
			// Load the stored symptoms of the selected date until the user changes the selection
			if (m_SelectedDate != null && !m_ListItemClicked)
			{
				try 
				{
					m_symptomsToDisplay = m_CycleManagerInstance.getSymptoms(m_sdFormatter.parse(m_SelectedDate));
				} 
				catch (ParseException e) { e.printStackTrace();}
				// A stored value such as "2_5_" splits into 2 and 5 because split drops trailing
				// empty tokens; an empty stored string gives a single empty token.
				String symptomsIdStringArray[] = m_symptomsToDisplay.split("_");
				// The count is rebuilt from zero each time, because this block runs again for
				// every row drawn until the first tap.
				m_Count = 0;

				for (int symptomsLoop = 0; symptomsLoop < symptomsIdStringArray.length; symptomsLoop++)
				{
					String symptomId = symptomsIdStringArray[symptomsLoop];
					// Linear search for the row index whose id equals the stored token; break
					// stops at the first match.
					for (int symptomsSelectedLoop = 0; symptomsSelectedLoop < m_CycleManagerInstance.getSymptomsIdList().size(); symptomsSelectedLoop++)
					{
						if (m_CycleManagerInstance.getSymptomsIdList().get(symptomsSelectedLoop).equals(symptomId))
						{
							m_SymptomsSelected[symptomsSelectedLoop] = true;
							m_Count++;
							break;
						}
					}
				}
			}		
			if (convertView == null)
			{
				holder  = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.add_symptoms_list_item, null);
				holder.addSymptomsLayout = (LinearLayout)convertView.findViewById(R.id.add_symptoms_layout);
				holder.symptomsImageView = (ImageView)convertView.findViewById(R.id.img_add_symptoms);
				holder.symptomstextView = (TextView)convertView.findViewById(R.id.text_view_add_symptoms);
				holder.symptomstextView.setTypeface(tf);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();  
			}
			// Unselected rows use the normal icon map and dark text. Selected rows use the active
			// icon map and the accent text color.
			if (!m_SymptomsSelected[position])
			{
				holder.symptomsImageView.setBackgroundResource(cycleManagerInstance.getSymptomsHashMap().get(m_SymptomsIdList.get(position)));
				holder.symptomstextView.setTextColor(Color.parseColor("#121212"));
			}
			else
			{
				holder.symptomsImageView.setBackgroundResource(cycleManagerInstance.getSymptomsHashMapActive().get(m_SymptomsIdList.get(position)));
				holder.symptomstextView.setTextColor(Color.parseColor("#d48383"));
			}
			holder.symptomstextView.setText(m_SymptomsList[position]);
			// The listener is set on the whole ListView and replaced on every getView call; each
			// instance reads only shared fields, so they all act the same.
			m_SymptomsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{  
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
				{
					if (!m_SymptomsSelected[position])
					{
						// If SYMPTOMS_MOODS_MAX_VALUE selections already exist, the tap only shows
						// a toast and the flag stays false.
						if (m_Count < SYMPTOMS_MOODS_MAX_VALUE)
						{
							m_SymptomsSelected[position] = true;
							m_Count++;
						}
						else
						{
							Toast toast = Toast.makeText(getActivity(), R.string.symptoms_moods_max_size_text, Toast.LENGTH_SHORT);
							toast.show();
						}
				    }
					else
					{
						m_SymptomsSelected[position] = false;
						// Deselecting is always allowed and frees one slot under the limit.
						m_Count--;
					}
					// Set even when a tap is rejected, so stored symptoms are never reloaded after
					// the first tap.
					m_ListItemClicked = true;
					// Redraws every visible row so that icons and colors follow the updated flags.
					m_SymptomsAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
