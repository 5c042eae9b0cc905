/*
 * Keeps one shared, serializable honour ranking in memory: a list of per-user entries plus the
 * time the ranking was queried. Callers reach it through getInstance, fill or reset the public
 * ranks list, and read entries back by position, with out-of-range positions giving null rather
 * than an exception. The query time is stored as a numeric string and formatted only when read.
 */
package com.quarefen.serializable;

import com.quarefen.util.TimeUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 *  荣耀排行榜
 */
public class RankingSeriable implements Serializable {
	// 荣耀排行榜内容
	public class RankDataList implements Serializable {
		/**
		 * Each entry is a non-static inner class, so it can only be created through an outer
		 * instance and holds a reference to it.
		 */
		private static final long serialVersionUID = -2811379864487679478L;
		private String userbh = "";

		/**
		 * Decodes the stored URL-encoded path as UTF-8, so "a%2Fb" comes back as "a/b"; null,
		 * empty or undecodable input gives "".
		 */
		public String getHead_path() {
			String head = "";
			if (head_path != null && !head_path.equals("")) {
				try {
					head = URLDecoder.decode(head_path, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return head;
		}

		public void setHead_path(String head_path) {
			this.head_path = head_path;
		}

		private String nikename = "";
		private String walkSteps = "";
		private String runSteps = "";
		private String distance = "";
		private String calories = "";
		private String rank = "";
		private String head_path = "";

		public String getUserbh() {
			return userbh;
		}

		public void setUserbh(String userbh) {
			this.userbh = userbh;
		}

		public String getNikename() {
			return nikename;
		}

		public void setNikename(String nikename) {
			this.nikename = nikename;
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

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getCalories() {
			return calories;
		}

		public void setCalories(String calories) {
			this.calories = calories;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}
	}

	/**
	 * Entries stay in the order callers add them; this class itself only clears and reads the
	 * list.
	 */
	public ArrayList<RankDataList> ranks = new ArrayList<RankDataList>();

	private static final long serialVersionUID = -4606967821551572867L;

	private static RankingSeriable instance = null;

	// 当前排行榜查询时间
	public String querytime = "";

	/**
	 * An empty time gives ""; any other value must parse as a long or this throws
	 * NumberFormatException, and a null set through the setter throws on equals.
	 */
	public String getQuerytime() {
		String time = "";
		if (!querytime.equals("")) {
			time = TimeUtil.gettimebracelettake(Long.parseLong(querytime));
		}
		return time;
	}

	public void setQuerytime(String querytime) {
		this.querytime = querytime;
	}

	/**
	 * Locking the class makes concurrent first calls share one instance.
	 */
	public static RankingSeriable getInstance() {
		synchronized (RankingSeriable.class) {
			if (instance == null) {
				instance = new RankingSeriable();
			}
			return instance;
		}
	}

	/** 清除荣耀排行榜 */
	public void clearRankDataListData() {
		ranks.clear();
	}

	/** 获取荣耀排行榜 */
	public RankDataList getRankDataListData(int index) {
		if (index >= 0 && index < ranks.size()) {
			return this.ranks.get(index);
		} else {
			return null;
		}
	}

	/** 获取荣耀排行榜个数 */
	public int getRankDataListsize() {
		return this.ranks.size();
	}
}
