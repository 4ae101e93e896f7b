package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Date;

/**********************************************************************************************************************
 * class              : SlidingMenuActivity
 ***********************************************************************************************************************
 * Purpose            :   SlidingMenuActivity includes the SlideMenu Control and entry point of calender Activity
 *                        SlidingMenuActivity Initializes m_CycleManagerInstance object and holds three fragments, the
 *                        sliding menu layout and the control bar (Calendar, History, Notes) layout. It listens for taps
 *                        on the sliding menu list and shows the selected fragment for the control bar buttons.
 *
 ***********************************************************************************************************************/

public class SlidingMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, Utilities
{
    // Initializing the member of the class.
    private CycleManager                       m_CycleManagerInstance;
    /**
     * Only compared with one another in setFragment. A value equal to none of the three changes no
     * fragment and no tab icon, and commits an empty transaction.
     */
    private static final int                   Calendar_Fragment       = 1001;
    private static final int                   History_Fragment        = 1002;
    private static final int                   Notes_Fragment          = 1003;
    /**
     * Kept across stop and start. onStart passes it back to setFragment, so returning to this
     * screen reopens the tab last chosen, or the calendar after a fresh create.
     */
    private int                                m_CurrentFragment       = Calendar_Fragment;
    private Resources                          m_res;
    private Typeface                           m_face;
    private CalendarFragment                   m_CalendarFragment;
    private HistoryFragment                    m_HistoryFragment;
    private NotesFragment                      m_NotesFragment;
    /**
     * Replaced on every setFragment call, since a committed transaction cannot be committed again.
     */
    FragmentTransaction                        m_FragmentTransaction;
    private ImageView                          m_DrawerButton, m_CalendarButton, m_HistoryButton, m_NotesButton, m_DoodleCal;
    private SlidingMenu                        m_SlidingMenu;
    private SlidingMenuAdapter                 m_SlidingMenuAdater;
    private ListView                           m_SlidingMenuList;
    private String[]                           m_SlidingMenuItem;
    /**
     * Set by the opened and closed listeners and by onBackPressed. onBackPressed reads it to
     * choose between closing the menu and finishing.
     */
    private boolean                            m_IsDrawerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_activity);
        m_IsDrawerOpen = false;
        // The same CycleManager object is shared with the other screens, so the flags written here
        // and in the lifecycle methods below are read across screens.
        m_CycleManagerInstance = CycleManager.getSingletonObject();

        m_SlidingMenu = new SlidingMenu(this);
        m_SlidingMenu.setMode(1);
        m_SlidingMenu.setTouchModeAbove(0);
        m_SlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        m_SlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        m_SlidingMenu.setFadeDegree(0.35f);
        m_SlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        m_SlidingMenu.setMenu(R.layout.sliding_menu_list);

        // Get Sliding menu Item
        m_SlidingMenuItem = getResources().getStringArray(R.array.drawer_list_item);
        m_SlidingMenuList = (ListView) findViewById(R.id.left_drawer);
        m_SlidingMenuList.setBackgroundResource(R.drawable.back_image_nav);

        //Set SliddingMenuAdapter to ListView
        m_SlidingMenuAdater = new SlidingMenuAdapter(this, m_SlidingMenuItem);
        // Row positions 0 to 6 choose both the row icon in SlidingMenuAdapter and the screen
        // opened in selectItem. drawer_list_item must keep that order, and adding or moving an
        // item means changing both switch statements.
        m_SlidingMenuList.setAdapter(m_SlidingMenuAdater);

        m_SlidingMenuList.setOnItemClickListener(this);

        //Get Image View
        m_DrawerButton = (ImageView) findViewById(R.id.nav_drawer_button);
        m_DrawerButton.setOnClickListener(this);
        m_CalendarButton = (ImageView) findViewById(R.id.calendar_button);
        m_CalendarButton.setOnClickListener(this);
        m_HistoryButton = (ImageView) findViewById(R.id.history_button);
        m_HistoryButton.setOnClickListener(this);
        m_NotesButton = (ImageView) findViewById(R.id.notes_button);
        m_NotesButton.setOnClickListener(this);

        //get Fragment View
        m_CalendarFragment = (CalendarFragment) getFragmentManager().findFragmentById(R.id.calendar_fragment);
        // The fragments are taken from the layout, not created here. setFragment shows and hides
        // only these three instances and calls their refresh methods, so all three ids must be
        // present in sliding_menu_activity.
        m_HistoryFragment = (HistoryFragment) getFragmentManager().findFragmentById(R.id.history_fragment);
        m_NotesFragment = (NotesFragment) getFragmentManager().findFragmentById(R.id.notes_fragment);

        // onStart always follows onCreate and calls initialize again before reading the file, so
        // the state built here is rebuilt on every start.
        m_CycleManagerInstance.initialize();

        // Keeps m_IsDrawerOpen and the drawer button icon in step with the menu when it closes.
        m_SlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener()
        {
            @Override
            public void onClosed()
            {
                m_IsDrawerOpen = false;
                m_DrawerButton.setBackgroundResource(R.drawable.tab_icon_more);
            }
        });

        // After the nav button's showMenu, this listener is what marks the menu as open and swaps
        // the icon.
        m_SlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
        {
            @Override
            public void onOpened()
            {
                m_IsDrawerOpen = true;
                m_DrawerButton.setBackgroundResource(R.drawable.tab_icon_more_clicked);
            }
        });
        // set False for navigate to Seperate Activity
        m_CycleManagerInstance.setIsSubPageNavigate(false);
        // onPause reschedules reminder events only when the sub page flag is false and the cycle
        // modified flag is true. Both start false for this screen.
        m_CycleManagerInstance.setIsCycleModified(false);
    }

    /*******************************************************************************************************************
     * Method          : onResume
     ********************************************************************************************************************
     * Purpose         : Called when the activity will start interacting with the user.At this point the activity is at the top of the activity stack, with user input going to it.
     *                   Here we are checking if Password is set or not.
     *                   if it is set go to the PassWord Activity.
     *
     ********************************************************************************************************************/
    @Override
    public void onResume()
    {
        // The password screen opens only when a password is enabled and ShowPassword was set,
        // either by the splash screen or by an earlier onPause that was not preceded by a back
        // press.
        super.onResume();

        // Checking Password is set or not.
        if (m_CycleManagerInstance.getPassWordEnabled() && m_CycleManagerInstance.getShowPassword())
        {
            // If it is set , then Navigates to Password Activity.
            Intent intent = new Intent(this, PasswordActivity.class);
            this.startActivity(intent);

            // set IsSubPageNavigate to true.
            m_CycleManagerInstance.setIsSubPageNavigate(true);
            // Cleared so this check does not request the password screen a second time.
            m_CycleManagerInstance.setShowPassword(false);

            // Setting Back Button true
            m_CycleManagerInstance.setBackPressed(true);
            // With BackPressed true, the onPause that follows finish keeps ShowPassword false
            // instead of setting it true again. The sub page flag keeps that onPause from
            // rescheduling reminders.
            this.finish();
        }
    }

    /*******************************************************************************************************************
     * Method          : onStart
     ********************************************************************************************************************
     * Purpose         : Called when the activity is becoming visible to the user.Here Cycle Manager Initialized and all file read .
     ********************************************************************************************************************/
    @Override
    public void onStart()
    {
        super.onStart();
        // Order matters. The file is read into a freshly initialized manager, averages are
        // computed from what was read, and widgets are then refreshed.
        m_CycleManagerInstance.initialize();
        m_CycleManagerInstance.readFromFile(this);
        m_CycleManagerInstance.ComputeAverages();
        // Reset on every start, so the onPause that ends this visit sets ShowPassword true unless
        // something sets BackPressed first, as onResume and the store item in selectItem do.
        m_CycleManagerInstance.setBackPressed(false);
        updateAllWidgets();
        // The start-up flag is read here before setFragment clears it. When it is set, the menu is
        // closed and the drawer icon is reset.
        if (!m_CycleManagerInstance.getShowStartUpDialog())
        {
            overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
        }
        else
        {
            m_SlidingMenu.showContent();
            m_DrawerButton.setBackgroundResource(R.drawable.tab_icon_more);
        }
        setFragment(m_CurrentFragment);
        // Paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    /*******************************************************************************************************************
     * Method          : onStop
     ********************************************************************************************************************
     * Purpose         : Called when the activity is no longer visible to the user,
     *                  because another activity has been resumed and is covering this one.
     ********************************************************************************************************************/
    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /*******************************************************************************************************************
     * Method          : setFragment
     ********************************************************************************************************************
     * Purpose         : This method is responsible for managing the fragment in an activity.
     *                   What ever is the current fragment the method shows that fragment and hides all the remaining Fragment.
     ********************************************************************************************************************/
    private void setFragment(int currentFragment)
    {
        m_CurrentFragment = currentFragment;
        m_FragmentTransaction = getFragmentManager().beginTransaction();
        m_DoodleCal = (ImageView) findViewById(R.id.doodle_cal);

        // Checking Calendar fragment is selected or not.
        if (m_CurrentFragment == Calendar_Fragment)
        {
            // Showing the calendar doodle
            m_DoodleCal.setVisibility(View.VISIBLE);

            // showing the calendar Fragment and hiding the remaining Fragment
            m_FragmentTransaction.show(m_CalendarFragment);
            m_FragmentTransaction.hide(m_HistoryFragment);
            m_FragmentTransaction.hide(m_NotesFragment);
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            easyTracker.send(MapBuilder.createEvent("ui_general", "button_press", "Calendar", null).build());

            // Restoring the Icon to Default Icon from clicked state;
            m_CalendarButton.setBackgroundResource(R.drawable.tab_icon_calendar_clicked);
            m_HistoryButton.setBackgroundResource(R.drawable.tab_icon_history);
            m_NotesButton.setBackgroundResource(R.drawable.tab_icon_notes);
            // The welcome message is shown at most once per setting of the start-up flag, which
            // onUserLeaveHint and onBackPressed set. The flag is cleared right after, and the
            // boolean result is not used here. While onResume is about to ask for the password,
            // the flag is kept for the main screen that follows the password.
            if (m_CycleManagerInstance.getShowStartUpDialog()
                    && !(m_CycleManagerInstance.getPassWordEnabled() && m_CycleManagerInstance.getShowPassword()))
            {
                displayWelcomeDialog();
                m_CycleManagerInstance.setShowStartUpDialog(false);
            }
            else if (m_CycleManagerInstance.getHistoryCount() == 0)
            {
                // With no history the message bar is hidden. With history and no start-up flag,
                // the bar keeps whatever visibility it last had.
                LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
                layoutMessageBottom.setVisibility(View.GONE);
            }
            // Runs before commit, while the show and hide calls are still pending, so the fragment
            // refreshes before the transaction makes it visible.
            m_CalendarFragment.refreshCalendarFragment();
        }
        //Checks whether the current fragment is Notes fragment or not.
        else if (m_CurrentFragment == Notes_Fragment)
        {
            LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
            layoutMessageBottom.setVisibility(View.GONE);
            m_DoodleCal.setVisibility(View.GONE);

            // showing the Notes Fragment and hiding the remaining Fragment
            m_FragmentTransaction.show(m_NotesFragment);
            m_FragmentTransaction.hide(m_CalendarFragment);
            m_FragmentTransaction.hide(m_HistoryFragment);
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            easyTracker.send(MapBuilder.createEvent("ui_general", "button_press", "Notes", null).build());

            // Restoring the Icon to Default Icon from clicked state;
            m_CalendarButton.setBackgroundResource(R.drawable.tab_icon_calendar);
            m_HistoryButton.setBackgroundResource(R.drawable.tab_icon_history);
            m_NotesButton.setBackgroundResource(R.drawable.tab_icon_notes_clicked);
            // Leaving the calendar tab clears the start-up flag without showing any message, so
            // returning to the calendar later shows no welcome message.
            m_CycleManagerInstance.setShowStartUpDialog(false);
            m_NotesFragment.refreshNoteFragment();
        }
        //Checks whether the current fragment is History fragment or not.
        else if (m_CurrentFragment == History_Fragment)
        {
            LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
            layoutMessageBottom.setVisibility(View.GONE);
            m_DoodleCal.setVisibility(View.GONE);

            // showing the History Fragment and hiding the remaining Fragment
            m_FragmentTransaction.show(m_HistoryFragment);
            m_FragmentTransaction.hide(m_CalendarFragment);
            m_FragmentTransaction.hide(m_NotesFragment);
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            easyTracker.send(MapBuilder.createEvent("ui_general", "button_press", "History", null).build());

            // Restoring the Icon to Default Icon from clicked state;
            m_CalendarButton.setBackgroundResource(R.drawable.tab_icon_calendar);
            m_HistoryButton.setBackgroundResource(R.drawable.tab_icon_history_clicked);
            m_NotesButton.setBackgroundResource(R.drawable.tab_icon_notes);
            // As with notes, the start-up flag is cleared here without a message.
            m_CycleManagerInstance.setShowStartUpDialog(false);
            m_HistoryFragment.refreshHistoryFragment();
        }
        // commit all task in the queue.
        m_FragmentTransaction.commit();
    }

    /*******************************************************************************************************************
     * Method          : displayWelcomeDialog
     ********************************************************************************************************************
     * Purpose         : This method shows different sort of information in the Message Control Bar
     *                    -->whether the cycle is running (with the number of delay days) or paused.
     *                    -->Whether the user has to backup the data
     *
     ********************************************************************************************************************/
    public boolean displayWelcomeDialog()
    {
        // The result is true only when a message was placed in the bottom bar. A delay or paused
        // message takes priority over the backup reminder.
        boolean startupDialogueShown = false;
        m_res = getResources();
        // The font is loaded from assets on every call.
        m_face = Typeface.createFromAsset(getAssets(), "fonts/Cicle Semi.otf");

        // Getting the number of days   ,user has not clicked for the period.
        int iDelay = m_CycleManagerInstance.getCycleStartDelay();

        /********************************************Delay Days > 0 ******************************************************/
        if (iDelay > 0)
        {
            // Checking Cycle Enabled than show Cycle Running Dialog.
            if (!m_CycleManagerInstance.isCyclePaused())
            {
                LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
                layoutMessageBottom.setVisibility(View.VISIBLE);
                TextView textMessage = (TextView) findViewById(R.id.txt_message);
                textMessage.setTypeface(m_face);
                // For iDelay = 3 the text reads text1, then " 3", a space, then text2. A delay of
                // zero or less shows no delay message at all.
                textMessage.setText(Html.fromHtml(m_res.getString(R.string.reminder_dialog_desc_text1) + " " + Integer.toString(iDelay))
                        + " " + Html.fromHtml(m_res.getString(R.string.reminder_dialog_desc_text2)));

                ImageView btnYes = (ImageView) findViewById(R.id.but_yes);
                // The yes button is hidden for the delay and paused messages. Only the backup
                // reminder shows it.
                btnYes.setVisibility(View.GONE);
                ImageView btnMessageNo = (ImageView) findViewById(R.id.message_but_no);
                // Setting a listener replaces any earlier one on this button. Here it only hides
                // the bar.
                btnMessageNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        layoutMessageBottom.setVisibility(View.GONE);
                    }
                });
            }
            // else show Cycle Paused Dialog
            else
            {
                LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
                layoutMessageBottom.setVisibility(View.VISIBLE);
                TextView textMessage = (TextView) findViewById(R.id.txt_message);
                textMessage.setTypeface(m_face);
                textMessage.setText(Html.fromHtml(m_res.getString(R.string.txt_paused_text)) + " " + Html.fromHtml(m_res.getString(R.string.txt_paused_dialog_desc)));

                ImageView btnYes = (ImageView) findViewById(R.id.but_yes);
                btnYes.setVisibility(View.GONE);
                ImageView btnMessageNo = (ImageView) findViewById(R.id.message_but_no);
                btnMessageNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        layoutMessageBottom.setVisibility(View.GONE);
                    }
                });
            }
            // Once a delay or paused message is in the bar, the backup reminder below is skipped
            // on this call.
            startupDialogueShown = true;
        }
        // Checking Back UP reminder option is yes or not.

        /**************************************************BackUp option Yes ***************************************************/
        if (!startupDialogueShown && m_CycleManagerInstance.getShowBackUpReminder() && m_CycleManagerInstance.getHistoryCount() > 0
                && m_CycleManagerInstance.isExtStorageWritable())
        {
            // The reminder needs the backup option on, at least one history entry and writable
            // external storage.
            boolean showReminder = false;

            // Getting the BackUp time Stamp
            if (m_CycleManagerInstance.getBackUpTimeStamp().getTime() != m_CycleManagerInstance.getDefaultDate().getTime())
            {
                // Elapsed time is cut to whole hours, plus one, then cut to whole days. 359 to 382
                // hours count as 15 days, so the reminder first shows one hour before 15 full
                // days, while 358 hours give 14. A clock set before the backup time gives zero or
                // less and no reminder.
                Date today = new Date();
                // checking the today Date  with Back Up Date if the difference in the days is 15 or more .
                // then show reminder .
                if (((today.getTime() - m_CycleManagerInstance.getBackUpTimeStamp().getTime()) / 3600000L + 1L) / 24L >= BACKUP_INTERVAL_IN_DAYS)
                    showReminder = true;
            }
            else
            {
                // When the backup timestamp still equals the default date, a backup is made at
                // once and no reminder is shown.
                m_CycleManagerInstance.performBackUp(this);
            }
            if (showReminder)
            {
                LinearLayout layoutMessageBottom = (LinearLayout) findViewById(R.id.message_bottom_control_bar);
                layoutMessageBottom.setVisibility(View.VISIBLE);
                TextView textMessage = (TextView) findViewById(R.id.txt_message);
                textMessage.setTypeface(m_face);
                textMessage.setText(Html.fromHtml(getResources().getString(R.string.backup_reminder_dialog_txt_desc)));

                // Checks If the user willing to backup or not .If yes navigates to Backup Page else quit.
                ImageView btnYes = (ImageView) findViewById(R.id.but_yes);
                btnYes.setVisibility(View.VISIBLE);
                btnYes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        layoutMessageBottom.setVisibility(View.GONE);
                        startActivity(new Intent(SlidingMenuActivity.this, BackupActivity.class));
                        // Set after the backup screen is started, so the onPause that follows
                        // skips reminder rescheduling.
                        m_CycleManagerInstance.setIsSubPageNavigate(true);

                    }
                });

                // setting the no image.where the layout will get removed from the screen.
                ImageView btnMessageNo = (ImageView) findViewById(R.id.message_but_no);
                btnMessageNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        layoutMessageBottom.setVisibility(View.GONE);
                    }
                });
                startupDialogueShown = true;
            }
        }
        return startupDialogueShown;
    }

    /*******************************************************************************************************************
     * Method          : updateAllWidgets
     ********************************************************************************************************************
     * Purpose         : Updating the appWidgetManager when the data gets modified.
     *
     ********************************************************************************************************************/

    private void updateAllWidgets()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // Widgets are updated by calling onUpdate on a new Widget directly, without a broadcast.
        // With no widgets placed nothing is done. This is called after the file is read in onStart
        // and after it is written in onPause.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget.class));
        if (appWidgetIds.length > 0)
        {
            new Widget().onUpdate(this, appWidgetManager, appWidgetIds);
        }
    }

    /*******************************************************************************************************************
     * Method          : selectItem
     ********************************************************************************************************************
     * Purpose         : set the visible content in the SlidingMenu layout and set the corresponding intent
     *                      to match the Id of adapter.
     * Parameters      : position : Id of the onclicked component in SlidingMenu Bar.
     *
     ********************************************************************************************************************/
    private void selectItem(int position)
    {
        Intent intent;
        // Positions follow the order of drawer_list_item and the icons in SlidingMenuAdapter.
        // Every screen entry sets the sub page flag, so the onPause that follows does not
        // reschedule reminders. BackPressed stays as onStart left it, so that onPause sets
        // ShowPassword true.
        switch (position)
        {
            case 0:
                intent = new Intent(this, ShowAllNotesActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            case 1:
                intent = new Intent(this, StatisticsActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            case 2:
                intent = new Intent(this, RemindersActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            case 3:
                intent = new Intent(this, BackupActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            case 4:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            case 5:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;

            case 6:
                // The store page opens in another app. BackPressed is set true so the onPause that
                // follows keeps ShowPassword false, and onResume asks for no password on return.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
                catch (ActivityNotFoundException e)
                {
                    // Without a store app nothing opens and this screen stays, so its flags stay too.
                    break;
                }
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setBackPressed(true);
                m_CycleManagerInstance.setIsSubPageNavigate(true);
                m_CycleManagerInstance.setOnStopActivity(true);
                m_CycleManagerInstance.setEditNotesActivity(false);
                break;
            default:
                break;
        }
        // The row is marked checked for every position, including positions with no case above.
        m_SlidingMenuList.setItemChecked(position, true);
    }

    /*******************************************************************************************************************
     * Method          : onItemClick
     ********************************************************************************************************************
     * Purpose         : Calls the selectItem method which handles the item click for the sliding menu list.
     * Parameters      : parent  : Parent of the Draw List adapter.
     *                   position : Id of the onclicked component in SlidingMenu Bar.
     *                   id : Id of the if Slid Menu item.
     ********************************************************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        selectItem(position);
    }

    /*******************************************************************************************************************
     * Method          : onClick
     ********************************************************************************************************************
     * Purpose         : Handle methods for Calendar, History , Notes and SlidingMenu .
     *
     * Parameters      : view Id   : Id of the onclicked component in SlidingMenu Bar.
     ********************************************************************************************************************/
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.calendar_button:
                // Tab buttons set the edit-notes flag true, while every menu item in selectItem
                // sets it false.
                m_CycleManagerInstance.setEditNotesActivity(true);
                setFragment(Calendar_Fragment);
                break;

            case R.id.notes_button:
                m_CycleManagerInstance.setEditNotesActivity(true);
                setFragment(Notes_Fragment);
                break;

            case R.id.history_button:
                m_CycleManagerInstance.setEditNotesActivity(true);
                setFragment(History_Fragment);
                break;

            case R.id.nav_drawer_button:
                // showMenu only starts opening the menu. m_IsDrawerOpen and the icon change in the
                // opened listener.
                m_SlidingMenu.showMenu();
                break;

            default:
                break;
        }
    }

    /*******************************************************************************************************************
     * Method          : onPause
     ********************************************************************************************************************
     * Purpose         : Called when system is about to start resuming another activity.This method is typically used to
     *                   commit unsaved changes to persistent data, stop animations and other things thatmay be consuming
     *                   CPU, and so on. It should do whatever it does very quickly, because the next activity will not
     *                   be resumed until it returns.Here we are also writing in the file and setting the show password flag.
     ********************************************************************************************************************/
    @Override
    public void onPause()
    {
        // ShowPassword ends up true after every pause not preceded by BackPressed true, so the
        // next onResume of this screen asks for the password when one is enabled.
        super.onPause();
        // set True to show password Activity unless back was pressed
        if (m_CycleManagerInstance.getBackPressed())
            m_CycleManagerInstance.setShowPassword(false);
        else
            m_CycleManagerInstance.setShowPassword(true);

        // reminders are reset only when the cycle was modified here and not when navigating to a sub page
        if (!m_CycleManagerInstance.getIsSubPageNavigate() && m_CycleManagerInstance.getIsCycleModified())
        {
            // setting the EventId in case of Modified.
            m_CycleManagerInstance.setCycleReminderEvent(this);

            // setting the EventId in case of pill modified
            m_CycleManagerInstance.setPillReminderEvent(this);
        }
        // Written on every pause, whether or not anything changed. The widgets are refreshed after
        // the write.
        m_CycleManagerInstance.writeToFile(this);
        updateAllWidgets();
    }

    /*******************************************************************************************************************
     * Method          : onUserLeaveHint
     ********************************************************************************************************************
     * Purpose         : Called when the user leaves the activity (for example with the Home key).
     *                   In this case we are setting the ShowStartUp Dialog =true
     ********************************************************************************************************************/
    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Leaving by Home sets the start-up flag. The next onStart then closes the menu, and if
        // the calendar tab is current it shows the welcome message.
        m_CycleManagerInstance.setShowStartUpDialog(true);
    }

    /*******************************************************************************************************************
     * Method          : onBackPressed
     ********************************************************************************************************************
     * Purpose         : This method handle the back button pressed action in the app. It sets the ShowStartUp Dialog
     *                   flag as true, closes the sliding menu if it is open and otherwise finishes the current activity.
     ********************************************************************************************************************/

    @Override
    public void onBackPressed()
    {
        // Set even when the press only closes the menu.
        m_CycleManagerInstance.setShowStartUpDialog(true);
        if (m_IsDrawerOpen)
        {
            m_SlidingMenu.showContent();
            // showContent also fires the closed listener. Clearing the flag here makes the next
            // back press finish even before that listener runs.
            m_IsDrawerOpen = false;
        }
        else
            finish();
    }
}
