/*
 * Wraps a process element definition together with its instance data as one node of a graph whose
 * edges are dependency objects, each leading to a target element. getPathElement,
 * getPathDependency, mustSetPath, mustSetPool, appendEvalXML and getEvalPoolsAsXML all recurse
 * from a node through its dependencies into their target elements, depth-first in the collection's
 * iteration order. The type flags and most getters read straight from the wrapped ProElementVo,
 * which the constructor sets. The two XML entry points start at the first dependency's target, so
 * they need dependencies to be a non-empty ArrayList. The walks keep no visited set, so the
 * reachable graph must have no cycles for them to end.
 */
package com.talvalor.vo.custom;

import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.TaskVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Description: <br>
 * Class that represents an instance of an instantiated process element
 */
public class ExtProEleInstanceVo extends ProEleInstanceVo
{
    private static final long serialVersionUID = 869079575237404711L;
    private static final String  DOC_TAG = "DOC";
    private static final String  OPERATOR_TAG = "OPERATOR";
    private static final String  OR_OPERATOR = "OR";
    private static final String  XOR_OPERATOR = "XOR";
    private static final String  AND_OPERATOR = "AND";
    private static final String  TASK_TAG = "TASK";
    private static final String  NAME_TAG = "NAME";
    private static final String  POOL_TAG = "POOL";
    private static final String  ID_ATTR = "id";
    private static final String  NAME_ATTR = "name";
    
    private String prevUserAcquired;
    private Integer prevPoolId;
    
    /**
     * Three-valued: null until setFirstFocus is called, so readers must handle null as well as
     * true and false.
     */
    private Boolean firstFocus = null;
    private boolean fireBySave = false;
    private boolean readonly = false;

    /**
     * Process Element
     */
    private ProElementVo proElement;

    /**
     * Linked Elements Collection
     */
    private Collection<ExtProEleDepInstanceVo> dependencies;

    /**
     * Related Pool's Collection
     */
    private Collection<PoolVo> pools;

    /**
     * Alias of the pool name
     */
    private String poolName;
    
    /**
     * Id of the task step
     */
    private int stepId;

    /**
     * @return Returns the prevPool.
     */
    public Integer getPrevPoolId()
    {
        return prevPoolId;
    }
    /**
     * @param prevPoolId The prevPool to set.
     */
    public void setPrevPoolId(Integer prevPoolId)
    {
        this.prevPoolId = prevPoolId;
    }
    /**
     * @return Returns the prevUserAcquired.
     */
    public String getPrevUserAcquired()
    {
        return prevUserAcquired;
    }
    /**
     * @param prevUserAcquired The prevUserAcquired to set.
     */
    public void setPrevUserAcquired(String prevUserAcquired)
    {
        this.prevUserAcquired = prevUserAcquired;
    }

    public void setStepId(int stepId)
    {
        this.stepId  = stepId;
    }

    public int getStepId()
    {
        return this.stepId;
    }

    /**
     * Only the wrapped element is set here; dependencies and pools stay null until their setters
     * run, and each recursive walk treats null dependencies as a leaf.
     */
    public ExtProEleInstanceVo(ProElementVo proElement)
    {
        super();
        this.proElement = proElement;
    }

    /**
     * Each isEle* test is true when the matching field of the wrapped element is non-null; the
     * tests are independent, so more than one can be true for one element.
     */
    public boolean isEleStart()
    {
        return (proElement.getProEleStart() != null);
    }

    public boolean isEleTask()
    {
        return (proElement.getTskId() != null);
    }

    public boolean isEleSubProcess()
    {
        return (proElement.getProEleProId() != null);
    }

    public boolean isEleEnd()
    {
        return (proElement.getProEleEnd() != null);
    }

    public boolean isEleOperator()
    {
        return (proElement.getOpeId() != null);
    }

    public boolean isEleMultiplied()
    {
        return (proElement.getProEleMultiplier() != null || proElement.getProEleMultValue() != null);
    }

