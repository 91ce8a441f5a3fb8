package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * The game's font and the height of one of its lines.
 */
public final class GameConfig {

	public static final Font font = Font.getDefaultFont();
	public static final int lineHeight = font.getHeight();

	public static void initCanvas(Canvas canvas, boolean fullScreen) {
		canvas.setFullScreenMode(fullScreen);
	}
}
