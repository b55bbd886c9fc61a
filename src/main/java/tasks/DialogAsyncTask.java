/*
 * Keeps one dialog in a field for the task's lifetime: it is created and shown in onPreExecute,
 * handed to the progress hook while it exists and dismissed and cleared by whichever end callback
 * runs. A null from createDialog is allowed and makes every later step skip the dialog.
 */
package tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that shows the dialog from createDialog while it runs, passes progress to
 * updateProgressDialog and dismisses the dialog when it ends or is cancelled.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DialogAsyncTask extends AsyncTask {
    private final Context context;
    private Dialog dialog;

    public DialogAsyncTask(Context context) {
        this.context = context;
    }

    protected abstract Dialog createDialog(Context context);

    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        dialog = createDialog(context);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        if (dialog != null) {
            updateProgressDialog(dialog, values);
        }
    }

    // Empty by default, so a subclass that never overrides it shows progress only through the
    // dialog it created.
    protected void updateProgressDialog(Dialog dialog, Object[] values) {
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissDialog();
    }

    @Override
    protected void onCancelled(Object result) {
        dismissDialog();
    }

    // Checks isShowing so a dialog already closed is not dismissed again, and clears the field so
    // a second end callback does nothing.
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
