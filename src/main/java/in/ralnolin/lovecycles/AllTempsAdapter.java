/*
 * Fills one list row per recorded weight with its date, its value, a coloured stage label and a
 * horizontal bar whose width grows with the weight, scaled between the minimum and maximum weights
 * held by the CycleManager singleton. Rows are recycled through a ViewHolder stored in each row's
 * tag. Each row's delete icon opens a confirmation dialog anchored to the bottom of the screen.
 * Confirming parses the row's date and passes it to the manager's saveTemp with the deleted-note
 * code. It then asks the registered AllTempListInterface to refresh the list and writes
 * temperatures to file.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Display;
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

class AllTempsAdapter extends BaseAdapter implements Utilities
{
	/**
	 * This must be an Activity, not a plain Context: it supplies the inflater and the font assets,
	 * getView reads its window manager for the screen width, and the dialog code calls its
	 * findViewById.
	 */
	private Activity m_context;
	private AllTempListInterface m_RefreshAllTempList;
	/**
	 * The three arrays share list positions; getCount takes the row count from the dates array
	 * alone, so the other two must be at least as long.
	 */
	private String[] m_tempsDateDisplay;
	private String[] m_tempsDisplay;
	private int[] m_enStage;
	private LayoutInflater m_inflater;
	public AllTempsAdapter(Activity context, String[] tempsDateDisplay, String[] tempsDisplay, int[] enStage) {
		m_context = context;
		m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_tempsDateDisplay = tempsDateDisplay;
		this.m_tempsDisplay = tempsDisplay;
		this.m_enStage = enStage;
	}	
	
	/**
	 * This must be set before any delete is confirmed, because the confirm handler calls the
	 * stored interface without checking it for null.
	 */
	public void setAllTempListInterface(AllTempListInterface refreshTempList)
	{
		m_RefreshAllTempList=refreshTempList;
	}
	
	public int getCount() {
		return m_tempsDateDisplay.length;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Keeps a row's child views so that a recycled row, found through its tag, skips the
	 * findViewById lookups.
	 */
	public class ViewHolder
	{
		TextView txt_tempdate_display;
		TextView txt_temp_display;
		TextView txt_width_display;
		TextView txt_stage_display;
		ImageView deleteButton;
	}
	/**
	 * Called for each visible row; convertView is an earlier row to reuse, or null when a new row
	 * must be inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Typeface face = Typeface.createFromAsset(m_context.getAssets(),"fonts/Cicle Semi.otf");
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=m_inflater.inflate(R.layout.all_temp_list, null);
			holder.txt_tempdate_display = (TextView)convertView.findViewById(R.id.txt_tempdate_display);
			holder.txt_temp_display = (TextView)convertView.findViewById(R.id.txt_temp_display);
			holder.txt_width_display = (TextView)convertView.findViewById(R.id.txt_width_display);
			holder.txt_stage_display= (TextView)convertView.findViewById(R.id.txt_stage_display);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each known stage constant picks its own rounded background, and any other value falls
		// through to the rounded_edges_null drawable.
		if(m_enStage[position] == enSTAGE_START)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_start);
		}
		else if(m_enStage[position] == enSTAGE_FLOW)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_flow);
		}
		else if(m_enStage[position] == enSTAGE_SAFE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_safe);
		}
		else if(m_enStage[position] == enSTAGE_UNSAFE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_unsafe);
		}
		else if(m_enStage[position] == enSTAGE_FERTILE)
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_fertile);
		}
		else
		{
			holder.txt_stage_display.setBackgroundResource(R.drawable.rounded_edges_null);
		}
		holder.txt_tempdate_display.setText(m_tempsDateDisplay[position]);
		holder.txt_tempdate_display.setTypeface(face);
		holder.txt_temp_display.setText(m_tempsDisplay[position]);
		holder.txt_temp_display.setTypeface(face);
		
		// Bar width scales linearly from 40px (min temp) to half the screen width (max temp)
		final double maxTemp = CycleManager.getSingletonObject().getMaxTemp();
		final double minTemp = CycleManager.getSingletonObject().getMinTemp();
		Display display = m_context.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		double minwidth = 40;
		// This is integer division before widening, so a 1080px and a 1081px display both give a
		// maxwidth of 540.
		double maxwidth = width/2;
		double barWidth;
		// A value equal to the maximum takes the full width directly, so the slope is never
		// computed then, even when maximum and minimum match and the range is zero; parseDouble
		// throws if the displayed text is not numeric.
		if(Double.parseDouble(m_tempsDisplay[position])==maxTemp)
		{
			barWidth = maxwidth;
		}
		else
		{
			// Worked example: with maxwidth 540 and a range of 97.0 to 99.0, a value of 98.0 gives
			// a slope of 500/2 = 250, an offset of 250 and a bar of 290px, while the minimum
			// itself gives exactly 40.
			double dif = maxTemp - minTemp;
			double slope = (maxwidth-minwidth)/dif;
			double value = slope*(maxTemp-Double.parseDouble(m_tempsDisplay[position]));
			barWidth = maxwidth - value;
		}
		// The cast truncates, so 290.7 becomes 290.
		holder.txt_width_display.setWidth((int)barWidth);
		holder.txt_width_display.setBackgroundResource(R.drawable.rounded_edges);
		holder.txt_width_display.setTypeface(face);
		// The listener is reattached on every call, so a recycled row deletes the date at its
		// current position, which each closure captures.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				final Dialog tempDeleteDialog = new Dialog(m_context);
				tempDeleteDialog.getWindow();
				// Android requires window features to be requested before setContentView, which is
				// called further down.
				tempDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				//Set custom dialog
				tempDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup)m_context.findViewById(R.id.layout_custom_dialog1));
				Typeface faceHeader  = Typeface.createFromAsset(m_context.getAssets(), "fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(), "fonts/Cicle Semi.otf");
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// Builds the resource text, a space, the row's date and a punctuation string, then
				// renders the result as HTML so any markup in the resources takes effect.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_tempsDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				tempDeleteDialog.setContentView(layoutDialog);
				
				//Dispaly the customized dialog
				tempDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				tempDeleteDialog.getWindow().setGravity(Gravity.BOTTOM);
				// Touches outside the dialog do not close it, so it ends through its buttons or
				// the back key.
				tempDeleteDialog.setCanceledOnTouchOutside(false);
				tempDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				tempDeleteDialog.show();
				
				// The handlers can be attached after show() because no click is delivered until
				// this handler returns on the UI thread.
				btnPositive.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						CycleManager cycleMnagerInstance = CycleManager.getSingletonObject();
						// The pattern must match the displayed date text: a two-digit day, an
						// English three-letter month and a four-digit year.
						SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US); 
						// If the date text fails to parse, nothing is saved, but the list is still
						// refreshed, the file still written and the dialog still closed.
						try 
						{
							Date opDate = m_sdFormatter.parse(m_tempsDateDisplay[position]);
							cycleMnagerInstance.saveTemp(enNOTE_DELETED,opDate,"");
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						// The order is saveTemp first, then the list refresh, then writeTempToFile
						// with false, and the dialog is dismissed last.
						m_RefreshAllTempList.refreshAllTempList();
						cycleMnagerInstance.writeTempToFile(m_context, false);
						tempDeleteDialog.dismiss();
					}
				});
				
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						tempDeleteDialog.dismiss();	
					}
				});
			}
		});
		return convertView;
	}
}
