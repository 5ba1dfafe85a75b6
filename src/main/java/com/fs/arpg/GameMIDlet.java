/*
 * Only the first startApp loads the game and starts the page loop; every later call just shows the
 * page again.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//游戏入口
public class GameMIDlet extends MIDlet {
	protected void startApp() {
		if (GameContext.page == null) {
			GameContext.init();
			new Thread(GameContext.page).start();
		}
		Display.getDisplay(this).setCurrent(GameContext.page);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The loop ends after its current tick.
		GameContext.page.running = false;
	}
}
