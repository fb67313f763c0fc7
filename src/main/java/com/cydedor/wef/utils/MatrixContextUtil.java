/*
 * Static accessors over MatrixContext's registries, plus two helpers that fill a QueryInfo.
 * Looking up data by alias takes two steps: the alias map yields the class name, and the class
 * name then keys the data map. The showRows and usedLoad entries are keyed directly by class name.
 */
package com.cydedor.wef.utils;

import com.cydedor.query.QueryInfo;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MatrixContextUtil {
    private Log logger = LogFactory.getLog(getClass());

    /**
     * 向缓存数据中缓存数据
     * @param cacheMap
     */
    public static void setMatrixContextListData(Map<String,Object> cacheMap){
        // Replaces the whole data map instead of merging, so entries absent from cacheMap are no
        // longer reachable.
        MatrixContext.setListDataMap(cacheMap);
    }

    /**
     * 通过别名获取包名和类名(别名索引规则)
     * @param aliasName
     * @return
     */
    public static String getMatrixContextClassPath(String aliasName){
        return (String)(MatrixContext.getAliasNameMap().get(aliasName));
    }

    public static Object getMatrixContextListData(String aliasName){
        // An unknown alias yields a null class name, and the data lookup is then done with a null
        // key.
        return MatrixContext.getListDataMap().get(getMatrixContextClassPath(aliasName));
    }

    /**
     * 获取缓存数据集合
     * @return
     */
    public static Map<String,Object> getMatrixContextListDataMap(){
        return MatrixContext.getListDataMap();
    }

    /**
     * 获取CacheConfig文件
     * @return
     */
    public static Properties getMatrixContextCacheProperties(){
        return MatrixContext.cachePs;
    }

    /**
     * 判断是不是需要进行启动自加载数据
     * @param className 模型对象类名
     * @return 获取对象不是空返回true 返回对象是空则false
     */
    public static Boolean getMatrixContextUsedLoadMap(String className) {
        // Any stored value, even the text false, gives true; only a class with no usedLoad setting
        // gives false.
        Object obj = MatrixContext.getUsedLoadMap().get(className);
        if (obj != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取数据展示行数
     * @param className 模型对象类名
     * @return
     */
    public static Integer getMatrixContextShowRowsMap(String className) {
        return MatrixContext.getShowRowsMap().get(className);
    }

    /**
     * 获取where 条件语句
     * @param where 配置参数值
     * @param info 传递QueryInfo 对象信息
     */
    public static void getMatrixContextWhereCondition(String where,QueryInfo info){
        StringBuilder whereCondition = new StringBuilder();
        int i = 1;
        if (!StringUtils.isEmpty(where)){
            // For where "x[a=1,b=2]", the bracket content becomes "a=1 and b=2" by joining the
            // comma parts with " and ". Text outside the brackets is ignored, and input with no [
            // leaves info untouched.
            if (where.indexOf("[") != -1){
                String condition =  where.substring(where.indexOf("[") + 1,where.indexOf("]"));
                for (String conValue:condition.split(",")){
                    whereCondition.append(conValue);
                    if ( i < condition.split(",").length) {
                        whereCondition.append(" and ");
                        i = i + 1;
                    }
                    info.setWhereCondition(whereCondition.toString());
                }
            }
        }

    }

    /**
     * 获取查询的行数
     * @param row 数据展示行
     * @param info
     */
    public static void getShowRows(Integer row,QueryInfo info){
        // Always starts at the first row; a null row count falls back to a page size of 100.
        info.setPageStart(0);
        if (row == null){
            info.setPageSize(100);
        } else {
            info.setPageSize(row);
        }
    }
}
