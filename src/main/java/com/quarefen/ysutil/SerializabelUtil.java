package com.quarefen.ysutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps an object in a file by Java serialization.
 */
public class SerializabelUtil {

	/**
	 * The object saved under dir/name, or null when there is none or it cannot be read.
	 */
	public static Object ReadObject(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void SaveObject(String dir, String name, Object obj) throws Exception {
		new File(dir).mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}
}
