/*
 * Implements the shell's query command. It parses a line of the form query NAME [-max N] [-filters
 * NAME="value" ...] [-open], loads the named query for the user's environment, and checks the
 * query's type and the user's access to it. It then either runs the query and returns its rows as
 * text, or returns a link that opens the query in a tab. execute2 drives every step and resets the
 * per-call state held in instance fields. buildFilters must run before prepareColumns and
 * executeQuery, because both read the filter lists it fills; prepareColumns fills the column list
 * and role index fields that formatRow and formatCell read for each row. buildCommand writes a
 * line in the same syntax that execute2 parses.
 */
package biz.lanrevik.command;

import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.web.bean.query.ColumnToFilter;
import biz.lanrevik.apia.web.bean.query.ColumnToShow;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HtmlUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.translator.TranslationManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Relies on AbstractCommand for the args array, the used-argument marks and the response builders.
 * All parse and render state is kept in instance fields, and execute2 resets them at its start.
 */
public class QueryCommand extends AbstractCommand {
   private static final String COMMAND_NAME = "query";
   private static final int DEFAULT_FLAG = 1;
   private static final String COLUMN_SEPARATOR = "\t|\t";
   /**
    * Query types that isAllowedQryType rejects. execute2 checks them before it parses any option.
    */
   private static final String[] NON_VALUE_QRY_TYPES = new String[]{"O", "T"};
   /**
    * Position in args of the last argument consumed. Each consumed argument is also marked used,
    * so allArgsUsed can detect anything left over.
    */
   private int argIndex;
   /**
    * First holds the result of the lookup by name. After the access check it is replaced by the
    * full query that getQueryFor loads by id.
    */
   private QueryVo queryVo;
   /**
    * Null means no -max was given, and executeQuery then falls back to
    * Parameters.MAX_RESULT_QUERY.
    */
   private Integer maxRows;
   /**
    * Keys are upper-cased filter names and values have their quotes removed. Insertion order is
    * kept, and buildActionLink appends the values in that order.
    */
   private LinkedHashMap<String, String> filterValues;
   private boolean openInTab;
   /**
    * filterColumnNames, filterVos and columnToFilters are parallel lists filled by buildFilters,
    * so the same index in each refers to the same filter. The column builders find a name in
    * filterColumnNames and use that position in the other two lists.
    */
   private ArrayList<String> filterColumnNames = null;
   private ArrayList<QryColumnFilterVo> filterVos = null;
   /**
    * One entry per cell position of a result row; formatRow pairs cell i with entry i.
    */
   private ArrayList<ColumnToShow> showColumns = null;
   private ArrayList<ColumnToFilter> columnToFilters = null;
   /**
    * Each role index field holds the position in showColumns of the column with that role, or -1
    * when the query has no such column. Cell positions are never negative, so -1 never matches in
    * formatCell.
    */
   private int titleIndex = -1;
   private int taskTitleIndex = -1;
   private int procNameIndex = -1;
   private int taskNameIndex = -1;
   private int attLabelIndex = -1;
   private int attNameIndex = -1;
   private int busEntNameIndex = -1;
   private int busEntTitleIndex = -1;
   private int frmNameIndex = -1;
   private int frmTitleIndex = -1;
   private int attDescIndex = -1;
   private int proInstIdIndex = -1;
   private int proEleInstIdIndex = -1;
   private int busEntInstIdIndex = -1;
   private int usrLoginIndex = -1;
   private int priorityIndex = -1;

   public QueryCommand(UserData userData) {
      super("query", userData);
      this.init();
   }

   /**
    * Output is the help label, then a blank line, then the syntax lines.
    */
   @Override
   public Collection<String> getHelp() {
      Collection<String> list = new ArrayList();
      list.add(this.getLabel("msgASHelpCommQry"));
      list.add("");
      list.addAll(this.getSyntax());
      return list;
   }

   /**
    * Adds the two accepted forms after whatever lines the base class supplies.
    */
   @Override
   public Collection<String> getSyntax() {
      Collection<String> list = super.getSyntax();
      list.add("query name [-max max] [-filters filters] [-open]");
      list.add("query -h");
      return list;
   }

