/*
 * Holds one message-model action and its parameters, and turns them into the node objects of an
 * outgoing message. getAttList builds attribute nodes and the two getParamList overloads build
 * parameter nodes. All three filter the shared parameter list by type id and pass each origin name
 * or literal string to fillParamValues. That method appends indexed value nodes read from an
 * entity, from a process or from the literal itself. getAction maps the action type id to an
 * action name, and getJSONObject exports the action with each parameter's JSON.
 */
package com.talvalor.vo;

import com.ixvono.form.FormAttributeReader;
import com.oblaria.model.ActionNode;
import com.oblaria.model.AttributeNode;
import com.oblaria.model.ValueNode;
import com.oblaria.model.ParameterNode;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.vo.gen.AbstractMesModActionVo;
import com.dranenor.object.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MesModActionVo extends AbstractMesModActionVo {

	private static final long serialVersionUID = -974379308072276390L;

	/**
	 * Compared against each parameter's type id; types 5 and 6 mark parameters whose origin names
	 * forms rather than attributes.
	 */
	public static final Integer TYPE_PARAMETER_ATT_ENTITY = 1;
	public static final Integer TYPE_PARAMETER_ATT_PROCESS = 2;
	public static final Integer TYPE_PARAMETER_PARAMETER = 3;
	public static final Integer TYPE_PARAMETER_FILTER = 4;
	public static final Integer TYPE_PARAMETER_FORM_ENTITY = 5;
	public static final Integer TYPE_PARAMETER_FORM_PROCESS = 6;

	/**
	 * Read by fillParamValues: 1 reads attribute values from the entity, 2 from the process, and 3
	 * uses the given string itself as the value.
	 */
	public static final Integer DATASOURCE_ENTIDAD = 1;
	public static final Integer DATASOURCE_PROCESO = 2;
	public static final Integer DATASOURCE_VALOR = 3;

	/**
	 * A parameter datatype that contains "document" makes fillParamValues read document values
	 * instead of strings.
	 */
	public static final String DATATYPE_DOCUMENT = "document";
	public static final String DATATYPE_DOUBLE = "double";
	public static final String DATATYPE_STRING = "string";
	public static final String DATATYPE_DATE = "date";

	/**
	 * Both constructors start this as an empty list; every builder method below iterates it in
	 * insertion order.
	 */
	private Collection<MesModActionParameterVo> parameters;

	public MesModActionVo() {
		parameters = new ArrayList<MesModActionParameterVo>();
	}

	public MesModActionVo(Integer envId, Integer mesModActId, Integer mesModId, Integer mesModActTypeId,
			String mesModActionElementIde) {
		super();
		parameters = new ArrayList<MesModActionParameterVo>();
		setEnvId(envId);
		setMesModActionId(mesModActId);
		setMesModId(mesModId);
		setMesModActTypeId(mesModActTypeId);
		setMesModActionElementIde(mesModActionElementIde);
		// Sync type 1 is set only when no action id is given.
		if (mesModActId == null) {
			setEntitySyncType(1);
		}
	}

	public Collection<MesModActionParameterVo> getColMesModActionParameterVo() {
		return parameters;
	}

	/**
	 * Stores the given collection itself, so later addParameterToModelAction calls add to the
	 * caller's collection.
	 */
	public void setColMesModActionParameterVo(Collection<MesModActionParameterVo> colMesModActionParameterVo) {
		this.parameters = colMesModActionParameterVo;
	}

	public void addParameterToModelAction(MesModActionParameterVo param) {
		parameters.add(param);
	}

	/**
	 * Returns a new list of the parameters whose type id equals typeParam, in list order; an
	 * unmatched type gives an empty list.
	 */
	public Collection<MesModActionParameterVo> getSubParamList(Integer typeParam) {
		Collection<MesModActionParameterVo> col = new ArrayList<MesModActionParameterVo>();
		for (MesModActionParameterVo param : parameters) {
			if (param.getMesModParTypeId().compareTo(typeParam) == 0) {
				col.add(param);
			}
		}
		return col;
	}

	/**
	 * Builds one attribute node per matching origin name, or one per form attribute for the two
	 * form types. It reads values from entity or process depending on the source. MessageModelVo
	 * calls it once per attribute or form type and concatenates the results.
	 */
	public ArrayList<AttributeNode> getAttList(ApiaAbstractClass abstractClass, Integer typeParam, Entity entity,
			com.talvalor.busClass.object.Process process) throws BusClassException {
		ArrayList<AttributeNode> result = new ArrayList<AttributeNode>();
		for (MesModActionParameterVo param : parameters) {
			if (param.getMesModParTypeId().compareTo(typeParam) == 0) {
				if (TYPE_PARAMETER_FORM_ENTITY.compareTo(typeParam) == 0
						|| TYPE_PARAMETER_FORM_PROCESS.compareTo(typeParam) == 0) {
					String source = param.getMesModActParNameOri();
					// The origin may hold several form names separated by ';'; for example "F1;F2"
					// reads both forms and adds nodes for the attributes of each.
					String[] nameList = source.split(";");
					for (String formName : nameList) {
						ArrayList<ArrayList<String>> formAttributes = FormAttributeReader.getFormAttributes(abstractClass,
								formName);
						Integer datasource = null;

						// Form parameters ignore the stored data source id: the parameter type
						// alone decides between entity and process.
						if (TYPE_PARAMETER_FORM_ENTITY.compareTo(typeParam) == 0) {
							datasource = DATASOURCE_ENTIDAD;
						} else {
							datasource = DATASOURCE_PROCESO;
						}

						for (ArrayList<String> formAttribute : formAttributes) {
							// Each form attribute row is read by position: index 0 is the
							// attribute id, which is also the name looked up in the entity or
							// process, and index 2 is its datatype.
							String id = formAttribute.get(0);
							String datatype = formAttribute.get(2);
							ArrayList<ValueNode> values = new ArrayList<ValueNode>();
							fillParamValues(datasource, entity, process, id, values,
									datatype.contains(MesModActionVo.DATATYPE_DOCUMENT));
							AttributeNode att = new AttributeNode(id, datatype, "false");
							att.setValues(values);
							result.add(att);
						}
					}
				} else {
					String paramDest = param.getMesModActParNameDest();
					String source = param.getMesModActParNameOri();
					String[] nameList = source.split(";");
					String datatype = param.getMesModActParDatatype();
					Boolean isOut = param.mesModActParIsOut();
					ArrayList<ValueNode> values = null;

					// Output parameters get no values, so their node is given a null value list.
					if (!isOut) {
						values = new ArrayList<ValueNode>();
						// All origin names feed one list, so "A;B" with A holding two values and B
						// one gives three value nodes indexed 0, 1 and 2.
						for (int i = 0; i < nameList.length; i++) {
							fillParamValues(param.getMesModDatSrcId(), entity, process, nameList[i], values,
									datatype.contains(MesModActionVo.DATATYPE_DOCUMENT));
						}
					}
					AttributeNode attNode = new AttributeNode(paramDest, datatype, isOut.toString());
					attNode.setValues(values);
					result.add(attNode);
				}
			}
		}
		return result;
	}

	/**
	 * Builds parameter nodes only for entries of type 3, with values read through each entry's own
	 * data source from the entity or process.
	 */
	public ArrayList<ParameterNode> getParamList(Entity entity, com.talvalor.busClass.object.Process process)
			throws BusClassException {
		ArrayList<ParameterNode> result = new ArrayList<ParameterNode>();
		for (MesModActionParameterVo param : parameters) {
			if (TYPE_PARAMETER_PARAMETER.compareTo(param.getMesModParTypeId()) == 0) {
				String id = param.getMesModActParNameDest();
				String source = param.getMesModActParNameOri();
				String[] nameList = source.split(";");
				String datatype = param.getMesModActParDatatype();
				Boolean isOutput = param.mesModActParIsOut();

				ParameterNode pnode = new ParameterNode(id, datatype, null, isOutput.toString());
				ArrayList<ValueNode> values = new ArrayList<>();
				for (int i = 0; i < nameList.length; i++) {
					// Output parameters keep an empty value list here, while getAttList leaves
					// theirs null.
					if (!isOutput) {
						fillParamValues(param.getMesModDatSrcId(), entity, process, nameList[i], values,
								datatype.contains(MesModActionVo.DATATYPE_DOCUMENT));
					}
				}
				pnode.setValues(values);
				result.add(pnode);
			}
		}
		return result;
	}

	public ActionNode getAction() {
		// Concatenating with an empty string turns a null type id into "null". Like any id outside
		// 1 to 4, that falls to the default and yields an action with an empty name.
		String actionTypeId = getMesModActTypeId() + "";
		String name = "";
		switch (actionTypeId) {
		case "1":
			name = "createProcessInstance";
			break;
		case "2":
			name = "createEntityInstance";
			break;
		case "3":
			name = "executeQuery";
			break;
		case "4":
			name = "executeBusClass";
			break;
		default:
			break;
		}
		return new ActionNode(name);
	}

	/**
	 * Builds type-3 parameter nodes from caller-supplied strings keyed by destination name instead
	 * of from an entity or process.
	 */
	public ArrayList<ParameterNode> getParamList(HashMap<String, ArrayList<String>> parameterValues)
			throws BusClassException {
		ArrayList<ParameterNode> result = new ArrayList<ParameterNode>();
		for (MesModActionParameterVo param : parameters) {
			if (TYPE_PARAMETER_PARAMETER.compareTo(param.getMesModParTypeId()) == 0) {
				// An input parameter with no key in the map is left out entirely, while output
				// parameters are always included, with no values.
				if (param.mesModActParIsOut() || parameterValues.containsKey(param.getMesModActParNameDest())) {
					String id = param.getMesModActParNameDest();
					String datatype = param.getMesModActParDatatype();
					Boolean isOutput = param.mesModActParIsOut();

					ParameterNode pnode = new ParameterNode(id, datatype, null, isOutput.toString());
					ArrayList<ValueNode> values = new ArrayList<>();

					if (!param.mesModActParIsOut() && parameterValues.containsKey(param.getMesModActParNameDest())) {
						ArrayList<String> vals = parameterValues.get(id);
						for (int i = 0; i < vals.size(); i++) {
							// Map strings go in as literals through the value source, so no entity
							// or process is needed.
							fillParamValues(MesModActionVo.DATASOURCE_VALOR, null, null, vals.get(i), values,
									datatype.contains(MesModActionVo.DATATYPE_DOCUMENT));
						}
					}
					pnode.setValues(values);
					result.add(pnode);
				}
			}
		}
		return result;
	}

	/**
	 * Appends value nodes for one name or literal to values, which the caller shares across calls.
	 * For document datatypes only the entity and process sources read anything. With the value
	 * source, neither branch matches, total stays 0 and nothing is added.
	 */
	private static void fillParamValues(Integer datasource, Entity entity, com.talvalor.busClass.object.Process process,
			String value, ArrayList<ValueNode> values, boolean isFile) throws BusClassException {
		if (isFile) {
			int total = 0;
			Attribute att = null;
			if (DATASOURCE_ENTIDAD.compareTo(datasource) == 0) {
				total = countAttributeValues(entity.getAttribute(value));
				att = entity.getAttribute(value);
			} else if (DATASOURCE_PROCESO.compareTo(datasource) == 0) {
				total = countAttributeValues(process.getAttribute(value));
				att = process.getAttribute(value);
			}
			for (int i = 0; i < total; i++) {
				if (att.getDocumentValue(i) != null) {
					Document doc = new Document(att.getDocumentValue(i));
					ValueNode val = new ValueNode();
					// The index is the list size before the add, so indexes keep counting across
					// calls that share one list, and skipped null entries leave no gaps.
					val.setIndex(String.valueOf(values.size()));
					val.setDocument(doc);
					values.add(val);
				}
			}
		} else if (DATASOURCE_VALOR.compareTo(datasource) == 0) {
			ValueNode val = new ValueNode();
			val.setIndex(String.valueOf(values.size()));
			val.setValue(value);
			values.add(val);
		} else {
			int count = 0;
			Attribute att = null;
			if (DATASOURCE_ENTIDAD.compareTo(datasource) == 0) {
				count = countAttributeValues(entity.getAttribute(value));
				att = entity.getAttribute(value);
			} else if (DATASOURCE_PROCESO.compareTo(datasource) == 0) {
				count = countAttributeValues(process.getAttribute(value));
				att = process.getAttribute(value);
			} else {
				// Any source other than 1, 2 or 3 ends the whole build with this exception.
				throw new BusClassException("Fuente de datos no soportada");
			}
			for (int i = 0; i < count; i++) {
				if (att.getValueAsString(i) != null) {
					ValueNode val = new ValueNode();
					val.setIndex(String.valueOf(values.size()));
					val.setValue(att.getValueAsString(i));
					values.add(val);
				}
			}
		}
	}

	/**
	 * A null value collection counts as zero values, so the reading loops run no iterations.
	 */
	private static Integer countAttributeValues(Attribute att) throws BusClassException {
		if (att.getValues() == null) {
			return 0;
		}
		return att.getValues().size();
	}

	/**
	 * Exports the type id, element identifier and each parameter's JSON in list order.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("actionIdAction", getMesModActTypeId());
		result.put("actionElementId", getMesModActionElementIde());
		ArrayList<JSONObject> colParameters = new ArrayList<JSONObject>();
		for (MesModActionParameterVo parToAssign : parameters) {
			colParameters.add(parToAssign.getJSONObject());
		}
		result.put("actionParameters", colParameters);
		return result;
	}

}
