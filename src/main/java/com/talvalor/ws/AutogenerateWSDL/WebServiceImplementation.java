/*
 * Rewrites two generated Java source files for one service in place, in a fixed order: first
 * ApiaWSInputType.java, then the service's Impl file. Each pass reads the file line by line into a
 * buffer, changes selected lines, deletes the file and writes the buffer back to the same path.
 * The first pass makes the input type extend AbstractApiaWSInputType. The second pass replaces
 * stub returns with a body that calls WSMethodLinker.callWSMethod and fills an ExecResultType. The
 * flags and the order of paramVo decide which setters that generated body calls.
 */
package com.talvalor.ws.AutogenerateWSDL;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class used for rewriting the generated ApiaWSInputType and web service implementation classes
 *
 */

public class WebServiceImplementation{

	/**
	 * Method used for generating the web service implementation
	 *
	 * @param serviceName The name of the web service.
	 * @param hasNamedParameters True if the WS parameters have names.
	 * @param queryType True if the WS query result is a row type.
	 * @param paramVo The vo's for the parameters.
	 */

	public void implementWebServiceImplClass(String serviceName,boolean hasNamedParameters,boolean queryType,Collection paramVo)throws DogmaException{
		// Any IOException from either pass is rethrown as DogmaException; if it happens after a
		// delete, the deleted file is not recreated here.
		try{
			// The whole rewritten file is held in memory, so the original can be deleted and
			// recreated only after reading ends.
			StringBuffer text = new StringBuffer();
			// The file sits under APP_PATH/ws/com/.../AutogenerateWSDL/serviceName/gen; the writer
			// below rebuilds this same path, so both strings must change together.
			File f = new File(Parameters.APP_PATH+
					  File.separator+
					  "ws"+
					  File.separator+
					  "com"+
					  File.separator+
					  "dogma"+
					  File.separator+
					  "ws"+
					  File.separator+
					  "AutogenerateWSDL"+
					  File.separator+
					  serviceName+
					  File.separator+
					  "gen"+
					  File.separator+
					  "ApiaWSInputType.java");
			BufferedReader in = new BufferedReader(new FileReader(f));
			FileWriter fileWriter;
			BufferedWriter out;

			String buffer;

			// readLine drops line terminators, which is why each kept line gets "\n" appended.
			while(((buffer = in.readLine()) != null) ){

				// The whole line is replaced, so anything else declared on it is lost; lines with
				// leading whitespace never match startsWith.
				if (buffer.startsWith("public class")){

					text.append("public class ApiaWSInputType extends AbstractApiaWSInputType implements java.io.Serializable {\n");

				}else{
					text.append(buffer);
					text.append("\n");

					// The import goes right after the package line, where Java requires imports to
					// come before the class.
					if(buffer.startsWith("package")){
						text.append("import com.talvalor.ws.AutogenerateWSDL.AbstractApiaWSInputType;\n");
					}
				}
			}

			in.close();

			// The reader is closed before the delete, and the file is then recreated under the
			// same name.
			f.delete();

			fileWriter = new FileWriter(Parameters.APP_PATH+
										File.separator+
										"ws"+
										File.separator+
										"com"+
										File.separator+
										"dogma"+
										File.separator+
										"ws"+
										File.separator+
										"AutogenerateWSDL"+
										File.separator+
										serviceName+
										File.separator+
										"gen"+
										File.separator+
										"ApiaWSInputType.java");

			// Closing the BufferedWriter flushes the buffered text into the file before the
			// FileWriter is closed.
			out = new BufferedWriter(fileWriter);
			out.write(text.toString());
			out.close();
			fileWriter.close();

			// A fresh buffer keeps the first file's text out of the second.
			text = new StringBuffer();

			// Only the file name differs from the first path: service "Sales" gives
			// SalesImpl.java.
			f = new File(Parameters.APP_PATH+
						 File.separator+
						 "ws"+
						 File.separator+
						 "com"+
						 File.separator+
						 "dogma"+
						 File.separator+
						 "ws"+
						 File.separator+
						 "AutogenerateWSDL"+
					  	 File.separator+
						 serviceName+
						 File.separator+
						 "gen"+
						 File.separator+
						 serviceName+
						 "Impl.java" );

			in = new BufferedReader(new FileReader(f));

			while((buffer = in.readLine())!=null){
				// Every line containing "return null;" anywhere is replaced by the same generated
				// body; that body refers to a variable serviceName+"Input", such as SalesInput,
				// which must exist in the generated method.
				if(buffer.contains("return null;")){
					text.append("\t\tExecResultType execResultType = new ExecResultType();\n");
					text.append("\t\ttry{\n");
					text.append("\t\t\tWSMethodLinker wsMethodLinker = new WSMethodLinker(); \n");

					// With hasNamedParameters true, the named branch is chosen whatever queryType
					// is; the row branch runs only when queryType is true and hasNamedParameters
					// is false.
					if(hasNamedParameters==false && queryType==false){
						text.append("\t\t\tHashMap returnValue = wsMethodLinker.callWSMethod(\""+serviceName+"\", "+serviceName+"Input); \n");
						// The generated code treats key -1 in the returned map as the error marker
						// and reads the message from key -1 or key 0, so the result code is -1 or
						// 0.
						text.append("\t\t\tboolean isError = returnValue.containsKey(Integer.valueOf(-1)); \n");
						text.append("\t\t\texecResultType.setResultCode(isError ? -1 : 0);\n");
						text.append("\t\t\texecResultType.setResultMessage(returnValue.get(Integer.valueOf(isError ? -1 : 0)).toString());\n");
					}else if(hasNamedParameters==true){
						text.append("\t\t\tHashMap returnValue = wsMethodLinker.callWSMethod(\""+serviceName+"\", "+serviceName+"Input); \n");
						text.append("\t\t\tboolean isError = returnValue.containsKey(Integer.valueOf(-1)); \n");
						text.append("\t\t\texecResultType.setResultCode(isError ? -1 : 0);\n");
						text.append("\t\t\texecResultType.setResultMessage(returnValue.get(Integer.valueOf(isError ? -1 : 0)).toString());\n");
						text.append("\t\t\tif (! isError) {\n");
						// In the named branch, key 1 holds the names and key 2 the values; the
						// names iterator is advanced once per value, so the two lists are walked
						// in step.
						text.append("\t\t\t\tArrayList names = (ArrayList)returnValue.get(Integer.valueOf(1));\n");
						text.append("\t\t\t\tIterator namesIt = names.iterator();\n");
						text.append("\t\t\t\tArrayList values = (ArrayList)returnValue.get(Integer.valueOf(2));\n");
						text.append("\t\t\t\tIterator it = values.iterator();\n");
						text.append("\t\t\t\tObject obj;\n");
						text.append("\t\t\t\tString name;\n");
						text.append("\t\t\t\tParameter parameter = new Parameter();\n");
						text.append("\t\t\t\tint j=0;\n");
						text.append("\t\t\t\twhile(it.hasNext()){\n");
						text.append("\t\t\t\t\tobj=it.next();\n");
						text.append("\t\t\t\t\tname=namesIt.next().toString();\n");
						// One if-block is emitted per parameter vo; the setter name upper-cases
						// the first letter, so "amount" becomes setAmount, and an empty name makes
						// substring(0,1) throw.
						for(Iterator i = paramVo.iterator();i.hasNext();){
							WSParameterVo p = (WSParameterVo)i.next();
							text.append("\t\t\t\t\tif(name.equals(\""+p.getParamName()+"\")){\n");
							text.append("\t\t\t\t\t\tif(obj!=null){\n");
							// The types "int", "double" and "date" select an Integer, Double or
							// Date cast; any other type string passes obj.toString().
							if(p.getParamType().equals("int")){
								text.append("\t\t\t\t\t\t\tparameter.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Integer)obj);\n");
							}else if(p.getParamType().equals("double")){
								text.append("\t\t\t\t\t\t\tparameter.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Double)obj);\n");
							}else if(p.getParamType().equals("date")){
								text.append("\t\t\t\t\t\t\tparameter.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Date)obj);\n");
							}else{
								text.append("\t\t\t\t\t\t\tparameter.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"(obj.toString());\n");
							}
							text.append("\t\t\t\t\t\t}else{\n");
							// A null value reaches the setter as null, skipping the cast or
							// toString.
							text.append("\t\t\t\t\t\t\tparameter.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"(null);\n");
							text.append("\t\t\t\t\t\t}\n");
							text.append("\t\t\t\t\t}\n");
						}
						text.append("\t\t\t\t\tj++;\n");
						text.append("\t\t\t}\n");

						text.append("\t\t\t\texecResultType.setParameters(parameter);\n");
						text.append("\t\t\t}\n");

					}else{
						text.append("\t\t\tHashMap returnValue = wsMethodLinker.callWSMethod(\""+serviceName+"\", "+serviceName+"Input); \n");
						text.append("\t\t\tboolean isError = returnValue.containsKey(Integer.valueOf(-1)); \n");
						text.append("\t\t\texecResultType.setResultCode(isError ? -1 : 0);\n");
						text.append("\t\t\texecResultType.setResultMessage(returnValue.get(Integer.valueOf(isError ? -1 : 0)).toString());\n");
						text.append("\t\t\tif (! isError) {\n");
						// In the row branch, key 1 holds a list of rows, each itself a list of
						// column values, and the Row array is sized to match.
						text.append("\t\t\tArrayList a = (ArrayList)returnValue.get(Integer.valueOf(1));\n");
						text.append("\t\t\tIterator it = a.iterator();\n");
						text.append("\t\t\tArrayList b;\n");
						text.append("\t\t\tRow[] rows = new Row[a.size()];\n");
						text.append("\t\t\tint j=0;\n");
						text.append("\t\t\tDouble d;\n");
						text.append("\t\t\twhile(it.hasNext()){\n");
						text.append("\t\t\t\tb=(ArrayList)it.next();\n");
						text.append("\t\t\t\tRow row = new Row();\n");
						// Column index i follows the order of paramVo: for [id:int, name:string],
						// b.get(0) is cast to Integer for setId and b.get(1).toString() goes to
						// setName.
						int i=0;
						for(Iterator itParam = paramVo.iterator();itParam.hasNext();){
							text.append("\t\t\t\tif(b.get("+i+")!=null){\n");
							WSParameterVo p = (WSParameterVo)itParam.next();

							if(p.getParamType().equals("int")){
								text.append("\t\t\t\t\trow.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Integer)b.get("+i+"));\n");
							}else if(p.getParamType().equals("double")){
								text.append("\t\t\t\t\trow.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Double)b.get("+i+"));\n");
							}else if(p.getParamType().equals("date")){
								text.append("\t\t\t\t\trow.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"((Date)b.get("+i+"));\n");
							}else{
								text.append("\t\t\t\t\trow.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"(b.get("+i+").toString());\n");
							}
							// i is incremented after the set line is built and before the else
							// text, which uses only p.
							i++;
							text.append("\t\t\t\t}else{\n");
							text.append("\t\t\t\t\trow.set"+p.getParamName().substring(0,1).toUpperCase()+p.getParamName().substring(1)+"(null);\n");
							text.append("\t\t\t\t}\n");
						}
						text.append("\t\t\t\trows[j]=row;\n");
						text.append("\t\t\t\tj++;\n");
						text.append("\t\t\t}\n");
						text.append("\t\t\texecResultType.setResultQueryRows(rows);\n");
						text.append("\t\t\t}\n");
					}

					// The generated catch turns any exception into result code -1 with the
					// exception message, and execResultType is returned where the stub returned
					// null.
					text.append("\t\t}catch(Exception e){\n");
					text.append("\t\t\texecResultType.setResultCode(-1);\n");
					text.append("\t\t\texecResultType.setResultMessage(e.getMessage());\n");
					text.append("\t\t}\n");
					text.append("\t\treturn execResultType;\n");
				}else{
					text.append(buffer);
					text.append("\n");

					// These imports cover the types used by the inserted body.
					if(buffer.startsWith("package")){
						text.append("import java.util.Date;\n");
						text.append("import com.talvalor.ws.AutogenerateWSDL.WSMethodLinker;\n");
						text.append("import java.util.HashMap;\n");
						text.append("import java.util.ArrayList;\n");
						text.append("import java.util.Iterator;\n");
					}
				}

			}

			in.close();

			f.delete();


			fileWriter = new FileWriter(Parameters.APP_PATH+
										File.separator+
										"ws"+
										File.separator+
										"com"+
										File.separator+
										"dogma"+
										File.separator+
										"ws"+
										File.separator+
										"AutogenerateWSDL"+
										File.separator+
										serviceName+
										File.separator+
										"gen"+
										File.separator+
										serviceName+
										"Impl.java");

			out = new BufferedWriter(fileWriter);
			out.write(text.toString());
			out.close();

			fileWriter.close();

		}catch(IOException e){
			// The IOException is wrapped so callers handle one exception type.
			throw new DogmaException(e);
		}
	}

}
