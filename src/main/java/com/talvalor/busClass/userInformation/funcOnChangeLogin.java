/*
 * Reacts to a changed login on the user-creation form. It first blanks the user fields, then
 * rejects a badly formed login, or one whose instance is already in use, by clearing A_LOGIN and
 * throwing a localized message. Otherwise it looks the login up: inside a process a stored user is
 * reported as existing, and outside one it is loaded into the form, with SSO users getting their
 * credential fields locked. With no stored user and full LDAP authentication, it likewise reports
 * inside a process, or else pulls name, email and comments from the directory.
 */
package com.talvalor.busClass.userInformation;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.User;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.util.LDAPAccessor;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.talvalor.vo.IProperty;

/**
 * Identify information about a user
 */
public class funcOnChangeLogin extends ApiaAbstractClass
{
    /**
     * Is in charge of the execution of the business class.
     * <p>
     * Input Parameters:<br>
     * No input parameters.
     * <p>
     * Output Parameters:<br>
     * No output parameters.
     * @throws BusClassException If an error occurs during execution
     */
    @Override
    protected void executeClass() throws BusClassException
    {
        Entity currentEntity = getCurrentEntity();
        String login = (String)currentEntity.getAttribute("A_LOGIN").getValue();
        
        // Clearing runs before validation, so even a rejected login leaves no data from the
        // previous login on the form; the index-based group and profile writes below also start
        // from these emptied lists.
        clearUserAttributes(currentEntity);
        try
        {
        	// Each rejection blanks A_LOGIN before throwing, so the rejected value does not stay
        	// in the field.
        	if (!ApiFacade.getInstance().isValidLoginFormat(login)) {
        		currentEntity.getAttribute("A_LOGIN").setValue("");
        		throw new BusClassException(LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsrInvLogin"));
        	}
        	
        	if (EntityInstanceService.getInstance().isUserInstanceInUse(login, getCurrentEntity().getEntityType().getId(), getEnvId())) {
        		currentEntity.getAttribute("A_LOGIN").setValue("");
        		throw new BusClassException(LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsrInsAlrExist"));
        	}
        }
        catch (DogmaException e)
        {
        	// A DogmaException from either check is wrapped the same way, after blanking the
        	// login.
        	currentEntity.getAttribute("A_LOGIN").setValue("");
			throw new BusClassException(e);
		}
        
        User dbUser = null;
        try
        {
            dbUser = getUser(login);                
        }
        catch (BusClassException e)
        {
            // 7: no user found for the login
            if (e.getErrorCode() != 7) throw e;            
        }

        if (dbUser != null)
        {
        	// property 2 marks a field read-only
        	if (dbUser.isSSOLogin()) 
        	{
        		// SSO users get these five fields locked whether or not a process is running,
        		// because this happens before the process check.
        		currentEntity.getForm("USERCREATION").getField("password").setProperty(IProperty.PROPERTY_READONLY, true);
        		currentEntity.getForm("USERCREATION").getField("name").setProperty(IProperty.PROPERTY_READONLY, true);
        		currentEntity.getForm("USERCREATION").getField("email").setProperty(IProperty.PROPERTY_READONLY, true);
        		currentEntity.getForm("USERCREATION").getField("login").setProperty(IProperty.PROPERTY_READONLY, true);
        		currentEntity.getForm("USERCREATION").getField("rewpassword").setProperty(IProperty.PROPERTY_READONLY, true);
        	}
        	// Inside a process an existing login is not accepted: the message gets the login as
        	// its parameter, A_LOGIN is blanked, and the method returns before any field is
        	// filled.
        	if (getCurrentProcess() != null) {
        		ArrayList params = new ArrayList();
        		params.add(dbUser.getLogin());
                addMessage( StringUtil.parseMessage( LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsuExi"), params) );
                currentEntity.getAttribute("A_LOGIN").setValue("");
        		return;
        	} else 		
        	{
	            // Outside a process the stored user is loaded for editing. Both password fields
	            // get the literal "password", which passes the equality check in funcOnSubmit and
	            // tells it to skip changing the password.
	            currentEntity.getAttribute("A_ULTIMOINGRESO").setValue(dbUser.getUsrLastUsrLogin());
	            currentEntity.getAttribute("A_PASSWORD").setValue("password");
	            currentEntity.getAttribute("A_PASSWORDCONFIRM").setValue("password");
	            currentEntity.getAttribute("A_NOMBRE").setValue(dbUser.getName());
	            currentEntity.getAttribute("A_EMAIL").setValue(dbUser.getEmail());
	            currentEntity.getAttribute("A_COMENTARIOS").setValue(dbUser.getComments());
	            currentEntity.getAttribute("A_PASSRESET").setValue(dbUser.getUsrResetPass().toString());
	            currentEntity.getAttribute("A_ORGUNITADMIN").setValue(dbUser.getUsrResetPass().toString());
	            // For an inactive user the read-only property of blockdesc is left as it is; only
	            // an active user gets it locked here.
	            if(dbUser.getUsrNoActive())
	            	currentEntity.getAttribute("A_NOACTIVE").setValue("true");
	            else 
	            {
	            	currentEntity.getAttribute("A_NOACTIVE").setValue("false");
	            	currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, true);
	            }
	            currentEntity.getAttribute("A_BLOCKDESC").setValue(dbUser.getUsrBlockDesc());	            
	
	            // Names go into the multi-valued attribute by position, so groups [A, B] end up as
	            // index 0 = A and index 1 = B; the counter is reset before the profiles.
	            int i = 0;
	            for (Iterator it = dbUser.getGroups().iterator();it.hasNext();)
	            {
	                Group group = (Group)it.next();
	                currentEntity.getAttribute("A_USRGROUPS").setValue(group.getName(), i++);
	            }
	            i = 0;
	            for (Iterator it = dbUser.getProfiles().iterator();it.hasNext();)
	            {
	                Profile profile = (Profile)it.next();
	                currentEntity.getAttribute("A_USRPROFILES").setValue(profile.getName(), i++);
	            }
        	}        
        } else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL) {
        	// Reached only when no stored user exists and full LDAP authentication is on; inside a
        	// process the login is reported with the same message and blanked.
        	if (getCurrentProcess() != null) {
        		ArrayList params = new ArrayList();
        		params.add(login);
                addMessage( StringUtil.parseMessage( LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsuExi"), params) );
        		currentEntity.getAttribute("A_LOGIN").setValue("");
        		return;
        	} else {
        		try{
        			// Outside a process the directory data fills name, email and comments, looked
        			// up by the attribute keys from Parameters; a DogmaException from the lookup
        			// is wrapped.
        			LDAPAccessor ldap = new LDAPAccessor();
        			HashMap userData =ldap.getUserData(login);
        			currentEntity.getAttribute("A_NOMBRE").setValue(userData.get(Parameters.LDAP_ATT_NAME));
        			currentEntity.getAttribute("A_EMAIL").setValue(userData.get(Parameters.LDAP_ATT_MAIL));           
        			currentEntity.getAttribute("A_COMENTARIOS").setValue(userData.get(Parameters.LDAP_ATT_COMM));        
        		}catch(DogmaException e) {
        			throw new BusClassException(e);
        		}
        	}
        }        
    }
    
    /**
     * Resets the group and profile lists to empty and the single-valued fields to empty strings;
     * A_LOGIN and A_ULTIMOINGRESO are not touched.
     */
    private void clearUserAttributes(Entity entity) throws BusClassException {
        entity.getAttribute("A_USRGROUPS").setValues(new ArrayList());
        entity.getAttribute("A_USRPROFILES").setValues(new ArrayList());
        entity.getAttribute("A_PASSWORD").setValue("");
        entity.getAttribute("A_PASSWORDCONFIRM").setValue("");
        entity.getAttribute("A_NOMBRE").setValue("");
        entity.getAttribute("A_EMAIL").setValue("");
        entity.getAttribute("A_COMENTARIOS").setValue("");
        entity.getAttribute("A_PASSRESET").setValue("");
        entity.getAttribute("A_NOACTIVE").setValue("");
        entity.getAttribute("A_BLOCKDESC").setValue("");
        entity.getAttribute("A_ORGUNITADMIN").setValue("");
    }
}
