/*
 * Exercises LoginValidateService's tracking of one user logged in from several sessions, without a
 * test transaction. Each login call binds a fresh request and session to RequestContextHolder,
 * stores a UserDetail in that session and records the IP. Later service calls therefore see the
 * most recent session as the current one. unbind clears the binding after each test.
 */
package com.cydedor.wef.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;
import com.cydedor.wef.service.LoginValidateService;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "file:example/webapp/WEB-INF/applicationContext.xml")
public class LoginValidateServiceImplTest {

	@Autowired
	private LoginValidateService loginValidateService;

	/** Logs the user in from a new session, as a request of that session would. */
	private MockHttpSession login(String user, String ip) {
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		session.setAttribute(SessionManager.USER_DETAIL_KEY, new UserDetail(user, Locale.ENGLISH));
		loginValidateService.addLoginMessage(Collections.<String, Object> singletonMap("loginIP", ip));
		return session;
	}

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void secondLoginOfSameUserIsToldAndClearsTheFirst() {
		MockHttpSession first = login("alice", "127.0.0.2");
		login("bob", "127.0.0.3");
		// Bob's login comes only after Alice's, so the current session has no other login of the
		// same user to report.
		assertNull(loginValidateService.getLoginMessage());
		login("alice", "127.0.0.4");
		// The message gives the IP and creation time of the earlier session, formatted to the
		// second, not those of the current login.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(first.getCreationTime()));
		assertEquals("User alice is also logged in from 127.0.0.2 since " + time + ".",
				loginValidateService.getLoginMessage());
		// Clearing from the current (third) session invalidates the first one of the same user,
		// after which no message is left.
		loginValidateService.clearOtherLoginInfo();
		assertTrue(first.isInvalid());
		assertNull(loginValidateService.getLoginMessage());
	}

	@Test
	public void loginWithoutIpIsRecorded() {
		login("erin", null);
		login("erin", "127.0.0.7");
		assertTrue(loginValidateService.getLoginMessage().contains(" from null since "));
	}

	@Test
	public void clearingLeavesOtherUsersAlone() {
		MockHttpSession carol = login("carol", "127.0.0.5");
		login("dave", "127.0.0.6");
		// Dave's session is current here and Carol is another user, so her session stays valid.
		loginValidateService.clearOtherLoginInfo();
		assertFalse(carol.isInvalid());
	}
}