    /**
     * 
     * @param strIdentifier
     * @return
     */
    public ExtProEleInstanceVo getPathElement(String strIdentifier)
    {
        // Reads the string in the layout getEleStrIdentifier builds: position 1 is the process id
        // and position 3 the element id. A process id of "0" marks the instance form, so
        // "7-0-15-42" gives proEleInstId 42, while "7-3-0-12" gives proId 3 and proEleId 12. A
        // non-numeric part throws NumberFormatException.
        String[] aIdentifier = StringUtil.decodeString(strIdentifier, "-");
        
        Integer proId = (aIdentifier[1] != null && !aIdentifier[1].trim().equals("0"))?new Integer(aIdentifier[1]):null;
        Integer proEleId = null;
        Integer proEleInstId = null;
        
        if(proId == null)
            proEleInstId = aIdentifier[3] != null?new Integer(aIdentifier[3]):null;
        else
            proEleId = aIdentifier[3] != null?new Integer(aIdentifier[3]):null;
        
        return getPathElement(proId, proEleId, proEleInstId);
    }

    /**
     * 
     * @param nestedElement
     * @return
     */
    public ExtProEleInstanceVo getPathElement(ExtProEleInstanceVo nestedElement)
    {
        return getPathElement(nestedElement.getProId(), nestedElement.getProEleId(), nestedElement.getProEleInstId());
    }
    
    /**
     * 
     * @param proId
     * @param proEleId
     * @param proEleInstId
     * @return
     */
    public ExtProEleInstanceVo getPathElement(Integer proId, Integer proEleId, Integer proEleInstId)
    {
            // When both sides carry an instance id, only instance ids are compared, and a mismatch
            // does not fall back to the definition ids. Otherwise the element id and process id
            // must both match. The ids on this side come from the wrapped definition.
            if(this.getProEleInstId() != null && proEleInstId != null)
            {
                if(this.getProEleInstId().equals(proEleInstId))
                {
                    return this;
                }
            }
            else
            {
                if(this.getProEleId().equals(proEleId) && this.getProId().equals(proId))
                {
                    return this;
                }
            }
        
        //This is a recursive operation
        if(this.dependencies != null)
        for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
        {
            // Depth-first: the first match in the first dependency's subtree wins before later
            // siblings are tried, and null means no node reachable from here matches.
            ExtProEleDepInstanceVo dependency = it.next();
            ExtProEleInstanceVo dependentElement = dependency.getToElement();
            ExtProEleInstanceVo eleInstance;

            if((eleInstance = dependentElement.getPathElement(proId, proEleId,proEleInstId)) != null)
            {
                return eleInstance; 
            }
        }
        
        return null;
    }

    /**
     * 
     * @param eleDependency
     * @return
     */
    public ExtProEleDepInstanceVo getPathDependency(ExtProEleDepInstanceVo eleDependency)
    {
        //This is a recursive operation
        if(this.dependencies != null)
        for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
        {
            ExtProEleDepInstanceVo dependency = it.next();

            // Uses the same rule as getPathElement: compare target instance ids when both are set,
            // otherwise compare target element ids. Each dependency is tested and then its subtree
            // is searched before the next sibling. This node itself is never matched, only
            // dependencies reachable from it.
            if (eleDependency.getProEleInstIdTo() != null && dependency.getProEleInstIdTo() != null)
            {
                if (eleDependency.getProEleInstIdTo().equals(dependency.getProEleInstIdTo()))
                {
                    return dependency;
                }
            }
            else
            {
                if (eleDependency.getProEleIdTo().equals(dependency.getProEleIdTo()))
                {
                    return dependency;
                }
            }

            //Search recursively in the target element
            ExtProEleDepInstanceVo pathDependency;
            if((pathDependency = dependency.getToElement().getPathDependency(eleDependency)) != null)
            {
                return pathDependency;
            }
        }

        return null;
    }

    /**
     * 
     * @param identifier
     * @return
     */
    public ExtProEleDepInstanceVo getPathDependency(String identifier)
    {
        //This is a recursive operation
        if(this.dependencies != null)
        for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
        {
            ExtProEleDepInstanceVo dependency = it.next();
            
            // Matches on exact equality of the dependency's string identifier.
            if(dependency.getDepStrIdentifier().equals(identifier))
            {
                return dependency;
            }

            //Search recursively in the target element
            ExtProEleDepInstanceVo pathDependency;
            if((pathDependency = dependency.getToElement().getPathDependency(identifier)) != null)
            {
                return pathDependency;
            }
        }

        return null;
    }

