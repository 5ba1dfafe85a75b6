/*
 * Manages one inventory entry: an item definition together with its upgrade level, stack count,
 * enhancement bonuses and extra effect records. An item's effects are a byte array holding a short
 * record count, then records laid out as a short length, a short type code and a payload. The use,
 * install, uninstall, description and stat-sum paths each walk these records and dispatch on the
 * type to small handlers. Each handler reads exactly its own payload and changes GameContext.actor
 * or a target MyItem. The install and uninstall paths apply and reverse the same deltas, so they
 * are meant to be called in pairs. save and load persist the entry, including the extra records
 * and the bonus fields.
 */
package com.fs.arpg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

//物品

public class MyItem {
	/**
	 * Effect type codes; each is the short read right after a record's length, and
	 * getEffectDescription, useEffect, installEffect, uninstallEffect and getEffectParams all
	 * switch on it.
	 */
	public static final byte CURE_HP            =  0;//补充$点生命值
	public static final byte FILL_HP            =  1;//生命值补满
	public static final byte CURE_MP            =  2;//补充$点真气值
	public static final byte FILL_MP            =  3;//真气值补满
	public static final byte ADD_HP_LIMIT       =  4;//生命上限+n
	public static final byte ADD_MP_LIMIT       =  5;//真气上限+$
	public static final byte ADD_ATTACK_LIMIT   =  6;//攻击上限+$
	public static final byte ADD_DEFENSE_LIMIT  =  7;//防御力+$
	public static final byte ADD_BIG_ATTACK_PROP_LIMIT       =  8;//暴击率$
	public static final byte ADD_HIT_PROP_LIMIT       =  9;//命中率$
	public static final byte ADD_AVOID_PROP_LIMIT       =  10;//闪避率$
	public static final byte CLEAR_BAD_STATUS   =  11;//清除不良状态
	public static final byte ADD_ATTACK_EFFECT_TYPE  =  12;//增加角色攻击效果
	public static final byte ADD_MOVE_SPEED_TYPE=  13;//增加移动速度
	public static final byte ADD_SCRIPT_TYPE= 14;//增加脚本	
	public static final byte UP_GRADE_TYPE= 15;//升阶属性		
	public static final byte CHANGE_ACTOR_ATTACK_TYPE= 16;
	public static final byte SUPER_ATTACK_EFFECT= 17;//绝技使用
	public static final byte ITEM_CREATE_ITEM_TYPE= 18;//合成物品使用的效果
	public static final byte CHANGE_ACTOR_IMAGE_TYPE= 19;//变身
	public static final byte RISE_ACTOR_TYPE= 20;//起死回生
	public static final byte ADD_GOD_ATTACK= 21;//增加神力恢复
	public static final byte DEFENSE_DAMAGE_PERCENT_TYPE= 22;//伤害减少
	public static final byte ADD_GEM_TYPE= 23;//增加灵力
	public static final byte ADD_HP_PER_SECOND=  24;//每秒生命值变化
	public static final byte ADD_MP_PER_SECOND=  25;//每秒真气值变化
	public static final byte ADD_GOD_WEAPON_HP= 26;
	public static final byte ADD_ACTOR_SPIRIT_TYPE= 27;//真气增加
	public static final byte ADD_ACTOR_LUCKY_TYPE= 28;//幸运增加
	public static final int XUNWUJING_EFFORT= 30;	
	public static final int DROP_KEY_ID= 152;	
	public static final int DROP_BOX_ID= 165;	
	static int buy32Times;
	static int buy33Times;
	static boolean halfPrice;
	static int hpLimitTimes;
	static int mpLimitTimes;
	//强化石头效果
	static final int[] EFFECT_ID = {ADD_HP_LIMIT,
		ADD_MP_LIMIT,
		ADD_BIG_ATTACK_PROP_LIMIT,
		ADD_HIT_PROP_LIMIT,
		ADD_AVOID_PROP_LIMIT,
		};	
	/**
	 * Each row is the payload that addItemEffect appends for the EFFECT_ID entry at the same
	 * index; the matching handlers read it back with readInt, so each row must stay four bytes
	 * long.
	 */
	static final byte[][] DATA = {{0,0,0,35},
                                        {0,0,0,15},
                                        {0,0,0,1},
                                        {0,0,0,1},
                                        {0,0,0,1},
                                        };	
	static final int[] CARD_ID = {0,1,2,3,4,5,6,7,8};					
	
	/**
	 * One stream is shared by all instances and all readers but use(MyItem), whose attack handler
	 * calls getParams on the target. setData points it at new bytes, so a reader must be done with
	 * its bytes before anything it calls sets new data.
	 */
	private static FishStream stream = new FishStream();
	static MyItem instance = new MyItem();
	public Item item;
	/**
	 * Upgrade level, starting at 1; the upgrade handlers select the level block with this number,
	 * capped at the level count stored in the item's upgrade record.
	 */
	public short lv = 1;
	/**
	 * Stack size; only save and loadDetail touch it here.
	 */
	public int cnt = 1;
	/**
	 * Holds -1 when no enhancement is applied; useEffect(FishStream, MyItem) sets it to the id of
	 * the item that was applied.
	 */
	short stoneID = -1;
	/**
	 * The stone* fields are per-instance bonuses; install adds them to the actor, uninstall
	 * subtracts them, and save writes them.
	 */
	int stoneAp;		//攻
	int stoneDp;
	int stoneLucky;		//幸运
	int stoneSpirit;	//真气
	int stoneBigAttack;	//暴击
	int stoneAvoidProb;	    //闪避
	int stoneAddGod;		//神力回复
	/**
	 * Spent one point at a time by loseMagicWeaponMp; save does not write it and clearOtherData
	 * does not reset it.
	 */
	int magicWeaponMp;	//法宝灵力
	/**
	 * extraEffects holds records in the same layout as item.effects but without the leading count,
	 * which extraEffectCnt keeps instead; the arrays are processed after the item's own effects.
	 */
	public int extraEffectCnt;
	public byte[] extraEffects;

	/**
	 * Reports true only after an enhancement set stoneID to a non-negative id, because both
	 * clearOtherData and the field default use -1.
	 */
	public boolean isHaveOtherData() {
		return stoneID >= 0;
	}
	
