/*
 * Checks the start of the game and what using items does: healing and raising stats, clearing a
 * bad status, the box script, crafting, and enhancing with stones.
 */
package com.fs.arpg;

import static org.junit.Assert.*;

import org.junit.Test;

//The start, using items, crafting and enhancing.
public class ItemUseTest extends StartedGame {
	@Test
	public void startLoadsTablesAndShowsThePage() {
		assertTrue(GameContext.page.isShown());
		assertEquals("宝箱", GameContext.getItem((short)MyItem.DROP_BOX_ID).name);
		assertNotNull(GameContext.itemScriptHash.get("box"));
		// A new actor starts full at base hp 100 and mp 50.
		assertEquals(100, startActor.hp);
		assertEquals(50, startActor.mp);
	}

	@Test
	public void consumablesCureFillReviveAndRaise() {
		Actor actor = GameContext.actor;
		actor.hp = 70;
		item(9).use();
		assertEquals(100, actor.hp);
		actor.hp = 1;
		item(10).use();
		assertEquals(100, actor.hp);
		actor.mp = 10;
		item(11).use();
		// Item 11 adds 30 mp, so 10 becomes 40; item 12 then stops at the limit of 50.
		assertEquals(40, actor.mp);
		item(12).use();
		assertEquals(50, actor.mp);
		// One count for each use of the four items 9 to 12, all of which isAddItem accepts.
		assertEquals(new Integer(4), GameContext.vars.get("回复药"));
		actor.hp = 0;
		actor.mp = 0;
		item(19).use();
		assertEquals(100, actor.hp);
		assertEquals(50, actor.mp);
		item(17).use();
		assertEquals(100, actor.godWeaponMpProS);
		item(20).use();
		assertEquals(1, actor.spirit);
		assertEquals(5, actor.lucky);
		// vars are cleared before each test and no box was opened, so the box counter is absent.
		assertNull(GameContext.vars.get("宝箱"));
	}

	@Test
	public void limitItemsRaiseTheLimitAndShowTheTip() {
		item(13).use();
		assertEquals(120, GameContext.actor.maxHp);
		assertEquals("生命上限 100->120", GameContext.page.tip);
		item(14).use();
		assertEquals(60, GameContext.actor.maxMp);
		assertEquals("真气上限 50->60", GameContext.page.tip);
		// The tip was set to 20 ticks, and only a few can have passed.
		assertTrue(GameContext.page.tipTicks > 0);
	}

	@Test
	public void clearingABadStatusGivesItsEffectBack() {
		Actor actor = GameContext.actor;
		item(18).use();//no bad status: nothing to clear
		AttackEffect slow = new AttackEffect();
		// Read as type SLOW, prob 20, power 2 and time 30.
		slow.load(new FishStream(new byte[] {AttackEffect.SLOW, 20, 0, 2, 0, 30}));
		actor.getNormalAction(1).changeSpeed(-slow.power);//an enemy's hit
		actor.keepAttackEffect = slow;
		item(18).use();
		assertNull(actor.keepAttackEffect);
		// Clearing must give the 2 back, so the walk speed is 4 again.
		assertEquals(4, actor.getNormalAction(1).speed);
	}

	@Test
	public void boxScriptStopsAtItsWaitAndTheLoopFinishesIt() throws Exception {
		Actor actor = GameContext.actor;
		// The box script runs up to its wait at once and leaves the rest in
		// GameContext.itemScript.
		item(MyItem.DROP_BOX_ID).use();
		ScriptEngine kept = GameContext.itemScript;
		assertNotNull(kept);
		assertEquals(new Integer(1), GameContext.vars.get("宝箱"));
		assertNotNull(actor.getMyItemFromId((short)9));
		// Waits up to 2 s for the page loop, one tick per 100 ms, to finish the script and clear
		// the field.
		for (int i = 0; i < 20 && GameContext.itemScript != null; i++) Thread.sleep(100);
		assertNull(GameContext.itemScript);
		assertTrue(kept.isEnd());
		assertNotNull(actor.getMyItemFromId((short)50));
	}

