/*
 * Feeds a ListView with one row per day that has symptoms: a stage chip, the date, and the day's
 * symptoms drawn as icons in an EditText. Each day's symptoms come as one string of ids joined by
 * underscores; each id is turned into an icon span by the CycleManager singleton. The date,
 * symptom and stage arrays are parallel and read by list position. Tapping delete opens a
 * confirmation dialog; confirming removes that day's symptoms from CycleManager, asks the
 * registered AllSymptomsListInterface to rebuild the list, then rewrites the symptoms file in
 * private storage.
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
* AllSymptomsAdapter Adapter is for When we display symptom notes in single list.
*/

public class AllSymptomsAdapter extends BaseAdapter implements Utilities
{
	/**
	 * Caches the row's child views; the symptoms field is an EditText because icons are inserted
	 * into its editable text.
	 */
	public class ViewHolder
	{
		TextView	txtStageDisplay;
		TextView    txtSymptomsDateDisplay;
		EditText	txtSymptomsDisplay;
		ImageView   deleteButton;
	};
	
	private LayoutInflater         m_inflater;
	private Activity               m_context;
	/**
	 * Row dates in the dd-MMM-yyyy form the delete handler parses back, such as 12-Jan-2015.
	 */
	private String[]               m_SymptomsDateDisplay;
	/**
	 * One string of symptom ids per row, for example "cramps_nausea"; an empty string means the
	 * row shows no icons.
	 */
	private String[]               m_SymptomsDisplay;
	private int[]                  m_enStage;
	/**
	 * It must be set through setAllSymptomsListInterface before a delete is confirmed, because the
	 * confirm handler calls it with no null check.
	 */
	private AllSymptomsListInterface m_RefreshAllSymptomsList;	

	/**
	 * Keeps the caller's arrays themselves, not copies; the symptom and stage arrays must be at
	 * least as long as the date array.
	 */
	public AllSymptomsAdapter (Activity context, String[] symptomsDateDisplay, String[] symptomDisplay, int[] enStage)
	{
		m_context = context;
		m_SymptomsDateDisplay = symptomsDateDisplay;
		m_SymptomsDisplay = symptomDisplay;
		m_enStage = enStage;
        m_inflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public void  setAllSymptomsListInterface (AllSymptomsListInterface refreshAllSymptomsList)
	{
		m_RefreshAllSymptomsList = refreshAllSymptomsList;
	}

	@Override
	public int getCount() {	return m_SymptomsDateDisplay.length; }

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
		Typeface tf = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
		ViewHolder holder;
		// Builds the holder only when there is no row to recycle; otherwise it reads back the
		// holder stored as the row's tag.
		if (convertView == null)
		{
			holder  = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.all_symptoms_list, null);
			holder.txtSymptomsDateDisplay = (TextView)convertView.findViewById(R.id.txt_symptoms_date_display);
			holder.txtSymptomsDisplay = (EditText)convertView.findViewById(R.id.txt_symptomstext_display);
			holder.txtStageDisplay = (TextView)convertView.findViewById(R.id.txt_stage_display); 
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
		holder.txtSymptomsDateDisplay.setText(m_SymptomsDateDisplay[position]);
		holder.txtSymptomsDateDisplay.setTypeface(tf);
	
		String strSymptoms = m_SymptomsDisplay[position];
		// Cleared on every bind so that a recycled row does not keep the previous row's symptoms.
		holder.txtSymptomsDisplay.setText("");
		// The string must not be null, since equals is called on it; an empty string skips the
		// loop and leaves the field blank.
		if (!strSymptoms.equals(""))
		{
			// "cramps_nausea" splits into two ids and so gives two icons, each followed by two
			// tabs.
			String symptomsId[] = strSymptoms.split("_");	
			for (int count = 0; count < symptomsId.length; count++)
			{
				// An id that has no icon gives a single blank character instead of an icon.
				Spanned cs = CycleManager.getSingletonObject().getSymptomsSpannedText(m_context, symptomsId[count]);
				// Each symptom span is inserted at the cursor and followed by two tabs.
				int cursorPosition = holder.txtSymptomsDisplay.getSelectionStart();
				holder.txtSymptomsDisplay.getText().insert(cursorPosition, cs);
				holder.txtSymptomsDisplay.getText().insert(holder.txtSymptomsDisplay.getSelectionStart(), "\t\t");
			}
		}
		
		// The listener is set again on every bind, so a recycled row deletes the date it shows
		// now.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				final Dialog symptomDeleteDialog = new Dialog(m_context);
				// The window feature must be requested before setContentView; a colour of 0 makes
				// the window background transparent.
				symptomDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				symptomDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) m_context.findViewById(R.id.layout_custom_dialog1));
				
				Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(),"fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
							
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
			
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// The description is the resource text, a blank, the row's date and the
				// punctuation string, with HTML in the resources rendered.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_SymptomsDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
			
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				        		
				symptomDeleteDialog.setContentView(layoutDialog);
				symptomDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				symptomDeleteDialog.getWindow().setGravity(Gravity.BOTTOM); 
				// Taps outside are ignored, so only the two buttons or the back key close the
				// dialog.
				symptomDeleteDialog.setCanceledOnTouchOutside(false);
				symptomDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				symptomDeleteDialog.show();
			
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
						  // Mode 2 with an empty symptom string is the delete call for this date.
						  cycleMnagerInstance.saveSymptoms(enNOTE_DELETED, m_sdFormatter.parse(m_SymptomsDateDisplay[position]), "");
					  }
					  catch (ParseException e)
					  {
						// When the date does not parse, nothing is deleted, yet the refresh and
						// the file write below still run.
						e.printStackTrace();
					  }
					  // The list is rebuilt after the in-memory delete and before the symptoms
					  // file is rewritten.
					  m_RefreshAllSymptomsList.refreshAllSymptomsList();
					  // false selects the app's private files rather than the backup folder.
					  cycleMnagerInstance.writeSymptomsToFile(m_context, false);
					  symptomDeleteDialog.dismiss(); 
					}
				});	
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  // Cancelling only closes the dialog and leaves the data untouched.
					  symptomDeleteDialog.dismiss(); 
					}
				});		
			}
		});		
		return convertView;
	}
}
