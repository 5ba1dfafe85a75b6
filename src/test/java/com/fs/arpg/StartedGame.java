/*
 * Shared JUnit base: the emulator and the game start only once per JVM, guarded by page being
 * null. The tables, the images and the page loop carry over between tests.
 */
package com.fs.arpg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

//Starts GameMIDlet once in MicroEmulator; each test then gets a new actor, as the start makes it.
public abstract class StartedGame {
	static Actor startActor;

	@BeforeClass
	public static void startMIDlet() {
		if (GameContext.page == null) {
			Headless.main(new String[] {"--appclassloader", "system", "com.fs.arpg.GameMIDlet"});
			startActor = GameContext.actor;
		}
	}

	@Before
	public void newActor() {
		// The loop reads GameContext.actor each tick, so it regenerates this new actor.
		GameContext.actor = new Actor();
		GameContext.itemScript = null;
		GameContext.vars.clear();
	}

	static MyItem item(int id) {
		return new MyItem((short)id);
	}
}
