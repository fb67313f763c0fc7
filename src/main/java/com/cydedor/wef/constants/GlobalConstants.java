package com.cydedor.wef.constants;

/**
 * 全局变量
 */
public class GlobalConstants {
}
