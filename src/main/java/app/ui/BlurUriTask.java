package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads the picture behind a content uri, blurs it and shows it in an ImageView. A picture that
 * cannot be read clears the view.
 */
public class BlurUriTask extends AsyncTask<Uri, Void, Bitmap> {
    static final float SCALE = 0.2f;
    static final int RADIUS = 8;

    private Context context;
    private ImageView imageView;

    public BlurUriTask(Context context, ImageView imageView) {
        this.context = context.getApplicationContext();
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        try (InputStream in = context.getContentResolver().openInputStream(uris[0])) {
            return fastBlur(BitmapFactory.decodeStream(in), SCALE, RADIUS);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Scales src by scale (0 = keep the size, no blur) and box-blurs it with the radius in pixels
     * of the scaled picture. Returns a new bitmap, or null when src is null or memory runs out.
     */
    public static Bitmap fastBlur(Bitmap src, float scale, int radius) {
        if (src == null) {
            return null;
        }
        try {
            if (scale <= 0) {
                return src.copy(Bitmap.Config.ARGB_8888, true);
            }
            int w = Math.max(1, Math.round(src.getWidth() * scale));
            int h = Math.max(1, Math.round(src.getHeight() * scale));
            Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, tmp, w, h, radius, 1, w);
                boxBlur(tmp, pixels, h, w, radius, w, 1);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Running-sum blur of each line; step walks along a line, lineStep from line to line. */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int p = in[base + clamp(i + radius + 1, length) * step];
                int q = in[base + clamp(i - radius, length) * step];
                a += (p >>> 24) - (q >>> 24);
                r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                b += (p & 0xff) - (q & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
