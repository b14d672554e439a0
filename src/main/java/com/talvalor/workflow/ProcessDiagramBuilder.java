/*
 * Renders a monitored process instance as a diagram, either as XML through toXml or as GoJS-style
 * node and link JSON through toJson. Both start with buildElementMap, which loads element and
 * dependency instances through the DAOs and rewires links so that subprocess start and end events,
 * and operators with exactly one incoming and one outgoing link, are bypassed. It then has
 * ProcessInstanceService mark the elements reachable from the earliest top-level start event.
 * Alert entries then overwrite names, pool and alert flags on the matching elements, and an
 * optional force-directed layout with the jiggle library replaces each element's design XML with
 * computed coordinates. The single shared instance keeps nodeTypes, coordMap and bounds in fields
 * that toJson resets on each call; toJson is synchronized, toXml is not.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ExtProEleDepInstanceDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.MapElementVo;
import com.talvalor.vo.custom.MapElementVo.MapDependencyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jiggle.ConjugateGradients;
import jiggle.ForceDirectedOptimizationProcedure;
import jiggle.ForceLaw;
import jiggle.ForceModel;
import jiggle.Graph;
import jiggle.HybridVertexVertexRepulsionLaw;
import jiggle.InverseSquareVertexVertexRepulsionLaw;
import jiggle.InverseVertexVertexRepulsionLaw;
import jiggle.LinearSpringLaw;
import jiggle.QuadraticSpringLaw;
import jiggle.SteepestDescent;
import jiggle.Vertex;
import jiggle.VertexVertexRepulsionLaw;

public class ProcessDiagramBuilder
{
    /**
     * Maps an element id (getProEleId, not the instance id) to the category from getNodeType
     * ("event", "task", "operator" or null). toJson fills it, and buildLinkJson reads it to choose
     * link targets, so buildLinkJson relies on toJson having rebuilt it earlier in the same call.
     */
    private HashMap<Integer,String> nodeTypes = null;
    /**
     * Reset to a new empty map at the start of each toJson call.
     */
    private HashMap<Double,Double> coordMap = null;
    /**
     * Reset to a new empty list at the start of each toJson call.
     */
    private Collection<Rectangle> bounds = null;

    /**
     * Created eagerly at class load, so every caller shares the same instance and its fields.
     */
    private static final ProcessDiagramBuilder INSTANCE = new ProcessDiagramBuilder();

    public static ProcessDiagramBuilder getInstance()
    {
        return INSTANCE;
    }

    /**
     * Builds a PROCESS_DEFINITION document with one ELEMENT per marked element. layoutXXX triggers
     * a new layout, markAllNodes makes that layout start from random positions and shift the
     * result, and onlyActiveOfFather keeps waiting and skipped elements and false-evaluated
     * dependencies and adds status info. Any exception is wrapped in a WorkflowException.
     */
    public String toXml(DBConnection conn,Integer proIdFather,Integer proInstIdFather, String language,Collection<MonitorTaskVo> proInstAlerts, boolean layoutXXX,boolean markAllNodes,boolean onlyActiveOfFather) throws WorkflowException
    {
		try
        {
						
            // The map is keyed by element instance id and holds MapElementVo values whose marked
            // flag tells whether the element is reachable from the start event.
            HashMap proInstMap = buildElementMap(conn,proIdFather,proInstIdFather,onlyActiveOfFather);
						
						//
						// Informar alertas
						ExtProEleInstanceVo eleInstVo = null;
						MapElementVo elementVo = null;
						String suffix = null;
						if (proInstAlerts != null) {
							for(MonitorTaskVo alert : proInstAlerts) {
								
								// An alert is looked up by its own element instance id first, and
								// by getProInstEleIdFather only when that id is not in this map.
								elementVo = (MapElementVo)proInstMap.get(alert.getProEleInstId());
								if(elementVo == null) {
									elementVo = (MapElementVo) proInstMap.get(alert.getProInstEleIdFather());
								}
								if(elementVo != null) {
									eleInstVo =(ExtProEleInstanceVo) elementVo.getEleInstVo();
									// The index is shown in parentheses, so a title "Review" with
									// index 3 becomes "Review (3)". Both the task name and the
									// subprocess name are set, so the alert title is shown
									// whichever branch renders the element.
									suffix = eleInstVo.getProEleInstIndex() == null ? "" : " ("+eleInstVo.getProEleInstIndex()+")";
									eleInstVo.getProElement().setTskName(alert.getTskTitle() + suffix);
									eleInstVo.getProElement().setProEleProName(alert.getTskTitle() + suffix);
									eleInstVo.setPoolName(alert.getPoolName());
									// Only whether these flags are non-null matters later, and the
									// late flag is checked first, so a late alert shows red even
									// when it is also in warning.
									if (alert.isLate())
										eleInstVo.setProEleInstAlertOver(Integer.valueOf(1));
									if (alert.isInAlert())
										eleInstVo.setProEleInstAlertWarn(Integer.valueOf(1));
								}
								
							}
						}
						
            // Layout must run before serialization because it rewrites the design XML that is
            // appended to each ELEMENT below.
            if (layoutXXX)
            {
                //
                // Calculate new coords
                layoutGraph(proInstMap,markAllNodes,onlyActiveOfFather);
            }

            StringBuffer result = new StringBuffer();
            result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			result.append("\n<PROCESS_DEFINITION>\n");

            MapElementVo elemVo;
            
            Iterator values = proInstMap.values().iterator();
            while(values.hasNext())
            {
                elemVo = (MapElementVo)values.next();

                // Elements that markReachable did not mark are left out of the document.
                if (!elemVo.isMarked())
                    continue;

                eleInstVo = (ExtProEleInstanceVo)elemVo.getEleInstVo();
				result.append("\t<ELEMENT id=\"" + eleInstVo.getProEleInstId() + "\" ");
	
				// Waiting and skipped elements are both rendered disabled. An element has one
				// status, so at most one of the two disabled attributes is written.
				if (ProEleInstanceVo.ELE_STATUS_WAITING.equals(eleInstVo.getProEleInstStatus()))
                    result.append(" disabled=\"true\" ");
                if (eleInstVo.getProEleInstAlertOver() != null)
                	result.append(" color=\"R\" ");
                else if (eleInstVo.getProEleInstAlertWarn() != null)
                	result.append(" color=\"Y\" ");
                if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(eleInstVo.getProEleInstStatus()))
                    result.append(" disabled=\"true\" ");
                
                // pro_ele_id carries the instance id as well, the same value as id.
                result.append("pro_ele_id" + "=\"" + eleInstVo.getProEleInstId() +"\" ");
                result.append("type" + "=\"");
    
				// The type is chosen by the first match in this order: task (T), subprocess (P),
				// operator (O), start (I), end (E).
				if (eleInstVo.getTskId()!=null) {
					result.append("T\">");
                    appendInfoHtml(language,eleInstVo,result,onlyActiveOfFather);
                    appendTaskXml(eleInstVo,result,onlyActiveOfFather);
                }
                else if (eleInstVo.getProEleProId()!=null) {
					result.append("P\">");
					result.append("\t\t<PROCESS ");
					result.append("pro_id=\"" + eleInstVo.getProEleProId() + "\" ");
                    // The subprocess type is lowercased, and a missing type defaults to "m".
                    if(eleInstVo.getProEleProType() != null)
                        result.append("type=\"" + eleInstVo.getProEleProType().toLowerCase() + "\" ");
                    else
                        result.append("type=\"" + "M".toLowerCase() + "\" ");
                    result.append("name=\"" + StringUtil.escapeXML(eleInstVo.getProElement().getProEleProName()) + "\" ");
					// An empty ITERATE child marks a subprocess whose iteration flag equals the
					// database true value.
					if (DogmaConstants.DB_TRUE_INT.equals(eleInstVo.getProEleIteration()))
						result.append(">\t\t\t<ITERATE>\t\t\t</ITERATE>");					
					else
						result.append(">");
					result.append("\t\t</PROCESS>\n");
                }
                else if (eleInstVo.getProElement().getOpeId()!=null) {
					result.append("O\">");
                    // The raw status is only exposed as INFO when showing the active elements of a
                    // father instance.
                    if (onlyActiveOfFather)
                        result.append("<INFO>"+eleInstVo.getProEleInstStatus()+"</INFO>");
					result.append("\t\t<OPERATOR ");
					result.append("ope_id=\"" + eleInstVo.getProElement().getOpeId() + "\" />");
					result.append("\n"); 
                }
                else if (eleInstVo.getProEleStart()!=null) {
					result.append("I\">");
					result.append("\t\t<INIT_MARK/>\n");
                }
                else if (eleInstVo.getProEleEnd()!=null) {
					result.append("E\">");
					result.append("\t\t<END_MARK/>\n");
                }

                // Appended without escaping; it holds the DESIGN coordinates, either as stored or
                // as written by layoutGraph.
                if (eleInstVo.getProElement().getProEleDesignXml()!=null)
					result.append(eleInstVo.getProElement().getProEleDesignXml());

				result.append("\t\t<DEPENDENCIES>\n");
				// onlyActiveOfFather is passed as showName, so dependency names only appear in
				// that mode.
				appendDependencyXml(elemVo,eleInstVo,result,onlyActiveOfFather);
				result.append("\t\t</DEPENDENCIES>\n");
				result.append("\t</ELEMENT>\n");
            }
						// Only an empty EVENTS element is written at document level.
						result.append("<EVENTS/>");
            result.append("</PROCESS_DEFINITION>\n");

            return result.toString();
        }
        catch (DogmaException e)
        {
            // All three handlers wrap the exception the same way, so callers only see
            // WorkflowException.
            throw new WorkflowException(e);
		}
		catch (DAOException e)
		{
			throw new WorkflowException(e);
		}
		catch (Exception e)
		{
			throw new WorkflowException(e);
		}
    }

    
    /**
     * Classifies an element for link routing. Intermediate events and start events count as
     * "event", tasks and subprocesses as "task", and operators as "operator". End events and
     * anything else give null, so they are never treated as operators by buildLinkJson.
     */
    private String getNodeType(ExtProEleInstanceVo eleInstVo)
    {
    	if (eleInstVo.getProElement().isTimerInterEvt() ||
    	    eleInstVo.getProElement().isMsgInterEvt()   ||
    	    eleInstVo.getProElement().isMultipleInterEvt() ||
    	    eleInstVo.getProElement().isNoneInterEvt() ||
    	    eleInstVo.getProEleStart() != null ) {
    		return "event";
    	}
    	else if(eleInstVo.getTskId() != null ||
    			eleInstVo.getProEleProId() != null) {
    		return "task";
    	}else 
    	if(eleInstVo.getProElement().getOpeId() != null) {
    		return "operator";
    	}
    	return null;
    }
    
    /**
     * Creates the JSON node and link data of the process diagram.
     */		
    public synchronized String toJson(DBConnection conn,Integer proIdFather,Integer proInstIdFather, String language,Collection<MonitorTaskVo> proInstAlerts, boolean layoutXXX,boolean markAllNodes,boolean onlyActiveOfFather) throws WorkflowException
    {
    	
		// Produces an object with "nodeDataArray" and "linkDataArray". Nodes are written in map
		// iteration order, and links are gathered per element and written after all nodes.
		try
        {
						
            HashMap proInstMap = buildElementMap(conn,proIdFather,proInstIdFather,onlyActiveOfFather);
						
			//
			// Informar alertas
			ExtProEleInstanceVo eleInstVo = null;
			MapElementVo elementVo = null;
			String suffix = null;
			Collection<String> links = new ArrayList<String>();
			Collection<String> linksOperators = new ArrayList<String>();
			// Both are replaced on every call, so the result never depends on a previous call's
			// contents.
			coordMap = new HashMap<Double,Double>();
			bounds = new ArrayList<Rectangle>();
			if (proInstAlerts != null) {
				for(MonitorTaskVo alert : proInstAlerts) {
					elementVo = (MapElementVo)proInstMap.get(alert.getProEleInstId());
					if(elementVo == null) {
						elementVo = (MapElementVo) proInstMap.get(alert.getProInstEleIdFather());
					}
					if(elementVo != null) {
						eleInstVo =(ExtProEleInstanceVo) elementVo.getEleInstVo();
						suffix = eleInstVo.getProEleInstIndex() == null ? "" : " ("+eleInstVo.getProEleInstIndex()+")";
						eleInstVo.getProElement().setTskName(alert.getTskTitle() + suffix);
						eleInstVo.getProElement().setProEleProName(alert.getTskTitle() + suffix);
						eleInstVo.setPoolName(alert.getPoolName());
						if (alert.isLate())
							eleInstVo.setProEleInstAlertOver(Integer.valueOf(1));
						if (alert.isInAlert())
							eleInstVo.setProEleInstAlertWarn(Integer.valueOf(1));
					}
				}
			}
						
            if (layoutXXX) {
                // Calculate new coords
                layoutGraph(proInstMap,markAllNodes,onlyActiveOfFather);
            }
						
			Iterator nodes = proInstMap.values().iterator();
			// Rebuilt before the node loop because buildLinkJson consults it for every element
			// written below.
			nodeTypes = new HashMap<Integer,String>();
			while(nodes.hasNext())
            {
                MapElementVo element = (MapElementVo)nodes.next();
                eleInstVo = (ExtProEleInstanceVo)element.getEleInstVo();
                // Unmarked operators are still registered when completed, matching the node filter
                // below, so a completed operator appears even when markReachable did not mark it.
                if(element.isMarked() || (eleInstVo.getProElement().getOpeId() != null && eleInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED))) {
                	nodeTypes.put(eleInstVo.getProEleId(),getNodeType(eleInstVo));
                }
            }
            
            MapElementVo elemVo;
            StringBuffer result = new StringBuffer();
            result.append("{\n");
            result.append("\t\"nodeDataArray\":[ \n");

			String strqts = "\"";
            Iterator values = proInstMap.values().iterator();
            while(values.hasNext())
            {
                elemVo = (MapElementVo)values.next();

                eleInstVo = (ExtProEleInstanceVo)elemVo.getEleInstVo();
                // skip nodes that are neither marked nor completed operators
                if(!elemVo.isMarked() && !(eleInstVo.getProElement().getOpeId() != null && eleInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED))) {
                	continue;
                }
                
				result.append("\t\t{");
                // id and key both carry the element instance id, and links refer to the same
                // values in "from" and "to".
                result.append(strqts + "id" + strqts + ":" + eleInstVo.getProEleInstId() + ",");
	
				// Skipped and waiting elements get "disabled":"true".
				if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(eleInstVo.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_WAITING.equals(eleInstVo.getProEleInstStatus()))
                    result.append(" \"disabled\":\"true\", ");
                if (eleInstVo.getProEleInstAlertOver() != null)
                	result.append(" \"color\":\"R\", ");
                else if (eleInstVo.getProEleInstAlertWarn() != null)
                	result.append(" \"color\":\"Y\", ");
                if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(eleInstVo.getProEleInstStatus()))
                    result.append(" \"disabled\":\"true\", ");
                
                String eleType = null;
                // The category value is completed by the branches below. Intermediate events come
                // first: timer gives element 1, message 0, multiple 4 and none 5, all with
                // event_type 2. Tasks, subprocesses and operators follow, then start (event_type
                // 0) and end (event_type 1).
                result
                		.append(strqts + "key" + strqts + ":" + eleInstVo.getProEleInstId() + "," +strqts+"category"+strqts + ":" );
				

				
				if(eleInstVo.getProElement().isTimerInterEvt() ) {
					result.append("\"event\", \"element\": 1," +
							"\"event_type\":2,");
				}	 else if (eleInstVo.getProElement().isMsgInterEvt() ) {
					result.append("\"event\", \"element\": 0,"+"\"event_type\":2,");
				}	 else if (eleInstVo.getProElement().isMultipleInterEvt() ) {
					result.append("\"event\", \"element\": 4,"+"\"event_type\":2,");
				}	 else if (eleInstVo.getProElement().isNoneInterEvt() ) {
					result.append("\"event\", \"element\": 5,"+"\"event_type\":2,");
				} else if (eleInstVo.getTskId()!=null) {
	
					result.append(strqts+"task"+strqts+","); // category task
					
                    // Tasks get both the detail fields (state, pool, user, dates) and the
                    // definition fields (task id, multiplier, role).
                    appendTaskDetails(eleInstVo,result);
                    appendTaskFields(eleInstVo,result);
                    // timer is 1 when the element has a timer, otherwise 0.
                    result	.append(strqts + "timer"+strqts+ ":")
                			.append(eleInstVo.getProElement().getHasTimer()?1:0)
                			.append(",");
                }
                else if (eleInstVo.getProEleProId()!=null) {
					
					result.append(strqts + "task" + strqts + ",") // category task
					.append(strqts + "pro_id" + strqts + ":").append(eleInstVo.getProEleProId()).append(",");
					
					// With a known type, the subprocess gets its lowercased pro_type plus a
					// "subprocess":1 flag. Without one, pro_type is "m" and no flag is written.
					if(eleInstVo.getProEleProType() != null)
                        result
                        	.append(strqts + "pro_type" + strqts + ":\"")
                        	.append(eleInstVo.getProEleProType().toLowerCase()).append("\",\"")
                        	.append("subprocess")
                        	.append("\": 1,");
                    else
                        result.append(strqts + "pro_type" + strqts + ":\"")
                        		.append("M".toLowerCase())
                        		.append("\",");
                    
                    result
                    	.append(strqts + "name"	+ strqts + ":\"")
                    	.append(escapeJson(StringUtil.escapeXML(eleInstVo.getProElement().getProEleProName())))
                    	.append("\",");
                    
                    result.append(strqts + "timer"+strqts+ ":")
                    	.append(eleInstVo.getProElement().getHasTimer()?1:0)
                    	.append(",");
                    
                    appendTaskDetails(eleInstVo,result);
                    
                }
                else if (eleInstVo.getProElement().getOpeId()!=null) {
                	// Operators get a synthetic name built from the instance id, for example id 57
                	// gives "op_57".
                	String name = "op_"+eleInstVo.getProEleInstId();
                	result.append("\"operator\"");
					result.append(",\"op_type\": " + eleInstVo.getProElement().getOpeId() + ", ");
					result.append(strqts + "name" + strqts + ":\"" + name + "\",");
                    
                    if (onlyActiveOfFather){
                    	// As in the XML output, the raw status is only exposed in the
                    	// onlyActiveOfFather mode.
                    	result.append(strqts + "op_info" + strqts + ":\"" + eleInstVo.getProEleInstStatus() + "\",");
                    }                    

					result.append(strqts + "ope_id" + strqts + ":" + eleInstVo.getProElement().getOpeId() + ",") ;
                	
                }
                else if (eleInstVo.getProEleStart()!=null) {
                	String name = "Start";
                    result.append("\"event\"");
                    result.append(",\"name\":\"" +       name + "\",");
                    result.append("\"event_type\":0,");
                }
                else if (eleInstVo.getProEleEnd()!=null) {
                	String name = "End";
                    result.append("\"event\"");
                    result.append(",\"name\":\"" +       name + "\",");
                    result.append("\"event_type\":1,");
                }

                if (eleInstVo.getProElement().getProEleDesignXml()!=null) {
                	String y = null;
                	String x = null;
                	// Every run of digits in the design XML is a match, so attribute order decides
                	// which number becomes x and which becomes y.
                	Pattern pattern = Pattern.compile("\\d+");
                	Matcher matcher = pattern.matcher(eleInstVo.getProElement().getProEleDesignXml());
                	
                	int cont = 0;
                	while (matcher.find()) {
                	  if(cont == 0){
                		  y = matcher.group();
                	  }else{
                		  x = matcher.group();
                	  }
                	  cont++;
                	}
                	
    				// The first digit run in the design XML is read as y and the last as x, which
    				// matches the y-then-x order written by formatDesignXml. Example:
    				// <DESIGN y="250" x="130" /> gives y=250, x=130 and location "130 250".
    				// With fewer than two numbers no location is written.
    				if (x != null)
    					result.append("\"location\":\"" + Integer.valueOf(x) + " " + Integer.valueOf(y) + "\"");
    				else if (result.charAt(result.length()-1) == ',')
    					result.deleteCharAt(result.length()-1);
                }
               
                // Every branch above leaves a trailing comma, which the location field or the
                // comma removal before this brace takes care of.
                result.append("}");
                
                // A separator is written when more map entries remain, even if they are later
                // skipped. The trailing-comma check after the loop removes the comma that is then
                // left over.
                if (values.hasNext())
                	result.append(",");
                
                // Links for each written node are gathered now and emitted after the node array is
                // closed.
                Iterator<String> linksIt =buildLinkJson(elemVo,eleInstVo,onlyActiveOfFather).iterator();
                String auxLink=null;
                while(linksIt.hasNext()){
                	auxLink = linksIt.next();
					links.add(auxLink);                	
                }
             
            }
            
            for(String auxO :linksOperators){
            	result.append( (","+auxO));
            }

            // Removes the comma left when the last map entries were skipped, for example when the
            // final element is unmarked.
            if(String.valueOf(result.charAt(result.length()-1)).equals(",")){
            	result.deleteCharAt(result.length()-1);
            }
            
			result.append("\t],\n");
            result.append("\t\"linkDataArray\":[\n");
			for(String auxLink : links){
				result.append("\t\t" + auxLink + ",\n");
			}
			// drop the trailing ",\n" of the last link
			if (!links.isEmpty()) {
				// Called twice to remove both the comma and the newline.
				result.deleteCharAt(result.length()-1);  
				result.deleteCharAt(result.length()-1);
			}
			// The array is closed with a newline so an empty link list still yields "[\n\t]".
			result.append("\n\t]\n}");
			System.out.print(result.toString());
			return result.toString();
        }
        catch (DogmaException e)
        {
            throw new WorkflowException(e);
		}
		catch (DAOException e)
		{
			throw new WorkflowException(e);
		}
		catch (Exception e)
		{
			throw new WorkflowException(e);
		}
    }
    
    /**
     * Writes the runtime fields of a task or subprocess node, each ending with a comma so the
     * caller can keep appending. Status labels come from the current thread's user data rather
     * than a language code, and a status outside the seven listed leaves tsk_state empty.
     */
    private void appendTaskDetails(ExtProEleInstanceVo eleInstVo,StringBuffer result){
    	
		UserData userData = ThreadData.getUserData();
		
        result.append("\"name\":\"" + escapeJson(StringUtil.escapeXML(eleInstVo.getTskName())) + "\",");

        result.append("\"tsk_state\":\"");

        if(ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaAcq"));
        else if(ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaCan"));
        else if(ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaCom"));
        else if(ProEleInstanceVo.ELE_STATUS_READY.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaRea"));
        else if(ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaSki"));
        else if(ProEleInstanceVo.ELE_STATUS_SUSPENDED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaSus"));
        else if(ProEleInstanceVo.ELE_STATUS_WAITING.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(userData,"lblMonProEleInstStaWai"));

        result.append("\",");

        // users_pool is only written when the element has a pool name, for example one copied from
        // an alert.
        result.append((eleInstVo.getPoolName() != null ?
                "\"users_pool\":\"" + escapeJson(StringUtil.escapeXML(eleInstVo.getPoolName()))+"\","
                :""));
        result.append("\"user\":\"");

        // The user is the one who acquired the element, falling back to the registering user.
        // String.valueOf turns a null into the text "null".
        result.append((escapeJson(StringUtil.escapeXML(String.valueOf(eleInstVo.getProEleInstUserAcquired() != null ? eleInstVo.getProEleInstUserAcquired() :
                eleInstVo.getRegUser()))) +
                "\","));

        // If formatting the ready date fails, the end date is also skipped, because both appends
        // share this try block and the exception is swallowed.
        try {
            result
                    .append( (eleInstVo.getProEleInstDateReady() != null ?
                    "\"qual_date\":\"" + DateUtil.dateToStringAMPM(eleInstVo.getProEleInstDateReady(),
                            Parameters.DATE_SEPARATOR, true) + "\","
                    :""));
            result
                    .append( (eleInstVo.getProEleInstDateEnd() != null ?
                    "\"end_date\":\"" + DateUtil.dateToStringAMPM(eleInstVo.getProEleInstDateEnd(),
                            Parameters.DATE_SEPARATOR, true) + "\","
                    :""));
        } catch (DateFormatException e){; } 
        result.append("");
    	
    }
    
    /**
     * Writes the task definition fields: task id, optional multiplier as a string, name, a fixed
     * role id of 2, and a role name taken from the acquiring or registering user.
     */
    private void appendTaskFields(ExtProEleInstanceVo eleInstVo,StringBuffer result){
    	 		result.append("\"task_id\":" + eleInstVo.getTskId() + ",");
            
            if(eleInstVo.getProEleMultiplier()!=null)
                result.append("\"mult_id\":" + "\"" + eleInstVo.getProEleMultiplier() + "\",");

            result.append("\"name\":" + "\"" + escapeJson(StringUtil.escapeXML(eleInstVo.getTskName())) + "\",");
            
            // rol_id
            result.append("\"rol_id\": 2" + ",");
            
            // rol_name
            result.append("\"rol_name\":" + "\"" + escapeJson(StringUtil.escapeXML(String.valueOf(eleInstVo.getProEleInstUserAcquired()!=null?eleInstVo.getProEleInstUserAcquired():eleInstVo.getRegUser()))) + "\",");
            
    }
    
	private void appendEmpty(ExtProEleInstanceVo eleInstVo,StringBuffer result) {
		
	}    

	private static String escapeJson(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (c == '"')
				sb.append("\\\"");
			else if (c == '\\')
				sb.append("\\\\");
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
    /**
	 * Builds the JSON link definitions for the out dependencies of the given element.
	 */
	private Collection<String> buildLinkJson(MapElementVo elementVo,ExtProEleInstanceVo eleInstVo,boolean onlyActiveOfFather)
	{
		// Returns one JSON link object for each qualifying outgoing dependency of the element. The
		// result may be empty but is never null.
		Collection<String> links = new ArrayList<String>();
		
		if(elementVo.getOutDeps() != null){
			MapDependencyVo depLink;
			ExtProEleDepInstanceVo depVo = null;
			StringBuffer linksXXX = null;
			Iterator it = elementVo.getOutDeps().iterator();
			HashMap addedDep = null;
			while(it.hasNext())
			{
				depLink = (MapDependencyVo)it.next();
				depVo = depLink.getDepVo();
				addedDep = new HashMap<String,Boolean>();
				linksXXX = new StringBuffer();
				
				// Only dependencies leaving this element and not looping back onto it produce a
				// link. If the target element is an operator, the link goes to its raw instance
				// id; otherwise it uses getNextId, which buildElementMap may have redirected past
				// subprocess start and end events or bypassed operators.
				if (depVo.getProEleInstIdFrom().equals(eleInstVo.getProEleInstId()) 
						&& !depVo.getProEleInstIdTo().equals(depVo.getProEleInstIdFrom()))
					linksXXX.append("{\"from\":"+eleInstVo.getProEleInstId() + ",\"" + "to" + "\":"+
							(nodeTypes.get(depVo.getProEleIdTo()) != null && nodeTypes.get(depVo.getProEleIdTo()).equals("operator") ? depVo.getProEleInstIdTo() : depLink.getNextId())
					);
				
				if (depVo.getProEleInstIdFrom().equals(eleInstVo.getProEleInstId())
						&& !depVo.getProEleInstIdTo().equals(depVo.getProEleInstIdFrom())){
						// A take-next dependency is flagged with "wizzard":1. The name is escaped
						// and written as an empty string when the dependency has no name.
						if (ProEleDependencyVo.DEP_TYPE_TAKE_NEXT.equals(depVo.getProEleDepType()))
							linksXXX.append(",\"wizzard\":1");
						linksXXX.append(",\"name\":\"" + (depVo.getProEleDependency().getProEleDepName()!=null?escapeJson(StringUtil.escapeXML(depVo.getProEleDependency().getProEleDepName())):"") + "\"");
				}
				
				linksXXX.append("}");
				// A dependency that failed the filter leaves only "}" in the buffer (length 1), so
				// only real link objects are kept.
				if (linksXXX.length() > 1)
	    			links.add(linksXXX.toString());
			}
		}
		
		return links;
	}
	
    /**
     * Writes an INFO element whose content is HTML markup with bold labels in the given language:
     * status, pool, user, ready date and end date. A missing pool name is replaced by a line
     * break.
     */
    private void appendInfoHtml(String language,ExtProEleInstanceVo eleInstVo,StringBuffer result,boolean onlyActiveOfFather) {

        result.append("<INFO title=\"" + StringUtil.escapeXML(eleInstVo.getTskName()) + "\">");

        result.append("<B>" + LabelManager.getName(language,"lblMonProEleInstSta") + ": </B>");

        if(ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaAcq"));
        else if(ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaCan"));
        else if(ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaCom"));
        else if(ProEleInstanceVo.ELE_STATUS_READY.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaRea"));
        else if(ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaSki"));
        else if(ProEleInstanceVo.ELE_STATUS_SUSPENDED.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaSus"));
        else if(ProEleInstanceVo.ELE_STATUS_WAITING.equals(eleInstVo.getProEleInstStatus()))
            result.append(LabelManager.getName(language,"lblMonProEleInstStaWai"));

        result.append("<BR/><B>" + LabelManager.getName(language,"lblMonPoolNom") + ": </B>");

        result.append((eleInstVo.getPoolName() != null ? StringUtil.escapeXML(eleInstVo.getPoolName()) : "<BR/>"));

        result.append("<BR/><B>" + LabelManager.getName(language,"lblMonUsrLog") + ": </B>");

        // As in the JSON output, the acquiring user is preferred over the registering user, and a
        // null becomes "null".
        result.append(StringUtil.escapeXML(String.valueOf(eleInstVo.getProEleInstUserAcquired() != null ? eleInstVo.getProEleInstUserAcquired() :
                eleInstVo.getRegUser())) +
                "<BR/>");

        result.append("<BR/><B>" + LabelManager.getName(language,"lblMonProEleInstDatRea") + ": </B>");
        // A formatting failure on the ready date suppresses the end date label and value too, and
        // the INFO element is still closed below.
        try {
            result
                    .append( (eleInstVo.getProEleInstDateReady() != null ?
                    DateUtil.dateToStringAMPM(eleInstVo.getProEleInstDateReady(),
                            Parameters.DATE_SEPARATOR, true)
                    :""));
            result
                    .append("<BR/><B>" +
                    LabelManager.getName(language,"lblMonProEleInstDatEnd") +
                    ": </B>");
            result
                    .append( (eleInstVo.getProEleInstDateEnd() != null ?
                    DateUtil.dateToStringAMPM(eleInstVo.getProEleInstDateEnd(),
                            Parameters.DATE_SEPARATOR, true)
                    :""));
        } catch (DateFormatException e){; }
        result.append("</INFO>");

    }

    /**
     * Writes a TASK element with empty FORMS, POOLS, EVENTS and STATES placeholders and a ROL with
     * fixed id 2, named after the acquiring or registering user.
     */
    private void appendTaskXml(ExtProEleInstanceVo eleInstVo,StringBuffer result,boolean onlyActiveOfFather) {
        result.append("\t\t<TASK task_id=\"" + eleInstVo.getTskId() + "\" ");
        if(eleInstVo.getProEleMultiplier()!=null)
            result.append("mult_id=\"" + "" + eleInstVo.getProEleMultiplier() + "\" ");
        result
                .append("name=\"" + StringUtil.escapeXML(eleInstVo.getTskName()) + "\">" +
                "\n");

        result.append("<FORMS/>");

        result.append("<POOLS/>");

        result.append("<EVENTS/>");

        result.append("<STATES/>");

        result.append("<ROL rol_id=\"2\" ");

        result
                .append( "name=\"" +
                StringUtil.escapeXML(String.valueOf(eleInstVo.getProEleInstUserAcquired()!=null?eleInstVo.getProEleInstUserAcquired():eleInstVo.getRegUser())) +
                "\"/>");

        result.append("\t\t</TASK>\n");

    }

    /**
     * Uses the same filter as buildLinkJson: outgoing and not a self-loop. The DEPENDENCY id is
     * the possibly redirected next id.
     */
    private void appendDependencyXml(MapElementVo elementVo,ExtProEleInstanceVo eleInstVo,StringBuffer result,boolean showName){
        if(elementVo.getOutDeps() != null){
            MapDependencyVo depLink;
            ExtProEleDepInstanceVo depVo = null;
            Iterator it = elementVo.getOutDeps().iterator();
            while(it.hasNext())
            {
                depLink = (MapDependencyVo)it.next();
                depVo = depLink.getDepVo();

                if (depVo.getProEleInstIdFrom().equals(eleInstVo.getProEleInstId()) && !depVo.getProEleInstIdTo().equals(depVo.getProEleInstIdFrom())){
                    result.append("\t\t<DEPENDENCY id=\"" + depLink.getNextId() + "\" ");
                    // False-evaluated dependencies only reach this point in the onlyActiveOfFather
                    // mode, because buildElementMap drops them otherwise.
                    if (ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE.equals(depVo.getProEleDepInstStatus()))
                        result.append(" disabled=\"true\" ");
                    if (ProEleDependencyVo.DEP_TYPE_TAKE_NEXT.equals(depVo.getProEleDepType()))
                        result.append(" take_next=\"true\"");
                    if (showName)
                    	result.append(" name=\"(" + eleInstVo.getProEleInstId() + "|" + depLink.getNextId() + ")\"");
                    if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depVo.getProEleDepType()))
                    	result.append(" loop_back=\"true\"");
                    result.append("/>");
                }
            }
        }

    }

	/**
	 * Builds the instance-id-keyed element map in four passes: load the elements, attach the
	 * dependencies, redirect links around subprocess start and end events and around single-link
	 * operators, then mark reachability. Later passes read the links set up by earlier ones, so
	 * the order matters.
	 */
	public HashMap buildElementMap(DBConnection conn,Integer proIdFather,Integer proInstIdFather,boolean onlyActiveOfFather) throws DogmaException,DAOException{
		
		ExtProEleInstanceVo eleInstVo;
		MapElementVo elementVo;

		//
		// Build element list
		Log.debug("-- BUILD PROCESS MAP --");
		HashMap proInstMap = null;
		Collection elements = null;
		MapElementVo startEventMapElement = null;
		Integer startEventId = null;
		// Starts at the current time so that the first top-level start event found replaces it.
		// Any earlier-registered one then wins; with start events registered at 100 and 50, the
		// one at 50 is used.
		long actualDate = new Date().getTime(); //used to select the oldest activation process
		
		Integer highestTransitions = null;
		String highestTransitionsId = null;
		elements = ExtProEleInstanceDAO.getInstance().getProElements(conn,proIdFather,proInstIdFather);
    	if (elements != null) {
    	    proInstMap = new HashMap();
			Iterator it = elements.iterator();
			while(it.hasNext())
			{
				eleInstVo = (ExtProEleInstanceVo)it.next();
				elementVo = new MapElementVo(eleInstVo);
                
                // Waiting and skipped elements are dropped unless onlyActiveOfFather is set.
                // Dependencies that touch dropped elements are later ignored because their
                // endpoints are missing from the map.
                if ((eleInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_WAITING) && !onlyActiveOfFather) || (eleInstVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SKIPPED) && !onlyActiveOfFather))
                    continue;

                // Added before the start-event check, so a chosen start event is always in the
                // map.
                proInstMap.put(eleInstVo.getProEleInstId(),elementVo);

                // marked first the event start
                if(eleInstVo.getProElement().getProEleStart() != null &&
                		eleInstVo.getProEleInstFather() == null && (eleInstVo.getRegDate().getTime()<actualDate)){
                	startEventId = eleInstVo.getProEleInstId();
                	actualDate = eleInstVo.getRegDate().getTime();
                }
				
			}
    	}

		//
		// Add dependencies
    	Collection deps = ExtProEleDepInstanceDAO.getInstance().getProDependencies(conn,proIdFather,proInstIdFather);
    	if (deps != null) {
            ExtProEleDepInstanceVo depInstVo;

			MapElementVo eleInstFromVo;
			MapElementVo eleInstToVo;
			
			Iterator depLifo = deps.iterator();
			while(depLifo.hasNext())
			{
				depInstVo = (ExtProEleDepInstanceVo)depLifo.next();		
				
                // False-evaluated dependencies are hidden unless onlyActiveOfFather is set.
                if ((ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE.equals(depInstVo.getProEleDepInstStatus()) && !onlyActiveOfFather))
                    continue;
                
					eleInstFromVo = (MapElementVo) proInstMap.get(depInstVo.getProEleInstIdFrom());
					eleInstToVo = (MapElementVo) proInstMap.get(depInstVo.getProEleInstIdTo());
					// A link is recorded on both ends, outgoing on the source and incoming on the
					// target, along with its loop-back flag and only when both endpoints survived
					// the filter.
					if (eleInstFromVo != null && eleInstToVo!=null) {
						eleInstFromVo.addOutDep(depInstVo.getProEleInstIdTo(),ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depInstVo.getProEleDepType()),depInstVo);
						eleInstToVo.addIncDep(depInstVo.getProEleInstIdFrom(),ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(depInstVo.getProEleDepType()),depInstVo);
					}
			}
    	}

		//
		// Update link start events
		Iterator it = proInstMap.values().iterator();
		while(it.hasNext())
		{
			MapElementVo element = (MapElementVo)it.next();;
			eleInstVo = (ExtProEleInstanceVo)element.getEleInstVo();
			
			// For a start event inside a subprocess, the subprocess element is found through the
			// father id. Its first incoming link is used, or the second when the first is a
			// loop-back and a second exists. The predecessor's link into the subprocess is then
			// redirected to the start event's first successor, so the diagram enters the
			// subprocess content directly.
			if (eleInstVo.getProEleInstFather()!=null && eleInstVo.getProElement().getProEleStart()!=null) {
				MapElementVo pro_master = (MapElementVo) proInstMap.get(eleInstVo.getProEleInstFather());
				
				MapDependencyVo processTodep = (pro_master.getIncDeps().get(0));
				if(processTodep.isLoopBack && pro_master.getIncDeps().size() > 1) {
					processTodep = (pro_master.getIncDeps().get(1));
				}
				MapElementVo processPrev = (MapElementVo) proInstMap.get(processTodep.getNextId());
				MapDependencyVo processPrevToSubProcess = processPrev.getOutDep(eleInstVo.getProEleInstFather());
				if(processPrevToSubProcess != null) {
					//Set next process to start
					processPrevToSubProcess.setNextId(element.getOutDeps().get(0).getNextId());
				}
			}

			//////////////////////////
			// Update to the end process
			if (eleInstVo.getProEleInstFather()!=null && eleInstVo.getProElement().getProEleEnd() != null) {
				// For an end event inside a subprocess, each predecessor's link to the end event
				// is redirected to the subprocess's first successor. For example, with A linked to
				// the end event and the subprocess linked to B, A then links to B.
				Integer subProcessId = eleInstVo.getProEleInstId();
				Integer master_to = (((MapElementVo) proInstMap.get(eleInstVo.getProEleInstFather())).getOutDeps().get(0)).getNextId();

				Collection subProcessLinks = element.getIncDeps();
				Iterator it2 = subProcessLinks.iterator();
				while(it2.hasNext()){
					MapDependencyVo toProcess = (MapDependencyVo)it2.next();
					MapElementVo processToUpdate = (MapElementVo) proInstMap.get(toProcess.getNextId());
					MapDependencyVo subProcessToUpdate = processToUpdate.getOutDep(subProcessId);
					if(subProcessToUpdate != null) {
						// Set next to subprocess
						subProcessToUpdate.setNextId(master_to);
					}					
				}

			}

        }

		/////////////////////////
		// Clear Dependencie with operator, set the operator only listener of the process instance
		it = proInstMap.values().iterator();
		while(it.hasNext())
		{
			MapElementVo element = (MapElementVo)it.next();
			// Operators with exactly one incoming and one outgoing link are bypassed. With 10
			// linked to operator 20 and 20 linked to 30, element 10 then links out to 30 and
			// element 30 records 10 as its incoming source. The operator's own links are left as
			// they are.
			if (((ExtProEleInstanceVo)element.getEleInstVo()).getProElement().getOpeId()!=null) {
                if(element.getOutDeps() != null && element.getOutDeps().size() == 1 && element.getIncDeps() != null && element.getIncDeps().size() == 1) {
                    MapElementVo prev = (MapElementVo) proInstMap.get(element.getIncDeps().get(0).getNextId());

                    /////////////
                    // from operator to process
                    Integer opeTo = element.getOutDeps().get(0).getNextId();
                    Iterator impl = prev.getOutDeps().iterator();
                    while(impl.hasNext()){
                        MapDependencyVo oldDPTO = (MapDependencyVo)impl.next();
                        if(oldDPTO.getNextId().equals(element.getEleInstVo().getProEleInstId()))
                            oldDPTO.setNextId(opeTo);
                    }

                    ///////////////
                    //  From process to operator
                    MapElementVo next = (MapElementVo) proInstMap.get(element.getOutDeps().get(0).getNextId());
                    Integer newIdToOperator = prev.getEleInstVo().getProEleInstId();
                    impl = next.getIncDeps().iterator();
                    while(impl.hasNext()){
                        MapDependencyVo oldDPTO = (MapDependencyVo)impl.next();
                        if(oldDPTO.getNextId().equals(element.getEleInstVo().getProEleInstId()))
                                oldDPTO.setNextId(newIdToOperator);
                    }
                }
			}
		}

        //////////////////////////////////////////////////////////
		// Mark reachable elements
			ProcessInstanceService.getInstance().markReachable(proInstMap, startEventId);
		
		return proInstMap;
    }
	
	/**
	 * Runs 100 conjugate-gradient steps on a spring and repulsion model and writes each vertex's
	 * position back as design XML. The lifo flag is passed to buildGraph as allTranstions, which
	 * includes unmarked elements.
	 */
	private void layoutGraph(HashMap proInstMap,boolean markAll,boolean lifo) throws Exception
	{
        Graph m_graph = buildGraph(proInstMap,markAll, lifo);

		int m_numIterationsPerFrame = 100;

		// create an appropriate optimizer for the model!
        ForceDirectedOptimizationProcedure m_proc = createOptimizer(m_graph);

		// run the optimizer a fixed number of iterations
		for (int i = 0; i < m_numIterationsPerFrame; i++)
		{
			m_proc.improveGraph();
		}

        MapElementVo elemVo;
		ExtProEleInstanceVo eleInstVo;
		Vertex v;

        double minX = 0;
        double minY = 0;

        // With markAll, the layout is shifted so its smallest coordinate lands at 50. A minimum x
        // of 420 gives minX 370, while a minimum of 30 gives minX 0 and no shift. Minima above the
        // initial 3000 are ignored.
        if (markAll) {
            minX = 3000;
            minY = 3000;

            for (int i=0;i<m_graph.vertices.length;++i)
			{
				v = m_graph.vertices[i];
				// Null slots come from elements that buildGraph skipped, which leave the tail of
				// the vertex array empty.
				if (v != null) {
                    minX = minX > v.getCoords()[0] ? v.getCoords()[0] : minX;
                    minY = minY > v.getCoords()[1] ? v.getCoords()[1] : minY;
                }
			}

            minX = minX-50 < 0 ? 0 : minX-50;
            minY = minY-50 < 0 ? 0 : minY-50;
        }

		for (int i=0;i<m_graph.vertices.length;++i)
		{
			v = m_graph.vertices[i];
			if (v == null)
				continue;
            // The vertex name is the instance id as text, parsed back to look up its element.
            elemVo = (MapElementVo)proInstMap.get(Integer.valueOf(v.getName()));
			eleInstVo = (ExtProEleInstanceVo)elemVo.getEleInstVo();

			v.getCoords()[0] = v.getCoords()[0] - minX;
			v.getCoords()[1] = v.getCoords()[1] - minY;

			// Replaces the element's design XML in memory, which toXml appends and toJson parses
			// for the location.
			eleInstVo.getProElement().setProEleDesignXml(formatDesignXml(v.getCoords()));
		}
	}

    /**
     * Creates one vertex per included element, either marked or every element when allTranstions
     * is set, and one edge per outgoing link. The position stored with setPos indexes the vertex
     * array, so vertices must be created before edges.
     */
    private Graph buildGraph(HashMap proInstMap,boolean markAll,boolean allTranstions)
    {
        Collection elements;
        ExtProEleInstanceVo eleInstVo;
        Collection outDeps;
        MapElementVo toVx;
        Vertex v;
        MapElementVo elemVo;

        /*
         * Create new model create
         */
        Graph g = new Graph();
        // Sets the graph's minimum corner at the origin.
        double[] min = {0, 0};
        g.setMin(min);

        //
        // Create nodes
        Vertex[] vertices = new Vertex[proInstMap.values().size()];
        elements = proInstMap.values();
        int i = 0;
        Iterator it = elements.iterator();
        while(it.hasNext())
        {
            elemVo = (MapElementVo)it.next();

            if (!elemVo.isMarked() && !allTranstions)
                continue;

            eleInstVo = (ExtProEleInstanceVo)elemVo.getEleInstVo();
            v = g.insertVertex();
            v.setName(eleInstVo.getProEleInstId().toString());
            vertices[i] = v;

            // Assign a vertex initial coordinate to destination coords
            v.setCoords(markAll ? new double[]{Math.random()*1000,Math.random()*1000} : parseCoords(eleInstVo.getProElement().getProEleDesignXml()));

            // Assign a vertex size
            if(eleInstVo.getProElement().getOpeId() != null){
                // Operators get 28 by 28 vertices and all other elements get 44 by 44, so the
                // layout spaces them by their size.
                v.setSize(new double[]{28,28});
            }else{
                v.setSize(new double[]{44,44});
            }

            elemVo.setPos(i);
            i++;
        }

        //
        // Create links
        elements = proInstMap.values();
        it = elements.iterator();
        while(it.hasNext())
        {
            elemVo = (MapElementVo)it.next();

            if (!elemVo.isMarked() && !allTranstions)
                continue;

            if (elemVo.getOutDeps() != null) {
                Iterator depIt = elemVo.getOutDeps().iterator();

                while(depIt.hasNext())
                {
                    MapDependencyVo dep = (MapDependencyVo)depIt.next();
                    toVx = (MapElementVo)proInstMap.get(dep.getNextId());

                    // Uses the redirected next ids, so the layout follows the same bypassed links
                    // that are drawn.
                    g.insertEdge(vertices[elemVo.getPos()], vertices[toVx.getPos()]);
                }
            }
        }

        return g;

    }

    /**
     * With the fixed flags below, the model combines a LinearSpringLaw with an
     * InverseSquareVertexVertexRepulsionLaw at spring length 30 and is optimized by
     * ConjugateGradients. The other branches are selected only by changing these constants.
     */
    private ForceDirectedOptimizationProcedure createOptimizer(Graph m_g)
    {
        // determine which ForceModel (gravity, ideal spring, electric, or any
		// combination of the three) and which OptimizationProcedure
		// (steepest descent or conjugate gradients)
		// to use.

        // some constants...
		double springLength = 30;
        boolean use_linear = true;
        boolean use_quadratic = false;
        boolean use_invs = false;
        boolean use_invdist = true;
        boolean use_hybrid = false;

        boolean use_bh = false;
        double theta = 0.9;

        // and some more constants....
		boolean use_sd = false;
		boolean use_cg = true;
        double InitialT = 0.5;
        double MinT = 0.2;

		double[] dim = m_g.getDimensions();
		// The spring length is at least 1; with 30 configured, m is 30.
		double m = Math.max( 1.0, springLength);

		// linear spring laws
		ForceLaw lsl = null;
		if (use_linear)
		{
			// model the effect of the springs with LinearSpringLaws

			lsl = new LinearSpringLaw(m_g, m);
		}

		ForceLaw qsl = null;
		if (use_quadratic) {
			qsl = new QuadraticSpringLaw(m_g, m);
		}

		// coulombic repulsion
		VertexVertexRepulsionLaw coul = null;
		if (use_invs)
		{
			coul = new InverseVertexVertexRepulsionLaw(m_g, m);
		}

		// Repulsion laws are checked in sequence, so the last enabled one replaces any earlier
		// choice.
		if (use_invdist)
		{
			coul = new InverseSquareVertexVertexRepulsionLaw(m_g, m);
		}

		if (use_hybrid)
		{
			coul = new HybridVertexVertexRepulsionLaw(m_g, m);
		}

		// Barnes-Hut approximation is applied only when use_bh is set, and only to the repulsion
		// law already chosen.
		if (use_bh)
		{
			// use the barnes-hut algorithm in computing V-V repulsion
			coul.setBarnesHutTheta(theta);
		}

		// assign the force model to the graph using all selected force laws
		ForceModel fm = new ForceModel(m_g);
		fm.addForceLaw(lsl);
        if (use_quadratic)
            fm.addForceLaw(qsl);

		fm.addForceLaw(coul);

		ForceDirectedOptimizationProcedure m_proc = null;

		// create an appropriate optimizer
		double MinD = Math.max(InitialT, 1e-8);

		if (use_sd)
		{
			m_proc = new SteepestDescent(m_g, fm, MinD);
		}

		if (use_cg)
		{
			m_proc = new ConjugateGradients(m_g, fm, MinD, MinT);
		}

		return m_proc;
    }

    /**
     * Reads the x and y attribute values from design XML; '<DESIGN y="250" x="130" />' gives [130,
     * 250]. If either attribute is missing or the text is null, both coordinates are random in 0
     * to 400. A non-numeric value throws, and toXml or toJson wrap that in WorkflowException.
     */
    private double[] parseCoords(String dxml)
    {
        int posX;
        int posY;
								
        String cx = null;
        String cy = null;
        if (dxml != null)
        {
            posX = dxml.indexOf("x=\"");
			if(posX > 0) {
				cx = dxml.substring(posX + "x=\"".length(),dxml.indexOf("\"",posX + "x=\"".length()));
			}
            posY = dxml.indexOf("y=\"");
			if(posY > 0) {
				cy = dxml.substring(posY + "y=\"".length(),dxml.indexOf("\"",posY + "y=\"".length()));
			}
        }
				
        if (cx == null || cy == null)
            return new double[]{Math.random()*400,Math.random()*400};
		
        return new double[]{Double.parseDouble(cx), Double.parseDouble(cy)};
    }

    /**
     * Rounds to whole numbers and writes y before x, the order the toJson digit scan expects;
     * [129.6, 250.4] gives '<DESIGN y="250" x="130" />'.
     */
    private String formatDesignXml(double[] coords)
    {

        return "<DESIGN y=\"" + Math.round(coords[1]) + "\" x=\"" + Math.round(coords[0]) + "\" />";

    }
}
