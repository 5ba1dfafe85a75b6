/*
 * Reads big-endian values from a byte array, moving pos past each one.
 */
package com.fs.arpg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

//大端字节流, 读法与 DataInputStream 相同, 不抛受检异常
public class FishStream {
	byte[] data;
	int pos;

	public FishStream() {
	}

	public FishStream(byte[] data) {
		setData(data);
	}

	public void setData(byte[] data) {
		this.data = data;
		pos = 0;
	}

	public int read() {
		return data[pos++] & 0xFF;
	}

	public byte readByte() {
		return data[pos++];
	}

	public short readShort() {
		// The left read runs first, so bytes 01 02 give 258.
		return (short)((read() << 8) | read());
	}

	public int readInt() {
		// The mask stops the low half's sign from filling the high half: 00 01 FF FF gives
		// 0x1FFFF, not -1.
		return (readShort() << 16) | (readShort() & 0xFFFF);
	}

	public String readUTF() {
		int len = (read() << 8) | read();
		try {
			// Starts two bytes back so DataInputStream sees the length prefix again.
			String s = new DataInputStream(new ByteArrayInputStream(data, pos - 2, len + 2)).readUTF();
			pos += len;
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public void skip(int n) {
		pos += n;
	}
}
