/*
 * Holds one process-wide record of a device's name, address and model number. It is loaded lazily
 * with SerializabelUtil from a file named deviceinfo under Constant.getbasepath().
 * SetShareADObject replaces the held instance and SaveObjectData writes it back; changes made
 * through the setters are not stored until SaveObjectData runs. getInstance can return null when
 * nothing has been stored yet.
 */
package com.quarefen.dialog;

import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;

import java.io.Serializable;

public class BleInformationSeriabel implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously saved files readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 5281950039800789837L;

    private static final String cfgName = "deviceinfo";

    private static BleInformationSeriabel instance = null;

    public String name = "";
    public String address = "";
    private String modelNumber="";

    /**
     * While the instance is null, each call tries the file again. Read or cast failures are
     * swallowed, so a missing or unreadable file yields null.
     */
    public static BleInformationSeriabel getInstance() {
        synchronized (BleInformationSeriabel.class) {
            if (instance == null) {
                Object obj = null;
                try {
                    obj = SerializabelUtil.ReadObject(Constant.getbasepath(),
                            cfgName);
                    if (obj != null)
                        instance = (BleInformationSeriabel) obj;
                } catch (Exception e) {

                }
            }
            return instance;
        }
    }

    /**
     * A null argument is ignored and the current instance is kept.
     */
    public synchronized static void SetShareADObject(BleInformationSeriabel adObj) {
        if (adObj!= null)
            instance = adObj;
    }

    /**
     * Writes nothing while no instance exists; write errors are only printed.
     */
    public synchronized static void SaveObjectData() {
        if (instance!= null) {
            try {
                SerializabelUtil.SaveObject(Constant.getbasepath(),
                        cfgName, instance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }
}
