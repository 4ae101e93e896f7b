/*
 * Walks the app's screens from the launch intent onward under Robolectric and saves each one as a
 * PNG. start builds each activity from the intent the previous one left, draws its decor view into
 * a bitmap and writes it out. nextStarted then runs the main looper and taps the tour's next
 * control until that activity starts another. A null intent after three seconds ends the loop.
 * Native graphics mode is what gives the bitmaps real pixels.
 */
package in.ralnolin.lovecycles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, under Robolectric: the launcher intent opens SplashActivity, then each activity
 * that the last one started is opened in turn. Each screen is saved as target/screens/N-Name.png and its name printed.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity; the loop then never runs and no screen
        // is saved.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null; screen++)
        {
            // setup runs create, start, resume and a layout pass, so the decor view has a size to
            // draw; asSubclass throws ClassCastException if the named class is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The first file is 1-SplashActivity.png; the counter, not the class name, keeps file
            // names apart when a screen repeats.
            try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png")))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = nextStarted(activity);
        }
    }

    /** Waits up to three seconds for the activity to start the next screen; the tour's next control is tapped as a user would. */
    private static Intent nextStarted(Activity activity) throws InterruptedException
    {
        // 30 polls of 100 ms make the three-second limit; the sleep gives the app's own threads
        // time to post their work before the looper runs it.
        for (int i = 0; i < 30; i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View next = activity.findViewById(R.id.tour_next_view);
            // Clicked on every poll, so a tour of several pages advances one page per 100 ms until
            // it starts the next activity.
            if (next != null)
                next.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
        }
        return null;
    }
}
