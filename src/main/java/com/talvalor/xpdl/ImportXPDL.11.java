package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.DataFieldDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;
import org.wfmc.x2008.xpdl21.BasicTypeDocument;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.DataFieldsDocument;
import org.wfmc.x2008.xpdl21.DataTypeDocument;
import org.wfmc.x2008.xpdl21.LaneDocument;
import org.wfmc.x2008.xpdl21.LanesDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfosDocument;

/**
 * Keeps import state across calls: pools and participant relations per process id, data field
 * types by upper-cased name, generated ids by original id, and participant names by new id. One
 * instance accumulates all of them.
 */
public class ImportXPDL {

	private HashMap<String, ArrayList<PoolVo>> poolsByProcess = new HashMap<String, ArrayList<PoolVo>>();
	private HashMap<String, String> dataFieldTypes = new HashMap<String, String>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByName = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();
	private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
	private HashMap<String, ProDefinitionVo> processDefinitions = new HashMap<String, ProDefinitionVo>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	private HashMap<String, HashMap<String, String>> nestedIdMap = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> participantNames = new HashMap<String, String>();
	private boolean loaded = false;

	private void copyDataFields(DataFieldsDocument.DataFields source, biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields target, UserData data) {
		List dataFieldList = source.getDataFieldList();
		if (dataFieldList != null && dataFieldList.size() > 0) {
			for (int i = 0; i < dataFieldList.size(); i++) {
				copyDataField((org.wfmc.x2008.xpdl21.DataFieldDocument.DataField) dataFieldList.get(i), target.addNewDataField(), data);
			}
		}
	}

	private void copyDataField(org.wfmc.x2008.xpdl21.DataFieldDocument.DataField source, DataFieldDocument.DataField target, UserData data) {
		Integer newId = null;
		try {
			// Same id rule as for participants, but a generated data field id is not recorded in
			// generatedIds.
			newId = Integer.valueOf(source.getId());
		} catch (NumberFormatException nfe) {
			newId = generateUniqueId().intValue();
		}
		if (newId != null) {
			target.setId(newId.toString());
		}
		target.setName(source.getName());
		if (source.isSetDescription()) {
			target.setDescription(source.getDescription());
		}
		if (source.isSetLength()) {
			target.setLength(source.getLength());
		}
		if (source.getDataType() != null) {
			DataTypeDocument.DataType dataType = source.getDataType();
			if (dataType.isSetBasicType()) {
				if (dataType.getBasicType().getType() != null) {
					target.setDataType(source.getDataType());
					BasicTypeDocument.BasicType.Type.Enum basicType = dataType.getBasicType().getType();
					String dataTypeValue = "";
					// STRING maps to S, DATETIME to D, and INTEGER and FLOAT to N. Any other basic
					// type is stored as an empty string.
					if (basicType.toString().equalsIgnoreCase("STRING")) dataTypeValue = "S";
					else if (basicType.toString().equalsIgnoreCase("DATETIME")) dataTypeValue = "D";
					else if (basicType.toString().equalsIgnoreCase("INTEGER") || basicType.toString().equalsIgnoreCase("FLOAT")) dataTypeValue = "N";
					// Types are keyed by upper-cased field name. The first field registered under
					// a name keeps its type, and later duplicates are ignored.
					if (source.isSetName() && !dataFieldTypes.containsKey(source.getName().toUpperCase())) {
						dataFieldTypes.put(source.getName().toUpperCase(), dataTypeValue);
					}
				}
			}
		}
	}

