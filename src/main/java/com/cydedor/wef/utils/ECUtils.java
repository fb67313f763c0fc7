package com.cydedor.wef.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.extremecomponents.table.context.Context;
import org.extremecomponents.table.context.HttpServletRequestContext;
import org.extremecomponents.table.limit.Limit;
import org.extremecomponents.table.limit.LimitFactory;
import org.extremecomponents.table.limit.Sort;
import org.extremecomponents.table.limit.TableLimit;
import org.extremecomponents.table.limit.TableLimitFactory;

public class ECUtils {
	
	/**
     * sort list by EC parameters (which are on the HTTPServletRequest)
     * @param list
     * @param request
     * @param tableId pass in null if there is no sorting or there is only one sorting needed for such model object
     */
    public static List sortListByECpara(List list, HttpServletRequest request, String tableId) {
    	 // The list passed in is sorted in place and the same reference is returned.
    	 Context context = new HttpServletRequestContext(request);
         LimitFactory limitFactory = new TableLimitFactory(context, tableId);
         Limit limit = new TableLimit(limitFactory);
         Sort sort = limit.getSort();
         if (sort.getProperty() != null) {
        	 // 排序属性名中的下划线转换为属性路径分隔符
             String sortProperty = sort.getProperty().replaceAll("_", ".");
             // Descending unless the order is "asc" (any case); a missing order also sorts
             // descending.
             boolean isDesc = true;
             if ("asc".equalsIgnoreCase(sort.getSortOrder())) {
                 isDesc = false;
             }
             CollectionHelper.sortList(list, sortProperty, isDesc);
         }
         return list;
     }

     public static List sortListByECpara(Set set, HttpServletRequest request, String tableId) {
         // Sorting works on a copy; the set keeps its own order.
         List list = new ArrayList(set);
         return sortListByECpara(list, request, tableId);
     }

}
