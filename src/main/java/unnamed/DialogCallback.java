package unnamed;

/**
 * Receives the button a dialog was closed with (DialogCanvas.BTN_YES, BTN_NO, BTN_OK, or the
 * option buttons 30 and 31) and the arg the dialog was shown with.
 */
public interface DialogCallback {

	public void onResult(int button, int arg);
}
