/*
 * Writes a plain String into three save files, drops the cached singletons by reflection and
 * expects each to come back empty; then it saves one device and, after another drop, expects it to
 * be read back. forget must run between each write and the next getInstance.
 */
package com.quarefen.serializable;

import static org.junit.Assert.assertEquals;

import com.quarefen.bluetooth.DeviceBloodInformationSeriable;
import com.quarefen.util.Constant;
import com.quarefen.ysutil.SerializabelUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The saved singletons when their file holds something else: each starts empty and is saved over. */
@RunWith(RobolectricTestRunner.class)
public class SavedObjectsTest {
	private static final Class<?>[] SAVED = { FamilyUserInformation.class, ShouHuangSaveSeiabel.class,
			DeviceSaveLsDeviceInfoSeriable.class, DeviceBloodInformationSeriable.class };

	private static void forget() throws Exception {
		for (Class<?> c : SAVED) {
			// Each listed class needs a static field named instance, or getDeclaredField throws;
			// setting it to null makes the next getInstance build a new object.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void tearDown() throws Exception {
		forget();
	}

	@Test
	public void fileOfAnotherKindGivesAnEmptyOneThatIsSavedOver() throws Exception {
		for (String name : new String[] { "hbunicomsbject3", "hbdevforshouhuandatablood3", "hbdevdatablood2" }) {
			SerializabelUtil.SaveObject(Constant.getbasepath(), name, "not a saved object");
		}
		forget();
		assertEquals(0, FamilyUserInformation.getInstance().userinfos.size());
		assertEquals(0, ShouHuangSaveSeiabel.getInstance().getdevicelistsize());
		assertEquals(0, DeviceBloodInformationSeriable.getInstance().devblodpressure.size());
		DeviceSaveLsDeviceInfoSeriable.getInstance().devicelist.add(new DEVICEINFO());
		DeviceSaveLsDeviceInfoSeriable.SaveShareUSERObject();
		// After this drop the count of 1 shows that the save replaced the String.
		forget();
		assertEquals(1, DeviceSaveLsDeviceInfoSeriable.getInstance().getdevicelistsize());
	}
}
