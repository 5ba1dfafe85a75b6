/*
 * Filled by GameContext.init; Actor loads one Image per imgIds entry.
 */
package com.fs.arpg;

//动画组: 每个位置一张图
public class AnimationItem {
	public short id;
	public short[] imgIds;
}
