/*
 * Checks that CacheUtility.getCacheObject runs a named method of a target object by reflection and
 * hands back a stored result while the key and arguments stay the same. It also checks that
 * InvokeHandler builds an interface proxy whose getters read what its setters stored. Both cache
 * tests take the instance from getInstance. The second test runs its calls against whatever
 * refresh time that instance has at that point.
 */
package com.selnenix.gef.support.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.pojo.proxy.handler.InvokeHandler;
import com.selnenix.gef.support.collection.CBox;
import com.selnenix.gef.pojo.proxy.interfaces.Condition;

import java.lang.reflect.UndeclaredThrowableException;

import org.junit.jupiter.api.Test;

/** Method results cached by CacheUtility, and map-backed interface proxies from InvokeHandler. */
class CacheUtilityTest {

	/**
	 * Target whose methods count every real invocation, so a result served from the cache leaves
	 * calls unchanged.
	 */
	public static class Counter {
		int calls = 0;

		public String next(String p_prefix) {
			calls++;
			return p_prefix + calls;
		}

		public String kind(CBox p_box) {
			calls++;
			// An empty KIND makes the call throw, which lets a test check that a failure is never
			// stored as a result.
			if (p_box.get("KIND").isEmpty()) {
				throw new IllegalArgumentException("KIND 가 없습니다.");
			}
			return p_box.get("KIND") + calls;
		}
	}

	@Test
	void cachesAResultUntilTheParametersChangeOrItIsOld() throws Exception {
		CacheUtility cache = CacheUtility.getInstance();
		Counter counter = new Counter();
		// Same key and same argument on the second call returns a1 without running next; a new
		// argument runs it again, so calls ends at 2.
		assertEquals("a1", cache.getCacheObject("K", counter, "next", new Object[] { "a" }));
		assertEquals("a1", cache.getCacheObject("K", counter, "next", new Object[] { "a" }));
		assertEquals("b2", cache.getCacheObject("K", counter, "next", new Object[] { "b" }));
		assertEquals(2, counter.calls);

		// With a refresh time of 0, the stored b2 counts as old after a sleep of more than a
		// second, so next runs again and yields b3.
		cache.setReflashTime(0);
		Thread.sleep(1100);
		assertEquals("b3", cache.getCacheObject("K", counter, "next", new Object[] { "b" }));
	}

	@Test
	void comparesAReusedBoxAndCachesNoFailure() throws Exception {
		CacheUtility cache = CacheUtility.getInstance();
		Counter counter = new Counter();
		CBox box = new CBox();
		box.set("KIND", "A");
		// The same CBox object is passed each time, yet changing its KIND reruns kind and gives
		// B2, so the cache does not match on the object's identity alone.
		assertEquals("A1", cache.getCacheObject("B", counter, "kind", new Object[] { box }));
		box.set("KIND", "B");
		assertEquals("B2", cache.getCacheObject("B", counter, "kind", new Object[] { box }));
		box.set("KIND", "");
		// Both failing calls run kind, for four calls in all: the first exception was not cached.
		assertThrows(RuntimeException.class, () -> cache.getCacheObject("B", counter, "kind", new Object[] { box }));
		assertThrows(RuntimeException.class, () -> cache.getCacheObject("B", counter, "kind", new Object[] { box }));
		assertEquals(4, counter.calls);
	}

	@Test
	void backsGettersAndSettersWithAMap() {
		// The proxy is built from the interface name given as a string, and a getter returns null
		// until its setter has been called.
		Condition c = (Condition) InvokeHandler.getProxyInstance("com.selnenix.gef.pojo.proxy.interfaces.Condition");
		assertNull(c.getColumn());
		c.setColumn("KIND");
		c.setExpr("equals");
		assertEquals("KIND", c.getColumn());
		assertTrue(c.toString().contains("Column") && c.toString().contains("KIND"));
		// An unknown interface name gives null rather than an exception.
		assertNull(InvokeHandler.getProxyInstance("com.selnenix.NoSuchInterface"));
		// hashCode is not answered from the map; the checked exception it raises reaches the
		// caller wrapped in UndeclaredThrowableException.
		assertThrows(UndeclaredThrowableException.class, () -> c.hashCode());
	}
}
