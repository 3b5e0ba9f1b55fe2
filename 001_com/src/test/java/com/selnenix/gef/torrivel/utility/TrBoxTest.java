/*
 * Runs Torrivel command code inside TorrivelFilter over Spring mock request and response objects.
 * Request datasets are written as the body with TorrivelOutputStream, the filter reads them, and
 * the reply bytes are parsed again with TorrivelInputStream. The tests cover saving uploaded files
 * from dataset rows, reading request rows as value objects, writing reply datasets, MakeDataSet's
 * lists built from an IO_INFO dataset, and images packed into a dataset. Assertions inside a body
 * run within the filter, and files are written relative to the working folder.
 */
package com.selnenix.gef.torrivel.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.core.exception.CException;
import com.selnenix.gef.core.exception.SysException;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.support.vo.TorrivelValueObject;
import com.selnenix.util.FileUpload;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.HttpTorrivelResponse;
import com.torrivel.http.TorrivelFilter;
import com.torrivel.io.TorrivelInputStream;
import com.torrivel.io.TorrivelOutputStream;
import com.torrivel.util.MakeDataSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** What a Torrivel command does with the request's datasets: TrBox, TorrivelUtils, FileUpload, MakeDataSet, images. */
class TrBoxTest {

	/**
	 * The command code a test runs, given the filter's wrapped request and response.
	 */
	interface Body {
		void run(HttpTorrivelRequest p_req, HttpTorrivelResponse p_res) throws Exception;
	}

	/** Sends the datasets through the stand-in's filter, as TorrivelChannelSVL receives them; gives back the reply's datasets. */
	static TorrivelInputStream call(Body p_body, TorrivelDataSet... p_datasets) throws Exception {
		// The name in fits because these bytes become the request body.
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// Datasets are written in argument order, with null passed as the second constructor
		// argument.
		TorrivelOutputStream writer = new TorrivelOutputStream(in, null);
		for (TorrivelDataSet ds : p_datasets) {
			writer.write(ds);
		}
		// The filter gets a POST carrying a cmd parameter, as a client sends it.
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/TorrivelChannelSVL");
		req.setParameter("cmd", "sample.cmd.SampleCMD");
		req.setContent(in.toByteArray());
		MockHttpServletResponse res = new MockHttpServletResponse();
		// The chain lambda receives the wrapped request and response, hence the casts. Closing the
		// output stream finishes the reply, so its bytes are in res before they are read.
		new TorrivelFilter().doFilter(req, res, (r, s) -> {
			try {
				p_body.run((HttpTorrivelRequest) r, (HttpTorrivelResponse) s);
				((HttpTorrivelResponse) s).getTorrivelOutputStream().close();
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so they are wrapped. Assertion
				// failures are Errors, not Exceptions, so they pass through unchanged.
				throw new RuntimeException(e);
			}
		});
		// The reply's bytes are parsed only after doFilter has returned.
		return new TorrivelInputStream(new ByteArrayInputStream(res.getContentAsByteArray()));
	}

	/**
	 * Builds a one-row file dataset: FILE_NAME holds the client's path, FILE_URL holds the file's
	 * UTF-8 bytes, and p_jobType sets the row's job type.
	 */
	static TorrivelDataSet files(String p_alias, int p_jobType, String p_name, String p_text) {
		TorrivelDataSet ds = new TorrivelDataSet(p_alias);
		ds.addDataColumn(new TorrivelDataColumn("FILE_NAME", 1));
		ds.addDataColumn(new TorrivelDataColumn("FILE_URL", 9));
		TorrivelDataRow row = new TorrivelDataRow(p_jobType);
		row.addColumnValue(p_name);
		row.addColumnValue(p_text.getBytes(StandardCharsets.UTF_8));
		ds.addDataRow(row);
		return ds;
	}

