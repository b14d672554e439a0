/*
 * Runs Ant build targets in-process to generate, compile, register and undeploy web-service
 * classes. Each public method first requires ANT_HOME and creates a new instance of this class. It
 * then calls initProject, fills a property map, configures the project from UTILS_BUILD_FILE with
 * those properties, logs them at debug level, and runs one named target. That order is required:
 * configureProject and executeTarget throw when no project exists. Any exception is rethrown
 * wrapped in DogmaException.
 */
package com.talvalor.ws.AutogenerateWSDL;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.st.util.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class WSDL2JavaClassGenerator 
{
	
	/**
	 * Resolved against the working directory; configureProject uses it only when given a null
	 * build path, which no public method passes.
	 */
	private static final String BUILD_FILE = "." + File.separator + "Dogma2.0" + File.separator + "javaSource" + File.separator + "com" + File.separator + "dogma" + File.separator + "ws" + File.separator + "AutogenerateWSDL" + File.separator + "build.xml";
	/**
	 * Built once from Parameters.APP_PATH when the class loads.
	 */
	private static final String UTILS_BUILD_FILE = Parameters.APP_PATH + File.separator + "ws" + File.separator + "com" + File.separator + "dogma" + File.separator + "ws" + File.separator + "utils" + File.separator + "build.xml";

	/**
	 * Read once at class load; null when the variable is unset, which every public method rejects
	 * before building anything.
	 */
	private static final String ANT_HOME = System.getenv( "ANT_HOME" );
	
	/**
	 * Held per instance. The public methods run their build on a separate new instance, so this
	 * object's own project is never set by them.
	 */
	private Project project = null;
	
	/**
	 * The server property is always set to localhost, whatever host is passed.
	 */
	public void createClassesAndPublish(String org,String host,String port,String tdesc) throws DogmaException
	{
		try
		{
			String webServer = "localhost";
		
	        if ( ANT_HOME == null )
	        {
	            throw new Exception( "ANT_HOME is not set. Please set environment variable ANT_HOME");
	        }
			
			WSDL2JavaClassGenerator wsdlGen = new WSDL2JavaClassGenerator();
			
			wsdlGen.initProject();
	        
	        Map props = new HashMap();
	        
	        
	        // These keys are the property names the build file is expected to read; org is passed
	        // as "method".
	        props.put("method", org);
	        props.put("server", webServer);
	        props.put("port", port);
	        props.put("path", tdesc);
	        props.put("ant.home", ANT_HOME);
	        props.put("dirBase",Parameters.APP_PATH);
	        
	        // true makes these ordinary project properties rather than user properties.
	        wsdlGen.configureProject(props,true,UTILS_BUILD_FILE);
	        
	        StringBuffer sb = new StringBuffer();
			sb.append("Properties for execution of wsdl2java:\n");
			
			sb.append("build path = " + UTILS_BUILD_FILE + "\n");
			Set keys = props.entrySet();
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
			}
			Log.debug(sb.toString());
	        
	        // Runs the target only after the build file has been parsed with the properties above.
	        wsdlGen.executeTarget("wsdl2java");
		}
		catch(Exception e)
		{
			throw new DogmaException(e);
		}
	}
	
    /**
     * Creates a fresh Ant project based at the working directory, and sends its log output and
     * errors to standard output and standard error.
     */
    private void initProject() throws Exception
    {
        project = new Project();
        project.init();
        project.setBasedir(".");   

        DefaultLogger consoleLogger = new DefaultLogger();
        consoleLogger.setErrorPrintStream(System.err);
        consoleLogger.setOutputPrintStream(System.out);
        project.addBuildListener(consoleLogger);
    }
    
    /**
     * Properties must be set before the build file is parsed so that its targets see them.
     * Afterwards the JVM system properties are copied in, and the file is parsed into this
     * project. User properties, chosen with isProperty false, are ones an Ant build file cannot
     * overwrite.
     */
    private void configureProject(Map vals, boolean isProperty, String buildPath) throws Exception
    {	
        if (project == null)
        {
            throw new Exception("Properties can not be set. Please initialize the project first.");
        }
        
        if (vals == null)
        {
            throw new Exception("Properties map provided was null");
        }
        
        for (String key : (Set<String>)vals.keySet())
        {    
            // A null value in the map makes toString throw NullPointerException, which the public
            // callers wrap in DogmaException.
            String val1 = vals.get(key).toString();

            if (val1 != null)
            {
	            if (isProperty)
	            {
	                project.setProperty(key, val1);
	            }
	            else
	            {	            	
	            	project.setUserProperty(key, val1);
	            }
            }
        }
        
        project.setSystemProperties();
        
        ProjectHelper projHelper = ProjectHelper.getProjectHelper();
        project.setProjectReference(projHelper);
        if(buildPath == null){
        	buildPath = BUILD_FILE;
        }
        // Parsing loads the targets that executeTarget later runs by name.
        projHelper.parse(project, new File(buildPath));

    }    
    
    /**
     * A null target falls back to the build file's default target, and an error is thrown if there
     * is none.
     */
    private void executeTarget(String target) throws Exception
    {
        if (project == null)
        {
            throw new Exception("Properties can not be set. Please initialize the project first.");
        }    
        
        if (target == null)
        {
            target = project.getDefaultTarget();
        }
        
        if (target == null)
        {
            throw new Exception("Target Not found :" + target);
        }    
        else
        {
            project.executeTarget(target);	
        }
    } 
    
    /**
     * Passes only the org name, base directory and ANT_HOME, since the compile target needs no
     * server details.
     */
    public void compileClasses(String orgName) throws DogmaException
	{
		try
		{
			if ( ANT_HOME == null )
	        {
	            throw new Exception( "ANT_HOME is not set. Please set environment variable ANT_HOME");
	        }				
			
			WSDL2JavaClassGenerator wsdlGen = new WSDL2JavaClassGenerator();
			
			wsdlGen.initProject();
	        
	        Map props = new HashMap();
	        
	        props.put("method", orgName);	 
	        props.put("dirBase",Parameters.APP_PATH);
	        props.put("ant.home", ANT_HOME);	         
	        wsdlGen.configureProject(props,true,UTILS_BUILD_FILE);
	        
	        StringBuffer sb = new StringBuffer();
			sb.append("Properties for execution of compile:\n");
			
			sb.append("build path = " + UTILS_BUILD_FILE + "\n");
			Set keys = props.entrySet();
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
			}
			Log.debug(sb.toString());
	        
	        wsdlGen.executeTarget("compile");
		}
		catch(Exception e)
		{
			throw new DogmaException(e);
		}
		
	}
    
    /**
     * Uses the same properties as createClassesAndPublish but runs the adminClient target.
     */
    public void adminClient(String org,String host,String port,String tdesc) throws DogmaException
	{
		try
		{
			String webServer = "localhost";
			
	        if ( ANT_HOME == null )
	        {
	            throw new Exception( "ANT_HOME is not set. Please set environment variable ANT_HOME");
	        }
			
			WSDL2JavaClassGenerator wsdlGen = new WSDL2JavaClassGenerator();
			
			wsdlGen.initProject();
	        
	        Map props = new HashMap();
	        
	        props.put("method", org);
	        props.put("server", webServer);
	        props.put("port", port);
	        props.put("path", tdesc);
	        props.put("dirBase",Parameters.APP_PATH);
	        props.put("ant.home", ANT_HOME);
	       
	        
	        wsdlGen.configureProject(props,true,UTILS_BUILD_FILE);
	        
	        StringBuffer sb = new StringBuffer();
			sb.append("Properties for execution of adminClient:\n");
			
			sb.append("build path = " + UTILS_BUILD_FILE + "\n");
			Set keys = props.entrySet();
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
			}
			Log.debug(sb.toString());

	        wsdlGen.executeTarget("adminClient");
		}
		catch(Exception e)
		{
			throw new DogmaException(e);
		}
		
	}
    
    /**
     * Unlike the other methods, it lowercases org before passing it as "method"; a null org throws
     * there, and the exception is wrapped in DogmaException.
     */
    public void unpublish(String org,String host,String port,String tdesc) throws DogmaException
	{
		try
		{
			String webServer = "localhost";
			
	        if ( ANT_HOME == null )
	        {
	            throw new Exception( "ANT_HOME is not set. Please set environment variable ANT_HOME");
	        }			
			
			WSDL2JavaClassGenerator wsdlGen = new WSDL2JavaClassGenerator();
			
			wsdlGen.initProject();
	        
	        Map props = new HashMap();
	        
	        props.put("method", org.toLowerCase());
	        props.put("server", webServer);
	        props.put("port", port);
	        props.put("path", tdesc);
	        props.put("dirBase",Parameters.APP_PATH);
	        props.put("ant.home", ANT_HOME);
	        
	        wsdlGen.configureProject(props,true,UTILS_BUILD_FILE);
	        
	        StringBuffer sb = new StringBuffer();
			sb.append("Properties for execution of undeploy:\n");
			
			sb.append("build path = " + UTILS_BUILD_FILE + "\n");
			Set keys = props.entrySet();
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				sb.append(entry.getKey() + " = " + entry.getValue() + "\n");
			}
			Log.debug(sb.toString());
	        
	        wsdlGen.executeTarget("undeploy");
		}
		catch(Exception e)
		{
			throw new DogmaException(e);
		}
		
	}
    
	
}
