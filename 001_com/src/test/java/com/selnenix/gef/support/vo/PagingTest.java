/*
 * Checks how DynamicValueObject and Pageing work out the first and last row of the current page
 * from a total count, and which links appear in the pager HTML they write.
 */
package com.selnenix.gef.support.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.betatest.paging.Pageing;
import com.selnenix.gef.support.collection.CBox;

import org.junit.jupiter.api.Test;

/** The paging state of DynamicValueObject and Pageing, and the pager HTML they write. */
class PagingTest {

	/**
	 * A box as a pager link sends it: coFromLink set to Y, a zero-based page and group, and ten
	 * rows per page.
	 */
	static CBox link(int p_page, int p_group) {
		CBox box = new CBox();
		box.set("coFromLink", "Y");
		box.set("coCurrentPage", String.valueOf(p_page));
		box.set("coCurrentGroup", String.valueOf(p_group));
		box.set("coMaxLine", "10");
		return box;
	}

	@Test
	void pagesADynamicValueObject() throws Exception {
		DynamicValueObject dvo = new DynamicValueObject();
		dvo.setTotalCnt(25);
		dvo.init(link(2, 0));
		// Page index 2 at ten rows per page starts at row 21, and only 25 rows exist, so it ends
		// at 25.
		assertEquals(21, dvo.getStart());
		assertEquals(25, dvo.getLast());
		String html = dvo.getPageInfo();
		assertTrue(html.contains("document.form1.coFromLink.value='Y'"), html);
		// The current page shows in bold as 3 and gets no pageInfo link, while the others link by
		// index; the count reads 3 Page.
		assertTrue(html.contains("<a href='javascript:pageInfo(1,0);'>&nbsp;2&nbsp;</a>") && html.contains("&nbsp;<b>3</b>&nbsp;"), html);
		assertTrue(html.contains("3 Page</td>") && !html.contains("pageInfo(2,0)"), html);

		CBox search = link(2, 0);
		// Without coFromLink, init treats the box as a new search and starts again at row 1.
		search.set("coFromLink", "");
		dvo.init(search);
		assertEquals(1, dvo.getStart());
		dvo.set("ROW_CNT", 7);
		assertEquals(7, dvo.getInt("ROW_CNT"));

		DynamicValueObject empty = new DynamicValueObject();
		empty.setTotalCnt(0);
		empty.init(link(0, 0));
		// With no rows the pager writes no table.
		assertFalse(empty.getPageInfo().contains("<table"));
	}

	@Test
	void pagesThroughGroupsOfPages() {
		Pageing paging = new Pageing();
		// With 230 rows and ten per page, page index 12 starts at row 121; the page list runs from
		// 10 to 20, with both previous and next groups present.
		paging.init(1, 12, 10, 10, 230);
		assertEquals(121, paging.getStart());
		assertTrue(paging.hasPrev() && paging.hasNext());
		assertEquals(10, paging.getPageListStart());
		assertEquals(20, paging.getPageListEnd());
		paging.setForm("listForm");
		String html = paging.getPageInfo();
		assertTrue(html.contains("document.listForm.submit()"), html);
		// The previous link goes to page 9 in group 0 and the next one to page 20 in group 2.
		assertTrue(html.contains("pageInfo(9,0)") && html.contains("pageInfo(20,2)"), html);

		// 230 rows make 23 pages, so at page index 22 the list ends at 23, there is no next group,
		// and the last row is 230.
		paging.init(2, 22, 10, 10, 230);
		assertFalse(paging.hasNext());
		assertEquals(23, paging.getPageListEnd());
		assertEquals(230, paging.getLast());
	}
}