	static String read(String p_path) throws Exception {
		return new String(Files.readAllBytes(new File(p_path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void storesUploadedFilesAndAnswersDatasets() throws Exception {
		// TrBox saves into upload/ relative to the working folder, so the folder has to exist
		// first.
		new File("upload").mkdirs();
		TorrivelDataSet rows = new TorrivelDataSet("ROWS");
		rows.addDataColumn(new TorrivelDataColumn("ID", 4));
		rows.addDataColumn(new TorrivelDataColumn("NAME", 1));
		rows.addDataColumn(new TorrivelDataColumn("VER", 1));
		// Job type 3 shows up as TX_MODE "3" in the value object. ID is given as "3.0" in a column
		// of another type and reads back as "3", while VER in a text column keeps "2.0".
		TorrivelDataRow row = new TorrivelDataRow(3);
		row.addColumnValue("3.0");
		row.addColumnValue("연필");
		row.addColumnValue("2.0");
		rows.addDataRow(row);
		TorrivelDataSet out = new TorrivelDataSet("OUT");

		// One-element arrays let the lambda hand results out, because locals it captures must be
		// effectively final.
		CBox[] saved = new CBox[1];
		TorrivelValueObject[] vo = new TorrivelValueObject[1];
		TorrivelInputStream reply = call((req, res) -> {
			TrBox tb = new TrBox(req, res);
			// Saves each FILES row under upload/ and records its names under keys numbered from 1.
			saved[0] = tb.getTorrivelFileUpload("FILES", "FILE_NAME", "FILE_URL");
			vo[0] = tb.getInTorrivelValueObject("ROWS");
			TorrivelValueObject answer = new TorrivelValueObject();
			answer.add(vo[0].get(0));
			tb.setOutDataSet("OUT", TorrivelUtils.getTorrivelDataSet(answer));
			// A dataset the request did not send cannot be set as output, and the attempt raises
			// CException.
			assertThrows(CException.class, () -> tb.setOutDataSet("NONE", new TorrivelDataSet()));
		}, files("FILES", 2, "C:\\docs\\메모.txt", "첨부"), rows, out);

		// Only the part after the last backslash of the client's path is kept.
		assertEquals("메모.txt", saved[0].get("GFILE_ORIGINAL_NAME_1"));
		// The stored name starts with the upload folder and ends with 0.txt, so the original
		// extension survives.
		assertTrue(saved[0].get("GFILE_UPLOAD_NAME_1").startsWith("upload/") && saved[0].get("GFILE_UPLOAD_NAME_1").endsWith("0.txt"));
		assertEquals("첨부", read(saved[0].get("GFILE_UPLOAD_NAME_1")));
		assertEquals("3", vo[0].get(0).get("TX_MODE"));
		assertEquals("3", vo[0].get(0).get("ID"));
		assertEquals("2.0", vo[0].get(0).get("VER"));
		// A column that is absent reads as null rather than throwing.
		assertNull(vo[0].get(0).getString("NO_COL"));
		TorrivelDataSet answered = reply.read("OUT");
		// nameValue counts rows from 1; asking for row 2 or an unknown column raises SysException.
		assertEquals("연필", TorrivelUtils.nameValue(answered, 1, "NAME"));
		assertThrows(SysException.class, () -> TorrivelUtils.nameValue(answered, 2, "NAME"));
		assertThrows(SysException.class, () -> TorrivelUtils.nameValue(answered, 1, "NO_COL"));
	}

	@Test
	void fileUploadWritesUnderItsFixedFolder() throws Exception {
		// FileUpload's folder is fixed as C:/FILEUPLOAD, which is a relative path under the
		// working folder on systems without drive letters.
		new File("C:/FILEUPLOAD").mkdirs();
		HashMap[] map = new HashMap[1];
		TorrivelDataSet two = files("FILES", 2, "C:\\docs\\a.txt", "내용");
		// A second row with a plain name gets the number 2 in the map.
		TorrivelDataRow second = new TorrivelDataRow(2);
		second.addColumnValue("b.txt");
		second.addColumnValue("둘째".getBytes(StandardCharsets.UTF_8));
		two.addDataRow(second);
		call((req, res) -> map[0] = new FileUpload(req, res).getTorrivelFileUploadInfo("FILES", "FILE_NAME", "FILE_URL"), two);
		assertEquals("a.txt", map[0].get("GFILE_ORIGINAL_NAME_1"));
		assertEquals("내용", read((String) map[0].get("GFILE_UPLOAD_NAME_1")));
		assertEquals("둘째", read((String) map[0].get("GFILE_UPLOAD_NAME_2")));
	}

	@Test
	void listsTheDatasetsNamedInIoInfo() throws Exception {
		TorrivelDataSet io = new TorrivelDataSet("IO_INFO");
		for (String col : new String[] { "IO_TYPE", "DS_ALIAS", "DS_HEADER" }) {
			io.addDataColumn(new TorrivelDataColumn(col, 1));
		}
		// The last field of PRICE's header is 2, which the test reads back as its decimals.
		String[][] infos = { { "I", "IN_1", "" }, { "O", "OUT_1", "QTY^2^5^0,PRICE^4^10^2" } };
		for (String[] info : infos) {
			TorrivelDataRow row = new TorrivelDataRow();
			for (String v : info) {
				row.addColumnValue(v);
			}
			io.addDataRow(row);
		}
		ArrayList[] lists = new ArrayList[2];
		call((req, res) -> {
			lists[0] = MakeDataSet.getInDataSetList(req);
			lists[1] = MakeDataSet.getOutDataSetList(req);
		}, io, new TorrivelDataSet("IN_1"), new TorrivelDataSet("OUT_1"));
		// The input list holds the IN_1 dataset that was sent. The output dataset is built from
		// OUT_1's header, so PRICE is its second column.
		assertEquals("IN_1", ((TorrivelDataSet) lists[0].get(0)).getAlias());
		TorrivelDataColumn price = ((TorrivelDataSet) lists[1].get(0)).getDataColumns()[1];
		assertEquals("PRICE", price.getColName());
		assertEquals(2, price.getDec());
	}

	@Test
	void putsImagesIntoADataset() throws Exception {
		File image = new File("image.jpg");
		// The file has three bytes, so the size column reads "3".
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		TorrivelValueObject list = new TorrivelValueObject();
		TorrivelValueObject vo = new TorrivelValueObject();
		vo.set("PATH", image.getPath());
		vo.set("ID", "IMG01");
		list.add(vo);
		// Each row gets the image stream in column 0, the ID in column 1 and the byte size in
		// column 2.
		TorrivelDataSet ds = ImageDataSetUtils.getImageDataSet(list, "PATH", "ID");
		TorrivelDataRow row = ds.getDataRows()[0];
		try (InputStream is = row.getInputStream(0)) {
			assertEquals(3, is.readAllBytes().length);
		}
		assertEquals("IMG01", row.getString(1));
		assertEquals("3", row.getString(2));
		// list still holds vo, so changing its PATH makes the next call read a file that does not
		// exist, which raises SysException.
		vo.set("PATH", "missing.jpg");
		assertThrows(SysException.class, () -> ImageDataSetUtils.getImageDataSet(list, "PATH", "ID"));
	}
}
