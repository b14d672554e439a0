package biz.lanrevik.apia.web.bean.query;

/**
 * A page button of the navigation (paging) of a query's result list. The task list declares a
 * collection of them and fills none: paging is computed from the page number and the rows per page.
 */
public class NavigationButton {
}
