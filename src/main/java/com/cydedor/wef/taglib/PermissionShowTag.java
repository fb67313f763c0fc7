package com.cydedor.wef.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Includes its body unchanged only when CommonTagUtils.hasVBPermission accepts permissionShowId;
 * otherwise the body is skipped.
 */
public class PermissionShowTag extends TagSupport {

    private static final long serialVersionUID = 3602098611421711343L;
    
    private String permissionShowId;

    /**
     * Getter method for property permissionShowId
     * @return the property value
     */
    public String getPermissionShowId() {
        return permissionShowId;
    }

    /**
     * Setter method for property permissionShowId
     * @param permissionShowId the property value to set.
     */
    public void setPermissionShowId(String permissionShowId) {
        this.permissionShowId = permissionShowId;
    }
    
    
    public int doStartTag() throws JspException {
        if (CommonTagUtils.hasVBPermission(permissionShowId)) {
            // EVAL_BODY_INCLUDE writes the body straight through without buffering it.
            return EVAL_BODY_INCLUDE;
        } else {
            return SKIP_BODY;
        }
    }
}