    public boolean mustSetPath()
    {
        boolean bResult=false;

        // An operator with id 1, 3 or any id other than 2, 4 or 5 needs a path choice immediately.
        // toString labels 2 AND, 4 FIRST TRUE and 5 (its default) ALL TRUE. Example: opeId 1
        // returns true without looking further; opeId 2 falls through to the children.
        if(proElement.getOpeId() != null && proElement.getOpeId().intValue() != 2 && proElement.getOpeId().intValue() != 5 && proElement.getOpeId().intValue() != 4)
            return true;
        else if(proElement.getProEleProId() != null && dependencies!= null && dependencies.size() > 1)
        {
        	// A sub-process with more than one outgoing dependency needs a path choice only when
        	// none of them has an evaluation condition. One non-empty condition leaves bResult
        	// false and the search moves on to the children.
        	bResult = true;
            for(Iterator<ExtProEleDepInstanceVo> it = dependencies.iterator();it.hasNext();)
            {
                ExtProEleDepInstanceVo dependency = it.next();
                
                bResult = bResult && (dependency.getProEleDependency().getProEleDepEvalCond() == null || 
                          dependency.getProEleDependency().getProEleDepEvalCond().equals(""));
            }
                
            if(bResult)
                return true;
        }
        
        if(this.dependencies!= null)
        {
            for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
            {
                ExtProEleDepInstanceVo dependency = it.next();
                // The && and || here short-circuit, so once any child returns true the remaining
                // children are not asked.
                bResult =  bResult || dependency.getToElement().mustSetPath();
            }
        }

        return bResult;
    }

    public boolean mustSetPool()
    {
    	boolean bResult=false;
        
        // No pool assigned and several candidates means a choice is needed, unless some candidate
        // has a condition. In that case false is returned at once, and this element's descendants
        // are not examined.
        if(getPoolId() == null && pools != null && pools.size() > 1)
        {
        	for(Iterator<PoolVo> it = this.pools.iterator();it.hasNext();)
                if(it.next().hasCondition())
                    return(false);
            
            return true;
        }
        
        if(dependencies!= null)
        {
            for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
            {
                ExtProEleDepInstanceVo dependency = it.next();

                // Dependencies whose status is DEP_STATUS_EVAL_FALSE lie on paths already ruled
                // out, so pools beyond them are ignored.
                if(dependency.getProEleDepInstStatus() != null && dependency.getProEleDepInstStatus().equals(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE))
                    continue;

                bResult = bResult || dependency.getToElement().mustSetPool();
            }
        }
        
        return bResult;
    }

    public String getEleStrIdentifier()
    {
        // Instance form is env-0-processInstance-elementInstance; definition form is
        // env-process-0-element. With envId 7, proInstId 15 and proEleInstId 42 this gives
        // "7-0-15-42". The "0" in position 1 is what lets getPathElement(String) tell the forms
        // apart.
        if(getProEleInstId() != null)
        {
            return StringUtil.encodeString(new String[]{this.getEnvId().toString(), "0", this.getProInstId().toString(), this.getProEleInstId().toString()}, "-");       
        }

        return StringUtil.encodeString(new String[]{this.getEnvId().toString(), this.getProId().toString(), "0", this.getProEleId().toString()}, "-");       
    }

    /**
     * 
     * @param pathId
     * @return
     */
    public String getEvalPathAsXML(String pathId)
    {
        // The first four characters are the environment id and the rest the origin element id, so
        // "000712" yields envId 7 and origEleId 12. The string must be longer than four characters
        // and all digits.
        return getEvalPathAsXML(new Integer(pathId.substring(4, pathId.length())), new Integer(pathId.substring(0, 4)));
    }

    public String getEvalPathAsXML(Integer origEleId, Integer envId)
    {
        StringBuffer resultXML = new StringBuffer();

        resultXML.append(XMLTags.XML_HEAD);
        resultXML.append("<" + DOC_TAG + ">");
        // The TASK tag carries the first dependency's identifier. The walk then begins at that
        // dependency's target, so this node adds no OPERATOR or NAME of its own.
        resultXML.append("<" + TASK_TAG + " " + ID_ATTR  + " =\"" + firstDependency().getDepStrIdentifier() + "\"/>");
        firstDependentElement().appendEvalXML(origEleId, envId, resultXML, false);
        resultXML.append("</" + DOC_TAG + ">");

        return( resultXML.toString() );
    }

