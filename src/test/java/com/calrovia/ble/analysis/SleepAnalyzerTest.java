package com.calrovia.ble.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SleepAnalyzerTest {

	private static PedometerData sample(String time, int sleepStatus, int intensity) {
		return new PedometerData("2024-01-10 " + time, 0, 0, 0, 0, sleepStatus, intensity);
	}

	@Test
	public void cutsRecordsFromStatusOneToStatusThree() throws Exception {
		List<PedometerData> list = new ArrayList<PedometerData>();
		list.add(sample("23:00:10", 1, 1));
		list.add(sample("23:05:00", 2, 0));
		list.add(sample("23:10:00", 2, 0));
		list.add(sample("23:15:00", 2, 2));
		list.add(sample("23:20:00", 2, 3));
		list.add(sample("23:25:00", 3, 1));
		// a run that reaches status 0 before 3 is no record
		list.add(sample("23:30:00", 1, 0));
		list.add(sample("23:35:00", 0, 0));
		// 23:45 and 23:50 are missing: filled 2 then 3 after the status 1
		list.add(sample("23:40:00", 1, 1));
		// the range ends with the last sample's slot
		list.add(sample("23:55:00", 0, 0));

		List<SleepData> records = SleepAnalyzer.buildSleepRecords(list);

		assertEquals(2, records.size());
		SleepData first = records.get(0);
		assertEquals("100231", first.getSleepStatus());
		assertEquals(10, first.getDeepSleep());
		assertEquals(10, first.getSomnolence());
		assertEquals(10, first.getWakeUp());

		SleepData second = records.get(1);
		assertEquals("100", second.getSleepStatus());
		// a sleep that ends in the last slot is kept
		List<PedometerData> night = new ArrayList<PedometerData>();
		night.add(sample("01:00:00", 1, 1));
		night.add(sample("01:05:00", 2, 0));
		night.add(sample("01:10:00", 3, 2));
		assertEquals("102", SleepAnalyzer.buildSleepRecords(night).get(0).getSleepStatus());
		// no samples: no records
		assertNull(SleepAnalyzer.buildSleepRecords(new ArrayList<PedometerData>()));
		assertNull(SleepAnalyzer.buildSleepRecords(null));
	}
}
