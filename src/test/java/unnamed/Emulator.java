package unnamed;

import org.microemu.app.Headless;

/** Starts the game's MIDlet as its host does, in MicroEmulator without a window, once a JVM. */
final class Emulator {

	static GameMidlet start() {
		if (UiHelper.app == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system",
					"--device", "org/microemu/device/default/phone.xml", GameMidlet.class.getName()});
		}
		return UiHelper.app;
	}
}