   /**
    * Each failure returns a response holding one label, not an exception; only DogmaException is
    * rethrown, wrapped in CommandException2.
    */
   @Override
   public Xml execute2(String command) throws CommandException2 {
      // Every field set here is per call and is cleared so that nothing from an earlier command
      // line on this instance carries over.
      this.setCommandLine(command);
      this.openInTab = false;
      this.argIndex = 0;
      this.filterValues = new LinkedHashMap();
      this.maxRows = null;
      this.queryVo = null;
      // All sixteen role index fields go back to -1. Without this reset, a query lacking a role
      // would reuse a position found for an earlier query.
      this.titleIndex = this.taskTitleIndex = this.procNameIndex = this.taskNameIndex = this.attLabelIndex = this.attNameIndex = -1;
      this.busEntNameIndex = this.busEntTitleIndex = this.frmNameIndex = this.frmTitleIndex = this.attDescIndex = -1;
      this.proInstIdIndex = this.proEleInstIdIndex = this.busEntInstIdIndex = this.usrLoginIndex = this.priorityIndex = -1;

      try {
         // args[0] is the command word. Marking it used leaves only the options for the final
         // allArgsUsed check.
         this.args = splitArgs(command);
         this.resetUsed();
         this.markUsed(this.argIndex);
         // A bare "query" with nothing after it is invalid syntax.
         if (this.args.length > 1) {
            ++this.argIndex;
            this.markUsed(this.argIndex);
            String strQryName;
            // "query -h" returns the plain help response only when nothing follows, so "query -h
            // x" is invalid syntax.
            if (!isHelpFlag(this.getArg(this.argIndex))) {
               // The name is upper-cased before the lookup, so "query sales" and "query SALES"
               // look up the same name.
               strQryName = this.args[this.argIndex].toUpperCase();
               this.queryVo = CoreFacade.getInstance().getQueryVoByName(strQryName, this.userData.getEnvironmentId());
               // An unknown name is reported with the ApiaWS9 label filled with that name.
               if (this.queryVo == null) {
                  Collection<String> response = new ArrayList(1);
                  response.add(this.getFormattedLabel("ApiaWS9", new Object[]{strQryName}));
                  return buildResponse(this, response);
               }

               // Queries of type O or T are refused here with msgQryNoValType.
               if (!isAllowedQryType(this.queryVo.getQryType())) {
                  Collection<String> response = new ArrayList(1);
                  response.add(this.getLabel("msgQryNoValType"));
                  return buildResponse(this, response);
               }

               // The options are checked once each, in the fixed order -max, -filters, -open. An
               // option out of order is never consumed, and the later allArgsUsed check rejects
               // the line. For "query Q1 -open -max 5", only -open is consumed, so "-max" and "5"
               // are left over and the result is invalid syntax.
               if (this.args.length > this.argIndex && "-max".equals(this.getArg(this.argIndex + 1))) {
                  ++this.argIndex;
                  this.markUsed(this.argIndex);
                  // -max given as the last argument, with no number after it, is invalid syntax.
                  if (this.args.length <= this.argIndex) {
                     return buildInvalidSyntaxResponse(this);
                  }

                  ++this.argIndex;
                  this.markUsed(this.argIndex);

                  // A value that is not an integer, such as "-max ten", makes valueOf throw, and
                  // that is reported as invalid syntax.
                  try {
                     this.maxRows = Integer.valueOf(this.getArg(this.argIndex));
                  } catch (Exception e) {
                     return buildInvalidSyntaxResponse(this);
                  }
               }

               if (this.args.length > this.argIndex && "-filters".equals(this.getArg(this.argIndex + 1))) {
                  ++this.argIndex;
                  this.markUsed(this.argIndex);
                  // Takes the arguments that getArgsUntil returns after -filters, with -open as
                  // the stop word. -filters followed by no pair is invalid syntax.
                  Collection<String> argsUntil = this.getArgsUntil(this.argIndex + 1, "-open");
                  if (!CollectionUtil.notEmpty(argsUntil)) {
                     return buildInvalidSyntaxResponse(this);
                  }

                  // each filter is NAME="value"; the quotes are stripped from the stored value
                  String[] asValue;
                  // The update clause of the for loop runs after the body, so a pair is stored
                  // only once it has passed the check. STATUS="open" is stored as STATUS -> open.
                  // A repeated name keeps its first position in the map but takes the later value.
                  for(Iterator iterator = argsUntil.iterator(); iterator.hasNext(); this.filterValues.put(asValue[0].toUpperCase(), asValue[1].substring(1, asValue[1].length() - 1))) {
                     String strFilterValue = (String)iterator.next();
                     // Each pair is consumed so that it does not count as a leftover argument.
                     ++this.argIndex;
                     this.markUsed(this.argIndex);
                     asValue = StringUtil.split(strFilterValue, "=");
                     // Rejects a pair with no '=' and a value not wrapped in double quotes, such
                     // as STATUS=open.
                     if (asValue.length != 2 || !asValue[1].startsWith("\"") || !asValue[1].endsWith("\"")) {
                        return buildInvalidSyntaxResponse(this);
                     }
                  }
               }

               if (this.args.length > this.argIndex && "-open".equals(this.getArg(this.argIndex + 1))) {
                  ++this.argIndex;
                  this.markUsed(this.argIndex);
                  this.openInTab = true;
               }

               // The user must hold the query's functionality id. A null functionality map also
               // leads to msgQryNoRead.
               if (this.userData.getAllFunctionalities() != null && this.userData.getAllFunctionalities().containsKey(this.queryVo.getFncId())) {
                  // Reloads the full query by id. Every later step reads the filters, show
                  // columns, flags, view name and type from this object.
                  this.queryVo = CoreFacade.getInstance().getQueryFor(-1, null, (HashMap<String, Object>)null, this.userData.getEnvironmentId(), this.queryVo.getQryId(), this.userData);
                  // Leftover arguments are checked only after the access check and the reload, so
                  // a user without access gets msgQryNoRead even for a malformed line.
                  if (!this.allArgsUsed()) {
                     return buildInvalidSyntaxResponse(this);
                  } else {
                     Map.Entry entry;
                     // Each given name must match, ignoring case, the column head name of a
                     // visible filter with no function. The first name that does not match is
                     // reported with ApiaWS13, filled with that name and the query name.
                     if (CollectionUtil.notEmpty(this.filterValues)) {
                        Iterator iterator = this.filterValues.entrySet().iterator();

                        while(iterator.hasNext()) {
                           entry = (Map.Entry)iterator.next();
                           if (!this.hasFilterFor((String)entry.getKey())) {
                              Collection<String> response = new ArrayList(1);
                              response.add(this.getFormattedLabel("ApiaWS13", new Object[]{entry.getKey(), strQryName}));
                              return buildResponse(this, response);
                           }
                        }
                     }

                     // This order is required. buildFilters fills the lists that prepareColumns
                     // and executeQuery read, and prepareColumns sets the column indexes that
                     // buildRows uses.
                     this.buildFilters();
                     this.prepareColumns();
                     // On its data path, prepareColumns has already run the query once to learn
                     // the column names. This second run supplies the data that is rendered.
                     NavigationVo q = this.executeQuery();
                     // Null means at least one required filter has no value, which is reported
                     // with lblQryMustFil.
                     if (q != null) {
                        this.queryVo.setData((Collection)q.getData());
                        String strMessage;
                        Collection response;
                        // In text mode, the response is one header line followed by one line per
                        // data row.
                        if (!this.openInTab) {
                           response = new ArrayList();
                           response.add(this.buildColumnHeader());
                           response.addAll(this.buildRows());
                           return buildResponse(this, response);
                        } else {
                           // In tab mode, the query is still run and checked, but the response
                           // holds two status labels, the action link and the query title instead
                           // of rows.
                           response = new ArrayList(2);
                           response.add(this.getLabel("lblSchStaOk"));
                           response.add(this.getLabel("lblOpenTab"));
                           strMessage = this.buildActionLink();
                           return buildResponse(this, response, strMessage, this.queryVo.getQryTitle());
                        }
                     } else {
                        Collection<String> response = new ArrayList(1);
                        response.add(this.getLabel("lblQryMustFil"));
                        return buildResponse(this, response);
                     }
                  }
               } else {
                  Collection<String> response = new ArrayList(1);
                  response.add(this.getLabel("msgQryNoRead"));
                  return buildResponse(this, response);
               }
            } else if (this.allArgsUsed()) {
               return buildResponse(this);
            } else {
               return buildInvalidSyntaxResponse(this);
            }
         } else {
            return buildInvalidSyntaxResponse(this);
         }
      } catch (DogmaException e) {
         throw new CommandException2(e);
      }
   }

