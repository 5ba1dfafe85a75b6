/*
 * Loads each /img/<id>.png once and caches the Image by Short id, so repeated requests return the
 * same object.
 */
package com.fs.arpg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

//图片管理: 每张图只读一次
public class ImageManager {
	private static ImageManager instance;
	Hashtable images = new Hashtable();

	public static ImageManager getInstance() {
		if (instance == null) instance = new ImageManager();
		return instance;
	}

	public Image getImage(short id) {
		Short key = new Short(id);
		Image img = (Image)images.get(key);
		if (img == null) {
			try {
				img = Image.createImage("/img/" + id + ".png");
			} catch (IOException e) {
				// A missing file fails as an unchecked exception.
				throw new RuntimeException(e.toString());
			}
			images.put(key, img);
		}
		return img;
	}

	public void removeImage(Image img) {
		for (Enumeration e = images.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Matches by identity and drops only the first key found; a later getImage for that id
			// reads the file again.
			if (images.get(key) == img) {
				images.remove(key);
				return;
			}
		}
	}
}
