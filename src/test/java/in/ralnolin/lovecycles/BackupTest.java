/*
 * Tests the backup screen, opened as side-menu item 3. setUp starts a fresh process and reports
 * external storage as mounted, and storeData saves a note and a history start the way earlier
 * sessions would. Each test presses the screen's buttons, answers the app's own dialogs through
 * TestSupport.pressInDialog, and then checks the LoveCycles folder on external storage, state
 * reloaded after newProcess, scheduled reminder events or the intents sent for e-mail. The error
 * cases cover no data, unwritable storage, no backup to restore and no mail app.
 */
package in.ralnolin.lovecycles;

import static in.ralnolin.lovecycles.RemindersTest.day;
import static in.ralnolin.lovecycles.RemindersTest.events;
import static in.ralnolin.lovecycles.RemindersTest.storeHistory;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The backup screen (side menu, Backup): backup, restore, e-mail the data and the backup reminder switch. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest implements Utilities
{
    private final Context m_Context = RuntimeEnvironment.getApplication();
    private CycleManager m_CycleManager;

    @Before
    public void setUp() throws Exception
    {
        TestSupport.newProcess();
        m_CycleManager = CycleManager.getSingletonObject();
        // Every test starts with writable storage. backupShowsWhyItCannotRun switches it off
        // partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A history start on 1 March 2014 and a note on the day after, as earlier sessions stored them. */
    private void storeData()
    {
        CycleManager cm = CycleManager.getSingletonObject();
        cm.saveNotes(enNOTE_NEW, day(2014, 3, 2), "kept");
        // The note is written to notes.dat on its own so that file exists for the byte-for-byte
        // backup comparison.
        cm.writeNotesToFile(m_Context, false);
        storeHistory(day(2014, 3, 1));
    }

    private static File backupFile(String name)
    {
        return new File(new File(Environment.getExternalStorageDirectory(), "LoveCycles"), name);
    }

    private static String dialogText(int id)
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void backUp(Activity backup)
    {
        backup.findViewById(R.id.btn_backup).performClick();
        // The title is checked before confirming, so an error dialog shown instead would fail here
        // rather than be pressed through.
        assertEquals(m_Context.getString(R.string.backup_menu_text), dialogText(R.id.txt_title_msg));
        TestSupport.pressInDialog(R.id.btn_positive);
    }

    @Test
    public void backupWritesTheDataToExternalStorageAndRecordsTheTime() throws Exception
    {
        storeData();
        Activity backup = TestSupport.openFromMenu(3);
        assertFalse(backupFile("history.dat").exists());
        // The time taken before the backup and the current time afterwards bound the recorded time
        // stamp.
        long before = System.currentTimeMillis();
        backUp(backup);

        for (String name : new String[] {"history.dat", "notes.dat"})
        {
            // Each backup copy must be byte-identical to the file in the app's private files
            // directory.
            assertArrayEquals(Files.readAllBytes(new File(m_Context.getFilesDir(), name).toPath()),
                    Files.readAllBytes(backupFile(name).toPath()));
        }
        // Reading the stamp in a fresh process, after reopening the screen, shows it was stored
        // and not just held in memory.
        TestSupport.newProcess();
        TestSupport.openFromMenu(3);
        long time = CycleManager.getSingletonObject().getBackUpTimeStamp().getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void restoreBringsBackTheDataAndReschedulesTheReminders() throws Exception
    {
        storeData();
        // The cycle reminder is saved before the backup, so the restore has to bring it back and
        // schedule it.
        m_CycleManager.setNextCycleAlert(true);
        m_CycleManager.setReminderText("Cycles");
        m_CycleManager.setCycleReminderTime(day(2014, 3, 1));
        m_CycleManager.writeRemindersToFile(m_Context, false);
        Activity backup = TestSupport.openFromMenu(3);
        backUp(backup);
        // Since the backup the start was deleted and the note changed.
        m_CycleManager.removeHistoryDate(day(2014, 3, 1));
        m_CycleManager.saveNotes(enNOTE_MODIFIED, day(2014, 3, 2), "changed");
        m_CycleManager.writeToFile(m_Context);

        backup.findViewById(R.id.btn_restore).performClick();
        // The restore prompt must name the backup time in this pattern: two spaces before the
        // time, with kk giving hours 1 to 24.
        String time = new SimpleDateFormat("dd-MMM-yyyy  kk:mm", Locale.US).format(m_CycleManager.getBackUpTimeStamp());
        assertTrue(dialogText(R.id.txt_dialog_desc).contains(time));
        TestSupport.pressInDialog(R.id.btn_positive);
        // The screen finishes only after the restore is done, so the test waits on isFinishing.
        TestSupport.waitFor(backup::isFinishing);
        assertTrue(backup.isFinishing());

        assertEquals(1, events().size());
        // One event is expected on the 29th, 28 days after the restored start on the 1st, carrying
        // the reminder text "Cycles".
        RemindersTest.assertEvent(events().get(0), day(2014, 3, 29), 0, 0, "Cycles",
                m_Context.getString(R.string.txt_reminder_view1));
        TestSupport.newProcess();
        CycleManager cm = CycleManager.getSingletonObject();
        cm.readFromFile(m_Context);
        assertEquals(day(2014, 3, 1), cm.getStartDate());
        assertEquals("kept", cm.getNote(day(2014, 3, 2)));
    }

    private static void addMailApp(String packageName, String activityName)
    {
        // Registering a resolver entry for a text/plain ACTION_SEND makes the package manager
        // report this app as a mail target.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void emailSendsTheStoredDataToTheChosenApp() throws Exception
    {
        addMailApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        addMailApp("com.android.email", "com.android.email.activity.MessageCompose");
        storeData();
        Activity backup = TestSupport.openFromMenu(3);
        backup.findViewById(R.id.btn_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the e-mail box unticks checkbox_gmail, so the send intent is aimed at
        // com.android.email.
        dialog.findViewById(R.id.checkbox_email).performClick();
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkbox_gmail)).isChecked());
        TestSupport.pressInDialog(R.id.button_yes);

        assertFalse(dialog.isShowing());
        // The send intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        Intent chooser = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.email", send.getPackage());
        assertEquals(m_Context.getString(R.string.share_subjext_txt), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body starts the history section with "HISTORY" and a blank line, dates appear as
        // dd-MMM-yyyy, and each note line is "date | text".
        assertTrue(body, body.contains("HISTORY\n\n01-Mar-2014"));
        assertTrue(body, body.contains("02-Mar-2014 | kept"));
    }

    @Test
    public void backupReminderSwitchIsKeptAfterARestart() throws Exception
    {
        // The first click must turn the switch off and the second back on, so it starts on and
        // each click toggles it. newProcess between rounds proves each state was saved.
        for (boolean on : new boolean[] {false, true})
        {
            TestSupport.openFromMenu(3).findViewById(R.id.backup_reminder_check_layout).performClick();
            TestSupport.newProcess();
            Activity backup = TestSupport.openFromMenu(3);
            assertEquals(on, ((CheckBox) backup.findViewById(R.id.backup_reminder_check)).isChecked());
            assertEquals(on, CycleManager.getSingletonObject().getShowBackUpReminder());
        }
    }

    @Test
    public void backupShowsWhyItCannotRun() throws Exception
    {
        // Nothing stored: the "nothing to back up" dialog, and no backup folder.
        Activity backup = TestSupport.openFromMenu(3);
        backup.findViewById(R.id.btn_backup).performClick();
        assertEquals(m_Context.getString(R.string.backup_error_dialog_txt_desc), dialogText(R.id.txt_error_dialog_desc));
        TestSupport.pressInDialog(R.id.btn_error_positive);
        assertFalse(backupFile("settings.dat").exists());

        // A symptom alone is data to back up too.
        m_CycleManager.saveSymptoms(enNOTE_NEW, day(2014, 3, 2), "cramps_");
        backup.findViewById(R.id.btn_backup).performClick();
        assertEquals(m_Context.getString(R.string.backup_menu_text), dialogText(R.id.txt_title_msg));
        TestSupport.pressInDialog(R.id.btn_negative);

        // Storage not writable: the storage error after the confirm, and no time recorded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        backUp(backup);
        assertEquals(m_Context.getString(R.string.storage_error_dialog_txt_desc), dialogText(R.id.txt_error_dialog_desc));
        // After the storage error the stamp still equals the default date, so a failed backup
        // records no time.
        assertEquals(m_CycleManager.getDefaultDate(), m_CycleManager.getBackUpTimeStamp());
        assertFalse(backupFile("symptoms.dat").exists());
    }

    @Test
    public void restoreWithoutABackupAndMailWithoutAnAppShowTheirErrors() throws Exception
    {
        storeData();
        Activity backup = TestSupport.openFromMenu(3);
        backup.findViewById(R.id.btn_restore).performClick();
        // With no backup on storage, restore shows the storage error and leaves the screen open.
        assertEquals(m_Context.getString(R.string.storage_error_dialog_txt_desc), dialogText(R.id.txt_error_dialog_desc));
        TestSupport.pressInDialog(R.id.btn_error_positive);
        assertFalse(backup.isFinishing());

        backup.findViewById(R.id.btn_email).performClick();
        // No mail app is registered here, so pressing yes shows the share error toast and keeps
        // the dialog open.
        Dialog dialog = TestSupport.pressInDialog(R.id.button_yes);
        assertEquals(m_Context.getString(R.string.share_error_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(backup).getNextStartedActivity());
    }
}
