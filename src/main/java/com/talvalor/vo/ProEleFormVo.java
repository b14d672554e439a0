/*
 * Form binding for a process element that stores a form name and overrides the display text and
 * dependency label key of its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.custom.ProEleFormDepVo;
import com.talvalor.vo.gen.AbstractProEleFormVo;
import com.st.util.labels.LabelManager;

public class ProEleFormVo extends AbstractProEleFormVo {
    
    private static final long serialVersionUID = -406638636478266332L;
    
    private String frmName;

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }
    
    @Override
    public String toString() {
        // Process and task names are only available when this object is a ProEleFormDepVo.
        if (!(this instanceof ProEleFormDepVo)) {
            return super.toString();
        }
        ProEleFormDepVo vo = (ProEleFormDepVo) this;
        // Label texts are resolved by key through LabelManager; for example, with lblPro resolving
        // to L, process name Sales and version id 3, this part reads "L: Sales (3)".
        String proName = LabelManager.getName("lblPro") + ": " + vo.getProcessName() + " (" + this.getProVerId() + ")";
        String tskName = LabelManager.getName("lblTask") + ": " + vo.getTaskName();
        return proName + " - " + tskName;
    }
    
    @Override
    public String getLblDeps() {
        // A fixed label key that differs from the ones returned by the other element value
        // objects.
        return "sbtDepProEleFor";
    }
    
}
