/*
 * Keeps a shared, growing list of self-diagnosis records in which the last entry counts as the
 * current one. addSelfDiagList appends a fresh record and makes it current, getSelfDiagList()
 * reads it, and removelastSelfDiagList drops it so the one before becomes current again.
 */
package com.quarefen.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *自我诊断记录的序列化存储
 */
public class SelfDiagnosisSeriable implements Serializable {

    private static final long serialVersionUID = 7629878615628159500L;
    private static SelfDiagnosisSeriable instance = null;
    public ArrayList<SelfDiagList> type = new ArrayList<SelfDiagList>();

    public static SelfDiagnosisSeriable getInstance() {
        synchronized (SelfDiagnosisSeriable.class) {
            if (instance == null) {
                instance = new SelfDiagnosisSeriable();
            }
            return instance;
        }
    }

    /**
     * With two records this is 1; with none it is -1, which the indexed getter turns into null.
     */
    public int getSelfDiagListCurrentIndex() {
        return type.size() - 1;
    }

    /**
     * The new record is returned so the caller can fill it in place after it is already in the
     * list.
     */
    public SelfDiagList addSelfDiagList() {
        SelfDiagList types = new SelfDiagList();
        this.type.add(types);
        return types;
    }

    public SelfDiagList getSelfDiagList() {
        return getSelfDiagList(getSelfDiagListCurrentIndex());
    }

    public SelfDiagList getSelfDiagList(int index) {
        if (index >= 0 && index < type.size()) {
            return this.type.get(index);
        } else {
            return null;
        }
    }

    public void clearuserinfprmation() {
        this.type.clear();
    }

    /**
     * Does nothing on an empty list, so repeated calls are harmless.
     */
    public void removelastSelfDiagList() {
        if (gettypesize() > 0) {
            this.type.remove(gettypesize() - 1);
        }
    }

    public int gettypesize() {
        return this.type.size();
    }

}
