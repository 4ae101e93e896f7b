/*
 * Lets the user edit cycle and pill reminders in two fragments that act as tabs, and then either
 * save them or leave. onCreate wires the two tab images and the yes/no buttons, finds both
 * fragments in the layout and opens the cycle tab through setFragment. Yes saves both fragments on
 * a background thread behind a modal progress dialog, writes the reminders through the shared
 * CycleManager singleton and exits. No and back exit without saving. Flags on the singleton are
 * set here on create, pause and exit, and other screens read them.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class RemindersActivity extends Activity implements OnClickListener 
{
    private ImageView m_CycleReminderButton;
    private ImageView m_PillReminderButton;
    private CycleReminderFragment m_CycleReminderFragment;
    private PillReminderFragment m_PillReminderFragment;
    
    private Button m_YesButton;
    private Button m_NoButton;
    
    private Typeface m_faceHeader;
    
    /**
     * Starts on the cycle tab. It is reassigned by each setFragment call and read by the save
     * thread to choose which title text to save.
     */
    private int m_CurrentFragment = Cycle_Reminder_Fragment;
    /**
     * These values only identify the tabs. If setFragment gets any other value, it shows and hides
     * nothing but still commits an empty transaction.
     */
    private static final int Cycle_Reminder_Fragment = 1001;
    private static final int Pill_Reminder_Fragment = 1002;
    
    private CycleManager m_CycleManagerInstance;
    /**
     * Replaced by a fresh transaction on each setFragment call and committed at the end of that
     * same call.
     */
    FragmentTransaction m_FragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders_activity);
        
        // Slides this screen up on entry while the previous screen stays in place.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
        
        m_CycleManagerInstance = CycleManager.getSingletonObject();
        // Clears the back-pressed flag, so onPause treats a pause as a non-back exit until onExit
        // sets the flag.
        m_CycleManagerInstance.setBackPressed(false);
        
        m_faceHeader = Typeface.createFromAsset(getAssets(), "fonts/Peasnow.otf");
        
        TextView txtReminderHeader = (TextView) findViewById(R.id.txt_reminder_header);
        txtReminderHeader.setTypeface(m_faceHeader);
        
        m_NoButton = (Button) findViewById(R.id.but_no);
        m_NoButton.setOnClickListener(this);
        
        m_YesButton = (Button) findViewById(R.id.but_yes);
        m_YesButton.setOnClickListener(this);
        
        m_CycleReminderButton = (ImageView) findViewById(R.id.cycle_reminder_button);
        m_CycleReminderButton.setOnClickListener(this);
        
        m_PillReminderButton = (ImageView) findViewById(R.id.pill_reminder_button);
        m_PillReminderButton.setOnClickListener(this);
        
        // Both fragments come from the layout by id. setFragment dereferences both of them, so
        // both must exist in reminders_activity.
        m_CycleReminderFragment = (CycleReminderFragment) getFragmentManager()
                .findFragmentById(R.id.cycle_reminder_fragment);
        
        m_PillReminderFragment = (PillReminderFragment) getFragmentManager()
                .findFragmentById(R.id.pill_reminder_fragment);
        
        setFragment(m_CurrentFragment);
    }
    
    /**
     * Shows the chosen fragment and hides the other in a single transaction. It swaps the tab
     * icons so only the chosen one uses its clicked drawable, sends an analytics button_press
     * event labelled with the tab, and refreshes the shown fragment. For example, tapping the pill
     * tab passes 1002, which shows the pill fragment, hides the cycle fragment and sends the
     * PillReminder label.
     */
    private void setFragment(int currentFragment)
    {
        m_CurrentFragment = currentFragment;
        m_FragmentTransaction = getFragmentManager().beginTransaction();
        
        if (m_CurrentFragment == Cycle_Reminder_Fragment)
        {
            m_FragmentTransaction.show(m_CycleReminderFragment);
            m_FragmentTransaction.hide(m_PillReminderFragment);
            EasyTracker easyTracker = EasyTracker.getInstance(RemindersActivity.this);
            easyTracker.send(MapBuilder.createEvent("ui_general",     // Category
                    "button_press",  // Action
                    "CycleReminder",   // Label
                    null)            // Value
                    .build());
            m_CycleReminderButton.setBackgroundResource(R.drawable.tab_icon_cycle_clicked);
            m_PillReminderButton.setBackgroundResource(R.drawable.tab_icon_pill);
            
            // Reloads the visible fragment's content each time its tab is selected, not only the
            // first time.
            m_CycleReminderFragment.refreshCycleReminder();
        } 
        else if (m_CurrentFragment == Pill_Reminder_Fragment)
        {
            m_FragmentTransaction.show(m_PillReminderFragment);
            m_FragmentTransaction.hide(m_CycleReminderFragment);
            EasyTracker easyTracker = EasyTracker.getInstance(RemindersActivity.this);
            easyTracker.send(MapBuilder.createEvent("ui_general",     // Category
                    "button_press",  // Action
                    "PillReminder",   // Label
                    null)            // Value
                    .build());
            m_PillReminderButton.setBackgroundResource(R.drawable.tab_icon_pill_clicked);
            m_CycleReminderButton.setBackgroundResource(R.drawable.tab_icon_cycle);
            
            m_PillReminderFragment.refreshPillReminder();
        }
        
        // The show and hide calls take effect only once the transaction is committed.
        m_FragmentTransaction.commit();
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with activityStop in onStop so analytics can track this screen's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this); 
      }
      
      @Override
      public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this); 
      }

    @Override
    public void onClick(View v) 
    {
        switch(v.getId())
        {
            case R.id.but_yes:
            {
                // A full-screen dialog with a transparent background that cannot be cancelled by
                // touch or back, so the screen cannot be used while the save runs.
                final Dialog progressBarDialog = new Dialog(this);
                progressBarDialog.getWindow();
                progressBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                LayoutInflater progressInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View progressBarLayout = progressInflater.inflate(R.layout.progress_bar_dialog, (ViewGroup) findViewById(R.id.layout_progress_bar));
                progressBarDialog.setContentView(progressBarLayout);
                progressBarDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                progressBarDialog.setCanceledOnTouchOutside(false);
                progressBarDialog.setCancelable(false);
                progressBarDialog.show();
                
                // Save the reminders off the UI thread while the progress dialog is shown
                Thread thread = new Thread() 
                {
                    @Override
                    public void run() 
                    {
                        try
                        {
                           // Only the visible tab's title text is saved. Both fragments' reminders
                           // are then saved, in this order, before the file write.
                           if(m_CurrentFragment == Cycle_Reminder_Fragment)
                               m_CycleReminderFragment.saveCycleReminderTitleText();
                           if(m_CurrentFragment == Pill_Reminder_Fragment)
                               m_PillReminderFragment.savePillReminderTitleText();
                            m_CycleReminderFragment.saveCycleReminder();
                            m_PillReminderFragment.savePillReminder();
                            m_CycleManagerInstance.writeRemindersToFile(RemindersActivity.this,false);
                            
                            // On success the dialog closes and the activity exits through onExit,
                            // which marks it as a back exit.
                            progressBarDialog.dismiss();
                            onExit();
                        }
                        catch(Exception e)
                        {
                            // On any exception the trace is printed and only the dialog closes, so
                            // the user stays on this screen.
                            e.printStackTrace();
                            progressBarDialog.dismiss();
                        }
                    }
                };
                thread.start();
            }
                break;
                
            case R.id.but_no:
                // Leaves without saving any edits.
                onExit();
                break;
                
            case R.id.cycle_reminder_button:
                setFragment(Cycle_Reminder_Fragment);
                break;
                
            case R.id.pill_reminder_button:
                setFragment(Pill_Reminder_Fragment);
                break;
        }
    }
    @Override
    public void onPause()
    {

        super.onPause();
        
        // Clears the sub-page flag each time this screen is paused.
        m_CycleManagerInstance.setIsSubPageNavigate(false);

        // An exit through onExit sets backPressed, so no password is requested afterwards. Any
        // other pause, such as moving to another app, sets showPassword to true.
        if (m_CycleManagerInstance.getBackPressed())
        {
            m_CycleManagerInstance.setShowPassword(false);
        } 
        else 
        {
            m_CycleManagerInstance.setShowPassword(true);
        }

        // With a password enabled, this screen finishes on every pause, so it is not kept to
        // resume into.
        if (m_CycleManagerInstance.getPassWordEnabled()) 
        {
            this.finish();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back is routed through onExit so the flags are set the same way as the No button.
        onExit();
    }
    
    /**
     * Marks the exit as a back press and turns off the startup dialog, then finishes the activity.
     * Both the save thread and the No and back paths end here.
     */
    public void onExit()
    {
        m_CycleManagerInstance.setBackPressed(true);
        m_CycleManagerInstance.setShowStartUpDialog(false);
        
        this.finish();
    }

    
}
