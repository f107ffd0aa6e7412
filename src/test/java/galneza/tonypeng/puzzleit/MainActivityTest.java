/*
 * Checks the title screen under Robolectric, from launch to the puzzle list. The launcher intent
 * must resolve to MainActivity. After setup, the ad SDK must hold the child-directed, under-age
 * and G-rated settings, and the play button and lower picture must sit at positions scaled from a
 * 640x960 grid. Both pictures must be animating, and a click on play starts the list only after
 * the main looper has run for 600 ms.
 */
package galneza.tonypeng.puzzleit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromLauncherLaysOutTitleAndPlayOpensList() {
        // The package is set so that resolution looks only inside this app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("galneza.tonypeng.puzzleit");
        assertEquals(MainActivity.class.getName(),
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(launch, 0).activityInfo.name);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views and their layout params exist before the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The ad configuration that the title screen sets is what the ad SDK holds afterwards.
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForUnderAgeOfUser());
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());

        // Laid out on the 640x960 grid scaled to the screen.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        View play = activity.findViewById(R.id.buttonMainPlay);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) play.getLayoutParams();
        // Multiplying before dividing truncates once: on a 480-pixel-wide screen the margin is 170
        // * 480 / 640 = 127.
        assertEquals(170 * width / 640, lp.leftMargin);
        assertEquals(420 * height / 960, lp.topMargin);
        assertEquals(width * 300 / 640, lp.width);
        RelativeLayout.LayoutParams bottom = (RelativeLayout.LayoutParams) activity.findViewById(R.id.imageViewAni2).getLayoutParams();
        assertEquals(464 * height / 960, bottom.topMargin);
        // The pictures are moving apart.
        assertNotNull(activity.findViewById(R.id.imageViewAni1).getAnimation());
        assertNotNull(activity.findViewById(R.id.imageViewAni2).getAnimation());

        play.performClick();
        // The click starts nothing at once; the start is posted and runs within the next 600 ms of
        // looper time.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleSelectActivity.class.getName(), next.getComponent().getClassName());
    }
}
