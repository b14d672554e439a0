/*
 * Wraps JNDI access to one LDAP directory: password checks by binding, user create, update, delete
 * and password change under the configured root account, and lookups that turn entries into maps,
 * UserData objects or an HTML table. Most operations first call initEnvironment, then put the bind
 * principal and credentials into the shared environment table, open a context (which performs the
 * bind) and work under the organization base. When LDAP_AD_DOMAIN is non-blank, the principal is
 * the bare login rather than a built DN. validateLDAPParameters alone uses a fresh table and
 * settings passed in by the caller.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.userValidation.UserData;
import com.talvalor.vo.UserVo;
import com.st.util.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.Rdn;

public class LDAPAccessor {
	/**
	 * Shared by every call on the instance. initEnvironment overwrites only the connection keys,
	 * so a REFERRAL value set by a search method stays in the table for later calls until
	 * something replaces it.
	 */
	private Hashtable<String, String> environment = new Hashtable<String, String>();
	/**
	 * Copied from Parameters when the instance is created, so later reassignments of those
	 * Parameters values reach only new instances.
	 */
	private String rootUser 	= Parameters.LDAP_ROOT_USER;
	private String rootPassword = Parameters.LDAP_ROOT_PWD;
	private String providerUrl 	= Parameters.LDAP_PROVIDER;
	private String organization = Parameters.LDAP_ORGANIZATION;
	private boolean useSsl 		= false;

	/**
	 * Refills the shared table with the LDAP v3 factory, the provider URL and simple
	 * authentication. Each operation calls it first so that these keys are present before a
	 * context is built.
	 */
	private void initEnvironment() {
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		environment.put(Context.PROVIDER_URL, providerUrl);
		environment.put("java.naming.ldap.version", "3");
		environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		if (useSsl) {
			environment.put(Context.SECURITY_PROTOCOL, "ssl"); 
		}		
	}
	
	/**
	 * Builds a separate table without SSL or any principal, so checking candidate settings leaves
	 * the instance's table untouched.
	 */
	private Hashtable<String, String> buildEnvironment(String provider) {
		 Hashtable <String, String> environment = new Hashtable <String, String>();
		 environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		 environment.put(Context.PROVIDER_URL, provider);
		 environment.put("java.naming.ldap.version", "3");
		 environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		 return environment;		
	}	
	
	/**
	 * Checks a user's password by binding as that user. Returns true only when the directory
	 * accepts the bind.
	 */
	public boolean validateUser(String login, String password) {
		// an empty password would result in an unauthenticated (anonymous) bind
		if (password == null || password.length() == 0) {
			return false;
		}
		initEnvironment();
			
		// The bind DN is the login attribute, the escaped login, then organization. For example,
		// uid with login a,b under ou=people,dc=x gives uid=a\,b,ou=people,dc=x. Escaping stops a
		// comma or plus in the login from splitting the DN.
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + Rdn.escapeValue(login) + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			// When a domain is configured, the login as typed becomes the principal, with no DN
			// form and no escaping.
			securityPrincipal = login;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, password);

		try {
			// Creating the context performs the bind, so success alone proves the credentials. The
			// context is closed right away.
			new InitialDirContext(environment).close();
			return true;
		}
		catch (NamingException e) {
			// Every bind failure, whether a wrong password or an unreachable server, is printed
			// and reported as false.
			System.out.println(" LDAP ERROR - validateUser:" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Binds with the principal exactly as given. An empty password or any naming failure returns
	 * false and nothing is logged.
	 */
	public boolean test(String user, String password) {
		// an empty password would result in an unauthenticated (anonymous) bind
		if (password == null || password.length() == 0) {
			return false;
		}
		initEnvironment();
		
		environment.put(Context.SECURITY_PRINCIPAL, user);
		environment.put(Context.SECURITY_CREDENTIALS, password);

		try {
			new InitialDirContext(environment);
			return true;
		}
		catch (NamingException e) {
		}
		return false;
	}
	
	/**
	 * Binds as the root account and adds a user entry named by the trimmed, escaped login under
	 * organization. The entry carries name, password, comments and email attributes.
	 */
	public void createUser(UserVo apiaUser) throws DogmaException {
		initEnvironment();
		
		// The root principal follows the same two forms as in validateUser: a DN under
		// organization, or the bare root user when a domain is set.
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);

		try {
			DirContext ctx = new InitialDirContext(environment);
			
			String dn = Parameters.LDAP_ATT_LOGIN + "=" + Rdn.escapeValue(apiaUser.getUsrLogin().trim()) + "," + organization;
			Attributes attributes = new BasicAttributes();
			attributes.put(getUserClass());
			attributes.put("sn", apiaUser.getUsrName());
			attributes.put("userPassword", apiaUser.getUsrPassword());
			attributes.put("description", apiaUser.getUsrComments());
			attributes.put("mail", apiaUser.getUsrEmail());
		
			// If an entry with this DN already exists, it is left untouched and the call still
			// succeeds. Other naming errors, including a failed root bind, surface as
			// DogmaException.
			try {
				ctx.createSubcontext(dn, attributes);		
			}
			catch (NameAlreadyBoundException e) {
				// the user already exists
			}
			
			ctx.close();
		}
		catch (NamingException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Rewrites an existing user's attributes as the root account. If the entry does not exist,
	 * modifyAttributes fails and the NamingException is rethrown wrapped.
	 */
	public void updateUser(UserVo apiaUser, boolean updatePass) throws DogmaException {
		initEnvironment();
		
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);

		try {
			DirContext ctx = new InitialDirContext(environment);
			
			String dn = Parameters.LDAP_ATT_LOGIN + "=" + Rdn.escapeValue(apiaUser.getUsrLogin().trim()) + "," + organization;
			Attributes attributes = new BasicAttributes();
			attributes.put(getUserClass());
			attributes.put("sn", apiaUser.getUsrName());
			// With updatePass false, the stored password stays as it is, because only the
			// attributes listed here are replaced.
			if (updatePass) {
				attributes.put("userPassword", apiaUser.getUsrPassword());
			}
			attributes.put("description", apiaUser.getUsrComments());
			attributes.put("mail", apiaUser.getUsrEmail());
		
			// Each listed attribute has all its values replaced, and objectclass is rewritten with
			// the four classes from getUserClass.
			ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attributes);
			
			ctx.close();
		}
		catch (NamingException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes the entry whose DN is built from the trimmed, escaped login. Naming errors,
	 * including a failed root bind, are printed and rethrown as DogmaException.
	 */
	public void removeUser(UserVo apiaUser) throws DogmaException {
		initEnvironment();
		
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);

		try {
			DirContext ctx = new InitialDirContext(environment);
			
			String dn = Parameters.LDAP_ATT_LOGIN + "=" + Rdn.escapeValue(apiaUser.getUsrLogin().trim()) + "," + organization;
			ctx.destroySubcontext(dn);
			
			ctx.close();
		}
		catch (NamingException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Binds as root and replaces only userPassword and objectclass on the user's entry. The new
	 * password is written exactly as given.
	 */
	public void changeUserPass(String user, String newPassword) throws DogmaException {
		
		initEnvironment();
		
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);
		
		try {
			DirContext ctx = new InitialDirContext(environment);

			String dn = Parameters.LDAP_ATT_LOGIN + "=" + Rdn.escapeValue(user.trim()) + "," + organization;
			Attributes attributes = new BasicAttributes();

			attributes.put(getUserClass());
			attributes.put("userPassword", newPassword);

			ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attributes);
			
			ctx.close();
		}
		catch (NamingException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Finds entries whose login attribute equals user exactly and returns a map keyed by the
	 * configured name, long-login, mail and comment attribute names. The search API escapes the
	 * {0} argument, so special characters in user match literally. Missing attributes map to an
	 * empty string. When several entries match, later entries overwrite earlier ones. Failures are
	 * printed, and an empty or partial map is returned instead of an exception.
	 */
	public HashMap<String, String> getUserData(String user) throws DogmaException {
		initEnvironment();
		
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);

		HashMap<String,String> result = new HashMap<String,String>();

		try {
			DirContext dctx = new InitialDirContext(environment);
		
			SearchControls sCtls = new SearchControls();
			sCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	
			NamingEnumeration<SearchResult>enu = dctx.search(organization, Parameters.LDAP_ATT_LOGIN + "={0}", new Object[] { user }, sCtls);
	
			NamingEnumeration<? extends Attribute> attrib = null;
			Attribute attr = null;
			while (enu != null && enu.hasMore()) {
				SearchResult res = enu.next();
					
				Attributes attrs = res.getAttributes();
				attrib = attrs.getAll();
			
				// Reset for each entry so that a value from one entry never carries into the next.
				String sn 			= "";	
				String mail 		= "";
				String description 	= "";
				String longLogin    = "";
				while (attrib.hasMoreElements()) {
					attr = (Attribute)attrib.next();
					String id = attr.getID();
			
					if (Parameters.LDAP_ATT_NAME.equals(id)) {
						Enumeration<?> e = attr.getAll();
						if (e.hasMoreElements()) {
							sn = e.nextElement().toString();
						}
					}
	
					if (Parameters.LDAP_ATT_LONG_LOGIN.equals(id)) {
						Enumeration<?> e = attr.getAll();
						if (e.hasMoreElements()) {
							longLogin = e.nextElement().toString();
						}
					}					
					
					if (Parameters.LDAP_ATT_MAIL.equals(id)) {
						Enumeration<?> e = attr.getAll();
						if (e.hasMoreElements()) {
							mail = e.nextElement().toString();
						}
					}
					
					if (Parameters.LDAP_ATT_COMM.equals(id)) {
						Enumeration<?> e = attr.getAll();
						if (e.hasMoreElements()) {
							description = e.nextElement().toString();
						}
					}
					
					// Written after every attribute. The values left after an entry's last
					// attribute are that entry's complete set.
					result.put(Parameters.LDAP_ATT_NAME, sn);
					result.put(Parameters.LDAP_ATT_MAIL, mail);
					result.put(Parameters.LDAP_ATT_COMM, description);
					result.put(Parameters.LDAP_ATT_LONG_LOGIN, longLogin);
					
				}
			}
			dctx.close();
		}
		catch(Exception e) { 
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Prefix search: login={0}* matches every login that starts with the escaped filter, so an
	 * empty filter matches every entry that has a login. Referrals are ignored and results arrive
	 * from a single unpaged search. A failure is logged, and the entries read so far are still
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	private Collection<UserData> searchUsers(String filter) {
	      initEnvironment();
	      
	      String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
	      if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
	    	  securityPrincipal = rootUser;
	      }
	      
		  environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		  environment.put(Context.SECURITY_CREDENTIALS, rootPassword);
		  environment.put(Context.REFERRAL, "ignore");		  
		  
		  Collection<UserData> resp = new ArrayList<UserData>();		  
		  
		  try {
			 DirContext dctx = new InitialDirContext(environment);						
			 
		      SearchControls sCtls = new SearchControls();
		      sCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		      NamingEnumeration<SearchResult>enu = dctx.search(organization, Parameters.LDAP_ATT_LOGIN + "={0}*", new Object[] { filter }, sCtls);
			  
		      System.out.println("Apia getLDAPUsers start");
			  
			  while (enu != null && enu.hasMoreElements()) {
			    resp.add(toUserData(enu.next()));
			  }
			  
			  dctx.close();
		      
			  System.out.println("Apia getLDAPUsers end");
			  
		  }
		  catch (Exception e) {
			  Log.error("COULD NOT RETRIEVE LDAP INFORMATION, PLEASE VERIFY APIA PARAMETERS");
			   e.printStackTrace();
			   System.out.println("Apia getLDAPUsers error :" + e.getMessage());			  
		  }		  
		  System.out.println("Apia getLDAPUsers users retrieved:" + resp.size());	
		  return resp;
	}

	/**
	 * Copies the first value of each configured attribute into a new UserData. Unconfigured
	 * attributes are skipped, and missing ones leave the field unset. The checks are independent,
	 * so an id equal to two configured names sets both fields.
	 */
	private UserData toUserData(SearchResult sr) throws NamingException {
	      UserData resp = new UserData();
	      Attributes attrs = sr.getAttributes();
	      NamingEnumeration<? extends Attribute> attrib = attrs.getAll();
	      while (attrib.hasMoreElements()) {
	    	  
	        Attribute attr = (Attribute)attrib.next();
	        
	        String id = attr.getID();
	        
	        if (Parameters.LDAP_ATT_LOGIN.equals(id)) {
	          Enumeration<?> e = attr.getAll();
	          if (e.hasMoreElements()) {
	            resp.setUserLogin(e.nextElement().toString());
	          }
	        }	        
	        if (Parameters.LDAP_ATT_LONG_LOGIN.equals(id)) {
		          Enumeration<?> e = attr.getAll();
		          if (e.hasMoreElements()) {
		            resp.setUserLongLogin(e.nextElement().toString());
		          }
		    }	
	        if (Parameters.LDAP_ATT_NAME.equals(id)) {
		          Enumeration<?> e = attr.getAll();
		          if (e.hasMoreElements()) {
		            resp.setUserName(e.nextElement().toString());
		          }
		    }	
	        if (Parameters.LDAP_ATT_MAIL.equals(id)) {
		          Enumeration<?> e = attr.getAll();
		          if (e.hasMoreElements()) {
		            resp.setUserEMail(e.nextElement().toString());
		          }
		    }	
	        if (Parameters.LDAP_ATT_COMM.equals(id)) {
		          Enumeration<?> e = attr.getAll();
		          if (e.hasMoreElements()) {
		            resp.setUserComments(e.nextElement().toString());
		          }
		    }	
	      }
	      return resp;
	}	
	
	/**
	 * Runs the same prefix search as searchUsers, but with the paged-results control, so results
	 * beyond a server's per-search limit arrive in successive pages of at most 100 entries.
	 */
	@SuppressWarnings("unchecked")
	public Collection<UserData> getLDAPUsers(String filter) {
		initEnvironment();
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);
		environment.put(Context.REFERRAL, "ignore");
		
		Collection<UserData> resp = new ArrayList<UserData>();

		try {
			LdapContext dctx = new InitialLdapContext(environment, null);
							
			//Activate paged results
			int pageSize = 100;
			byte[] cookie = null;
			// The first request marks paging as non-critical, so a server without paging support
			// answers with a plain search instead of failing.
			dctx.setRequestControls(new Control[] {
					new PagedResultsControl(pageSize, Control.NONCRITICAL) });
			do {
				
				/* perform the search */
				SearchControls sCtls = new SearchControls();
			    sCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				
				String search = Parameters.LDAP_ATT_LOGIN + "={0}*";
				NamingEnumeration<SearchResult>enu = dctx.search(organization, search, new Object[] { filter }, sCtls);
				
				/* convert each entry of the page to user data */				
				while (enu.hasMoreElements()) {
					SearchResult result = enu.nextElement();
					resp.add(toUserData(result));					
				}				

				/* examine the paged results control response */
				Control[] controls = dctx.getResponseControls();
				// The response control carries the cookie for the next page. It is sent back in a
				// critical control, so the server must continue that same search. getCookie
				// returns null once the server has no more entries, and that ends the loop.
				if (controls != null) {
					for (int i = 0; i < controls.length; i++) {
						if (controls[i] instanceof PagedResultsResponseControl) {
							PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
							cookie = prrc.getCookie();
						}
					}
				} else {
					// Without controls, the cookie keeps its earlier value. On the first page that
					// value is null, so an unpaged answer ends the loop after one pass.
					System.out.println("No controls were sent from the server");
				}
				// Re-activate paged results
				dctx.setRequestControls(new Control[] {
						new PagedResultsControl(pageSize, cookie, Control.CRITICAL) });

			} while (cookie != null);

			dctx.close();

		}
		catch (NamingException e) {
			// Failures are printed, and the users gathered from earlier pages are still returned.
			System.err.println("PagedSearch failed.");
			e.printStackTrace();
		}
		catch (IOException e) {
			// The IOException comes from encoding the paged-results control.
			System.err.println("PagedSearch failed.");
			e.printStackTrace();
		}
		catch (Exception e) {
			System.err.println("PagedSearch failed.");
			e.printStackTrace();
		}
		return resp;
	}
	
	/**
	 * Exact-match lookup that closes the context and returns the first matching entry as UserData.
	 * Returns null when nothing matches.
	 */
	public UserData getLDAPUser(String filter) {
		initEnvironment();
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);
		environment.put(Context.REFERRAL, "ignore");
		Collection<Object> result = new ArrayList<Object>();
		try {
			DirContext dctx = new InitialDirContext(environment);
						
			SearchControls sCtls = new SearchControls();
			sCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration<SearchResult>enu = dctx.search(organization, Parameters.LDAP_ATT_LOGIN + "={0}", new Object[] { filter }, sCtls);
			while (enu != null && enu.hasMoreElements()) {
					UserData user = toUserData(enu.next());
					dctx.close();
					return user;

			}
			dctx.close();
		}
		catch(Exception e)  {
			// The failure is only logged and null is returned, so a caller sees the same result
			// for an error as for a missing user.
			Log.error("COULD NOT RETRIEVE LDAP INFORMATION, PLEASE VERIFY APIA PARAMETERS");
			result.add(e);
		}
		return null;
	}
	
	/**
	 * Builds a new objectclass attribute on each call, holding inetOrgPerson and its superclasses
	 * organizationalPerson, person and top.
	 */
	public Attribute getUserClass() {
		Attribute oc = new BasicAttribute("objectclass");
		oc.add("inetOrgPerson");
		oc.add("organizationalPerson");
		oc.add("person");
		oc.add("top");
		return oc;
	}
	
	/**
	 * Escapes the five HTML-significant characters so directory values appear as text. The
	 * ampersand goes first so that entities made by later replacements are not escaped again. For
	 * example, a<b&c becomes a&lt;b&amp;c, and null prints as null.
	 */
	private static String escapeHtml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Dumps every entry under organization that has the login attribute (a presence filter) as a
	 * one-column HTML table. Each entry gets a red row with its name relative to the base, then
	 * for each attribute a blue row with its id and one row per value. Returns null after logging
	 * if the bind or search fails.
	 */
	public StringBuffer getLDAPData() {
		initEnvironment();
		String securityPrincipal 	= Parameters.LDAP_ATT_LOGIN + "=" + rootUser + "," + organization;
		if (Parameters.LDAP_AD_DOMAIN.trim().length() > 0) {
			securityPrincipal = rootUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, rootPassword);

		try {
			DirContext dctx = new InitialDirContext(environment);
		
			StringBuffer result = new StringBuffer();
			SearchControls sCtls = new SearchControls();
			sCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	
			NamingEnumeration<SearchResult>enu = dctx.search(organization, Parameters.LDAP_ATT_LOGIN + "=*", sCtls);
			String name = null;
	
			NamingEnumeration<? extends Attribute> attrib = null;
			Attribute attr = null;
			result.append("<table border=1>");
			while (enu != null && enu.hasMore()) {
				result.append("<tr>");
				SearchResult res = enu.next();
	
				name = res.getName();
	
				result.append("<td>");
				result.append("<font color = red>Entry : " + escapeHtml(name)+"</font>");
				result.append("</td>");
				result.append("</tr>");
					
				Attributes attrs = res.getAttributes();
				attrib = attrs.getAll();
			
				while (attrib.hasMoreElements()) {
					attr = (Attribute)attrib.next();
					String id = attr.getID();
					result.append("<tr>");
					result.append("<td>");
					result.append("<font color = blue>"+escapeHtml(id)+": "+"</font>" );
					result.append("</td>");
					result.append("</tr>");
					Enumeration<?> e = attr.getAll();
					
					while (e.hasMoreElements()) {
						result.append("<tr>");
						result.append("<td>");
						result.append(" - "+ escapeHtml(e.nextElement()));
						result.append("</td>");
						result.append("</tr>");
					}
				}
			}
			result.append("</table>");
			dctx.close();
			return result;
		}
		catch(Exception e) {
			Log.error("COULD NOT RETRIEVE LDAP INFORMATION, PLEASE VERIFY APIA PARAMETERS");
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Checks candidate settings by binding with them. It uses its own environment and the
	 * organization argument, not the instance fields. domain must not be null. Returns false for
	 * an empty password and on any naming failure.
	 */
	public boolean validateLDAPParameters(String login, String domain, String ctlUser, String ctlPassword, String provider, String organization) {
		// an empty password would result in an unauthenticated (anonymous) bind
		if (ctlPassword == null || ctlPassword.length() == 0) {
			return false;
		}
		Hashtable <String, String> environment = buildEnvironment (provider);
		
		// Here login is the name of the login attribute, not a user name. For example, uid, admin
		// and dc=x give uid=admin,dc=x.
		String securityPrincipal 	= login + "=" + ctlUser + "," + organization;
		if (domain.trim().length() > 0) {
			securityPrincipal = ctlUser;
		}
		environment.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
		environment.put(Context.SECURITY_CREDENTIALS, ctlPassword);

		try {
			new InitialDirContext(environment);
			return true;
		}
		catch (NamingException e) {
			return false;
		}
	}	
}
