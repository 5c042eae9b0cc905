/*
 * Keeps the list of bracelet devices and persists it between runs. The first getInstance call
 * reads a saved object from the base path under a fixed name and adopts it, or starts empty;
 * SaveShareUSERObject writes the current instance back under the same name. Changes to devicelist
 * therefore survive only if SaveShareUSERObject is called after them.
 */
package com.quarefen.serializable;

import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手环存储类
 */
public class ShouHuangSaveSeiabel implements Serializable {
    private static final long serialVersionUID = -3009265487493566357L;
    private static ShouHuangSaveSeiabel instance = null;
    public ArrayList<DEVICEINFO> devicelist = new ArrayList<DEVICEINFO>();

    /**
     * On first use, loads the saved instance from storage and falls back to a new one when
     * nothing was saved or what was saved cannot be taken as one.
     */
    public static ShouHuangSaveSeiabel getInstance() {
        synchronized (ShouHuangSaveSeiabel.class) {
            if (instance == null) {
                try {
                    // A stored object of another type fails the cast below; the ClassCastException
                    // is caught and an empty instance is used.
                    Object obj = SerializabelUtil.ReadObject(Constant.getbasepath(),
                            "hbdevforshouhuandatablood3");
                    if (obj != null) {
                        // SetShareUSERObject locks the same class monitor already held here, which
                        // Java allows because the lock is reentrant.
                        SetShareUSERObject((ShouHuangSaveSeiabel) obj);
                    } else {
                        instance = new ShouHuangSaveSeiabel();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    instance = new ShouHuangSaveSeiabel();
                }
            }
            return instance;
        }
    }

    /**
     * The new device is not added to devicelist; the caller must add it before saving.
     */
    public DEVICEINFO creatnewdevice() {
        return new DEVICEINFO();
    }

    public void clearDEVICEINFO() {
        this.devicelist.clear();
    }

    public DEVICEINFO getDEVICEINFO(int index) {
        if (index >= 0 && index < devicelist.size()) {
            return this.devicelist.get(index);
        } else {
            return null;
        }
    }

    public int getdevicelistsize() {
        return this.devicelist.size();
    }

    /* 保存内存内容 */
    public static synchronized void SaveShareUSERObject() {
        // Nothing is written while no instance exists yet; write failures are only printed.
        if (instance != null) {
            try {
                SerializabelUtil.SaveObject(Constant.getbasepath(), "hbdevforshouhuandatablood3",
                        instance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /* 替换内存中的实例 */
    public static synchronized void SetShareUSERObject(ShouHuangSaveSeiabel adObj) {
        // A null argument is ignored and the current instance stays in place.
        if (adObj != null) {
            instance = adObj;
        }
    }
}
