/*
 * Shows the moods as a tappable list for one date and turns the selection into a saved mood
 * string. Until the first tap, the adapter's getView reads the date's stored moods from
 * CycleManager as an underscore-separated id string and marks the matches in m_MoodsSelected. Taps
 * then toggle entries, up to SYMPTOMS_MOODS_MAX_VALUE. saveMoods rebuilds the string from the
 * selection and compares it with the stored one to choose a new, modified or deleted save, then
 * writes the moods file. initializeAddMoodsFragment supplies the date that both the list and
 * saveMoods parse.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AddMoodsFragment extends Fragment implements Utilities 
{
	private View m_View; 
	private ListView m_MoodsListView;
	private String [] m_MoodsList;
	private MoodsAdapter m_MoodsAdapter;
	private String m_SelectedDate;
	private CycleManager m_CycleManagerInstance;
	private SimpleDateFormat m_sdFormatter;
	/**
	 * Mood string stored for the date, loaded while rows are drawn; saveMoods compares the rebuilt
	 * string against it.
	 */
	private String m_moodsToDisplay;
	/**
	 * Built in saveMoods by appending each selected id followed by an underscore.
	 */
	private String m_newMoods;
	/**
	 * Set by the first tap so getView stops reloading stored moods over the user's changes.
	 */
	private boolean m_ListItemClicked;
	/**
	 * Number of selected moods, checked against the limit in the click handler.
	 */
	private int m_Count;
	/**
	 * One flag per mood id; index i corresponds to getMoodsIdList().get(i).
	 */
	boolean [] m_MoodsSelected ;
	
	@Override
	public void onCreate(Bundle onSavedInstanceState)
	{
		super.onCreate(onSavedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		m_View = inflater.inflate(R.layout.add_moods_fragment, null);
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		m_newMoods ="";
		m_moodsToDisplay = "";
		m_ListItemClicked = false;
		m_MoodsListView = (ListView) m_View.findViewById(R.id.add_moods_list_view);
		m_MoodsList = getResources().getStringArray(R.array.moods_list_item);
		// Labels from the string array are matched to ids by position, so the array and the id
		// list must line up.
		m_MoodsAdapter = new MoodsAdapter(this.getActivity().getApplicationContext(), m_CycleManagerInstance.getMoodsIdList(), m_MoodsList);
		m_MoodsListView.setAdapter(m_MoodsAdapter);
		m_Count=0;
		m_MoodsSelected = new boolean[m_CycleManagerInstance.getMoodsIdList().size()];
		return m_View;
	}
	
	public void initializeAddMoodsFragment(String selectedDate)
	{
		this.m_SelectedDate = selectedDate;
	}
	
	public void saveMoods()
	{
		
		// With ids a and b selected, the loop builds a_b_; when getView splits such a string,
		// Java's split drops the trailing empty piece.
		for(int i=0; i < m_MoodsSelected.length; i++ )
		{
			if(m_MoodsSelected[i])
				m_newMoods += m_CycleManagerInstance.getMoodsIdList().get(i)+ "_";
		}
		// 0 = add new entry, 1 = update existing entry, 2 = delete entry
		if (m_moodsToDisplay.equals("") && !m_newMoods.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveMoods(enNOTE_NEW, m_sdFormatter.parse(m_SelectedDate), m_newMoods);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if (!m_moodsToDisplay.equals(m_newMoods) && !m_newMoods.equals(""))
        {
            try
            {
                m_CycleManagerInstance.saveMoods(enNOTE_MODIFIED, m_sdFormatter.parse(m_SelectedDate), m_newMoods);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if ((!m_moodsToDisplay.equals("") && m_newMoods.equals("")))
        {
        	// Deletion also removes the date's key from the myPreferences store; parsing then
        	// formatting normalizes the key to dd-MMM-yyyy, so 5-Mar-2014 becomes 05-Mar-2014.
        	SharedPreferences preferences = getActivity().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = preferences.edit();
			try 
			{
				editor.remove(m_sdFormatter.format(m_sdFormatter.parse(m_SelectedDate)));
				editor.commit();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
	        try
            {
                m_CycleManagerInstance.saveMoods(enNOTE_DELETED, m_sdFormatter.parse(m_SelectedDate), m_newMoods);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
		m_CycleManagerInstance.writeMoodsToFile(getActivity(), false);
	}
	
	/**
	 * Draws one row per mood id with its icon and label; selected rows take the active icon and a
	 * different text color.
	 */
	class MoodsAdapter extends BaseAdapter implements Utilities
    {
		
		private LayoutInflater m_inflater;
        private String[] m_MoodsList;
        private Context m_context;
				
        private ArrayList<String> m_MoodsIdList;
        public MoodsAdapter(Context context, ArrayList<String> MoodsIdList, String[] MoodsList)
        {
            this.m_context = context;
            this.m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_MoodsIdList = MoodsIdList;
            m_MoodsList = MoodsList;
        }
        @Override
        public boolean isEnabled(int position)
        {
            return true;
        }
        @Override
        public int getCount()
        {
            return m_MoodsIdList.size();
        }
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }
        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }
        public class ViewHolder
        {
            ImageView moodsImageView;
            TextView moodsTextView;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
            CycleManager instance = CycleManager.getSingletonObject();
            // Before any tap, each row draw re-reads and marks the stored moods, so
            // m_moodsToDisplay holds them by the time saveMoods runs. For a stored a_c_ with ids
            // a, b and c, flags 0 and 2 are set and m_Count becomes 2; pieces not in the id list
            // are skipped.
            if (m_SelectedDate != null && m_ListItemClicked == false)
            {
                try
                {
                    m_moodsToDisplay = m_CycleManagerInstance.getMoods(m_sdFormatter.parse(m_SelectedDate));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                String[] separated = m_moodsToDisplay.split("_");
                m_Count = 0;
                for (int j = 0; j < separated.length; j++)
                {
                    String mood = separated[j];
                    for (int k = 0; k < m_CycleManagerInstance.getMoodsIdList().size(); k++)
                    {
                        if (m_CycleManagerInstance.getMoodsIdList().get(k).equals(mood))
                        {
                            m_MoodsSelected[k] = true;
                            m_Count ++;
                            break;
                        }
                    }
                }
            }
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.add_moods_list_item, null);
                holder.moodsImageView = (ImageView) convertView.findViewById(R.id.img_add_moods);
                holder.moodsTextView = (TextView) convertView.findViewById(R.id.text_view_add_moods);
                holder.moodsTextView.setTypeface(face);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Unselected rows take their icon from getMoodsHashMap and selected rows from
            // getMoodsHashMapActive, both keyed by the row's mood id.
            if (m_MoodsSelected[position] == false)
            {
                holder.moodsImageView.setBackgroundResource(instance.getMoodsHashMap().get(m_MoodsIdList.get( position)));
                holder.moodsTextView.setTextColor(Color.parseColor("#121212"));
            }
            else
            {
                holder.moodsImageView.setBackgroundResource(instance.getMoodsHashMapActive().get(m_MoodsIdList.get(position)));
                holder.moodsTextView.setTextColor(Color.parseColor("#d48383"));
            }
            holder.moodsTextView.setText(m_MoodsList[position]);
           
            // The list's click handler is replaced on every row draw; each replacement behaves the
            // same.
            m_MoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int listItemPosition, long id) 
				{
					// Selecting is refused with a toast once m_Count reaches the limit, while
					// deselecting always succeeds. Either way m_ListItemClicked is set, which
					// stops getView reloading stored moods, and the list redraws from the flags.
					if (m_MoodsSelected[listItemPosition] == false)
					{
	                    // At most 5 moods can be selected
	                    if (m_Count < SYMPTOMS_MOODS_MAX_VALUE)
	                    {
	                    	m_MoodsSelected[listItemPosition] = true;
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
	                	m_MoodsSelected[listItemPosition] = false;
	                	m_Count--;
	                }
					m_ListItemClicked = true;
					m_MoodsAdapter.notifyDataSetChanged();					
				}
			});
            return convertView;

        }

    }
}
