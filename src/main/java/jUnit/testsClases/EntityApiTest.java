/*
 * Runs entity API checks chosen by the OPTION parameter and writes the outcome to PAR_OUT_STR.
 * OPTION has the form "functionality-number", such as "createEntity-3" or "getSet-8". The part
 * before the dash picks the test, and the part after it picks a case. Each case sets the instance
 * fields entityName, prefix, number and postfix, and possibly value arrays, then calls
 * createEntity or getEntity. The getter/setter check reuses those same fields to reload the entity
 * after persisting. Known error messages become output codes, and other exceptions propagate.
 */
package jUnit.testsClases;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Identifier;

import java.util.Date;

public class EntityApiTest extends ApiaAbstractClass {

	@BusClassParameter(name = "OPTION", inOut = BusClassParameter.IOType.IN)
	String option;

	@BusClassParameter(name = "PAR_OUT_STR", inOut = BusClassParameter.IOType.OUT)
	String outParam;

	public static final String CREATE_ENTITY_ENTITY_NAME = "ENTIDAD_CREATE_ENTITY_TEST";
	public static final String GETTER_OR_SETTER_ENTITY_NAME = "ENTIDAD_GETTERRS_SETTERS";

	/**
	 * These are constant variables, which lets them serve as the switch case labels in
	 * executeClass.
	 */
	final String CREATE_ENTITY = "createEntity";
	final String GETTER_OR_SETTER = "getSet";

	String entityName = null;
	String prefix = null;
	Integer number = null;
	String postfix = null;
	Identifier id = null;

	/**
	 * Indexes into the OPTION text after splitting it on "-".
	 */
	private final int FUNCTIONALITY = 0;
	private final int TEST_NUMBER = 1;

	@Override
	protected void executeClass() throws BusClassException {
		// An OPTION without a dash leaves a single element, so reading TEST_NUMBER in either
		// runner throws ArrayIndexOutOfBoundsException. An unknown functionality does nothing.
		option = getParameter("OPTION").getValuesAsString();
		String[] splitOption = option.split("-");
		switch(splitOption[FUNCTIONALITY]) {
		case CREATE_ENTITY:
			runCreateEntityTest(splitOption);
			break;
		case GETTER_OR_SETTER:
			runGetterSetterTest(splitOption);
			break;
		default:
			break;
		}
	}

	private void runCreateEntityTest(String[] splitOption) throws BusClassException {
		entityName = CREATE_ENTITY_ENTITY_NAME;
		// Cases 0 to 2 try null, a short name and an empty name. Case 3, and any other number,
		// keeps the default entity name.
		switch(splitOption[TEST_NUMBER]) {
			case "0":
				entityName = null;
				break;
			case "1":
				entityName = "ei";
				break;
			case "2":
				entityName = "";
				break;
			case "3":
				break;
		}

		try {
			// Passes the id field, which is initialized to null.
			Entity ent = createEntity(entityName, id);
			if (ent != null)
				outParam = ent.getName();
			else
				outParam =  null;
		} catch(Exception e) {
			// The <br> markers are removed before matching, so a message such as "ENTITY X<br>
			// DOES NOT EXIST" maps to ENTITY_DOES_NOT_EXIST. Any other exception is rethrown.
			String exception = e.getMessage().replaceAll("<br>", "");
			if (exception.startsWith("ENTITY") && exception.endsWith("DOES NOT EXIST"))
				outParam = "ENTITY_DOES_NOT_EXIST";
			else
				throw e;
		}
	}

	private void runGetterSetterTest(String[] splitOption) throws BusClassException {
		entityName = GETTER_OR_SETTER_ENTITY_NAME;
		String[] strValues = null;
		Integer[] numValues = null;
		Date[] dateValues = null;
		// Cases 0 to 2 use invalid names with number 1. Case 3 uses the default name. Case 4 adds
		// prefix A and postfix B. Case 5 leaves number unset. Cases 6 to 8 add values, and case 8
		// mixes nulls and uses arrays of lengths 3, 4 and 5.
		switch(splitOption[TEST_NUMBER]) {
			case "0":
				number = 1;
				entityName = null;
				break;
			case "1":
				number = 1;
				entityName = "ei";
				break;
			case "2":
				number = 1;
				entityName = "";
				break;
			case "3":
				number = 1;
				break;
			case "4":
				prefix = "A";
				number = 1;
				postfix = "B";
				break;
			case "5":

				break;
			case "6":
				number = 1;
				strValues = new String[1];
				strValues[0] = "str1";
				break;
			case "7":
				number = 1;
				strValues = new String[1];
				strValues[0] = "str1";
				numValues = new Integer[1];
				numValues[0] = 123;
				dateValues = new Date[1];
				dateValues[0] = new Date();
				break;
			case "8":
				number = 1;
				strValues = new String[3];
				strValues[0] = "str0";
				strValues[1] = null;
				strValues[2] = "str2";
				numValues = new Integer[4];
				numValues[0] = 1;
				numValues[1] = 2;
				numValues[2] = null;
				numValues[3] = 123;
				dateValues = new Date[5];
				dateValues[0] = new Date();
				dateValues[1] = null;
				dateValues[2] = null;
				dateValues[3] = new Date();
				dateValues[4] = new Date();
				break;
		}

		try {
			Entity ent = getEntity(entityName, prefix, number, postfix);
			if (ent != null) {
				boolean set = setAndVerifyAttributes(ent, strValues, numValues, dateValues, false);
				// the indexed variant only runs when the plain one succeeded
				boolean setIndexed = set && setAndVerifyAttributes(ent, strValues, numValues, dateValues, true);
				// Gives "true" only when both the plain and the indexed pass verified every value.
				outParam = String.valueOf(set && setIndexed);
			} else {
				outParam = "ENTITY DOES NOT EXIST";
			}
		} catch(BusClassException e) {
			// Missing-entity and missing-mandatory-data messages become output codes. Any other
			// BusClassException is rethrown.
			Boolean continueThrow = Boolean.TRUE;
			String exception = e.getMessage().replaceAll("<br>", "");
			if (exception.startsWith("ENTITY") && exception.endsWith("DOES NOT EXIST")) {
				outParam = "ENTITY_DOES_NOT_EXIST";
				continueThrow =  Boolean.FALSE;
			}
			if (exception.startsWith("MANDATORY_DATA_IS_MISSING")) {
				outParam = "MANDATORY_DATA_IS_MISSING";
				continueThrow =  Boolean.FALSE;
			}

			if (continueThrow.booleanValue())
				throw e;
		}
	}

