package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.vo.comparators.CmpValueNameShowComparator;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.taskslist.TasksListBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.ValueNameShowVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This will be the parent class of the list beans. It
 * will have to take care of all the actions that are related to the listing
 * of data.
 * 
 * @param <T> The entity that this bean will handle.
 */
public abstract class BasicListBean<T extends BaseDbVo> extends BasicFavoriteBean
{
    // ajax report xml data
    /** Generic list return function. */
    public static final String AJAX_PROCESS_FUNCTION          = "callNavigateProcessXmlListResponse";
    /** Additional information return function. */
    public static final String AJAX_PROCESS_ADDITIONAL        = "callAdditionalProcessXmlInfoResponse";
    /** After operation go back function and refresh. */
    public static final String AJAX_PROCESS_NAVIGATE_REFRESH  = "callNavigateRefresh";

    // page selector data
    /** Property that stores the page that has to be loaded for the current list. */
    public static final String          PARAM_PAGE                      ="pageNumber";

    // report xml tag data
    /** Tag that holds the paging information. */
    public static final String          XML_TAG_PAGE_INFO               = "pageInfo";
    /** Property that has the page count of the list. */
    public static final String          XML_PRP_PAGE_COUNT              = "pageCount";
    /** Property that has the current page of the list. */
    public static final String          XML_PRP_CURRENT_PAGE            = "currentPage";
    /** Property that has the total records of the list. */
	public static final String			XML_PRP_TOTAL_RECORDS			= "totalRecords";
	/**
	 * This flag is only written when a result exists, taking its value from
	 * NavigationVo.hasReachedMax.
	 */
	public static final String 			XML_PRP_TOTAL_REACHEDMAX		= "reachedMax";
	public static final String          XML_PRP_PREFIX                  = "prefix";
	public static final String          XML_PRP_SELECT_ONLY_ONE         = "selectOnlyOne";
	public static final String			XML_PRP_USE_PERC_WIDTH			= "usePercentageWidth";
	public static final String          XML_PRP_AVOID_NO_RECORDS_MESSAGE= "avoidNoRecordsMessage";
	public static final String          XML_PRP_HAS_MORE                = "hasMore";
	public static final String          XML_PRP_AMOUNT                  = "amount";
	public static final String			XML_TAG_TASKS					= "tasks";
	public static final String			XML_TAG_TASK					= "task";

    // parameter names
    public static final String          PARAM_ID                        = "id";
    public static final String          PARAM_SELECT_ONLY_ONE           = "selectOnlyOne";

    /** generic serial id. */
    private static final long           serialVersionUID83              = 7275126402851778606L;
    
    private static final String ENTITY_BLANK_PAGE = "/page/generic/admEntityBlanck.jsp";

    // instance properties
    /** Current page of the list. */
    protected Integer            currentPage      = 1;
    /** Selected values. */
    private Collection<Object> selected;
	/** Indicates when to select only one value in a selection. */
	private Boolean selectOnlyOne;
	/** Contains the filter that will be used to fetch the data to the list. */
	protected BasicFilterVo filter;
	private String actionCreator;

    // VO properties
    /** Contains the result of the current list query. */
    private NavigationVo result = new NavigationVo();

    /**
     * Default constructor.
     * @param actionCreator Name of the class that creates the list bean.
     */
    public BasicListBean(final String actionCreator)
    {
        super();
        
        this.actionCreator = actionCreator;
    }
    
    /**
     * Default constructor.
     * @param creatorClass Class that creates the list bean.
     */
    public BasicListBean(final Class<?> creatorClass)
    {
        // getCanonicalName returns null for local and anonymous classes, so the creator name is
        // null for those.
        this(creatorClass.getCanonicalName());
    }

    /**
     * Returns the list corresponding to the filter criteria.
     * @param request HTTP request object.
     * @return The list to be displayed.
     */
    public abstract NavigationVo getDataList(final HttpServletRequestResponse request);
    
    /**
     * Initializes the filter of the list to be able of querying the information.
     * @param request Object that represents the HTTP request sent by the user.
     */
    public abstract void initFilter(final HttpServletRequestResponse request);

