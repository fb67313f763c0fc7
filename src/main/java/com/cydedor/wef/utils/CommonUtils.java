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

public class CommonUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // check whether field is empty
    public static boolean isEmpty(Object obj) {
        boolean rtnval = false;
        if ( obj != null ) {
            // Any object whose trimmed toString is blank counts as empty. An empty list prints as
            // "[]" and so is not empty.
            rtnval = obj.toString().trim().length() == 0;
        } else {
            rtnval = true;
        }
        return rtnval;
    }

    /**
     * sort list by EC parameters (which are on the HTTPServletRequest)
     * @param list
     * @param request
     * @param tableId pass in null if there is no sorting or there is only one sorting needed for such model object
     */
    public static final List<Object> sortListByECpara(List<Object> list, HttpServletRequest request, String tableId) {
         Context context = new HttpServletRequestContext(request);
        LimitFactory limitFactory = new TableLimitFactory(context, tableId);
        Limit limit = new TableLimit(limitFactory);
        Sort sort = limit.getSort();
        if (sort.getProperty() != null) {
            // Underscores become path dots: "dept_name" sorts by the nested property dept.name, so
            // a property whose name contains "_" cannot be sorted directly.
            String sortProperty = sort.getProperty().replaceAll("_", ".");
            // Anything other than "asc", including a missing order, sorts descending.
            boolean isDesc = true;
            if ("asc".equalsIgnoreCase(sort.getSortOrder())) {
                isDesc = false;
            }
            CollectionHelper.sortList(list, sortProperty, isDesc);
        }
        return list;
    }

    public static final List<Object> sortListByECpara(Set<Object> set, HttpServletRequest request, String tableId) {
        // The set is copied, so only the new list is sorted and returned; the set is left
        // untouched.
        List<Object> list = new ArrayList<Object>(set);
        return sortListByECpara(list, request, tableId);
    }


}
