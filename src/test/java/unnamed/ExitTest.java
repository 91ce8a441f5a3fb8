package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Runs in a JVM of its own (see the pom's surefire settings): the MIDlet ends here. */
public class ExitTest {

	@Test
	public void exitButtonEndsTheMidlet() {
		GameMidlet app = Emulator.start();
		assertSame(app, MIDletBridge.getCurrentMIDlet());
		UiHelper.dialog.fireAction(3);
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
