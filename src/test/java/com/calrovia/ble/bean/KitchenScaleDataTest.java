package com.calrovia.ble.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Arrays;

public class KitchenScaleDataTest {

	private static KitchenScaleData reading(double weight) {
		KitchenScaleData d = new KitchenScaleData();
		d.setDeviceId("0" + DeviceTypeConstants.KITCHEN_SCALE + "A1");
		d.setDeviceSn("SN1");
		d.setWeight(weight);
		d.setUnit("g");
		d.setBattery(80);
		d.setMeasureStatus(Arrays.asList("stable"));
		return d;
	}

	@Test
	public void equalReadingsShareAHash() {
		assertEquals(reading(250.5), reading(250.5));
		assertEquals(reading(250.5).hashCode(), reading(250.5).hashCode());
		assertNotEquals(reading(250.5), reading(251));
		// the weight is compared bit for bit
		assertFalse(reading(0.0).equals(reading(-0.0)));
		KitchenScaleData noUnit = reading(250.5);
		noUnit.setUnit(null);
		assertNotEquals(noUnit, reading(250.5));
	}
}
