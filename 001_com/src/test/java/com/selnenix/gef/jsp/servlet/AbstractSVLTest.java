package com.selnenix.gef.jsp.servlet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The channels' cmd parameter: a class that is no command is refused before any of its code runs. */
class AbstractSVLTest {
	static boolean loaded = false;

	public static class NotACommand {
		static {
			loaded = true;
		}
	}

	@Test
	void refusesAClassThatIsNoCommandBeforeItRuns() throws Exception {
		AbstractSVL svl = new AbstractSVL() {
			@Override
			protected void catchService(HttpServletRequest p_req, HttpServletResponse p_res) {
			}
		};
		assertThrows(ClassCastException.class, () -> svl.getCmd(NotACommand.class.getName()));
		assertThrows(ClassCastException.class, () -> svl.getTorrivelCmd(NotACommand.class.getName()));
		assertFalse(loaded);
	}
}
