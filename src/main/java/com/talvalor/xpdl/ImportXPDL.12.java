package com.talvalor.xpdl;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ImportXPDL {

	private HashMap<String, ArrayList<RoleVo>> rolesByPool = new HashMap<String, ArrayList<RoleVo>>();
	private HashMap<String, ArrayList<PoolVo>> poolsByProcess = new HashMap<String, ArrayList<PoolVo>>();
	private HashMap<String, ArrayList<AttributeVo>> attributeVos = new HashMap<String, ArrayList<AttributeVo>>();
	private HashMap<String, ArrayList<TskDefinitionVo>> taskDefinitions2 = new HashMap<String, ArrayList<TskDefinitionVo>>();
	private ArrayList<TskDefinitionVo> taskDefinitions = new ArrayList<TskDefinitionVo>();
	private HashMap<String, ArrayList> listsByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList> busClassesByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByName = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();
	private HashMap<String, ArrayList<Dependency>> dependenciesByProcess = new HashMap<String, ArrayList<Dependency>>();
	private HashMap<String, ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();
	private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
	private int busClassCounter = 1;
	private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	private HashMap<Integer, HashMap<String, Integer>> countsByIdAndName = new HashMap<Integer, HashMap<String, Integer>>();
	private HashMap<Integer, Integer> mappedIds = new HashMap<Integer, Integer>();
	private HashMap<String, HashMap<String, String>> nestedIdMap = new HashMap<String, HashMap<String, String>>();
	private static String XPDL21_DEFAULT_NS = "xmlns=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private static String DEFAULT_DIRECTORY = "C:\\Users\\jdoe\\Desktop\\XPDL\\XPDL ACTUAL\\";
	private boolean loaded = false;

	private void mapPoolGroups(DBConnection connectionCore, UserData userData,
			String processId) throws DogmaException {
		ArrayList pools = poolsByProcess.get(processId);
		if (pools != null && pools.size() > 0) {
			ArrayList listaIds = new ArrayList();
			listaIds.add(userData.getEnvironmentId());
			for (int i = 0; i < pools.size(); i++) {
				try {
					Integer bpmnGroupId = null;
					if (((PoolVo) pools.get(i)).getPoolName() != null) {
						bpmnGroupId = DesignFacade.getInstance()
								.getBpmnGroupID(connectionCore,
										userData.getEnvironmentId(), (PoolVo)pools.get(i),
										userData);
						if (bpmnGroupId == null)
							throw new DogmaException(
									"No se pudo mapear el Id del Grupo "
											+ rolesByPool.get(processId).get(i)
													.getRolName()
											+ " de XPDL al de Apia.");
						String groupName = ((PoolVo) pools.get(i)).getPoolName();
						if (groupName.equals("admin"))
							bpmnGroupId = 1;
						else if (groupName.equals("busClass"))
							bpmnGroupId = 2;
						if (nestedListsByName.get(processId).containsKey(groupName)) {
							ArrayList temp = nestedListsByName.get(processId)
									.get(groupName);
							if (temp.size() > 1) {
								temp.set(1, bpmnGroupId.toString());
								HashMap<String, String> idMap = new HashMap<String, String>();
								idMap.put(temp.get(0).toString(), bpmnGroupId.toString());
								this.nestedIdMap.put(groupName, idMap);
							}
						}
					}
				} catch (DogmaException e) {
					System.out.println("El grupo "
							+ rolesByPool.get(processId).get(i).getRolName()
							+ " ya existe en Apia.");
					throw e;
				}
			}
		}
	}

	private void setAttributeId(String attName, String attType, Integer value,
			String processId) {
		for (int i = 0; i < xpdlAttributesByProcess.get(processId).size(); i++) {
			AttributeXPDL xpdlAtt = xpdlAttributesByProcess.get(processId).get(i);
			if (xpdlAtt.getName().equalsIgnoreCase(attName)
					&& xpdlAtt.getType().equalsIgnoreCase(attType)) {
				xpdlAtt.setId(value);
				break;
			}
		}
	}

	private void mapAttributes(DBConnection connectionCore, UserData userData,
			String processId, Integer idPrj) throws DogmaException {
		ArrayList<AttributeVo> attributes = attributeVos.get(processId);
		if (attributes != null && attributes.size() > 0) {
			for (int i = 0; i < attributes.size();) {
				AttributeVo tempAtt = attributes.get(i);
				try {
					if (tempAtt != null)
						tempAtt.setPrjId(idPrj);
					AttributeVo att = DesignFacade.getInstance()
							.getBpmnAttribute(connectionCore,
									userData.getEnvironmentId(), tempAtt, userData);
					if (att.getAttId() == null)
						throw new DogmaException(
								"No se pudo mapear el Id del Atributo "
										+ tempAtt.getAttName() + " de XPDL al de Apia.");
					if (tempAtt.getAttType() == null) {
						tempAtt.setAttType(att.getAttType());
						int pos = indexOfAttribute(tempAtt.getAttName(), processId);
						if (pos != -1) {
							AttributeXPDL xpdlAtt = xpdlAttributesByProcess
									.get(processId).get(pos);
							xpdlAtt.setType(tempAtt.getAttType());
						}
					}
					setAttributeId(tempAtt.getAttName(), tempAtt.getAttType(),
							att.getAttId(), processId);
					i++;
				} catch (DogmaException e) {
					System.out.println("El atributo " + tempAtt.getAttName()
							+ " ya existe en Apia.");
					throw e;
				}
			}
		}
	}

	private Dependency findDependency(String id, String processId) {
		ArrayList dependencies = dependenciesByProcess.get(processId);
		for (int i = 0; i < dependencies.size(); i++) {
			Dependency tempDep = (Dependency) dependencies.get(i);
			if (tempDep.getDepId().equalsIgnoreCase(id))
				return tempDep;
		}
		return null;
	}

	private void createBusinessClass(DBConnection connectionCore,
			UserData userData, String newName, boolean nested, String processId,
			String processName) throws DogmaException {
		// Crear Clase de Negocio
		String busClassName = "AutoGenerated_Bus_Class_" + processName + "_"
				+ busClassCounter;
		String path = Parameters.APP_PATH + File.separator + "WEB-INF" + File.separator
				+ "classes" + File.separator + "com" + File.separator
				+ "xpdlGeneratedClasses" + File.separator + busClassName + ".java";
		String packageName = "com.xpdlGeneratedClasses";
		if (writeBusClassSource(path, busClassName, packageName,
				xpdlAttributesByProcess.get(processId), nested)) {
			// Compilar Clase de Negocio
			String cmd = "";
			try {
				cmd = "javac -classpath " + Parameters.APP_PATH + File.separator
						+ "WEB-INF" + File.separator + "classes " + path;
				Runtime.getRuntime().exec(cmd);
			} catch (SecurityException e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			} catch (IOException e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			} catch (Exception e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			}
			// Agregar Clase de Negocio a Apia
			Integer idClass = registerBusinessClass(connectionCore, userData,
					busClassName, packageName + "." + busClassName);
			if (idClass != null) {
				// Registrar la clase en la lista
				ArrayList temp = new ArrayList();
				if (nested)
					newName = findDependency(newName, processId).getTo();
				temp.add(newName);
				temp.add(busClassName.toUpperCase());
				temp.add(idClass.toString());
				if (nested)
					temp.add(false);
				else
					temp.add(true);
				if (busClassesByProcess.get(processId) != null
						&& busClassesByProcess.get(processId).size() > 0)
					busClassesByProcess.get(processId).add(temp);
				else {
					ArrayList classesList = new ArrayList();
					classesList.add(temp);
					busClassesByProcess.put(processId, classesList);
				}
				if (newName == null) {
					if (listsByProcess.get(processId) != null
							&& listsByProcess.get(processId).size() > 0)
						listsByProcess.get(processId).add(temp);
					else {
						ArrayList list = new ArrayList();
						list.add(temp);
						listsByProcess.put(processId, list);
					}
				}
				busClassCounter++;
			} else
				throw new DogmaException(
						"No se pudo obtener el id de la clase de negocio "
								+ busClassName.toUpperCase() + ".");
		}
	}

	private boolean writeBusClassSource(String path, String busClassName,
			String packageName, ArrayList xpdlAttributes, boolean nested) {
		boolean codeGenerated = false;
		try {
			// Crear carpeta para las clases de negocio creadas automaticamente
			// si no existe
			String rutaCarpeta = path.substring(0,
					path.indexOf(busClassName) - 1);
			File rutaCarpetaFile = new File(rutaCarpeta);
			if (!rutaCarpetaFile.exists())
				rutaCarpetaFile.mkdirs();
			// Crear el archivo de codigo
			OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(new File(path)), Parameters.APP_ENCODING);
			BufferedWriter bufferedWriter = new BufferedWriter(out);
			// Imprimir la definicion del paquete
			bufferedWriter.write("package " + packageName + ";\n\n");
			// Imprimir los import de la clase
			bufferedWriter.write("import java.util.Date;\n");
			bufferedWriter.write("import com.talvalor.busClass.ApiaAbstractClass;\n");
			bufferedWriter.write("import com.talvalor.busClass.BusClassException;\n");
			bufferedWriter.write("import com.talvalor.busClass.object.Attribute;\n");
			bufferedWriter.write("import com.talvalor.busClass.object.Process;\n\n");
			// Imprimir la definicion de la clase
			bufferedWriter.write("public class " + busClassName
					+ " extends ApiaAbstractClass {\n\n");
			// Imprimir codigo del metodo principal
			bufferedWriter.write("\tprotected void executeClass() "
					+ "throws BusClassException {\n");
			bufferedWriter.write("\t\tProcess p = this.getCurrentProcess();\n");
			for (int i = 0; i < xpdlAttributes.size(); i++) {
				bufferedWriter.write("\t\tAttribute att_" + i
						+ " = p.getAttribute(\""
						+ toJavaStringContent(((AttributeXPDL) xpdlAttributes.get(i)).getName().toUpperCase())
						+ "\");\n");
				Object value = ((AttributeXPDL) xpdlAttributes.get(i)).getValue();
				if (value == null)
					bufferedWriter.write("\t\tatt_" + i + ".setValue(" + value + ");\n");
				else {
					// Se prueba el valor como fecha, entero, long, double y por ultimo texto
					try {
						Date dateValue = DateFormat.getInstance().parse((String) value);
						bufferedWriter.write("\t\tatt_" + i + ".setValue(new Date(" + dateValue.getTime() + "L));\n");
					} catch (ParseException e1) {
						try {
							Integer.parseInt((String) value);
							bufferedWriter.write("\t\tatt_" + i + ".setValue(Integer.valueOf(" + value + "));\n");
						} catch (NumberFormatException e2) {
							try {
								Long.parseLong((String) value);
								bufferedWriter.write("\t\tLong dateValue_" + i + " = new Long(\"" + ((String)value) + "\");\n");
								bufferedWriter.write("\t\tatt_" + i + ".setValue(new Date(dateValue_" + i + ".longValue()));\n");
							} catch (NumberFormatException e3) {
								try {
									Double.parseDouble((String) value);
									bufferedWriter.write("\t\tatt_" + i + ".setValue(Double.valueOf(" + value + "));\n");
								} catch (NumberFormatException e4) {
									if (value instanceof String) {
										String escaped = toJavaStringContent(value.toString());
										bufferedWriter.write("\t\tatt_" + i + ".setValue(\"" + escaped + "\");\n");
									}
								}
							}
						}
					}
				}
			}
			if (nested)
				bufferedWriter.write("\t\tp.persist();\n");
			bufferedWriter.write("\t}\n");// Close main()
			bufferedWriter.write("}\n");// Close Class
			bufferedWriter.flush();
			bufferedWriter.close();
			out.close();
			codeGenerated = true;
		} catch (FileNotFoundException e) {
			System.out.println("Error al crear el archivo destino.");
		} catch (SecurityException e) {
			System.out.println("Error con los permisos del archivo destino.");
		} catch (UnsupportedEncodingException e) {
			System.out.println("Excepción de encoding no soportado.");
		} catch (IOException e) {
			System.out.println("Excepción de E/S al escribir el archivo.");
		} catch (Exception e) {
			System.out.println("Error genérico.");
		}
		return codeGenerated;
	}

	private static String toJavaStringContent(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private Integer registerBusinessClass(DBConnection connectionCore,
			UserData userData, String name, String executable)
			throws DogmaException {
		// Crear el vo
		BusClassVo busClassVo = new BusClassVo();
		busClassVo.setBusClaNameCmp(name.toUpperCase());
		busClassVo
				.setBusClaDescCmp("Clase de Negocio Autogenerada Por Importación de Documento XPDL.");
		busClassVo.setBusClaTypeCmp("P");
		busClassVo.setBusClaExecutableCmp(executable);
		busClassVo.setBusClaUrlCmp(null);
		busClassVo.setBusClaViewCmp(null);
		busClassVo.setDbConId(null);
		busClassVo.setPrjIdCmp(null);
		busClassVo.setBusClaParams(null);
		try {
			return DesignFacade.getInstance()
					.getBpmnBusClassID(connectionCore,
							userData.getEnvironmentId(), busClassVo, userData)
					.getBusClaId();
		} catch (DogmaException e) {
			System.out.println("No se pudo crear la clase de negocio "
					+ name.toUpperCase() + " para realizar el mapeo con atributos de Apia.");
			throw e;
		}
	}

	private Integer createEntity(DBConnection connectionCore,
			DBConnection connectionMeta, UserData userData, String name)
			throws DogmaException {
		// 1. Validar que la entidad tenga un nombre
		if (name != null && name.length() > 0) {
			// 2. Crear el vo
			BusEntityVo busEntVo = new BusEntityVo();
			busEntVo.setBusEntNameCmp("ENT_" + name.toUpperCase());
			busEntVo.setBusEntTitleCmp("ENT_" + name);
			busEntVo.setBusEntDescCmp("Entidad Autogenerada Por Importación de Proceso XPDL.");
			busEntVo.setBusEntAdminTypeCmp("P");
			if (busEntVo.getBusEntAllowUpdInst() == null)
				busEntVo.setBusEntAllowUpdInstCmp("N");
			busEntVo.setBusEntIdeNumCmp("A");
			busEntVo.setBusEntIdePreCmp("N");
			busEntVo.setBusEntIdePosCmp("N");
			busEntVo.setFlagValue(0, false);
			busEntVo.setFlagValue(3, false);
			StringBuffer emptyDataBuffer = new StringBuffer();
			emptyDataBuffer.append(XMLTags.XML_HEAD);
			emptyDataBuffer.append("<").append("ENTITY_DEFINITION")
					.append(">");
			emptyDataBuffer.append("<").append("EVENTS")
					.append("/>");
			emptyDataBuffer.append("</")
					.append("ENTITY_DEFINITION").append(">");
			// 3. Ingresar la nueva entidad en Apia o retornar la existente
			try {
				Integer idEnt = DesignFacade.getInstance().getBpmnEntityID(
						connectionCore, connectionMeta, userData.getEnvironmentId(),
						busEntVo, userData);
				if (idEnt == null)
					throw new DogmaException("No se pudo mapear el Id de la Entidad "
							+ name + " de XPDL al de Apia.");
				return idEnt;
			} catch (DogmaException e) {
				System.out
						.println("No se pudo ingresar la entidad ENT_" + name
								+ " correspondiente a la importación XPDL.");
				throw e;
			}
		}
		// No existe nombre suficiente para ingresar la nueva entidad
		return null;
	}

	private void setActivityApiaId(Integer taskId,
			ArrayList<ActivityXPDL> actList, String taskName) {
		for (int i = 0; i < actList.size(); i++) {
			ActivityXPDL tempAct = actList.get(i);
			if (tempAct.getType().equals("T") && tempAct.getName() != null
					&& tempAct.getName().equalsIgnoreCase(taskName)) {
				tempAct.setApiaId(taskId.toString());
			}
		}
	}

	private Integer findTaskIdByName(String taskName) {
		Collection<ArrayList<TskDefinitionVo>> allTasks = taskDefinitions2
				.values();
		Iterator<ArrayList<TskDefinitionVo>> i = allTasks.iterator();
		while (i.hasNext()) {
			ArrayList<TskDefinitionVo> tasks = i.next();
			for (int j = 0; j < tasks.size(); j++) {
				TskDefinitionVo tempTask = tasks.get(j);
				if (tempTask.getTskName().equalsIgnoreCase(taskName)
						&& tempTask.getTskId() != null)
					return tempTask.getTskId();
			}
		}
		return null;
	}

	private void mapTasks(DBConnection connectionCore, UserData userData,
			String processId) throws DogmaException {
		ArrayList<TskDefinitionVo> tasks = taskDefinitions2.get(processId);
		if (tasks != null) {
			for (int i = 0; i < tasks.size();) {
				try {
					Integer originalId = tasks.get(i).getTskId();
					Integer id = DesignFacade.getInstance().getBpmnTaskID(
							connectionCore, userData.getEnvironmentId(), tasks.get(i),
							userData);
					if (id == null)
						id = findTaskIdByName(tasks.get(i).getTskName());
					if (id != null) {
						mappedIds.put(originalId, id);
						HashMap<String, Integer> taskMap = new HashMap<String, Integer>();
						taskMap.put(tasks.get(i).getTskName().toUpperCase(), id);
						countsByIdAndName.put(originalId, taskMap);
						setActivityApiaId(id, activitiesByProcess.get(processId),
								tasks.get(i).getTskName());
						i++;
					} else
						throw new DogmaException("No se pudo mapear el Id de la Tarea "
								+ tasks.get(i).getTskName() + " de XPDL al de Apia.");
				} catch (DogmaException e) {
					System.out.println("No se pudo crear la tarea "
							+ tasks.get(i).getTskName() + " en Apia.");
					throw e;
				}
			}
		}
	}

	private void createTask(UserData userData, String originalId, String name,
			String task_resume, String description, ArrayList<TskDefinitionVo> tsksList) {
		if (name != null && name.length() > 0) {
			TskDefinitionVo tempTaskVo = new TskDefinitionVo();
			tempTaskVo.setTskNotGeneric(null, userData.getEnvironmentId());
			tempTaskVo.setTskNotMessages(null, userData.getEnvironmentId(),
					userData.getLabelSetId(), userData.getLangId());
			HashMap notGeneric = null;
			Integer tskId = null;
			try {
				tskId = Integer.valueOf(originalId);
			} catch (NumberFormatException e) {
				tskId = Integer.valueOf(generatedIds.get(originalId));
			}
			tempTaskVo.setTskId(tskId);
			tempTaskVo.setTskName(toDbName(name));
			tempTaskVo.setTskTitle(name);
			tempTaskVo.setTskDesc(description);
			tempTaskVo.setImgPath(null);
			tempTaskVo.setFlagValue(3, false);
			tempTaskVo.setTskExeTemplateCmp(null);
			tempTaskVo.setTskMaxDurationCmp(0);
			tempTaskVo.setTskAlertDurationCmp(0);
			tempTaskVo.setTskAlertTypeCmp(null);
			HashMap notMessages = null;
			Iterator iterator1 = tempTaskVo.getTskNotGeneric().keySet().iterator();
			while (iterator1.hasNext()) {
				Object key = iterator1.next();
				TskNotificationVo tempNot = (TskNotificationVo) tempTaskVo
						.getTskNotGeneric().get(key);
				tempNot.setEnvId(userData.getEnvironmentId());
				tempNot.setTskNotOnAcquiredCmp(null);
				tempNot.setTskNotOnAlarmCmp(null);
				tempNot.setTskNotOnAsignedCmp(null);
				tempNot.setTskNotOnCompleteCmp(null);
				tempNot.setTskNotOnOverdueCmp(null);
				tempNot.setTskNotOnReleaseCmp(null);
				tempNot.setTskNotOnReasignCmp(null);
				tempNot.setTskNotOnElevateCmp(null);
				tempNot.setTskNotOnDelegateCmp(null);
			}
			tempTaskVo.setTskNotPoolAsign(new ArrayList());
			tempTaskVo.setTskNotPoolCompleat(new ArrayList());
			tempTaskVo.setTskNotPoolAlert(new ArrayList());
			tempTaskVo.setTskNotPoolOverdue(new ArrayList());
			tempTaskVo.setTskNotPoolRelease(new ArrayList());
			tempTaskVo.setTskNotPoolAcquired(new ArrayList());
			tempTaskVo.setTskNotPoolReasign(new ArrayList());
			tempTaskVo.setTskNotPoolElevate(new ArrayList());
			tempTaskVo.setTskNotPoolDelegate(new ArrayList());
			TskNotMessageVo tempMessage = null;
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtC"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtE"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ALERT);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtA"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtO"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtR"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtQ"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtS"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtV"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtD"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempTaskVo.setPrjIdCmp(null);
			tempTaskVo.setFlagValue(5, false);
			tempTaskVo.setTskGruReasignCmp(null);
			tsksList.add(tempTaskVo);
			taskDefinitions.add(tempTaskVo);
		} else
			System.out
					.println("No se pudo hacer el mapeo a la tarea de Apia, la actividad no tiene nombre.");
	}
}