    /**
     * 
     * @param xmlBuffer
     */
    private void appendEvalXML(Integer origEleId, Integer envId, StringBuffer xmlBuffer, boolean bIgnoreName)
    {
    	// Only operators and sub-processes descend into their dependencies. A plain task or end
    	// element writes at most its NAME, so each branch of the output stops at the first such
    	// element.
    	String operator = null;
        boolean bSubProcess = proElement.getProEleProId() != null;

        if(((proElement.getOpeId() != null) || bSubProcess) && dependencies != null)
        {
            //Get the gateway identifier
            if(proElement.getProEleProId() != null)
            {
                // A sub-process with several exits is written as an XOR choice with an OPERATOR
                // wrapper. With one exit, operator stays null and the child is appended inline
                // with no wrapper.
                if(dependencies.size() > 1)
                {
                    operator = XOR_OPERATOR;
                    bSubProcess = false;
                }
            }
            else
            {
                // Operator id 1 maps to XOR and 2 to AND; every other id, including 4 and 5, is
                // written as OR.
                if(proElement.getOpeId().intValue() == 1)
                    operator = XOR_OPERATOR;
                else if(proElement.getOpeId().intValue() == 2)
                    operator = AND_OPERATOR;
                else
                    operator = OR_OPERATOR;
            }
            
            //Get all the child dependencies of the current element
            if(!bSubProcess)
            	xmlBuffer.append("<" + OPERATOR_TAG + ">");
            
            for(Iterator<ExtProEleDepInstanceVo> it = dependencies.iterator(); it.hasNext();)
            {
                ExtProEleDepInstanceVo dependency = it.next();

                boolean ignoreName = false;
                
                if(operator != null)
                {
                	// Each choice carries the dependency identifier and isEnd, which is true when
                	// the target is an end element. Example: an XOR whose dependency "Approve"
                	// leads to task T writes <XOR id ="..."
                	// isEnd="false"><NAME>Approve</NAME>…</XOR>, and T's own title is suppressed.
                	xmlBuffer.append("<" + operator + " " + ID_ATTR  + " =\"" + dependency.getDepStrIdentifier() + 
                                     "\" isEnd=\"" + (dependency.getToElement().getProElement().getProEleEnd()!= null?"true":"false") + "\">");
                    
                    if(dependency.getProEleDepName() != null && dependency.getProEleDepName().length() > 0)
                    {
                        xmlBuffer.append("<" + NAME_TAG + ">" + StringUtil.escapeXML(dependency.getProEleDepName()) + "</" + NAME_TAG + ">");
                        //The name tag is used to show the set path name
                        ignoreName = true; //Now ignore the next name tag (the task name)
                    }
                    
                    dependency.getToElement().appendEvalXML(origEleId, envId, xmlBuffer, ignoreName);
                    
                    xmlBuffer.append("</" + operator + ">");
                }
                else
                {
                	// In the unwrapped sub-process case ignoreName stays false, so the child's
                	// title is always written.
                	dependency.getToElement().appendEvalXML(origEleId, envId, xmlBuffer, ignoreName);
                }
            }
            if(!bSubProcess)
            	xmlBuffer.append("</" + OPERATOR_TAG + ">");
        }

        // bIgnoreName suppresses only this element's name; children get their own flag per
        // dependency. The title read back from the temporary TaskVo after setTranslationByNumber
        // is what gets written. This needs user data set for the current thread.
        if(getTskId() != null && !bIgnoreName)
        {
        	//Translate the task title into the current user's language
        	UserData userData = ThreadData.getUserData();
        	TaskVo task = new TaskVo();
        	task.setEnvId(userData.getEnvironmentId());
        	task.setTskId(getTskId());
        	task.setTskTitle(getTskTitle());
        	task.setLanguage(userData.getLangId());
        	TranslationManager.setTranslationByNumber(task);
            xmlBuffer.append("<" + NAME_TAG + ">" + StringUtil.escapeXML(task.getTskTitle()) + "</" + NAME_TAG + ">");
        }
        else if(getProEleEnd() != null && !bIgnoreName)
        {
        	// The end label is looked up with the origin element id and environment id passed in
        	// from getEvalPathAsXML.
        	xmlBuffer.append("<" + NAME_TAG + ">" + 
        					 StringUtil.escapeXML(LabelManager.getName(origEleId,envId,"lblTarFin")) + 
        					 "</" + NAME_TAG + ">");
        }
    }

    public String getEvalPoolsAsXML()
    {
        StringBuffer resultXML = new StringBuffer();

        resultXML.append(XMLTags.XML_HEAD);
        resultXML.append("<" + DOC_TAG + ">");
        firstDependentElement().getEvalPoolsAsXML(resultXML);
        resultXML.append("</" + DOC_TAG + ">");

        return( resultXML.toString() );
    }

