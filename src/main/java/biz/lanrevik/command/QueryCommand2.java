/*
 * Serves the query type of a listing command, selected by the key query in any letter case.
 * Listing prints a total line and the sorted names of all queries in the user's environment.
 * Describing prints one query's name, description, title, type, visible columns and user filter
 * columns. Data comes from the CoreFacade singleton with the environment id from userData, lines
 * go to AbstractCommand.buildResponse, and a DogmaException is wrapped in CommandException2.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.rc.retroweaver.runtime.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Implementación del comando query para obtener la lista de queries o la definición de una en particular.
 */
public class QueryCommand2 extends ListCommand implements Command {

    public static final String TYPE_NAME = "query";

    public QueryCommand2(UserData userData) {
        super(userData, false);
    }

    @Override
    public boolean accepts(String key) {
        return TYPE_NAME.equalsIgnoreCase(key);
    }

    @Override
    public Xml listAll() throws CommandException2 {
        try {

            Collection<String> info = new ArrayList<String>();

            Collection<QueryVo> queries = CoreFacade.getInstance().getAllQuerys(userData.getEnvironmentId(), false, false);

            // A null result still yields a total line ending in 0.
            info.add(getLabel("lblTot") + ": " + (queries != null ? queries.size() : "0"));

            if(CollectionUtil.notEmpty(queries)) {

                // The in-place sort needs a List from the facade; any other Collection type makes
                // the cast fail with ClassCastException.
                Collections.sort((List<QueryVo>) queries, new QueryComparator());

                for(QueryVo query:queries)
                    info.add(query.getQryName());
            }

            return AbstractCommand.buildResponse(this, info);

        } catch (DogmaException e) {
            throw new CommandException2(e);
        }
    }

    @Override
    public Xml describe(String n) throws CommandException2 {
        try {

            Collection<String> info = new ArrayList<String>();

            // The lookup is by name within the user's environment and also receives the full
            // userData.
            QueryVo query = CoreFacade.getInstance().getQueryFor(9, null, null,
                    userData.getEnvironmentId(), n, userData);


            if(query != null) {
                info.add(getLabel("lblName") + ": " + query.getQryName());
                info.add(getLabel("lblDesc") + ": " + query.getQryDesc());
                info.add(getLabel("lblTit") + ": " + query.getQryTitle());
                info.add(getLabel("lblTip") + ": " + query.getQryType());

                // Each column list prints a heading and then one tab-indented name line per
                // column; an empty list instead joins the heading to the not-have label.
                if(CollectionUtil.notEmpty(query.getShowColumns())) {

                    info.add(getLabel("titColVis") + ":");
                    for(QryColumnVo column:query.getShowColumns())
                        info.add("\t" + getLabel("lblName") + ": " + column.getQryColName());

                } else {
                    info.add(getLabel("titColVis") + ":" + getLabel("lblNotHave"));
                }

                if(CollectionUtil.notEmpty(query.getWhereUserColumns())) {

                    info.add(getLabel("tabQryWhere") + ":");
                    for(QryColumnVo column:query.getWhereUserColumns())
                        info.add("\t" + getLabel("lblName") + ": " + column.getQryColName());

                } else {
                    info.add(getLabel("tabQryWhere") + ":" + getLabel("lblNotHave"));
                }

            } else {
                // A missing query yields one formatted message naming it rather than an error.
                info.add(getFormattedLabel("ApiaWS9", new Object[] {n}));
            }

            return AbstractCommand.buildResponse(this, info);

        } catch (DogmaException e) {
            throw new CommandException2(e);
        }
    }

    /**
     * Clase interna utilizada para ordenar los nombres de queries
     *
     */
    class QueryComparator implements Comparator<QueryVo> {

        public int compare(QueryVo query1, QueryVo query2) {

            int res = 0;

            if (query1 != null && query2 != null) {
                // Comparing uppercased names sorts, for example, orders before Pay and Pay before
                // Zeta whatever their case.
                res = query1.getQryName().toUpperCase().compareTo(query2.getQryName().toUpperCase());
            }

            return res;
        }
    }

}
