/*
 * Drives the board pages of a running application over HTTP with one Http client, whose cookie
 * manager keeps a session across calls. Each test creates its own posts with multipart form posts
 * and finds them again by scraping the HTML that comes back. The seq is read from the
 * RetrieveBoardCMD link whose text is the subject, and the hit count from the element with id hit.
 * The list tests rely on rows already present before the tests run.
 */
package consult.shift.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import consult.shift.Http;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The board through JspChannelSVL and its JSP views, as a browser uses it. */
class BoardIT {
	/**
	 * Command class names are appended to this, so each URL names the command to run.
	 */
	static final String CMD = "/JspChannelSVL?cmd=consult.shift.board.cmd.";

	Http http = new Http();

	/** Posts without a file and gives back the new post's seq, read from the list page that answers. */
	String create(String p_subject) throws Exception {
		// A null file name and null content make an empty file part, as a browser sends when no
		// file is chosen; the expire date and fix flag are left empty.
		String list = http.multipart(CMD + "CreateBoardCMD", "oFile", null, null,
			"oName", "테스터", "oSubject", p_subject, "oContent", "본문", "oExpireDate", "", "oFixYn", "");
		return seqOf(list, p_subject);
	}

	static String seqOf(String p_page, String p_subject) {
		// The subject is quoted so its characters match literally; if a subject appears twice, the
		// first link on the page is matched.
		Matcher m = Pattern.compile("RetrieveBoardCMD&seq=(\\d+)\">" + Pattern.quote(p_subject) + "<").matcher(p_page);
		// Gives null when the subject is not on the page, which deletesAPost relies on.
		return m.find() ? m.group(1) : null;
	}

	static int hit(String p_page) {
		Matcher m = Pattern.compile("id=\"hit\">(\\d+)<").matcher(p_page);
		// The page is passed as the message, so a failed find shows what came back.
		assertTrue(m.find(), p_page);
		return Integer.parseInt(m.group(1));
	}

	@Test
	void listPagesAndSearches() throws Exception {
		String first = http.get(CMD + "RetrieveBoardListCMD");
		assertTrue(first.contains("name=\"form1\"") && first.contains("pageInfo(1,0)"), first);
		// Splitting on the link text gives one more piece than there are links, so 10 pieces minus
		// one means ten rows.
		assertEquals(10, first.split("RetrieveBoardCMD&seq=").length - 1);

		// The co-prefixed fields carry the paging state in the same form the page's own form posts
		// it.
		String second = http.post(CMD + "RetrieveBoardListCMD", "coFromLink", "Y", "coCurrentPage", "1", "coCurrentGroup", "0",
			"coMaxLine", "10", "coMaxBlock", "10", "coSrchKey", "", "coSrchField", "");
		assertTrue(second.contains(">12월 교대 일정<"), second);
		assertFalse(second.contains(">회의록<"), second);

		// Searching the subject field for 교대 finds exactly one post.
		String found = http.post(CMD + "RetrieveBoardListCMD", "oSrchKey", "subject", "oSrchField", "교대");
		assertTrue(found.contains(">12월 교대 일정<"), found);
		assertEquals(1, found.split("RetrieveBoardCMD&seq=").length - 1);
	}

