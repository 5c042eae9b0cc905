/*
 * Holds one point on the body picture, a part id and its x and y position; the activity passed in
 * is not kept.
 */
package com.quarefen.bodyselect;

import com.quarefen.hbunicom.BodySelectActivity;

public class BodyShadow {
	/** 部位ID */
	public int typeId;
	/** 点x坐标 */
	public int xPosition;
	/** 点y坐标 */
	public int yPosition;
	
	public  BodyShadow(BodySelectActivity activity,int typeId,int xPosition,int yPosition) {
		this.typeId = typeId;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
	}
}
