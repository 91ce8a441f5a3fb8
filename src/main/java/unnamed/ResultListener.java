package unnamed;

/**
 * Receives an event code and its data, from an AnimationThread or from a caller of
 * DialogCanvas.startAnimation.
 */
public interface ResultListener {

	public void onEvent(int code, Object data);
}
