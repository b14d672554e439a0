/*
 * Builds JSON for action messages: toJson hands off to ActionMessage.toJson, and putParameters
 * writes a query's parameter list into a JSON object.
 */
package com.app.message.json;

import com.app.message.ActionMessage;
import com.oblaria.model.ParameterNode;
import com.dranenor.object.Document;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJson {

	public static JSONObject toJson(ActionMessage actionMessage,
			DBConnection hibConnection) {

		return actionMessage.toJson(hibConnection);

	}

	public static ActionMessage fromJson(JSONObject jsonObject, DBConnection hibConnection) {

		return null;

	}

	public static Document toDocument(JSONObject jsonObject) {

		return null;

	}

	public static JSONObject toJsonObject(Document Document) {

		return null;

	}
	
	/**
	 * Writes a "parameters" array with one object per parameter: name from the title, type from
	 * the identifier, and out as the string "true" or "false". Only an input parameter with items
	 * gets a "values" array, whose entries pair each position with its item; for example items
	 * {"a","b"} give [{index:0,value:"a"},{index:1,value:"b"}]. parameters must not be null.
	 */
	public static void putParameters(JSONObject json, ParameterNode[] parameters) throws JSONException {
		
		ArrayList<JSONObject> listParameters = new ArrayList<JSONObject>();

		for (int i = 0; i < parameters.length; i++) {

			JSONObject jsonParameter = new JSONObject();
			jsonParameter.put("name", parameters[i].getTitle());
			jsonParameter.put("type", parameters[i].getIdentifier());
			// isOut() returns a Boolean object: toString gives the text, and the check below
			// unboxes it, so it must not be null.
			jsonParameter.put("out", parameters[i].isOut().toString());

			if (!parameters[i].isOut() && parameters[i].getItems() != null) {

				ArrayList<JSONObject> listValues = new ArrayList<JSONObject>();

				for (int j = 0; j < parameters[i].getItems().length; j++) {
					JSONObject jsonValue = new JSONObject();
					jsonValue.put("index", j);
					jsonValue.put("value", parameters[i].getItems()[j]);
					listValues.add(jsonValue);
				}

				jsonParameter.put("values", listValues);

			}

			listParameters.add(jsonParameter);

		}
		
		json.put("parameters", listParameters);
	
	}

}
