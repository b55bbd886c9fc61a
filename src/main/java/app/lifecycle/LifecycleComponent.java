/*
 * Contract for views that take lifecycle callbacks; adds onCreate to BaseView.
 */
package app.lifecycle;

import app.ui2.BaseView;

public interface LifecycleComponent extends BaseView {


    void onCreate();
}
