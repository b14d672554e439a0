/*
 * Builds a single class loader over a business-class classes directory plus every jar file in a
 * lib directory, and creates or loads business classes through it. The loader is built once in the
 * static initializer, and destroyClasses rebuilds it over the same paths. createClass, loadClass
 * and the Java-backed types in createNewClass resolve names through the loader, or through
 * Class.forName when it is null. createNewClass picks an implementation from the business class
 * type, then sets the event, execution data and user data before calling init, and reports every
 * failure as DogmaException "msgClaNegNoEnc".
 */
package com.talvalor.busClass;

import biz.lanrevik.apia.log.LogHelper;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.BusClassWsStsDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class BusClassFactory {

	/**
	 * Null only if the first initClassLoader call failed; a later failed rebuild leaves the
	 * previous loader in place.
	 */
	private static ApiaBusClassClassLoader classLoader = null;

	static {
		// Runs when the class is first initialized, so the loader exists before any create or load
		// call.
		initClassLoader();
	}

	private static boolean initClassLoader() {
		try {
			List<URL> urls = new ArrayList<URL>();
			// Defaults to <APP_PATH>/WEB-INF/classes-bc; a non-empty forced path replaces the
			// default entirely.
			String classPath = Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "classes-bc";
			if (Configuration.FORCED_CLASSES_BC_PATH!=null && Configuration.FORCED_CLASSES_BC_PATH.length()>0)
			{
				classPath=Configuration.FORCED_CLASSES_BC_PATH;
			}
			File file = new File(classPath);

			// Convert File to a URL
			URL url = file.toURI().toURL();
			urls.add(url);

			// Same rule as the classes path: <APP_PATH>/WEB-INF/lib-bc unless a non-empty forced
			// path is configured.
			String libsPath = Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "lib-bc";
			if (Configuration.FORCED_LIB_BC_PATH!=null && Configuration.FORCED_LIB_BC_PATH.length()>0)
			{
				libsPath=Configuration.FORCED_LIB_BC_PATH;
			}
			File libDir = new File(libsPath);
			// If the path is not a directory, only the classes URL is used; subdirectories are
			// skipped, and the extension check ignores case, so "util.JAR" is included.
			if (libDir.isDirectory()){
				File[] libs = libDir.listFiles();
				for (File lib: libs){
					if (lib.isFile()){
						String ext = FilenameUtils.getExtension(lib.getName());
						if ("jar".equalsIgnoreCase(ext)){
							url = lib.toURI().toURL();
							urls.add(url);
						}
					}
				}
			}

			// URL order is the classes directory first, then jars in the order listFiles returned
			// them.
			classLoader = new ApiaBusClassClassLoader(urls);
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.logExceptionForUser(ex, null);
		}
		// Reached only after an exception, which is printed and logged; classLoader is not
		// reassigned.
		return false;
	}

	/**
	 * Instantiates through the no-arg constructor; every failure, Errors included, is rethrown as
	 * a plain Exception whose cause is the original.
	 */
	public static Object createClass(String nombre) throws Exception {
		try {
			if (classLoader == null) {
				return Class.forName(nombre).newInstance();
			}
			else {
				return classLoader.loadClass(nombre).newInstance();
			}
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
	}

	public static ApiaAbstractClass createNewClass(DBConnection con, DBConnection conRestricted, BusClassVo busClassVo, EventVo evento, ExecutionVo classData, UserData userData)
			throws DogmaException {
		ApiaAbstractClass abstractClass = null;
		try {
			// These five types run user code named by busClaExecutable; the remaining types map to
			// built-in implementations and ignore that name.
			if (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClassVo.getBusClaType()) || BusClassVo.TYPE_BUSINESS_RULE.equals(busClassVo.getBusClaType()) || BusClassVo.TYPE_SCHEDULER.equals(busClassVo.getBusClaType()) || BusClassVo.TYPE_QRY_OFF_LINE.equals(busClassVo.getBusClaType())
					|| BusClassVo.TYPE_QRY_FILTER.equals(busClassVo.getBusClaType())) {
				if (classLoader == null) {
					abstractClass = (ApiaAbstractClass) Class.forName(busClassVo.getBusClaExecutable()).newInstance();
				}
				else {
					abstractClass = (ApiaAbstractClass) classLoader.loadClass(busClassVo.getBusClaExecutable()).newInstance();
				}
			}
			else if (BusClassVo.TYPE_DATA_BASE.equals(busClassVo.getBusClaType()))
				abstractClass = new DatabaseClass();
			else if (BusClassVo.TYPE_WEB_SERVICE.equals(busClassVo.getBusClaType()))
				abstractClass = new WebServiceClass();
			else if (BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(busClassVo.getBusClaType())) {
				abstractClass = new WebServiceComplexClass();
				// Complex web services also read their settings through con before init, so init
				// sees the loaded settings.
				busClassVo.setWsStsVo(BusClassWsStsDAO.getInstance().getBusClassWsStsVo(con, busClassVo.getEnvId(), busClassVo.getBusClaId()));
			}
			else if (BusClassVo.TYPE_DATA_BASE_PROC.equals(busClassVo.getBusClaType()))
				abstractClass = new StoredProcedureClass();
			else if (BusClassVo.TYPE_REST_WEB_SERVICE.equals(busClassVo.getBusClaType()))
				abstractClass = new RestWebServiceClass();

			// If the type matches no branch, abstractClass is still null, and the resulting
			// exception is caught below and reported like a missing class.
			abstractClass.setEvento(evento);
			abstractClass.setClassData(classData);
			abstractClass.setUserData(userData);
			abstractClass.init(con, conRestricted, busClassVo);
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			// Every catch here builds the same message key with the executable name as its only
			// parameter; the original exception is only printed.
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		catch (InstantiationException ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		return abstractClass;
	}

	/**
	 * Returns the Class without creating an instance, using the same loader choice as createClass.
	 */
	public static Class<?> loadClass(String className) throws ClassNotFoundException {
		if (classLoader == null) {
			return Class.forName(className);
		}
		else {
			return classLoader.loadClass(className);
		}
	}

	/**
	 * Classes loaded after this call come from a new loader, while objects already created keep
	 * their classes from the old one; returns whether the rebuild succeeded.
	 */
	public static boolean destroyClasses() {
		return initClassLoader();
	}

	public static ApiaAbstractClass createAbstractClassForMTMP(DBConnection con, DBConnection con2, BusClassVo busClassVo, EventVo evento, ExecutionVo classData, UserData userData)
			throws DogmaException {
		ApiaAbstractClass abstractClass = null;
		try {
			// An anonymous subclass whose executeClass does nothing, so no class lookup happens
			// and only the event, data and init state are set up.
			abstractClass = new ApiaAbstractClass() {
				@Override
				protected void executeClass() throws BusClassException {
				}
			};
			abstractClass.setEvento(evento);
			abstractClass.setClassData(classData);
			abstractClass.setUserData(userData);
			abstractClass.init(con, con2, busClassVo);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			ArrayList<String> parametros = new ArrayList<String>();
			parametros.add(busClassVo.getBusClaExecutable());
			throw new DogmaException("msgClaNegNoEnc", parametros);
		}
		return abstractClass;
	}
}
