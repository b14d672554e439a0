/*
 * Drives a process definition step by step for interactive debugging, on top of a SimulationEngine
 * configured to stop and raise errors rather than pick paths by probability. start or startNext
 * create a process instance and run its start element. Element instances that halt are kept in
 * threads, and resume, next and their per-instance forms push them through the engine, putting
 * whatever the engine returns back into threads. Recognised engine errors become flags plus a name
 * in additionalInfo instead of exceptions. The setStatus methods rebuild the button, element and
 * dependency views the getters expose, and clear resets everything for a fresh run.
 */
package com.talvalor.simulation.debugger;

import com.talvalor.UserData;
import com.talvalor.business.simulation.SimulationService;
import com.talvalor.simulation.flow.SimulationEngine;
import com.talvalor.simulation.flow.SimulationEngineException;
import com.talvalor.simulation.flow.SimulationEngineExceptionInfLoop;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoDependency;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoPool;
import com.talvalor.simulation.flow.SimulationEngineExceptionNoRolePool;
import com.talvalor.simulation.flow.SimulationEngineOptions;
import com.talvalor.simulation.flow.elements.Dependency;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Role;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.flow.elements.instance.DebuggerDependency;
import com.talvalor.simulation.flow.elements.instance.DependencyInstance;
import com.talvalor.simulation.flow.elements.instance.ElementInstance;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.simulation.flow.elements.instance.RoleInstance;
import com.talvalor.vo.custom.FrmFldValueVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class DebuggerEngine
{

  public final static String ATTRIBUTE_FROM_PROCESS = "P";
  public final static String ATTRIBUTE_FROM_ENTITY = "E";
  private Process process;
  private ProcessInstance processInstance;
  private SimulationEngine engine;
  /**
   * Element instances currently halted and waiting for resume or next; the engine's results are
   * added here and processed entries are removed.
   */
  private Collection<ElementInstance> threads;
  private HashMap<Integer, FrmFldValueVo> entityAttributes;
  private HashMap<Integer, FrmFldValueVo> processAttributes;
  /**
   * Keyed by the button names "start", "resume", "next" and "stop"; setStatusButtons looks them up
   * by exactly these keys.
   */
  private HashMap<String, DebuggerButton> buttons;
  private HashMap<Integer, DebuggerElement> elements;
  private HashMap<String, DebuggerDependency> dependencies;
  /**
   * Name of the task or role behind the last pool error, or null for other errors.
   */
  private String additionalInfo;
  /**
   * Error flags set by handleException and reset by clear; while any is true, setStatusButtons
   * leaves only stop enabled.
   */
  private boolean errProInvPool;
  private boolean errProInvRole;
  private boolean errProInfLoop;
  private boolean errProInvDep;

  public DebuggerEngine(Process process)
  {
    this.process = process;
    // process must already be assigned, because clear walks its elements to reset their counters.
    this.clear();
    this.buttons = new HashMap<String, DebuggerButton>();
    this.initButtons();

    SimulationEngineOptions options = new SimulationEngineOptions();
    // With probability off and sub-process instances not created, each run follows only the paths
    // the engine can evaluate or the user forces. The three options below make the engine halt on
    // manual operator completion and throw on a role without a pool or an endless loop, and
    // handleException turns those throws into flags.
    options.setUseProbability(false);
    options.setCreatSubProcessInstances(false);

    options.setThrowExceptionRoleNoPool(true);
    options.setForceBreakCompleteOnOperatorManual(true);
    options.setThrowExceptionInitieLoop(true);
    this.engine = new SimulationEngine(options);
  }

  private void initButtons()
  {
    // Only start is enabled before any run.
    this.buttons.put("start", new DebuggerButton("start", true));
    this.buttons.put("resume", new DebuggerButton("resume", false));
    this.buttons.put("next", new DebuggerButton("next", false));
    this.buttons.put("stop", new DebuggerButton("stop", false));
  }

  /**
   * True when at least one halted thread reports hasBreakpoints; false for a null or empty list.
   */
  private boolean hasActiveBreakpoints()
  {
    if (this.threads == null)
    {
      return false;
    }
    if (this.threads.size() == 0)
    {
      return false;
    }
    for (ElementInstance ei : this.threads)
    {
      if (ei.hasBreakpoints())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Records the error kind so the caller can go on instead of failing. Each flag is reassigned, so
   * flags from an earlier error are overwritten.
   */
  private void handleException(SimulationEngineException e) throws SimulationEngineException
  {
    this.additionalInfo = null;
    
    this.errProInvDep = e instanceof SimulationEngineExceptionNoDependency;
    this.errProInvPool = e instanceof SimulationEngineExceptionNoPool;
    this.errProInvRole = e instanceof SimulationEngineExceptionNoRolePool;
    this.errProInfLoop = e instanceof SimulationEngineExceptionInfLoop;
    
    if (this.errProInvPool)
    {
      this.additionalInfo = ((SimulationEngineExceptionNoPool)e).getTask().getName();
    }
    if (this.errProInvRole)
    {
      this.additionalInfo = ((SimulationEngineExceptionNoRolePool)e).getRole().getName();
    }

    // Any other engine error is rethrown, and the callers wrap it in DebuggerEngineException.
    if (!(this.errProInvDep || this.errProInvPool || this.errProInvRole || this.errProInfLoop))
    {
      throw e;
    }

  }

  /**
   * Empties each attribute's value list but keeps the FrmFldValueVo objects and map keys, so the
   * same maps can be reused for the next run.
   */
  private void clearAttributeValues(Collection<FrmFldValueVo> values)
  {
    if (values != null && values.size() > 0)
    {
      for (FrmFldValueVo attr : values)
      {
        if (attr.getValues() != null)
        {
          attr.getValues().clear();
        }
      }
    }
  }

  // Methods to manipuler the status of DebuggerObjects
  public void setStatusButtons()
  {

    // The local variable is true when any recorded error is set. Example: after an infinite loop,
    // start, resume and next turn off and only stop stays on.
    boolean process = this.errProInvDep || this.errProInvPool || this.errProInvRole || this.errProInfLoop;

    this.buttons.get("start").setEnabled(this.processInstance == null && !process);
    this.buttons.get("resume").setEnabled(this.processInstance != null && !this.processInstance.isCompleted() && !process);
    this.buttons.get("next").setEnabled(this.processInstance != null && !this.processInstance.isCompleted() && !process);
    // stop is also enabled on error so the user can clear the failed run.
    this.buttons.get("stop").setEnabled(this.processInstance != null || process);

  }

  public void setStatusElements()
  {
    // A new map is built on each call, so getElements returns null until this has run once.
    this.elements = new HashMap<Integer, DebuggerElement>();
    if (this.processInstance != null)
    {
      for (ElementInstance ei : this.processInstance.getElements())
      {
        // Instances of the same element (for example, one passed twice in a loop) share one
        // DebuggerElement keyed by ProEleId.
        if (!this.elements.containsKey(ei.getProEleId()))
        {
          this.elements.put(ei.getProEleId(), new DebuggerElement(ei.getElement()));
        }
        this.elements.get(ei.getProEleId()).addInstnace(ei);
      }
    }
  }

  public void setStatusDependencies()
  {
    this.dependencies = new HashMap<String, DebuggerDependency>();
    if (this.processInstance != null && this.processInstance.getDependencies() != null)
    {
      for (DependencyInstance di : this.processInstance.getDependencies())
      {
        // Key is "fromId - toId", for example "3 - 7", so every instance of one dependency is
        // gathered under one DebuggerDependency.
        String key = di.getFrom().getProEleId().toString() + " - " + di.getTo().getProEleId().toString();
        if (!this.dependencies.containsKey(key))
        {
          this.dependencies.put(key, new DebuggerDependency(di.getDependency()));
        }
        this.dependencies.get(key).addInstance(di);
      }
    }
  }

  // Methods for manipulation the breakpoints
  public void resetBreakpoints()
  {
    for (Element e : this.process.getAllElements())
    {
      e.setBreakpointActive(false);
      e.setBreakpointComplete(false);
    }
  }

  /**
   * An unknown elId does nothing; both flags are overwritten, so passing false clears a
   * breakpoint.
   */
  public void setBreakpoints(Integer elId, boolean onActive, boolean onComplete)
  {
    Element e = this.process.getElement(elId);
    if (e != null)
    {
      e.setBreakpointActive(onActive);
      e.setBreakpointComplete(onComplete);
    }
  }

  /**
   * Looks up the dependency from fromId to toId; if either is missing, nothing happens.
   */
  public void setDependencyForceEvaluation(Integer fromId, Integer toId, boolean forceEvaluation)
  {
    Element e = this.process.getElement(fromId);
    if (e != null)
    {
      Dependency dep = e.getOutgoinDependency(toId);
      if (dep != null)
      {
        dep.setForceEvaluationTo(forceEvaluation);
      }
    }
  }

  public void clearDependencyForceEvaluation(Integer fromId, Integer toId)
  {
    Element e = this.process.getElement(fromId);
    if (e != null)
    {
      Dependency dep = e.getOutgoinDependency(toId);
      if (dep != null)
      {
        dep.clearForceEvaluation();
      }
    }
  }

  /**
   * Stores the changes on the element definition rather than on an instance, so they apply
   * whenever that element runs; an unknown id does nothing.
   */
  public void setChangesOnElement(Integer elementId, Collection<FrmFldValueVo> entityChanges, Collection<FrmFldValueVo> processChanges, Collection<RoleInstance> rolesChanges)
  {
    Element element = this.process.getElement(elementId);
    if (element == null)
    {
      return;
    }
    element.setEntityAttributsToUpdate(entityChanges);
    element.setProcessAttributsToUpdate(processChanges);
    element.setRolesToSet(rolesChanges);
  }

  public void clearAllBreakpoints()
  {
    for (Element e : this.process.getAllElements())
    {
      e.setBreakpointActive(false);
      e.setBreakpointComplete(false);
    }
  }

  public void setRolePool(Integer roleId, Integer poolId, String poolDesc)
  {
    // Pools can be set only once a run exists.
    if (this.processInstance == null)
    {
      return;
    }
    RoleInstance ri = this.processInstance.getRole(roleId);
    Pool ai = new Pool(poolId, poolDesc);

    // A role not yet known to the instance is added with a Role that has a null name.
    if (ri == null)
    {
      Role role = new Role(roleId, null);
      this.processInstance.addRole(new RoleInstance(role, ai));
    }
    else
    {
      ri.setPool(ai);
    }

  }

  // Methods for execution
  public void start() throws DebuggerEngineException
  {
    try
    {
      // Each start builds a new instance, and task status counters go back to zero so the loop
      // check in resume(ElementInstance) counts from this run.
      this.processInstance = this.process.createNewInstnace(this.engine);
      if(this.process.getElementsTask() != null){
        for(Task t : this.process.getElementsTask()){
          t.setCurrentStatusChange(0);
        }
      }
      
      this.processInstance.getCompEntity().setAttributes(this.entityAttributes);
      this.processInstance.getCompProcess().setAttributes(this.processAttributes);
      if (this.threads == null)
      {
        this.threads = new ArrayList<ElementInstance>();
      }
      this.threads.clear();
      ElementInstance start = this.processInstance.getStartElement();
      // If activation returns false, the start element itself stays halted as the only thread.
      if (!this.engine.activateElement(start, 0))
      {
        this.threads.add(start);
      } else {
        this.threads.addAll(this.engine.completeElement(start, 0));
        // If some thread has breakpoints, only the threads without them run; otherwise all of them
        // run.
        this.resume(this.hasActiveBreakpoints());
      }
    }
    catch (SimulationEngineException e)
    {
      try
      {
        // Recognised errors are swallowed here; the caller reads them through the isErrPro flags.
        this.handleException(e);
      }
      catch (SimulationEngineException e1)
      {
        throw new DebuggerEngineException(e1);
      }
    }

  }

  public void startNext() throws DebuggerEngineException
  {
    try
    {
      this.processInstance = this.process.createNewInstnace(engine);
      // Forcing breakpoints makes the engine halt right after the start element instead of running
      // on. Unlike start, this neither clears threads nor resets the task counters, and it wraps
      // every engine error without handleException.
      this.processInstance.setBreakpointForce(true);
      this.processInstance.getCompEntity().setAttributes(this.entityAttributes);
      this.processInstance.getCompProcess().setAttributes(this.processAttributes);
      ElementInstance start = this.processInstance.getStartElement();
      if (!this.engine.activateElement(start, 0))
      {
        this.threads.add(start);
      } else {
        this.threads.addAll(this.engine.completeElement(start, 0));
        if(!this.hasActiveBreakpoints()){
          this.resume();
        }
      }
    }
    catch (SimulationEngineException e)
    {      
      throw new DebuggerEngineException(e);
    } finally {
      this.processInstance.setBreakpointForce(false);
    }
  }

  public void resume() throws DebuggerEngineException
  {
    this.resume(false);
  }

  public void resume(boolean onlyRunAllowed) throws DebuggerEngineException
  {
    if (this.threads == null || this.threads.size() == 0)
    {
      return;
    }
    // Works on a copy because resume(ElementInstance) removes from and adds to threads during the
    // loop.
    Collection<ElementInstance> toResume = new ArrayList<ElementInstance>(this.threads.size());
    toResume.addAll(this.threads);
    this.threads.clear();
    boolean tryAllAgain = false;
    for (ElementInstance ei : toResume)
    {
      // With onlyRunAllowed true, threads that have breakpoints are put back untouched.
      if (!onlyRunAllowed || !ei.hasBreakpoints())
      {
        this.resume(ei);
        tryAllAgain = true;
      }
      else
      {
        this.threads.add(ei);
      }
    }
    // Repeats until a pass runs nothing. Example: threads A with a breakpoint and B without;
    // resume(true) runs B and keeps A, then the repeat runs nothing and stops with A halted.
    if (tryAllAgain && this.threads.size() > 0)
    {
      this.resume(true);
    }
  }

  public void resume(ElementInstance instance) throws DebuggerEngineException
  {
    try
    {
      if (instance == null)
      {
        return;
      }
      
      if (this.threads.contains(instance))
      {
        this.threads.remove(instance);
      }
      

      // Halted before activation: the pool is assigned and the task acquired before the element is
      // completed.
      if (instance.isOnBreakpointActive())
      {
        instance.setOnBreakpointActive(false);
        if (instance.isTask())
        {
          this.engine.asignatePool(instance);
          instance.acquired(0);
          
          // Once this element's status change count exceeds 10, the run is treated as an endless
          // loop.
          if (instance.getElement().getCurrentStatusChange() > 10)
          {
            throw new SimulationEngineExceptionInfLoop();
          }
        }
        this.threads.addAll(this.engine.completeElement(instance, 0));
      }
      else
      {
        if (instance.isOnBreakpointComplete())
        {
          // A manual operator step whose outputs are not all forced stays halted, and the engine
          // flag tells the caller to ask the user for a path.
          if(instance.isOperatorManual() && !instance.hasAllOutputForced()){
            this.engine.setBreakpointOperatorManualForced(true);
            this.threads.add(instance);
          } else {
            instance.setOnBreakpointComplete(false);
            // Already completed, so only the outgoing dependencies are left to evaluate.
            this.threads.addAll(this.engine.evaluateOutDependencies(instance, 0));
          }
        }
        else
        {
          if (instance.isTask())
          {
            instance.acquired(0);
          }
          this.threads.addAll(this.engine.completeElement(instance, 0));
        }
      }

      // When no breakpoints remain, everything left runs on to the end or the next halt.
      if (!this.hasActiveBreakpoints())
      {
        this.resume();
      }
    }
    catch (SimulationEngineException e)
    {
      try
      {
        this.handleException(e);
      }
      catch (SimulationEngineException e1)
      {
        throw new DebuggerEngineException(e1);
      }
    }
  }

  public void next() throws DebuggerEngineException
  {
    // Forcing breakpoints makes each thread advance only one step before halting again.
    this.processInstance.setBreakpointForce(true);
    this.resume();
    this.processInstance.setBreakpointForce(false);
  }

  public void next(ElementInstance instance) throws DebuggerEngineException
  {
    this.processInstance.setBreakpointForce(true);
    this.resume(instance);
    this.processInstance.setBreakpointForce(false);
  }

  public void clear()
  {
    this.processInstance = null;
    // A new list replaces the old one rather than clearing it, so a collection returned earlier by
    // retieveThreads keeps its contents.
    this.threads = new ArrayList<ElementInstance>();
    if (this.entityAttributes != null)
    {
      this.clearAttributeValues(this.entityAttributes.values());
    }
    if (this.processAttributes != null)
    {
      this.clearAttributeValues(this.processAttributes.values());
    }
    
    this.errProInvPool = false;
    this.errProInvRole = false;
    this.errProInfLoop = false;
    this.errProInvDep = false;
    
    for (Element el : this.process.getAllElements())
    {
      el.setCurrentStatusChange(0);
    }
  }

  // Methods to recover information

  public Collection<ElementInstance> retieveThreads()
  {
    return this.threads;
  }

  public boolean isProcessActive()
  {
    // Needs a started run, because processInstance is null before start and after clear.
    return !this.processInstance.isCompleted();
  }

  public Collection<DebuggerButton> getButtons()
  {
    return this.buttons.values();
  }

  public Collection<DebuggerElement> getElements()
  {
    return this.elements.values();
  }

  public Collection<DebuggerDependency> getDependencies()
  {
    return this.dependencies.values();
  }

  public HashMap<Integer, RoleInstance> getRolesInstance()
  {
    // Before a run, this is a new empty map.
    return this.processInstance != null ? this.processInstance.getRoles() : new HashMap<Integer, RoleInstance>();
  }

  public Collection<Role> getRoles()
  {
    return this.process.getRoles();
  }

  public boolean isBreakpointOperatorManualForced()
  {
    return this.engine.isBreakpointOperatorManualForced();
  }

  public void clearBreakpointOperatorManualForced()
  {
    this.engine.setBreakpointOperatorManualForced(false);
  }

  public ElementInstance getThread(Integer id)
  {
    if (this.threads == null)
    {
      return null;
    }
    if (this.threads.size() == 0)
    {
      return null;
    }
    for (ElementInstance ei : this.threads)
    {
      // Threads are matched by instance id, not by element id.
      if (ei.getId().equals(id))
      {
        return ei;
      }
    }
    return null;
  }

  public Collection<FrmFldValueVo> getEntityAttributes()
  {
    return this.entityAttributes.values();
  }

  public Collection<FrmFldValueVo> getProcessAttributes()
  {
    return this.processAttributes.values();
  }

  public void setEntityAttributes(HashMap<Integer, FrmFldValueVo> attributes)
  {
    this.entityAttributes = attributes;
  }

  public void setProcessAttributes(HashMap<Integer, FrmFldValueVo> attributes)
  {
    this.processAttributes = attributes;
  }
  public boolean isErrProInvPool()
  {
    return errProInvPool;
  }
  public boolean isErrProInvRole()
  {
    return errProInvRole;
  }

  public boolean isErrProInfLoop()
  {
    return errProInfLoop;
  }

  public boolean isErrProInvDep()
  {
    return errProInvDep;
  }

  public String getAdditionalInfo()
  {
    return additionalInfo;
  }

  /**
   * Console driver for one process. The commands are "resume all", "resume N", "next all", "next
   * N", "clear" and "exit", where N is the index printed by printState.
   */
  public static void main(String[] args) throws Exception
  {
    UserData user = new UserData();
    user.setLangId(1);
    user.setLabelSetId(1);

    DebuggerEngine debugger = SimulationService.getInstance().getDebuggerEngine(1461, 2501, user);

    HashMap<Integer, FrmFldValueVo> attributes = new HashMap<Integer, FrmFldValueVo>();
    attributes.put(-1, new FrmFldValueVo(-1, "ATT1", "0"));
    attributes.put(-2, new FrmFldValueVo(-2, "ATT2", "0"));
    attributes.put(-3, new FrmFldValueVo(-3, "ATT3", "0"));
    attributes.put(1941, new FrmFldValueVo(1941, "NUM1", 0.0));
    attributes.put(1941, new FrmFldValueVo(1941, "NUMBER", 22222.0));

    debugger.setEntityAttributes(attributes);
    debugger.setProcessAttributes(attributes);

    debugger.startNext();
    
    boolean do_ = true;
    while (do_)
    {
      debugger.printState();
      if (!debugger.isProcessActive())
      {
        break;
      }

      String opt = readLine("What to do?");
      if (opt.equals("resume all"))
      {
        debugger.resume();
      }
      else if (opt.startsWith("resume"))
      {
        // The text after the first space is parsed as the thread index; for "resume 2" that is 2.
        int i = opt.substring(opt.indexOf(" ") + 1) != null ? Integer.parseInt(opt.substring(opt.indexOf(" ") + 1)) : -1;
        debugger.resume(((ArrayList<ElementInstance>)debugger.threads).get(i));
      }
      else if (opt.equals("next all"))
      {
        debugger.next();
      }
      else if (opt.startsWith("next"))
      {
        int i = opt.substring(opt.indexOf(" ") + 1) != null ? Integer.parseInt(opt.substring(opt.indexOf(" ") + 1)) : -1;
        debugger.next(((ArrayList<ElementInstance>)debugger.threads).get(i));
      }
      else if (opt.equals("clear"))
      {
        // clear followed by start re-runs from scratch with the same attribute maps, whose values
        // clear has emptied.
        debugger.clear();
        debugger.start();
      }
      else if (opt.equals("exit"))
      {
        do_ = false;
      }
    }

  }

  public static String readLine(String msg)
  {

    try
    {

      System.out.print(msg + ": ");
      byte b[] = new byte[300];
      int nBytes = System.in.read(b);
      StringBuffer text = new StringBuffer();
      // Reads a single block of up to 300 bytes and drops its last two, so "next 1\r\n" comes back
      // as "next 1"; each byte is cast straight to a char.
      for (int i = 0; i < nBytes - 2; i++)
      {
        text.append((char)b[i]);
      }
      return text.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any read failure ends the JVM with status -1.
      System.exit(-1);
    }
    return null;
  }

  public void printState()
  {
    System.out.println("Threads suspended: " + this.threads.size());
    int i = 0;

    for (ElementInstance ei : this.threads)
    {
      // Anything not halted before activation is printed as halted on completion.
      if (ei.isOnBreakpointActive())
      {
        System.out.println(i + ".- " + ei.toString() + " breakpoint onActive");
      }
      else
      {
        System.out.println(i + ".- " + ei.toString() + " breakpoint onComplete");
      }
      i++;
    }
    System.out.println("Process instance active: " + this.isProcessActive());
    System.out.println();
  }

}
