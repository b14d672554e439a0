/*
 * Models one element of a process definition and builds a user-facing label for it from whichever
 * of its task, process, operator, start or end identifiers is set. It keeps three dependency
 * collections. Dependencies passed to addDependency go into the combined list and also into the
 * outgoing list (when this element is the source) or the incoming list. Element flags are a string
 * of '0'/'1' characters held in the inherited proEleFlags. They are read by position through
 * ProcessVo.getFlagValue and written by setFlagValue, and isSame pads two elements to a common
 * flag length before delegating to the base comparison.
 */
package com.talvalor.vo;

import com.talvalor.condition.ConditionTranslator;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.UserData;
import com.talvalor.vo.gen.AbstractProElementVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class ProElementVo extends AbstractProElementVo {

  private static final long serialVersionUID = 4135653327981405718L;

  /**
   * In-memory markers with their own setters; they are not stored in the flag string.
   */
  private boolean taskSet = false;
  private boolean subflowSet = false;
  private String bpmnId;
  private boolean attachedEvt = false;
  
  /**
   * Character positions in the element flag string, passed to getFlagValue(int) by the hasX and
   * isX methods below.
   */
  public static final int POS_HAS_CLASES = 0; 
  public static final int POS_HAS_STATES = 1; 
  public static final int POS_STD_LOOP = 2;
  public static final int POS_MI_LOOP = 3; 
  public static final int POS_INTER_EVT_NONE = 4;
  public static final int POS_INTER_EVT_MSG = 5;
  public static final int POS_INTER_EVT_TIMER = 6;
  public static final int POS_INTER_EVT_MULT = 7;
  public static final int POS_HIGHLIGT_COMMENTS = 8;
  public static final int POS_END_EVT_TERMINATE = 9;
  
  public static final String VAL_ELE_TYPE_START= "I";
  
  public static final String PRO_ELE_PRO_TYPE_MAPPING = "M";
  public static final String PRO_ELE_PRO_TYPE_SYNCHRONOUS = "S";
  public static final String PRO_ELE_PRO_TYPE_ASYNCHRONOUS = "A";
  public static final String PRO_ELE_PRO_TYPE_SYNC_SKIP = "J";
  public static final String PRO_ELE_PRO_TYPE_ASYNC_SKIP = "K";

  public static final int PRO_ELE_TYPE_START_NODE = 1;
  public static final int PRO_ELE_TYPE_END_NODE = 2;
  public static final int PRO_ELE_TYPE_TASK = 3;
  public static final int PRO_ELE_TYPE_SUBPROCESS = 4;


  public static final int PRO_ELE_TYPE_INT_TIMER_EVENT = 5;
  public static final int PRO_ELE_TYPE_INT_MSG_EVENT = 6;
  public static final int PRO_ELE_TYPE_INT_MULT_EVENT  = 7;
  public static final int PRO_ELE_TYPE_INTERMEDIATE  = 8;
  
  private String processName;
  private String tskName;
  private String tskTitle;
  private String tskFlags;
  private String rolName;
  private String proEleProName;
  private String proEleProTitle;
  private Collection<ProEleDependencyVo> dependencies;
  private Collection<ProEleDependencyVo> dependenciesIn;
  private Collection<ProEleDependencyVo> dependenciesOut;
  private String multiplierName;
  private String attBusEntName;
  private WsPublicationVo wsPublicationVo;
  private String asgnType;
  private Integer activeTskId;
  private Integer activeProId;
  
  private Collection<ProElePoolVo> pools;
  
  private boolean hasTimer;

  
  public Integer getActiveTskId() {
    return activeTskId;
  }

  
  public void setActiveTskId(Integer activeTskId) {
    this.activeTskId = activeTskId;
  }


  public String getAsgnType() {
    return asgnType;
  }

  
  public void setAsgnType(String asgnType) {
    this.asgnType = asgnType;
  }

  
  /**
   * Concatenates the registration date text and the element id with no separator between them.
   */
  @Override
  public Object getHashCode() {
    return getRegDate().toString()+getProEleId();
  }

  
  /* Both elements are padded to the same flag length before comparing */
  @Override
  public boolean isSame(Object obj) {
    // This has a side effect on both objects: the shorter flag string is padded with '0' until
    // both have the same length. For example, "101" compared with "10110" becomes "10100".
    if (obj instanceof ProElementVo) {
      ProElementVo vo = (ProElementVo) obj;
      int thisFlagLength = getFlagLength();
      int otherFlagLength = vo.getFlagLength();
      if (thisFlagLength != otherFlagLength) {
        if (thisFlagLength>otherFlagLength) {
          otherFlagLength = thisFlagLength;
        } else {
          thisFlagLength = otherFlagLength;
        }
        // The longer element is set to its own length, so only the shorter one actually changes.
        setFlagLength(thisFlagLength);
        vo.setFlagLength(otherFlagLength);
      }
    }
    
    return super.isSame(obj);
  }


  /**
   * The checks run in a fixed order (task id, process id, operator id, start, end), and the first
   * non-null one decides the label. Labels are looked up with the user's label set and language.
   */
  public String getEleNameForUser(final UserData ud) {
    final Integer lbl = ud.getLabelSetId();
    final Integer lan = ud.getLangId();
    if (getTskId()!=null) {
      return LabelManager.getName(lbl, lan,"lblTask")+": "+getTskName();
    } else if (getProEleProId()!=null) {
      return LabelManager.getName(lbl, lan,"lblPro")+": "+getProEleProName();
    } else if (getOpeId()!=null) {
      switch (getOpeId()) {
        case 1:
          return LabelManager.getName(lbl, lan,"lblOpe")+": "+LabelManager.getName(lbl, lan,"lblOpeXor");
        case 2:
          return LabelManager.getName(lbl, lan,"lblOpe")+": "+LabelManager.getName(lbl, lan,"lblOpeAnd");
        case 3:
          return LabelManager.getName(lbl, lan,"lblOpe")+": "+LabelManager.getName(lbl, lan,"lblOpeOr");
        // Operator ids other than 1, 2 and 3 get an empty label instead of an error.
        default:
          return "";
      }
    } else if (getProEleStart()!=null) {
      return LabelManager.getName(lbl, lan,"flaProSta");
    } else if (getProEleEnd()!=null) {
      return LabelManager.getName(lbl, lan,"flaProEnd");
    } else {
      return "";
    }
  }
  
  /* Self-referencing iteration dependencies are left out; their conditions get translated instead */
  public Collection<ProEleDependencyVo> getDepForValidation(final DBConnection conn, final Integer lanId) throws WorkflowException, DAOException {
    Collection<ProEleDependencyVo> tmpDep = new ArrayList<ProEleDependencyVo>();
    // A null or empty dependency list is returned as the field itself. Otherwise a new filtered
    // list is built, and the original stays unchanged.
    if (this.dependencies !=null && this.dependencies.size()>0) {
      for (ProEleDependencyVo dep:this.dependencies) {
        // Self-loops are only split off when the element has an iteration set; without one, every
        // dependency, including self-loops, is kept.
        if (this.getProEleIteration()!=null && dep.getToProEleReference().equals(dep.getFromProEleReference())){
          if (dep.getProEleDepEvalCond()!=null) {
            // Stores the translated condition on the dependency object itself, so calling this
            // method changes the shared dependency instances.
            dep.setProEleDepEvalSqlCmp(ConditionTranslator.translateCondition(conn, lanId, dep.getProEleDepEvalCond(), "", "", "", ""));
          }
        } else {
          tmpDep.add(dep);
        }
      }
      return tmpDep;
    }
    
    return this.dependencies;
  }

  /**
   * Uses the same self-loop test as getDepForValidation, so it returns the first dependency that
   * getDepForValidation leaves out, or null when there is none.
   */
  public ProEleDependencyVo getIterateDependency() {
    if (this.dependencies !=null && this.dependencies.size()>0) {
      for (ProEleDependencyVo dep:this.dependencies) {
        if (this.getProEleIteration()!=null && dep.getToProEleReference().equals(dep.getFromProEleReference())){
          return dep;
        }
      }
    }
    
    return null;
  }

  /**
   * All three lists are created lazily, so they can be null until the first add.
   */
  public void addDependency(final ProEleDependencyVo dependency) {
    if (dependencies==null) {
      dependencies = new ArrayList<ProEleDependencyVo>();
    }
    if (dependenciesIn==null) {
      dependenciesIn = new ArrayList<ProEleDependencyVo>();
    }
    if (dependenciesOut==null) {
      dependenciesOut = new ArrayList<ProEleDependencyVo>();
    }
    dependencies.add(dependency);
    // Compares the dependency's source id with this element's id using equals. A self-loop
    // therefore lands only in the outgoing list, and any other dependency is treated as incoming.
    if (dependency.getProEleIdFrom().equals(getProEleId())) {
      dependenciesOut.add(dependency);
    } else {
      dependenciesIn.add(dependency);
    }
  }

  /**
   * Touches only the incoming list, so the dependency does not appear in getDependencies.
   */
  public void addDependencyIn(final ProEleDependencyVo dependency) {
    if (dependenciesIn==null) {
      dependenciesIn = new ArrayList<ProEleDependencyVo>();
    }
    dependenciesIn.add(dependency);
  }

  /**
   * Touches only the outgoing list, so the dependency does not appear in getDependencies.
   */
  public void addDependencyOut(final ProEleDependencyVo dependency) {
    if (dependenciesOut==null) {
      dependenciesOut = new ArrayList<ProEleDependencyVo>();
    }
    dependenciesOut.add(dependency);
  }
  

  public String getTskTitle() {
    return tskTitle;
  }
  

  public void setTskTitle(final String tskTitle) {
    this.tskTitle = tskTitle;
  }
  

  public String getRolName() {
    return rolName;
  }
  

  public void setRolName(final String rolName) {
    this.rolName = rolName;
  }
  

  public String getProEleProName() {
    return proEleProName;
  }
  

  public void setProEleProName(final String proEleProName) {
    this.proEleProName = proEleProName;
  }
  

  public String getProEleProTitle() {
    return proEleProTitle;
  }
  
  
  public void setProEleProTitle(final String proEleProTitle) {
    this.proEleProTitle = proEleProTitle;
  }
  
  
  public void setDependencies(final Collection<ProEleDependencyVo> dependencies) {
    this.dependencies = dependencies;
  }
  
  
  public Collection<ProEleDependencyVo> getDependencies() {
    return dependencies;
  }
  
  
  public String getProcessName() {
    return processName;
  }
  

  public void setProcessName(String processName) {
    this.processName = processName;
  }
  

  public String getTskName() {
    return tskName;
  }
  

  public void setTskName(String tskName) {
    this.tskName = tskName;
  }
  

  public String getMultiplierName() {
    return multiplierName;
  }
  

  public void setMultiplierName(String multiplierName) {
    this.multiplierName = multiplierName;
  }

  /**
   * Reads the character at idx of this element's flags using the rule in ProcessVo.getFlagValue.
   */
  public boolean getFlagValue(final int idx) {
    return ProcessVo.getFlagValue(getProEleFlags(), idx);
  }
  
  /**
   * A null flag string counts as length 0.
   */
  public int getFlagLength() {
    return getProEleFlags() == null? 0 : getProEleFlags().length();  
  }

  /**
   * Only pads on the right with '0' and never truncates. A length at or below the current one
   * leaves the flags unchanged, and null flags with length 0 become "".
   */
  public void setFlagLength(final int length) {
    StringBuffer sb = new StringBuffer();
    if (getProEleFlags() != null) {
      sb.append(getProEleFlags());
    }
    while (sb.length() < length) {
      sb.append("0");
    }
    setProEleFlags(sb.toString());
  }

  
  /* A flag missing from the string counts as set */
  public static boolean getFlagValue(final String flag, final int idx) {
    // For example, with "01", idx 1 gives '1' and so true, idx 0 gives false, and idx 4 is beyond
    // the end and gives true. Any character other than '1' reads as false.
    if ((flag==null) || (flag.length()<idx+1)) {
      return true;
    } else {
      return flag.charAt(idx)=='1';
    }
  }

  /**
   * Writes '1' or '0' at position idx and pads with '0' where needed. For example, flags "10" with
   * idx 4 set true are padded to "1000", then "1" is appended, giving "10001".
   */
  public void setFlagValue(final int idx, final boolean set) {
    String flag = getProEleFlags();
    String val = set? "1":"0";
    // With no flags yet, idx+1 zeros are built so that position idx exists before it is replaced.
    if (flag == null) {
      StringBuffer ret = new StringBuffer();
      for (int i=0;i<=idx;i++) {
        ret.append("0");
      }
      flag = ret.toString();
    } else {
      // Pads only up to length idx. When the flags are exactly idx long, the new character is
      // appended rather than replaced.
      while (flag.length()<idx) {
        flag = flag+"0";
      }
    }
    // The tail after idx is kept. For example, "10110" with idx 2 cleared gives "10" + "0" + "10"
    // = "10010".
    setProEleFlags(flag.substring(0,idx)+val+((idx>=flag.length())? "" : flag.substring(idx+1)));
  }


  public boolean hasClasses() {
    return getFlagValue(POS_HAS_CLASES);
  }

  public boolean hasStates() {
    return getFlagValue(POS_HAS_STATES);
  }
  
  public boolean isTimerInterEvt() {
    return getFlagValue(POS_INTER_EVT_TIMER);
  }

  public boolean isMsgInterEvt() {
    return getFlagValue(POS_INTER_EVT_MSG);
  }

  public boolean isMultipleInterEvt() {
    return getFlagValue(POS_INTER_EVT_MULT);
  }
  
  public boolean isNoneInterEvt() {
    return getFlagValue(POS_INTER_EVT_NONE);
  }

  public boolean isTerminateEndEvt() {
    return getFlagValue(POS_END_EVT_TERMINATE);
  }
  
  /**
   * Reads position 4 of the task flags, not the element flags, using the static rule. Null task
   * flags therefore report true.
   */
  public boolean hasNotifications() {
    return getFlagValue(this.tskFlags, 4);
  }

  
  public String getTskFlags() {
    return tskFlags;
  }
  
  
  public void setTskFlags(String tskFlags) {
    this.tskFlags = tskFlags;
  }


  
  public String getAttBusEntName() {
    return attBusEntName;
  }


  
  public void setAttBusEntName(String attBusEntName) {
    this.attBusEntName = attBusEntName;
  }


  public void setWsPublicationVo(WsPublicationVo wsPublicationVo) {
    this.wsPublicationVo = wsPublicationVo;
  }


  public WsPublicationVo getWsPublicationVo() {
    return wsPublicationVo;
  }


  /**
   * True when either the standard loop position or the MI loop position reads as set.
   */
  public boolean isSetLoop() {
    return getFlagValue(POS_STD_LOOP) || getFlagValue(POS_MI_LOOP);
  }

  /**
   * This is independent of whether a task id is present.
   */
  public boolean isSetTask() {
    return taskSet;
  }
  
  public void setIsSetTask(boolean set) {
    this.taskSet = set;
  }

  public void setIsSetSubflow(boolean set) {
    this.subflowSet = set;
  }

  public boolean isSetSubflow() {
    return subflowSet;
  }
  
  public String getBpmnId() {
    return bpmnId;
  }

  public void setBpmnId(final String bpmnId) {
    this.bpmnId = bpmnId;
  }

  public Collection<ProElePoolVo> getPools() {
    return pools;
  }

  public void setPools(final Collection<ProElePoolVo> pools) {
    this.pools = pools;
  }

  public boolean isAttachedEvt() {
    return attachedEvt;
  }

  public void setAttachedEvt(final boolean attachedEvt) {
    this.attachedEvt = attachedEvt;
  }
  

  public Collection<ProEleDependencyVo> getDependenciesIn() {
    return dependenciesIn;
  }
  

  public void setDependenciesIn(Collection<ProEleDependencyVo> dependenciesIn) {
    this.dependenciesIn = dependenciesIn;
  }
  

  public Collection<ProEleDependencyVo> getDependenciesOut() {
    return dependenciesOut;
  }
  

  public void setDependenciesOut(Collection<ProEleDependencyVo> dependenciesOut) {
    this.dependenciesOut = dependenciesOut;
  }

  public Integer getActiveProId() {
    return activeProId;
  }
  

  public void setActiveProId(Integer activeProId) {
    this.activeProId = activeProId;
  }

  /**
   * A plain field that is not derived from the POS_INTER_EVT_TIMER flag.
   */
  public boolean getHasTimer() {
    return hasTimer;
  }
  
  public void setHasTimer(boolean hasTimer) {
    this.hasTimer = hasTimer;
  }


}
