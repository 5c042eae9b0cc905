/*
 * A named container for a list of Subdepartment entries, read by index with null for out-of-range
 * positions.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图文详解
 */
public class DiseaseclassificationSeriable implements Serializable {
     	
	private static final long serialVersionUID = 2960115788721000143L;
	
	private String name="";
	/**
	 * Public and filled by callers; clearsubdepartmentList empties it but keeps name.
	 */
	public ArrayList<Subdepartment> subdepartment = new ArrayList<Subdepartment>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void clearsubdepartmentList() {
		subdepartment.clear();
	}
	public int getsubdepartmentsize() {
		return subdepartment.size();
	}
	public Subdepartment getSubdepartment(int position) {
		return (position >= 0 && position < subdepartment.size()) ? subdepartment
				.get(position) : null;
	}
}