	@Test
	void postsWithAnAttachmentThatDownloads() throws Exception {
		String list = http.multipart(CMD + "CreateBoardCMD", "oFile", "notes.txt", "첨부 내용".getBytes(StandardCharsets.UTF_8),
			"oName", "홍길동", "oSubject", "첨부 글", "oContent", "본문", "oExpireDate", "2026-12-31", "oFixYn", "");
		String seq = seqOf(list, "첨부 글");
		String page = http.get(CMD + "RetrieveBoardCMD&seq=" + seq);
		// The download link carries the original name and the stored name; the stored name is
		// taken up to the closing quote.
		Matcher m = Pattern.compile("href=\"(/DownloadSVL\\?ORG_FILENAME=notes.txt&UPD_FILENAME=[^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		// The file comes back as the same bytes, read as UTF-8 as they were sent.
		assertEquals("첨부 내용", new String(http.send(m.group(1), null, null).body(), StandardCharsets.UTF_8));
	}

	@Test
	void readingRaisesTheHitCount() throws Exception {
		String seq = create("조회 글");
		int before = hit(http.get(CMD + "RetrieveBoardCMD&seq=" + seq));
		// Each read adds one, so the second read shows one more than the first.
		assertEquals(before + 1, hit(http.get(CMD + "RetrieveBoardCMD&seq=" + seq)));
	}

	@Test
	void editsKeepingOrReplacingTheAttachment() throws Exception {
		String seq = seqOf(http.multipart(CMD + "CreateBoardCMD", "oFile", "a.txt", "A".getBytes(StandardCharsets.UTF_8),
			"oName", "홍길동", "oSubject", "수정 전", "oContent", "본문", "oExpireDate", "", "oFixYn", ""), "수정 전");
		String form = http.get(CMD + "RetrieveUpdateBoardCMD&seq=" + seq);
		// The edit form carries the current file's stored name and original name, and both are
		// sent back with each update.
		Matcher m = Pattern.compile("name=\"coAttchedFileName\" value=\"([^\"]+)\"").matcher(form);
		assertTrue(m.find() && form.contains("name=\"coFileName\" value=\"a.txt\""), form);

		// With no new file, the attachment named by coAttchedFileName and coFileName stays on the
		// post.
		http.multipart(CMD + "UpdateBoardCMD", "oFile", null, null, "seq", seq, "coAttchedFileName", m.group(1), "coFileName", "a.txt",
			"oName", "김철수", "oSubject", "수정 후", "oContent", "새 본문", "oExpireDate", "", "oFixYn", "Y");
		String page = http.get(CMD + "RetrieveBoardCMD&seq=" + seq);
		assertTrue(page.contains("<h2>수정 후</h2>") && page.contains("<pre>새 본문</pre>") && page.contains("ORG_FILENAME=a.txt"), page);

		// Sending a new file replaces the attachment.
		http.multipart(CMD + "UpdateBoardCMD", "oFile", "b.txt", "B".getBytes(StandardCharsets.UTF_8), "seq", seq,
			"coAttchedFileName", m.group(1), "coFileName", "a.txt", "oName", "김철수", "oSubject", "수정 후", "oContent", "새 본문",
			"oExpireDate", "", "oFixYn", "Y");
		page = http.get(CMD + "RetrieveBoardCMD&seq=" + seq);
		assertTrue(page.contains("ORG_FILENAME=b.txt"), page);
	}

	@Test
	void repliesFirstAndAgainUnderThePost() throws Exception {
		String seq = create("원글");
		String form = http.get(CMD + "RetrieveReplyBoardCMD&seq=" + seq);
		// The reply form fills p_STEP with 2 and p_SEQ with the parent's seq, and gives p_REF,
		// which is read back for the replies.
		assertTrue(form.contains("name=\"p_STEP\" value=\"2\"") && form.contains("name=\"p_SEQ\" value=\"" + seq + "\""), form);
		Matcher ref = Pattern.compile("name=\"p_REF\" value=\"(\\d+)\"").matcher(form);
		assertTrue(ref.find());

		for (String subject : new String[] { "첫 답변", "두번째 답변" }) {
			String list = http.multipart(CMD + "CreateReplyBoardCMD", "oFile", null, null, "p_REF", ref.group(1), "p_STEP", "2",
				"p_LEV", "1", "p_SEQ", seq, "oName", "김철수", "oSubject", subject, "oContent", "답변", "oExpireDate", "", "oFixYn", "");
			assertTrue(seqOf(list, subject) != null, list);
		}
		String list = http.get(CMD + "RetrieveBoardListCMD");
		// Replies sort under their parent with the newest first, so the second reply is listed
		// above the first.
		int parent = list.indexOf(">원글<"), second = list.indexOf(">두번째 답변<"), first = list.indexOf(">첫 답변<");
		assertTrue(parent < second && second < first, list);
	}

	@Test
	void deletesAPost() throws Exception {
		String seq = create("지울 글");
		String list = http.get(CMD + "DeleteBoardCMD&seq=" + seq);
		assertTrue(list.contains("<h2>게시판</h2>"), list);
		// The list that answers the delete no longer links the post.
		assertEquals(null, seqOf(list, "지울 글"));
	}

	@Test
	void readingAMissingPostShowsTheErrorPage() throws Exception {
		String page = http.get(CMD + "RetrieveBoardCMD&seq=99999");
		// A seq with no post leads to the error page rather than an empty post page.
		assertTrue(page.contains("<h2>시스템 오류</h2>") && page.contains("업데이트가 실패했습니다."), page);
	}
}
