/*
 * Draws the actor's hp and mp on a black screen and runs the game loop in its own thread, one tick
 * every TICK milliseconds. A tip set through showHpIncrease or showMpIncrease stays on screen for
 * a set number of ticks that the loop counts down.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//游戏画面: 主角的生命和真气, 上限变化的提示
public class GamePage extends Canvas implements Runnable {
	static final int TICK = 100;
	boolean running = true;
	String tip;
	int tipTicks;
	int ticks;

	public void showHpIncrease(int oldHp, int newHp) {
		showTip("生命上限 " + oldHp + "->" + newHp);
	}

	public void showMpIncrease(int oldMp, int newMp) {
		showTip("真气上限 " + oldMp + "->" + newMp);
	}

	private void showTip(String s) {
		tip = s;
		// 2000 ms at 100 ms a tick gives 20 ticks.
		tipTicks = 2000 / TICK;
	}

	protected void paint(Graphics g) {
		Actor actor = GameContext.actor;
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.drawString("生命 " + actor.hp + "/" + actor.maxHp, 4, 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("真气 " + actor.mp + "/" + actor.maxMp, 4, 24, Graphics.TOP | Graphics.LEFT);
		if (tipTicks > 0) g.drawString(tip, 4, 44, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Each tick: the kept item script goes on, once a second the worn regeneration, the tip counts down.
	 */
	public void run() {
		while (running) {
			ScriptEngine script = GameContext.itemScript;
			if (script != null) {
				script.execute();
				// The field is cleared only once the script ends, so a script paused at a wait
				// goes on at the next tick.
				if (script.isEnd()) GameContext.itemScript = null;
			}
			Actor actor = GameContext.actor;
			// Every 10th tick, about once a second, adds the per-second regeneration, clamped like
			// any addHp.
			if (++ticks % (1000 / TICK) == 0) {
				actor.addHp(actor.addHpPerSecond);
				actor.addMp(actor.addMpPerSecond);
			}
			if (tipTicks > 0) tipTicks--;
			repaint();
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
			}
		}
	}
}
