package com.selnenix.gef.size;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.xml.Vo;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** L15: object-graph sizes (12-byte header, 4-byte references, 8-byte alignment; shared objects once). */
class ObjectProfilerTest {

	@Test
	void sizesAGraphCountingSharedObjectsOnce() {
		Vo vo = new Vo();
		vo.setName("b");
		vo.setAddress("t");
		// Vo: 12 + 2 references = 20 -> 24; each String shell 24 (its byte[] lies in java.base, closed)
		IObjectProfileNode node = ObjectProfiler.profile(vo);
		assertEquals(72, node.size());
		assertEquals(2, node.children().length);
		assertTrue(node.dump().contains("com.selnenix.gef.xml.Vo#address : java.lang.String"), node.dump());

		vo.setAddress("b");
		IObjectProfileNode shared = ObjectProfiler.profile(vo);
		assertEquals(48, shared.size());
		assertEquals(2, shared.children()[0].refcount());

		Object[] pair = { vo, vo };
		IObjectProfileNode array = ObjectProfiler.profile(pair);
		assertEquals(24 + 48, array.size());
		assertEquals("<INPUT>[0] : com.selnenix.gef.xml.Vo", array.children()[0].name());
		assertEquals(56, ObjectProfiler.profile(new int[10]).size());
		assertEquals("HashMap", ObjectProfiler.typeName(HashMap.class, true));
		assertTrue(ObjectProfiler.profile(new HashMap()).size() >= 48);
	}
}