    /**
     * Process the result of the query, generating the XML result list to return to the client.
     * @param request HTTP request object.
     * @return The XML built with the data to be displayed.
     * @throws DogmaException Exception that can occur generating the result.
     */
    protected Xml processResult(final HttpServletRequestResponse request) throws DogmaException
    {
        Xml returnXml = new Xml("result");
        returnXml.setMainTag(false);

        int totalRecords = 0;
        if (result != null)
        {
            totalRecords = ((result != null) && (result.getMaxCount() != null) ? result.getMaxCount() : 0);
            // I should receive the total records found and start calculating my pages.
            pages = getTotalRecordsAllowed() / returnRowsPerPage();
            if ((getTotalRecordsAllowed() % returnRowsPerPage()) != 0)
            {
                pages++;
            }
            // An empty data list is reported as one page, never zero.
            if ((result.getData() == null) || (result.getData().size() == 0))
            {
                pages = 1;
            }
    
            // total amount of records when I am under the limit of maximum records per page
            int totalPageRecords = returnRowsPerPage();
            // On the last page only the remainder rows are shown. With 45 records and 20 per page,
            // page 3 shows 5 rows. With 40 records the remainder is 0, so the full 20 are shown.
            if (currentPage.intValue() == pages)
            {
                // because is the last page I have to see how many elements charge.
                totalPageRecords = (getTotalRecordsAllowed() % returnRowsPerPage());
                if (totalPageRecords == 0)
                {
                    totalPageRecords = returnRowsPerPage();
                }
            }
    
            if (CollectionUtil.notEmpty(result.getData()))
            {
                // The table is cut to totalPageRecords rows even if the data list holds more.
                returnXml.addChild(null, generatePermissionTable(request, new AjaxTable(), result.getData(), totalPageRecords));
            }
        }
        Xml pageInfo = new Xml(XML_TAG_PAGE_INFO);
        pageInfo.addProperty(XML_PRP_PAGE_COUNT,     (Object) String.valueOf(pages));
        pageInfo.addProperty(XML_PRP_CURRENT_PAGE,   (Object) String.valueOf(currentPage));
        // This reports the uncapped max count, while the page count uses the value capped by
        // getTotalRecordsAllowed.
        pageInfo.addProperty(XML_PRP_TOTAL_RECORDS,  (Object) String.valueOf(totalRecords));
        if (result != null)
        {
        	pageInfo.addProperty(XML_PRP_TOTAL_REACHEDMAX,  (Object) BooleanUtils.toString(result.hasReachedMax()));
        }
        pageInfo.addProperty(XML_PRP_PREFIX,         (Object) getPrefix());
        pageInfo.addProperty(XML_PRP_SELECT_ONLY_ONE, (Object) BooleanUtils.toString(selectOnlyOne));
        returnXml.addChild(null, pageInfo);

        return returnXml;
    }

    /**
     * This function returns the columns that will be displayed to the user.
     * @param entity Entity that is going to be displayed.
     * @param request Object that represents the HTTP request sent by the user.
     * @return Object that contains each column of the row.
     */
    public abstract AjaxRow getListColumns(final BasicVo entity, final HttpServletRequestResponse request);

    /**
     * This method will display the additional information for the selected record.
     * @param request Object that represents the HTTP request sent by the user.
     * @return Object that contains the additional information to display.
     */
    public abstract AjaxRow getAdditionalInfoColumns(final HttpServletRequestResponse request);

    @Override
    public void init(final HttpServletRequestResponse httpServletRequestResponse)
    {
    	super.init(httpServletRequestResponse);
		// selectOnlyOne is read before initFilter runs, and the page is reset to 1 after the
		// filter is set up.
		selectOnlyOne = getParameterAsBoolean(httpServletRequestResponse, PARAM_SELECT_ONLY_ONE);
        initFilter(httpServletRequestResponse);
        currentPage = 1;
    }

    /**
     * Gets the max records that the user can see in a list.
     * @return Maximum records.
     */
    public int getTotalRecordsAllowed()
    {
        if ((result == null) || (result.getMaxCount() == null))
        {
            return 0;
        }
        else
        {
            // Counts above Parameters.MAX_RESULT_EXE are capped, so paging never goes past that
            // many records.
            if (result.getMaxCount() > Parameters.MAX_RESULT_EXE)
            {
                return Parameters.MAX_RESULT_EXE;
            }
            else
            {
                return result.getMaxCount();
            }
        }
    }

