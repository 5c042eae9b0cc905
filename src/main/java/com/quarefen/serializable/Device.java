package com.quarefen.serializable;

import java.io.Serializable;

/**
 * One entry of the device list file (device.json): name, icon path relative to
 * Constant.getbasepath(), useable "1" when it can be opened, type, and the activity it opens.
 */
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private String icon = "";
	private String useable = "";
	private String deviceType = "";
	private String intentActivity = "";

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getUseable() {
		return useable;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getIntentActivity() {
		return intentActivity;
	}
}
