/*
 * Wraps one ClaTreeVo as a read-only classification definition, exposing its name, title and
 * description. It navigates the tree through BusClaObjDefFactory: children are loaded once and
 * cached, while the parent is fetched again on each call. Localized title and description go
 * through the inherited lookup with type code "C".
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.ClaTreeVo;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class ClasificationDef extends BusClaObjectDef {

    private static final long serialVersionUID = -7514603406428503558L;

    /**
     * The current conection
     */
    private DBConnection connection;

    /**
     * Clasification vo
     */
    private ClaTreeVo claTreeVo;

    /**
     * Children
     */
    private Collection<ClasificationDef> children;

    /**
     * Default constructor
     * @param connection The connection
     * @param envId The env ID
     * @param claTreeVo The clasification VO
     * @param userData The user data
     */
    ClasificationDef(DBConnection connection,
                     Integer envId,
                     ClaTreeVo claTreeVo,
                     UserData userData) {
        super(userData);

        this.connection = connection;
        this.claTreeVo = claTreeVo;
        this.setEnvId(envId);
    }


    /**
     * @return description
     */
    public String getDescription() {
        return this.claTreeVo.getClaTreDesc();
    }

    /**
     * @return name
     */
    public String getName() {
        return this.claTreeVo.getClaTreName();
    }

    /**
     * @return title
     */
    public String getTitle() {
        return this.claTreeVo.getClaTreTitle();
    }

    /**
     * @return Collection of ClasificationDef.
     */
    public Collection<ClasificationDef>  getChildren() throws BusClassException{
        try {
            // On the first call the factory returns only the ClaTreeVo dependencies, wrapped as
            // definitions. The env ID comes from the VO, not from setEnvId. Errors are rethrown as
            // a new exception carrying only the message text.
            if (children == null) {
                children = BusClaObjDefFactory.getClaTreChildren(
                    connection, claTreeVo.getEnvId(), claTreeVo.getClaTreId());
            }
            return children;
        }
        catch (BusClassException ex) {
            throw new BusClassException(ex.getMessage());
        }
    }

    /**
     * @return ClasificationDef parent
     * @throws BusClassException
     */
    public ClasificationDef getParent() throws BusClassException {
        ClasificationDef parent = null;
        try {
            // A null father ID marks a root and yields null; otherwise a new ClasificationDef is
            // built each call, with no caching.
            if (claTreeVo.getClaTreIdFather() != null) {
                parent = BusClaObjDefFactory.getClaTreParent(connection,
                    claTreeVo.getEnvId(), claTreeVo.getClaTreIdFather());
            }
            return parent;
        }
        catch (BusClassException ex) {
            throw new BusClassException(ex.getMessage());
        }
    }

    public String getTitle(String lang) throws BusClassException {
        // Passes the name as the key and the VO's plain title to the inherited lookup;
        // getDescription(lang) below does the same with the plain description.
        return this.getTitle(lang, "C", this.getName(), this.getTitle());
    }

    public String getDescription(String lang) throws BusClassException {
        return this.getDescription(lang, "C", this.getName(), this.getDescription());
    }
}
