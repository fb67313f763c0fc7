/*
 * Keeps Spring's ApplicationContext, received through setApplicationContext, so that code outside
 * Spring can fetch beans by name through getInstance().getBean. getBean reads a null field until
 * Spring has made that call.
 */
package com.cydedor.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring的ApplicationContext，供非Spring管理的类(标签、工具类)按名称取得Bean。
 * 作为Bean声明在Spring配置文件中，Spring启动时将上下文交给它。
 */
public class SpringContextUtils implements ApplicationContextAware {

	private static final SpringContextUtils instance = new SpringContextUtils();

	/**
	 * The field is static because Spring calls the setter on the bean it creates, which is a
	 * different object from the one getInstance returns.
	 */
	private static ApplicationContext applicationContext;

	public static SpringContextUtils getInstance() {
		return instance;
	}

	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public Object getBean(String id) {
		return applicationContext.getBean(id);
	}
}
