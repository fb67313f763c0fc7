/*
 * Sorts lists in place using Commons BeanUtils and Collections comparators, and copies elements
 * between lists, sets and arrays. Every sort builds the same base comparator: natural ordering of
 * Comparable values, wrapped so that null sorts before non-null. Bean sorts read a named property
 * from each element through BeanComparator, and descending sorts wrap that in a reverse
 * comparator. The one-property ascending overload delegates to the three-argument overload, and
 * the array overload delegates to the field-list overload.
 */
package com.cydedor.wef.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.commons.collections.comparators.ReverseComparator;

/**
 * 用于操作集合的帮助辅助类
 *
 */
public class CollectionHelper {

    /**
     * 对列表类型进行排序（升序）
     * @param columnName 排序字段名称
     * @param list 要排序的列表实体
     */
    public static void sortList(List list, String columnName){
        // Passes false, so the order is ascending; the caller's list is reordered in place.
        CollectionHelper.sortList(list, columnName, false);
    }

    /**
     * 对列表类型进行排序
     * @param sortFields 排序字段集合
     * @param list 要排序的列表实体
     */
    public static void sortList(List list, List<String> sortFields) {
        Comparator cmp = ComparableComparator.getInstance();
        // With nullLowComparator, an element whose property value is null sorts before all others
        // in ascending order instead of reaching compareTo.
        cmp = ComparatorUtils.nullLowComparator(cmp);

        ArrayList<BeanComparator> sortFieldsList = new ArrayList<BeanComparator>();
        for(String sortField : sortFields){
            sortFieldsList.add(new BeanComparator(sortField, cmp));
        }

        // The chain asks the comparators in field order, so a later field only breaks ties of the
        // earlier ones; for example, fields [dept, name] group by dept and order by name within
        // each dept.
        ComparatorChain multiSort = new ComparatorChain(sortFieldsList);
        Collections.sort(list, multiSort);
    }

    /**
     * 对列表类型进行排序
     * @param params 排序字段集合
     * @param objects 要排序的列表实体
     */
    public static void sortList(List objects,String[] params) {
        List<String> fields = new ArrayList<String>();
        for(int i =0; i < params.length;i++){
            fields.add(params[i]);
        }
        sortList(objects, fields);
    }

    public static List toList(Set objects) {
        List result = new ArrayList();
        for (Object object : objects) {
            result.add(object);
        }
        return result;
    }

    public static List toList(Object[] objects) {
        List result = new ArrayList();
        for (Object object : objects) {
            result.add(object);
        }
        return result;
    }

    /**
     * Duplicates, judged by equals and hashCode, collapse to one element, and the list order is
     * not kept.
     */
    public static Set toSet(List objects) {
        Set result = new HashSet();
        for (Object object : objects) {
            result.add(object);
        }
        return result;
    }

    public static Set toSet(Object[] objects) {
        Set result = new HashSet();
        for (Object object : objects) {
            result.add(object);
        }
        return result;
    }

    /**
     * 对列表类型进行排序
     * @param columnName 排序字段名称
     * @param isDesc [true：逆序、false：顺序]
     * @param list 要排序的列表实体
     */
    public static void sortList(List list, String columnName, boolean isDesc) {
        Comparator cmp = ComparableComparator.getInstance();
        cmp = ComparatorUtils.nullLowComparator(cmp);
        if (isDesc) {
            // Reversing the whole bean comparator also reverses the null rule, so elements with a
            // null property come last in descending order.
            Collections.sort(list, new ReverseComparator(new BeanComparator(columnName, cmp)));
        } else {
            Collections.sort(list, new BeanComparator(columnName, cmp));
        }
    }

    /**
     * 对列表类型进行排序
     * @param isDesc [true：逆序、false：顺序]
     * @param list 要排序的列表实体
     */
    public static void sortList(List list, boolean isDesc) {
        Comparator cmp = ComparableComparator.getInstance();
        cmp = ComparatorUtils.nullLowComparator(cmp);
        if (isDesc) {
            // Compares the elements themselves rather than a property, so the elements must be
            // mutually Comparable.
            Collections.sort(list, new ReverseComparator(cmp));
        } else {
            Collections.sort(list, cmp);
        }
    }
}
