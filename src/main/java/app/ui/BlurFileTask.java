package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads a picture file, blurs it and shows it in an ImageView. A file that cannot be read clears
 * the view.
 */
public class BlurFileTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public BlurFileTask(Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        return BlurUriTask.fastBlur(BitmapFactory.decodeFile(paths[0]), BlurUriTask.SCALE, BlurUriTask.RADIUS);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