    /**
     * 
     * @param xmlBuffer
     */
    public void getEvalPoolsAsXML(StringBuffer xmlBuffer)
    {
    	// Read on every node visited, even when no TASK tag is written, so user data must be set
    	// for the thread.
    	UserData userData = ThreadData.getUserData();
    	
        // Same trigger as mustSetPool, but without the hasCondition test, so pools that carry
        // conditions are still listed.
        if(getPoolId() == null && pools != null && pools.size() > 1)
        {	
        	//The task tag is used to show the element identifier (which is unique)
        	//Translate the task title into the current user's language
        	TaskVo task = new TaskVo();
        	task.setEnvId(userData.getEnvironmentId());
        	task.setTskId(getTskId());
        	task.setTskTitle(getTskTitle());
        	task.setLanguage(userData.getLangId());
        	TranslationManager.setTranslationByNumber(task);
			xmlBuffer.append("<" + TASK_TAG + " " + ID_ATTR + " =\"" + getEleStrIdentifier() + "\" " + NAME_ATTR + " = \"" + StringUtil.escapeXML(task.getTskTitle()) + "\">");

            //Get all the pools of the current element
            for(Iterator<PoolVo> it = pools.iterator(); it.hasNext(); )
            {
                PoolVo pool = it.next();
                
                xmlBuffer.append("<" + POOL_TAG);
                xmlBuffer.append(" " + ID_ATTR + "=\"" + pool.getPoolId() + "\"");
            	
                if(pool.getPoolDesc() != null)
                {
                    if (pool.getPoolDesc().indexOf("Autogenerated") >= 0)
                        xmlBuffer.append(" " + NAME_ATTR + "=\"" + StringUtil.escapeXML(pool.getPoolName()) + "\" />");
                    else
                    //Pool name + Pool Description
                        xmlBuffer.append(" " + NAME_ATTR + "=\"" + StringUtil.escapeXML(pool.getPoolDesc() + " (" + pool.getPoolName() + ")") + "\" />");
                }
                else
                    xmlBuffer.append(" " + NAME_ATTR + "=\"" + StringUtil.escapeXML(pool.getPoolName()) + "\" />");
            }
        	xmlBuffer.append("</" + TASK_TAG + ">");
        }
        
        // Unlike appendEvalXML, this recursion passes through every kind of element and skips only
        // branches evaluated false.
        if(dependencies != null)
        for(Iterator<ExtProEleDepInstanceVo> it = this.dependencies.iterator();it.hasNext();)
        {
            ExtProEleDepInstanceVo dependency = it.next();

            //Skip dependencies not selected in a set path (those who have status set and equal to F)
            if(dependency.getProEleDepInstStatus() != null && dependency.getProEleDepInstStatus().equals(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE))
                continue;
            
            dependency.getToElement().getEvalPoolsAsXML(xmlBuffer);
        }
    }

    private ExtProEleInstanceVo firstDependentElement()
    {
        // Throws if dependencies is null, empty or not an ArrayList.
        return( (((ArrayList<ExtProEleDepInstanceVo>)dependencies).get(0)).getToElement() );
    }

    private ExtProEleDepInstanceVo firstDependency()
    {
        return( (((ArrayList<ExtProEleDepInstanceVo>)dependencies).get(0)) );
    }

    @Override
    public String toString()
    {
        // Flags are appended without separators, and the ids come last in braces. Task 5 named
        // "Review", with element 12 and instance 42, gives "[ELEMENT | TASK (Review,5){12,42}]".
        String strResult = "[ELEMENT | ";
        if(proElement.getTskId() != null)
        {
            String result = strResult + "TASK (";
            if(proElement.getTskName() != null)
                result = result + proElement.getTskName() + ",";
            strResult = result + proElement.getTskId()+ ")";
        }

        if(proElement.getOpeId() != null)
        {
            String result = strResult + "OPERATOR (";
            if(proElement.getOpeId().intValue() == 2)
                result = result + "AND";
            else if(proElement.getOpeId().intValue() == 1)
                result = result + "XOR";
            else if(proElement.getOpeId().intValue() == 3)
                result = result + "OR";
            else if(proElement.getOpeId().intValue() == 4)
                result = result + "FIRST TRUE";
            else 
                result = result + "ALL TRUE";
            
            strResult = result + ")";
        }
        
        if(proElement.getProEleProId() != null)
        {
            String result = strResult + "SUB_PROCESS (pro_id=" + proElement.getProEleProId() + " | " + proElement.getProEleProType();
            strResult = result + ")";
        }
        
        if(proElement.getProEleStart() != null)
            strResult = strResult + "START ()";
        
        if(proElement.getProEleEnd() != null)
            strResult = strResult + "END ()";

        String result = strResult + "{" + proElement.getProEleId();
        if(getProEleInstId() != null)
            result = result + "," + getProEleInstId();
        strResult = result + "}]";

        return(strResult);
    }

