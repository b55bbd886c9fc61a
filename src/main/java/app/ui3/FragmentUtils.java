package app.ui3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.w_2;

public abstract class FragmentUtils {
    public static void popAllBackStack(w_2 fm) {
        for (int i = 0; i < fm.p0(); i++) {
            fm.g1();
        }
        if (fm.p0() > 0) {
            // 1: pop inclusive
            fm.f1(null, 1);
        }
    }

    /**
     * Replaces whatever is in contentId with frg, under tag.
     */
    public static void showFragment(Fragment frg, boolean addToBackStack, String tag, w_2 fm, int contentId) {
        f0_2 ft = fm.q();
        ft.p(contentId, frg, tag);
        // Without a back stack entry, earlier entries are popped before ft.h() runs.
        if (addToBackStack) {
            ft.g(tag);
        } else {
            popAllBackStack(fm);
        }
        ft.h();
    }
}
