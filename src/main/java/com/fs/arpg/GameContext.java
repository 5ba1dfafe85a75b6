/*
 * Holds the game's shared static state. init reads three resource tables, each led by a short
 * count, into items, the animation groups and the named scripts. Only then does it build the
 * actor, whose constructor needs animation group 0, and the page. Script variables and the random
 * source also live here.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

//游戏全局数据
public class GameContext {
	public static Actor actor;
	public static GamePage page;
	public static Hashtable itemScriptHash = new Hashtable();
	//还没执行完的物品脚本, 由 GamePage 的循环接着执行
	public static ScriptEngine itemScript;
	static Hashtable items = new Hashtable();
	static Hashtable vars = new Hashtable();
	static Random rand = new Random();

	/**
	 * Loads /item.dat, /ani.dat and /script.dat, then creates the actor and the page.
	 */
	public static void init() {
		try {
			DataInputStream in = open("/item.dat");
			for (int i = in.readShort(); i > 0; i--) {
				Item item = new Item();
				item.id = in.readShort();
				item.type = in.readByte();
				item.name = in.readUTF();
				item.effects = new byte[in.readShort()];
				in.readFully(item.effects);
				items.put(new Short(item.id), item);
			}
			in = open("/ani.dat");
			for (int i = in.readShort(); i > 0; i--) {
				AnimationItem ani = new AnimationItem();
				ani.id = in.readShort();
				ani.imgIds = new short[in.readByte()];
				for (int j = 0; j < ani.imgIds.length; j++) {
					ani.imgIds[j] = in.readShort();
				}
				AnimationManager.getInstance().grpMap.put(new Short(ani.id), ani);
			}
			in = open("/script.dat");
			for (int i = in.readShort(); i > 0; i--) {
				String name = in.readUTF();
				byte[] code = new byte[in.readShort()];
				in.readFully(code);
				// One engine per name is kept, so every use of a name shares its read position.
				itemScriptHash.put(name, new ScriptEngine(code));
			}
		} catch (IOException e) {
			// A read error stops the start with an unchecked exception.
			throw new RuntimeException(e.toString());
		}
		actor = new Actor();
		page = new GamePage();
	}

	private static DataInputStream open(String name) {
		return new DataInputStream(GameContext.class.getResourceAsStream(name));
	}

	public static Item getItem(short id) {
		return (Item)items.get(new Short(id));
	}

	public static void addVar(String name, int n) {
		Integer v = (Integer)vars.get(name);
		// A missing name counts as 0, so adding 3 twice gives 6.
		vars.put(name, new Integer((v == null ? 0 : v.intValue()) + n));
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int getRand(int min, int max) {
		// nextInt gets the range size: 3..5 draws nextInt(3), giving 3, 4 or 5.
		return min + rand.nextInt(max - min + 1);
	}

	/**
	 * True with a chance of prob out of min..max: with 0..100, 100 always and 0 never.
	 */
	public static boolean isSucess(int prob, int min, int max) {
		// Draws from min+1, so with 0..100 and prob 30 the draws 1 to 30 succeed.
		return getRand(min + 1, max) <= prob;
	}
}
