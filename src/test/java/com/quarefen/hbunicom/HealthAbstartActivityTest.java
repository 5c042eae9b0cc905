package com.quarefen.hbunicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.serializable.AbstartSeriable;
import com.quarefen.util.Constant;
import com.quarefen.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The encyclopedia: pages of 15 documents from wikiquery (the stand-in holds 17 on blood
 * pressure and 4 on glucose), with images, and a document's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAbstartActivityTest {

	@Before
	public void firstKeyword() {
		HealthAbstartActivity.selectpoi = 0;
		AbstartSeriable.getInstance().clearabstartData();
	}

	static ListView list(HealthAbstartActivity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	static int documents() {
		return AbstartSeriable.getInstance().getdocumentssize();
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void listsDocumentsWithImagesAndOpensOne() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		TestSupport.waitFor(() -> documents() == 15);
		assertEquals("健康百科·血压", title(wiki));
		ListView list = list(wiki);
		// the first visible rows fetch their pictures
		TestSupport.waitFor(() -> list.getChildAt(0) != null
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.ivIco)).getDrawable() != null);
		assertEquals("什么是血压", ((TextView) list.getChildAt(0).findViewById(R.id.tvname)).getText().toString());
		String url = Constant.jkbkbaseurl + "abs/101.png";
		assertTrue(new File(Constant.getimagebasepath() + MD5Util.getStringMd5(url)).exists());

		list.performItemClick(list.getChildAt(1), 1, 1);
		HealthAbstartShowDetail detail = TestSupport.start(TestSupport.nextStarted());
		assertEquals("收缩压和舒张压", ((TextView) detail.findViewById(R.id.tvname)).getText().toString());
		ImageView big = (ImageView) detail.findViewById(R.id.ivIco);
		TestSupport.waitFor(() -> big.getDrawable() != null);
		TestSupport.waitFor(() -> new File(Constant.getimagebasepath()
				+ MD5Util.getStringMd5(Constant.jkbkbaseurl + "abs/102.pngbig")).exists());
	}

	@Test
	public void pagesUntilTheLastAndKeywordRestarts() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		ListView list = list(wiki);
		TestSupport.waitFor(() -> documents() == 15);
		// scrolled to the bottom: page 1 (the last) follows, then nothing more
		list.setSelection(14);
		TestSupport.waitFor(() -> documents() == 17);
		list.setSelection(16);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, documents());
		wiki.findViewById(R.id.select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_bloodsugar).performClick();
		TestSupport.waitFor(() -> title(wiki).endsWith("血糖"));
		assertEquals(4, documents());
		assertEquals("什么是血糖", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tvname)).getText().toString());
	}

	@Test
	public void reopenedListShowsEachDocumentOnce() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		TestSupport.waitFor(() -> documents() == 15);
		wiki.finish();
		HealthAbstartActivity again = TestSupport.start(new android.content.Intent(wiki, HealthAbstartActivity.class));
		TestSupport.waitFor(() -> title(again).contains("·"));
		assertEquals(15, documents());
	}
}