    /**
     * Pages information calculated on server side.
     */
    int pages = Integer.MAX_VALUE;

    /**
     * Sets the current page of the list.
     * @param request HTTP request object.
     */
    public void setPage(final HttpServletRequestResponse request)
    {
        currentPage = getParameterAsInteger(request, PARAM_PAGE, currentPage);

        // A page of 0 is treated as 1. Negative values are left here and set to 1 by getList
        // before querying.
        if (0 == currentPage)
            currentPage = 1;
    }

    /**
     * Applies the filters sent in the request.
     * @param request HTTP request object.
     * @return indicates whether the method succeeded.
     */
    public boolean setFilters(final HttpServletRequestResponse request)
    {
        // A new filter restarts the listing at page 1, because the old page number may be past the
        // new result.
        currentPage = 1;
        // set filter to vo
        filter.setFilter(request.getRequest());
        // check for current filter (Task bean method)
        if (this instanceof TasksListBean)
        {
            ((TasksListBean)this).processCurrentFilters(request);
        }
        return true;
    }

    /**
     * Sorts the current list.
     * @param request HTTP request object.
     * @return boolean indicating if the sort operation was successful.
     */
    public boolean setSort(final HttpServletRequestResponse request)
    {
        // A new sort order also restarts the listing at page 1.
        currentPage = 1;
        // set filter to vo
        filter.setOrderBy(request.getRequest());
        return true;
    }

    /**
     * Gets the amount of rows to show in each page of the list.
     * @return Rows per page.
     */
    public int returnRowsPerPage()
    {
        return Parameters.ROWS_PER_PAGE;
    }

    /**
     * In case that I need to reload just the list of information.
     * @param request HTTP request object.
     * @throws DogmaException Exception that can occur while fetching the list.
     */
    public void getList(final HttpServletRequestResponse request) throws DogmaException
    {
        // check if need to navigate, or page is correct
        boolean needToNavigate = false;
        // If the requested page is beyond the page count from the previous query, the page is set
        // to that last page. The stored result is then rendered without running a new query.
        if (pages >= currentPage)
        {
            // Fetches the requested page, then recomputes the page count from the new result. If
            // the data shrank so the current page is now past the last page, it moves to the last
            // page and fetches again. For example, on page 5 with 20 rows per page, if the count
            // drops to 60 there are 3 pages, so page 3 is fetched.
            do
            {
                if (currentPage <= 0)
                {
                    currentPage = 1; // go to first
                }

                result = getDataList(request);
                if (result != null)
                {
                    result.setReachedMax();
                }

                // Ceiling of capped records over rows per page. With 45 records and 20 rows per
                // page, 45 / 20 = 2 with remainder 5, which gives 3 pages.
                pages = getTotalRecordsAllowed() / returnRowsPerPage();
                if ((getTotalRecordsAllowed() % returnRowsPerPage()) != 0)
                {
                    pages++;
                }

                // An empty or missing result still counts as one page. Any page above 1 is then
                // sent back to page 1 and queried once more.
                if ((result == null) || (result.getData() == null) || (result.getData().size() == 0))
                {
                    pages = 1;
                }

                needToNavigate = ((pages != 0) && (pages < currentPage)) ? true : false;

                // When data exists but no max count came back, pages is 0. The current page then
                // becomes 0 and the loop ends without another fetch.
                if (needToNavigate || (pages == 0))
                {
                    currentPage = pages; // go to current
                }
            } while (needToNavigate);
        }
        else
        {
            currentPage = pages; // go to last
        }

        // Create the Ajaxfunction that will update the list.
        AjaxFunction navigateProcess = new AjaxFunction(AJAX_PROCESS_FUNCTION);
        // Must run after the loop, because processResult reads the result, pages and currentPage
        // that the loop leaves behind.
        navigateProcess.addMessage(new AjaxFunction.Message("result", processResult(request)));

        // Create the function xml (with parameters)
        AjaxXml returnXml = new AjaxXml(new AjaxLoad(navigateProcess));
        generateXmlMessages(request, returnXml);

        // add extra properties to the XML in order to correctly operate.
        String timestamp = getParameterAsString(request, "timestamp");
        // The timestamp parameter is echoed back in the response, and an empty string is sent when
        // it is missing.
        if(StringUtil.isEmpty(timestamp))
        {
        	timestamp = "";
        }
        returnXml.addProperty("timestamp", timestamp);

        // Set the view in the attribute.
        request.getRequest().setAttribute("ajaxXml", returnXml.generate());
    }

