package com.talvalor.action.security;

import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Accion de navegacion en arbol, sin implementar.
 * 
 */
public class TreeViewAction extends AbstractAction {

	/**
	 * Metodo principal; no redirige a ninguna pagina (devuelve null).
	 * @see com.st.mvc.action.AbstractAction#perform(javax.servlet.http.HttpServlet,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionRouter perform(final HttpServlet servlet,
			final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {

		// Returns null instead of a router, so whatever calls perform receives no target page for
		// this action.
		return null;
	}

}
