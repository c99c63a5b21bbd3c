// Stand-in for libs.mjn.prettydialog.PrettyDialogCallback (PrettyDialog library, not served here):
// a small working replacement written from the app's callers.
package libs.mjn.prettydialog;

/** Called when a dialog button (or the icon) is clicked. */
public interface PrettyDialogCallback {
    void onClick();
}
