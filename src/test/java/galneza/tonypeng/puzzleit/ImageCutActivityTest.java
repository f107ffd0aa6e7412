package galneza.tonypeng.puzzleit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageCutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A picture file of the user's: a copy of a bundled picture. */
    static File pictureFile(Application app) throws IOException {
        File file = new File(app.getCacheDir(), "mine.png");
        try (InputStream in = app.getResources().openRawResource(R.drawable.puzzle_2);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private ImageCutActivity start(String path) {
        Intent intent = new Intent(app, ImageCutActivity.class).putExtra("PUZZLE_SELECT_PATH", path);
        ImageCutActivity activity = Robolectric.buildActivity(ImageCutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsPictureUnderFrameDragMovesItAndOkStoresTheSquare() throws IOException {
        ImageCutActivity activity = start(pictureFile(app).getPath());

        assertNotNull(activity.cutImageView.getDrawable());
        int side = Math.min(activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight());
        assertEquals(side, activity.cropFrame.getLayoutParams().width);
        assertEquals(side, activity.cropFrame.getLayoutParams().height);
        // The banner shows once its ad has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        float[] before = new float[9];
        activity.cutImageView.getImageMatrix().getValues(before);
        touch(activity.cutImageView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.cutImageView, MotionEvent.ACTION_MOVE, 130, 150);
        touch(activity.cutImageView, MotionEvent.ACTION_UP, 130, 150);
        float[] after = new float[9];
        activity.cutImageView.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 50, after[Matrix.MTRANS_Y], 0.01);

        shadowOf(activity).clickMenuItem(R.id.action_ok);
        assertTrue(activity.isFinishing());
        PuzzleImageStore store = new PuzzleImageStore(app);
        assertEquals(1, store.getImageCount());
        JSONObject image = store.getImage(0);
        assertEquals(1, image.optInt("type"));
        assertTrue(new File(image.optString("main_image_path")).length() > 0);
        assertTrue(new File(image.optString("thumb_image")).length() > 0);
    }

    @Test
    public void cancelClosesAndStoresNothing() throws IOException {
        ImageCutActivity activity = start(pictureFile(app).getPath());
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(0, new PuzzleImageStore(app).getImageCount());
    }

    @Test
    public void pathWithoutPictureOpensEmptyCutScreen() {
        // As on a device, what holds no picture decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageCutActivity activity = start(new File(app.getCacheDir(), "gone.png").getPath());
        assertNull(((BitmapDrawable) activity.cutImageView.getDrawable()).getBitmap());
    }
}
