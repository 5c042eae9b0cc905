/*
 * Drives the disease database screens under Robolectric: the tool opened from the self-diagnosis
 * hub, its department list on the left and sub-department list on the right, the disease list for
 * one sub-department, and a disease's detail page. Each test moves forward by clicking a row and
 * starting the intent that nextStarted captures, so the extras checked on one screen are exactly
 * what the next screen receives. The disease list fills from the server after its screen starts,
 * so every test waits on the adapter count before reading a row. One test empties, then deletes,
 * the category file and clears the in-memory classification list so the screen must open with
 * nothing to show.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quarefen.serializable.RelgexJsonSeriabel;
import com.quarefen.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disease database (categories from assets/date, diseases from the server) and a disease's page. */
@RunWith(RobolectricTestRunner.class)
public class DiseasedatabaseActivityTest {

	@Test
	public void subDepartmentListsItsDiseases() throws Exception {
		// With the default category file, the left list has three departments and the right list
		// starts on the first department's sub-departments.
		DiseasedatabaseActivity db = SelfDiagnosisTest.openTool(1);
		ListView left = (ListView) db.findViewById(R.id.left);
		ListView right = (ListView) db.findViewById(R.id.right);
		assertEquals(3, left.getAdapter().getCount());
		assertEquals("心血管内科", text(row(right, 0), R.id.left_test));

		// Clicking position 2, the third department, switches the right list to that department's
		// two sub-departments.
		left.performItemClick(null, 2, 2);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("产科", text(row(right, 1), R.id.left_test));
		right.performItemClick(null, 1, 1);
		// The intent carries both the department name and the sub-department name, and the next
		// screen joins them with a middle dot as its title.
		Intent open = nextStarted();
		assertEquals("妇产科", open.getStringExtra("catename"));
		assertEquals("产科", open.getStringExtra("itemname"));

		ShowDisDetail2Activity diseases = start(open);
		assertEquals("妇产科·产科", text(diseases, R.id.title));
		ListView list = (ListView) diseases.findViewById(R.id.mlistview);
		// Diseases arrive from the server after the screen starts, so rows are read only once the
		// adapter has any.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("妊娠期糖尿病", text(row(list, 0), R.id.tvname));
	}

	@Test
	public void diseasePageShowsEveryField() throws Exception {
		DiseasedatabaseActivity db = SelfDiagnosisTest.openTool(1);
		((ListView) db.findViewById(R.id.right)).performItemClick(null, 0, 0);
		ShowDisDetail2Activity diseases = start(nextStarted());
		ListView list = (ListView) diseases.findViewById(R.id.mlistview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		// idle lets the click's queued work run before the started intent is taken.
		idle();
		ShowDiseaseDetailContentActivity page = start(nextStarted());

		// The title is the disease name followed by 简介, and each field of the first disease's
		// record lands in its own text view.
		assertEquals("高血压简介", text(page, R.id.title));
		assertEquals("高血压是以体循环动脉血压升高为主要特征的慢性疾病，常伴头晕、头痛。", text(page, R.id.tx_introduction));
		assertEquals("是", text(page, R.id.text1));
		assertEquals("中老年人、肥胖者", text(page, R.id.text3));
		assertEquals("脑卒中 冠心病 肾功能不全", text(page, R.id.text5));
		assertEquals("心血管内科", text(page, R.id.text6));
		assertEquals("可控制", text(page, R.id.text9));
		assertEquals("硝苯地平缬沙坦", text(page, R.id.text10));
		assertEquals("每月100-300元", text(page, R.id.text12));
		assertEquals("少盐饮食，戒烟限酒，坚持测量血压。", text(page, R.id.text11));
	}

	@Test
	public void categoryFileEmptyOrMissingOpensEmpty() throws Exception {
		SelfDiagnosis hub = SelfDiagnosisTest.openHub(newAccount());
		File file = new File(Constant.getdiseasedatalistpath());
		// Both cases share one hub: first a zero-length file, then no file at all. The order
		// matters, because file.delete only succeeds once the first round has created the file.
		// The classification list is cleared each round so the screen must read the file again
		// instead of reusing what an earlier screen loaded.
		for (boolean empty : new boolean[] { true, false }) {
			RelgexJsonSeriabel.getInstance().clearDiseaseclassificationSeriableList();
			if (empty) {
				new FileOutputStream(file).close();
			} else {
				assertTrue(file.delete());
			}
			DiseasedatabaseActivity db = start(SelfDiagnosisTest.tapRow(hub, 1));
			assertEquals(0, ((ListView) db.findViewById(R.id.left)).getAdapter().getCount());
			assertEquals(0, ((ListView) db.findViewById(R.id.right)).getAdapter().getCount());
		}
	}

	@Test
	public void oddDiseaseRepliesListNoneAndMissingDataLeavesItsFieldsOut() throws Exception {
		DiseasedatabaseActivity db = SelfDiagnosisTest.openTool(1);
		((ListView) db.findViewById(R.id.right)).performItemClick(null, 0, 0);
		Intent open = nextStarted();
		// Two replies that carry no list: a null obj, and an obj that is an empty object instead
		// of an array.
		for (String reply : new String[] { "{\"obj\":null}", "{\"obj\":{}}" }) {
			SelfDiagnosisTest.serverAnswers(reply);
			ShowDisDetail2Activity diseases = start(open);
			// An empty list gives no other sign that the reply was handled, so the closed loading
			// dialog marks it.
			waitFor(() -> !latestDialog().isShowing());
			assertEquals(reply, 0, ((ListView) diseases.findViewById(R.id.mlistview)).getAdapter().getCount());
		}
		// a disease sent without its basic data and treatment: its page shows the rest
		SelfDiagnosisTest.serverAnswers("{\"obj\":[{\"attrname\":\"高血压\",\"desp\":\"\",\"tip\":\"少盐\"}]}");
		ListView list = (ListView) ((ShowDisDetail2Activity) start(open)).findViewById(R.id.mlistview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		ShowDiseaseDetailContentActivity page = start(nextStarted());
		// The title comes from attrname alone, and tip still fills text11 although desp is empty
		// and the other fields are absent.
		assertEquals("高血压简介", text(page, R.id.title));
		assertEquals("少盐", text(page, R.id.text11));
	}
}
