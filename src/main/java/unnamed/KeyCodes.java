package unnamed;

/**
 * Raw key codes of the target phone. The other keys DialogCanvas reads by number: 1 up, 6 down,
 * 20 select, 21 left soft key, 22 right soft key, 53 the 5 key.
 */
public final class KeyCodes {

	public static final int LEFT = 2;
	public static final int RIGHT = 5;
}
