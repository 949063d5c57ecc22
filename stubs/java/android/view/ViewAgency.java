// Stand-in for the maker's framework class android.view.ViewAgency, which a device holds on the
// platform's own class path: sets a view's private focus flag.
package android.view;

/**
 * Lives in android.view to reach the view's private focus flag, so that a widget can build its
 * drawable state as if it were focused without taking real focus.
 */
public class ViewAgency {
    private static final int PFLAG_FOCUSED = 0x00000002;

    public static void setFocusFlag(View view, boolean focused) {
        if (focused) {
            view.mPrivateFlags |= PFLAG_FOCUSED;
        } else {
            view.mPrivateFlags &= ~PFLAG_FOCUSED;
        }
    }
}
