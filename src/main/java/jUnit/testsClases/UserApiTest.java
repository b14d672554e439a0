package jUnit.testsClases;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.annotations.BusClassParameter;

/**
 * Prueba de methodos de la Api
 */
public class UserApiTest extends ApiaAbstractClass{
	
	@BusClassParameter(name = "OPTION", inOut = BusClassParameter.IOType.IN)
	String option;
	
	@BusClassParameter(name = "PAR_OUT_STR", inOut = BusClassParameter.IOType.OUT)
	String outParam;


	@Override
	protected void executeClass() throws BusClassException {
		
		// This replaces the injected field with the raw parameter value. A null value makes the
		// switch throw outside the try.
		option = this.getParameter("OPTION").getValuesAsString();
		
		String userName = null;
	
		// Any value other than "0" to "3" leaves userName null, the same as case "0".
		switch (option) {
		case("0"):
			// Simulacion de error. No nos pasan el parametro de entrada
			userName = null;
			break;
		case("1"):
			// Simulacion de error. Usuario inexistente
			userName = "fakeUser";
			break;
		case("2"):
			// Simulacion de error. El userName está vacío
			userName = "";
			break;
		case("3"):
			// Obtencion del usuario admin
			userName = "admin";
			break;
		}
						
		try{
			outParam = this.getUser(userName).getLogin();
			
		} catch (Exception e) {
			// Si el usuario no existe se devuelve un mensaje concreto
			if (e.getMessage().startsWith("USER_DOES_NOT_EXIST")) {
				outParam = "USER_DOES_NOT_EXIST";
			}
		}
	}	
}
