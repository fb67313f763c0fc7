package com.cydedor.wef.taglib;

import com.cydedor.example.entity.Person;

import java.math.BigDecimal;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.junit.After;
import org.junit.Before;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * A page over a form bean (a Person, in request scope under the Struts bean key and under
 * "personForm"), the request bound as the current one, and a runner for the tag life cycle.
 */
public abstract class TagTestSupport {

	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh request, page
	 * and person.
	 */
	protected MockHttpServletRequest request = new MockHttpServletRequest();

	protected MockHttpServletResponse response = new MockHttpServletResponse();

	protected MockPageContext pageContext = new MockPageContext(new MockServletContext(), request, response);

	protected Person person = new Person();

	@Before
	public void setUpPage() {
		// The tests' assertions rest on these values, such as code P002 and salary 1234567.50.
		person.setCode("P002");
		person.setName("Albert");
		person.setGender("1");
		person.setActive(Boolean.TRUE);
		person.setSalary(new BigDecimal("1234567.50"));
		// Both keys are needed: tags with no name read the bean key, and tags named personForm
		// read that attribute.
		request.setAttribute(Constants.BEAN_KEY, person);
		request.setAttribute("personForm", person);
		// This binds the request as the current one for code that reads it through
		// RequestContextHolder; it is reset after each test so it cannot leak into other tests on
		// the thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void unbindRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	/** Starts the tag under parent: what its start wrote is on the page. */
	protected int start(BodyTagSupport tag, Tag parent) throws Exception {
		tag.setPageContext(pageContext);
		tag.setParent(parent);
		return tag.doStartTag();
	}

	/** Runs the whole tag with the body text (null: none) and returns what it wrote. */
	protected String render(BodyTagSupport tag, Tag parent, String body) throws Exception {
		int before = out().length();
		// The body is given only when one is passed and the start did not return SKIP_BODY.
		if (start(tag, parent) != Tag.SKIP_BODY && body != null) {
			tag.setBodyContent(new MockBodyContent(body, response));
			tag.doAfterBody();
		}
		tag.doEndTag();
		return out().substring(before);
	}

	/** Everything written on the page so far. */
	protected String out() throws Exception {
		// The page writer buffers, so nothing reaches the response until it is flushed.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}
}
