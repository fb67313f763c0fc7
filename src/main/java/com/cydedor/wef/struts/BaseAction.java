package com.cydedor.wef.struts;

import org.apache.struts.actions.DispatchAction;

/**
 * Action基类：按action配置的parameter所指的请求参数(如method=auto)分派到同名方法。
 */
public class BaseAction extends DispatchAction {
}
