/*
 * Feeds a ListView with one row per note: a stage chip coloured by cycle stage, the note's date,
 * its text and a delete icon. The three arrays are parallel and read by list position; getCount
 * follows the date array, so the text and stage arrays must be at least as long. Tapping delete
 * opens a confirmation dialog at the bottom of the screen. Confirming parses the row's date,
 * removes that day's note from the CycleManager singleton, asks the registered
 * AllNotesListInterface to rebuild the list, then rewrites the notes file in private storage.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import java.util.Date;
import java.util.Locale;

/**
* AllNotesAdapter Adapter is for When we display notes in single list.
*/

public class AllNotesAdapter extends BaseAdapter implements Utilities
{
	/**
	 * Caches the row's child views, so a recycled row skips the findViewById lookups; it travels
	 * with the row as its tag.
	 */
	public class ViewHolder
	{
		TextView	txtStageDisplay;
		TextView    txtNotesDateDisplay;
		TextView	txtNotesDisplay;
		ImageView   deleteButton;
	};
	
	private LayoutInflater         m_inflater;
	private Activity               m_context;
	/**
	 * Row dates in the dd-MMM-yyyy form that the delete handler parses back, such as 12-Jan-2015;
	 * the row and the dialog show them exactly as given.
	 */
	private String[]               m_NotesDateDisplay;
	private String[]               m_NotesDisplay;
	/**
	 * One stage code per row, compared with the enSTAGE_* constants from Utilities.
	 */
	private int[]                  m_enStage;
	/**
	 * The owner to call after a delete. It must be set through setAllNotesListInterface before any
	 * delete is confirmed, because the confirm handler calls it with no null check.
	 */
	private AllNotesListInterface  m_RefreshAllNotesList;	

	/**
	 * Keeps the caller's arrays themselves, not copies, so later changes the caller makes to them
	 * reach this adapter.
	 */
	public AllNotesAdapter (Activity context, String[] notesDateDisplay, String[] notesDisplay, int[] enStage)
	{
		m_context = context;
		m_NotesDateDisplay = notesDateDisplay;
		m_NotesDisplay = notesDisplay;
		m_enStage = enStage;
        m_inflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public void  setAllNotesListInterface (AllNotesListInterface refreshAllNotesList)
	{
		m_RefreshAllNotesList = refreshAllNotesList;
	}

	@Override
	public int getCount() {	return m_NotesDateDisplay.length; }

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
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder is built once.
		if (convertView == null)
		{
			holder  = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.all_notes_list, null);
			holder.txtNotesDateDisplay = (TextView)convertView.findViewById(R.id.txt_notesdate_display);
			holder.txtNotesDisplay = (TextView)convertView.findViewById(R.id.txt_notestext_display);
			holder.txtStageDisplay = (TextView)convertView.findViewById(R.id.txt_stage_display); 
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			// The holder is stored on the row, so the else branch can fetch it back when the row
			// is reused.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each known stage code picks its rounded background. Any other code, such as enSTAGE_NONE
		// for a day before every recorded start, falls through to rounded_edges_null.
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
		holder.txtNotesDateDisplay.setText(m_NotesDateDisplay[position]);
		holder.txtNotesDateDisplay.setTypeface(tf);
		holder.txtNotesDisplay.setText(m_NotesDisplay[position]);
		holder.txtNotesDisplay.setTypeface(tf);
		
		// The listener is set again on every bind, so a recycled row's button acts on the position
		// it shows now and not on the one it showed before.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// A new dialog is built on each tap and is not kept after it is dismissed.
				final Dialog noteDeleteDialog = new Dialog(m_context);
				// Android needs window features requested before any content is set, so this comes
				// before setContentView.
				noteDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A colour of 0 is fully transparent, so only the inflated layout's own background
				// shows.
				noteDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) m_context.findViewById(R.id.layout_custom_dialog1));
				
				Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(),"fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
							
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
			
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// The description is the resource text, a blank, the row's date and the
				// punctuation string, passed through Html.fromHtml so any markup in the resources
				// is rendered.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_NotesDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
			
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				        		
				noteDeleteDialog.setContentView(layoutDialog);
				// Full width and content height, pinned to the bottom edge.
				noteDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				noteDeleteDialog.getWindow().setGravity(Gravity.BOTTOM); 
				// Taps outside the dialog are ignored, so only the two buttons or the back key
				// close it.
				noteDeleteDialog.setCanceledOnTouchOutside(false);
				noteDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				noteDeleteDialog.show();
			
				btnPositive.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  CycleManager cycleMnagerInstance = CycleManager.getSingletonObject();					 
					  // Locale.US makes the month abbreviations parse the same way whatever the
					  // device language is; the pattern must match the row dates.
					  SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
					  try 
					  {
						  // For example, 12-Jan-2015 parses to local midnight of that day, which
						  // CycleManager turns into the key 20150112.
						  Date date = m_sdFormatter.parse(m_NotesDateDisplay[position]);
						  // Mode 2 with an empty note is the delete call for this date.
						  cycleMnagerInstance.saveNotes(enNOTE_DELETED, date, "");
						  // The calendar imports a note from "myPreferences" when the day has none,
						  // so the key goes too, as AddNotesFragment does when a note is cleared.
						  m_context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).edit().remove(m_sdFormatter.format(date)).commit();
					  }
					  catch (ParseException e)
					  {
						// When the date does not parse, nothing is deleted, yet the refresh and
						// the file write below still run.
						e.printStackTrace();
					  }
					  // The refresh comes after the in-memory delete, so the rebuilt list no
					  // longer holds the removed note.
					  m_RefreshAllNotesList.refreshAllNotesList();
					  // false selects the app's private files rather than the backup folder.
					  cycleMnagerInstance.writeNotesToFile(m_context, false);
					  noteDeleteDialog.dismiss(); 
					}
				});	
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					  // Cancelling only closes the dialog; the stored data is left as it was.
					  noteDeleteDialog.dismiss(); 
					}
				});		
			}
		});		
		return convertView;
	}
}