	/**
	 * Writes each array to STR1, NUM1 or DATE1, persists, reloads the entity with the same lookup
	 * fields and compares. In plain mode every value goes through the unindexed setter, and only
	 * index 0 is checked, against the last array element. In indexed mode values go to even
	 * indexes 0, 2, 4 and so on. In case 8, strings land at 0, 2 and 4, and dates land at 0 to 8.
	 */
	private boolean setAndVerifyAttributes(Entity ent, String[] strValues, Integer[] numValues, Date[] dateValues, boolean isIndexed) throws BusClassException {
		boolean result;
		String strAttr = "STR1";
		String numAttr = "NUM1";
		String dateAttr = "DATE1";

		int mult = 0;
		if (strValues != null)
			for(String val: strValues) {
				Attribute att = ent.getAttribute(strAttr);
				if (isIndexed) {
					att.setValue(val, mult);
					mult = mult + 2;
				}
				else
					att.setValue(val);
			}

		if (numValues != null) {
			mult = 0;
			for(Integer val: numValues) {
				Attribute att = ent.getAttribute(numAttr);
				if (isIndexed) {
					// Numbers are written as doubles and nulls are kept, so the later comparison
					// also uses doubles.
					att.setValue(val != null? val.doubleValue(): null, mult);
					mult = mult + 2;
				}
				else
					att.setValue(val != null? val.doubleValue(): null);
			}
		}

		if (dateValues != null) {
			mult = 0;
			for(Date val: dateValues) {
				Attribute att = ent.getAttribute(dateAttr);
				if (isIndexed) {
					att.setValue(val, mult);
					mult = mult + 2;
				}
				else
					att.setValue(val);
			}
		}

		// A persist failure is only printed, and the verification below still runs.
		try {
			ent.persist();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reloads the entity so the comparison reflects what was stored, not the object just
		// modified.
		Entity ent1 = getEntity(entityName, prefix, number, postfix);

		result = true;
		int mult1 = 0;
		if (strValues != null) {
			if (isIndexed)
				for(String str: strValues) {
					 result = result && valuesMatch(ent1.getAttribute(strAttr).getValue(mult1), str);
					 mult1 = mult1 + 2;
				}
			else {
				String lastStr = strValues[strValues.length - 1];
				result = result && valuesMatch(ent1.getAttribute(strAttr).getValue(mult1), lastStr);
			}
		}

		if (numValues != null) {
			mult1 = 0;
			if (isIndexed)
				for(Integer num: numValues) {
					result = result && valuesMatch(ent1.getAttribute(numAttr).getValue(mult1), num != null? num.doubleValue(): null);
					mult1 = mult1 + 2;
				}
			else {
				Integer lastNum = numValues[numValues.length - 1];
				result = result && valuesMatch(ent1.getAttribute(numAttr).getValue(mult1), lastNum != null? lastNum.doubleValue(): null);
			}
		}

		if (dateValues != null) {
			mult1 = 0;
			if (isIndexed)
				for(Date date: dateValues) {
					result = result && valuesMatch(ent1.getAttribute(dateAttr).getValue(mult1), date);
					mult1 = mult1 + 2;
				}
			else {
				Date lastDate = dateValues[dateValues.length - 1];
				result = result && valuesMatch(ent1.getAttribute(dateAttr).getValue(mult1), lastDate);
			}
		}

		return result;
	}

	private boolean valuesMatch(Object value1, Object value2) {
		// Identity covers two nulls. A null stored value compared with a non-null expected value
		// throws NullPointerException.
		return value1 == value2 || value1.equals(value2);
	}

}
