package com.quarefen.bloodgluservice;

import com.quarefen.util.AutoPIN;

/**
 * 蓝牙配对工具（setPin、createBond 等见 AutoPIN）
 */
public final class ClsUtils extends AutoPIN {
}
