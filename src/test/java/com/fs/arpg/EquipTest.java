/*
 * Checks that worn gear adds to the actor's stats and that removing it restores them.
 */
package com.fs.arpg;

import static org.junit.Assert.*;

import org.junit.Test;

//Installing and uninstalling gear.
public class EquipTest extends StartedGame {
	@Test
	public void uninstallGivesBackWhatInstallGave() {
		Actor actor = GameContext.actor;
		MyItem[] gear = {item(41), item(42), item(43), item(44), item(45), item(40)};
		MyItem sword = gear[0];
		sword.stoneAp = 6;
		sword.stoneDp = 3;
		sword.stoneLucky = 12;
		sword.stoneSpirit = 1;
		sword.stoneBigAttack = 2;
		sword.stoneAvoidProb = 2;
		sword.stoneAddGod = 1;
		// Install only changes the equip shares; updateBaseData must follow to rebuild the totals.
		for (int i = 0; i < gear.length; i++) gear[i].install();
		actor.updateBaseData();
		// Base 10, the sword's level-1 attack 50, 20 from the rest of the set and the stone's 6.
		assertEquals(10 + 50 + 20 + 6, actor.ap);
		assertEquals(5 + 10 + 15 + 3, actor.dp);
		// Base 100 plus 50 from the gear; mp is base 50 plus 20.
		assertEquals(150, actor.maxHp);
		assertEquals(70, actor.maxMp);
		assertEquals(90, actor.hitProb);
		assertEquals(5 + 10 + 2, actor.bigAttackProb);
		assertEquals(5 + 10 + 2, actor.avoidProb);
		assertEquals(10, actor.defensePercent);
		assertEquals(2 + 1, actor.spirit);
		assertEquals(10 + 4, actor.lucky);
		assertEquals(1, actor.equipaddGod);
		assertEquals(2, actor.addHpPerSecond);
		// The walk speed goes from 4 to 6 while the gear is worn.
		assertEquals(6, actor.getNormalAction(1).speed);
		assertEquals(30, actor.attackEffect.prob);
		for (int i = 0; i < gear.length; i++) gear[i].uninstall();
		actor.updateBaseData();
		assertEquals(10, actor.ap);
		assertEquals(5, actor.dp);
		assertEquals(100, actor.maxHp);
		assertEquals(50, actor.maxMp);
		assertEquals(80, actor.hitProb);
		assertEquals(5, actor.bigAttackProb);
		assertEquals(5, actor.avoidProb);
		// All five start at 0 on a new actor, so their sum must be 0 again.
		assertEquals(0, actor.defensePercent + actor.spirit + actor.lucky + actor.equipaddGod + actor.addHpPerSecond);
		assertEquals(4, actor.getNormalAction(1).speed);
		assertNull(actor.attackEffect);
	}

	@Test
	public void stoneDataIsCappedOnInstallAndFlooredOnUninstall() {
		Actor actor = GameContext.actor;
		MyItem guard = item(43);
		guard.stoneBigAttack = 95;
		guard.stoneAvoidProb = 95;
		guard.stoneLucky = 250;
		guard.stoneSpirit = 20;
		guard.stoneAddGod = 9;
		guard.install();
		// The stone's 95 is expected to stop at the cap of 100, as lucky stops at 80, spirit at 10
		// and god at 5.
		assertEquals(100, actor.equipBigAttackProb);
		assertEquals(100, actor.equipAvoidProb);
		assertEquals(80, actor.lucky);
		assertEquals(10, actor.spirit);
		assertEquals(5, actor.equipaddGod);
		guard.uninstall();
		// Uninstall must take back only what was added, so every value lands on 0 and not below.
		assertEquals(0, actor.equipBigAttackProb + actor.equipAvoidProb + actor.lucky + actor.spirit + actor.equipaddGod);
	}

	@Test
	public void imageGearChangesTheActorsImage() {
		Actor actor = GameContext.actor;
		item(46).install();
		// assertSame holds because ImageManager caches each Image by id.
		assertSame(ImageManager.getInstance().getImage((short)410), actor.imgs[1]);
		assertEquals(410, actor.ani.imgIds[1]);
	}

	@Test
	public void wornRegenerationIsAppliedEachSecond() throws Exception {
		Actor actor = GameContext.actor;
		item(45).install();
		actor.hp = 10;
		// The page loop adds 2 hp each second; 2.1 s covers at least one step, so hp reaches 12.
		Thread.sleep(2100);
		assertTrue(actor.hp >= 12);
	}

	@Test
	public void aRecordWithNoInstallCaseThrows() {
		try {
			item(9).install();
			fail();
		} catch (RuntimeException e) {
			// Item 9 is a consumable with no install case, and the message names it.
			assertEquals("没有找到这个物品的安装效果:0;效果=0;name=小还丹", e.getMessage());
		}
	}
}
