/*
 * Swaps the fragment shown in a container. The change is either pushed onto the back stack, or the
 * whole back stack is cleared first so the new fragment becomes the root.
 */
package app.ui3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class FragmentUtils {
    /**
     * Pops immediately in a loop, then queues an inclusive pop of everything for any entries still
     * left.
     */
    public static void popAllBackStack(FragmentManager fm) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStackImmediate();
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void showFragment(Fragment frg, boolean addToBackStack, String tag, FragmentManager fm, int contentId) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(contentId, frg, tag);
        // Without a back stack entry, earlier entries are popped before ft.commit() runs.
        if (addToBackStack) {
            ft.addToBackStack(tag);
        } else {
            popAllBackStack(fm);
        }
        ft.commit();
    }
}
