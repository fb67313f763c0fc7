/*
 * Shared string constants for query fields: the property names used to set up a query field,
 * covering sorting, data type, the associated object it draws from and the comparison condition,
 * plus two suffixes that end the names of assembled components and of their hidden fields.
 */
package com.cydedor.wef.taglib;

/**
 * Has only public static final String fields, so callers read every value through the class name.
 */
public class QueryFieldConstant {
    /**
     * 查询字段设定的属性名：排序方式
     */
    public static final String PROP_NAME_ORDER_TYPE = "orderType";
    
    /**
     * 查询字段设定的属性名：是否排序
     */
    public static final String PROP_NAME_IS_ORDER_BY = "isOrderBy";
    
    /**
     * 查询字段设定的属性名：数据类型
     */
    public static final String PROP_NAME_DATA_TYPE = "dataType";
    
    /**
     * 查询字段设定的属性名：lov传递对象
     */
    public static final String PROP_NAME_FROM_ASSOCIATE_OBJECT = "fromAssociateObject";
    
    /**
     * 查询字段设定的属性名：lov传递对象id
     */
    public static final String PROP_NAME_FROM_ASSOCIATE_ID_OBJECT = "fromAssociateIdObject";
    
    /**
     * 查询字段设定的属性名：lov传递对象所在集合
     */
    public static final String PROP_NAME_FROM_ASSOCIATE_COLLECTION = "fromAssociateCollection";
    
    /**
     * 查询字段设定的属性名：查询字段名
     */
    public static final String PROP_NAME_FIELD_NAME = "fieldName";
    
    /**
     * 查询字段设定的属性名：是否大于，小于，等于查询
     */
    public static final String PROP_NAME_CONDITION = "condition";
    
    /**
     * 组装组件结束的标识
     */
    public static final String QRY_FLD_END_FLAG = "_gqf";
    
    /**
     * 组装组件隐藏域结束的标识
     */
    public static final String QRY_FLD_HIDDEN_END_FLAG = "_gci";
}
