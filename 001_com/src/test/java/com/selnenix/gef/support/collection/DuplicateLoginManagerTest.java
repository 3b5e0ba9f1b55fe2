/*
 * Drives DuplicateLoginManager.inspection with two mock sessions to check that a user id stays
 * bound to the session that first passed, until reload or until that session is invalidated.
 */
package com.selnenix.gef.support.collection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenix.gef.support.utility.DuplicateLoginManager;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** The first session of a user keeps the login; a second session is refused until reload. */
class DuplicateLoginManagerTest {

	/**
	 * Wraps a session in a fresh request, since inspection takes the request rather than the
	 * session.
	 */
	static MockHttpServletRequest request(MockHttpSession p_session) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setSession(p_session);
		return req;
	}

	@Test
	void refusesASecondSessionOfTheSameUser() throws Exception {
		MockHttpSession first = new MockHttpSession();
		MockHttpSession second = new MockHttpSession();
		DuplicateLoginManager dlm = DuplicateLoginManager.getInstance();
		assertTrue(dlm.inspection(request(first), "tech01"));
		// A second session with the same id is refused, the owning session still passes, and a
		// different id in that second session is accepted.
		assertFalse(dlm.inspection(request(second), "tech01"));
		assertTrue(dlm.inspection(request(first), "tech01"));
		assertTrue(dlm.inspection(request(second), "tech02"));
		// After reload the earlier binding no longer counts, so the second session now takes
		// tech01.
		dlm.reload();
		assertTrue(dlm.inspection(request(second), "tech01"));
		// Once the session holding tech01 is invalidated, the first session is let in again.
		second.invalidate();
		assertTrue(dlm.inspection(request(first), "tech01"));
	}
}
