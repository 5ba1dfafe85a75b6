/*
 * Checks item data queries: descriptions and params by level, upgrade limits, saving, random extra
 * effects, the item rules and spirit power from a gem.
 */
package com.fs.arpg;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

//Describing, params, upgrades, saving, extra effects, the rules and the gem.
public class ItemDataTest extends StartedGame {
	@Test
	public void describeBelowTheTopLevelKeepsTheNextRecord() {
		MyItem sword = item(41);
		assertEquals("防御力 10 攻击力 50", sword.getEffectsDescription());
		sword.lv = 2;
		// At level 2 the defence doubles to 20 while the attack stays 50.
		assertEquals("防御力 20 攻击力 50", sword.getEffectsDescription());
		// A recipe's numbers come out raw, each followed by a space.
		assertEquals("41 100 500 2 30 2 40 1 ", item(21).getEffectsDescription());
		assertEquals("", item(46).getEffectsDescription());
	}

	@Test
	public void paramsAtALevel() {
		MyItem sword = item(41);
		int[] s = sword.getParams(1);
		assertEquals(50, s[0]);
		assertEquals(10, s[1]);
		assertEquals(20, sword.getParams(2)[1]);
		// getParams reads another level without changing lv.
		assertEquals(1, sword.lv);
	}

	@Test
	public void upgradeQueries() {
		MyItem sword = item(41);
		assertTrue(sword.canUpgrade());
		assertEquals(1, sword.upgradeStoneCnt());
		sword.lv = 2;
		// Level 2 is the top, so there is no upgrade and no stone is needed.
		assertFalse(sword.canUpgrade());
		assertEquals(0, sword.upgradeStoneCnt());
		assertFalse(item(40).canUpgrade());
	}

	@Test
	public void saveAndLoadRoundTrip() throws Exception {
		MyItem sword = item(41);
		sword.lv = 2;
		// Stone 50 gives the same values on the level-2 sword, since its attack is still 50.
		item(50).use(sword);
		sword.addItemEffect();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sword.save(new DataOutputStream(out));
		MyItem back = new MyItem();
		back.load(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(41, back.getId());
		assertEquals(2, back.lv);
		assertEquals(1, back.cnt);
		// lv, cnt, the extra effect and every stone value must survive the round trip.
		assertEquals(1, back.extraEffectCnt);
		assertArrayEquals(sword.extraEffects, back.extraEffects);
		assertArrayEquals(new int[] {50, 10, 5, 3, 4, 2}, new int[] {back.stoneID, back.stoneAp,
				back.stoneDp, back.stoneBigAttack, back.stoneAvoidProb, back.stoneAddGod});
		assertEquals(10, back.stoneLucky);
		assertEquals(1, back.stoneSpirit);
	}

	@Test
	public void extraEffectsNeverRepeatAType() {
		MyItem sword = item(41);
		HashSet seen = new HashSet();
		// addItemEffect can return null without adding anything, so up to 500 tries are made to
		// reach five.
		for (int i = 0; i < 500 && sword.extraEffectCnt < 5; i++) {
			String s = sword.addItemEffect();
			if (s != null) assertTrue(seen.add(s));
		}
		assertEquals(new HashSet(Arrays.asList(new String[] {"生命上限 35", "增加真气 15", "增加暴击 1",
				"增加命中 1", "增加闪避 1"})), seen);
		// With five in place, nothing more is added.
		assertNull(sword.addItemEffect());
		assertEquals(5, sword.extraEffectCnt);
		// Attack and defence come first, then the five extra values.
		assertArrayEquals(new int[] {50, 10, 35, 15, 1, 1, 1}, sword.getParams(1));
		sword.install();
		// While worn, the extra 35 hp goes into the equip share.
		assertEquals(35, GameContext.actor.equipHp);
		sword.uninstall();
		assertEquals(0, GameContext.actor.equipHp);
	}

	@Test
	public void rules() {
		assertTrue(item(30).canOverPosition());
		assertTrue(item(MyItem.DROP_KEY_ID).canOverPosition());
		assertFalse(item(41).canOverPosition());
		assertTrue(item(9).canSale());
		assertTrue(item(50).canSale());
		assertFalse(item(MyItem.DROP_KEY_ID).canSale());
		assertFalse(item(41).canSale());
		// 13 and 16 are used at once; their neighbours 12 and 17 are not.
		assertTrue(MyItem.autoUse((short)13) && MyItem.autoUse((short)16));
		assertFalse(MyItem.autoUse((short)12) || MyItem.autoUse((short)17));
		assertTrue(MyItem.isAddItem((short)9) && MyItem.isAddItem((short)12));
		assertFalse(MyItem.isAddItem((short)8) || MyItem.isAddItem((short)13));
		assertEquals(0xB4EAC1, MyItem.getItemColor(0));
		assertEquals(0xFE8D0D, MyItem.getItemColor(4));
		assertEquals(0xF7211D, MyItem.getItemColor(5));
		// Level 5 and level -1 get the same colour.
		assertEquals(0xF7211D, MyItem.getItemColor(-1));
		Actor actor = GameContext.actor;
		actor.addItem((short)30);
		actor.addItem((short)30);
		actor.addItem((short)41);
		actor.addItem((short)41);
		// The two 30s stack into one entry of 2, and the two 41s stay apart, making 3 entries.
		assertEquals(3, actor.bag.size());
		assertEquals(2, actor.getMyItemFromId((short)30).cnt);
	}

	@Test
	public void gemGivesAMagicWeaponSpiritPower() {
		MyItem mirror = item(46);
		assertFalse(mirror.loseMagicWeaponMp());
		item(52).use(mirror);
		// The gem grants exactly 10 uses; the 11th fails.
		for (int i = 0; i < 10; i++) assertTrue(mirror.loseMagicWeaponMp());
		assertFalse(mirror.loseMagicWeaponMp());
	}
}
