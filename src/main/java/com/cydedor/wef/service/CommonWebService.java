package com.cydedor.wef.service;

import com.cydedor.service.BaseService;

import java.util.List;

/**
 * Every method takes a fully qualified class name that is resolved with Class.forName.
 */
public interface CommonWebService extends BaseService {
	/**
	 * 根据泛型和记录ID实例化一个对象
	 * @param className 实体类的名称
	 * @param pkName 主键属性名
	 * @param value 主键值
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Object loadByPk(String className, String pkName,String value); 
	
	/**
	 * 根据实体类的名称取得该实体类的属性字段的集合
	 * @param className 实体类的名称
	 * @return
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public List<String> getQueryDataItemFields(String className) throws ClassNotFoundException;
	
	/**
	 * 根据泛型取得相应的数据集合
	 * @param className 实体类的名称
	 * @return 实体类的集合
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getOptionsList(String className);

	/**
	 * 根据泛型取得相应的数据集合,这种方法是用于where条件的处理
	 * @param className 实体类的名称
	 * @return 实体类的集合
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getOptionsListForWhereCondition(String className);
	
}
