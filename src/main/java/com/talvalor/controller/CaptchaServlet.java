/*
 * Builds a new image captcha for each GET, stores it in the session under captchaName (default
 * "simpleCaptcha") so AudioCaptchaServlet can voice the same answer, and writes the image. Text is
 * drawn in black in one of three 48-point fonts and then distorted with gimp.
 */
package com.talvalor.controller;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.captcha.Captcha;
import nl.captcha.servlet.CaptchaServletUtil;
import nl.captcha.text.renderer.DefaultWordRenderer;

public class CaptchaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults of 200x50 are replaced in init by any init parameters; because they are static,
	 * every instance shares the last values set.
	 */
	private static int captcha_width = 200;
	private static int captcha_height = 50;

	private static final List<Color> colors = new ArrayList<Color>(2);
	private static final List<Font> fonts = new ArrayList<Font>(3); 
	
	static {
		colors.add(Color.BLACK);
		fonts.add(new Font("Geneva", Font.ITALIC, 48));
		fonts.add(new Font("Courier", Font.BOLD,  48));
		fonts.add(new Font("Arial", Font.BOLD, 48));
	}

	@Override
	public void init(final ServletConfig config) throws ServletException {
		super.init(config);
		// Integer.valueOf throws NumberFormatException on a non-numeric value, which makes init
		// fail.
		if (getInitParameter("captcha-height") != null) {captcha_height = Integer.valueOf(getInitParameter("captcha-height"));}
		if (getInitParameter("captcha-width") != null) {captcha_width = Integer.valueOf(getInitParameter("captcha-width"));}
	}
	
	public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		DefaultWordRenderer wr = new DefaultWordRenderer(colors, fonts);
		Captcha captcha = new Captcha.Builder(captcha_width, captcha_height)
		.addText(wr)
		.gimp()
		.build();
		// A missing or blank name falls back to the default; a new request under the same name
		// replaces the earlier captcha in the session.
		String captchaName=request.getParameter("captchaName");
		if(captchaName==null || captchaName.trim().equals(""))
			captchaName="simpleCaptcha";
		request.getSession().setAttribute(captchaName, captcha);
		CaptchaServletUtil.writeImage(response, captcha.getImage());
	}
}
