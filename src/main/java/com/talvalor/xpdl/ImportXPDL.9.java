package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.EventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ImplementationDocument;
import biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerResultMessageDocument;
import com.talvalor.UserData;
import com.st.util.StringUtil;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.NoDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.TriggerConditionalDocument;

public class ImportXPDL
{
      /**
       * Prefixed directly to a package reference, so it must end with a path separator.
       */
      private static String DEFAULT_DIRECTORY = "C:\\Users\\usuario\\Desktop\\XPDL\\XPDL ACTUAL\\";


      /**
       * Upper-case attribute name to type code (S, D or N), as read by translateCondition.
       */
      private HashMap<String, String> attributeTypes = new HashMap<String, String>();

      private HashMap<String, String> descriptionsByProcess = new HashMap<String, String>();

      /**
       * Upper-case process name to the upper-case package reference of its subflow. A later
       * subflow in the same process replaces an earlier one.
       */
      private HashMap<String, String> processPackages = new HashMap<String, String>();

      private HashMap<String, String> generatedIds = new HashMap<String, String>();

      /**
       * Collects every non-blank intermediate event target found while classifying events.
       */
      private HashSet<String> visitedNames = new HashSet<String>();

      /**
       * Activity id to the id of the subflow it implements.
       */
      private HashMap<String, String> activitySubFlows = new HashMap<String, String>();

      private boolean loaded = false;

