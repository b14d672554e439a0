package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;

/**
 * Node in a map of process elements, built either from an element instance or from an element
 * definition alone. It holds incoming and outgoing dependencies and the marks used while walking
 * the map.
 */
public class MapElementVo extends BasicVo {

	private static final long serialVersionUID = 2619502172500021309L;
	
	/**The position of the element with respect to it's siblings**/
	private int pos;

	/**Used to verify if the element was visited or not**/
	private boolean marked;

	/**The instance of the element**/
	private ProEleInstanceVo eleInstVo;
	
	/**The element definition of the element**/
	private ProElementVo eleVo;

	/**Whether this element is or is not to be canceled**/
	private boolean markedToCancel;

	/**Whether this element is possible to be an scheduled task element instance**/
	private boolean markedAsSchTask;

	/**The outgoing dependency conditions of this element**/
	private ArrayList<MapDependencyVo> outDeps;
	
	/**The incoming dependency conditions of this element**/
	private ArrayList<MapDependencyVo> incDeps;

	/**The child process instance id launched by this element not canceled**/
	private Integer child;
	
	/**The element instance id launched before. Used in order to mark to cancel**/
	private Integer oldId;
	
	/**Whether this element is marked as end**/
	private boolean markEndPoint;

	/**Whether this element is marked as cancel point**/
	private boolean markCancelPoint;

	/**Whether this element can be a possible return point (for rejection)**/
	private boolean markPossibleRet;
	

	/**The constructor when the element has an instance**/
	public MapElementVo(ProEleInstanceVo prInstVo){
		// prInstVo must not be null. oldId keeps this first instance id, and later setEleInstVo
		// calls do not change it. eleVo stays null here.
		eleInstVo = prInstVo;
		oldId = eleInstVo.getProEleInstId();
	}

	/**The constructor when the element has no instance**/
	public MapElementVo(ProElementVo eleVo){
		// eleInstVo stays null, so the addIncDep and addOutDep overloads that take an
		// ExtProEleDepInstanceVo throw NullPointerException on this node. hashCode needs eleVo and
		// its id to be non-null.
		this.eleVo = eleVo;
	}

	/**Marks the element to be canceled.**/
	public void markToCancel(){
		markedToCancel = true;
	}

	/**Returns whether is or not marked to cancel**/
	public boolean isMarkedToCancel(){
		return markedToCancel;
	}
	
	/**Returns the incoming dependency conditions**/
	public ArrayList<MapDependencyVo> getIncDeps() {
		return incDeps;
	}

	/**Sets the incoming dependency conditions**/
	public void setIncDeps(ArrayList<MapDependencyVo> incDeps) {
		this.incDeps = incDeps;
	}

	/**Returns the outgoing dependency conditions**/
	public ArrayList<MapDependencyVo> getOutDeps() {
		return outDeps;
	}

	/**Sets the outgoing dependency conditions**/
	public void setOutDeps(ArrayList<MapDependencyVo> outDeps) {
		this.outDeps = outDeps;
	}

	/**Adds a incoming dependency condition**/
	public void addIncDep(Integer instId, Integer defId, boolean isLoopBack, String status, Integer tag){
		// The lists are created on first add and stay null until then. Use hasIncDeps or
		// hasOutDeps rather than assuming a list.
		if(incDeps == null){
			incDeps = new ArrayList<MapDependencyVo>();
		}

		incDeps.add(new MapDependencyVo(instId, defId,isLoopBack,status,tag));
	}

	/**Adds a incoming dependency condition when the previous element didn't exist**/
	public void addIncDep(Integer defId, boolean isLoopBack){
		if(incDeps == null){
			incDeps = new ArrayList<MapDependencyVo>();
		}
		
		incDeps.add(new MapDependencyVo(defId, isLoopBack));
	}

	/**Adds a incoming dependency condition with an instanced element**/
	public void addIncDep(Integer instId, boolean isLoopBack, ExtProEleDepInstanceVo depInVo){
		if(incDeps == null){
			incDeps = new ArrayList<MapDependencyVo>();
		}
		
		// The loop-back flag is forced true when the dependency points at this node's own instance
		// id. instId must be non-null and this node must have an instance.
		incDeps.add(new MapDependencyVo(instId, isLoopBack || instId.equals(this.eleInstVo.getProEleInstId()), depInVo));
	}
	
