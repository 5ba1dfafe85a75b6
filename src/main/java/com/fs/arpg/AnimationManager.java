/*
 * Lazy singleton; grpMap maps a Short id to an AnimationItem, so lookups need a Short key.
 */
package com.fs.arpg;

import java.util.Hashtable;

//动画组管理, GameContext.init 从 /ani.dat 填入
public class AnimationManager {
	private static AnimationManager instance;
	public Hashtable grpMap = new Hashtable();

	public static AnimationManager getInstance() {
		if (instance == null) instance = new AnimationManager();
		return instance;
	}
}
