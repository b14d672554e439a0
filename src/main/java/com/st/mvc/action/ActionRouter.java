/*
 * Holds a target url and whether to reach it by server-side forward or by client redirect, then
 * performs that move in route.
 */
package com.st.mvc.action;

import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionRouter {


   public String url;
   private final boolean forward;

      /**
       * The one-argument form always forwards.
       */
      public ActionRouter(String url) {
         this(url, true);
     }
     
   public ActionRouter(String url, boolean forward) {
       this.url = url;
       this.forward = forward;
   }
   
   public void route(GenericServlet servlet, HttpServletRequest request, HttpServletResponse response) 
   throws ServletException, IOException {
    // A null url makes route do nothing, leaving the response untouched.
    if (url != null) {
        if (forward) {
            // A forward keeps the same request and response inside this servlet context, so url
            // must be a context-relative path, while a redirect sends the browser a new location.
            servlet.getServletContext().getRequestDispatcher(response.encodeURL(url)).forward(request, response);
        } else {
            response.sendRedirect(response.encodeRedirectURL(url));
        }
    }
   }
}