	/**Adds a outgoing dependency condition**/
	public void addOutDep(Integer instId, Integer defId, boolean isLoopBack, String status, Integer tag){
		if(outDeps == null){
			outDeps = new ArrayList<MapDependencyVo>();
		}
		
		outDeps.add(new MapDependencyVo(instId,defId,isLoopBack,status,tag));
	}
	
	/**Adds a outgoing dependency condition when the next element didn't exist**/
	public void addOutDep(Integer defId, boolean isLoopBack){
		if(outDeps == null){
			outDeps = new ArrayList<MapDependencyVo>();
		}
		
		outDeps.add(new MapDependencyVo(defId, isLoopBack));
	}

	/**Adds a outgoing dependency condition with an instanced element**/
	public void addOutDep(Integer instId, boolean isLoopBack, ExtProEleDepInstanceVo depOutVo){
		
		if(outDeps == null){
			outDeps = new ArrayList<MapDependencyVo>();
		}
		
		outDeps.add(new MapDependencyVo(instId, isLoopBack || instId.equals(this.eleInstVo.getProEleInstId()), depOutVo));
	}
	

	/**Gets the outgoing dependency to the given element id if exist**/
	public MapDependencyVo getOutDep(Integer exitDefId){
		// Linear search, where the first match wins if ids repeat. Each entry is compared by
		// getNextId, so exitDefId must be the same kind of id the entry stores. Every stored entry
		// needs a non-null instId or defId.
		if(outDeps != null){
			for(MapDependencyVo elem: outDeps){
				if(elem.getNextId().equals(exitDefId)){
					return elem;
				}
			}
		}
		
		return null;
	}

	/**Gets the incoming dependency to the given element id if exist**/
	public MapDependencyVo getIncDep(Integer exitDefId){
		// Same lookup over the incoming list, again matched by getNextId; the first match is
		// returned.
		if(incDeps != null){
			for(MapDependencyVo elem: incDeps){
				if(elem.getNextId().equals(exitDefId)){
					return elem;
				}
			}
		}
		
		return null;
	}

	
	/**Return whether this element has incoming dependencies**/
	public boolean hasIncDeps(){
		// A null list and an empty list both count as no dependencies.
		if(incDeps == null || incDeps.size() <= 0){
			return false;
		}
		
		return true;
	}
	
	/**Return whether this element has outgoing dependencies**/
	public boolean hasOutDeps(){
		if(outDeps == null || outDeps.size() <= 0){
			return false;
		}
		
		return true;
	}

	/**Hashcode override uses the id of the element (definition id or instance id)**/
	@Override
	public int hashCode() {
		// Uses the instance id when there is an instance, otherwise the definition id. Calling
		// setEleInstVo after the node is in a hash-based collection changes its hash.
		return (eleInstVo!=null)?eleInstVo.getProEleInstId().hashCode():eleVo.getProEleId().hashCode();
	}

	/**Marks this element as visited**/
	public void mark(){
		marked = true;
	}

	/**Marks this element as not visited**/
	public void unmark(){
		marked = false;
	}

	/**Marks this element as not canceled**/
	public void unmarkToCancel(){
		markedToCancel = false;
	}

	/**returns true if marked**/
	public boolean isMarked(){
		return marked;
	}

	/**Gets the instance of the element**/
	public ProEleInstanceVo getEleInstVo() {
		return eleInstVo;
	}

	/**Gets the definition of the element**/
	public ProElementVo getEleVo() {
		return eleVo;
	}

	/**Sets the instance of the element**/
	public void setEleInstVo(ProEleInstanceVo eleInstVo) {
		// oldId is not updated here and keeps the id given to the constructor.
		this.eleInstVo = eleInstVo;
	}

	/**Sets the definition of the element. When the element has no instance**/
	public void setEleVo(ProElementVo eleVo) {
		this.eleVo = eleVo;
	}

	/**Gets the position**/
	public int getPos() {
		return pos;
	}

	/**Sets the position**/
	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * Class that holds the dependency conditions between this node and another node
	 */
	public class MapDependencyVo{
		
