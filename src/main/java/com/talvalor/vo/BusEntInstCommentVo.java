/*
 * Adds to the instance comment data a flag, false until set, that marks the comment as recently
 * related.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstCommentVo;

public class BusEntInstCommentVo extends AbstractBusEntInstCommentVo {

    private static final long serialVersionUID = -1198029108042893083L;

    private boolean recentlyRelated = false;

    public boolean isRecentlyRelated() {
        return recentlyRelated;
    }

    public void setRecentlyRelated(boolean recentlyRelated_) {
        recentlyRelated = recentlyRelated_;
    }

}
