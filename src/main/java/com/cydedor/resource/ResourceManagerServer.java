/*
 * Looks a key up for the default locale, first in the framework bundle and then in the entity
 * bundle, and the first bundle that holds it wins. The found text goes through MessageFormat only
 * when args is non-null. A key found in neither bundle is returned unchanged.
 */
package com.cydedor.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 国际化消息服务：依次在wef自身的消息文件和应用的实体消息文件中查找键值，
 * 找不到时返回键本身。
 */
public class ResourceManagerServer {

	private static final String[] BUNDLES = { "com.cydedor.wef.resource.MessageResources",
			"com.cydedor.resource.entity.table" };

	private static final ResourceManagerServer instance = new ResourceManagerServer();

	public static ResourceManagerServer getInstance() {
		return instance;
	}

	public String getMessage(String key) {
		return getMessage(key, null);
	}

	public String getMessage(String key, Object[] args) {
		for (String bundle : BUNDLES) {
			try {
				// getBundle also throws MissingResourceException when the bundle file itself is
				// absent, so a missing file is skipped the same way a missing key is.
				String message = ResourceBundle.getBundle(bundle, Locale.getDefault()).getString(key);
				return args == null ? message : MessageFormat.format(message, args);
			} catch (MissingResourceException e) {
				// 该消息文件中没有此键，继续查找下一个
			}
		}
		return key;
	}
}