		/**The instance of the outgoing elements**/
		public Integer instId;
		/**The definition of the outgoing elements**/ 
		public Integer defId;
		/**Defines whether this conditions is a loop back or not**/
		public boolean isLoopBack;
		/**The status of this dependency (T= Triggered; W= Waiting)**/ 
		public String status;
		/**Tag of this dependency**/ 
		public Integer tag;
		/**Whether this dependency is or is not to be erased**/
		private boolean markedToDelete;
		/**The instance of the dependency**/
		private ExtProEleDepInstanceVo depVo;
				
		/**Marks this Dependency to be deleted**/
		public void markToDelete (){
			markedToDelete = true;
		}

		/**Returns true if the dependency is marked to be deleted**/
		public boolean isMarkedToDelete(){
			return markedToDelete;
		}
		
		
		/**Constructor for the dependency condition**/
		public MapDependencyVo(Integer iId, Integer dId, boolean isLoopBack,String status, Integer tag){
			instId = iId;
			defId = dId;
			this.isLoopBack = isLoopBack;
			this.status = status;
			this.tag=tag;
		}
		
		/**Constructor for the dependency condition when next didn't existed**/
		public MapDependencyVo(Integer dId, boolean isLoopBack){
			// instId stays null, so getNextId yields defId. status stays null, so the dependency
			// is neither activated nor waiting.
			defId = dId;
			this.isLoopBack = isLoopBack;
		}

		/**Constructor for the dependency condition with an instanced element**/
		public MapDependencyVo(Integer instId, boolean isLoopBack, ExtProEleDepInstanceVo depVo){
			// defId stays null, so getNextId depends on instId alone. status is null until the
			// public field is assigned.
			this.instId = instId;
			this.isLoopBack = isLoopBack;
			this.depVo = depVo;
		}
		
		
		/**Gets the id of the dependency. When instId not exist defId is used**/
		public Integer getNextId(){
			// For example, instId 40 with defId 7 gives 40, and instId null with defId 7 gives 7.
			return instId==null?defId:instId;
		}

		/**Sets the id of the dependency. instId is used**/
		public void setNextId(Integer id){
			// A non-null id makes getNextId return it instead of defId; null falls back to defId.
			instId = id;
		}
		
		/**Returns true if the dependency is activated**/
		public boolean hasBeenActivated() {
			// The constant is compared first, so a null status gives false instead of throwing.
			return "T".equals(status);
		}
		
		/**Returns true if the dependency is waiting**/
		public boolean isWaiting() {
			return "W".equals(status);
		}

		/**Gets the instance of the dependency**/
		public ExtProEleDepInstanceVo getDepVo() {
			return depVo;
		}

		/**Sets the instance of the dependency**/
		public void setDepVo(ExtProEleDepInstanceVo depVo) {
			this.depVo = depVo;
		}
		
	}
	
	/**The child process instance id launched by this element not canceled**/
	public Integer getChild() {
		return child;
	}

	/**The child process instance id launched by this element not canceled**/
	public void setChild(Integer child) {
		this.child = child;
	}

	/**The element instance id launched before. Used in order to cancel**/
	public Integer getOldId() {
		return oldId;
	}

	/**The element instance id launched before. Used in order to cancel**/
	public void setOldId(Integer oldId) {
		this.oldId = oldId;
	}

	/**Whether this element is marked as end point**/
	public void setMarkEndPoint(boolean markEndPoint) {
		this.markEndPoint = markEndPoint;
	}

	/**Whether this element is marked as end point**/
	public boolean isMarkEndPoint() {
		return markEndPoint;
	}

	/**Whether this element is marked as cancel point**/
	public void setMarkCancelPoint(boolean markCancelPoint) {
		this.markCancelPoint = markCancelPoint;
	}

	/**Whether this element is marked as cancel point**/
	public boolean isMarkCancelPoint() {
		return markCancelPoint;
	}

	/**Sets whether this is a possible return point (useful for rejections)**/
	public void setMarkPossibleRet(boolean markPossibleRet) {
		this.markPossibleRet = markPossibleRet;
	}

	/**Returns whether this is a possible return point (useful for rejections)**/
	public boolean isMarkPossibleRet() {
		return markPossibleRet;
	}

	/**Whether this element is possible to be an scheduled task element instance**/
	public boolean isMarkedAsSchTask() {
		return markedAsSchTask;
	}

	/**Whether this element is possible to be an scheduled task element instance**/
	public void setMarkedAsSchTask(boolean markedAsSchTask) {
		this.markedAsSchTask = markedAsSchTask;
	}
	


	
}
