package unnamed;

import org.microemu.app.Headless;

/** Starts the game's MIDlet as its host does, in MicroEmulator without a window. Each test class has a JVM of its own (pom). */
final class Emulator {

	static GameMidlet start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system",
				"--device", "org/microemu/device/default/phone.xml", GameMidlet.class.getName()});
		return UiHelper.app;
	}
}
