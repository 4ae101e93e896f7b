/*
 * Shared helpers for the Robolectric tests, driving the app's screens and main looper the way the
 * system and a user would. newProcess clears the CycleManager singleton and stored writes files as
 * an earlier run would. open, openNext and openFromMenu build activities from the intents earlier
 * screens started. idle, waitFor and pressInDialog run the queued main-thread work after each
 * action. touch and its wrappers make finger gestures, today gives dates counted from midnight,
 * and dayButton finds a day in a calendar grid.
 */
package in.ralnolin.lovecycles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: a fresh app process, starting screens and pressing dialog buttons. */
final class TestSupport
{
    private TestSupport()
    {
    }

    /** Drops the shared CycleManager, as a new process of the app would start without it. */
    static void newProcess() throws Exception
    {
        // Reaches the private static field by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test's setUp fails.
        Field field = CycleManager.class.getDeclaredField("m_SingletonObject");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts, resumes and shows the activity as the system does. */
    static <T extends Activity> T open(Class<T> activityClass)
    {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    static Activity openNext(Activity from) throws Exception
    {
        // getNextStartedActivity removes the intent it returns, so two calls open two different
        // started screens; when nothing was started it gives null and the lookup below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Runs what the main thread has queued. */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the view with the given id in the dialog shown last. */
    static Dialog pressInDialog(int id)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
        return dialog;
    }

    /** Opens the main screen, taps its side menu's row at the position and opens the screen that row starts. */
    static Activity openFromMenu(int position) throws Exception
    {
        Activity main = open(SlidingMenuActivity.class);
        main.findViewById(R.id.nav_drawer_button).performClick();
        idle();
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        // getChildAt counts only the rows already laid out, so the row must be on screen; the
        // position also serves as the row id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        return openNext(main);
    }

    /** Waits (up to ten seconds) for a thread of the app to bring the condition about, running the main thread meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // 200 rounds of 50 ms give ten seconds; on timeout it returns without failing, so callers
        // assert the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            idle();
        }
        // A last idle runs what the app posted just as the condition became true.
        idle();
    }

    /** Touches the view as a finger does: down at the first x, a move to each further x, then up; 20 ms apart. */
    static void touch(View view, float... xs)
    {
        long down = SystemClock.uptimeMillis();
        // Every event keeps y at 10 and shares the down time, with event times 20 ms apart:
        // swipe(view, 100) gives x 10, 60 and 110 at 0, 20 and 40 ms, then the up at 60 ms on x
        // 110.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
        for (int i = 1; i < xs.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, xs[i], 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
        idle();
    }

    /** Presses and releases the back key on the screen. */
    static void pressBack(Activity activity)
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A horizontal swipe of dx pixels that starts on the view. */
    static void swipe(View view, float dx)
    {
        touch(view, 10, 10 + dx / 2, 10 + dx);
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View view)
    {
        touch(view, 10);
        // Moving the main looper 10 ms past the double-tap timeout runs any delayed single-tap
        // confirmation, which a gesture detector holds back until no second tap can come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    /** Two taps 80 ms apart. */
    static void doubleTap(View view)
    {
        touch(view, 10);
        // 80 ms is well inside the default 300 ms double-tap timeout, so the two touches count as
        // one double tap.
        SystemClock.sleep(80);
        touch(view, 10);
    }

    /** Midnight of today moved by the given number of days (or months, with field Calendar.MONTH). */
    static Date today(int field, int amount)
    {
        Calendar cal = Calendar.getInstance();
        // set leaves the milliseconds as they were, hence the separate reset; add then rolls over
        // month and year ends, so today(Calendar.DATE, -2) on the 1st gives midnight two days into
        // the previous month.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(field, amount);
        return cal.getTime();
    }

    /** Leaves the files an earlier run would: the tour seen and these period starts. */
    static CycleManager stored(Date... starts)
    {
        CycleManager manager = CycleManager.getSingletonObject();
        manager.initialize();
        manager.setShowProductTour(false);
        for (Date start : starts)
            manager.setHistoryDate(start);
        // Written to the application's files, so a later newProcess and screen read these dates
        // back.
        manager.writeToFile(RuntimeEnvironment.getApplication());
        return manager;
    }

    /** The day button of the shown month with the given number, searched under root in grid order. */
    static Button dayButton(View root, int day)
    {
        // A one-element array carries the in-month flag through the recursion, shared by every
        // branch.
        boolean[] inMonth = new boolean[1];
        return findDay(root, Integer.toString(day), inMonth);
    }

    private static Button findDay(View view, String day, boolean[] inMonth)
    {
        if (view instanceof Button && view.getTag() != null)
        {
            // Tagged buttons before the first one reading 1 belong to the previous month:
            // searching 30 in a grid 29, 30, 31, 1, … skips the first 30 and returns the one after
            // 1.
            inMonth[0] |= ((Button) view).getText().toString().equals("1");
            return inMonth[0] && ((Button) view).getText().toString().equals(day) ? (Button) view : null;
        }
        // Depth-first over the children in index order, which is the grid's reading order; for a
        // view that is not a group the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            Button found = findDay(((ViewGroup) view).getChildAt(i), day, inMonth);
            if (found != null)
                return found;
        }
        return null;
    }
}