	/**
	 * Resets the enhancement fields and drops the extra records, but leaves magicWeaponMp as it
	 * is.
	 */
	public void clearOtherData() {
		stoneID = -1;
		stoneAp = 0;
		stoneDp = 0;
		stoneLucky = 0;		//幸运
		stoneSpirit = 0;	//真气
		stoneBigAttack = 0;	//暴击
		stoneAvoidProb = 0;	    //闪避
		stoneAddGod = 0;		//神力回复
		extraEffectCnt = 0;
		extraEffects = null;
	}	
	
	/**
	 * Returns false without changing anything when nothing is left; otherwise spends one point, so
	 * a count of 3 allows exactly three true results.
	 */
	public boolean loseMagicWeaponMp() {
		if (magicWeaponMp <= 0) return false;
		magicWeaponMp--;
		return true;
	}

	public void addMagicWeaponMp(int add) {
		magicWeaponMp += add;
	}
	
	public MyItem() {
	}

	public MyItem(Item item) {
		this.item = item;
	}
	
	/**
	 * Looks up the shared definition through GameContext, so two entries with the same id share
	 * one Item object.
	 */
	public MyItem(short itemID) {
		item = GameContext.getItem(itemID);
	}

	public short getId(){
		return item.id;
	}
	
	public int getType(){
		return item.type;
	}
	
	public void setItem(short itemID) {
		item = GameContext.getItem(itemID);
	}
		
