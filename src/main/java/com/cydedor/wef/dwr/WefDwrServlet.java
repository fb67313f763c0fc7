/*
 * Extends the DWR servlet so that, at startup, it writes dwrInterface.js into the web application
 * root, declaring one stub function for each public method of every registered DWR creator. init
 * records the creator manager's debug mode as a servlet-context attribute, skips the methods named
 * in noUseMethod, and asks getMethodJS for each remaining method's source. The generated stubs
 * call DWR's execute function with DWR_PATH, which the file builds from App.ctx.
 */
package com.cydedor.wef.dwr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.directwebremoting.Container;
import org.directwebremoting.extend.Creator;
import org.directwebremoting.extend.CreatorManager;
import org.directwebremoting.extend.EnginePrivate;
import org.directwebremoting.servlet.DwrServlet;
import org.directwebremoting.util.LocalUtil;
import org.springframework.web.context.WebApplicationContext;

public class WefDwrServlet extends DwrServlet {

	/** 版本号 */
	private static final long serialVersionUID = 1L;
	
	/** no use method */
	private Map<String, Boolean> noUseMethod = new HashMap<String, Boolean>();

	/**
	 * 重载初始化方法
	 * 
	 * {@inheritDoc}
	 * @see org.directwebremoting.servlet.DwrServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		// super.init must run first so that getContainer returns DWR's configured container.
		super.init(servletConfig);
		// Methods inherited from Object are excluded by name only, so a creator method sharing one
		// of these names is skipped whatever its parameters.
		noUseMethod.put("hashCode", true);
		noUseMethod.put("getClass", true);
		noUseMethod.put("wait", true);
		noUseMethod.put("equals", true);
		noUseMethod.put("notify", true);
		noUseMethod.put("notifyAll", true);
		noUseMethod.put("toString", true);
		Container container = getContainer();
		CreatorManager creatorManager = (CreatorManager) container.getBean(CreatorManager.class.getName());
		// The "debug" context attribute holds "-debug" in debug mode and an empty string
		// otherwise.
		if (creatorManager.isDebug()) {
			servletConfig.getServletContext().setAttribute("debug", "-debug");
		} else {
			servletConfig.getServletContext().setAttribute("debug", "");
		}
		Collection creatorNames = creatorManager.getCreatorNames();
		WebApplicationContext context = (WebApplicationContext) servletConfig.getServletContext().getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		String dwrInterfaceDir = null;
		try {
			// getFile resolves only when the root resource maps to a file; on IOException the path
			// stays null and no file is written.
			dwrInterfaceDir = context.getResource("/").getFile().getAbsolutePath() + File.separator + "dwrInterface.js";
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringBuffer jsBuffer = new StringBuffer();
		// These guards create dwr, dwr.engine and DWREngine only where not already defined.
		jsBuffer.append("if (dwr == null) var dwr = {};\n");
		jsBuffer.append("if (dwr.engine == null) dwr.engine = {};\n");
		jsBuffer.append("if (DWREngine == null) var DWREngine = dwr.engine;\n");
		jsBuffer.append("var DWR_PATH = App.ctx + '/dwr';\n");
		Iterator it = creatorNames.iterator();
		while (it.hasNext()) {
			String creatorName = (String) it.next();
			Creator creator = creatorManager.getCreator(creatorName);
			// getMethods includes inherited public methods, which is why the Object names are
			// filtered.
			Method[] methods = creator.getType().getMethods();
			jsBuffer.append("if(" + creatorName + " == null) var " + creatorName + " = {};\n");
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				String methodName = method.getName();
				if (!this.isNoUseMethod(methodName)) {
					String js = this.getMethodJS(creatorName, method);
					jsBuffer.append(js);
				}
			}
		}
		if (dwrInterfaceDir != null) {
			try (FileOutputStream out = new FileOutputStream(new File(dwrInterfaceDir))) {
				// getBytes uses the platform default charset.
				out.write(jsBuffer.toString().getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isNoUseMethod(String methodName) {
		// Only membership is tested; the stored Boolean is never read.
		return this.noUseMethod.get(methodName) != null;
	}

	/**
	 * 构造 java Method to javascript function
	 * 
	 * @param scriptName
	 *            script name of the dwr creator
	 * @param method
	 *            java method need to generator js
	 * @return the javascript function source
	 */
	private String getMethodJS(String scriptName, Method method) {
		StringBuffer buffer = new StringBuffer();
		String methodName = method.getName();

		buffer.append(scriptName + '.' + methodName + " = function(");
		Class[] paramTypes = method.getParameterTypes();
		for (int j = 0; j < paramTypes.length; j++) {
			// Servlet-typed parameters are dropped from the JS signature but sent as false in the
			// call, keeping positions; e.g. foo(HttpServletRequest, String) on X yields
			// function(p1, callback) calling execute(DWR_PATH, 'X', 'foo', false, p1, callback).
			if (!LocalUtil.isServletClass(paramTypes[j])) {
				buffer.append("p" + j + ", ");
			}
		}
		buffer.append("callback) {");
		String executeFunctionName = EnginePrivate.getExecuteFunctionName();
		buffer.append("  " + executeFunctionName + "(DWR_PATH, '" + scriptName + "', '" + methodName + "', ");
		for (int j = 0; j < paramTypes.length; j++) {
			if (LocalUtil.isServletClass(paramTypes[j])) {
				buffer.append("false, ");
			} else {
				buffer.append("p" + j + ", ");
			}
		}
		buffer.append("callback);");
		buffer.append("}\n");
		return buffer.toString();
	}

}