	/**
	 * Only the first NodeGraphicsInfo is read. Returns null when the list is empty, and X and Y
	 * stay unset when there are no Coordinates.
	 */
	private GraphicsInfo readGraphicsInfo(NodeGraphicsInfosDocument.NodeGraphicsInfos graphicsInfo, UserData data) {
		List nodeGraphicsInfoList = graphicsInfo.getNodeGraphicsInfoList();
		GraphicsInfo nodeGraphicsInfo = null;
		if (nodeGraphicsInfoList != null && nodeGraphicsInfoList.size() > 0) {
			nodeGraphicsInfo = new GraphicsInfo();
			Double width = null;
			Double height = null;
			// The text is captured before the getters run because the catch blocks need it. It
			// includes the nested Coordinates element, so the coordinate fallback searches the
			// same string.
			String dims = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).xmlText();
			try {
				width  = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getWidth();
				height = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getHeight();
			} catch (XmlValueOutOfRangeException xmlValueOutOfRangeException) {
				// Read the raw attribute values from the XML text and parse them with the environment's number format
				String widthText = dims.substring(dims.indexOf("\"", dims.indexOf("Width")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("Width")) + 1));
				String heightText = dims.substring(dims.indexOf("\"", dims.indexOf("Height")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("Height")) + 1));
				String fmtNumeric = EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtNumeric");
				// A missing separator parameter is passed as '\0'. Only the first character of a
				// configured value is used.
				char decimalSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
				char thousSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
				width  = ApiaTranslator.strToDouble(widthText, fmtNumeric, decimalSep, thousSep);
				height = ApiaTranslator.strToDouble(heightText, fmtNumeric, decimalSep, thousSep);
			}
			nodeGraphicsInfo.setWidth(width);
			nodeGraphicsInfo.setHeight(height);
			nodeGraphicsInfo.setBorderColor(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getBorderColor());
			nodeGraphicsInfo.setFillColor(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getFillColor());
			nodeGraphicsInfo.setLaneId(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getLaneId());
			CoordinatesDocument.Coordinates coords = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getCoordinates();
			if (coords != null) {
				Double x = null;
				Double y = null;
				try {
					x = coords.getXCoordinate();
					y = coords.getYCoordinate();
				} catch (XmlValueOutOfRangeException xmlValueOutOfRangeException) {
					// This uses the same quote scan as for width, keyed on the first "XCoordinate"
					// and "YCoordinate" in the first graphics info's text.
					String xText = dims.substring(dims.indexOf("\"", dims.indexOf("XCoordinate")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("XCoordinate")) + 1));
					String yText = dims.substring(dims.indexOf("\"", dims.indexOf("YCoordinate")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("YCoordinate")) + 1));
					String fmtNumeric = EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtNumeric");
					char decimalSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
					char thousSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
					x = ApiaTranslator.strToDouble(xText, fmtNumeric, decimalSep, thousSep);
					y = ApiaTranslator.strToDouble(yText, fmtNumeric, decimalSep, thousSep);
				}
				nodeGraphicsInfo.setX(x);
				nodeGraphicsInfo.setY(y);
			}
		}
		return nodeGraphicsInfo;
	}

	/**
	 * Lanes without graphics info are skipped.
	 */
	private void applyLaneGraphics(LanesDocument.Lanes lanesList, UserData data) {
		List laneList = lanesList.getLaneList();
		if (laneList != null && laneList.size() > 0) {
			for (int i = 0; i < laneList.size(); i++) {
				NodeGraphicsInfosDocument.NodeGraphicsInfos graphicsInfo = ((LaneDocument.Lane) laneList.get(i)).getNodeGraphicsInfos();
				if (graphicsInfo != null) {
					readGraphicsInfo(graphicsInfo, data);
				}
			}
		}
	}

	/**
	 * Copies participants into the target and also rewrites the source participants: their ids
	 * become the numeric ids and nameless ones get a name. participantNames maps each new id to
	 * the upper-cased DB-style name.
	 */
	private void copyParticipants(org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants source, ParticipantsDocument.Participants target, UserData data) {
		List participantList = source.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant pSource = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				ParticipantDocument.Participant pTarget = target.addNewParticipant();
				Integer newId = null;
				// Numeric ids are kept. Anything else, including a null id (Integer.valueOf throws
				// NumberFormatException for null), gets a generated id, and the original-to-new
				// pair is recorded in generatedIds.
				try {
					newId = Integer.valueOf(pSource.getId());
				} catch (NumberFormatException nfe) {
					newId = generateUniqueId().intValue();
					generatedIds.put(pSource.getId(), newId.toString());
				}
				String participantName = toDbName(pSource.getName());
				// This runs before the id is overwritten below, so a nameless participant is named
				// after its original id, upper-cased.
				if (pSource.getName() == null && pSource.getId() != null) {
					participantName = pSource.getId().toUpperCase();
					pSource.setName(participantName);
				}
				if (newId != null) {
					pSource.setId(newId.toString());
					pTarget.setId(newId.toString());
					participantNames.put(newId.toString(), participantName);
				}
				if (participantName != null) {
					pTarget.setName(participantName.toUpperCase());
				}
				if (pSource.isSetDescription()) {
					pTarget.setDescription(pSource.getDescription());
				}
				if (pSource.getParticipantType() != null) {
					pTarget.setParticipantType(pSource.getParticipantType());
				}
			}
		}
	}

	private void storeParticipants(DBConnection connection, ParticipantsDocument.Participants participants, UserData data, String processId) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList pools = new ArrayList<PoolVo>();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				String name = null;
				if (((ParticipantDocument.Participant) participantList.get(i)).getName() == null) {
					name = ((ParticipantDocument.Participant) participantList.get(i)).getId();
				} else {
					// Case is kept here, unlike the XPDL variants, which upper-case through
					// toDbName. A missing name falls back to the raw id, not normalized.
					name = normalizeName(((ParticipantDocument.Participant) participantList.get(i)).getName(), false);
				}
				((ParticipantDocument.Participant) participantList.get(i)).setName(name);
				String description = ((ParticipantDocument.Participant) participantList.get(i)).getDescription() != null ? ((ParticipantDocument.Participant) participantList.get(i)).getDescription().getStringValue() : null;
				// Participants sharing a name yield a single pool, and the first one's id and
				// description win. Slot 0 of the relation holds that id. Slot 1 starts null and is
				// what mapParticipants later uses as the participant's id.
				if (!relationsByPartName.containsKey(name)) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name);
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					pools.add(pool);
					ArrayList relation = new ArrayList();
					relation.add(((ParticipantDocument.Participant) participantList.get(i)).getId());
					relation.add(null);
					relationsByPartName.put(name, relation);
				}
			}
			// A non-empty existing list for the process is extended. A missing or empty one is
			// replaced by this call's list.
			ArrayList poolsByProcess = this.poolsByProcess.get(processId);
			if (poolsByProcess != null && poolsByProcess.size() > 0) {
				poolsByProcess.addAll(pools);
			} else {
				this.poolsByProcess.put(processId, pools);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				// putAll lets a later call overwrite the relations of names already registered for
				// this process.
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			// This runs only after this process's pools and relations are registered.
			mapPoolGroups(connection, data, processId);
		}
	}

	private String toDbName(String partName) {
		return normalizeName(partName, true);
	}

	// Joins whitespace-separated words with '_', strips accents and replaces special characters with '_'
	private String normalizeName(String partName, boolean toUpperCase) {
		String processedName = null;
		String[] nameParts = null;
		if (partName != null) {
			// Runs of whitespace collapse to one '_' and the ends are trimmed. For example, "
			// Área  de ventas" becomes "AREA_DE_VENTAS" when upper-casing and "Area_de_ventas"
			// otherwise. A null input gives a null result.
			nameParts = partName.trim().split("(\\s)+");
			processedName = partName.trim();
			if (toUpperCase) {
				processedName = partName.toUpperCase().trim();
				nameParts = partName.toUpperCase().trim().split("(\\s)+");
			}
			if (nameParts != null && nameParts.length > 1) {
				String nameBuffer = "";
				for (int i = 0; i < nameParts.length; i++) {
					nameBuffer += nameParts[i] + "_";
				}
				processedName = nameBuffer.substring(0, nameBuffer.length() - 1);
			}
			// replaceAll takes regular expressions, so metacharacters such as *, |, {, $ and ? are
			// escaped, and the backslash needs four in source.
			processedName = processedName
					.replaceAll("\u00c1", "A").replaceAll("\u00c9", "E")
					.replaceAll("\u00cd", "I").replaceAll("\u00d3", "O")
					.replaceAll("\u00da", "U").replaceAll("\u00c4", "A")
					.replaceAll("\u00cb", "E").replaceAll("\u00cf", "I")
					.replaceAll("\u00d6", "O").replaceAll("\u00dc", "U")
					.replaceAll("\u00c0", "A").replaceAll("\u00c8", "E")
					.replaceAll("\u00cc", "I").replaceAll("\u00d2", "O")
					.replaceAll("\u00d9", "U").replaceAll("\u00d1", "N")
					.replaceAll("\\\\", "_").replaceAll("\\*", "_").replaceAll("\"", "_").replaceAll("<", "_")
					.replaceAll(">", "_").replaceAll("\\|", "_").replaceAll("#", "_").replaceAll(";", "_").replaceAll("/", "_")
					.replaceAll(":", "_").replaceAll("@", "_").replaceAll("=", "_").replaceAll("&", "_").replaceAll("%", "_")
					.replaceAll("\\{", "_").replaceAll("\\}", "_").replaceAll("\\^", "_").replaceAll("~", "_")
					.replaceAll("\\[", "_").replaceAll("\\]", "_").replaceAll("\u00b0", "_").replaceAll("\u00ac", "_").replaceAll("\\$", "_")
					.replaceAll("\\(", "_").replaceAll("\\)", "_").replaceAll("'", "_").replaceAll("\\+", "_")
					.replaceAll(",", "_").replaceAll("\u00a8", "_").replaceAll("\u00a1", "_").replaceAll("!", "_")
					.replaceAll("\u00bf", "_").replaceAll("\\?", "_").replaceAll("`", "_").replaceAll("\u00b4", "_");
			// Lower-case accents only need their own table when case is kept. In upper-case mode
			// they were already upper-cased and handled by the first table. Characters not listed,
			// such as '.' or '-', pass through.
			if (!toUpperCase) {
				processedName = processedName
						.replaceAll("\u00e1", "a").replaceAll("\u00e9", "e")
						.replaceAll("\u00ed", "i").replaceAll("\u00f3", "o")
						.replaceAll("\u00fa", "u").replaceAll("\u00e4", "a")
						.replaceAll("\u00eb", "e").replaceAll("\u00ef", "i")
						.replaceAll("\u00f6", "o").replaceAll("\u00fc", "u")
						.replaceAll("\u00e0", "a").replaceAll("\u00e8", "e")
						.replaceAll("\u00ec", "i").replaceAll("\u00f2", "o")
						.replaceAll("\u00f9", "u").replaceAll("\u00f1", "n");
			} else {
				processedName = processedName.toUpperCase();
			}
		}
		return processedName;
	}

	private void storeXpdlParticipants(DBConnection connection, org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, UserData data, String processId) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList poolsByProcess = new ArrayList();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				String name = null;
				if (((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getName() == null) {
					name = toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getId());
				} else {
					name = toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getName());
				}
				((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).setName(name);
				String description = ((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getDescription() != null ? ((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getDescription().getStringValue() : null;
				if (!relationsByPartName.containsKey(name)) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name);
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					poolsByProcess.add(pool);
					ArrayList relation = new ArrayList();
					// The relation keeps the normalized id, while the pool and key use the
					// normalized name.
					relation.add(toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getId()));
					relation.add(null);
					relationsByPartName.put(name, relation);
				}
			}
			ArrayList pools = this.poolsByProcess.get(processId);
			if (pools != null && pools.size() > 0) {
				pools.addAll(poolsByProcess);
			} else {
				this.poolsByProcess.put(processId, poolsByProcess);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			mapPoolGroups(connection, data, processId);
			// This second pass runs after mapPoolGroups. It looks up nestedIdMap by upper-cased
			// name first, then by upper-cased id. Within a map found by name, the name key is
			// tried before the id key. The id changes only when a mapping is found.
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				HashMap idMap = null;
				if (participant.getName() != null) {
					idMap = nestedIdMap.get(participant.getName().toUpperCase());
				}
				String newId = null;
				if (idMap == null) {
					if (participant.getId() != null) {
						idMap = nestedIdMap.get(participant.getId().toUpperCase());
						if (idMap != null) {
							newId = (String) idMap.get(participant.getId().toUpperCase());
						}
					}
				} else {
					newId = (String) idMap.get(participant.getName().toUpperCase());
					if (newId == null) {
						newId = (String) idMap.get(participant.getId().toUpperCase());
					}
				}
				if (participant.getName() != null) {
					participant.setName(participant.getName().toUpperCase());
				}
				if (newId != null) {
					participant.setId(newId);
				}
			}
		}
	}

	private void storeXpdlParticipantsInPackage(DBConnection connection, org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, UserData data, String processId, String processName, PackageDocument xpdlSchema) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList poolsByProcess = new ArrayList();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				String name = null;
				if (participant.getName() == null) {
					// A nameless participant is named after its id, upper-cased but not
					// normalized. Pools and relations are keyed by upper-cased name so
					// mapParticipants can match them after it upper-cases names.
					name = participant.getId().toUpperCase();
				} else {
					name = toDbName(participant.getName());
				}
				participant.setName(name);
				String description = participant.getDescription() != null ? participant.getDescription().getStringValue() : null;
				if (!relationsByPartName.containsKey(name.toUpperCase())) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name.toUpperCase());
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					poolsByProcess.add(pool);
					ArrayList relation = new ArrayList();
					relation.add(participant.getId().toUpperCase());
					relation.add(null);
					relationsByPartName.put(name.toUpperCase(), relation);
				}
			}
			ArrayList pools = this.poolsByProcess.get(processId);
			if (pools != null && pools.size() > 0) {
				pools.addAll(poolsByProcess);
			} else {
				this.poolsByProcess.put(processId, poolsByProcess);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			mapPoolGroups(connection, data, processId);
			mapParticipants(participants, processId, processName, xpdlSchema, data);
		}
	}

	/**
	 * Replaces participant ids from slot 1 of the process's relations. It then syncs the first
	 * workflow process whose name matches processName, ignoring case. A process without
	 * participants receives copies; otherwise its participants' ids are replaced by name lookup.
	 * Relations must already be registered for processId.
	 */
	public void mapParticipants(org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, String processId, String processName, PackageDocument xpdlSchema, UserData data) {
		List participantList = participants.getParticipantList();
		if (participantList != null) {
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				// Upper-casing makes the name match the relation keys.
				if (participant.getName() != null) {
					participant.setName(participant.getName().toUpperCase());
				}
				ArrayList relation = nestedListsByName.get(processId).get(participant.getName());
				if (relation != null && relation.size() > 1) {
					participant.setId(relation.get(1).toString());
				}
			}
		}
		PackageType packageElement = xpdlSchema.getPackage();
		if (packageElement.isSetWorkflowProcesses()) {
			if (packageElement.getWorkflowProcesses().getWorkflowProcessList() != null) {
				List processList = packageElement.getWorkflowProcesses().getWorkflowProcessList();
				for (int j = 0; j < processList.size(); j++) {
					ProcessType process = (ProcessType) processList.get(j);
					if (process.getName().equalsIgnoreCase(processName)) {
						if (!process.isSetParticipants()) {
							ParticipantsDocument.Participants pcTarget = process.addNewParticipants();
							process.setParticipants(pcTarget);
							// copyParticipants rewrites ids again: numeric ids are kept and others
							// are replaced by generated ones.
							copyParticipants(participants, process.getParticipants(), data);
							break;
						} else {
							List pcList = process.getParticipants().getParticipantList();
							if (pcList != null) {
								for (int k = 0; k < pcList.size(); k++) {
									ParticipantDocument.Participant participant = (ParticipantDocument.Participant) pcList.get(k);
									ArrayList relation = nestedListsByName.get(processId).get(participant.getName());
									if (relation != null && relation.size() > 1) {
										participant.setId(relation.get(1).toString());
									}
								}
							}
						}
						break;
					}
				}
			}
		}
	}
}
