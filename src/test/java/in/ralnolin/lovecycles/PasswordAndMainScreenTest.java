/*
 * Robolectric tests for the password screen, the first-start tour, the main screen's tabs and side
 * menu, and the message bar shown at start-up. Each test seeds data through CycleManager and the
 * statically imported TestSupport helpers. It then drives activities by building them with
 * ActivityController or by following the intent each one starts. leaveAndReturn replays the
 * Home-and-back lifecycle, which is what makes the main screen ask for the password again or
 * refresh its message bar. Assertions read the text, visibility, background resource and started
 * intents of the screens.
 */
package in.ralnolin.lovecycles;

import static in.ralnolin.lovecycles.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The password screen, the main screen with its tabs and side menu, and the start-up message bar. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndMainScreenTest
{
    @Before
    public void setUp() throws Exception
    {
        // Runs before each test so the password setting, backup stamp and history stored by one
        // test are not expected to reach the next.
        newProcess();
    }

    /**
     * The password is submitted by the Enter key, not by a button, so both key-down and key-up are
     * sent after the text is set.
     */
    private static void enter(EditText field, String text)
    {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int icon(Activity activity, int id)
    {
        // Returns the drawable resource the view's background was created from; tabs and the menu
        // button mark their selected state this way.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Home on the main screen, then back to it: onStart reads the files again. */
    private static void leaveAndReturn(ActivityController<SlidingMenuActivity> main)
    {
        // The sequence includes userLeaving, the callback a Home press triggers, so the activity
        // sees the same path as a user leaving the app rather than a dialog covering it.
        main.userLeaving().pause().stop().restart().start().resume();
        idle();
    }

    /** Stores the password "1234" as Settings does, then starts a new process. */
    private static void storePassword(CycleManager manager) throws Exception
    {
        manager.setPassWordEnabled(true);
        manager.setPassWord("1234");
        manager.writeSettingsToFile(RuntimeEnvironment.getApplication(), false);
        newProcess();
    }

    @Test
    public void passwordIsAskedAtStartAndAfterLeavingTheApp() throws Exception
    {
        // A cycle start 35 days ago gives the late-by-7 message asserted later, since 35 - 28 = 7
        // with the 28-day cycle the message implies.
        storePassword(stored(today(Calendar.DATE, -35)));

        SplashActivity splash = open(SplashActivity.class);
        waitFor(splash::isFinishing);
        // The first screen after the splash is the main screen, which finishes at once and hands
        // over to the password screen.
        Activity first = openNext(splash);
        assertTrue(first instanceof SlidingMenuActivity && first.isFinishing());
        PasswordActivity password = (PasswordActivity) openNext(first);

        EditText field = password.findViewById(R.id.txt_edit_passwrd);
        // A wrong code shows the error text, clears the field and keeps the screen open.
        enter(field, "9999");
        assertEquals(password.getString(R.string.passwrd_error_text), text(password, R.id.txt_error_message));
        assertEquals("", field.getText().toString());
        assertFalse(password.isFinishing());
        // The right code clears the error and finishes the password screen.
        enter(field, "1234");
        assertEquals("", text(password, R.id.txt_error_message));
        assertTrue(password.isFinishing());

        // The main screen is built from the intent the password screen started, so it receives
        // whatever extras that intent carries.
        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(password).getNextStartedActivity()).setup();
        assertFalse(main.get().isFinishing());
        // the start-up bar waits for the main screen after the password
        assertEquals("Your period is late by 7 day(s).", text(main.get(), R.id.txt_message));
        // Leaving and coming back finishes the main screen and starts the password screen again.
        leaveAndReturn(main);
        assertTrue(main.get().isFinishing());
        assertEquals(PasswordActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheTourOnceAfterThePassword() throws Exception
    {
        // The password is stored on a manager with no cycle data, which is the first-start case
        // that should bring up the tour.
        storePassword(CycleManager.getSingletonObject());

        SplashActivity splash = open(SplashActivity.class);
        waitFor(splash::isFinishing);
        PasswordActivity password = (PasswordActivity) openNext(splash);
        enter(password.findViewById(R.id.txt_edit_passwrd), "1234");
        // The tour follows the password screen here, not the splash, so the password is checked
        // first even on a first start.
        ProductTourActivity tour = (ProductTourActivity) openNext(password);
        assertEquals(tour.getString(R.string.product_tour_button_text1), text(tour, R.id.tour_next_view));
        click(tour, R.id.tour_next_view);
        // The button text changes after the first tap, and the second tap finishes the tour.
        assertEquals(tour.getString(R.string.product_tour_button_text2), text(tour, R.id.tour_next_view));
        assertFalse(tour.isFinishing());
        click(tour, R.id.tour_next_view);
        assertTrue(tour.isFinishing());
        // the main screen opens without asking for the password a second time
        Activity main = openNext(tour);
        // The main screen opened after the tour stays open, so it does not send the user back to
        // the password screen.
        assertFalse(main.isFinishing());

        newProcess();
        splash = open(SplashActivity.class);
        waitFor(splash::isFinishing);
        // In a new process the splash goes straight to the main screen, which shows the tour is
        // not offered again after it was finished once.
        assertEquals(SlidingMenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTourComesBackWhenAndroidRecreatesItInANewProcess() throws Exception
    {
        ActivityController<ProductTourActivity> tour = Robolectric.buildActivity(ProductTourActivity.class).setup();
        Bundle state = new Bundle();
        // The state is saved while the tour is on its first page, so the restored activity is
        // expected to return to that page.
        tour.saveInstanceState(state);
        Field context = ProductTourPageFragment.class.getDeclaredField("m_Context");
        context.setAccessible(true);
        // Setting the static m_Context to null imitates a new process in which that field has not
        // been set yet, while the saved Bundle is still handed to the recreated tour.
        context.set(null, null);
        ProductTourActivity again = Robolectric.buildActivity(ProductTourActivity.class).setup(state).get();
        assertEquals(again.getString(R.string.product_tour_button_text1), text(again, R.id.tour_next_view));
        // isShown requires the page and all its parents to be visible, so this checks that the
        // first slide is really on screen after the restore.
        assertTrue(again.findViewById(R.id.product_tour_slide_page1).isShown());
    }

    @Test
    public void tabsSwitchAndTheSideMenuOpensEachScreen()
    {
        stored(today(Calendar.DATE, -3));
        ActivityController<SlidingMenuActivity> controller = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        SlidingMenuActivity main = controller.get();
        click(main, R.id.history_button);
        // Only the selected tab's fragment is shown; the others are hidden rather than removed.
        assertFalse(main.getFragmentManager().findFragmentById(R.id.history_fragment).isHidden());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.calendar_fragment).isHidden());
        assertEquals(R.drawable.tab_icon_history_clicked, icon(main, R.id.history_button));
        assertEquals(R.drawable.tab_icon_calendar, icon(main, R.id.calendar_button));
        click(main, R.id.notes_button);
        assertFalse(main.getFragmentManager().findFragmentById(R.id.notes_fragment).isHidden());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.history_fragment).isHidden());
        assertEquals(R.drawable.tab_icon_notes_clicked, icon(main, R.id.notes_button));
        click(main, R.id.calendar_button);
        assertFalse(main.getFragmentManager().findFragmentById(R.id.calendar_fragment).isHidden());
        assertEquals(R.drawable.tab_icon_calendar_clicked, icon(main, R.id.calendar_button));

        ListView menu = main.findViewById(R.id.left_drawer);
        assertFalse(menu.isShown());
        click(main, R.id.nav_drawer_button);
        // A second idle lets the drawer finish opening before isShown is checked.
        idle();
        assertTrue(menu.isShown());
        assertEquals(R.drawable.tab_icon_more_clicked, icon(main, R.id.nav_drawer_button));
        // Rows 0 to 5 of the side menu must open these screens in this order; the loop compares
        // row i with screens[i].
        Class<?>[] screens = {ShowAllNotesActivity.class, StatisticsActivity.class, RemindersActivity.class,
                BackupActivity.class, SettingsActivity.class, HelpActivity.class};
        for (int row = 0; row < screens.length; row++)
        {
            // Each click records one started intent, which is read at once, so the intents cannot
            // pile up across rows.
            shadowOf(menu).performItemClick(row);
            assertEquals(screens[row].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Without a store app the row opens nothing, and leaving later still asks for the password.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on and no app to handle the intent, row 6 starts nothing and the
        // back-pressed flag stays false. That flag is why a later leave still asks for the
        // password.
        shadowOf(menu).performItemClick(6);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(CycleManager.getSingletonObject().getBackPressed());
        // With checking off, the same row records an ACTION_VIEW intent for the store page of this
        // app.
        shadowOf(menu).performItemClick(6);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=in.ralnolin.lovecycles", rate.getDataString());

        // The first back press only closes the drawer, and the main screen stays open.
        TestSupport.pressBack(main);
        idle();
        assertFalse(menu.isShown());
        assertFalse(main.isFinishing());
        click(main, R.id.history_button);
        // The history tab stays selected across leaving and returning, and its list shows the
        // single stored start.
        leaveAndReturn(controller);
        assertFalse(main.getFragmentManager().findFragmentById(R.id.history_fragment).isHidden());
        assertEquals(1, main.<ListView>findViewById(R.id.history_list_view).getAdapter().getCount());
        // With the drawer closed, back finishes the main screen.
        TestSupport.pressBack(main);
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUpBarShowsTheDelayAfterTheAppWasLeft()
    {
        // A start 35 days ago gives the late-by-7 message once the bar appears.
        stored(today(Calendar.DATE, -35));
        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        click(main.get(), R.id.history_button);
        click(main.get(), R.id.calendar_button);
        View bar = main.get().findViewById(R.id.message_bottom_control_bar);
        // The bar stays hidden while the user only switches tabs; it is expected only after
        // returning to the app.
        assertEquals(View.GONE, bar.getVisibility());

        leaveAndReturn(main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Your period is late by 7 day(s).", text(main.get(), R.id.txt_message));
        // The late message has no Yes button, only No, which hides the bar.
        assertEquals(View.GONE, main.get().findViewById(R.id.but_yes).getVisibility());
        click(main.get(), R.id.message_but_no);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void startUpBarShowsPausedOrTheBackupReminder() throws Exception
    {
        // A start 50 days ago makes the bar show the paused text and its description joined by one
        // space.
        stored(today(Calendar.DATE, -50));
        ActivityController<SlidingMenuActivity> main = Robolectric.buildActivity(SlidingMenuActivity.class).setup();
        assertEquals(main.get().getString(R.string.txt_paused_text) + " " + main.get().getString(R.string.txt_paused_dialog_desc),
                text(main.get(), R.id.txt_message));
        click(main.get(), R.id.message_but_no);

        // No backup yet: one is made at once, and no reminder shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CycleManager manager = stored(today(Calendar.DATE, -5));
        leaveAndReturn(main);
        View bar = main.get().findViewById(R.id.message_bottom_control_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // The backup timestamp moving off the default date shows a backup was written on return.
        assertNotEquals(manager.getDefaultDate(), manager.getBackUpTimeStamp());

        // A backup 15 days old brings the reminder; its Yes opens the backup screen.
        Field stamp = CycleManager.class.getDeclaredField("m_BackUpTimeStamp");
        stamp.setAccessible(true);
        stamp.set(manager, today(Calendar.DATE, -15).getTime());
        manager.writeSettingsToFile(main.get(), false);
        leaveAndReturn(main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(main.get().getString(R.string.backup_reminder_dialog_txt_desc), text(main.get(), R.id.txt_message));
        // Yes hides the bar and starts the backup screen.
        click(main.get(), R.id.but_yes);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(BackupActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
