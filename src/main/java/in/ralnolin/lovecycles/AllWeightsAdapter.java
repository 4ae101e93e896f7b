/*
 * Fills one list row per recorded weight with its date, the weight, a coloured stage label and a
 * bar whose width is interpolated between the smallest and largest weights reported by the
 * CycleManager singleton. Rows are reused through a ViewHolder kept in the row tag. Tapping a
 * row's delete icon shows a confirmation dialog at the bottom of the screen. Confirming parses the
 * row date and passes it to saveWeight with the deleted-note code. It then calls the registered
 * AllWeightListInterface to refresh the list and writes weights to file.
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

class AllWeightsAdapter extends BaseAdapter implements Utilities
{
	/**
	 * An Activity is needed because getView reads its window manager for the screen width and the
	 * dialog code calls its findViewById; it also supplies the inflater and the font assets.
	 */
	private Activity m_context;
	private AllWeightListInterface m_RefreshAllWeightList;
	/**
	 * The dates, weights and stages arrays are read at the same position; the row count comes from
	 * the dates array only, so the others must be at least that long.
	 */
	private String[] m_weightsDateDisplay;
	private String[] m_weightsDisplay;
	private int[] m_enStage;
	private LayoutInflater m_inflater;
	public AllWeightsAdapter(Activity context, String[] weightsDateDisplay, String[] weightsDisplay, int[] enStage) {
		m_context = context;
		m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_weightsDateDisplay = weightsDateDisplay;
		this.m_weightsDisplay = weightsDisplay;
		this.m_enStage = enStage;
	}	
	
	/**
	 * The confirm handler calls this interface with no null check, so it has to be registered
	 * before a user can confirm a delete.
	 */
	public void setAllWeightListInterface(AllWeightListInterface refreshAllWeightList)
	{
		m_RefreshAllWeightList = refreshAllWeightList;
	}
	
	public int getCount() {
		return m_weightsDateDisplay.length;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Cached child views of a row, reached through the row's tag when the row is recycled.
	 */
	public class ViewHolder
	{
		TextView txt_weightdate_display;
		TextView txt_weight_display;
		TextView txt_width_display;
		TextView txt_stage_display;
		ImageView deleteButton;
	}
	/**
	 * convertView is null when a fresh row must be inflated; otherwise it is a previously returned
	 * row whose holder is reused.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Typeface face = Typeface.createFromAsset(m_context.getAssets(), "fonts/Cicle Semi.otf");
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=m_inflater.inflate(R.layout.all_weights_list, null);
			holder.txt_weightdate_display = (TextView)convertView.findViewById(R.id.txt_weightdate_display);
			holder.txt_weight_display = (TextView)convertView.findViewById(R.id.txt_weight_display);
			holder.txt_width_display = (TextView)convertView.findViewById(R.id.txt_width_display);
			holder.txt_stage_display= (TextView)convertView.findViewById(R.id.txt_stage_display);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The five known stage constants each select a rounded background, and any other value
		// gets rounded_edges_null.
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
		holder.txt_weightdate_display.setText(m_weightsDateDisplay[position]);
		holder.txt_weightdate_display.setTypeface(face);
		holder.txt_weight_display.setText(m_weightsDisplay[position]);
		holder.txt_weight_display.setTypeface(face);
		
		// Bar width scales linearly from 40px (min weight) to half the screen width (max weight)
		final double maxWeight = CycleManager.getSingletonObject().getMaxWeight();
		final double minWeight = CycleManager.getSingletonObject().getMinWeight();
		Display display = m_context.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		double minwidth = 40;
		// Integer division happens before widening: a 720px screen gives a maxwidth of 360, and so
		// does a 721px one.
		double maxwidth = width/2;
		double barWidth;
		// The heaviest entry gets the full width without computing a slope, so a zero range never
		// reaches the division on this path; a weight text that is not numeric makes parseDouble
		// throw.
		if(Double.parseDouble(m_weightsDisplay[position])==maxWeight)
		{
			barWidth = maxwidth;
		}
		else
		{
			// Example: with maxwidth 360 and a range of 60.0 to 70.0, a weight of 65.0 gives a
			// slope of 320/10 = 32, an offset of 160 and a bar of 200px, while 60.0 yields exactly
			// 40.
			double dif = maxWeight - minWeight;
			double slope = (maxwidth-minwidth)/dif;
			double value = slope*(maxWeight - Double.parseDouble(m_weightsDisplay[position]));
			barWidth = maxwidth - value;
		}
		// The fractional part of the width is dropped by the cast.
		holder.txt_width_display.setWidth((int)barWidth);
		holder.txt_width_display.setBackgroundResource(R.drawable.rounded_edges);
		holder.txt_width_display.setTypeface(face);
		// Set afresh on each call, so a reused row's delete acts on the position it now shows,
		// which the closures capture.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				final Dialog weightDeleteDialog = new Dialog(m_context);
				weightDeleteDialog.getWindow();
				// Window features must be requested before setContentView, which comes later in
				// this handler.
				weightDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				//Set custom dialog
				weightDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup)m_context.findViewById(R.id.layout_custom_dialog1));
				Typeface faceHeader  = Typeface.createFromAsset(m_context.getAssets(), "fonts/Peasnow.otf");
				Typeface face = Typeface.createFromAsset(m_context.getAssets(), "fonts/Cicle Semi.otf");
				TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
				txtDialogTitle.setTypeface(faceHeader);
				txtDialogTitle.setText(m_context.getResources().getString(R.string.remove_notes_text));
				TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
				txtDialogDesc.setTypeface(face);
				// The message joins the resource text, a space, the row's date and a punctuation
				// string, and is parsed as HTML so markup in those resources renders.
				txtDialogDesc.setText(Html.fromHtml(m_context.getResources().getString(R.string.remove_notes_desc_text)+" "+m_weightsDateDisplay[position]+m_context.getResources().getString(R.string.punctuation_name_dot)));
				Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
				btnPositive.setTypeface(face);
				Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
				btnNegative.setTypeface(face);
				weightDeleteDialog.setContentView(layoutDialog);
				
				//Dispaly the customized dialog
				weightDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				weightDeleteDialog.getWindow().setGravity(Gravity.BOTTOM);
				// An outside touch does not close the dialog, which leaves its two buttons or the
				// back key.
				weightDeleteDialog.setCanceledOnTouchOutside(false);
				weightDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				weightDeleteDialog.show();
				
				// Attaching the handlers after show() still works, since clicks are handled only
				// after this method returns on the UI thread.
				btnPositive.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						CycleManager cycleMnagerInstance = CycleManager.getSingletonObject();
						// The text must follow this pattern: a two-digit day, an English
						// three-letter month and a four-digit year.
						SimpleDateFormat m_sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US); 
						// When parsing fails no weight is saved, yet the refresh, the file write
						// and the dismissal below still run.
						try 
						{
							Date opDate = m_sdFormatter.parse(m_weightsDateDisplay[position]);
							cycleMnagerInstance.saveWeight(enNOTE_DELETED, opDate, "");
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						// saveWeight runs first, then the list refresh, then writeWeightsToFile
						// with false; the dialog is dismissed last.
						m_RefreshAllWeightList.refreshAllWeightList();
						cycleMnagerInstance.writeWeightsToFile(m_context, false);
						weightDeleteDialog.dismiss();
					}
				});
				
				btnNegative.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						weightDeleteDialog.dismiss();	
					}
				});
			}
		});
		return convertView;
	}
}
