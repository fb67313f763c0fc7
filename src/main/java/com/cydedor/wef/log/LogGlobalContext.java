/*
 * Holds three integer limits, read from the classpath file
 * com/cydedor/wef/log/LogConfig.properties into one shared instance. The constructor loads the
 * file, then parses each key in its own try block so that one bad value does not affect the
 * others. getInstance returns the holder's instance.
 */
package com.cydedor.wef.log;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 日志属性管理
 * 
 *
 */
public class LogGlobalContext {
	/**
	 * The JVM initialises this holder class on first access from getInstance, so the instance is
	 * built lazily and exactly once.
	 */
	private static final class SingletonHolder {
		private static final LogGlobalContext instance = new LogGlobalContext();
	}
	/**
	 * 普通显示错误内容的条数
	 * 
	 */
	private int levelCommon ;
	private static final int DEFAULT_LEVEL_COMMON = 500;
	/**
	 * 危险时间
	 * 
	 */
	private int levelDangerTime ;
	private static final int DEFAULT_LEVEL_DANGER_TIME = 100;
	/**
	 * 危险记录大小,不全部显示
	 * 
	 */
	private int levelDangerRecondNumber ;
	private static final int DEFAULT_LEVEL_DANGER_RECOND_NUMBER = 500;
	
	public LogGlobalContext(){
		/*获取配置对象*/
		InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("com/cydedor/wef/log/LogConfig.properties");
		Properties p = new Properties();
		try {
			p.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Rule for each key: a positive number is kept, zero or a negative number falls back to
		// the default, and a non-number prints a message and also falls back. For example,
		// level_warn_or_info=abc gives 500, -5 gives 500, and 200 gives 200. A missing or empty
		// key leaves the field at 0.
		try{
			if(StringUtils.isNotEmpty(p.getProperty("level_warn_or_info"))){
				int lc = Integer.parseInt(p.getProperty("level_warn_or_info"));
				if(lc <= 0){
					this.setLevelCommon(DEFAULT_LEVEL_COMMON);
				}else {
					this.setLevelCommon(lc);
				}
			}
		}catch(Exception e){
			System.out.println("LogConfig level_warn_or_info must be number!");
			e.printStackTrace();
			this.setLevelCommon(DEFAULT_LEVEL_COMMON);
		}
		
		try{
			if(StringUtils.isNotEmpty(p.getProperty("level_danger_time"))){
				int ldt = Integer.parseInt(p.getProperty("level_danger_time"));
				if(ldt <= 0){
					this.setLevelDangerTime(DEFAULT_LEVEL_DANGER_TIME);
				}else {
					this.setLevelDangerTime(ldt);
				}
			}
		}catch(Exception e){
			System.out.println("LogConfig level_danger_time must be number!");
			e.printStackTrace();
			this.setLevelDangerTime(DEFAULT_LEVEL_DANGER_TIME);
		}
		
		try{
			if(StringUtils.isNotEmpty(p.getProperty("level_danger_recond_number"))){
				int ldrn = Integer.parseInt(p.getProperty("level_danger_recond_number"));
				if(ldrn <= 0){
					this.setLevelDangerRecondNumber(DEFAULT_LEVEL_DANGER_RECOND_NUMBER);
				}else {
					this.setLevelDangerRecondNumber(ldrn);
				}
			}
		}catch(Exception e){
			System.out.println("LogConfig level_danger_recond_number must be number!");
			e.printStackTrace();
			this.setLevelDangerRecondNumber(DEFAULT_LEVEL_DANGER_RECOND_NUMBER);
		}
	}
	
	private void setLevelCommon(int i) {
		this.levelCommon = i;
	}

	public int getLevelCommon() {
		return levelCommon;
	}

	public int getLevelDangerTime() {
		return levelDangerTime;
	}

	public void setLevelDangerTime(int levelDangerTime) {
		this.levelDangerTime = levelDangerTime;
	}

	public int getLevelDangerRecondNumber() {
		return levelDangerRecondNumber;
	}

	public void setLevelDangerRecondNumber(int levelDangerRecondNumber) {
		this.levelDangerRecondNumber = levelDangerRecondNumber;
	}
	
	public static LogGlobalContext getInstance() {
		return SingletonHolder.instance;
	}
}