    /**
     * Tries to process the additional information for a given row.
     * @param request HTTP Request Object.
     */
    public void processAdditionalInformation(final HttpServletRequestResponse request)
    {
        AjaxRow additionalInfo = getAdditionalInfoColumns(request);
        // The requested row id is added to the returned row next to the additional information.
        additionalInfo.addProperty(PARAM_ID, (Object) this.getParameterAsString(request, PARAM_ID));

        AjaxFunction navigateProcess = new AjaxFunction(AJAX_PROCESS_ADDITIONAL);
        navigateProcess.addMessage(new AjaxFunction.Message("result", additionalInfo));

        AjaxXml returnXml = new AjaxXml(new AjaxLoad(navigateProcess));
        generateXmlMessages(request, returnXml);

        // Set the view in the attribute.
        request.getRequest().setAttribute("ajaxXml", returnXml.generate());
    }

    /**
     * Go back action; does nothing by default.
     */
    public void goBack()
    {
    }

    /**
     * Returns the total amount of pages calculated for the list according
     * to the records found in the query.
     * @return Total amount of pages.
     */
	public Integer getPagesAmount()
	{
		// Integer division on the uncapped max count. With 45 records and 20 per page this returns
		// 2.
		return (getResult().getMaxCount() / returnRowsPerPage());
	}

	/**
     * Adds the given value, or each element of the given array or collection, to the selected values.
     * @param id Value, array or collection of values to select.
     */
    public final void addSelected(final Object id)
    {
    	if (selected == null)
    	{
    		selected = new ArrayList<Object>(1);
    	}

    	// Only Integer arrays and collections are unpacked, one level deep. Any other value,
    	// including other array types, is added as a single element. Duplicates are not filtered.
    	if (id instanceof Integer[])
    	{
			for (Integer value : (Integer[])id)
			{
				selected.add(value);
			}
    	}
    	else if (id instanceof Collection<?>)
    	{
			for (Object value : (Collection<?>)id)
			{
				selected.add(value);
			}
    	}
    	else
		{
			selected.add(id);
		}
    }

    /**
     * Clears the selected values.
     */
    public final void resetSelected()
    {
    	CollectionUtil.clear(selected);
    }

    /**
     * Gets if the specified object is already selected on the list.
     * @param value Value to look for.
     * @return If the specified object is already selected on the list.
     */
    public final boolean isSelected(final Object value)
    {
    	return CollectionUtil.contains(selected, value);
    }

    /**
     * Pack the generated Xml with certain parameters to indicate success and redirect to the
     * list.
     * @param request Object that represents the HTTP request sent by the user.
     * @return An Xml with the information for the Ajax operation.
     */
    public AjaxXml generateResultGoBack(final HttpServletRequestResponse request)
    {
    	// The request flags are checked in a fixed order: isExternal, then inModal, then
    	// inModalPanel, then the default. Only the first one that is set applies.
    	String internalMessage = LabelManager.getName(getUserData(request), "msgOpOk");
    	boolean showMessage = false;
    	boolean useLink = true;

		// external service include
		if(getParameterAsBoolean(request, "isExternal"))
		{
			// External calls get no alert and no link. If onFinish is not "2" the result goes
			// through the timed function call branch, and otherwise it uses a link.
			return generateResultGoBack( request, internalMessage, false, false);
		}
    	
		if(getParameterAsBoolean(request, "inModal"))
		{
			// The tokenId and tabId request parameters are copied into the blank page URL as they
			// arrive.
			String url = ENTITY_BLANK_PAGE + "?tokenId=" + request.getRequest().getParameter("tokenId")
					+ "&tabId=" + request.getRequest().getParameter("tabId");
			return generateResultGoBackCustomUrl( request, internalMessage, false, true, url);
		}
		
		if(getParameterAsBoolean(request, "inModalPanel"))
		{
			// The modal panel only gets the message text, with no alert, and then ajaxHiddeAll is
			// called after 1000 ms. No redirect is added.
			AjaxXml returnXml = new AjaxXml(new AjaxLoad(new AjaxText(internalMessage), false));
			AjaxAction jsfunction = new AjaxAction("ajaxHiddeAll");
			jsfunction.addParam(new AjaxParam("1000"));
			returnXml.addAction(jsfunction);

			return returnXml;
		} 
    	
    	// The default path uses the msgOpCompList label, not the msgOpOk label prepared above.
    	return generateResultGoBack( request, LabelManager.getName(getUserData(request), "msgOpCompList"), showMessage, useLink);
    }

