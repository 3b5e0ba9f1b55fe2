/*
 * Calls DataSetToMetaXml.getDataSetToXml four times inside a TorrivelFilter chain, so that it
 * receives an HttpTorrivelRequest for a given cmd, then parses meta.xml with JDOM. The checks show
 * one service element per cmd url. Each service holds one dataset element per id, with its column
 * types, keys and row data.
 */
package com.selnenix.gef.support.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataRow;
import com.torrivel.TorrivelDataSet;
import com.torrivel.http.HttpTorrivelRequest;
import com.torrivel.http.TorrivelFilter;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The dataset metadata file (gef.gforms.meta.xml) written for a command, then updated. */
class DataSetToMetaXmlTest {

	/**
	 * Two columns, NAME as type 1 with key 3 and AMOUNT as type 4 with size 12 and two decimals,
	 * and a single row.
	 */
	static TorrivelDataSet dataset(String p_name) {
		TorrivelDataSet ds = new TorrivelDataSet();
		ds.addDataColumn(new TorrivelDataColumn("NAME", 1, 20, 0, 3));
		ds.addDataColumn(new TorrivelDataColumn("AMOUNT", 4, 12, 2));
		TorrivelDataRow row = ds.newDataRow();
		row.addColumnValue(p_name);
		row.addColumnValue(Double.valueOf(1.5));
		ds.addDataRow(row);
		return ds;
	}

	/**
	 * The filter wraps the mock request and the chain lambda casts it to HttpTorrivelRequest;
	 * other exceptions are rethrown unchecked because the chain may only throw IO and servlet
	 * exceptions.
	 */
	static void save(String p_cmd, TorrivelDataSet p_ds, String p_dsId, boolean p_append) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/TorrivelChannelSVL");
		req.setServletPath("/TorrivelChannelSVL");
		req.setParameter("cmd", p_cmd);
		new TorrivelFilter().doFilter(req, new MockHttpServletResponse(), (r, s) -> {
			try {
				DataSetToMetaXml.getDataSetToXml((HttpTorrivelRequest) r, p_ds, p_dsId, p_append);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void writesAndUpdatesTheServicesOfTheMetaFile() throws Exception {
		File meta = new File("meta.xml");
		// Deleted first, so the file is built from these four saves alone.
		meta.delete();
		// Two new services, then an added dataset and a repeated id for a.ListCMD, both with
		// append true.
		save("a.ListCMD", dataset("first"), "ds_list", false);
		save("b.SaveCMD", dataset("두번째"), "ds_save", false);
		save("a.ListCMD", dataset("third"), "ds_extra", true);
		save("a.ListCMD", dataset("fourth"), "ds_list", true);

		Element root = new SAXBuilder().build(meta).getRootElement();
		List services = root.getChildren("service");
		// a.ListCMD holds two datasets, not three: the save that repeats ds_list leaves it after
		// ds_extra, holding the fourth row.
		assertEquals(2, services.size());
		Element list = (Element) services.get(0);
		assertEquals("a.ListCMD", list.getAttributeValue("url"));
		// svl holds the servlet path followed by ?cmd=.
		assertEquals("/TorrivelChannelSVL?cmd=", list.getAttributeValue("svl"));
		List datasets = list.getChildren("dataset");
		assertEquals(2, datasets.size());
		Element last = (Element) datasets.get(1);
		assertEquals("ds_list", last.getAttributeValue("id"));
		Element amount = (Element) last.getChild("head").getChildren("columntype").get(1);
		// The decimal column is written with type decimal and size 12.2, and the key column
		// carries key="key".
		assertEquals("decimal", amount.getAttributeValue("type"));
		assertEquals("12.2", amount.getAttributeValue("size"));
		assertEquals("key", ((Element) last.getChild("head").getChildren("columntype").get(0)).getAttributeValue("key"));
		assertEquals("fourth", last.getChild("data").getChild("row").getChildText("column"));
		// Korean text written before the updates reads back unchanged (the file is EUC-KR, as it declares).
		Element save = (Element) services.get(1);
		assertEquals("두번째", save.getChild("dataset").getChild("data").getChild("row").getChildText("column"));
	}
}
