/*
 * Declares an empty class with no fields or methods.
 */
package com.dranenor.interfaz.web.qry;

public class QueryWebSocketServer {
}