	public void use() {
		// Item ids 9 to 12 bump a script variable before the effects run, and id 17 also resets
		// the actor's godWeaponMpProS.
		if (isAddItem(item.id)) GameContext.addVar("回复药",1);
		if (item.id == 17) {//神力恢复药
			GameContext.actor.godWeaponMpProS = 100;
		}
		Actor actor = GameContext.actor;
		// Max HP and MP are recorded before the effects run so that the ids 13 and 14 popups can
		// show the before and after values.
		int oldHp = actor.maxHp;
		int oldMp = actor.maxMp;
		// The base effects run first and the extra records second, both through the shared stream;
		// the second setData is safe only because the first pass has finished reading.
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		useEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			useEffects(stream, extraEffectCnt);
		}
		// Recomputes derived stats after the append* fields change, so maxHp and maxMp in the
		// popups below are the new values.
		actor.updateBaseData();
		if (item.id == 13) GameContext.page.showHpIncrease(oldHp,actor.maxHp);
		if (item.id == 14) GameContext.page.showMpIncrease(oldMp,actor.maxMp);
	}
	
	/**
	 * Maps tier indexes 0 to 4 to distinct colours; any other value, including negatives, gets the
	 * default colour.
	 */
	static int getItemColor(int itemLvIndex) {
		int color = 0;
		switch(itemLvIndex) {
		case 0:
			color = 0xB4EAC1;
			break;
		case 1:
			color = 0x9BEC00;
			break;
		case 2:
			color = 0x129DFF;
			break;
		case 3:
			color = 0xC912FF;
			break;
		case 4:
			color = 0xFE8D0D;	
			break;
		default:
			color = 0xF7211D;
			break;
		}
		return color;
	}	
	
	/**
	 * Applies this item's effects to the target. Every effect sets target.stoneID to this item's id,
	 * so the target then reports isHaveOtherData.
	 */
	public void use(MyItem target) {
		FishStream stream = new FishStream(item.effects);
		int effectCnt = stream.readShort();
		useEffects(target, stream, effectCnt);
		// This item's own extra records are applied to the target too, reusing the same local
		// stream.
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			useEffects(target, stream, extraEffectCnt);
		}
	}
	/**0x001c*/private void addActorLuckyEffect_use(FishStream stream,MyItem target) {		
		// Enhancement version: adds the amount to the target's stoneLucky, which install later
		// converts into actor luck.
		int pt = stream.readInt();
		target.stoneLucky += pt;
	}	
	/**0x001c*/private String addActorLuckyEffect_desc(FishStream stream) {		
		int pt = stream.readInt();
		return "掉宝率+ " + pt;
	}	
	/**0x001c*/private void addActorLuckyEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky += pt;
	}	
	/**0x001c*/private void addActorLuckyEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky -= pt;
	}		
	/**0x001c*/private void addActorLuckyEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky += pt;
	}	
	
	/**0x001b*/private String addActorSpiritEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "真气恢复 " + pt;
	}	
	/**0x001b*/private void addActorSpiritEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit += pt;
	}	
	/**0x001b*/private void addActorSpiritEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit -= pt;
	}	
	/**0x001b*/private void addActorSpiritEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit += pt;
	}

	/**0x001b*/private void addActorSpiritEffect_use(FishStream stream, MyItem target) {
		int pt = stream.readInt();
		target.stoneSpirit += pt;
	}	
	
	/**0x0018*/private void addHpPerSecond_install(FishStream stream) {
		int addHp = stream.readInt();
		GameContext.actor.addHpPerSecond = addHp;
	}
	/**0x0018 卸载装备*/private void addHpPerSecond_uninstall(FishStream stream) {
		stream.readInt();
		GameContext.actor.addHpPerSecond = 0;
	}
	/**0x0019*/private void addMpPerSecond_install(FishStream stream) {
		int addMp = stream.readInt();
		GameContext.actor.addMpPerSecond = addMp;
	}
	/**0x0019 卸载装备*/private void addMpPerSecond_uninstall(FishStream stream) {
		stream.readInt();
		GameContext.actor.addMpPerSecond = 0;
	}	
	/**0x0013*/private void changeActorImage_install(FishStream stream) {
		// Payload is a count byte followed by that many shorts, each packing an animation slot in
		// its top 4 bits and an image id in its low 12 bits.
		int cnt = stream.readByte();
		Actor actor = GameContext.actor;
		ImageManager imgMgr = ImageManager.getInstance();
		AnimationItem aniItem = (AnimationItem)AnimationManager.getInstance().grpMap.get(actor.ani.id);
		for (int i = 0; i < cnt; i++) {
			int data = stream.readShort();
			// Example: data 0x2034 gives aniID 2 and imgID 0x034, which is 52.
			int aniID = (data >> 12) & 0x0F;
			int imgID = data & 0x0FFF;
			// An image id of 0 is replaced by a fixed default image id.
			if (imgID == 0) imgID = 0x01A5;
			// The old image is saved before the slot is overwritten so that the image manager can
			// release it after the new one is in place; the animation item's id table is updated
			// as well, so it matches.
			Image oldImg = actor.imgs[aniID];
			actor.imgs[aniID] = imgMgr.getImage((short)imgID);
			aniItem.imgIds[aniID] = (short)imgID;
			imgMgr.removeImage(oldImg);
		}		
	}	
	
	/**0x0012*/private String itemCreateItem_desc(FishStream dataIn) {
		// Payload: a material count byte read unsigned, then that many pairs of item id and count
		// shorts, then the result item id as a short, the cost as an int and the success chance as
		// an unsigned byte.
		int cnt = dataIn.readByte()&0xFF;
		short[] needItems = new short[cnt];
		int[] needCntList = new int[cnt];
		int i;
		for (i = 0; i < cnt; i++) {
			needItems[i] = dataIn.readShort();
			needCntList[i] = dataIn.readShort();
		}
		short item = dataIn.readShort();
		int needMoney = dataIn.readInt();
		int sucProb = dataIn.readByte()&0xFF;
		StringBuffer tmp = new StringBuffer();
		// The output is space-separated as result, chance, cost, material count, then id and count
		// pairs; for example, one material 7 needed 3 times for result 40 at 50 percent and cost
		// 200 gives "40 50 200 1 7 3 ".
		tmp.append(item).append(" ").append(sucProb).append(" ").append(needMoney).append(" ").append(cnt).append(" ");
		for (i = 0; i < cnt; i++) {
			tmp.append(needItems[i]).append(" ");
			tmp.append(needCntList[i]).append(" ");
		}		
		return tmp.toString();
	}	
	
	/**0x0012*/private void itemCreateItem_use(FishStream dataIn) {		
		// Reads the same layout as itemCreateItem_desc, so the two must change together.
		int cnt = dataIn.readByte()&0xFF;
		short[] needItems = new short[cnt];
		int[] needCntList = new int[cnt];
		int i;
		for (i = 0; i < cnt; i++) {
			needItems[i] = dataIn.readShort();
			needCntList[i] = dataIn.readShort();
		}
		short item = dataIn.readShort();
		int needMoney = dataIn.readInt();
		int sucProb = dataIn.readByte()&0xFF;
		// The success roll happens first, and the cost is deducted whether or not the roll
		// succeeds.
		boolean isSu = GameContext.isSucess(sucProb, 0, 100);
		GameContext.actor.money -= needMoney;
		MyItem material = null;
        boolean isEquip = false;		   	
		// On failure, only materials of type 9 are consumed; on success, every material is
		// consumed. If any material was equipped in slot group 1, that is remembered for later.
		for (i = 0; i < cnt; i++) {
			material = GameContext.actor.getMyItemFromId(needItems[i]);
            if(GameContext.actor.isEquip(material.item, 1)) isEquip = true;
			if (!isSu && material.item.type == 9) GameContext.actor.removeItem(needItems[i], needCntList[i]);
			if(isSu) GameContext.actor.removeItem(needItems[i], needCntList[i]);
		}
		if (isSu) {
			GameContext.actor.addItem(item);
			//新物品沿用最后一个材料的强化数据
			MyItem newOne = GameContext.actor.getMyItemFromId(item);
			newOne.stoneID = material.stoneID;
			newOne.stoneAp = material.stoneAp;
			newOne.stoneDp = material.stoneDp;		
			newOne.stoneAvoidProb = material.stoneAvoidProb;		
			newOne.stoneBigAttack = material.stoneBigAttack;		
			newOne.stoneLucky = material.stoneLucky;		
			newOne.stoneSpirit = material.stoneSpirit;
			// When a material was equipped, the new item takes the slot for the last material's
			// type, with index type - 1, and is installed at once so that its stats apply.
			if (isEquip) {
                GameContext.actor.equipmentItem[material.item.type - 1]=newOne;
                GameContext.actor.equipmentItem[material.item.type - 1].install();	                			
			}
		}
	}	
	
	/**
	 * The record length is read only to advance the stream; each handler must consume exactly its
	 * payload, or the next record is misread.
	 */
	private void useEffects(FishStream stream, int effectCnt) {
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();	
			useEffect(stream);
		}
	}	
	
	private void useEffects(MyItem target, FishStream stream, int effectCnt) {
		for(int j = 0; j < effectCnt; j++) {
			int effectLen = stream.readShort();	
			useEffect(stream,target);
		}
	}		
	
	/**
	 * Sums the stat-affecting effects as if the item were at the given level. Slot 0 is attack, 1
	 * defence, 2 max HP, 3 max MP, 4 hit, 5 critical and 6 avoid. The real lv is put back before
	 * returning.
	 */
	public int[] getParams(int lv) {
		short oldLv = this.lv;
		this.lv = (short)lv;
		int[] s = new int[7];
		getParams(s);
		// The extra records are added into the same array, so a level sum includes enhancement
		// records.
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			getEffectsParams(stream, extraEffectCnt, s);
		}
		this.lv = oldLv;
		return s;
	}

	private void getParams(int[] s) {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		getEffectsParams(stream, effectCnt, s);
	}
	
	private void getEffectsParams(FishStream stream, int effectCnt,int[] s) {
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			getEffectParams(stream,s,effectLen);			
		}
	}

	/**
	 * Only stat types are summed; any other record is skipped using its length, which counts the
	 * 2-byte type, hence effectLen - 2.
	 */
	private void getEffectParams(FishStream stream,int[] s,int effectLen) {
		int effectType = stream.readShort();				
		switch(effectType){
		case ADD_HP_LIMIT:
			addMaxHpEffect_params(stream,s);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_params(stream,s);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_params(stream,s);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_params(stream,s);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_params(stream,s);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_params(stream,s);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_params(stream,s);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_params(stream,s);
			break;
		default:
			stream.skip(effectLen - 2);
			break;			
		}
	}
	
	/**
	 * The item records are applied first and the extra records second. Then the flat stone bonuses
	 * are added, and some actor totals are capped.
	 */
	public void install() {		
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		installEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			installEffects(stream, extraEffectCnt);
		}
		Actor actor = GameContext.actor;
		actor.equipAp += stoneAp;
		actor.equipDp += stoneDp;
		actor.equipBigAttackProb += stoneBigAttack;
		// Luck gets two points per full five stone luck; for example, stoneLucky 12 gives 12/5 =
		// 2, times 2, so 4.
		actor.lucky += stoneLucky/5*2;
		actor.spirit += stoneSpirit;
		actor.equipaddGod += stoneAddGod;
		// Caps: critical and avoid at 100, luck at 80, divine recovery at 5 and spirit at 10. When
		// a cap is hit, the later uninstall subtracts the full amount from the capped value, for
		// example luck 78 + 4 capped to 80, then back to 76.
		if (actor.equipBigAttackProb > 100) {
			actor.equipBigAttackProb = 100;
		}
		actor.equipAvoidProb += stoneAvoidProb;
		if (actor.equipAvoidProb > 100) {
			actor.equipAvoidProb = 100;
		}
		if (actor.lucky > 80) actor.lucky = 80;
		if (actor.equipaddGod > 5) actor.equipaddGod = 5;
		if (actor.spirit > 10) actor.spirit = 10;
	}	
	public boolean canOverPosition() {
		return canOverPosition(item.type);
	}
	
	/**
	 * Item types 0, 7, 8 and 9 count as able to overlap positions.
	 */
	public static boolean canOverPosition(int itemType) {
		return itemType == 0
                || itemType == 8
                || itemType == 9
                || itemType == 7;
	}
	
	/**
	 * Ids 13 to 16 inclusive.
	 */
	public static boolean autoUse(short itemID) {
		return itemID >= 13 && itemID <= 16;
	}
	
	/**
	 * Ids 9 to 12 inclusive, which use() counts in the script variable.
	 */
	public static boolean isAddItem(short itemID) {
		return itemID >= 9 && itemID <= 12;
	}
	
	/**
	 * Item types 0, 8 and 9 can be sold; type 7 can overlap but cannot be sold.
	 */
	public static boolean canSale(int itemType) {
		return itemType == 0
		|| itemType == 8
        || itemType == 9;
	}
	
	public boolean canSale() {
		return canSale(item.type);
	}
	
	/**
	 * Finds the first upgrade record and compares lv with its level count byte; for example, lv 2
	 * with 3 levels gives true. Other records are skipped by length, and an item with no upgrade
	 * record gives false.
	 */
	public boolean canUpgrade() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			if (stream.readShort() == UP_GRADE_TYPE) {
				return lv < stream.readByte();
			}
			stream.skip(effectLen - 2);
		}
		return false;
	}
	
	/**
	 * Returns the first byte of the current level's block, read as the stone count needed for the
	 * next upgrade. It returns 0 when lv has reached the level count or when there is no upgrade
	 * record.
	 */
	public int upgradeStoneCnt() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			if (stream.readShort() == UP_GRADE_TYPE) {
				int lvCnt = stream.readByte();
				if (lvCnt > lv) {
					// Level blocks are length-prefixed, so blocks 1 to lv - 1 are skipped whole;
					// the block's own length short is then read so that the next byte is its first
					// data byte.
					for(int j = 1; j < lv; j++) {
						effectLen = stream.readShort();
						stream.skip(effectLen);
					}
					effectLen = stream.readShort();
					return stream.readByte();
				}
				return 0;
			}
			stream.skip(effectLen - 2);
		}
		return 0;
	}
	
	private void installEffects(FishStream stream, int effectCnt) {
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			installEffect(stream);
		}
	}
	
	/**脱掉装备*/ public void uninstall() {		
		// Mirrors install: the records are reversed first, then the stone bonuses are subtracted
		// and the totals are floored at 0.
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		uninstallEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			// The extra records are read through a new FishStream that is assigned to the shared
			// static field, so later users of the shared stream see this new object.
			stream = new FishStream(extraEffects);
			uninstallEffects(stream, extraEffectCnt);
		}
		Actor actor = GameContext.actor;
		actor.equipAp -= stoneAp;
		actor.equipDp -= stoneDp;
		// Uses the same integer formula as install, so the amount removed equals the amount added
		// for the same stoneLucky.
		actor.lucky -= stoneLucky/5*2;
		actor.spirit -= stoneSpirit;	//真气
		actor.equipBigAttackProb -= stoneBigAttack;
		actor.equipaddGod -= stoneAddGod;
		actor.equipAvoidProb -= stoneAvoidProb;
		if (actor.equipBigAttackProb < 0) {
			actor.equipBigAttackProb = 0;
		}
		if (actor.equipaddGod < 0) {
			actor.equipaddGod = 0;
		}
		if (actor.lucky < 0) {
			actor.lucky = 0;
		}
		if (actor.spirit < 0) {
			actor.spirit = 0;
		}
		if (actor.equipAvoidProb < 0) {
			actor.equipAvoidProb = 0;
		}
	}	
	
	private void uninstallEffects(FishStream stream, int effectCnt) {
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			uninstallEffect(stream);
		}
	}
	
	/**
	 * Describes only item.effects; extra records and the stone fields are not included.
	 */
	public String getEffectsDescription() {		
		stream.setData(item.effects);
		StringBuffer buf = new StringBuffer();
		int effectCnt = stream.readShort();
		appendEffectsDescription(stream, effectCnt, buf);
		return buf.toString();
	}

	
	/**
	 * A null description adds nothing, and an empty one adds no separator. For example,
	 * descriptions "A", "" and "B" give "A B", with no space after the last one.
	 */
	private void appendEffectsDescription(FishStream stream, int effectCnt, StringBuffer buf) {
		int lastEffect = effectCnt - 1;
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			String itemStr = getEffectDescription(stream, effectLen);
			if (itemStr != null) {
				buf.append(itemStr);
				if(itemStr.length() > 0 && i != lastEffect) buf.append(" ");	
			}
		}
	}
	
	/**
	 * Write order: id, lv, cnt, a flag for extra records, then (if set) their count, byte length
	 * and bytes, then six short stone fields and two byte fields. loadDetail must read the same
	 * order.
	 */
	public void save(DataOutputStream dataOut) throws IOException {
		dataOut.writeShort(item.id);
		dataOut.writeShort(lv);
		dataOut.writeInt(cnt);	
		if (extraEffects != null) {
			dataOut.writeBoolean(true);
			dataOut.writeShort(extraEffectCnt);
			dataOut.writeShort(extraEffects.length);
			dataOut.write(extraEffects);
		} else {
			dataOut.writeBoolean(false);
		}
		dataOut.writeShort(stoneID);
		dataOut.writeShort(stoneAp);
		dataOut.writeShort(stoneAvoidProb);
		dataOut.writeShort(stoneBigAttack);
		dataOut.writeShort(stoneDp);
		dataOut.writeShort(stoneLucky);
		
		// Written as single bytes and read back unsigned, so only values 0 to 255 survive the
		// round trip.
		dataOut.writeByte(stoneSpirit);
		dataOut.writeByte(stoneAddGod);
	}
	
	public void load(DataInputStream dataIn) throws IOException {
		short itemID = dataIn.readShort();
		loadDetail(dataIn, itemID);
	}
	
	/**
	 * Expects the id to have been read already, so callers that peek at the id can pass it in.
	 */
	public void loadDetail(DataInputStream dataIn, short itemID) throws IOException {
		item = GameContext.getItem(itemID);
		lv = dataIn.readShort();
		cnt = dataIn.readInt(); 
		// When the flag is false, extraEffectCnt and extraEffects keep whatever this instance held
		// before.
		boolean isHaveStone = dataIn.readBoolean();
		if (isHaveStone) {
			extraEffectCnt = dataIn.readShort();
			int stoneLen = dataIn.readShort();
			extraEffects = new byte[stoneLen];
			dataIn.readFully(extraEffects);
		}		
		stoneID = dataIn.readShort();
		stoneAp = dataIn.readShort();
		stoneAvoidProb = dataIn.readShort();
		stoneBigAttack = dataIn.readShort();
		stoneDp = dataIn.readShort();
		stoneLucky = dataIn.readShort();
		stoneSpirit = dataIn.readByte()&0xFF;
		stoneAddGod = dataIn.readByte()&0xFF;
	}
	
	/**
	 * Adds one random enhancement from EFFECT_ID as an extra record and returns its description.
	 * It returns null, changing nothing, when the extra records already contain that type.
	 */
	public String addItemEffect() {
		int index = GameContext.getRand(0,EFFECT_ID.length-1);
		int effectID = EFFECT_ID[index];
		int effectLen;
		if (extraEffects != null) {
			stream.setData(extraEffects);
			for(int i = 0; i < extraEffectCnt; i++) {
				effectLen = stream.readShort();
				int effectID2 = stream.readShort();
				// The check compares only type codes, so each enhancement type can appear at most
				// once in extraEffects.
				if (effectID2 == effectID) return null;
				stream.skip(effectLen - 2);
			}
		}
		byte[] effectData = DATA[index];
		// The record length covers the 2-byte type plus the payload, so a 4-byte payload gives 6,
		// matching what the skip loops subtract.
		effectLen = effectData.length + 2;	
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);	
			// The old records are copied and the new one is appended, so extraEffects is rebuilt
			// as a new array on each successful call.
			if (extraEffects != null) {
				dataOut.write(extraEffects);
			}			
			dataOut.writeShort(effectLen);
			dataOut.writeShort(effectID);
			dataOut.write(effectData);
			extraEffects = byteOut.toByteArray();
		} catch (Exception ex) {			
		}
		extraEffectCnt++;
		// The stream is pointed at the payload only, and the type is passed in directly, so the
		// description handler's readInt reads the value just added.
		stream.setData(effectData);
		return getEffectDescription(stream, effectID, effectLen);
	}
	private String getEffectDescription(FishStream stream, int effectLen) {
		int effectType = stream.readShort();				
		return getEffectDescription(stream, effectType, effectLen);
	}

	/**
	 * Every branch must consume exactly its payload, because appendEffectsDescription and
	 * doUpgradeEffect continue reading the same stream.
	 */
	private String getEffectDescription(FishStream stream, int effectType, int effectLen) {
		String s;
		switch(effectType) {
		case CURE_HP:
			s = cureHpEffect_desc(stream);
			break;
		case FILL_HP:
			s = fillHpEffect_desc();
			break;
		case CURE_MP:
			s = cureMpEffect_desc(stream);
			break;			
		case FILL_MP:
			s = fillMpEffect_desc();
			break;
		case ADD_HP_LIMIT:
			s = addMaxHpEffect_desc(stream);
			break;
		case ADD_MP_LIMIT:
			s = addMaxMpEffect_desc(stream);
			break;			
		case ADD_ATTACK_LIMIT:
			s = addMaxApEffect_desc(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			s = addMaxDpEffect_desc(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			s = addMaxBigAttackProbEffect_desc(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			s = addMaxHitProbEffect_desc(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			s = addMaxAvoidProbEffect_desc(stream);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			s = "";
			break;
		case CLEAR_BAD_STATUS:
			s = clearActorAttackEffect_desc();
			break;			
		case ADD_MOVE_SPEED_TYPE:
			s = addMaxSpeedEffect_desc(stream);
			break;
		case ADD_SCRIPT_TYPE:
			s = addActorScriptEffect_desc(stream);
			break;
		case RISE_ACTOR_TYPE:
			s = itemRiseEffect_desc();
			break;
			
		case ADD_GEM_TYPE:
			s = addMagicWeaponMpEffect_desc(stream);
			break;
		case ADD_GOD_ATTACK:
			s = addActorGodAttack_desc(stream);
			break;
		case UP_GRADE_TYPE:
			s = upgradeEffect_desc(stream);
			break;
		case ITEM_CREATE_ITEM_TYPE:
			s = itemCreateItem_desc(stream);
			break;
		case CHANGE_ACTOR_IMAGE_TYPE:
			// The image-change record is skipped by length and yields null, so descriptions leave
			// it out without adding a separator.
			stream.skip(effectLen - 2);
			s = null;
			break;
		case ADD_GOD_WEAPON_HP:
			s = addGodWeaponHpEffect_desc(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			s = addActorSpiritEffect_desc(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			s = addActorLuckyEffect_desc(stream);
			break;	
			// Unknown types give an empty string.
			default:
			s = ""; 
			break;
		}
		return s;
	}
		
	/**0x0000*/private void cureHpEffect_use(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.addHp(hp);
	}
	
	/**0x0000*/private String cureHpEffect_desc(FishStream stream) {
		int hp = stream.readInt();
		return "补充生命 " + hp;
	}
	
	/**0x0002*/private void cureMpEffect_use(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.addMp(mp);	
	}
	
	/**0x0002*/private String cureMpEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "补充真气 " + mp;
	}
	
	/**0x0001*/private void fillHpEffect_use() {
		GameContext.actor.fillAllHp();
	}
	
	/**0x0001*/private String fillHpEffect_desc() {
		return "补满生命  ";
	}
	
	/**0x0003*/private void fillMpEffect_use() {
		GameContext.actor.fillAllMp();
	}
	
	/**0x0003*/private String fillMpEffect_desc() {
		return "补满真气  ";
	}
	
	/**0x0004*/private void addMaxHpEffect_install(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.equipHp += hp;		
	}
	
	/**0x0004 卸载装备*/private void addMaxHpEffect_uninstall(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.equipHp -= hp;	
	}	
	
	/**0x0004 使用道具*/private void addMaxHpEffect_use(FishStream stream) {
		// A consumable raises the actor's permanent appendHp, while the install variant raises
		// equipHp, which uninstall removes again.
		int hp = stream.readInt();
		GameContext.actor.appendHp += hp;
	}	
	
	/**0x0004*/private String addMaxHpEffect_desc(FishStream stream) {
		int hp = stream.readInt();
		return "生命上限 " + hp;
	}
	/**0x0004*/private void addMaxHpEffect_params(FishStream stream,int[] s) {
		int hp = stream.readInt();
		s[2] += hp;
	}
	
	/**0x0005*/private void addMaxMpEffect_install(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.equipMp += mp;
	}
	
	/**0x0005 卸载装备*/private void addMaxMpEffect_uninstall(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.equipMp -= mp;
	}	
	
	/**0x0005 使用道具*/private void addMaxMpEffect_use(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.appendMp += mp;
	}
	
	/**0x0005*/private String addMaxMpEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "增加真气 " + mp;
	}	
	/**0x0005*/private void addMaxMpEffect_params(FishStream stream,int[] s) {
		int mp = stream.readInt();
		s[3] += mp;
	}	
	/**0x0006*/private void addMaxApEffect_install(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.equipAp += ap;
	}
	
	/**0x0006 卸载装备*/private void addMaxApEffect_uninstall(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.equipAp -= ap;
	}
	
	/**0x0006 使用道具*/private void addMaxApEffect_use(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.appendAp += ap;
	}	

	/**0x0006 使用神力*/private void addMaxApEffect_use(FishStream stream,MyItem target) {
		int ap = stream.readInt();
		// Reads the target's base attack at level 1; getParams puts the target's real level back
		// afterwards.
		int[] s=target.getParams(1);
		// Adds a percentage of that base attack; for example, base 120 with payload 25 adds
		// 120*25/100 = 30 to stoneAp.
		target.stoneAp+=s[0]*ap/100;
	}
	
	/**0x0006*/private String addMaxApEffect_desc(FishStream stream) {
		int ap = stream.readInt();
		return "攻击力 " + ap;
	}
	/**0x0006*/private void addMaxApEffect_params(FishStream stream,int[] s) {
		int ap = stream.readInt();
		s[0] += ap;
	}
	/**0x0007*/private void addMaxDpEffect_install(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.equipDp += dp;
	}
	
	/**0x0007 卸载装备*/private void addMaxDpEffect_uninstall(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.equipDp -= dp;
	}

	/**0x0007 使用道具*/private void addMaxDpEffect_use(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.appendDp += dp;
	}	
	
	/**0x0007 使用神力*/private void addMaxDpEffect_use(FishStream stream,MyItem target) {
		int dp = stream.readInt();
		target.stoneDp += dp;
	}	
	
	/**0x0007*/private String addMaxDpEffect_desc(FishStream stream) {
		int dp = stream.readInt();
		return "防御力 " + dp;
	}	
	
	/**0x0007*/private void addMaxDpEffect_params(FishStream stream,int[] s) {
		int dp = stream.readInt();
		s[1] += dp;
	}	
	
	
	/**0x0008*/private void addMaxBigAttackProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipBigAttackProb += pt;		
	}
	
	/**0x0008 卸载装备*/private void addMaxBigAttackProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipBigAttackProb -= pt;
	}

	/**0x0008 使用道具*/private void addMaxBigAttackProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendBigAttackProb += pt;		
	}

	/**0x0008 使用神力*/private void addMaxBigAttackProbEffect_use(FishStream stream,MyItem target) {
		int pt = stream.readInt();
		target.stoneBigAttack += pt;
	}
	
	/**0x0008*/private String addMaxBigAttackProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加暴击 " + pt;
	}	
	
	/**0x0008*/private void addMaxBigAttackProbEffect_params(FishStream stream,int[] s) {
		int bp = stream.readInt();
		s[5] += bp;
	}	
	
	/**0x0009*/private void addMaxHitProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipHitProb += pt;
	}
	
	/**0x0009 卸载装备*/private void addMaxHitProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipHitProb -= pt;
	}
	
	/**0x0009 使用道具*/private void addMaxHitProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendHitProb += pt;
	}
	
	/**0x0009 使用神力*/private void addMaxHitProbEffect_use(FishStream stream,MyItem target) {
		int pt = stream.readInt();
		target.stoneAvoidProb += pt;
	}	
	
	/**0x0009*/private String addMaxHitProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加命中 " + pt;
	}
	
	/**0x0009*/private void addMaxHitProbEffect_params(FishStream stream,int[] s) {
		int hitp = stream.readInt();
		s[4] += hitp;
	}
	
	/**0x000a*/private void addMaxAvoidProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipAvoidProb += pt;
	}
	
	/**0x000a 卸载装备*/private void addMaxAvoidProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipAvoidProb -= pt;
	}
	
	/**0x001a*/private void addGodWeaponHpEffect_use(FishStream stream) {
		int pt = stream.readInt();
		Actor actor = GameContext.actor;
		// Sets godWeaponMpProS to the value instead of adding to it.
		actor.godWeaponMpProS = pt;		
	}
	
	/**0x001a*/private String addGodWeaponHpEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加神力 "+pt;		
	}	
	
	private String addMagicWeaponMpEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加灵力 " + pt;		
	}	
	
	/**0x000a 使用道具*/private void addMaxAvoidProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendAvoidProb += pt;
		// The consumable avoid bonus is capped at 100.
		if (GameContext.actor.appendAvoidProb > 100) GameContext.actor.appendAvoidProb = 100;
	}
	
	/**0x000a 使用神力*/private void addMaxAvoidProbEffect_use(FishStream stream,MyItem target) {
		int pt = stream.readInt();
		target.stoneAvoidProb += pt;
		if (target.stoneAvoidProb > 100) target.stoneAvoidProb = 100;
	}	
	/**0x000a*/private String addMaxAvoidProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加闪避 " + pt;		
	}	
	/**0x000a*/private void addMaxAvoidProbEffect_params(FishStream stream,int[] s) {
		int pt = stream.readInt();
		s[6] += pt;		
	}
	/**0x000d*/private void addMaxSpeedEffect_install(FishStream stream) {
		int pt = stream.readInt();
		// Changes the speed of normal action 1 and then refreshes the current action so that the
		// change takes effect at once; equipSpeed tracks the running total that uninstall
		// reverses.
		GameContext.actor.getNormalAction(1).changeSpeed(pt);
		GameContext.actor.curAct.updateSpeed(GameContext.actor);
		GameContext.actor.equipSpeed += pt;
	}
	
	/**0x000d 卸载装备*/private void addMaxSpeedEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.getNormalAction(1).changeSpeed(-pt);
		GameContext.actor.curAct.updateSpeed(GameContext.actor);
		GameContext.actor.equipSpeed -= pt;
	}
	/**0x000d*/private String addMaxSpeedEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "增加速度 " + mp;		
	}	
	
	/**0x000b*/private void clearActorAttackEffect_use() {
		// Runs the active effect's own removal before dropping it; with no active effect, the
		// field is just cleared.
		if (GameContext.actor.keepAttackEffect != null) GameContext.actor.keepAttackEffect.delEffect(GameContext.actor);
		GameContext.actor.keepAttackEffect = null;
	}	
	/**0x000b*/private String clearActorAttackEffect_desc() {		
		return "清除主角不良状态";
	}	
	/**0x000c*/private void addActorAttackEffect_install(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		// The payload has no fixed length, so AttackEffect.load both parses it and advances the
		// stream.
		attackEffect.load(stream);
		GameContext.actor.attackEffect = attackEffect;
	}	
	/**0x000c 使用神力*/private void addActorAttackEffect_use(FishStream stream,MyItem target) {
		try {
        	AttackEffect attackEffect = new AttackEffect();
        	attackEffect.load(stream);
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	DataOutputStream dataOut = new DataOutputStream(out);
        	// Builds a one-record array with a zero length field followed by the type and the
        	// saved effect; the install, uninstall and use loops read that length and ignore it.
        	dataOut.writeShort(0);
        	dataOut.writeShort(ADD_ATTACK_EFFECT_TYPE);
        	attackEffect.save(dataOut);
        	// The target's extra records are replaced entirely, not appended to.
        	target.extraEffectCnt = 1;
        	target.extraEffects = out.toByteArray();
        } catch (Exception e) {}
	}		
	/**0x000c*/private void addActorAttackEffect_uninstall(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		// The effect is loaded here only to move the stream past its payload before the actor's
		// effect is cleared.
		attackEffect.load(stream);
		GameContext.actor.attackEffect = null;
	}	
	/**0x000c*/private String addActorAttackEffect_desc(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		attackEffect.load(stream);
		return attackEffect.getDesc();
	}	
	
	/**0x000e*/private void addActorScriptEffect_use(FishStream stream) {
		String s = stream.readUTF();
		// Looks up a script engine by the UTF key, runs it, and keeps it as GameContext.itemScript
		// when it has not yet ended, so that it can continue later.
		ScriptEngine engine = (ScriptEngine)GameContext.itemScriptHash.get(s);
		engine.init();
		engine.execute();
		if (!engine.isEnd()) {
			GameContext.itemScript = engine;
		}
	}	
	
	/**0x000e*/private String addActorScriptEffect_desc(FishStream stream) {
		stream.readUTF();
		return "";
	}	
	
	/**0x0014*/private void itemRiseEffect_use(){
		GameContext.actor.addHp(GameContext.actor.maxHp);
		GameContext.actor.addMp(GameContext.actor.maxMp);
	}	
	/**0x0014*/private String itemRiseEffect_desc() {
		return "复活主角";
	}	
	
	/**0x000f*/private void upgradeEffect_install(FishStream stream) {
		doUpgradeEffect(stream, 0);
	}	
	
	/**
	 * Handles an upgrade record. It reads a level-count byte and then length-prefixed level
	 * blocks. For the block at the current level, it skips the length and 1+2+1 header bytes and
	 * then processes that block's effect records: op 0 installs them, op 1 uninstalls them and op
	 * 2 describes them. The remaining blocks are skipped, so the stream ends after the record.
	 */
	private String doUpgradeEffect(FishStream stream, int op) {
		int curLv = lv;
		int dataCnt = stream.readByte();
		// A level above the count uses the last block; for example, lv 5 with 3 levels uses block
		// 3.
		if (curLv >= dataCnt) { //已经升级到最高级
			curLv = dataCnt;
		} 
		for(int i = 1; i < curLv; i++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		stream.readShort();
		stream.readByte();
		stream.readShort();//没用
		stream.readByte();//没用
		int effectCnt = stream.readByte();
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			switch (op) {
			case 0:
				installEffect(stream);
				break;
			case 1:
				uninstallEffect(stream);
				break;
			case 2:
				String desc = getEffectDescription(stream, effectLen);
				if (desc != null) {
					buf.append(desc);
					if(i != effectCnt - 1) buf.append(" ");	
				}
				break;
			default:
				break;
			}
		}
		// Skips blocks after the current level; for example, lv 2 of 3 skips block 3, so the
		// caller's stream is positioned at the next record.
		for(int i = curLv+1; i <= dataCnt; i++) {
			int stoneLen = stream.readShort();
			stream.skip(stoneLen);
		}
		return buf.toString();
	} 
	
	/**脱掉装备*/private void upgradeEffect_uninstall(FishStream stream) {
		doUpgradeEffect(stream, 1);
	}	
	
	/**0x000f*/private String upgradeEffect_desc(FishStream stream) {
		return doUpgradeEffect(stream, 2);
	}	
	
	/**0x000f*/private void upgradeEffect_params(FishStream stream,int[] s) {
		// Uses the same walk as doUpgradeEffect, but sums the current block's stats into s
		// instead.
		int curLv = lv;
		int dataCnt = stream.readByte();
		if (curLv >= dataCnt) { //已经升级到最高级
			curLv = dataCnt;
		} 
		for(int i = 1; i < curLv; i++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		int dataLen = stream.readShort();
		stream.readByte();
		stream.readShort();
		stream.readByte();
		int effectCnt = stream.readByte();
		for(int i = 0; i < effectCnt; i++) {
			int effectLen = stream.readShort();
			getEffectParams(stream,s,effectLen);
		}
		for(int i = curLv+1; i <= dataCnt; i++) {
			int stoneLen = stream.readShort();
			stream.skip(stoneLen);
		}		
	}	
	
	private void installEffect(FishStream stream) {
		int effectType = stream.readShort();				
		// Each installed type is printed to standard output.
		System.out.println("effectType=" + effectType);	
		switch(effectType){
		case ADD_HP_LIMIT:
			addMaxHpEffect_install(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_install(stream);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_install(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_install(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_install(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_install(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_install(stream);
			break;
		case ADD_MOVE_SPEED_TYPE:
			addMaxSpeedEffect_install(stream);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_install(stream);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_install(stream);
			break;
		case CHANGE_ACTOR_IMAGE_TYPE:
			changeActorImage_install(stream);
			break;
		case DEFENSE_DAMAGE_PERCENT_TYPE:
			defenseDamagePercent_install(stream);
			break;

		case ADD_HP_PER_SECOND:
			addHpPerSecond_install(stream);
			break;
		case ADD_MP_PER_SECOND:
			addMpPerSecond_install(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_install(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_install(stream);
			break;
		default:
			// Install has no fallback: any type without an install handler throws, naming the
			// item's type, the effect and the item's name.
			throw new RuntimeException("没有找到这个物品的安装效果:" + item.type + 
					";效果=" + effectType + ";name=" + item.name);
		}
	}	
	
	private void defenseDamagePercent_install(FishStream stream) {
		int defenseDamagePercent = stream.readInt();
		GameContext.actor.defensePercent += defenseDamagePercent;
	}

	private void useEffect(FishStream stream,MyItem target) {
		int effectType = stream.readShort();
		// Marks the target as enhanced before dispatching, whatever the effect type is.
		target.stoneID = item.id;
		switch(effectType) {
		case FILL_MP:
			// Filling MP goes straight to the actor, not to the target.
			GameContext.actor.mp = GameContext.actor.maxMp;
				break;			
		case ADD_HP_LIMIT:
			addMaxHpEffect_use(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_use(stream);
			break;			
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_use(stream,target);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_use(stream,target);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_use(stream,target);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_use(stream,target);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_use(stream,target);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_use(stream,target);
			break;
		case ADD_GOD_ATTACK:
			addActorGodAttack_use(stream,target);
			break;
		case ADD_GEM_TYPE:
			// Adds the payload to the target's magicWeaponMp, which loseMagicWeaponMp later
			// spends.
			target.addMagicWeaponMp(stream.readInt());
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_use(stream,target);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_use(stream,target);
			break;		
		default:
			break;
		}		
	}
	
	private void useEffect(FishStream stream) {
		int effectType = stream.readShort();
		switch(effectType) {			
		case CURE_HP:
			cureHpEffect_use(stream);
			break;
		case CURE_MP:
			cureMpEffect_use(stream);
			break;
		case FILL_HP:
			fillHpEffect_use();
			break;
		case FILL_MP:
			fillMpEffect_use();
			break;
		case ADD_HP_LIMIT:
			addMaxHpEffect_use(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_use(stream);
			break;			
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_use(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_use(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_use(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_use(stream);
			break;			
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_use(stream);
			break;
		case CLEAR_BAD_STATUS:
			clearActorAttackEffect_use();
			break;
		case ADD_SCRIPT_TYPE:
			addActorScriptEffect_use(stream);
			break;
		case RISE_ACTOR_TYPE:
			itemRiseEffect_use();
			break;
		case ITEM_CREATE_ITEM_TYPE:
			itemCreateItem_use(stream);
			break;
		case ADD_GOD_WEAPON_HP:
			addGodWeaponHpEffect_use(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_use(stream);
			break;	
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_use(stream);
			break;		
			default:
			break;
		}		
	}	
			
	private void uninstallEffect(FishStream stream) {
		int effectType = stream.readShort();
		switch(effectType) {
		case ADD_HP_LIMIT:
			addMaxHpEffect_uninstall(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_uninstall(stream);
			break;			
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_uninstall(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_uninstall(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_uninstall(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_uninstall(stream);
			break;			
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_uninstall(stream);
			break;
		case ADD_MOVE_SPEED_TYPE:
			addMaxSpeedEffect_uninstall(stream);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_uninstall(stream);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_uninstall(stream);
			break;
		case CHANGE_ACTOR_IMAGE_TYPE:
			// Image changes are not reversed; the count byte is read and count*2 bytes of packed
			// shorts are skipped, so the stream stays aligned.
			int cnt = stream.read();
			stream.skip(cnt << 1);
			break;
		case DEFENSE_DAMAGE_PERCENT_TYPE:
			defenseDamagePercent_uninstall(stream);
			break;
		case ADD_HP_PER_SECOND:
			addHpPerSecond_uninstall(stream);
			break;
		case ADD_MP_PER_SECOND:
			addMpPerSecond_uninstall(stream);
			break;	
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_uninstall(stream);
			break;	
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_uninstall(stream);
			break;	
		default:
			break;
		}		
	}	
	
	private void defenseDamagePercent_uninstall(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.defensePercent -= dp;		
	}

	private void addActorGodAttack_use(FishStream stream,MyItem target) {
		int pt = stream.readInt();
		// Sets stoneAddGod to the value rather than adding, so a second application replaces the
		// first.
		target.stoneAddGod = pt;
	}


	private String addActorGodAttack_desc(FishStream stream) {
		int pt = stream.readInt();
		return "神力恢复增加 " + pt;
	}

}
