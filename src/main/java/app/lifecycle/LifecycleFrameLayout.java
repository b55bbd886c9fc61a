/*
 * FrameLayout base that, when created with a BaseActivity context, registers itself as that
 * activity's lifecycle listener. It forwards activity callbacks to overridable hooks and, on
 * destroy, closes the activity's progress and message dialogs.
 */
package app.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.music.player.simple.ui.base.BaseActivity;

public abstract class LifecycleFrameLayout extends FrameLayout implements LifecycleComponent {

    private BaseActivity baseActivity;


    public LifecycleFrameLayout(Context context) {
        super(context);
        attachToActivity(context);
    }

    /**
     * onCreate runs from the constructor in every case, before subclass field initializers and
     * constructor bodies, so overrides can't rely on subclass state. With a context that isn't a
     * BaseActivity, baseActivity stays null and onActivityDestroy does nothing.
     */
    private void attachToActivity(Context context) {
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
            this.baseActivity.addLifecycleListener(this);
        }
        onCreate();
    }

    public BaseActivity getBaseActivity() {
        return this.baseActivity;
    }

    public void onActivityStart() {

    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public void onActivityStop() {

    }

    public void onActivityDestroy() {
        if (this.baseActivity != null) {
            this.baseActivity.dismissProgressDialog();
        }

        if (this.baseActivity != null) {
            this.baseActivity.dismissMessageDialog();
        }
    }

}
