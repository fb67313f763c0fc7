/*
 * Holds process-wide static registries that are filled once, when the class is initialized, from
 * config/CacheConfig.properties on the classpath. A key is either a plain name, which is
 * registered as its own alias, or name[prop=value,...]. In the bracketed form, the alias, showRows
 * and usedLoad settings go into the alias, row-count and auto-load maps, keyed by the name. The
 * data map starts empty and is supplied through its setter. Each setter replaces a whole map.
 */
package com.cydedor.wef.utils;

import com.cydedor.exception.SystemRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

@SuppressWarnings("unchecked")
public class MatrixContext {
    // 别名索引集合(key:别名  value为包名)
    private static Map<String, Object> aliasNameMap = new HashMap<String, Object>();

    // 数据缓存MAP(key为包名  value:数据)
    private static Map<String, Object> listDataMap = new HashMap<String, Object>();

    // 缓存表示行数MAP(key为包名  value:显示行数)
    private static Map<String, Integer> showRowsMap = new HashMap<String, Integer>();

    // 缓存标识是否开启启动自加载数据
    private static Map<String, Object> usedLoadMap = new HashMap<String, Object>();

    //配置文件
    public static Properties cachePs = new Properties();

    private static final String ALIAS_NAME = "alias";

    private static final String SHOW_ROWS  = "showRows";

    private static final String USED_LOAD  = "usedLoad";

    static {
        // A parse failure propagates out of the static initializer, so the class fails to
        // initialize and every later use of it fails as well.
        getEntityName();
    }

    public static Map<String, Object> getAliasNameMap() {
        return aliasNameMap;
    }

    public static void setAliasNameMap(Map<String, Object> aliasNameMap) {
        MatrixContext.aliasNameMap = aliasNameMap;
    }

    public static Map<String, Object> getListDataMap() {
        return listDataMap;
    }

    public static void setListDataMap(Map<String, Object> listDataMap) {
        MatrixContext.listDataMap = listDataMap;
    }

    public static Map<String, Integer> getShowRowsMap() {
        return showRowsMap;
    }

    public static void setShowRowsMap(Map<String, Integer> showRowsMap) {
        MatrixContext.showRowsMap = showRowsMap;
    }

    public static Map<String, Object> getUsedLoadMap() {
        return usedLoadMap;
    }

    public static void setUsedLoadMap(Map<String, Object> usedLoadMap) {
        MatrixContext.usedLoadMap = usedLoadMap;
    }

    // 获取缓存配置文件 并分析属性值
    private static void getEntityName() {
        // If the resource is absent, in is null, Properties.load throws, and the failure is
        // rethrown below as SystemRuntimeException.
        InputStream in = MatrixContext.class.getClassLoader().getResourceAsStream("config/CacheConfig.properties");
        try {
            cachePs.load(in);
            if (cachePs == null || cachePs.isEmpty()) {
                return;
            }
            Set<Object> ukeys = cachePs.keySet();
            for (Object key : ukeys) {
                if (key.toString().indexOf("[") != -1) {
                    // 解析实体类
                    String entityName = key.toString().substring(0,key.toString().indexOf("["));
                    // 解析配置值[xxxx=xxx]
                    String keyProValue = key.toString().substring(key.toString().indexOf("[") + 1, key.toString().indexOf("]"));

                    //解析配置值
                    String[] keyProperties = keyProValue.split(",");
                    // This looks for the text alias anywhere in the bracket content, not only as a
                    // pair's name.
                    if (keyProValue.indexOf(ALIAS_NAME)==-1){
                        aliasNameMap.put(entityName,entityName);
                    }
                    // For key com.x.User[alias=user,showRows=20], this records user -> com.x.User
                    // and com.x.User -> 20; the property's own value is never read. A pair without
                    // = makes the substring call throw, which aborts loading.
                    for (String pair : keyProperties) {
                        // 配置字段名 如alias usedLoad showRows等
                        String keyName = pair.substring(0,pair.indexOf("="));
                        //配置值 如 showRows为具体的数值
                        String keyValue = pair.substring(pair.indexOf("=") + 1);
                        if (ALIAS_NAME.equals(keyName)){
                            aliasNameMap.put(keyValue,entityName);
                        }
                        if (SHOW_ROWS.equals(keyName)){
                            // A non-numeric showRows makes Integer.valueOf throw, which aborts
                            // initialization.
                            showRowsMap.put(entityName,Integer.valueOf(keyValue));
                        }
                        if (USED_LOAD.equals(keyName)){
                            // MatrixContextUtil checks only that an entry exists, not what text is
                            // stored here.
                            usedLoadMap.put(entityName,keyValue);
                        }
                    }
                } else {
                    // key == value 模式
                    aliasNameMap.put(key.toString(),key.toString());
                }
            }
        } catch (Exception e) {
            throw new SystemRuntimeException(e.getMessage(),e);
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the result or exception of
                // the load.
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }
}
