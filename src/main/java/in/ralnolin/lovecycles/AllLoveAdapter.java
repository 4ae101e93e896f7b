/*
 * Lists dates of love records with a colored stage badge on each row, and deletes a row's record
 * after a confirmation dialog. The constructor's two arrays are read in parallel by position: a
 * dd-MMM-yyyy date string and a stage constant. Confirming a delete records a deleted note for the
 * parsed date in CycleManager, calls the registered AllLoveListInterface to refresh, then writes
 * the love file. setAllLoveListInterface must be called before any delete is confirmed, because
 * the callback is invoked directly.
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
* AllLoveAdapter Adapter is for When we display love dates in single list.
*/

public class AllLoveAdapter extends BaseAdapter implements Utilities
{
	private LayoutInflater m_inflater;
	private Activity m_context;
	private String[] m_loveDateDisplay;
	/**
	 * Stage constant for each row; it needs at least as many entries as m_loveDateDisplay, because
	 * the row count comes from the date array.
	 */
	private int m_enStage[];
	private AllLoveListInterface m_RefreshAllLoveList;	
	
	public class ViewHolder
	{
		TextView	txt_lovedate_display;
		TextView	txt_stage_display;
		ImageView   deleteButton;
	}
	
	public AllLoveAdapter (Activity context, String[] loveDateDisplay, int[] enStage)
	{
		m_context = context;
		m_inflater = (LayoutInflater) m_context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		m_loveDateDisplay = loveDateDisplay;
		m_enStage = enStage;
	}
	
	public void  setAllLoveListInterface (AllLoveListInterface refreshLoveList)
	{
		m_RefreshAllLoveList = refreshLoveList;
	}
	
	/**
	 * The row count is the length of the date array alone.
	 */
	@Override
	public int getCount() {	return m_loveDateDisplay.length; }
	

	/**
	 * Rows have no item object or id; everything is read from the arrays by position.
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
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.all_love_list, null);
			holder.txt_lovedate_display = (TextView)convertView.findViewById(R.id.txt_lovedate_display);
			holder.txt_stage_display = (TextView)convertView.findViewById(R.id.txt_stage_display);			
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Stages map to badge drawables in the order start, flow, safe, unsafe, fertile; any other
		// value gets the rounded_edges_null badge.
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
		holder.txt_lovedate_display.setText(m_loveDateDisplay[position]);
		holder.txt_lovedate_display.setTypeface(tf);
		
		// A new listener is attached on every bind, so a recycled row's button always uses the
		// position it currently shows.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				final Dialog loveDeleteDialog = new Dialog(m_context);
				loveDeleteDialog.getWindow();
				loveDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A transparent window background, so only the custom layout's own shape is
				// visible.
				loveDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) m_context.findViewById(R.id.layout_custom_dialog1));	
				
				Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(),"fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
								
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
				
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// The description is the remove-notes text, a space, this row's date and a closing
				// punctuation string, all parsed as HTML.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_loveDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
				
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				
				loveDeleteDialog.setContentView(layoutDialog);
				// A full-width dialog anchored at the bottom; touches outside it do not cancel it,
				// so it closes only through its buttons.
				loveDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				loveDeleteDialog.getWindow().setGravity(Gravity.BOTTOM); 
				loveDeleteDialog.setCanceledOnTouchOutside(false);
        	    loveDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				loveDeleteDialog.show();
			
				
				// The button handlers are attached after show(), which is still before the user
				// can tap.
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
						  // If parsing fails, the stack trace is printed and nothing is deleted,
						  // but the refresh, the file write and the dismiss still run.
						  cycleMnagerInstance.saveLove(enNOTE_DELETED, m_sdFormatter.parse(m_loveDateDisplay[position]), LOVE_STATUS_DEFAULT);
					  }
					  catch (ParseException e) 
					  {
						e.printStackTrace();
					  }
					  // The owner's refresh runs before the file write, and the dialog is
					  // dismissed last.
					  m_RefreshAllLoveList.refreshAllLoveList();
					  cycleMnagerInstance.writeLoveStatusToFile(m_context, false);
					  loveDeleteDialog.dismiss(); 
					}
				});	
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
					    // Cancel only closes the dialog and leaves the record in place.
					    loveDeleteDialog.dismiss(); 
					}
				});			
			}
		});
		return convertView;
	}
}
