/*
 * Runs a stored byte program in steps, with a FishStream as its position.
 */
package com.fs.arpg;

//物品脚本, 每个字节一条指令: 0 结束; 1 加变量 (UTF 名, int 值); 2 加物品 (short id); 3 等待
public class ScriptEngine {
	static final int END = 0;
	static final int ADD_VAR = 1;
	static final int ADD_ITEM = 2;
	static final int WAIT = 3;
	FishStream code;
	boolean end;

	public ScriptEngine(byte[] code) {
		this.code = new FishStream(code);
	}

	public void init() {
		// Passing the same array back resets the position to 0, which rewinds the script.
		code.setData(code.data);
		end = false;
	}

	/**
	 * Runs until a wait or the end; after a wait the next call goes on behind it.
	 */
	public void execute() {
		while (!end) {
			// A byte that matches no case is skipped as a one-byte step with no operands.
			switch (code.readByte()) {
			case END:
				// After END, execute does nothing until init.
				end = true;
				break;
			case ADD_VAR:
				GameContext.addVar(code.readUTF(), code.readInt());
				break;
			case ADD_ITEM:
				GameContext.actor.addItem(code.readShort());
				break;
			case WAIT:
				return;
			}
		}
	}

	public boolean isEnd() {
		return end;
	}
}
