/*
 * A named sub-department that owns a list of disease entries; callers fill the public list
 * directly and read it by position.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

public class Subdepartment implements Serializable {
	private static final long serialVersionUID = 4687931006526334426L;
	private String name = "";
	public ArrayList<Diseaselist> disease = new ArrayList<Diseaselist>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void clearDiseaselistList() {
		this.disease.clear();
	}

	public int getDiseaselistsize() {
		return this.disease.size();
	}

	public Diseaselist getDiseaselist(int index) {
		// Any index outside 0 to size-1 yields null rather than an exception.
		if (index >= 0 && index < disease.size()) {
			return this.disease.get(index);
		} else {
			return null;
		}

	}

}
