/*
 * Holds one shared list of disease classifications for the app. getInstance creates it lazily
 * under a class lock; callers fill the public list directly and read it by index, with null for
 * any index outside the list.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *该类用来存储疾病信息列表
 */
public class RelgexJsonSeriabel implements Serializable {
	private static final long serialVersionUID = 9063628307715586200L;
	private static RelgexJsonSeriabel instance = null;
	public ArrayList<DiseaseclassificationSeriable> Diseaselist = new ArrayList<DiseaseclassificationSeriable>();

	public static RelgexJsonSeriabel getInstance() {
		synchronized (RelgexJsonSeriabel.class) {
			if (instance == null) {
				instance = new RelgexJsonSeriabel();
			}
			return instance;
		}
	}

	/** 清除疾病分类列表 */
	public void clearDiseaseclassificationSeriableList() {
		this.Diseaselist.clear();
	}

	public int getDiseaseclassificationSeriablesize() {
		return this.Diseaselist.size();
	}

	public DiseaseclassificationSeriable getDiseaseclassificationSeriable(int index) {
		// A negative or too-large index returns null instead of throwing.
		if (index >= 0 && index < Diseaselist.size()) {
			return this.Diseaselist.get(index);
		} else {
			return null;
		}

	}
}
