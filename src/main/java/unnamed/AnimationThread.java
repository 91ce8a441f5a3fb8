package unnamed;

/**
 * Hands its code and data to the listener on a thread of its own.
 */
public class AnimationThread extends Thread {

	private ResultListener listener;
	private int code;
	private Object data;

	public AnimationThread(ResultListener listener, int code, Object data) {
		this.listener = listener;
		this.code = code;
		this.data = data;
	}

	public void run() {
		listener.onEvent(code, data);
	}
}