    /**
     * Gets if the operation should go back to redirect to the creation screen.
     * @param request Object that represents the HTTP request sent by the user.
     * @return If the operation should go back to redirect to the creation screen.
     */
    public boolean generateResultGoBackToCreate(final HttpServletRequestResponse request)
    {
    	// Only the exact string "2" in the user's onFinish setting means going back to the create
    	// screen. A null setting gives false.
    	return "2".equals(getUserData(request).getOnFinish());
    }

    /**
     * Pack the generated Xml with certain parameters to indicate success and redirect to the
     * list.
     * @param request Object that represents the HTTP request sent by the user.
     * @param message Message to show to the user.
     * @param showMessage Indicates if I should show the message in an alert.
     * @param useLink Indicates if a full window reload should be performed.
     * @return An Xml with the information for the Ajax operation.
     */
	public AjaxXml generateResultGoBack(final HttpServletRequestResponse request,
    			final String message, final boolean showMessage, final boolean useLink)
    {
		// For example, a last URL of "x" with tab 3 gives "/x.run?action=list&tabId=3", or
		// action=create when onFinish is "2".
		String url = "/" + BasicAction.getLastUrlCalled(request) + ".run" +
				"?action=" + (generateResultGoBackToCreate(request) ? "create" : "list") + "&" +
				"tabId" + "=" + getTabId(request);
		
    	AjaxXml returnXml = new AjaxXml(new AjaxLoad(new AjaxText(message), showMessage));
    	
        if (url != null)
        {
            // Going back to create always does a full link redirect, even when useLink is false.
            if (useLink || generateResultGoBackToCreate(request))
            {
	            // Redirect to the actual page
	            AjaxAction jsfunction = new AjaxAction("linkTimed");
	            jsfunction.addParam(new AjaxParam("1000"));  // in miliseconds
	            jsfunction.addParam(new AjaxParam(url));
	            returnXml.addAction(jsfunction);
            }
            else
            {
				// Redirect to the actual page
				AjaxAction jsfunction = new AjaxAction("functionTimedCall");
				
				// With onFinish "5", onfinishgoToUrl is called after 100 ms instead of refreshing
				// the list after 1000 ms.
				if( ("5".equals(getUserData(request.getRequest()).getOnFinish())) && (getUserData(request.getRequest()).getOnFinish() != null && getUserData(request.getRequest()).getOnFinish().length()>0))
				{
					jsfunction.addParam(new AjaxParam("100"));  // in miliseconds
					jsfunction.addParam(new AjaxParam("onfinishgoToUrl"));
				}
				else
				{
					jsfunction.addParam(new AjaxParam("1000"));  // in miliseconds
					jsfunction.addParam(new AjaxParam(AJAX_PROCESS_NAVIGATE_REFRESH));
				}
	            returnXml.addAction(jsfunction);
            }
        }
        
        return returnXml;
    }

