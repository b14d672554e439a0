/*
 * Prepares the user-creation form when it opens. With a login present the record is treated as an
 * edit: the login field is locked and the stored user, if found, is copied into the form. Without
 * a login it sets up a new user, defaulting the last-login date to now and clearing a locked block
 * description. Both paths then show last-login as text, and adjust field locking and the
 * visibility of usrModal according to the authentication mode.
 */
package com.talvalor.busClass.userInformation;

import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Group;
import com.talvalor.busClass.object.Profile;
import com.talvalor.busClass.object.User;

import java.util.Date;
import java.util.Iterator;
import com.talvalor.vo.IProperty;

/**
 * Identify information about a user
 */
public class funcOnLoad extends ApiaAbstractClass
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

        User dbUser = null;
        // Only null selects the new-user branch; an empty string still counts as a login and goes
        // through the lookup.
        if(login != null)
        {
        	// property 2 marks a field read-only
        	currentEntity.getForm("USERCREATION").getField("login").setProperty(IProperty.PROPERTY_READONLY, true);
            try
            {
            	dbUser = getUser(login);   
            }
            catch (BusClassException e)
            {
                // 7: no user found for the login
                if (e.getErrorCode() != 7) throw e;            
            }
            
            // When the lookup reported code 7, nothing is filled and the form keeps its current
            // values, with the login still locked.
            if (dbUser != null)
            {
                // Loading mirrors funcOnChangeLogin, including the "password" placeholder that
                // funcOnSubmit treats as an unchanged password.
                currentEntity.getAttribute("A_ULTIMOINGRESO").setValue(dbUser.getUsrLastUsrLogin());
                currentEntity.getAttribute("A_PASSWORD").setValue("password");
                currentEntity.getAttribute("A_PASSWORDCONFIRM").setValue("password");
                currentEntity.getAttribute("A_NOMBRE").setValue(dbUser.getName());
                currentEntity.getAttribute("A_EMAIL").setValue(dbUser.getEmail());
                currentEntity.getAttribute("A_COMENTARIOS").setValue(dbUser.getComments());
                currentEntity.getAttribute("A_PASSRESET").setValue(dbUser.getUsrResetPass().toString());
                currentEntity.getAttribute("A_ORGUNITADMIN").setValue(dbUser.getUsrResetPass().toString());
                // Unlike funcOnChangeLogin, an inactive user here gets blockdesc made editable,
                // matching what funcOnClickInNoActive does when A_NOACTIVE is "true".
                if(dbUser.getUsrNoActive())
                {	currentEntity.getAttribute("A_NOACTIVE").setValue("true");
                	currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, false);
                }
                else 
                {	currentEntity.getAttribute("A_NOACTIVE").setValue("false");
                	currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, true);
                }
                currentEntity.getAttribute("A_BLOCKDESC").setValue(dbUser.getUsrBlockDesc());	            
    
                // Group names and then profile names are written by position, each list starting
                // at index 0.
                int i = 0;
                for (Iterator it = dbUser.getGroups().iterator();it.hasNext();)
                {
                    Group group = (Group)it.next();
                    currentEntity.getAttribute("A_USRGROUPS").setValue(group.getName(), i++);
                }
                i = 0;
                for (Iterator it = dbUser.getProfiles().iterator();it.hasNext();)
                {
                    Profile prof = (Profile)it.next();
                    currentEntity.getAttribute("A_USRPROFILES").setValue(prof.getName(), i++);
                }
                currentEntity.getAttribute("A_PASSWORD").setValue("password");
                currentEntity.getAttribute("A_PASSWORDCONFIRM").setValue("password");
            }
        }
        else
        {
        	// A new user starts with the current date as last login and a locked, empty block
        	// description.
        	currentEntity.getAttribute("A_ULTIMOINGRESO").setValue(new Date());
        	currentEntity.getForm("USERCREATION").getField("blockdesc").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getAttribute("A_BLOCKDESC").setValue((String)null);
        }
        // Runs after both branches, so the last-login field is always shown as text.
        currentEntity.getForm("USERCREATION").getFieldByAttributeName("A_ULTIMOINGRESO").setProperty(IProperty.PROPERTY_INPUT_AS_TEXT, true);
        
        // Under full LDAP authentication the login, last check-in, both passwords, name and email
        // are locked; otherwise usrModal is hidden.
        if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL) {
        	currentEntity.getForm("USERCREATION").getField("login").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getForm("USERCREATION").getField("ultcheckin").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getForm("USERCREATION").getField("password").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getForm("USERCREATION").getField("rewpassword").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getForm("USERCREATION").getField("name").setProperty(IProperty.PROPERTY_READONLY, true);
        	currentEntity.getForm("USERCREATION").getField("email").setProperty(IProperty.PROPERTY_READONLY, true);
        }else {
        	currentEntity.getForm("USERCREATION").getField("usrModal").setProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN, true);
        }
        // Together with the branch above, usrModal is hidden in every case except full LDAP
        // authentication with a null login, such as a new user under LDAP.
        if(login!=null) {
        	currentEntity.getForm("USERCREATION").getField("usrModal").setProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN, true);
        }
    }
}
