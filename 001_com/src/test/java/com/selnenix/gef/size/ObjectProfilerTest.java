/*
 * Checks ObjectProfiler's sizes on a Vo with two Strings, on the same Vo when both fields share
 * one String, on an array holding that Vo twice, on an int array and on a HashMap, plus its short
 * type names and node dump.
 */
package com.selnenix.gef.size;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.xml.Vo;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** Object-graph sizes (12-byte header, 4-byte references, 8-byte alignment; shared objects once). */
class ObjectProfilerTest {

	@Test
	void sizesAGraphCountingSharedObjectsOnce() {
		Vo vo = new Vo();
		vo.setName("b");
		vo.setAddress("t");
		// Vo: 12 + 2 references = 20 -> 24; each String 24 + its byte[1] 24 (java.lang opened by the argLine)
		IObjectProfileNode node = ObjectProfiler.profile(vo);
		assertEquals(120, node.size());
		assertEquals(2, node.children().length);
		assertTrue(node.dump().contains("com.selnenix.gef.xml.Vo#address : java.lang.String"), node.dump());

		vo.setAddress("b");
		IObjectProfileNode shared = ObjectProfiler.profile(vo);
		// With one shared String: 24 for the Vo plus 48 for the String and its array gives 72, and
		// that child is counted once with two references.
		assertEquals(72, shared.size());
		assertEquals(2, shared.children()[0].refcount());

		Object[] pair = { vo, vo };
		IObjectProfileNode array = ObjectProfiler.profile(pair);
		// The array is a 12-byte header plus two 4-byte references, 20 rounded to 24, plus the
		// shared Vo's 72 counted once.
		assertEquals(24 + 72, array.size());
		assertEquals("<INPUT>[0] : com.selnenix.gef.xml.Vo", array.children()[0].name());
		// int[10]: 16 bytes of header and length plus 40 bytes of data gives 56.
		assertEquals(56, ObjectProfiler.profile(new int[10]).size());
		assertEquals("HashMap", ObjectProfiler.typeName(HashMap.class, true));
		HashMap map = new HashMap();
		long empty = ObjectProfiler.profile(map).size();
		map.put("key", new int[100]);
		assertTrue(ObjectProfiler.profile(map).size() > empty + 400);
	}
}
