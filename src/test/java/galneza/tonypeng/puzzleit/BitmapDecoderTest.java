package galneza.tonypeng.puzzleit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {

    @Test
    public void decodesWithLargestPowerOfTwoThatKeepsRequestedSize() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String path = ImageCutActivityTest.pictureFile(app).getPath();
        // 480x480: 100 allows a sample size of 4 (120), not 8 (60); 120 allows exactly 4.
        assertEquals(120, BitmapDecoder.decodeSampledFile(path, 100, 100).getWidth());
        assertEquals(120, BitmapDecoder.decodeSampledFile(path, 120, 60).getWidth());
        // The shorter requested side does not allow more sampling than the longer one.
        assertEquals(240, BitmapDecoder.decodeSampledFile(path, 10, 200).getHeight());
        assertEquals(480, BitmapDecoder.decodeSampledFile(path, 481, 481).getWidth());
        Bitmap resource = BitmapDecoder.decodeSampledResource(app.getResources(), R.drawable.puzzle_1, 200, 200);
        assertEquals(240, resource.getWidth());

        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(BitmapDecoder.decodeSampledFile(new File(app.getCacheDir(), "missing").getPath(), 10, 10));
    }
}