    /**
     * Pack the generated Xml with certain parameters to indicate success and redirect to the
     * list.
     * @param request Object that represents the HTTP request sent by the user.
     * @param message Message to show to the user.
     * @param showMessage Indicates if I should show the message in an alert.
     * @param useLink Indicates if a full window reload should be performed.
     * @param customUrl Allows to gets a custom URL to go back to.
     * @return An Xml with the information for the Ajax operation.
     */
    public AjaxXml generateResultGoBackCustomUrl(final HttpServletRequestResponse request,
    			final String message, final boolean showMessage, final boolean useLink, String customUrl)
    {
    	AjaxXml returnXml = new AjaxXml(new AjaxLoad(new AjaxText(message), showMessage));
        if (customUrl != null)
        {
            if (useLink)
            {
	            // Redirect to the actual page
	            AjaxAction jsfunction = new AjaxAction("linkTimed");

	            String interval = "1000";
	            // Inside a modal with pending user messages, the redirect waits 5000 ms instead of
	            // 1000 ms.
	            if ("true".equals(request.getRequest().getParameter("inModal")) &&
	            		ThreadData.getUserData().getUserMessages() != null)
	            {
	            	interval = "5000";
	            }
	            jsfunction.addParam(new AjaxParam(interval));  // in miliseconds
	            jsfunction.addParam(new AjaxParam(customUrl));
	            returnXml.addAction(jsfunction);
            }
            else
            {
				// Redirect to the actual page
				AjaxAction jsfunction = new AjaxAction("functionTimedCall");
				jsfunction.addParam(new AjaxParam("1000"));  // in miliseconds
				jsfunction.addParam(new AjaxParam(AJAX_PROCESS_NAVIGATE_REFRESH));
	            returnXml.addAction(jsfunction);
            }
        }
        return returnXml;
    }

	/*
	 *****************************************************************************
	 * >> Generate the necessary methods to load tasks by process
	 *****************************************************************************
	 */
	/**
	 * Collects the tasks of the given process and of all its subprocesses,
	 * skipping tasks and subprocesses already found.
	 * @param conn Database connection.
	 * @param envId Environment id.
	 * @param proId Process id to search for.
	 * @param isReassign Indicates if the tasks are loaded for a reassignment.
	 * @param filter Filter applied when obtaining the tasks.
	 * @param taskCol Tasks found so far.
	 * @param processIdsFound Ids of the subprocesses already visited.
	 * @return Collection with all the tasks found.
	 * @throws DAOException Exception that can occur when obtaining the data.
	 */
	private Collection<TaskVo> collectTasksForProcess(final DBConnection conn,
			final Integer envId, final Integer proId, final boolean isReassign,
			final BasicFilterVo filter, Collection<TaskVo> taskCol, Collection<Integer> processIdsFound)
			throws DAOException
	{
		// Only the top-level call passes null here. Recursive calls share these two collections,
		// so every level adds to the same results.
		if (taskCol == null)
		{
			taskCol = new ArrayList<TaskVo>();
		}
		if (processIdsFound == null)
		{
			processIdsFound = new ArrayList<Integer>();
		}

		// Obtain task related to the given process.
		Collection<TaskVo> tskCol = TaskDAO.getInstance().getTaskForProcess(conn, envId, proId, null, isReassign, filter);

		if (tskCol != null)
		{
			// Process all elements obtained for the process definition.
			for (TaskVo tskVo : tskCol)
			{
				// Tasks are de-duplicated by tskId with a linear scan. A task reached through
				// several subprocesses is kept once, in the order it was first found.
				boolean existedInList = false;
				for (TaskVo tskVoFound : taskCol)
				{
					if (tskVoFound.getTskId().intValue() == tskVo.getTskId().intValue())
					{
						existedInList = true;
						break;
					}
				}

				if (!existedInList)
				{
					taskCol.add(tskVo);
				}
			}
		}

		// With a null process id only the task query runs, and subprocesses are not searched.
		if (proId != null)
		{
			 Collection<ProcessVo> proCol = ProcessDAO.getInstance().getSubProcessess(conn, envId, proId);
			 if (proCol != null)
			 {
				 for (ProcessVo proVo : proCol)
				 {
					// Each subprocess id is recorded before recursing. This stops repeat visits
					// and endless recursion when subprocesses refer to each other.
					if (!processIdsFound.contains(proVo.getProId()))
					{
						processIdsFound.add(proVo.getProId());

						// collect all tasks for the process related
						collectTasksForProcess(conn, envId, proVo.getProId(), isReassign, filter, taskCol, processIdsFound);
					}
				 }
			 }
		}
		
		return taskCol;
	}

