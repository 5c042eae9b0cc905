/*
 * Holds shared family state: the family number, a bind flag, a product code, the member USERINFO
 * list and an ADVTISEMENT list. getInstance loads the copy saved by SaveShareUSERObject on first
 * use. Changes to these fields therefore come back after a restart only if SaveShareUSERObject ran
 * after them. List getters return null outside range, and each list has its own clear method that
 * leaves the other list and the string fields alone.
 */
package com.quarefen.serializable;

import android.util.Log;

import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 用户信息保存在这里面
 * 
 * 
 */
public class FamilyUserInformation implements Serializable {

	private static final long serialVersionUID = -1703803437485792759L;
	/**
	 * Non-static inner class, so each USERINFO is created from a FamilyUserInformation instance
	 * and is serialized with a reference to it.
	 */
	public class USERINFO implements Serializable{
		private static final long serialVersionUID = -1347662169775583205L;
		private String  id = "",head_path = "",nikename = "",family_role = "";
		public  String sourcetype ="0";//"" 0必须2已新浪登入 3已登入qq
		public String getSourcetype() {
			return sourcetype;
		}
		public void setSourcetype(String sourcetype) {
			this.sourcetype = sourcetype;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getHead_path() {
			// An empty stored path short-circuits to an empty string. Otherwise the stored text is
			// URL-decoded as UTF-8; for example "a%2Fb.jpg" becomes "a/b.jpg" and "+" becomes a
			// space. UTF-8 is a charset every Java platform must support, so the catch is not
			// expected to run.
			String outString = "";
			if (!head_path.equals("")) {
				try {
					outString = URLDecoder.decode(head_path,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Every call logs the decoded result under the tag getHead_path, including the empty
			// case.
			Log.e("getHead_path", outString);
			return outString;
		}
		public void setHead_path(String head_path) {
			this.head_path = head_path;
		}
		public String getNikename() {
			return nikename;
		}
		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
		public String getFamily_role() {
			return family_role;
		}
		public void setFamily_role(String family_role) {
			this.family_role = family_role;
		}
		
	}
	
	public class ADVTISEMENT implements Serializable{
		
		private static final long serialVersionUID = 3448711841018457230L;
		private String action="",imageurl="",name="",operationtype="";
		/**
		 * 0：未操作
		 1：触发一个action

		 *
		 */
		
		public String getAction() {
			return action;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public String getImageurl() {
			return imageurl;
		}
		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getOperationtype() {
			return operationtype;
		}
		public void setOperationtype(String operationtype) {
			this.operationtype = operationtype;
		}
		
	}

	public String getIsbind() {
		return isbind;
	}
	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}
	private static FamilyUserInformation instance = null;  
	    
	    /**
	     * On the first call, loads the saved instance from "hbunicomsbject3" under
	     * Constant.getbasepath(), or creates an empty one when nothing is read or what was read
	     * cannot be taken as one.
	     */
	    public static FamilyUserInformation getInstance() {  
	    	
	        synchronized (FamilyUserInformation.class) {  

	            if (instance == null) {  
		            	try {  
		            		Object obj = SerializabelUtil.ReadObject(Constant.getbasepath(), "hbunicomsbject3");
		            		if (obj != null) {
		            			// SetShareUSERObject is synchronized on the same class lock
		            			// already held here, which Java allows to re-enter.
		            			SetShareUSERObject((FamilyUserInformation)obj);
		            		} else {
		            			instance = new FamilyUserInformation();
		            		}
		            	} catch (Exception e) {
		            		
		            		e.printStackTrace();
		            		instance = new FamilyUserInformation();
		            	}
	            }
	            return instance;  
	        }  
	    }  
	public ArrayList<FamilyUserInformation.USERINFO> userinfos =new ArrayList<FamilyUserInformation.USERINFO>();
	public ArrayList<FamilyUserInformation.ADVTISEMENT> advtisements =new ArrayList<FamilyUserInformation.ADVTISEMENT>();
	/**
	 * Exposed through getUserid and setUserid rather than through accessors of its own name.
	 */
	public String family_no = "";
	public String isbind = "";//0 未绑定  1 已绑定
	public void clearADVTISEMENT() {
		advtisements.clear();
	}
	public FamilyUserInformation.ADVTISEMENT getADVTISEMENT(int position) {
		FamilyUserInformation.ADVTISEMENT 	aDVTISEMENT =null;
		if (position>=0 && position < advtisements.size()) {
			 aDVTISEMENT=advtisements.get(position);
		}
		return aDVTISEMENT;
	}
	public int getADVTISEMENTsize() {
		return advtisements.size();
	}
	public void clearUSERINFO() {
		userinfos.clear();
	}
	public FamilyUserInformation.USERINFO getUSERINFO(int position) {
		FamilyUserInformation.USERINFO 	uSERINFO=null;
		if (position>=0 && position < userinfos.size()) {
			 uSERINFO=userinfos.get(position);
		}
		return uSERINFO;
	}
	public int getuserinfossize() {
		return userinfos.size();
	}
	/**
	 * Returns family_no; there is no separate user id field.
	 */
	public String getUserid() {
		return family_no;
	}
	public void setUserid(String userid) {
		this.family_no = userid;
	}
    /**
     * Writes the current instance, including both lists and all string fields, under the same name
     * getInstance reads; the static instance field itself is not part of the saved data. Without
     * an instance nothing is written, and failures are printed without being rethrown.
     */
    public static synchronized void SaveShareUSERObject()
    {
        if(instance != null)
        {
            try {
				 SerializabelUtil.SaveObject(Constant.getbasepath(), "hbunicomsbject3", instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * A null argument leaves the current instance unchanged.
     */
    public static synchronized void SetShareUSERObject(FamilyUserInformation adObj)
    {
        if(adObj != null)
        {
        	instance = adObj;
        }
    }
 /**
  * Unlike the lists it has no clear method; it changes only through setProductcode or by starting
  * from a fresh instance.
  */
 public String productcode = "";
public String getProductcode() {
	return productcode;
}
public void setProductcode(String productcode) {
	this.productcode = productcode;
}

}
