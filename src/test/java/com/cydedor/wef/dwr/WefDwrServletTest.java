/*
 * Builds a real web application context from copies of the example's WEB-INF files in a temporary
 * web root, starts the servlet over it, and reads back the generated dwrInterface.js. For each
 * creator it checks the null-guarded namespace line and a function for each public method. By
 * splitting the script it also checks that the function count equals the number of public methods,
 * so no extra entries appear.
 */
package com.cydedor.wef.dwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydedor.wef.service.CommonWebService;
import com.cydedor.wef.service.HelperService;
import com.cydedor.wef.service.LoginValidateService;
import com.cydedor.wef.service.SelectDialogBaseService;
import com.cydedor.wef.service.TagUtilService;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Started over the example's dwr.xml and Spring file, WefDwrServlet writes dwrInterface.js
 * with one function per public method of each creator.
 */
public class WefDwrServletTest {

	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();

	@Test
	public void writesAFunctionForEachPublicMethodOfEachCreator() throws Exception {
		// a web root in the temporary folder, holding the example's dwr.xml and Spring file
		File webInf = webRoot.newFolder("WEB-INF");
		for (String file : new String[] { "dwr.xml", "applicationContext.xml" }) {
			Files.copy(new File("example/webapp/WEB-INF", file).toPath(), new File(webInf, file).toPath());
		}
		// The servlet context is rooted at the temporary folder, so /WEB-INF paths resolve to the
		// copied files.
		MockServletContext servletContext = new MockServletContext("file:" + webRoot.getRoot().getAbsolutePath());
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocation("/WEB-INF/applicationContext.xml");
		context.refresh();
		// Registering the context under the root attribute does what a context loader listener
		// does at startup, so lookups of the root web context find it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		MockServletConfig config = new MockServletConfig(servletContext, "dwr");
		config.addInitParameter("debug", "true");
		WefDwrServlet servlet = new WefDwrServlet();
		try {
			servlet.init(config);
			String js = new String(Files.readAllBytes(new File(webRoot.getRoot(), "dwrInterface.js").toPath()), "UTF-8");

			assertTrue(js, js.startsWith("if (dwr == null) var dwr = {};\n"));
			assertTrue(js, js.contains("var DWR_PATH = App.ctx + '/dwr';\n"));
			String[] names = { "commonWebService", "tagUtilService", "helperService", "loginValidateService",
					"personSelectDialogService" };
			Class<?>[] types = { CommonWebService.class, TagUtilService.class, HelperService.class,
					LoginValidateService.class, SelectDialogBaseService.class };
			for (int i = 0; i < names.length; i++) {
				assertTrue(js, js.contains("if(" + names[i] + " == null) var " + names[i] + " = {};\n"));
				// getMethods includes the public methods inherited from Object, such as toString,
				// so those must have functions too.
				for (Method method : types[i].getMethods()) {
					assertTrue(js, js.contains("\n" + names[i] + "." + method.getName() + " = function("));
				}
				// Splitting on a newline plus the name and a dot gives one more piece than there
				// are occurrences, hence the -1. For example, 3 functions give 4 pieces.
				assertEquals(types[i].getMethods().length, js.split("\n" + names[i] + "\\.").length - 1);
			}
			// the request parameter is left to DWR, which fills it in on the server
			assertTrue(js, js.contains("\npersonSelectDialogService.getTable = function(p0, callback) {"
					+ "  dwr.engine._execute(DWR_PATH, 'personSelectDialogService', 'getTable', p0, false, callback);}\n"));
			// loadByPk takes three arguments, so p0 to p2 come before the callback.
			assertTrue(js, js.contains("\ncommonWebService.loadByPk = function(p0, p1, p2, callback) {"));
		} finally {
			// Runs even when an assertion fails, so the servlet and the Spring context are always
			// shut down.
			servlet.destroy();
			context.close();
		}
	}
}