	/**
	 * search for all tasks related to a process and its childs.
	 * @param request HTTP request object.
	 * @param filter Object that contains the filter to be applied in this case
	 * the text to filter the list of tasks.
	 */
	public void loadTasksByProcess(final HttpServletRequestResponse request, final BasicFilterVo filter)
	{
		UserData ud = getUserData(request);
		Integer proId = getParameterAsInteger(request, "proId");
		Boolean isReassign = getParameterAsBoolean(request, "fromReasign");

		Xml returnXml = new Xml(XML_TAG_TASKS);
		returnXml.setMainTag(true);

		Collection<TaskVo> tskCol = null;
		DBConnection conn = null;
		try
		{
			// add the name filter.
			if (filter != null && filter instanceof MonitorTaskFilterVo)
			{
				((MonitorTaskFilterVo)filter).setProTitle(getParameterAsString(request, "txtProTitle" , false));
			}
			// The connection is closed in finally even when collecting fails. In that case tskCol
			// stays null and an empty tasks element is still returned.
			conn = DBManagerUtil.getApiaConnection();
			tskCol = collectTasksForProcess(conn, ud.getEnvironmentId(), proId, isReassign, filter, null, null);
        }
        catch (DogmaException ex)
        {
        	processException(request, ex);
        }
        catch (DAOException ex)
        {
        	processException(request, ex);
        }
        finally
        {
        	DBManagerUtil.close(conn);
        }

		if (CollectionUtil.notEmpty(tskCol))
		{
			List<ValueNameShowVo> listByName = new ArrayList<ValueNameShowVo>();

	        // Fill the response to populate the select.
			for (TaskVo tsk : tskCol)
			{
				// The title is read before setTranslationByNumber, which can replace it with the
				// user's language version, so both titles reach the list entry.
				String tName = tsk.getTskTitle();
				tsk.setLanguage(ud.getLangId());
				TranslationManager.setTranslationByNumber(tsk);
				listByName.add(new ValueNameShowVo(tsk.getTskTitle(), tName));
			}

			// Sort the list of subtasks by name.
			Collections.sort(listByName, new CmpValueNameShowComparator());

			// fill the xml object with the list sorted by the name.
			for (ValueNameShowVo vo : listByName)
			{
				// Add the information.
				Xml returnXmlChild =  new Xml(XML_TAG_TASK);
				// Each task element carries the entry's value as id and its name as text, in the
				// order sorted by CmpValueNameShowComparator.
				returnXmlChild.addProperty(PARAM_ID, (Object) vo.getValue());
				returnXmlChild.addProperty("text" ,  (Object) vo.getName());
				returnXml.addChild(returnXmlChild);
			}
		}
        // Set the xml in the attribute.
		request.getRequest().setAttribute("ajaxXml", returnXml.generate());
	}

    public NavigationVo getResult()
    {
        return result;
    }

	public BasicFilterVo getFilter()
	{
		return filter;
	}
	
    public String getActionCreator()
    {
        return actionCreator;
    }
    
    /**
     * Returns the prefix that will be used by the result.
     * @return Prefix to use.
     */
    public String getPrefix()
    {
    	return "";
    }

    /**
     * Create the result (list) in the generic way, just the class needs to know
     * how to generate the columns in the other methods.
     * @param req HttpServlet Request.
     * @param table Table to fill with the rows.
     * @param colEntidad Result.
     * @param listNumber Number of elements to retrieve.
     * @return An AjaxXml Table .
     */
    public AjaxTable generatePermissionTable(final HttpServletRequestResponse req,
    		AjaxTable table, final Collection<? extends BasicVo> colEntidad,final int listNumber)
    {
    	int count = 0;
    	for (BasicVo entidad : colEntidad)
    	{
    		// The count is tested before incrementing, so exactly listNumber rows are added. For
    		// example, 5 adds entities 0 to 4, and 0 or a negative value adds none.
    		if (count++ >= listNumber)
    		{
    			break;
    		}
    		table.addChild(null, getListColumns(entidad, req));
    	}
    	return table;
    }
}
