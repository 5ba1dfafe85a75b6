package com.fs.arpg;

import java.util.Vector;

import javax.microedition.lcdui.Image;

//主角
public class Actor {
	public int hp, mp, maxHp, maxMp, money;
	//自身属性
	public int baseHp = 100, baseMp = 50, baseAp = 10, baseDp = 5;
	public int baseHitProb = 80, baseBigAttackProb = 5, baseAvoidProb = 5;
	//合计: 自身 + 装备 + 道具
	public int ap, dp, hitProb, bigAttackProb, avoidProb, speed;
	public int equipHp, equipMp, equipAp, equipDp, equipHitProb, equipBigAttackProb, equipAvoidProb, equipSpeed, equipaddGod;
	public int appendHp, appendMp, appendAp, appendDp, appendHitProb, appendBigAttackProb, appendAvoidProb;
	public int lucky, spirit, defensePercent, godWeaponMpProS, addHpPerSecond, addMpPerSecond;
	public Vector bag = new Vector();
	public MyItem[] equipmentItem = new MyItem[6];
	public AnimationItem ani;
	public Image[] imgs;
	/**
	 * Index 0 stands with speed 0, index 1 walks with speed 4; a slowing effect changes the
	 * walking entry.
	 */
	Action[] normalActions = {new Action(0), new Action(4)};//站立, 行走
	public Action curAct = normalActions[0];
	public AttackEffect attackEffect;
	public AttackEffect keepAttackEffect;

	public Actor() {
		ani = (AnimationItem)AnimationManager.getInstance().grpMap.get(new Short((short)0));
		imgs = new Image[ani.imgIds.length];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = ImageManager.getInstance().getImage(ani.imgIds[i]);
		}
		// Limits must be set before filling, or hp and mp would be filled to 0.
		updateBaseData();
		fillAllHp();
		fillAllMp();
	}

	public Action getNormalAction(int i) {
		return normalActions[i];
	}

	public void updateBaseData() {
		maxHp = baseHp + equipHp + appendHp;
		maxMp = baseMp + equipMp + appendMp;
		ap = baseAp + equipAp + appendAp;
		dp = baseDp + equipDp + appendDp;
		hitProb = baseHitProb + equipHitProb + appendHitProb;
		bigAttackProb = baseBigAttackProb + equipBigAttackProb + appendBigAttackProb;
		avoidProb = baseAvoidProb + equipAvoidProb + appendAvoidProb;
		// Adding 0 only clamps, so lowering maxHp from 120 to 100 pulls an hp of 110 down to 100.
		addHp(0);
		addMp(0);
	}

	public void addHp(int n) {
		hp = Math.max(0, Math.min(maxHp, hp + n));
	}

	public void addMp(int n) {
		mp = Math.max(0, Math.min(maxMp, mp + n));
	}

	public void fillAllHp() {
		hp = maxHp;
	}

	public void fillAllMp() {
		mp = maxMp;
	}

	public void addItem(short id) {
		MyItem have = getMyItemFromId(id);
		// A non-stacking item gets a new entry each time, so adding id 41 twice makes two entries.
		if (have != null && have.canOverPosition()) {
			have.cnt++;
		} else {
			bag.addElement(new MyItem(id));
		}
	}

	/**
	 * A worn piece that is taken away is uninstalled and its slot emptied.
	 */
	public void removeItem(short id, int cnt) {
		MyItem it;
		// Each pass drains the first matching entry, so several entries of one id are used up in
		// bag order; asking for more than is held removes them all and then stops.
		while (cnt > 0 && (it = getMyItemFromId(id)) != null) {
			int n = Math.min(cnt, it.cnt);
			it.cnt -= n;
			cnt -= n;
			if (it.cnt == 0) {
				bag.removeElement(it);
				if (isEquip(it.item, 1) && equipmentItem[it.item.type - 1] == it) {
					it.uninstall();
					equipmentItem[it.item.type - 1] = null;
				}
			}
		}
	}

	public MyItem getMyItemFromId(short id) {
		for (int i = 0; i < bag.size(); i++) {
			MyItem it = (MyItem)bag.elementAt(i);
			if (it.item.id == id) return it;
		}
		return null;
	}

	/**
	 * off is what the caller takes from the item type to get the slot.
	 */
	public boolean isEquip(Item item, int off) {
		int slot = item.type - off;
		return slot >= 0 && slot < equipmentItem.length && equipmentItem[slot] != null
				&& equipmentItem[slot].item == item;
	}
}
