/*
 * Plain record; GameContext.init fills it and keys it by Short id.
 */
package com.fs.arpg;

//物品表 /item.dat 中的一项
public class Item {
	public short id;
	public byte type;
	public String name;
	public byte[] effects;
}
