/*
 * Static helpers that fetch a bean by id from the Spring context holder and read values from a
 * properties file on disk. Each call reloads the file. returnValue splits the value on commas and
 * returns null when the key is absent.
 */
package com.cydedor.wef.utils;

import com.cydedor.util.SpringContextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class GU {

    public static Object getBean(String id){
        SpringContextUtils sf = SpringContextUtils.getInstance();
        return sf.getBean(id);
    }

    public static String[] returnValue(String filePath,String key) throws Exception{
        String values = returnSimpleValue(filePath, key);
        return values == null ? null : values.split(",");
    }

    public static String returnSimpleValue(String filePath,String key) throws Exception{
        Properties prop =new Properties();
        InputStream in = null;
        try{
            in = new BufferedInputStream (new FileInputStream(filePath));
            prop.load(in);
            String values =    prop.getProperty(key);
            return values;
        }catch(Exception e){
            throw e;
        }finally{
            if (in != null) in.close();
        }
    }
}
