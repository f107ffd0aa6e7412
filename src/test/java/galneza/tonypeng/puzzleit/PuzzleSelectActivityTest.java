/*
 * Checks the picture list screen under Robolectric: three bundled pictures on first start, the
 * best time shown for the chosen size, and a tap starting PuzzleActivity with index and size
 * extras. It also covers adding a picture through the picker and ImageCutActivity, and marking and
 * deleting pictures by long press. The store is written through a separate PuzzleImageStore, and
 * pausing then resuming is what makes the screen show the change.
 */
package galneza.tonypeng.puzzleit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSelectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static GridView grid(Activity activity) {
        // Idles first so that work the activity posted has run before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) activity.findViewById(R.id.gridViewPuzzle);
    }

    private static void longPress(GridView grid, int position) {
        // Calls the listener directly with the position as the id, with no press gesture.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartListsBundledPicturesAndTapOpensGameAtChosenSize() throws JSONException {
        ActivityController<PuzzleSelectActivity> controller = Robolectric.buildActivity(PuzzleSelectActivity.class).setup();
        PuzzleSelectActivity activity = controller.get();
        GridView grid = grid(activity);
        // An empty store gets 3 bundled pictures; position 1 has no best time yet, so its label is
        // blank.
        assertEquals(3, grid.getCount());
        assertNotNull(((BitmapDrawable) ((android.widget.ImageView) grid.getChildAt(0)
                .findViewById(R.id.imageViewThumb)).getDrawable()).getBitmap());
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.textViewBest)).getText().toString());

        // A best time stored by the game shows for the chosen size, as the game shows time.
        PuzzleImageStore store = new PuzzleImageStore(app);
        store.getImage(1).put("5x5", 75);
        store.saveImageList();
        // 75 seconds under 5x5 shows as 00:01:15 once spinner position 2, 5x5 as the extras below
        // confirm, is chosen; pausing and resuming let the screen reread the store.
        controller.pause().resume();
        ((Spinner) activity.findViewById(R.id.spinnerSize)).setSelection(2);
        grid = grid(activity);
        assertEquals("00:01:15", ((TextView) grid.getChildAt(1).findViewById(R.id.textViewBest)).getText().toString());

        // Position and id 1 open picture 1 at 5 columns and 5 rows, the spinner's size.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("PUZZLE_IDX", -1));
        assertEquals(5, game.getIntExtra("PUZZLE_COL", -1));
        assertEquals(5, game.getIntExtra("PUZZLE_ROW", -1));
    }

    @Test
    public void pictureThatIsPickedAndCutAppearsInTheList() throws IOException {
        ActivityController<PuzzleSelectActivity> controller = Robolectric.buildActivity(PuzzleSelectActivity.class).setup();
        PuzzleSelectActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Paused, as it would be while the picker is in front.
        controller.pause();
        Uri picked = Uri.fromFile(ImageCutActivityTest.pictureFile(app));
        // The picked Uri comes back as data, and the list passes it on to ImageCutActivity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCutActivity.class.getName(), cut.getComponent().getClassName());
        // The cut screen runs its own setup; OK there stores a fourth picture, which the list
        // shows after resume.
        ImageCutActivity cutActivity = Robolectric.buildActivity(ImageCutActivity.class, cut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cutActivity).clickMenuItem(R.id.action_ok);

        controller.resume();
        assertEquals(4, grid(activity).getCount());
    }

    @Test
    public void markedPicturesAreDeletedForGoodAndDeleteWithNoneMarkedChangesNothing() {
        PuzzleSelectActivity activity = Robolectric.setupActivity(PuzzleSelectActivity.class);
        GridView grid = grid(activity);
        // Delete with nothing marked leaves all 3 pictures.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals(3, grid(activity).getCount());

        String thumb0 = new PuzzleImageStore(app).getImage(0).optString("thumb_image");
        // Pictures 0 and 2 end up marked; the two presses on 1 mark it and then clear it again.
        longPress(grid, 0);
        longPress(grid, 2);
        longPress(grid, 1);
        longPress(grid, 1);
        // A marked cell has a non-zero background colour; an unmarked one has colour 0.
        assertTrue(grid.getChildAt(0).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor() != 0);
        assertEquals(0, ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals(1, grid(activity).getCount());
        // Deleting also removes picture 0's stored thumbnail file, not only its list entry.
        assertFalse(new File(thumb0).exists());

        // After a restart the list keeps its one picture and adds no bundled ones again.
        assertEquals(1, grid(Robolectric.setupActivity(PuzzleSelectActivity.class)).getCount());
    }
}
