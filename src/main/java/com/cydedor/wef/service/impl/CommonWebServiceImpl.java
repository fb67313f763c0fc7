/*
 * Resolves entity classes from fully qualified names with Class.forName and answers generic
 * lookups for them: load one record by key, list bean property names, and fetch option lists
 * through the base service's query. Query failures are rethrown as SystemRuntimeException. The
 * where-condition variant also applies a condition from MatrixContextUtil's cache properties and
 * records its result in a shared map.
 */
package com.cydedor.wef.service.impl;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.wef.service.CommonWebService;
import com.cydedor.wef.utils.MatrixContextUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonWebServiceImpl extends BaseServiceImpl implements
		CommonWebService {
	private Log logger = LogFactory.getLog(this.getClass()); 
	public Object loadByPk(String className, String pkName,String value) {
		try {
			// An unknown class name becomes a SystemRuntimeException carrying that name.
			return super.loadByPK(Class.forName(className), pkName, value);
		} catch (ClassNotFoundException e) {
			throw new SystemRuntimeException("className:"+className+"inValid!", e);
		}

	}
	/**
	 * Keeps properties that have both a getter and a setter and whose type is not exactly Set. The
	 * class property and read-only properties drop out, while a HashSet-typed property still
	 * passes. Lookup or introspection errors are only logged and yield an empty list.
	 */
	public List<String> getQueryDataItemFields(String className){
		List<String> dataItemFields = new ArrayList<String>();
		BeanInfo bi = null;
		try {
			bi = Introspector.getBeanInfo(Class.forName(className));
		} catch (IntrospectionException e) {
			logger.error(e.getMessage());
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage());
		}
		if(bi != null){
			PropertyDescriptor[] pds = bi.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				PropertyDescriptor currentPropertyDesc = pds[i];
				Class propType = currentPropertyDesc.getPropertyType();
				Method getter =currentPropertyDesc.getReadMethod();
				Method setter =currentPropertyDesc.getWriteMethod();
				if(getter != null && setter != null && propType != Set.class){
					dataItemFields.add(currentPropertyDesc.getName());
				}
			}
			return dataItemFields;
		}
		
		return dataItemFields;
		
	}
	
	public List<Object> getOptionsList(String className){
		try {
			QueryInfo info = new QueryInfo(Class.forName(className));
			MatrixContextUtil.getShowRows(MatrixContextUtil.getMatrixContextShowRowsMap(className),info);
			Page page = (Page)super.findByQuery(info);
			return  page.getList();				
		} catch (Exception e) {
			throw new SystemRuntimeException(e.getMessage(),e);
		}  
	}

	public List<Object> getOptionsListForWhereCondition(String className){
		try {
			QueryInfo info = new QueryInfo(Class.forName(className));
			
			Properties pro = MatrixContextUtil.getMatrixContextCacheProperties();
			if(pro != null && !pro.isEmpty()){
				Set<Object> ukeys = pro.keySet();
				for(Iterator<Object> iterator = ukeys.iterator(); iterator.hasNext(); ){
					Object key = iterator.next();
					String classPath;
					// Keys may carry a bracket suffix, so com.x.User[2] matches class com.x.User.
					// Properties iteration order is not defined, so which of several matching keys
					// applies is not fixed.
					if(key.toString().indexOf("[") != -1){
						classPath = key.toString().substring(0,key.toString().indexOf("["));						
					}else{
						classPath = key.toString();
					}
					// only the first matching where condition is applied
					if(classPath.equals(className)){
						String where = pro.getProperty(key.toString());
						MatrixContextUtil.getMatrixContextWhereCondition(where,info);
						break;
					}
				}
			}
			// Row limits are applied after the where condition, on the same QueryInfo.
			MatrixContextUtil.getShowRows(MatrixContextUtil.getMatrixContextShowRowsMap(className),info);
			Page page = (Page)super.findByQuery(info);
			
			// The fetched list is stored under the class name in MatrixContextUtil's list data map
			// before being returned.
			MatrixContextUtil.getMatrixContextListDataMap().put(className, page.getList());
			
			return  page.getList();				
		} catch (Exception e) {
			throw new SystemRuntimeException(e.getMessage(),e);
		}  
	}
}
