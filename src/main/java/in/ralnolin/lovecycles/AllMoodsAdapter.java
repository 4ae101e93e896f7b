/*
 * Lists mood notes by date. Each row shows a stage badge, the date and its mood ids rendered as
 * styled text, plus a delete button that opens a confirmation dialog. The constructor's three
 * arrays are read in parallel by position: dd-MMM-yyyy date strings, mood id strings joined by
 * underscores, and stage constants. Confirming a delete records a deleted mood note with an empty
 * value for the parsed date in CycleManager, calls the registered AllMoodsListInterface to
 * refresh, then writes the moods file. setAllMoodsListInterface must be called before any delete
 * is confirmed.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
* AllMoodsAdapter Adapter is for When we display mood notes in single list.
*/

public class AllMoodsAdapter extends BaseAdapter implements Utilities
{
	public class ViewHolder
	{
		TextView	txtStageDisplay;
		TextView    txtMoodsDateDisplay;
		/**
		 * An EditText is used because the mood text is built by inserting spanned pieces into its
		 * editable text at the selection.
		 */
		EditText	txtMoodsDisplay;
		ImageView   deleteButton;
	};
	
	private LayoutInflater         m_inflater;
	private Activity               m_context;
	private String[]               m_MoodsDateDisplay;
	/**
	 * Each entry is mood ids joined by underscores, or empty when there are no moods; entries must
	 * not be null, because equals is called on them.
	 */
	private String[]               m_MoodsDisplay;
	private int[]                  m_enStage;
	private AllMoodsListInterface m_RefreshAllMoodsList;	

	public AllMoodsAdapter (Activity context, String[] moodsDateDisplay, String[] moodsDisplay, int[] enStage)
	{
		m_context = context;
		m_MoodsDateDisplay = moodsDateDisplay;
		m_MoodsDisplay = moodsDisplay;
		m_enStage = enStage;
        m_inflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public void  setAllMoodsListInterface (AllMoodsListInterface refreshAllMoodsList)
	{
		m_RefreshAllMoodsList = refreshAllMoodsList;
	}

	/**
	 * The row count comes from the date array, so the other two arrays need at least as many
	 * entries.
	 */
	@Override
	public int getCount() {	return m_MoodsDateDisplay.length; }

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Typeface tf = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
		ViewHolder holder;
		if (convertView == null)
		{
			holder  = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.all_moods_list, null);
			holder.txtMoodsDateDisplay = (TextView)convertView.findViewById(R.id.txt_moods_date_display);
			holder.txtMoodsDisplay = (EditText)convertView.findViewById(R.id.txt_moodstext_display);
			holder.txtStageDisplay = (TextView)convertView.findViewById(R.id.txt_stage_display); 
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Same stage-to-badge mapping as the love list; any unknown stage gets the
		// rounded_edges_null badge.
		if (m_enStage[position] == enSTAGE_START)
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_start);
		}
		else if (m_enStage[position] == enSTAGE_FLOW)
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_flow);
		}
		else if (m_enStage[position] == enSTAGE_SAFE)
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_safe);
		}
		else if (m_enStage[position] == enSTAGE_UNSAFE)
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_unsafe);
		}
		else if (m_enStage[position] == enSTAGE_FERTILE)
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_fertile);
		}
		else
		{
			holder.txtStageDisplay.setBackgroundResource(R.drawable.rounded_edges_null);
		}
		holder.txtMoodsDateDisplay.setText(m_MoodsDateDisplay[position]);
		holder.txtMoodsDateDisplay.setTypeface(tf);
	
		String strMoods = m_MoodsDisplay[position];
		// Cleared first so that a recycled row does not keep or add to the previous row's moods.
		holder.txtMoodsDisplay.setText("");				
		if (!strMoods.equals(""))
		{
			// For "3_7" the loop inserts the styled text for 3, a double tab, the styled text for
			// 7 and another double tab, so the text always ends with tabs.
			String moodsId[] = strMoods.split("_");	
				for (int count = 0; count < moodsId.length; count++)
				{
					String mood = moodsId[count];
				    // CycleManager turns one mood id into the spanned text shown for it.
				    Spanned cs = CycleManager.getSingletonObject().getMoodsSpannedText(m_context, mood);
					// The selection start is read again before each insert, so every piece goes in
					// at the current cursor position.
					int cursorPosition = holder.txtMoodsDisplay.getSelectionStart();
					holder.txtMoodsDisplay.getText().insert(cursorPosition, cs);
					holder.txtMoodsDisplay.getText().insert(holder.txtMoodsDisplay.getSelectionStart(), "\t\t");
				}
		}
		
		// A new listener is attached on every bind, so a recycled row deletes the date at its
		// current position.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				final Dialog moodDeleteDialog = new Dialog(m_context);
				moodDeleteDialog.getWindow();
				moodDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				moodDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				// The same custom_dialog1 layout as the love list's delete dialog, filled in below
				// with this row's date.
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) m_context.findViewById(R.id.layout_custom_dialog1));
				
				Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(),"fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
							
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
			
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// The description is the remove-notes text, a space, this row's date and a closing
				// punctuation string, parsed as HTML.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_MoodsDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
			
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				        		
				moodDeleteDialog.setContentView(layoutDialog);
				moodDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				moodDeleteDialog.getWindow().setGravity(Gravity.BOTTOM); 
				// Touches outside the dialog do not cancel it, so it closes only through its
				// buttons.
				moodDeleteDialog.setCanceledOnTouchOutside(false);
        	    moodDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				moodDeleteDialog.show();
			
				btnPositive.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  CycleManager cycleMnagerInstance = CycleManager.getSingletonObject();					 
					  // Same dd-MMM-yyyy pattern and Locale.US as the displayed dates, so the row
					  // text parses back into a Date.
					  SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);

					  try 
					  {
						  // The deletion passes an empty mood string. If parsing fails, nothing is
						  // deleted, but the refresh, the file write and the dismiss still run.
						  cycleMnagerInstance.saveMoods(enNOTE_DELETED, m_sdFormatter.parse(m_MoodsDateDisplay[position]), "");
					  }
					  catch (ParseException e)
					  {
						e.printStackTrace();
					  }
					  // The owner's refresh runs before the moods file is written, and the dialog
					  // is dismissed last.
					  m_RefreshAllMoodsList.refreshAllMoodsList();
					  cycleMnagerInstance.writeMoodsToFile(m_context, false);
					  moodDeleteDialog.dismiss(); 
					}
				});	
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  // Cancel only closes the dialog and changes nothing.
					  moodDeleteDialog.dismiss(); 
					}
				});		
			}
		});		
		return convertView;
	}
}
