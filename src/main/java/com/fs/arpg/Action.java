/*
 * Holds one movement speed; updateSpeed copies it into the actor's speed.
 */
package com.fs.arpg;

//主角的动作
public class Action {
	public int speed;

	public Action(int speed) {
		this.speed = speed;
	}

	public void changeSpeed(int pt) {
		speed += pt;
	}

	public void updateSpeed(Actor actor) {
		actor.speed = speed;
	}
}
