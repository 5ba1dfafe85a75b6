/*
 * Describes an effect a hit can carry, read and written as six bytes in the same field order.
 */
package com.fs.arpg;

import java.io.DataOutputStream;
import java.io.IOException;

//攻击附带的效果
public class AttackEffect {
	public static final byte SLOW = 1;//减速
	static final String[] NAMES = {"中毒", "减速"};
	public byte type;
	public byte prob;//几率
	public short power;//强度
	public short time;//持续时间

	public void load(FishStream stream) {
		type = stream.readByte();
		prob = stream.readByte();
		power = stream.readShort();
		time = stream.readShort();
	}

	public void save(DataOutputStream dataOut) throws IOException {
		dataOut.writeByte(type);
		dataOut.writeByte(prob);
		dataOut.writeShort(power);
		dataOut.writeShort(time);
	}

	public String getDesc() {
		// type indexes NAMES, so only types 0 and 1 have a name.
		return NAMES[type] + " 几率" + prob + " 强度" + power + " 持续" + time;
	}

	/**
	 * Gives back on the actor what this kind took: a slowing effect took power from the walk speed.
	 */
	public void delEffect(Actor actor) {
		// The walk speed gets power back, then the current action copies its speed again, so an
		// actor slowed from 4 to 2 by power 2 returns to 4; other types do nothing here.
		if (type == SLOW) {
			actor.getNormalAction(1).changeSpeed(power);
			actor.curAct.updateSpeed(actor);
		}
	}
}
