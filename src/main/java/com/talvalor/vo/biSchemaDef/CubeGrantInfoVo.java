/*
 * Records one cube's access grant: the cube name, an access level and a set of hierarchy grants.
 * toXml emits a CubeGrant element with each hierarchy grant's XML nested inside it. The no-arg
 * constructor starts with access "all" and an empty hierarchy list. equals and hashCode both
 * depend only on the cube name, so hash-based collections treat two grants for the same cube as
 * one element.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class CubeGrantInfoVo implements Serializable {
    
    private String cube;
    private String access;
    
    /**
     * This can be null when it is set through the constructor or the setter; toXml then writes no
     * nested elements.
     */
    private Collection<HierarchyGrantInfoVo>  hierarchiesGrant;
    
    public CubeGrantInfoVo() {
        this.hierarchiesGrant = new ArrayList<>();
        this.access = "all";
    }
    
    public CubeGrantInfoVo(String cube, String access, Collection<HierarchyGrantInfoVo>  hierarchiesGrant) {
        
        this.cube = cube;
        this.access = access;
        this.hierarchiesGrant = hierarchiesGrant;
    }
    
    /**
     * Cube "Sales" with access "all" and no hierarchies gives <CubeGrant cube="Sales"
     * access="all"></CubeGrant>. The cube and access are not escaped, and a null cube is written
     * as null.
     */
    public String toXml() {
        String xml = "<CubeGrant cube=\""
                + this.getCube() + "\" " + "access" + "=\""
                + this.getAccess() + "\">";
        
        if(this.getHierarchiesGrant()!=null){
            for(HierarchyGrantInfoVo hierarchy : this.getHierarchiesGrant())
                xml += hierarchy.toXml();
        }
        
        xml = xml + "</" + "CubeGrant" + ">";
        
        return xml;
    }
    
    /**
     * The result is true when both cube names are null or they are equal; access and hierarchy
     * grants are ignored. Any cube mismatch reaches the inner return false.
     */
    public boolean equals(Object o) {
        
        if (o instanceof CubeGrantInfoVo) {
            
            CubeGrantInfoVo aux = (CubeGrantInfoVo) o;
            if (!Objects.equals(this.getCube(), aux.getCube())) {
                if (this.getCube() == null
                        || (this.getCube() != null && !this.getCube().equals(aux.getCube())))
                    return false;
            }
            return true;
            
        } else {
            return false;
        }
    }
    
    /**
     * Agrees with equals because equal cube names give equal hashes. A null cube hashes to 0
     * through Objects.hashCode.
     */
    public int hashCode() {
        return Objects.hashCode(this.getCube());
    }
    
    public String getCube() {
        return this.cube;
    }
    
    public void setCube(String cube) {
        this.cube = cube;
    }
    
    public String getAccess() {
        return access;
    }
    
    public void setAccess(String access) {
        this.access = access;
    }
    
    public Collection<HierarchyGrantInfoVo> getHierarchiesGrant() {
        return hierarchiesGrant;
    }
    
    public void setHierarchiesGrant(Collection<HierarchyGrantInfoVo> hierarchiesGrant) {
        this.hierarchiesGrant = hierarchiesGrant;
    }
    
}
