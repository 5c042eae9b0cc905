/*
 * A serializable record of one list item: name, description, icon path, availability flag and the
 * class name to open. All fields default to empty strings and are exposed only through getters.
 */
package com.quarefen.serializable;

import java.io.Serializable;

/**
 * 资讯列表中的一项（由 date 目录下的列表文件读入）
 */
public class SelfDiagList implements Serializable {
	private static final long serialVersionUID = 3306285371764525301L;
	/** 名称 */
	private String name = "";
	/** 说明 */
	private String content = "";
	/** 图标，相对于 Constant.getbasepath() 的路径 */
	private String icon = "";
	/** "1" 可用，其它为暂未开放 */
	private String useable = "";
	/** 点击后打开的界面类名 */
	private String intentActivity = "";

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getUseable() {
		return useable;
	}

	public String getIntentActivity() {
		return intentActivity;
	}
}
