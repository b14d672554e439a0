/*
 * Describes a named bus class and its PARAMETER list, runs it, and publishes the results as a new
 * BusClassNode on the ActionMessage. runBusClass creates the class through expert and lets each
 * ParameterNode apply itself to it. It then executes the class, asks the database which of its
 * parameters are not input only, and reads those parameters' output values from the executed
 * instance. The response node carries one string-typed ParameterNode per such name, and the
 * IElementMessage methods look values up by id in the parameters array.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.app.message.json.ParameterLookup;
import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.IElementMessage;
import com.dranenor.object.Document;
import com.dranenor.persistance.db.DBConnectionLocal;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;
import com.st.db.dataAccess.DAOException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * esta clase va a ser utilizada como respuesta desde la clase de negocio, utilizada para obtener los parametros de salida de la misma
 */
@AXMLNode(label = "BUSCLASS")
public class BusClassNode implements IElementMessage  {

    @AXMLElementNode(name = "name", type = TypeElementNode.ATTRIBUTE)
    private String name;

    @AXMLElementNode(name = "PARAMETER", type = TypeElementNode.XMLNODE, isMV = true)
    private ParameterNode[] parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ParameterNode[] getParameters() {
        return parameters;
    }

    public void runBusClass(ApiaAbstractClass expert, ActionNode action, ArrayList<Document> docs, ActionMessage am) throws WorkflowException {
        try {
            // Parameters are applied to this created target, not to expert; expert is used again
            // below only for the database lookup.
            ApiaAbstractClass target = expert.createBusClass(name);
            // parameters must be non-null here; an empty array runs the class with no inputs set.
            for (ParameterNode p : parameters) {
                p.applyToBusClass(target, action, docs);
            }
			//esto va a ejecutar la clase
            target.execute();
            // load all the output parameters of the created bus class:
            BusClassNode response = new BusClassNode();
            response.setName(this.name);
            // The output names come from the stored class definition, not from the request's
            // parameters, so an output is reported even when no input mentioned it.
            ArrayList<String> names = loadOutParamNames(expert);
            // The response array is sized to the name count; with no output parameters the
            // response carries an empty array.
            response.parameters = new ParameterNode[names.size()];
            int i = 0;
            for (String n : names) {

                ArrayList<Object> values = new ArrayList<Object>();
                values.add(target.getParameter(n).getOutValue());

                // Each output is wrapped as a one-element list and typed "string" regardless of
                // the actual type of its value.
                response.parameters[i] = new ParameterNode(n, "string", values);
                i++;
            }
            am.setBusClassElement(response);
        } catch (BusClassException | DAOException | DogmaException ex) {
            throw new WorkflowException(ex);
        }
    }

    /**
     * Loads the names of the parameters of this bus class that are not input only
     *
     * @return the parameter names
     * @throws BusClassException
     */
    private ArrayList<String> loadOutParamNames(ApiaAbstractClass expert) throws BusClassException {
        // Selects distinct parameter names of the bus class called this.name in the current
        // environment, keeping only rows with reg_status 0 in both tables and a matching env_id,
        // and dropping parameters whose in/out flag is 'I'.
        String query = "select distinct bus_cla_par_name from bus_cla_parameter bcp, bus_class bc "
                + "where bc.reg_status = 0 and bcp.reg_status= 0 and bc.env_id = bcp.env_id "
                + "and bc.env_id = ? and bc.bus_cla_name = ? and bcp.bus_cla_id = bc.bus_cla_id_auto "
                + "and bus_cla_par_in_out <> 'I'";

        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<String> names = new ArrayList<String>();
        try {
            ps = expert.getCurrentConnection().prepareStatement(query);
            // The environment id and class name are bound as statement parameters rather than
            // concatenated into the SQL.
            ps.setInt(1, expert.getCurrentEnvironmentId());
            ps.setString(2, this.name);
            rs = ps.executeQuery();
            while (rs.next()) {
                names.add(rs.getString("bus_cla_par_name"));
            }

        } catch (SQLException ex) {
            throw new BusClassException(ex);
        } finally {
            // Runs on both success and failure, so the statement and result set are released even
            // when the query throws.
            DBConnectionLocal.closeRecursos(ps, null, null, rs);
        }
        return names;
    }

    public void setParameters(ArrayList<ParameterNode> newParameters) {
        // Replaces the array with a copy of the list in the same order.
        this.parameters = new ParameterNode[newParameters.size()];
        for (int i = 0; i < newParameters.size(); i++) {
            this.parameters[i] = newParameters.get(i);
        }
    }

	@Override
	public ArrayList<String> getIdParams() {
		ArrayList<String> res = new ArrayList<String> ();
		
		// Collects the title of each non-null parameter in array order.
		for(int i = 0; i < parameters.length; i++){
			if(parameters[i] != null){
				res.add( parameters[i].getTitle() );
			}
		}
		return res;
	}

	@Override
	public String getValue(String id) {
		return ParameterLookup.getParameterString(parameters, id);
	}
	@Override
	public ArrayList<String> getValues(String id) {
		return ParameterLookup.getParameterStrings(parameters, id);
	}

	@Override
	public Document getDocumentValue(String id) {
		return ParameterLookup.getParameterDocument(parameters, id);
	}

	@Override
	public ArrayList<Document> getDocumentValues(String id) {
		return ParameterLookup.getParameterDocuments(parameters, id);
	}

}
