/*
 * Loads every row of the named HQL entity through a cacheable Hibernate query and logs an info
 * notice when more than 100 rows return.
 */
package com.cydedor.wef.service.impl;

import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.wef.service.TagUtilService;

import java.util.List;

import org.hibernate.Query;

public class TagUtilServiceImpl extends BaseServiceImpl implements TagUtilService {
    public List<Object> getQueryCache(String name) {
        List<Object> list = null;
        StringBuffer hql = new StringBuffer(" FROM ");
        hql.append(name);
        Query query = super.getHibernateSession().createQuery(hql.toString());
        query.setCacheable(true);// 设置缓存
        list = query.list();
        if (list != null && !list.isEmpty() && list.size() > 100) {
            logger.info("记录条数超过100条可能导致页面打开缓慢！");
        }
        return list;
    }

}