    public Integer getTskId()
    {
        return(proElement.getTskId());
    }

	public String getTskName()
	{
	    return(proElement.getTskName());
	}

    public String getTskTitle()
    {
        return(proElement.getTskTitle());
    }

	public Integer getProEleProId()
	{
	    return(proElement.getProEleProId());
	}
	
	public Integer getProEleIteration()
	{
	    return(proElement.getProEleIteration());
	}

	public Integer getProEleEnd()
	{
	    return(proElement.getProEleEnd());
	}

	public Integer getProEleStart()
	{
	    return(proElement.getProEleStart());
	}

    public Integer getRolId()
    {
        return(proElement.getRolId());
    }
	
	public String getProEleProType()
	{
	    return(proElement.getProEleProType());
	}
	
    @Override
    public Integer getEnvId()
    {
        // The superclass value is used only when no element is wrapped. A wrapped element with a
        // null envId yields null without consulting the superclass. The other overridden id
        // getters have no null guard and read the element directly.
        if (proElement == null)
            return super.getEnvId();
    	else if(proElement.getEnvId() != null)
    	    return proElement.getEnvId();
    	else    
        	return(null);
    }

    @Override
    public Integer getProId()
    {
        return(proElement.getProId());
    }

    @Override
    public Integer getProEleId()
    {
        return(proElement.getProEleId());
    }

    @Override
    public Integer getProVerId()
    {
        return(proElement.getProVerId());
    }

    /**
     * Returns the stored collection itself, so changes made through it alter this node's graph.
     */
    public Collection<ExtProEleDepInstanceVo> getDependencies()
    {
        return(dependencies);
    }

    public Collection<PoolVo> getPools()
    {
        return(pools);
    }

    /**
     * 
     * @param dependencies
     */
    public void setDependencies(Collection<ExtProEleDepInstanceVo> dependencies)
    {
        // Stores the caller's collection as is; the XML entry points later cast it to ArrayList.
        this.dependencies = dependencies;
    }

    /**
     * 
     * @param pools
     */
    public void setPools(Collection<PoolVo> pools)
    {
        this.pools = pools;
    }

	public Integer getProEleMultiplier()
	{
	    return(proElement.getProEleMultiplier());
	}

	public Integer getProEleAttBusEnt()
	{
	    return(proElement.getProEleAttBusEnt());
	}

	public Integer getProEleMultValue()
	{
	    return(proElement.getProEleMultValue());
	}

    @Override
    public boolean hasClasses()
    {
        return proElement.hasClasses();
    }

    @Override
    public boolean hasStates()
    {
        return proElement.hasStates();
    }

	@Override
	public boolean hasNotifications()
	{
	    return proElement.hasNotifications();
	}

    public boolean mustFireEvent()
    {
        // True when the wrapped element has any classes, states or notifications.
        boolean bResult = hasClasses() || hasStates() || hasNotifications();
        
        return(bResult);
    }
    
	/**
	 * 
	 * @return the basic process element
	 */
	public ProElementVo getProElement()
	{
	    return proElement;
	}

	/**
	 * 
	 * @param proElement
	 */
	public void setProElement(ProElementVo proElement)
	{
	    this.proElement = proElement;
	}

    public String getPoolName()
    {
        return poolName;
    }

    /**
     * 
     * @param poolName
     */
    public void setPoolName(String poolName)
    {
        this.poolName = poolName;
    }

    public boolean isFireBySave()
    {
        return fireBySave;
    }
    
    /**
     * 
     * @param fireBySave
     */
    public void setFireBySave(boolean fireBySave)
    {
        this.fireBySave = fireBySave;
    }

    /**
     * 
     * @param firstFocus
     */
    public void setFirstFocus(Boolean firstFocus)
    {
        this.firstFocus = firstFocus;
    }
    
    public Boolean getFirstFocus()
    {
        return(this.firstFocus);
    }

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
    
}
