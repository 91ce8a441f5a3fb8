/*
 * Tests DialogCanvas inside a headless MicroEmulator that runs the real GameMidlet once for the
 * class. Rendering is compared as pixel arrays, made by painting the dialog into a 176 by 204
 * offscreen image on the host's event thread. Key and pointer events are sent by calling the
 * canvas handlers directly. Recorder logs callbacks as strings so that a whole sequence can be
 * checked with one comparison. Progress loops run on AnimationThreads, and the helpers wait on
 * them before state is read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DialogCanvasTest {

	/**
	 * Static because startGame runs only once, and every test shares this MIDlet and its dialog.
	 */
	private static GameMidlet app;
	private static DialogCanvas dialog;
	private static Displayable startScreen;
	private final Recorder recorder = new Recorder();

	@BeforeClass
	public static void startGame() throws InterruptedException {
		app = Emulator.start();
		settle();
		// Read after settle so the setCurrent made in startApp has taken effect.
		startScreen = app.display.getCurrent();
		dialog = UiHelper.dialog;
	}

	@Before
	public void backToMenu() throws InterruptedException {
		app.display.setCurrent(app.menuScreen);
		settle();
	}

	@Test
	public void startShowsTheMenu() {
		assertSame(app.menuScreen, startScreen);
	}

	@Test
	public void messageOkReturnsAndShowMessageTrims() throws InterruptedException {
		dialog.showDialog(null, "text");
		settle();
		assertSame(dialog, app.display.getCurrent());
		// Key 22 is the right soft key; OK returns to the screen that was current before the
		// dialog, here the menu.
		dialog.keyReleased(22);
		settle();
		assertSame(app.menuScreen, app.display.getCurrent());

		dialog.showMessage("t", "  text  ");
		// pixels paints the dialog directly, so no settle is needed between a show and the
		// capture.
		int[] trimmed = pixels();
		dialog.showDialog("t", "text");
		assertArrayEquals(pixels(), trimmed);
		dialog.showDialog("t", "  text  ");
		assertFalse(Arrays.equals(pixels(), trimmed));

		Displayable next = new Form("next");
		dialog.showDialogFrom(null, "text", next);
		dialog.keyReleased(22);
		settle();
		assertSame(next, app.display.getCurrent());
	}

	@Test
	public void callbackMessageOkCallsBack() {
		dialog.showCallbackDialog(null, "text", recorder, 5);
		dialog.keyReleased(22);
		assertEquals("[" + DialogCanvas.BTN_OK + "/5]", recorder.calls.toString());
	}

	@Test
	public void yesNoSoftKeysCallBack() {
		dialog.showChoiceDialog(null, "text", recorder, 7);
		// Each key closes the dialog, so it is shown again before the second key.
		dialog.keyReleased(21);
		dialog.showChoiceDialog(null, "text", recorder, 7);
		dialog.keyReleased(22);
		assertEquals("[" + DialogCanvas.BTN_YES + "/7, " + DialogCanvas.BTN_NO + "/7]", recorder.calls.toString());
	}

	@Test
	public void optionButtonsCallBackAndShowAsAsked() throws InterruptedException {
		dialog.showOptionDialog(null, "text", recorder, 9, "a_b", 2);
		dialog.keyReleased(21);
		dialog.showOptionDialog(null, "text", recorder, 9, "a_b", 2);
		dialog.keyReleased(22);
		assertEquals("[30/9, 31/9]", recorder.calls.toString());

		// One line below the top of the footer, where the option buttons are drawn; x 7 lies on
		// the left button, 121 on the right, and 88 between them.
		int buttonsY = 204 - DialogCanvas.footerHeight + GameConfig.lineHeight;
		dialog.showOptionDialog(null, "text", recorder, 9, "a", 0);
		int[] px = pixels();
		assertNotEquals(pixel(px, 88, buttonsY), pixel(px, 7, buttonsY));
		assertEquals(pixel(px, 88, buttonsY), pixel(px, 121, buttonsY));
		// With only the left button shown, the right soft key adds no call, and later the left key
		// with only the right button does the same, so the list stays at two entries.
		dialog.keyReleased(22);
		dialog.showOptionDialog(null, "text", recorder, 9, "b", 1);
		px = pixels();
		assertEquals(pixel(px, 88, buttonsY), pixel(px, 7, buttonsY));
		assertNotEquals(pixel(px, 88, buttonsY), pixel(px, 121, buttonsY));
		dialog.keyReleased(21);
		assertEquals("[30/9, 31/9]", recorder.calls.toString());
	}

	@Test
	public void longTextPagesWithKeysAndDrags() throws InterruptedException {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			text.append(i).append('\n');
		}
		// height is the text area rounded down to whole lines; the scrollbar is sampled at x 170
		// halfway down it.
		int top = 4 + DialogCanvas.headerHeight;
		int height = (204 - DialogCanvas.headerHeight - DialogCanvas.footerHeight) / GameConfig.lineHeight * GameConfig.lineHeight;
		dialog.showDialog(null, "short");
		int[] noScrollbar = pixels();
		dialog.showDialog(null, text.toString());
		int[] first = pixels();
		assertNotEquals(pixel(noScrollbar, 170, top + height / 2), pixel(first, 170, top + height / 2));

		// Up on the first page changes nothing; eleven downs reach the last page, and a further
		// down leaves it as it is.
		dialog.keyReleased(1);
		assertArrayEquals(first, pixels());
		dialog.keyReleased(6);
		int[] second = pixels();
		assertFalse(Arrays.equals(first, second));
		for (int i = 0; i < 10; i++) {
			dialog.keyReleased(6);
		}
		int[] last = pixels();
		dialog.keyReleased(6);
		assertArrayEquals(last, pixels());
		for (int i = 0; i < 10; i++) {
			dialog.keyReleased(1);
		}
		assertArrayEquals(first, pixels());

		// A drag near the bottom of the scrollbar gives the same picture as one down press, and a
		// drag near its top gives the first page again.
		dialog.pointerDragged(170, top + height - 2);
		assertArrayEquals(second, pixels());
		dialog.pointerDragged(170, top + 1);
		assertArrayEquals(first, pixels());

		dialog.keyReleased(6);
		// Showing the dialog again starts from the first page.
		dialog.showDialog(null, text.toString());
		assertArrayEquals(first, pixels());
	}

	@Test
	public void reconnectTimesOutIntoItsPrompt() throws InterruptedException {
		DialogCanvas.callbackPending = true;
		dialog.message = "m";
		app.display.setCurrent(dialog);
		// Three ticks of 100 ms run out into the reconnect prompt.
		dialog.countdown = 3;
		dialog.startAnimation(100, recorder);
		waitForPrompt();
		assertFalse(dialog.progressShowing);

		int[] prompt = pixels();
		dialog.keyReleased(KeyCodes.RIGHT);
		assertFalse(Arrays.equals(prompt, pixels()));
		dialog.keyReleased(KeyCodes.LEFT);
		assertArrayEquals(prompt, pixels());
		// Key 20 selects the prompt's default choice, which leaves to previousScreen.
		dialog.keyReleased(20);
		settle();
		assertFalse(dialog.confirmMode);
		assertSame(app.previousScreen(), app.display.getCurrent());

		app.display.setCurrent(dialog);
		dialog.countdown = 0;
		dialog.startAnimation(100, recorder);
		waitForPrompt();
		// With a listener given, running out reports event 999 to it.
		assertEquals("[event 999]", recorder.calls.toString());

		dialog.keyReleased(KeyCodes.RIGHT);
		// After moving right, the 5 key restarts the countdown instead of leaving.
		dialog.keyReleased(53);
		waitForCountdown();
		assertTrue(dialog.progressShowing);
		assertTrue(dialog.countdown > 150);
		dialog.hide();
		joinAnimations();
		assertFalse(dialog.progressShowing);
		assertFalse(dialog.confirmMode);
	}

	@Test
	public void textSplitsAsItsCommentsState() {
		assertEquals("[abc]", Arrays.toString(DialogCanvas.splitString("abc", '_')));
		// Empty fields are kept, including the one after a trailing separator.
		assertEquals("[a, , b, ]", Arrays.toString(DialogCanvas.splitString("a__b_", '_')));

		int three = GameConfig.font.stringWidth("aaa");
		assertEquals("[aaa]", Arrays.toString(DialogCanvas.splitLines("aaa", GameConfig.font, three, three)));
		assertEquals("[a, b]", Arrays.toString(DialogCanvas.splitLines("a\nb", GameConfig.font, three, three)));
		// Lines are at most three characters wide; a break at a newline drops that newline, but a
		// newline at the very end stays on the last line.
		assertEquals("[aaa, a, b\n]", Arrays.toString(DialogCanvas.splitLines("aaaa\nb\n", GameConfig.font, three, three)));
		assertEquals("[aaa, aaa, a]", Arrays.toString(DialogCanvas.splitLines("aaaaaaa", GameConfig.font, three, three)));
	}

	/** Waits until the progress loops have ended on the prompt. */
	private static void waitForPrompt() throws InterruptedException {
		joinAnimations();
		assertTrue(dialog.confirmMode);
	}

	/** Waits until the restarted progress loop has begun counting down. */
	private static void waitForCountdown() throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 seconds, until the countdown falls below 160.
		for (int i = 0; i < 100 && dialog.countdown >= 160; i++) {
			Thread.sleep(50);
		}
		assertFalse(dialog.confirmMode);
	}

	/** Waits until every progress loop has ended, as each does once progressShowing is false. */
	private static void joinAnimations() throws InterruptedException {
		// getAllStackTraces lists only live threads, so each loop still running is joined for at
		// most 5 seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AnimationThread) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	/** Waits until the host has handled what was queued so far, setCurrent among it. */
	private static void settle() throws InterruptedException {
		onHost(new Runnable() {
			public void run() {
			}
		});
	}

	/** Runs the task on the host's event thread, where the host paints too, and waits for it. */
	private static void onHost(final Runnable task) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs the task after events already queued on the host, which is what settle
		// relies on.
		app.display.callSerially(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					done.countDown();
				}
			}
		});
		// A task that does not finish within 5 seconds fails the test.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static int pixel(int[] px, int x, int y) {
		// Row-major index for a 176 pixel wide capture.
		return px[y * 176 + x];
	}

	private static int[] pixels() throws InterruptedException {
		final int[] rgb = new int[176 * 204];
		onHost(new Runnable() {
			public void run() {
				Image image = Image.createImage(176, 204);
				dialog.paint(image.getGraphics());
				image.getRGB(rgb, 0, 176, 0, 0, 176, 204);
			}
		});
		return rgb;
	}

	private static class Recorder implements DialogCallback, ResultListener {
		/**
		 * ArrayList.toString gives "[a, b]", which is the form the tests compare against.
		 */
		final List<String> calls = new ArrayList<String>();

		public void onResult(int button, int arg) {
			calls.add(button + "/" + arg);
		}

		public void onEvent(int code, Object data) {
			calls.add("event " + code);
		}
	}
}
