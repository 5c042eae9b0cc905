/*
 * Holds the shared wristband step data: a total_record string and the wristwatches list of
 * WriteDataList entries, as in the response format sketched below. Callers fill the public list,
 * read entries by index with null outside range, and empty it with clearWriteDataListData, which
 * keeps total_record. Each entry stores its counts and timestamp as raw strings; only the save
 * time is converted when read.
 */
package com.quarefen.serializable;

import com.quarefen.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

// 手环数据对象
public class BraceletDataSeriable implements Serializable {

	private static final long serialVersionUID = -2679823472704039685L;

	// 手环数据返回格式**************
	// {
	// "total_record": "9",
	// "wristwatchData": [数据集合]
	// }
	public String total_record = "";

	/*
	 * =================== 写入手环的数据集合
	 */
	public class WriteDataList implements Serializable {
		private static final long serialVersionUID = -6621602562481611666L;

		private String id = "", roleId = "", userbh = "",
				walkSteps = "", runSteps = "", calories = "", distance = "",
				savetime = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRoleId() {
			return roleId;
		}

		public void setRoleId(String roleId) {
			this.roleId = roleId;
		}

		public String getUserbh() {
			return userbh;
		}

		public void setUserbh(String userbh) {
			this.userbh = userbh;
		}

		public String getWalkSteps() {
			return walkSteps;
		}

		public void setWalkSteps(String walkSteps) {
			this.walkSteps = walkSteps;
		}

		public String getRunSteps() {
			return runSteps;
		}

		public void setRunSteps(String runSteps) {
			this.runSteps = runSteps;
		}

		public String getCalories() {
			return calories;
		}

		public void setCalories(String calories) {
			this.calories = calories;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getSavetime() {
			// savetime must hold a decimal long; the empty default or any non-numeric text makes
			// Long.parseLong throw NumberFormatException. The parsed number is passed to
			// TimeUtil.gettimebracelettake for formatting, so this getter never returns the raw
			// stored text.
			return TimeUtil.gettimebracelettake(Long.parseLong(savetime));
		}

		public void setSavetime(String savetime) {
			this.savetime = savetime;
		}

	}

	public String getTotal_record() {
		return total_record;
	}

	public void setTotal_record(String total_record) {
		this.total_record = total_record;
	}

	private static BraceletDataSeriable instance = null;

	public static BraceletDataSeriable getInstance() {
		synchronized (BraceletDataSeriable.class) {
			if (instance == null) {
				instance = new BraceletDataSeriable();
			}
			return instance;
		}
	}

	/**
	 * 用户列表使用写入手环的数据集合
	 */
	public ArrayList<BraceletDataSeriable.WriteDataList> wristwatches = new ArrayList<BraceletDataSeriable.WriteDataList>();

	public void clearWriteDataListData() {
		wristwatches.clear();
	}

	public WriteDataList getWriteDataListData(int position) {
		// Negative or too-large positions yield null, for example position 9 when the list has
		// nine entries.
		return (position >= 0 && position < wristwatches.size()) ? wristwatches.get(position) : null;
	}

	public int getWriteDataListsize() {
		return wristwatches.size();
	}
}
