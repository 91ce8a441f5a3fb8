package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared state of the game's screens and the drawing they have in common.
 */
public final class UiHelper {

	public static GameMidlet app;
	public static DialogCanvas dialog;
	public static int inputState;

	public static void setInputState(int state) {
		inputState = state;
	}

	/**
	 * Draws the w by h part of image at srcX,srcY with its top left corner at x,y. Every caller
	 * passes true for the last argument, and nothing here depends on it.
	 */
	public static void drawImageRegion(int x, int y, int w, int h, Image image, int srcX, int srcY, Graphics g, boolean flag) {
		g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP|Graphics.LEFT);
	}

	public static void drawBackground(Graphics g) {
		g.setColor(0xf8f8d3);
		g.fillRect(0, 0, 176, 204);
	}

	public static void drawTitle(Graphics g, String title) {
		g.setColor(0xc7e9ce);
		g.fillRect(0, 0, 176, DialogCanvas.headerHeight);
		g.setColor(0);
		g.drawString(title, 88, 5, Graphics.TOP|Graphics.HCENTER);
	}
}
