/*
 * A single process-wide, lazily created holder of a count string and a public list of
 * doctor-advice entries, with reads that check bounds. DoctorAdvance is a non-static inner class,
 * so each entry holds a reference to an outer object, and serializing an entry serializes that
 * object too. Entry fields start as empty strings and are only read through getters.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生建议列表的存储
 */
public class DoctorSeriable implements Serializable {
	private static final long serialVersionUID = -3871245903716452208L;

	/**
	 * 一条医生建议
	 */
	public class DoctorAdvance implements Serializable {
		private static final long serialVersionUID = 5730418823956102473L;
		private String doctorname = "", organ = "", dept = "", title = "",
				domain = "", datetime = "", advice = "";

		public String getDoctorname() {
			return doctorname;
		}

		public String getOrgan() {
			return organ;
		}

		public String getDept() {
			return dept;
		}

		public String getTitle() {
			return title;
		}

		/** 擅长 */
		public String getDomain() {
			return domain;
		}

		/** 建议时间（毫秒） */
		public String getDatetime() {
			return datetime;
		}

		public String getAdvice() {
			return advice;
		}
	}

	private static DoctorSeriable instance = null;

	public static DoctorSeriable getInstance() {
		// Locking on the class means that concurrent first calls still create only one instance.
		synchronized (DoctorSeriable.class) {
			if (instance == null) {
				instance = new DoctorSeriable();
			}
			return instance;
		}
	}

	public String total_record = "";
	public ArrayList<DoctorAdvance> doctoradvices = new ArrayList<DoctorAdvance>();

	public void cleardoctoradvices() {
		// The list field is public and could be set to null by a caller, so both the clear and the
		// size treat null as empty.
		if (doctoradvices != null) {
			doctoradvices.clear();
		}
	}

	public int getdoctoradvicessize() {
		return doctoradvices == null ? 0 : doctoradvices.size();
	}

	/**
	 * 越界时返回null
	 */
	public DoctorAdvance getDoctorAdvancePoi(int position) {
		// Only 0..size-1 passes. On a 3-item list, 3 or -1 gives null instead of an exception.
		if (position >= 0 && position < getdoctoradvicessize()) {
			return doctoradvices.get(position);
		}
		return null;
	}
}
