/*
 * Builds the screen that lists recorded period start dates with the length of each cycle, and lets
 * the user add a date or delete one. displayHistory reads the history from the shared CycleManager
 * singleton into two parallel string arrays, one for dates and one for durations, then hands them
 * to a new HistoryAdapter on the list view. Adding a date opens DatePickerActivity after flags are
 * set on CycleManager. Deleting a row removes the date from CycleManager, marks the cycle as
 * modified and calls displayHistory again, so the list always reflects the manager's current
 * contents.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//History Fragment shows the history of Periods
public class HistoryFragment extends Fragment implements Utilities {

    //Member Variables
    private CycleManager m_CycleManagerInstance;
    /**
     * Footnote label under the list, used to explain the asterisk placed on out-of-range
     * durations.
     */
    private TextView    m_txtStarDisplay;
    private Button      m_btnAddNew;
    private ListView    m_historyList;
    private HistoryAdapter m_adapter;
    /**
     * Parallel row texts, rebuilt on every displayHistory call; index i in both arrays describes
     * history entry i, and the adapter reads these same arrays.
     */
    private String[] m_startdtDisplay;
    private String[] m_durationDisplay;
    private View m_View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        m_View = inflater.inflate(R.layout.history_activity, null);

        m_CycleManagerInstance = CycleManager.getSingletonObject();

        final Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cicle Semi.otf");

        TextView txt_history_title = (TextView) m_View.findViewById(R.id.txt_history_title);
        txt_history_title.setTypeface(face);

        //Button Actions
        m_btnAddNew = (Button)m_View.findViewById(R.id.but_add_new);
        // Records in CycleManager which screen opened the picker and that a sub-page navigation is
        // under way, then launches DatePickerActivity.
        m_btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_CycleManagerInstance.setDatePickerTriggerActivity("DatePickerTriggerHistory");
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                Intent intent = new Intent(getActivity(), DatePickerActivity.class);
                startActivity(intent);
            }
        });

        //Set Fonts
        Typeface face_text = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Peasnow.otf");

        TextView txt_strtdt = (TextView)m_View.findViewById(R.id.txt_strtdt);
        txt_strtdt.setTypeface(face_text);

        TextView txt_duration = (TextView)m_View.findViewById(R.id.txt_duration);
        txt_duration.setTypeface(face_text);

        m_txtStarDisplay = (TextView)m_View.findViewById(R.id.txt_star_display);
        // Hidden at first, so the footnote appears only after displayHistory finds a flagged
        // duration.
        m_txtStarDisplay.setVisibility(View.INVISIBLE);
        m_txtStarDisplay.setTypeface(face);

        // Fills the list before the view is returned, so the history shows on first display.
        displayHistory();
        return m_View;
    }

    /**
     * Clears the back-pressed flag on CycleManager, then rebuilds the list from the manager's
     * current history.
     */
    public void refreshHistoryFragment() {
        m_CycleManagerInstance.setBackPressed(false);
        displayHistory();
    }

    /**
     * Rebuilds both row arrays from CycleManager and sets a fresh adapter on the list. The history
     * count is read on each call, so an empty history gives zero rows and no footnote.
     */
    public void displayHistory() {
        m_historyList = (ListView) m_View.findViewById(R.id.history_list_view);
        int iHistCount = m_CycleManagerInstance.getHistoryCount();

        m_startdtDisplay = new String[iHistCount];
        m_durationDisplay = new String[iHistCount];

        Resources res = getResources();
        boolean bStarred = false;

        SimpleDateFormat sdFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        for(int i=0; i<iHistCount; i++) {

            m_startdtDisplay[i] = "";

            Date dtHist = m_CycleManagerInstance.getHistoryDate(i);
            m_startdtDisplay[i] = " "+sdFormatter.format(dtHist.getTime());
            m_durationDisplay[i] = " ";
            // Row 0 has no later date to measure against, so it shows an in-progress text, chosen
            // by whether the cycle is paused.
            if(i==0) {
                if(m_CycleManagerInstance.isCyclePaused()) {
                    m_durationDisplay[i] = " "+res.getString(R.string.txt_duration_progress1);
                } else {
                    m_durationDisplay[i] = " "+res.getString(R.string.txt_duration_progress2);
                }
            } else {

                // The entry at i-1 is treated as the start of the following cycle, so the
                // arithmetic expects lower indexes to hold later dates.
                Date dtNextHist = m_CycleManagerInstance.getHistoryDate(i-1);
                // Whole hours plus one, then whole days by integer division. Exactly 28 days is
                // 672 hours, so 673 / 24 = 28; a gap one hour short, such as 671 hours, also gives
                // 672 / 24 = 28, so a lost hour does not drop a day.
                long lDiff = ((dtNextHist.getTime() - dtHist.getTime())/(1000*60*60))+1;
                lDiff = lDiff/24;
                m_durationDisplay[i] = " "+Long.toString(lDiff);
                // Durations outside the bounds from the Utilities interface get an asterisk, and
                // one such row is enough to show the footnote.
                if(lDiff<CYCLE_MIN_LENGTH || lDiff>CYCLE_MAX_LENGTH) {
                    m_durationDisplay[i] += res.getString(R.string.punctuation_name_asterisk);
                    bStarred = true;
                }
            }
        }

        // Otherwise only the footnote's text is emptied.
        if(bStarred) {
            m_txtStarDisplay.setVisibility(View.VISIBLE);
            m_txtStarDisplay.setText(res.getString(R.string.history_invalid_text));
        } else {
            m_txtStarDisplay.setText("");
        }


        // A new adapter is built on every rebuild instead of notifying the old one, so the list
        // picks up the newly allocated arrays.
        m_adapter = new HistoryAdapter(getActivity(),m_startdtDisplay,m_durationDisplay);
        m_historyList.setAdapter(m_adapter);

    }

    /**
     * Binds the row arrays to the list and gives each row a delete button that confirms through a
     * dialog before removing that date.
     */
    class HistoryAdapter extends BaseAdapter {
        public Activity m_context;
        public String[] m_startdtDisplay;
        public String[] m_durationDisplay;
        public LayoutInflater m_inflater;

        public HistoryAdapter(Activity context, String[] startdtDisplay, String[] durationDisplay) {
            super();
            m_context = context;
            m_startdtDisplay = startdtDisplay;
            m_durationDisplay = durationDisplay;
            m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public HistoryAdapter() {}

        @Override
        public int getCount() {
            // Row count comes from the start-date array, which displayHistory always sizes the
            // same as the duration array.
            return m_startdtDisplay.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Fills one row, reusing a recycled view when the list supplies one. The fonts and
         * formatter are created on each call, and the formatter uses the same pattern as
         * displayHistory so a shown date can be parsed back.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            final SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            final Typeface faceHeader = Typeface.createFromAsset(m_context.getAssets(), "fonts/Peasnow.otf");
            final Typeface face = Typeface.createFromAsset(m_context.getAssets(), "fonts/Cicle Semi.otf");
            final Resources res = m_context.getResources();

            // Create a new view for each item referenced by the Adapter
            if(convertView == null) {

                // First use of this row view: inflate it and cache its child views in a ViewHolder
                // tag, so later binds skip findViewById.
                holder = new ViewHolder();
                convertView = m_inflater.inflate(R.layout.history_list, null);
                holder.start_date_display = (TextView)convertView.findViewById(R.id.txt_startdt_display);
                holder.duration_display = (TextView)convertView.findViewById(R.id.txt_duration_display);
                holder.btnDeleteHist    = (ImageView)convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);

            } else {

                // A recycled row view already carries its ViewHolder from the branch above.
                holder = (ViewHolder)convertView.getTag();
            }

            holder.start_date_display.setText(m_startdtDisplay[position]);
            holder.start_date_display.setTypeface(face);
            holder.duration_display.setText(m_durationDisplay[position]);
            holder.duration_display.setTypeface(face);
            // Taken from the text just set, so the delete dialog and the removal act on this row's
            // current date even when the view was recycled from another position.
            final String selected_date = holder.start_date_display.getText().toString();

            // The listener is replaced on every bind, so a recycled delete button never keeps an
            // earlier row's date.
            holder.btnDeleteHist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                final Dialog histDeleteDialog = new Dialog(m_context);
                histDeleteDialog.getWindow();
                // Must come before setContentView below, as Android rejects window feature
                // requests after content is set.
                histDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A fully transparent background, so only the inflated dialog layout is drawn.
                histDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                final View layoutDialog = m_inflater.inflate(R.layout.custom_dialog1, (ViewGroup) view.findViewById(R.id.layout_custom_dialog1));

                final TextView txtDialogTitle = (TextView)layoutDialog.findViewById(R.id.txt_title_msg);
                txtDialogTitle.setTypeface(faceHeader);
                txtDialogTitle.setText(res.getString(R.string.calendar_delete_dialog_title_text));

                final TextView txtDialogDesc = (TextView)layoutDialog.findViewById(R.id.txt_dialog_desc);
                txtDialogDesc.setTypeface(face);
                // The message is the description text, the selected date and a closing dot,
                // rendered through Html.fromHtml.
                txtDialogDesc.setText(Html.fromHtml(res.getString(R.string.calendar_delete_dialog_desc_text) + " " + selected_date + res.getString(R.string.punctuation_name_dot)));

                final Button btnPositive = (Button)layoutDialog.findViewById(R.id.btn_positive);
                btnPositive.setTypeface(face);
                final Button btnNegative = (Button)layoutDialog.findViewById(R.id.btn_negative);
                btnNegative.setTypeface(face);

                histDeleteDialog.setContentView(layoutDialog);
                histDeleteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                histDeleteDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Touching outside does not close the dialog; only its two buttons do.
                histDeleteDialog.setCanceledOnTouchOutside(false);
                histDeleteDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                histDeleteDialog.show();

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            m_CycleManagerInstance.setIsCycleModified(true);
                            // Parses the displayed date back to a Date and removes it, then
                            // rebuilds the list so durations and the footnote are recomputed. If
                            // parsing fails, the error is printed, nothing is removed, and the
                            // dialog still closes.
                            m_CycleManagerInstance.removeHistoryDate(formater.parse(selected_date));
                            displayHistory();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        histDeleteDialog.dismiss();
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        histDeleteDialog.dismiss();
                    }
                });
                }

            });

            return convertView;
        }

        /**
         * Holds one row's child views, stored as the row view's tag.
         */
        public class ViewHolder {
            TextView start_date_display;
            TextView duration_display;
            ImageView btnDeleteHist;

        }
    }

}
