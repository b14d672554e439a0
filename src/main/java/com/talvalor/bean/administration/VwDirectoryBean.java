/*
 * Creates and removes view directories through CoreFacade and has no paged list of its own, since
 * gotoPage returns null. insertVwDirectory fills the single held VwDirectoryVo and inserts it, so
 * repeated calls reuse that object.
 */
package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.VwDirectoryVo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class VwDirectoryBean extends DogmaAbstractNavigationBean {
    
    private static final long serialVersionUID = -6659222460031543984L;
    
    private VwDirectoryVo vwDirectory = new VwDirectoryVo();
        
    
    public Collection gotoPage(int page, HttpServletRequest request) {
        return null;
    }
    
    
    public void remove(Integer vwWsDirId) {
        try {
            Object filter = null;
            // Removes by id only; the second argument is passed as null.
            CoreFacade.getInstance().removeWsDirectory(vwWsDirId,null);
        } catch (DogmaException e) {
            this.addMessage(e);
        }        
    }



	public boolean insertVwDirectory(String vwDirName, Integer vwDirParent, Integer cubeId) {
        try {                    
            this.vwDirectory.setVwDirName(vwDirName);
            this.vwDirectory.setVwDirParent(vwDirParent);
            this.vwDirectory.setCubeId(cubeId);
            CoreFacade.getInstance().insertVwDirectory(this.vwDirectory);
            this.setOperationComplete();
            return true;
        } catch (DogmaException e) {
            // On failure only the cube id is cleared from the held directory; the name and parent
            // stay until the next insert overwrites them.
            this.vwDirectory.setCubeId(null);
            this.addMessage(e);
            return false;
        }
	}
    
}