	@Test
	public void craftingFromWornGearLeavesTheResultWornOnce() {
		Actor actor = GameContext.actor;
		actor.money = 1000;
		actor.addItem((short)30);
		actor.addItem((short)30);
		actor.addItem((short)40);
		MyItem fang = actor.getMyItemFromId((short)40);
		fang.stoneID = 50;
		fang.stoneDp = 7;
		// removeItem uninstalls a worn piece only from slot type minus 1, so the fang is placed in
		// slot 0.
		actor.equipmentItem[0] = fang;
		fang.install();
		item(21).use();
		assertEquals(500, actor.money);
		assertNull(actor.getMyItemFromId((short)30));
		assertNull(actor.getMyItemFromId((short)40));
		MyItem made = actor.getMyItemFromId((short)41);
		assertSame(made, actor.equipmentItem[0]);
		// The fang's stone is carried over to the new sword.
		assertEquals(7, made.stoneDp);
		assertEquals(50, actor.equipAp);
		// Attack and defence count once: 50, and 10 plus the stone's 7.
		assertEquals(10 + 7, actor.equipDp);
		assertNull(actor.attackEffect);
	}

	@Test
	public void failedCraftTakesMoneyAndOnlyTypeNineMaterials() {
		Actor actor = GameContext.actor;
		actor.addItem((short)30);
		actor.addItem((short)30);
		actor.addItem((short)40);
		Item recipe = new Item();
		recipe.effects = GameContext.getItem((short)21).effects.clone();
		recipe.effects[recipe.effects.length - 1] = 0;//success chance 0
		new MyItem(recipe).use();
		// The cost is taken from 0 even though the craft fails, leaving -500.
		assertEquals(-500, actor.money);
		assertNull(actor.getMyItemFromId((short)30));
		// Only the type-nine material 30 is used up; 40 stays and nothing is made.
		assertNotNull(actor.getMyItemFromId((short)40));
		assertNull(actor.getMyItemFromId((short)41));
	}

	@Test
	public void enhancingPutsTheStoneOnTheTarget() {
		MyItem sword = item(41);
		item(50).use(sword);
		assertTrue(sword.isHaveOtherData());
		assertEquals(50, sword.stoneID);
		assertEquals(10, sword.stoneAp);//20% of its level-1 attack of 50
		assertEquals(5, sword.stoneDp);
		assertEquals(3, sword.stoneBigAttack);
		assertEquals(4, sword.stoneAvoidProb);
		assertEquals(1, sword.stoneSpirit);
		assertEquals(10, sword.stoneLucky);
		assertEquals(2, sword.stoneAddGod);
		MyItem plain = item(41);
		MyItem stone = item(52);
		stone.extraEffectCnt = 3;//attack 20%, hit 5, defence 6
		stone.extraEffects = new byte[] {0, 6, 0, MyItem.ADD_ATTACK_LIMIT, 0, 0, 0, 20, 0, 6, 0, MyItem.ADD_HIT_PROP_LIMIT,
				0, 0, 0, 5, 0, 6, 0, MyItem.ADD_DEFENSE_LIMIT, 0, 0, 0, 6};
		stone.use(plain);
		// Stone 52's hand-made extras give 20% of the attack of 50, which is 10, and defence 6.
		assertEquals(10, plain.stoneAp);
		assertEquals(6, plain.stoneDp);
		sword.stoneAvoidProb = 98;
		item(50).use(sword);
		// Enhancing again adds to what is there: 98 + 4 = 102, capped at 100.
		assertEquals(100, sword.stoneAvoidProb);
		item(51).use(sword);
		sword.install();
		// Stone 51 gives the sword a slowing effect, which install passes to the actor.
		assertEquals(AttackEffect.SLOW, GameContext.actor.attackEffect.type);
		sword.clearOtherData();
		assertFalse(sword.isHaveOtherData());
		assertEquals(0, sword.stoneAp);
		assertEquals(0, sword.stoneAddGod);
		assertNull(sword.extraEffects);
	}
}