   /**
    * Walks the query's filters, skipping hidden ones and those with any function other than
    * FUNCTION_NONE, and appends each remaining filter to the three parallel lists at the same
    * position.
    */
   private void buildFilters() {
      this.columnToFilters = new ArrayList();
      this.filterColumnNames = new ArrayList();
      this.filterVos = new ArrayList();
      if (CollectionUtil.notEmpty(this.queryVo.getFilters())) {
         Iterator iterator = this.queryVo.getFilters().iterator();

         // The inner do-while skips the filters that are not wanted. The method returns when the
         // iterator runs out.
         while(true) {
            QryColumnFilterVo qryFilterVo;
            String filterValue;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               qryFilterVo = (QryColumnFilterVo)iterator.next();
            } while(QryColumnVo.FUNCTION_NONE != qryFilterVo.getFunction() || qryFilterVo.isHidden());

            ColumnToFilter filter = new ColumnToFilter();
            this.columnToFilters.add(filter);
            this.filterColumnNames.add(qryFilterVo.getFilterColumnName().toUpperCase());
            this.filterVos.add(qryFilterVo);
            filter.setFilter(qryFilterVo);
            // Defaults are set only when at least one filter was given on the command line. Each
            // listed filter then takes the value keyed by its upper-cased column head name, or
            // null when that name was not given.
            if (CollectionUtil.notEmpty(this.filterValues)) {
               filterValue = this.filterValues.get(qryFilterVo.getQryColumnVo().getQryColHeadName().toUpperCase());
               qryFilterVo.setDefaultValue(filterValue);
            }
         }
      }
   }

   /**
    * Show columns are taken from the query definition, unless it has none or flag 4 is set; in
    * those cases the column names come from the first row of a query run.
    */
   private void prepareColumns() throws DogmaException {
      if (this.queryVo.getShowColumns().size() > 0 && !this.queryVo.getFlagValue(4)) {
         this.buildShowColumns();
      } else {
         // On this path the first data row carries the column names. buildRows later skips that
         // row under the same condition.
         NavigationVo navigation = this.executeQuery();
         // no result while required filters are missing; the caller reports that
         if (navigation != null) {
            this.queryVo.setData((Collection)navigation.getData());
            this.buildShowColumnsFromData();
         }
      }

   }

   /**
    * Builds one ColumnToShow per column of getAllShowColumns. index is the list size before the
    * add, so it equals the new entry's position.
    */
   private void buildShowColumns() {
      this.showColumns = new ArrayList(CollectionUtil.size(this.queryVo.getAllShowColumns()));
      Iterator iterator = this.queryVo.getAllShowColumns().iterator();

      while(iterator.hasNext()) {
         QryColumnVo colVo = (QryColumnVo)iterator.next();
         int index = this.showColumns.size();
         ColumnToShow show = new ColumnToShow(null, colVo);
         this.showColumns.add(show);
         String hiddenName = null;
         // Six id columns get a hidden field name, matched on the upper-cased column name.
         if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "proInstId";
         } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "proEleInstId";
         } else if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "busEntId";
         } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "busEntInstId";
         } else if (QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "busEntAdminType";
         } else if (QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(show.getColNameUpper())) {
            hiddenName = "txtProId";
         }

         if (hiddenName != null) {
            show.setAuxHidden(hiddenName);
            show.setAddHidden(true);
         }

         // The else-if chain gives each column at most one role. If two columns carry the same
         // role name, the later position wins.
         if (QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(show.getColName())) {
            this.titleIndex = index;
         } else if (QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(show.getColName())) {
            this.priorityIndex = index;
         } else if (QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(show.getColName())) {
            this.taskTitleIndex = index;
         } else if (QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(show.getColName())) {
            this.procNameIndex = index;
         } else if (QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(show.getColName())) {
            this.taskNameIndex = index;
         } else if (QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(show.getColName())) {
            this.attNameIndex = index;
         } else if (QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(show.getColName())) {
            this.attLabelIndex = index;
         } else if (QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(show.getColName())) {
            this.attDescIndex = index;
         } else if (QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(show.getColName())) {
            this.usrLoginIndex = index;
         } else if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(show.getColName())) {
            this.proInstIdIndex = index;
         } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(show.getColName())) {
            this.busEntInstIdIndex = index;
         } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(show.getColName())) {
            this.proEleInstIdIndex = index;
         } else if (QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(show.getColName())) {
            this.busEntTitleIndex = index;
         } else if (QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(show.getColName())) {
            this.busEntNameIndex = index;
         } else if (QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(show.getColName())) {
            this.frmTitleIndex = index;
         } else if (QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(show.getColName())) {
            this.frmNameIndex = index;
         }

         // found is the shared position in the three filter lists, or -1 when no filter uses this
         // column.
         int found = this.filterColumnNames.indexOf(show.getColNameUpper());
         if (found != -1) {
            show.setFilter(this.columnToFilters.get(found));
         }

         // Possible values are attached only to columns without a business entity id. formatCell
         // then maps each displayed value through them.
         if (colVo.getBusEntId() == null && found > -1) {
            show.setHasFilterPossibleValues(this.filterVos.get(found));
         }

         // A column's filter is marked as not additional. A date filter is instead detached from
         // the column and keeps the flag false.
         if (show.getFilter() != null) {
            show.getFilter().setNotAditionalFilter(true);
            if (show.getFilter().isDate()) {
               show.getFilter().setNotAditionalFilter(false);
               show.setFilter(null);
            }
         }

         // Attribute columns get a translated title for the user's language; other columns use the
         // head name as it is.
         if (colVo.isAtt()) {
            show.setColText(TranslationManager.getAttTitle(colVo.getQryColName(), colVo.getQryColHeadName(), this.userData.getEnvironmentId(), this.userData.getLangId()));
         } else {
            show.setColText(colVo.getQryColHeadName());
         }
      }

   }

   /**
    * Builds the columns from the first row of the paged data, whose cells hold the column names.
    */
   private void buildShowColumnsFromData() {
      Iterator it = this.queryVo.getPagedData().iterator();
      this.showColumns = new ArrayList(CollectionUtil.size(this.queryVo.getAllShowColumns()));
      // With no data, showColumns stays empty, and formatRow then drops every cell.
      if (it.hasNext()) {
         // the first row holds the column names
         QryRowShowVo qryRowVo = (QryRowShowVo)it.next();
         int index = 0;
         Iterator colIt = this.queryVo.getAllShowColumns().iterator();

         for(Iterator columnIterator = qryRowVo.getColumnas().iterator(); columnIterator.hasNext(); ++index) {
            Object column = columnIterator.next();
            ColumnToShow show = new ColumnToShow(null);
            this.showColumns.add(show);
            // A null name cell becomes an empty name, and the upper-cased name also serves as
            // title, text and the first auxHidden value.
            show.setColName(StringUtil.toString(column, "").toUpperCase());
            show.setColNameUpper(show.getColName());
            show.setTitle(show.getColName());
            show.setColText(show.getColName());
            show.setAuxHidden(show.getColName());
            // The hidden flag is taken by position from getAllShowColumns. Cells beyond the
            // defined columns are shown.
            if (colIt != null && colIt.hasNext()) {
               QryColumnVo colVo = (QryColumnVo)colIt.next();
               show.setShowColumn(!colVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN));
            } else {
               show.setShowColumn(true);
            }

            // These six names replace the auxHidden value set above.
            if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("proInstId");
            } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("proEleInstId");
            } else if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("busEntId");
            } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("busEntInstId");
            } else if (QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("busEntAdminType");
            } else if (QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(show.getColName())) {
               show.setAuxHidden("txtProId");
            }

            // auxHidden was first set to the column name, so addHidden follows whether that value
            // or a replacement is present.
            show.setAddHidden(show.getAuxHidden() != null);
            if (QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(show.getColName())) {
               this.titleIndex = index;
            } else if (QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(show.getColName())) {
               this.priorityIndex = index;
            } else if (QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(show.getColName())) {
               this.taskTitleIndex = index;
            } else if (QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(show.getColName())) {
               this.procNameIndex = index;
            } else if (QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(show.getColName())) {
               this.taskNameIndex = index;
            } else if (QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(show.getColName())) {
               this.attNameIndex = index;
            } else if (QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(show.getColName())) {
               this.attLabelIndex = index;
            } else if (QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(show.getColName())) {
               this.attDescIndex = index;
            } else if (QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(show.getColName())) {
               this.usrLoginIndex = index;
            } else if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(show.getColName())) {
               this.proInstIdIndex = index;
            } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(show.getColName())) {
               this.busEntInstIdIndex = index;
            } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(show.getColName())) {
               this.proEleInstIdIndex = index;
            } else if (QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(show.getColName())) {
               this.busEntTitleIndex = index;
            } else if (QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(show.getColName())) {
               this.busEntNameIndex = index;
            } else if (QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(show.getColName())) {
               this.frmTitleIndex = index;
            } else if (QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(show.getColName())) {
               this.frmNameIndex = index;
            }

            // The name is already upper-case here. Unlike buildShowColumns, possible values are
            // attached whatever the column's business entity id.
            if (this.filterColumnNames.indexOf(show.getColName()) > -1) {
               int number = this.filterColumnNames.indexOf(show.getColName());
               show.setHasFilterPossibleValues(this.filterVos.get(number));
               show.setFilter(this.columnToFilters.get(number));
               if (show.getFilter() != null) {
                  show.getFilter().setNotAditionalFilter(true);
                  if (show.getFilter().isDate()) {
                     show.getFilter().setNotAditionalFilter(false);
                     show.setFilter(null);
                  }
               }
            }
         }
      }

   }

   /**
    * Returns null without querying when a required filter lacks a value.
    */
   private NavigationVo executeQuery() throws DogmaException {
      if (!this.hasRequiredFilters()) {
         return null;
      } else {
         // The same limit serves as page size and as maximum result, and the run starts at row 1.
         // With -max 50, rows 1 to 50 are fetched.
         Integer maxResult = this.maxRows != null ? this.maxRows : Parameters.MAX_RESULT_QUERY;
         Integer filas = maxResult;
         Integer actual = 1;
         // execFlow is false only for a view whose name ends in "_READY".
         boolean execFlow = !this.queryVo.getQryViewName().endsWith("_READY");
         return CoreFacade.getInstance().getQueryExecutionData((biz.lanrevik.apia.web.bean.execution.ExecutionBean)null, this.queryVo.getFilters(), this.queryVo, actual, filas, this.userData, execFlow, Integer.valueOf(1), maxResult);
      }
   }

   /**
    * True when there are no filters, and false at the first required filter that has no value.
    */
   private boolean hasRequiredFilters() {
      if (CollectionUtil.isEmpty(this.columnToFilters)) {
         return true;
      } else {
         Iterator iterator = this.columnToFilters.iterator();

         ColumnToFilter ctf;
         do {
            if (!iterator.hasNext()) {
               return true;
            }

            ctf = (ColumnToFilter)iterator.next();
         } while(!ctf.isRequired() || ctf.hasValue());

         return false;
      }
   }

   /**
    * Uses the same tests as buildFilters, so any name accepted here matches a filter present in
    * the filter lists.
    */
   private boolean hasFilterFor(String qryColName) {
      if (CollectionUtil.notEmpty(this.queryVo.getFilters())) {
         Iterator iterator = this.queryVo.getFilters().iterator();

         while(iterator.hasNext()) {
            QryColumnFilterVo filter = (QryColumnFilterVo)iterator.next();
            if (QryColumnVo.FUNCTION_NONE == filter.getFunction() && !filter.isHidden() && filter.getQryColumnVo().getQryColHeadName().equalsIgnoreCase(qryColName)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Takes the names from getShowColumns, so a query without show columns gets an empty header
    * line.
    */
   private String buildColumnHeader() {
      Collection<String> cols = new ArrayList();
      if (CollectionUtil.notEmpty(this.queryVo.getShowColumns())) {
         Iterator iterator = this.queryVo.getShowColumns().iterator();

         while(iterator.hasNext()) {
            QryColumnVo colVo = (QryColumnVo)iterator.next();
            cols.add(colVo.getQryColName());
         }
      }

      return StringUtil.join("	|	", cols);
   }

   private Collection<String> buildRows() {
      Collection<String> rows = new ArrayList();
      if (CollectionUtil.notEmpty(this.queryVo.getData())) {
         // without show columns the first data row holds the column names and is skipped
         boolean isAddFlag = this.queryVo.getShowColumns().size() != 0 && !this.queryVo.getFlagValue(4) ? false : true;
         Iterator iterator = this.queryVo.getData().iterator();

         while(iterator.hasNext()) {
            QryRowShowVo row = (QryRowShowVo)iterator.next();
            if (isAddFlag) {
               isAddFlag = false;
               continue;
            }

            rows.add(StringUtil.join("	|	", this.formatRow(row)));
         }
      }

      return rows;
   }

   /**
    * index counts every cell, skipped ones included, so cell i stays paired with showColumns entry
    * i and with the role index fields.
    */
   private Collection<String> formatRow(QryRowShowVo row) {
      Collection<String> columns = new ArrayList();
      int index = 0;
      Iterator iterator = row.getColumnas().iterator();

      while(iterator.hasNext()) {
         Object col = iterator.next();
         ColumnToShow show = CollectionUtil.notEmpty(this.showColumns) ? this.showColumns.get(index) : null;
         if (show == null) {
            ++index;
         } else if (!show.isShowColumn()) {
            ++index;
         } else {
            String value = this.formatCell(index, col, show, row);
            columns.add(value);
            ++index;
         }
      }

      return columns;
   }

   /**
    * The first index that matches picks the branch. A title, label or description cell is
    * translated using the name cell of the same row; when the row has no name column, the raw
    * value is formatted with the column's HTML setting.
    */
   private String formatCell(int index, Object value, ColumnToShow show, QryRowShowVo row) {
      String formatted = "";
      if (index == this.titleIndex) {
         if (this.procNameIndex != -1) {
            // A null name cell or title cell is treated as an empty string.
            formatted = this.formatValue(TranslationManager.getProcTitle(StringUtil.toString(row.getColumnas().get(this.procNameIndex), ""), StringUtil.toString(value, ""), this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
         } else {
            formatted = this.formatValue(value, this.userData, show.isHTML());
         }
      } else {
         Integer realPriority;
         if (index == this.priorityIndex) {
            // Doubles are truncated, Integers are used as they are, and numeric Strings are
            // parsed. A value of 3.0 gives the image priority3.gif under Parameters.ROOT_PATH. A
            // null or unmatched value leaves the cell as an empty string.
            Object priory = row.getColumnas().get(this.priorityIndex);
            realPriority = null;
            if (priory != null) {
               if (priory instanceof Double) {
                  realPriority = ((Double)priory).intValue();
               }

               if (priory instanceof Integer) {
                  realPriority = (Integer)priory;
               }

               if (priory instanceof String) {
                  try {
                     realPriority = Integer.parseInt((String)priory);
                  } catch (Exception e) {
                     // not a number: no priority image
                  }
               }

               if (realPriority != null) {
                  formatted = "<img src='" + Parameters.ROOT_PATH + "/css/base/img/priority" + realPriority.toString() + ".gif' style='position:static;'>";
               }
            }
         } else if (index == this.taskTitleIndex) {
            if (this.taskNameIndex != -1) {
               formatted = this.formatValue(TranslationManager.getTaskTitle(StringUtil.toString(row.getColumnas().get(this.taskNameIndex), ""), StringUtil.toString(value, ""), this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
            } else {
               formatted = this.formatValue(value, this.userData, show.isHTML());
            }
         } else if (index == this.busEntTitleIndex) {
            // Business entity titles are translated from the business entity name in the same row.
            if (this.busEntNameIndex != -1) {
               formatted = this.formatValue(TranslationManager.getBusEntTitle(StringUtil.toString(row.getColumnas().get(this.busEntNameIndex), ""), StringUtil.toString(value, ""), this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
            } else {
               formatted = this.formatValue(value, this.userData, show.isHTML());
            }
         } else if (index == this.frmTitleIndex) {
            // Form titles are translated from the form name in the same row.
            if (this.frmNameIndex != -1) {
               formatted = this.formatValue(TranslationManager.getFrmTitle(StringUtil.toString(row.getColumnas().get(this.frmNameIndex), ""), StringUtil.toString(value, ""), this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
            } else {
               formatted = this.formatValue(value, this.userData, show.isHTML());
            }
         } else if (index == this.attLabelIndex) {
            // Attribute labels are translated from the attribute name in the same row.
            if (this.attNameIndex != -1) {
               formatted = this.formatValue(TranslationManager.getAttTitle(StringUtil.toString(row.getColumnas().get(this.attNameIndex), ""), StringUtil.toString(value, ""), this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
            } else {
               formatted = this.formatValue(value, this.userData, show.isHTML());
            }
         } else if (index == this.attDescIndex) {
            // A null description is passed to the translator as an empty string.
            if (this.attNameIndex != -1) {
               String strAttName = StringUtil.toString(row.getColumnas().get(this.attNameIndex), "");
               String desc = "";
               if (value != null) {
                  desc = value.toString();
               }

               formatted = this.formatValue(TranslationManager.getAttDesc(strAttName, desc, this.userData.getEnvironmentId(), this.userData.getLangId()), this.userData, false);
            } else {
               formatted = this.formatValue(value, this.userData, show.isHTML());
            }
         } else {
            // Flag 16 marks a currency column. Columns built from data have no QryColumnVo and so
            // are never treated as currency.
            boolean iscurrency = show.getQryColumnVo() == null ? false : show.getQryColumnVo().getFlagValue(16);
            formatted = this.formatValueWithOptions(value, this.userData, show.isHTML(), show.isShowTime(), iscurrency);
         }
      }

      // The formatted text is used as an id, and the possible value returned for it replaces the
      // text.
      QryColumnFilterVo filterVo = show.getHasFilterPossibleValues() != null ? show.getHasFilterPossibleValues() : null;
      if (filterVo != null) {
         formatted = filterVo.getPossibleValueForId(formatted);
      }

      return formatted;
   }

   /**
    * A shortcut for values shown with no time part and not as currency.
    */
   private String formatValue(Object value, UserData userData2, boolean isHTML) {
      return this.formatValueWithOptions(value, userData2, isHTML, false, false);
   }

   private String formatValueWithOptions(Object value, UserData userData, boolean isHTML, boolean showTime, boolean isCurrency) {
      if (value == null) {
         // Null gives "&nbsp" and an empty string gives "&nbsp;". The two results differ by the
         // semicolon.
         return "&nbsp";
      } else {
         char decimalSeparator;
         char thousandSeparator;
         String numericFormat;
         String sSimpleDateFormat;
         if (value instanceof String) {
            if (!StringUtil.notEmpty(new String[]{(String)value})) {
               return "&nbsp;";
            } else {
               // With isHTML set, the text passes through as it is; otherwise it is HTML-escaped.
               return isHTML ? value.toString() : HtmlUtil.escapeHTML((String)value);
            }
         } else if (value instanceof Double) {
            // Doubles use the environment's numeric format. Each separator is the first character
            // of its parameter, or character 0 when the parameter is missing (and for the
            // thousands separator, also when it is empty).
            numericFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
            decimalSeparator = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
            thousandSeparator = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0) : 0;
            if (!isCurrency) {
               return ApiaTranslator.getDouble((Double)value, numericFormat, decimalSeparator, thousandSeparator);
            } else {
               // For currency, intValue drops the fraction toward zero with no separators, so 12.9
               // gives "12" and -3.7 gives "-3".
               Integer result = ((Double)value).intValue();
               return String.valueOf(result.intValue());
            }
         } else if (value instanceof Date) {
            // The environment's date format is used, with " HH:mm:ss" appended when showTime is
            // set.
            sSimpleDateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + (showTime ? " HH:mm:ss" : "");
            return ApiaTranslator.getDate((Date)value, sSimpleDateFormat);
         } else {
            // Any other type, for example Integer or Long, renders as "<UNKNOWN TYPE>".
            return "<UNKNOWN TYPE>";
         }
      }
   }

   /**
    * Picks the link for query type Q, P, N or 5. Any other type gets an empty link. The filter
    * values are appended URL-encoded as &NAME=value in the order they were given, with the quotes
    * already removed.
    */
   private String buildActionLink() {
      // fromCommand=true always comes first. Only the values are URL-encoded in UTF-8, so STATUS
      // with the value "open now" is appended as &STATUS=open+now.
      StringBuffer params = new StringBuffer("&fromCommand=true");
      if (!CollectionUtil.isEmpty(this.filterValues)) {
         Iterator iterator = this.filterValues.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (entry.getValue() != null) {
               params.append("&" + (String)entry.getKey() + "=" + URLEncoder.encode((String)entry.getValue(), StandardCharsets.UTF_8));
            }
         }
      }

      if ("Q".equals(this.queryVo.getQryType())) {
         return LinkFactory.craeteQueryActionInit(this.queryVo.getQryId(), this.userData.getTokenId(), false, String.valueOf(this.queryVo.getFncId())) + params.toString();
      } else if ("P".equals(this.queryVo.getQryType())) {
         return LinkFactory.createQueryMonitorProcessActionInit(this.queryVo.getQryId(), this.userData.getTokenId(), String.valueOf(this.queryVo.getFncId())) + params.toString();
      } else if ("N".equals(this.queryVo.getQryType())) {
         return LinkFactory.createQueryMonitorTaskActionInit(this.queryVo.getQryId(), this.userData.getTokenId(), String.valueOf(this.queryVo.getFncId())) + params.toString();
      } else {
         return "5".equals(this.queryVo.getQryType()) ? LinkFactory.createQueryMonitorEntityActionInit(this.queryVo.getQryId(), this.userData.getTokenId(), String.valueOf(this.queryVo.getFncId())) + params.toString() : "";
      }
   }

   /**
    * Writes a line that execute2 accepts. Name sales, max 10 and filters {status: ["open"]} give:
    * query SALES -max 10 -filters STATUS="open" -open.
    */
   public static final String buildCommand(Integer envId, String queryName, Integer maxRows, HashMap<String, Object> filters) {
      StringBuffer command = new StringBuffer("");
      command.append("query").append(" ");
      command.append(queryName.toUpperCase());
      if (maxRows != null) {
         command.append(" ").append("-max").append(" ").append(maxRows);
      }

      if (!CollectionUtil.isEmpty(filters)) {
         StringBuffer filtersBuffer = new StringBuffer("");
         Iterator iterator = filters.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Each element of a value list becomes its own pair. When execute2 parses repeated
            // names, it keeps only the last value for each name.
            ArrayList<Object> value = (ArrayList)entry.getValue();
            if (entry.getValue() != null) {
               Integer i = 0;

               while(i < value.size()) {
                  String filterValue = DogmaUtil.objectToString(envId, value.get(i));
                  // Null or empty converted values are skipped. -filters is written only if at
                  // least one pair remains.
                  if (filterValue != null && StringUtil.notEmpty(new String[]{filterValue})) {
                     String filter = ((String)entry.getKey()).toUpperCase() + "=\"" + filterValue + "\"";
                     filtersBuffer.append(" ").append(filter);
                  }

                  ++i;
               }
            }
         }

         if (filtersBuffer.length() > 0) {
            command.append(" ").append("-filters");
            command.append(filtersBuffer.toString());
         }
      }

      // The line always ends with -open, so the command it builds answers with a link, not with
      // rows.
      command.append(" ").append("-open");
      return command.toString();
   }

   /**
    * Only O and T are refused; a null type, or any other type, is allowed.
    */
   public static boolean isAllowedQryType(String strQueryType) {
      if (NON_VALUE_QRY_TYPES != null && NON_VALUE_QRY_TYPES.length > 0) {
         String[] types = NON_VALUE_QRY_TYPES;
         int length = types.length;

         for(int i = 0; i < length; ++i) {
            String strQrtype = types[i];
            if (strQrtype.equals(strQueryType)) {
               return false;
            }
         }
      }

      return true;
   }
}
