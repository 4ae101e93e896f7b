/*
 * Feeds a ListView with one row per pill day: a stage chip coloured by cycle stage, the day's date
 * and a delete icon. The date and stage arrays are parallel and read by list position, and
 * getCount follows the date array. Tapping delete opens a confirmation dialog at the bottom of the
 * screen. Confirming parses the row's date, removes that pill entry from the CycleManager
 * singleton, asks the registered AllPillListInterface to rebuild the list, then rewrites the pill
 * file in private storage.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
* AllPillAdapter Adapter is for When we display pill dates in single list.
*/

public class AllPillAdapter extends BaseAdapter implements Utilities
{
	private LayoutInflater m_inflater;
	private Activity m_context;
	/**
	 * Row dates in the dd-MMM-yyyy form the delete handler parses back, such as 12-Jan-2015.
	 */
	private String[] m_pillDateDisplay;
	/**
	 * One stage code per row, compared with the enSTAGE_* constants from Utilities; it must be at
	 * least as long as the date array.
	 */
	private int m_enStage[];
	/**
	 * It must be set through setAllPillListInterface before a delete is confirmed, because the
	 * confirm handler calls it with no null check.
	 */
	private AllPillListInterface m_RefreshAllPillList;	
	
	/**
	 * Caches the row's child views, so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder
	{
		TextView	txt_pilldate_display;
		TextView	txt_stage_display;
		ImageView   deleteButton;
	}
	
	/**
	 * Keeps the caller's arrays themselves, not copies.
	 */
	public AllPillAdapter (Activity context, String[] pillDateDisplay, int[] enStage)
	{
		m_context = context;
		m_inflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		m_pillDateDisplay = pillDateDisplay;
		m_enStage = enStage;
	}
	
	public void  setAllPillListInterface (AllPillListInterface refreshPillList)
	{
		m_RefreshAllPillList = refreshPillList;
	}
	
	@Override
	public int getCount() {	return m_pillDateDisplay.length; }

	/**
	 * No item objects or ids are offered; rows are told apart by position only.
	 */
	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		Typeface tf = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
		
		// Inflates and builds the holder only when there is no row to recycle; otherwise it reads
		// back the holder stored as the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.all_pill_list, null);
			holder.txt_pilldate_display = (TextView)convertView.findViewById(R.id.txt_pilldate_display);
			holder.txt_stage_display = (TextView)convertView.findViewById(R.id.txt_stage_display);			
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Known stage codes pick their rounded background; any other code, such as enSTAGE_NONE,
		// gets rounded_edges_null.
		if (m_enStage[position] == enSTAGE_START)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_start);
		}
		else if (m_enStage[position] == enSTAGE_FLOW)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_flow);
		}
		else if (m_enStage[position] == enSTAGE_SAFE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_safe);
		}
		else if (m_enStage[position] == enSTAGE_UNSAFE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_unsafe);
		}
		else if (m_enStage[position] == enSTAGE_FERTILE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_fertile);
		}
		else
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_null);
		}
		holder.txt_pilldate_display.setText(m_pillDateDisplay[position]);
		holder.txt_pilldate_display.setTypeface(tf);
		
		// The listener is set again on every bind, so a recycled row acts on the position it shows
		// now.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				final Dialog pillDeleteDialog = new Dialog(m_context);
				// The window feature must be requested before setContentView; a colour of 0 makes
				// the window background transparent.
				pillDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pillDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) m_context.findViewById(R.id.layout_custom_dialog1));	
				
				Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(),"fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
								
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				// The title and the description reuse the notes removal strings, with this row's
				// date added to the description.
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
				
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_pillDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
				
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				
				pillDeleteDialog.setContentView(layoutDialog);
				pillDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				pillDeleteDialog.getWindow().setGravity(Gravity.BOTTOM); 
				// Taps outside are ignored, so only the two buttons or the back key close the
				// dialog.
				pillDeleteDialog.setCanceledOnTouchOutside(false);
				pillDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				pillDeleteDialog.show();
				
				btnPositive.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  CycleManager cycleMnagerInstance = CycleManager.getSingletonObject();					 
					  // Locale.US keeps the month abbreviations parsing the same way in every
					  // device language.
					  SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
					  try 
					  {
						  // Mode 2 with false is the delete call for this date.
						  cycleMnagerInstance.savePill(enNOTE_DELETED, m_sdFormatter.parse(m_pillDateDisplay[position]), false);
					  }
					  catch (ParseException e) 
					  {
						// When the date does not parse, nothing is deleted, yet the refresh and
						// the file write below still run.
						e.printStackTrace();
					  }
					  // The list is rebuilt after the in-memory delete and before the pill file is
					  // rewritten.
					  m_RefreshAllPillList.refreshAllPillList();
					  // false selects the app's private files rather than the backup folder.
					  cycleMnagerInstance.writePillToFile(m_context, false);
					  pillDeleteDialog.dismiss(); 
					}
				});	
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					    // Cancelling only closes the dialog and leaves the data untouched.
					    pillDeleteDialog.dismiss(); 
					}
				});			
			}
		});
		return convertView;
	}
}
