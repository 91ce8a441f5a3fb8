/*
 * Runs a demo of the shared DialogCanvas from a menu list: startApp publishes the MIDlet and a new
 * DialogCanvas through UiHelper, and each menu selection opens one kind of dialog. Dialogs that
 * report a result call back into onResult, which shows the button and arg and returns to the menu.
 * Entries are dispatched by their position in ENTRIES.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The game's MIDlet: a menu with one entry for each dialog the game shows.
 */
public class GameMidlet extends MIDlet implements CommandListener, DialogCallback {

	/**
	 * The order is significant: commandAction picks the dialog by the selected index, and the last
	 * entry falls into the reconnect branch.
	 */
	private static final String[] ENTRIES = {
		"\u957f\u6d88\u606f",
		"\u5e26\u7a7a\u683c\u7684\u6d88\u606f",
		"\u56de\u8c03\u6d88\u606f",
		"\u8be2\u95ee",
		"\u9009\u9879",
		"\u91cd\u8fde"
	};

	public Display display;
	public List menuScreen;
	private Command exitCommand = new Command("\u9000\u51fa", Command.EXIT, 1);

	/**
	 * UiHelper.app is set first so that code reaching the MIDlet through UiHelper finds it once
	 * the display is up.
	 */
	protected void startApp() throws MIDletStateChangeException {
		UiHelper.app = this;
		display = Display.getDisplay(this);
		try {
			DialogCanvas.buttonImage = Image.createImage("/button.png");
		} catch (IOException e) {
			// A missing or unreadable image aborts startup with the IOException's text, before any
			// dialog or menu exists.
			throw new MIDletStateChangeException(e.toString());
		}
		UiHelper.dialog = new DialogCanvas();
		// An IMPLICIT list reports a selection as a command, so selecting an entry also arrives in
		// commandAction.
		menuScreen = new List("", Choice.IMPLICIT, ENTRIES, null);
		menuScreen.addCommand(exitCommand);
		menuScreen.setCommandListener(this);
		display.setCurrent(menuScreen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** The screen that the reconnect prompt's exit leaves to. */
	public Displayable previousScreen() {
		return menuScreen;
	}

	public void exitApp() {
		// MIDP does not call destroyApp on notifyDestroyed, so cleanup is run here first.
		destroyApp(true);
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			exitApp();
			return;
		}
		DialogCanvas dialog = UiHelper.dialog;
		// Any command other than exit is treated as a menu selection.
		int i = menuScreen.getSelectedIndex();
		String caption = ENTRIES[i];
		if (i == 0) {
			StringBuffer text = new StringBuffer();
			for (int line = 1; line <= 30; line++) {
				text.append("\u7b2c").append(line).append("\u884c\n");
			}
			dialog.showDialog(null, text.toString());
		} else if (i == 1) {
			dialog.showMessage(caption, "   \u524d\u540e\u7684\u7a7a\u683c\u5df2\u53bb\u6389   ");
		} else if (i == 2) {
			// The entry's index is passed as arg, so onResult receives 2 for this entry and 3 for
			// the next.
			dialog.showCallbackDialog(caption, "\u5173\u95ed\u540e\u56de\u8c03", this, i);
		} else if (i == 3) {
			dialog.showChoiceDialog(caption, "\u7ee7\u7eed\u5417\uff1f", this, i);
		} else if (i == 4) {
			dialog.showOptionDialog(caption, "\u8bf7\u9009\u62e9", this, i, "\u5de6_\u53f3", 2);
		} else {
			// Fields are set before the canvas is made current so its first paint shows them; 40*4
			// gives a countdown of 160 ticks at 100 ms each.
			dialog.message = "\u6b63\u5728\u91cd\u8fde\u2026";
			dialog.countdown = 40*4;
			display.setCurrent(dialog);
			dialog.startAnimation(100, null);
		}
	}

	/** Shows which button and arg came back; its OK returns to the menu. */
	public void onResult(int button, int arg) {
		UiHelper.dialog.showDialogFrom(null, "\u6309\u94ae " + button + "\uff0c\u53c2\u6570 " + arg, menuScreen);
	}
}
