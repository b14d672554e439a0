/*
 * Adds to the element value object the collections attached to one element (events, process forms,
 * entity forms, states and pools), plus a target string, nested definitions, graph-level values
 * and a mark flag. setProEleId overrides the base setter so the id also reaches every child
 * already held in the five collections. The collection setters only assign, so a collection set
 * after the id has been assigned keeps whatever ids its items had. toString builds a short label
 * from the base element's fields for logging or display.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;

import java.util.Collection;

public class ProEleDefinitionVo extends ProElementVo
{
    private static final long serialVersionUID = 4890262031322169590L;

    private Collection<ProEleEvtBusClassVo> eleEvents;

    private Collection<ProEleFormVo> eleProForms;
    
    private Collection<ProEleBusEntFormVo> eleEntForms;

    private Collection<ProEleBusEntStatusVo> eleStates;
    
    private Collection<ProElePoolVo> elePools;
    
    private String target;
    
    /**
     * Holds more instances of this same type, so one definition can carry a nested set of
     * definitions.
     */
    private Collection<ProEleDefinitionVo> attachedInterEvts;
    
    /**
     * Starts false and changes only through setIntermediateEvent.
     */
    private boolean intermediateEvent = false;
    
    // usado en el orden jerarquico del nodo
    private Integer graphLevel;
    
    /**
     * Kept beside graphLevel with its own setter; nothing in this class derives one value from the
     * other.
     */
    private Integer graphLevelCreator;
        
    /**
     * Starts false. Only mark() changes it, and the field is private with no way to clear it, so a
     * marked instance stays marked.
     */
    private boolean marked;
    

    /**
     * Sets the id on the base element first, then on each child of the five collections in place.
     * A null collection is skipped, and an empty one changes nothing.
     */
    public void setProEleId(Integer id) {
        super.setProEleId(id);
        if (this.eleEvents != null) {
            for (ProEleEvtBusClassVo vo : this.eleEvents) {
                vo.setProEleId(id);
            }
        }
        if (this.eleStates != null) {
            for (ProEleBusEntStatusVo vo : this.eleStates) {
                vo.setProEleId(id);
            }
        }
        if (this.eleProForms != null) {
            for (ProEleFormVo vo : this.eleProForms) {
                vo.setProEleId(id);
            }
        }
        if (this.eleEntForms != null) {
            for (ProEleBusEntFormVo vo : this.eleEntForms) {
                vo.setProEleId(id);
            }
        }
        if (this.elePools != null) {
            for (ProElePoolVo vo : this.elePools) {
                vo.setProEleId(id);
            }
        }
    }
    
    public String toString() {
        // Only one kind label is printed, tested in this order, so an element that has both a task
        // id and a start value shows as TASK. If none of the five is set, the result is "[]" or "[
        // | DEPS : n]". For example, task 7 named Review with 2 dependencies gives "[TASK :
        // (7,Review) | DEPS : 2]".
        StringBuffer sbf = new StringBuffer("[");
        if (this.getTskId() != null) {
            sbf.append("TASK : ("+this.getTskId()+","+this.getTskName()+")");
        } else if (this.getProEleProId() != null) {
            sbf.append("SUBPROCESS: ("+this.getProEleProId()+","+this.getProEleProName()+")");
        } else if (this.getOpeId() != null) {
            sbf.append("OPERATOR : ("+this.getOpeId()+")");
        } else if (this.getProEleStart() != null) {
            sbf.append("START");
        } else if (this.getProEleEnd() != null) {
            sbf.append("END");      
        }
        
        // The count appears only when dependencies is not null, so an empty collection prints
        // "DEPS : 0".
        if (this.getDependencies() != null) {
            sbf.append(" | DEPS : "+this.getDependencies().size());
        }
        sbf.append("]"); 
        return sbf.toString();
    }

    public Collection<ProEleEvtBusClassVo> getEleEvents() {
        return eleEvents;
    }
        
    public Collection<ProElePoolVo> getElePools() {
        return elePools;
    }
        
    public void setEleEvents(Collection<ProEleEvtBusClassVo> eleEvents) {
        this.eleEvents = eleEvents;
    }

    
    public void setElePools(Collection<ProElePoolVo> elePools) {
        this.elePools = elePools;
    }

    public Collection<ProEleBusEntFormVo> getEleEntForms() {
        return eleEntForms;
    }

    public Collection<ProEleFormVo> getEleProForms() {
        return eleProForms;
    }

    public void setEleEntForms(Collection<ProEleBusEntFormVo> eleEntForms) {
        this.eleEntForms = eleEntForms;
    }

    public void setEleProForms(Collection<ProEleFormVo> eleProForms) {
        this.eleProForms = eleProForms;
    }
    
    /**
     * One-way switch with no matching unmark.
     */
    public void mark() {
        this.marked = true;
    }
    
    public boolean isMarked() {
        return this.marked;
    }

    public Collection<ProEleBusEntStatusVo> getEleStates() {
        return eleStates;
    }

    public void setEleStates(Collection<ProEleBusEntStatusVo> eleStates) {
        this.eleStates = eleStates;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Collection<ProEleDefinitionVo> getAttachedInterEvts() {
        return attachedInterEvts;
    }

    public void setAttachedInterEvts(Collection<ProEleDefinitionVo> attachedInterEvts) {
        this.attachedInterEvts = attachedInterEvts;
    }

    public boolean isIntermediateEvent() {
        return intermediateEvent;
    }

    public void setIntermediateEvent(boolean intermediateEvent) {
        this.intermediateEvent = intermediateEvent;
    }

    public Integer getGraphLevel() {
        return graphLevel;
    }

    public void setGraphLevel(Integer graphLevel) {
        this.graphLevel = graphLevel;
    }

    public Integer getGraphLevelCreator() {
        return graphLevelCreator;
    }

    public void setGraphLevelCreator(Integer graphLevelCreator) {
        this.graphLevelCreator = graphLevelCreator;
    }
    
}
