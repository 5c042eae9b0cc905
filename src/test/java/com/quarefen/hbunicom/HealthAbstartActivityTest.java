/*
 * Tests the encyclopedia list: documents for the selected keyword fetched 15 to a page into the
 * shared AbstartSeriable holder, their images shown and cached, paging when the list is scrolled
 * to its end, switching keyword from a popup, and asking again for a page that failed. selectpoi
 * is static and the holder is a singleton, so the Before method resets both and each test starts
 * on the first keyword with no documents. documents() reads the holder's size, which most waits
 * poll.
 */
package com.quarefen.hbunicom;

import static com.quarefen.hbunicom.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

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

	static int documents() {
		return AbstartSeriable.getInstance().getdocumentssize();
	}

	/** The image ImageDownLoader keeps for the address (it shows the picture, then saves it). */
	static File saved(String url) {
		// The file name is the MD5 of the address, so a detail page's large picture, whose key is
		// the address with big appended, gets a file of its own.
		return new File(Constant.getimagebasepath() + MD5Util.getStringMd5(url));
	}

	@Test
	public void listsDocumentsWithImagesAndOpensOne() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		// The first page holds 15 documents, and the title joins the section name and the keyword
		// with a middle dot.
		waitFor(() -> documents() == 15);
		assertEquals("健康百科·血压", text(wiki, R.id.title));
		ListView list = (ListView) wiki.findViewById(R.id.content_view);
		// the first visible rows fetch their pictures
		waitFor(() -> list.getChildAt(0) != null
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.ivIco)).getDrawable() != null);
		assertEquals("什么是血压", text(list.getChildAt(0), R.id.tvname));
		waitFor(() -> saved(Constant.jkbkbaseurl + "abs/101.png").exists());

		list.performItemClick(list.getChildAt(1), 1, 1);
		HealthAbstartShowDetail detail = start(nextStarted());
		assertEquals("收缩压和舒张压", text(detail, R.id.tvname));
		ImageView big = (ImageView) detail.findViewById(R.id.ivIco);
		waitFor(() -> big.getDrawable() != null);
		waitFor(() -> saved(Constant.jkbkbaseurl + "abs/102.pngbig").exists());
	}

	@Test
	public void pagesUntilTheLastAndKeywordRestarts() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		ListView list = (ListView) wiki.findViewById(R.id.content_view);
		waitFor(() -> documents() == 15);
		// scrolled to the bottom: page 1 (the last) follows, then nothing more
		list.setSelection(14);
		waitFor(() -> documents() == 17);
		list.setSelection(16);
		settle();
		assertEquals(17, documents());
		wiki.findViewById(R.id.select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_bloodsugar).performClick();
		waitFor(() -> text(wiki, R.id.title).endsWith("血糖"));
		assertEquals(4, documents());
		assertEquals("什么是血糖", text(row(list, 0), R.id.tvname));
		// back to 血压: its second page can be reached again
		wiki.findViewById(R.id.select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_bloodpressure).performClick();
		waitFor(() -> documents() == 15);
		// Paging works again after the switch back, so the earlier last-page state of 血压 did not
		// carry over.
		list.setSelection(14);
		waitFor(() -> documents() == 17);
	}

	@Test
	public void reopenedListShowsEachDocumentOnce() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		waitFor(() -> documents() == 15);
		// The holder outlives the finished screen, and a new screen must not add its first page to
		// the 15 already held.
		wiki.finish();
		HealthAbstartActivity again = start(HealthAbstartActivity.class);
		waitFor(() -> text(again, R.id.title).contains("·"));
		assertEquals(15, documents());
		// opened on another keyword: its documents, once
		again.finish();
		// selectpoi 1 in the intent opens the screen on the second keyword. settle lets any
		// pending reply land before the count is checked.
		HealthAbstartActivity other = start(new Intent(again, HealthAbstartActivity.class).putExtra("selectpoi", 1));
		waitFor(() -> text(other, R.id.title).endsWith("血糖"));
		settle();
		assertEquals(4, documents());
	}

	@Test
	public void aNextPageThatFailedIsAskedForAgain() throws Exception {
		HealthAbstartActivity wiki = SelfDiagnosisTest.openTool(2);
		ListView list = (ListView) wiki.findViewById(R.id.content_view);
		waitFor(() -> documents() == 15);
		// With the network off, the next page fails and the count stays 15. Tapping the footer
		// once the network is back asks for that page again.
		network(false);
		list.setSelection(14);
		settle();
		assertEquals(15, documents());
		network(true);
		tapFooter(list);
		waitFor(() -> documents() == 17);
	}
}
