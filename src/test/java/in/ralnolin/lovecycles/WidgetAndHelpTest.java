/*
 * Checks the home-screen widget and the help screens under Robolectric. The widget tests create a
 * widget through the shadow AppWidgetManager and let the app start Widget.UpdateService.
 * updatedWidget then runs that service synchronously and reads the rendered views back by widget
 * id, and WidgetHost makes provider-wide updates reach those views. The help tests open screens
 * through TestSupport and check the dialogs and outgoing intents each button gives, including when
 * no app can take a link.
 */
package in.ralnolin.lovecycles;

import static in.ralnolin.lovecycles.RemindersTest.storeHistory;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The home-screen widget, and the help screens reached from the side menu's Help and the calendar's info button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetAndHelpTest.WidgetHost.class)
public class WidgetAndHelpTest
{
    /** Robolectric's widget host, which leaves out the update of every widget of a provider that the service sends. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager
    {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views)
        {
            // Forwarding to the id-based update gives the views to every widget created for the
            // provider, so getViewFor sees them.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context m_Context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        TestSupport.newProcess();
    }

    /** Runs the update service the widget started last, as the system would, and returns the widget's view. */
    private View updatedWidget(int widgetId)
    {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // This call also consumes the started-service intent, so each call handles the service
        // started since the one before.
        assertEquals(Widget.UpdateService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent is called directly on the created service instead of going through a
        // worker thread, so the update is complete before the views are read.
        Robolectric.buildIntentService(Widget.UpdateService.class, intent).create().get().onHandleIntent(intent);
        return shadowOf(AppWidgetManager.getInstance(m_Context)).getViewFor(widgetId);
    }

    private static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int picture(View widget)
    {
        // Compares drawable resource ids rather than pixels; the shadow records which resource the
        // drawable was made from.
        return shadowOf(((ImageView) widget.findViewById(R.id.backgroundImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetShowsTheDaysToTheNextPeriodAndOpensTheApp() throws Exception
    {
        int widgetId = shadowOf(AppWidgetManager.getInstance(m_Context)).createWidget(Widget.class, R.layout.widget_layout);
        // The first update consumes the service started when the widget was created, so the next
        // one read is the one the main screen starts.
        updatedWidget(widgetId);
        storeHistory(TestSupport.today(Calendar.DAY_OF_MONTH, -10));
        // The main screen updates the widgets when it starts.
        TestSupport.open(SlidingMenuActivity.class);
        View widget = updatedWidget(widgetId);

        // Day 11 of a 28-day cycle: 18 days to go, in the fertile days.
        assertEquals("18", text(widget, R.id.txt_date));
        assertEquals(R.drawable.bitmap_fertile, picture(widget));
        widget.performClick();
        // Tapping the widget fires its click intent, which must start SplashActivity through the
        // application.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void widgetShowsZeroWithoutHistoryAndMinusTheDelayWhenLate() throws Exception
    {
        AppWidgetManager manager = AppWidgetManager.getInstance(m_Context);
        int widgetId = shadowOf(manager).createWidget(Widget.class, R.layout.widget_layout);
        View widget = updatedWidget(widgetId);
        // With no history the widget shows 0 and the active picture.
        assertEquals("0", text(widget, R.id.txt_date));
        assertEquals(R.drawable.bitmap_active, picture(widget));

        // 40 days since the start of a 33-day cycle, as Settings stored it: 7 days late. The system's update
        // broadcast, in a new process.
        storeHistory(TestSupport.today(Calendar.DAY_OF_MONTH, -40));
        CycleManager.getSingletonObject().setUserAverageCycleLength(33);
        CycleManager.getSingletonObject().writeSettingsToFile(m_Context, false);
        // Dropping the singleton makes the broadcast's handling read the 33-day length and the
        // start back from the files, as a new process would.
        TestSupport.newProcess();
        m_Context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(m_Context, Widget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // Running the looper delivers the broadcast to Widget, whose handling starts the service
        // updatedWidget then runs, giving 33 - 40 = -7.
        TestSupport.idle();
        assertEquals("-7", text(updatedWidget(widgetId), R.id.txt_date));
    }

    @Test
    public void faqAnswersEachQuestionInItsDialog() throws Exception
    {
        Activity help = TestSupport.openFromMenu(5);
        help.findViewById(R.id.faq_button_layout).performClick();
        Activity faq = TestSupport.openNext(help);
        // The 17 questions are reached by numbered resource names, so each index maps to one view
        // id and one string pair.
        for (int i = 1; i <= 17; i++)
        {
            faq.findViewById(resource("faq_question_view" + i, "id")).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The question text is expected in faq_desc_text_view and the answer in
            // faq_title_text_view.
            assertEquals(string("faq_question_text" + i), text(dialog.getWindow().getDecorView(), R.id.faq_desc_text_view));
            if (i == 3)
            {
                // Question 3's answer is split over two checkbox labels, so those take the place
                // of the single answer check.
                assertEquals(string("faq_answer_text3_4"), text(dialog.getWindow().getDecorView(), R.id.txt_checkBox4));
                assertEquals(string("faq_answer_text3_5"), text(dialog.getWindow().getDecorView(), R.id.txt_checkBox5));
            }
            else
                assertEquals(string("faq_answer_text" + i), text(dialog.getWindow().getDecorView(), R.id.faq_title_text_view));
            TestSupport.pressInDialog(R.id.btn_positive);
            assertFalse(dialog.isShowing());
        }
    }

    private int resource(String name, String type)
    {
        // getIdentifier returns 0 when no resource has that name, and string then throws
        // Resources.NotFoundException.
        return m_Context.getResources().getIdentifier(name, type, m_Context.getPackageName());
    }

    private String string(String name)
    {
        return m_Context.getString(resource(name, "string"));
    }

    @Test
    public void helpAboutWhatsNewAndAppInfoWithTheirLinks() throws Exception
    {
        Activity help = TestSupport.openFromMenu(5);
        help.findViewById(R.id.review_button_layout).performClick();
        Intent rate = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link must open this package's store page by its market URI.
        assertEquals(Uri.parse("market://details?id=in.ralnolin.lovecycles"), rate.getData());

        help.findViewById(R.id.about_button_layout).performClick();
        Activity about = TestSupport.openNext(help);
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.version_text));
        about.findViewById(R.id.visit_web_site_button_layout).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(m_Context.getString(R.string.website_text)), web.getData());
        about.findViewById(R.id.contact_us_button_layout).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The contact intent carries the address as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[] {m_Context.getString(R.string.email_text)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.whats_new_button_layout).performClick();
        Activity whatsNew = TestSupport.openNext(about);
        assertEquals("Version 1.0", text(whatsNew.getWindow().getDecorView(), R.id.version_text));

        // Without an app for the store or mail link, a tap opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        help.findViewById(R.id.review_button_layout).performClick();
        about.findViewById(R.id.contact_us_button_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(CycleManager.getSingletonObject().getFinishOnPause());

        Activity main = TestSupport.open(SlidingMenuActivity.class);
        // The calendar's info button on the main screen opens AppInfoActivity, which must show
        // some help text.
        main.findViewById(R.id.btn_info).performClick();
        Activity appInfo = TestSupport.openNext(main);
        assertEquals(AppInfoActivity.class, appInfo.getClass());
        assertFalse(text(appInfo.getWindow().getDecorView(), R.id.help_info_text1).isEmpty());
    }
}
