package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurUriTaskTest {

    private static Bitmap halfBlackHalfWhite() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                b.setPixel(x, y, Color.BLACK);
            }
        }
        return b;
    }

    @Test
    public void blurSoftensTheEdgeOfTheScaledPicture() {
        Bitmap out = BlurUriTask.fastBlur(halfBlackHalfWhite(), 0.5f, 3);
        assertEquals(20, out.getWidth());
        assertEquals(10, out.getHeight());
        int edge = Color.red(out.getPixel(10, 5));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(0, Color.red(out.getPixel(0, 5)));
        assertEquals(255, Color.red(out.getPixel(19, 5)));
    }

    @Test
    public void scaleZeroKeepsThePictureAndNoPictureGivesNull() {
        Bitmap out = BlurUriTask.fastBlur(halfBlackHalfWhite(), 0, 15);
        assertEquals(40, out.getWidth());
        assertEquals(Color.BLACK, out.getPixel(19, 5));
        assertEquals(Color.WHITE, out.getPixel(20, 5));
        assertNull(BlurUriTask.fastBlur(null, 0.5f, 3));
    }
}