      /**
       * Rewrites a condition into the target expression syntax. Attribute names become
       * pro_att('name'). Literals are quoted, bracketed or left bare by the type of the attribute
       * they are compared with. Returns null for a null condition and "" when every token is
       * empty.
       */
      private String translateCondition(String condition)
      {
            String translation = null;

            if (condition != null)
            {
                  condition = StringUtil.unEscapeXML(condition);

                  // obtengo cada uno de los atributos
                  List<String> attributos = new ArrayList<String>();

                  // Splits on logical, comparison and arithmetic operators, which the split
                  // discards. Word, logical and arithmetic operators must have whitespace on both
                  // sides, so "a-b" stays one token. Comparison operators take any surrounding
                  // spaces with them. Two-character forms come before one-character forms (>=
                  // before >, && before &), so "A >= 5" splits into "A" and "5", not around ">".
                  String[] propiedades = condition
                              .split("(\\sand\\s)|(\\sor\\s)|((\\s)*>=(\\s)*)|((\\s)*<=(\\s)*)|((\\s)*!=(\\s)*)|((\\s)*<>(\\s)*)|((\\s)*==(\\s)*)|((\\s)*>(\\s)*)|((\\s)*<(\\s)*)|((\\s)*=(\\s)*)|(\\s\\*\\s)|(\\s\\+\\s)|(\\s\\-\\s)|(\\s/\\s)|(\\s&&\\s)|(\\s&\\s)|(\\s\\|\\|\\s)|(\\s\\|\\s)");

                  // Offset in the unescaped condition where the current token starts. The operator
                  // text is recovered by looking between the end of one token and the start of the
                  // next.
                  int acum = 0;

                  translation = "";

                  for (int i = 0; i < propiedades.length; i++)
                  {
                        // Empty tokens come from a separator match at the very start of the text.
                        // They add nothing, and acum is not advanced for them.
                        if (propiedades[i].length() > 0)
                        {
                              // si es un atributo del proceso
                              if (attributeTypes.containsKey(propiedades[i].toUpperCase()))
                              {
                                    translation += "pro_att('" + propiedades[i] + "')";
                                    attributos.add(propiedades[i]);
                              }
                              else
                              {
                                    boolean string = false;
                                    boolean date = false;
                                    boolean number = false;

                                    String compareAttr = "";

                                    // con este trago me fijo a que atributo voy a comparar
                                    if (attributos.size() > 0)
                                          compareAttr = attributos.get(attributos.size() - 1) != null ? attributos.get(attributos.size() - 1).toString().toUpperCase()
                                                      : "";
                                    // si esta al comieno entonces miro el proximo atributo
                                    else if (i + 1 < propiedades.length)
                                          compareAttr = propiedades[i + 1].toUpperCase();

                                    // Type codes are S (string), D (date) and N (number), compared
                                    // ignoring case. An unknown or missing type falls through to
                                    // the integer test below.
                                    if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase("S"))
                                          string = true;
                                    else if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase("D"))
                                          date = true;
                                    else if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase("N"))
                                          number = true;

                                    // al valor le pongo apostrofo
                                    if (string)
                                    {
                                          // A value that already holds a pro_att( or ent_att(
                                          // reference is copied unquoted, so it is not turned into
                                          // a string literal.
                                          if (propiedades[i].contains("pro_att(") || propiedades[i].contains("ent_att("))
                                                translation += propiedades[i];
                                          else
                                                translation += "'" + propiedades[i] + "'";
                                    }
                                    // al valor le pongo corchete
                                    else if (date)
                                    {
                                          try
                                          {
                                                // Parsed with the default-locale short format and
                                                // rewritten as dd/MM/yyyy inside brackets. Text that
                                                // cannot be parsed is bracketed unchanged after a
                                                // console message.
                                                Date a = DateFormat.getInstance().parse(propiedades[i]);

                                                DateFormat style = new SimpleDateFormat("dd/MM/yyyy");
                                                String formattedDate = style.format(a);

                                                translation += "[" + formattedDate + "]";
                                          }
                                          catch (ParseException e)
                                          {
                                                System.out
                                                            .println("Error en atributo " + propiedades[i] + " de tipo fecha, el mismo no pudo ser convertido en un formato de fecha válido.");
                                                translation += "[" + propiedades[i] + "]";
                                          }
                                    }
                                    else if (number)
                                          translation += propiedades[i];
                                    else
                                    {
                                          // pruebo convertir en entero
                                          try
                                          {
                                                // Only values Integer.parseInt accepts stay bare
                                                // here. "3.5" or a value beyond int range becomes
                                                // "'3.5'" unless its attribute is typed N.
                                                Integer.parseInt(propiedades[i]);
                                                translation += propiedades[i];
                                          }
                                          catch (NumberFormatException e)
                                          {
                                                // si no le puedo hacer un parseo entonces le pongo apostrofo solo si el
                                                // valor no es un atributo
                                                if (propiedades[i].contains("pro_att(") || propiedades[i].contains("ent_att("))
                                                      translation += propiedades[i];
                                                else
                                                      translation += "'" + propiedades[i] + "'";
                                          }
                                    }
                              }

                              // The last token has no operator after it, so the operator is
                              // recovered only between a token and the one that follows it.
                              if (i + 1 < propiedades.length)
                              {
                                    // Searching from the end of the current token keeps an earlier
                                    // occurrence of the next token's text from being matched. With
                                    // "A >= 5", token "A" ends at 1 and "5" is found at 5, giving
                                    // " >= ".
                                    String operator = condition.substring(acum + propiedades[i].length(), condition.indexOf(propiedades[i + 1], acum + propiedades[i].length()));

                                    // These are exact comparisons. An operator captured with its
                                    // surrounding spaces, such as " == ", matches none of them and
                                    // is copied as written.
                                    if (operator.equals("=="))
                                          translation += "=";
                                    else if (operator.equals("&") || operator.equals("&&"))
                                          translation += " and ";
                                    else if (operator.equals("|") || operator.equals("||"))
                                          translation += " or ";
                                    else
                                          translation += operator;

                                    // Moves past the token and its operator so the next search
                                    // starts at the following token.
                                    acum += propiedades[i].length() + operator.length();
                              }
                        }
                  }

            }

            return translation;
      }

      private void processTriggerConditional(TriggerConditionalDocument.TriggerConditional triggerConditional)
      {
            if (triggerConditional.getExpression() != null)
            {
                  String expression = extractFragment(triggerConditional.getExpression().toString());

                  if (expression != null)
                  {
                        // TODO ver si se crea algun evento especial
                  }
            }
      }

      /**
       * Returns {type, target, recurrent}. The type is E_S, E_I or E_E, or null when the event has
       * none of these. The target is set only for an intermediate event with a non-blank target.
       * Recurrent is "T" for a timer intermediate event and "F" otherwise. Start is checked first,
       * and intermediate and end are checked only when no earlier kind is present.
       */
      private String[] classifyApiaEvent(EventDocument.Event event, ActivityDocument.Activity activity, UserData data, String processDefinition, List<ActivityDocument.Activity> activities)
      {
            // el primero indica el tipo q puede ser E_S, E_I, E_E
            // el segundo indica el target q puede ser un nombre de un actividad

            String[] result = new String[3];
            result[2] = "F"; // por defecto se ponen los eventos como no recurrentes


            biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent start = event.getStartEvent();

            if (start != null)
            {
                  result[0] = "E_S";

                  if (start.isSetTriggerResultMessage())
                  {
                        TriggerResultMessageDocument.TriggerResultMessage result_message = start.getTriggerResultMessage();

                        processResultMessage(result_message, data, true, processDefinition);
                  }
                  else if (start.isSetTriggerTimer())
                  {
                        start.getTriggerTimer();
                  }
            }
            else
            {
                  IntermediateEventDocument.IntermediateEvent intermediate = event.getIntermediateEvent();
                  if (intermediate != null)
                  {
                        result[0] = "E_I";

                        // el nombre de la actividad a la cual actualiza el evento
                        String target = intermediate.getTarget();

                        ActivityDocument.Activity target_activity = activity;

                        boolean target_fined = false;

                        // A blank target is treated as absent and is neither recorded nor
                        // returned.
                        if (target != null && target.trim().length() > 0)
                        {
                              target_fined = true;
                              visitedNames.add(target);
                              result[1] = target;
                        }

                        // The Trigger attribute here is of a different schema type than the
                        // standard TIMER constant, so the two are compared by text, ignoring case.
                        if (intermediate.isSetTriggerTimer() ||
                                    (intermediate.getTrigger() != null && intermediate.getTrigger().toString().equalsIgnoreCase(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Trigger.TIMER.toString())))
                        {
                              intermediate.getTriggerTimer();
                              result[2] = "T";
                              // si la actividad se declaro se ve el target sino no es necesario
                              if (target_fined)
                                    target_activity = findActivity(target, activities);

                              // veo el caso si el target es un subfluo o una actividad
                              if (target_activity != null && target_activity.isSetImplementation()
                                          && target_activity.getImplementation().isSetSubFlow())
                              {

                              }
                        }

                        if (intermediate.isSetTriggerResultMessage())
                        {
                              intermediate.getTriggerResultMessage();
                        }

                        // TODO el event_target_id esta muerto, si se implementa se usa
                        intermediate.getTrigger();

                        TriggerConditionalDocument.TriggerConditional conditional = intermediate.getTriggerConditional();

                        if (conditional != null)
                              processTriggerConditional(conditional);
                  }
                  else
                  {
                        biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent end = event.getEndEvent();

                        if (end != null)
                        {
                              result[0] = "E_E";

                              end.getResult();
                              end.getResultError();
                              end.getTriggerResultMessage();
                        }
                  }
            }

            return result;
      }

      /**
       * Linear search by activity id using equals, so matching is case-sensitive and the first
       * match wins. Returns null when nothing matches.
       */
      private ActivityDocument.Activity findActivity(String target, List<ActivityDocument.Activity> activities)
      {
            for (int i = 0; i < activities.size(); i++)
            {
                  ActivityDocument.Activity activity = activities.get(i);

                  if (activity.getId().equals(target))
                        return activity;
            }
            return null;
      }

      private void processResultMessage(TriggerResultMessageDocument.TriggerResultMessage trigger, UserData data, boolean start_event, String dialect)
      {
      }

      private ApiaEventDocument.ApiaEvent[] buildTimerEvents(org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer trigger)
      {
            // TODO que pasa cuando hay cycle y fecha juntos?????

            ApiaEventDocument.ApiaEvent[] result = new ApiaEventDocument.ApiaEvent[1];
            // TODO construir y ver el caso de creacion

            String cycle = null;

            if (trigger.isSetTimeCycle() || trigger.isSetTimeCycle2())
            {
                  cycle = trigger.isSetTimeCycle() ? trigger.getTimeCycle().toString() : trigger.getTimeCycle2();

                  // TODO tener en cuenta el caso en el cual sea un loop cn condick timer

            }

            if (trigger.isSetTimeDate() || trigger.isSetTimeDate2())
            {
                  String date = trigger.isSetTimeDate() ? trigger.getTimeDate().toString() : trigger.getTimeDate2();

            }

            return result;
      }

      /**
       * Same result layout as classifyApiaEvent, but start, intermediate and end are tested
       * independently. When several are present, end overrides intermediate and intermediate
       * overrides start in result[0].
       */
      private String[] classifyXpdlEvent(org.wfmc.x2008.xpdl21.EventDocument.Event event, org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity)
      {
            // el primero indica el tipo q puede ser E_S, E_I, E_E
            // el segundo indica el target q puede ser un nombre de un actividad

            String[] result = new String[3];
            result[2] = "F"; // por defecto se ponen los eventos como no recurrentes


            StartEventDocument.StartEvent start = event.getStartEvent();

            if (start != null)
            {
                  result[0] = "E_S";

                  // TODO agarro cualquiera de los tres casos en los cuales se crea un eveento

                  if (start.isSetTriggerTimer())
                  {
                        start.getTriggerTimer();
                  }
                  else if (start.isSetTriggerResultMessage())
                  {

                  }
            }


            org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent intermediate = event.getIntermediateEvent();
            if (intermediate != null)
            {
                  result[0] = "E_I";

                  // el nombre de la actividad a la cual actualiza el evento
                  String target = intermediate.getTarget();

                  if (target != null && target.trim().length() > 0)
                  {
                        visitedNames.add(target);
                        result[1] = target;
                  }

                  if (intermediate.isSetTriggerTimer() ||
                              (intermediate.getTrigger().equals(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Trigger.TIMER)))
                  {
                        intermediate.getTriggerTimer();
                        result[2] = "T";
                  }

                  if (intermediate.isSetTriggerResultMessage())
                  {
                        intermediate.getTriggerResultMessage();
                  }

                  // TODO el event_target_id esta muerto, si se implementa se usa
                  intermediate.getTrigger();
            }

            EndEventDocument.EndEvent end = event.getEndEvent();

            if (end != null)
            {
                  result[0] = "E_E";

                  end.getResult();
                  end.getResultError();
                  end.getTriggerResultMessage();
            }


            return result;
      }

      /**
       * Returns "T" for a No or Task implementation, "S" for a SubFlow, and null when none is set.
       * SubFlow is checked last, so it wins when several are set. For a subflow outside
       * DEFAULT_PROCESS, it appends a ProcessChild marked as not yet created to allChilds.
       */
      private String processImplementation(String processName,
            ImplementationDocument.Implementation imp,
            String actId,
            String parentId,
            String parentName,
            ArrayList<ProcessChild> allChilds)
      {
            String implementation_type = null;

            NoDocument.No no = imp.getNo();
            if (no != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(no.toString());

                  if (guardheader != null)
                  {
                  }
            }

            TaskDocument.Task task = imp.getTask();
            if (task != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(task.toString());

                  if (guardheader != null)
                  {
                  }
            }

            SubFlowDocument.SubFlow subflow = imp.getSubFlow();
            if (subflow != null)
            {
                  activitySubFlows.put(actId, subflow.getId());

                  implementation_type = "S";

                  Object parameters = null;
                  String packRef = null;
                  String fullPackRef = null;
                  String subFlowId = null;

                  // el id del paquete donde esta el sub flujo
                  if (subflow.getPackageRef() != null && subflow.getPackageRef().length() > 0)
                  {
                        // A package reference "Orders" resolves to DEFAULT_DIRECTORY +
                        // "Orders.xpdl".
                        fullPackRef = DEFAULT_DIRECTORY + subflow.getPackageRef() + ".xpdl";
                        packRef = subflow.getPackageRef();
                        subFlowId = subflow.getId();

                        // obtengo el proceso en que esta definido el sub flujo
                        processPackages.put(processName.toUpperCase(), packRef.toUpperCase());
                  }

                  Boolean do_commit = null;

                  if (subflow.getExecution() != null)
                  {
                        // Any execution value other than ASYNCHR (ignoring case) counts as
                        // synchronous.
                        if (!subflow.getExecution().toString().equalsIgnoreCase("ASYNCHR"))
                              do_commit = new Boolean(true);
                        else
                              do_commit = new Boolean(false);
                  }

                  // la actividad ppal se modela con el nombre del proceso de la default
                  if (!processName.equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                        ProcessChild process_child = new ProcessChild();
                        process_child.setActId(actId);
                        process_child.setActName(processName);
                        process_child.setFullPackRef(fullPackRef);
                        process_child.setPackRef(packRef);
                        process_child.setSubFlowId(subFlowId);
                        process_child.setCreated(false);
                        process_child.setParentId(parentId);
                        process_child.setParentName(parentName);

                        // subFlowId is set only together with a package reference. The parent name
                        // is keyed by package when one is given, otherwise by process name.
                        if (subFlowId != null)
                              descriptionsByProcess.put(packRef, parentName);
                        else
                              descriptionsByProcess.put(processName, parentName);


                        allChilds.add(process_child);
                  }
            }

            return implementation_type;
      }

      /**
       * Same rules as the other processImplementation overload, applied to the standard XPDL
       * schema types.
       */
      private String processImplementation(String processDefinition,
            org.wfmc.x2008.xpdl21.ImplementationDocument.Implementation imp,
            String actId,
            String parentId,
            String parentName,
            ArrayList<ProcessChild> allChilds)
      {
            String implementation_type = null;

            NoDocument.No no = imp.getNo();
            if (no != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(no.toString());

                  if (guardheader != null)
                  {
                  }
            }

            org.wfmc.x2008.xpdl21.TaskDocument.Task task = imp.getTask();
            if (task != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(task.toString());

                  if (guardheader != null)
                  {
                  }
            }

            org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow subflow = imp.getSubFlow();
            if (subflow != null)
            {
                  activitySubFlows.put(actId, subflow.getId());

                  implementation_type = "S";

                  Object parameters = null;
                  String packRef = null;
                  String fullPackRef = null;
                  String subFlowId = null;

                  // el id del paquete donde esta el sub flujo
                  if (subflow.getPackageRef() != null && subflow.getPackageRef().length() > 0)
                  {
                        fullPackRef = DEFAULT_DIRECTORY + subflow.getPackageRef() + ".xpdl";
                        packRef = subflow.getPackageRef();
                        subFlowId = subflow.getId();

                        // obtengo el proceso en que esta definido el sub flujo
                        processPackages.put(processDefinition.toUpperCase(), packRef.toUpperCase());
                  }

                  Boolean do_commit = null;

                  if (subflow.getExecution() != null)
                  {
                        if (!subflow.getExecution().toString().equalsIgnoreCase("ASYNCHR"))
                              do_commit = true;
                        else
                              do_commit = false;
                  }

                  // la actividad ppal se modela con el nombre del proceso de la default
                  if (!processDefinition.equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                        ProcessChild process_child = new ProcessChild();
                        process_child.setActId(actId);
                        process_child.setActName(processDefinition);
                        process_child.setFullPackRef(fullPackRef);
                        process_child.setPackRef(packRef);
                        process_child.setSubFlowId(subFlowId);
                        process_child.setCreated(false);
                        process_child.setParentId(parentId);
                        process_child.setParentName(parentName);

                        if (subFlowId != null)
                              descriptionsByProcess.put(packRef, parentName);
                        else
                              descriptionsByProcess.put(processDefinition, parentName);


                        allChilds.add(process_child);
                  }
            }

            return implementation_type;
      }

      /**
       * Appends one list per looped activity. The first element is the activity id, followed by at
       * most one condition. A standard loop is used in preference to a multi-instance loop. The
       * embedded condition element is preferred over the attribute form, and an empty attribute is
       * ignored. The list is added even when no condition is found.
       */
      private void collectLegacyLoopConditions(
            biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop loop,
            ActivityDocument.Activity activity,
            String activityId,
            ArrayList<ArrayList<String>> allLoops)
      {
            ArrayList<String> actLoop = new ArrayList<String>();
            actLoop.add(activity.getId());

            // veo si la actividad es de tipo loop standart


            biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard standard = loop.getLoopStandard();
            if (standard != null)
            {
                  // veo si la condicion de terminacion del loop esta embebido o es en forma de referencia
                  if (standard.getLoopCondition() != null)
                  {
                        String guardheader = extractFragment(standard.getLoopCondition().toString());

                        if (guardheader != null)
                        {
                              actLoop.add(guardheader);
                        }
                  }
                  else
                  {
                        // aca en el loop condition debe haber una csria de expresiones separadas por espacios
                        if (standard.getLoopCondition2() != null && standard.getLoopCondition2().length() > 0)
                              actLoop.add(standard.getLoopCondition2());

                  }

            }
            else
            {
                  // veo si la actividad es de tipo loop multiple instance

                  biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance MI = loop.getLoopMultiInstance();


                  if (MI != null)
                  {
                        if (MI.getMICondition() != null)
                        {
                              String guardheader = extractFragment(MI.getMICondition().toString());

                              if (guardheader != null)
                              {
                                    actLoop.add(guardheader);
                              }
                        }
                        else
                        {
                              // aca en el loop condition debe haber una csria de expresiones separadas por
                              // espacios
                              if (MI.getMICondition2() != null && MI.getMICondition2().length() > 0)
                                    actLoop.add(MI.getMICondition2());

                        }
                  }


            }

            allLoops.add(actLoop);
      }

      /**
       * Same rules as the overload above, for the standard XPDL loop types.
       */
      private void collectLegacyLoopConditions(LoopDocument.Loop loop, org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            ArrayList<String> actLoop = new ArrayList<String>();
            actLoop.add(activity.getId());

            // veo si la actividad es de tipo loop standart
            LoopStandardDocument.LoopStandard standard = loop.getLoopStandard();
            if (standard != null)
            {
                  // veo si la condicion de terminacion del loop esta embebido o es en forma de referencia
                  if (standard.getLoopCondition() != null)
                  {
                        String guardheader = extractFragment(standard.getLoopCondition().toString());

                        if (guardheader != null)
                        {
                              actLoop.add(guardheader);
                        }
                  }
                  else
                  {
                        // aca en el loop condition debe haber una csria de expresiones separadas por espacios
                        if (standard.getLoopCondition2() != null && standard.getLoopCondition2().length() > 0)
                              actLoop.add(standard.getLoopCondition2());

                  }

                  if (standard.getLoopCounter() != null)
                  {
                        // TODO ver como se cuentan los loops para poder poner un limite a la corrida de
                        // las
                        // instancias

                  }

            }
            else
            {
                  // veo si la actividad es de tipo loop multiple instance

                  LoopMultiInstanceDocument.LoopMultiInstance MI = loop.getLoopMultiInstance();


                  if (MI != null)
                  {
                        if (MI.getLoopCounter() != null)
                        {

                        }

                        if (MI.getMIOrdering() != null)
                        {

                        }

                        if (MI.getMICondition() != null)
                        {
                              String guardheader = extractFragment(MI.getMICondition().toString());

                              if (guardheader != null)
                              {
                                    actLoop.add(guardheader);
                              }
                        }
                        else
                        {
                              // aca en el loop condition debe haber una csria de expresiones separadas por
                              // espacios
                              if (MI.getMICondition2() != null && MI.getMICondition2().length() > 0)
                                    actLoop.add(MI.getMICondition2());

                        }

                        if (MI.getMIFlowCondition() != null)
                        {

                        }
                  }


            }

            allLoops.add(actLoop);
      }

      /**
       * Returns "B" for a block activity, "G" for a route, and "" otherwise. Route is checked
       * after block, so it wins when both are present. Loop conditions are collected whatever the
       * type.
       */
      private String processActivity(ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            String activityType = "";

            if (activity.getBlockActivity() != null)
            {
                  activityType = "B";

            }

            // me fijo si la actividad tiene un ciclo

            biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop loop = activity.getLoop();
            if (loop != null)
            {
                  collectLegacyLoopConditions(loop, activity, activityId, allLoops);
            }

            if (activity.getRoute() != null)
            {
                  activityType = "G";

                  // TODO ver lo mas normal es que las actividades sean tasks
                  // TODO ver el caso del tipo de la gateway si es exclusive, paralelo
            }


            return activityType;
      }

      /**
       * Same classification as the other processActivity overload, for standard XPDL activities.
       */
      private String processActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            String activityType = "";

            if (activity.getBlockActivity2() != null)
            {
                  activityType = "B";

            }

            // me fijo si la actividad tiene un ciclo

            LoopDocument.Loop loop = activity.getLoop();
            if (loop != null)
            {
                  collectLegacyLoopConditions(loop, activity, activityId, allLoops);
            }

            if (activity.getRoute() != null)
            {
                  activityType = "G";

                  // TODO ver lo mas normal es que las actividades sean tasks
                  // TODO ver el caso del tipo de la gateway si es exclusive, paralelo
            }


            return activityType;
      }

}
