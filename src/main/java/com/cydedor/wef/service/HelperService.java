package com.cydedor.wef.service;

import com.cydedor.service.BaseService;

import java.util.List;
import java.util.Map;

/**
 * 各种Helper Service
 * 
 * 
 */
public interface HelperService extends BaseService {

	@SuppressWarnings("unchecked")
	public Map queryProcedure(List params, String procName, int[] outparams,
			Map<Integer, Integer> connectParamMap);

	/**
	 * These overloads run a stored procedure given positional params. outparams and
	 * connectParamMap describe the output parameters in the overloads that take them.
	 */
	@SuppressWarnings("unchecked")
	public List queryProcedure(List params, String procName);

	@SuppressWarnings("unchecked")
	public Map queryProcedure(List params, String procName, int[] outparams);

	@SuppressWarnings("unchecked")
	public Map queryProcedure(List params, String procName,
			Map<Integer, Integer> connectParamMap);

	public void executeProcedure(List params, String procName);
	
	/**
	 * length is passed along with the sequence name. Its effect on the returned String depends on
	 * the implementation.
	 */
	public String getSequenceValue(String seqName, int length);
	
	/**
	 * 从存储过程中得到两条结果,分页参数为下标1的数字
	 * @param procName
	 * @param paramCount
	 * @param cursorCount
	 * @param params
	 * @return
	 */
	public ProcResultList getHashMapResult(String procName, int paramCount, int cursorCount, List<Object> params);
	
	/**
	 * 从存储过程中得到两条结果,分页参数为下标1的数字
	 * @param procName
	 * @param paramCount
	 * @param cursorCount
	 * @param params
	 * @return
	 */
	public ProcResultList getListResult(String procName, int paramCount, int cursorCount, List<Object> params);
	
	/**
	 * 从存储过程中得到一个String结果,第一个参数为String的返回值
	 * @param procName
	 * @param params
	 * @return
	 */
	public String getStringResult(String procName, List<Object> params);
}
