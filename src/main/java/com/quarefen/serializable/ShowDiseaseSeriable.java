/*
 * Holds one shared list of disease entries for display. Each entry keeps text such as sex,
 * position, description, tip and knowledge, some in private fields with accessors and some in
 * public fields. getInstance creates the holder lazily under a class lock, and callers fill
 * datalist directly and read it by index.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *该类用来存储疾病信息显示
 */
public class ShowDiseaseSeriable implements Serializable {
	private static final long serialVersionUID = -8455438575670402691L;
	private static ShowDiseaseSeriable instance = null;

	/**
	 * Entries are non-static inner objects and can only be built through a holder instance.
	 */
	public class DiseaseData {
		private String sex = "";
		private String desp = "";
		private String position = "";
		private String attrname = "";
		public String basicdata = "";
		public String tip = "";
		public String knowledge = "";
		public String pagesize = "";

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public String getKnowledge() {
			return knowledge;
		}

		public void setKnowledge(String knowledge) {
			this.knowledge = knowledge;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getAttrname() {
			return attrname;
		}

		public void setAttrname(String attrname) {
			this.attrname = attrname;
		}
		
		public String getDesp() {
			return desp;
		}
		
		public void setDesp(String desp) {
			this.desp = desp;
		}

		/**
		 * The Basicdate accessors read and write the basicdata field.
		 */
		public String getBasicdate() {
			return this.basicdata;
		}

		public void setBasicdate(String basicdate) {
			this.basicdata = basicdate;
		}

		public String getPagesize() {
			return this.pagesize;
		}

		public void setPagesize(String pagesize) {
			this.pagesize = pagesize;
		}
	}

	/**
	 * Filled by callers directly; this class only clears it and reads from it.
	 */
	public ArrayList<DiseaseData> datalist = new ArrayList<DiseaseData>();

	/**
	 * The class lock makes concurrent first calls get the same holder.
	 */
	public static ShowDiseaseSeriable getInstance() {
		synchronized (ShowDiseaseSeriable.class) {
			if (instance == null) {
				instance = new ShowDiseaseSeriable();
			}
			return instance;
		}
	}
	
	/**
	 * 清空存儲
	 */
	public void clearDiseaseData() {
		this.datalist.clear();
	}

	/**
	 * 根据下标获取数据信息，越界时返回null
	 */
	public DiseaseData getDiseaseData(int index) {
		// For a list of three, index 3 or -1 gives null.
		if (index >= 0 && index < datalist.size()) {
			return this.datalist.get(index);
		} else {
			return null;
		}
	}

	/**
	 * 获取存储信息的數量
	 */
	public int getDiseaseDatassize() {
		return this.datalist.size();
	}
}
