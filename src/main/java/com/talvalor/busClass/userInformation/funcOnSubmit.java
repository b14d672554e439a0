/*
 * Saves the user-creation form. Once the password and its confirmation match, it reads every form
 * value and first tries to create a new user with its groups, profiles and flags. If creation
 * fails with code 12, the existing user is loaded instead, optionally given a new password,
 * updated from the form with its groups and profiles replaced, and saved through globalPersist.
 * Codes 9 and 10 blank the offending field and throw a localized message; any other error is
 * rethrown.
 */
package com.talvalor.busClass.userInformation;

import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.User;
import com.talvalor.busClass.object.UserInfo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Identify information about a user
 */
public class funcOnSubmit extends UserInfo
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
 
        // A mismatch clears both password fields and stops before anything is created or changed.
        if (((String)currentEntity.getAttribute("A_PASSWORD").getValue()).equals((String)currentEntity.getAttribute("A_PASSWORDCONFIRM").getValue()) == false)
        {
        	currentEntity.getAttribute("A_PASSWORD").setValue("");
        	currentEntity.getAttribute("A_PASSWORDCONFIRM").setValue("");
            throw new BusClassException(LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsuPwdDif"));
        }

        String login = (String)currentEntity.getAttribute("A_LOGIN").getValue();
        String password = (String)currentEntity.getAttribute("A_PASSWORD").getValue();
        String name = (String)currentEntity.getAttribute("A_NOMBRE").getValue();
        String email = (String)currentEntity.getAttribute("A_EMAIL").getValue();
        String comments = (String)currentEntity.getAttribute("A_COMENTARIOS").getValue();
        String environment = getCurrentEnvironment();
        // Each flag is true only for the exact string "true"; null, empty and "false" all give
        // false.
        boolean passReset = "true".equals(((String)currentEntity.getAttribute("A_PASSRESET").getValue()));
        boolean noActive = "true".equals(((String)currentEntity.getAttribute("A_NOACTIVE").getValue()));
        boolean asOrgUnitAdmin = "true".equals(((String)currentEntity.getAttribute("A_ORGUNITADMIN").getValue()));
        String blockDesc = (String)currentEntity.getAttribute("A_BLOCKDESC").getValue();
        String digitalIdent = (String)currentEntity.getAttribute("A_DIGITAL_IDENT").getValue();
        try
        {
            // The digital identity is set on the returned user after creation, and the user is
            // stored only when persist runs below.
            User user = createUser(login, password, name, email, comments, true, environment);
            user.setDigitalIdent(digitalIdent);
            for (Iterator it = currentEntity.getAttribute("A_USRGROUPS").getValues().iterator();it.hasNext();)
            {
                String grp = (String)it.next();
                // Null or empty entries in the multi-valued attributes are skipped, so blank rows
                // on the form add no group or profile.
                if (grp != null && grp.length() > 0) user.addGroups(getGroup(grp));
            }
            for (Iterator it = currentEntity.getAttribute("A_USRPROFILES").getValues().iterator();it.hasNext();)
            {
                String prof = (String)it.next();
                if (prof != null && prof.length() > 0) user.addProfiles(getProfile(prof));
            }
            user.setUsrResetPass(passReset);
            user.setUsrNoActive(noActive);
            user.setUsrAsOrgUnAdmin(asOrgUnitAdmin);
            // The block description is kept only for an inactive user; for an active one the form
            // value is dropped.
            if (noActive) user.setUsrBlockDesc(blockDesc);
            user.persist();
        }
        catch (BusClassException e)
        {
            // error codes: 9 invalid login, 10 invalid email, 12 user already exists
            if (e.getErrorCode() == 9)
            {	currentEntity.getAttribute("A_LOGIN").setValue("");
                throw new BusClassException( LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsrInvLogin"));
            }
            else if (e.getErrorCode() == 10)
            {	currentEntity.getAttribute("A_EMAIL").setValue("");
                throw new BusClassException(LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgUsrInvEmail"));
            }
            else if (e.getErrorCode() == 12)
            {
                // The user already exists, so the submit becomes an update of the stored record.
                User user = getUser(login);
        
                String newPassword = (String)currentEntity.getAttribute("A_PASSWORD").getValue();
                // The literal "password" is the placeholder that funcOnLoad and funcOnChangeLogin
                // put in the field, so an untouched field keeps the current password.
                if (!"password".equals(newPassword))
                    try
                    {
                        // Only a failure whose message is msgPwdDebSerDifAct is turned into a
                        // localized error; any other failure of the password change is ignored and
                        // the update goes on.
                        user.changePassword(password);
                    }
                    catch (BusClassException e1)
                    {	//if pwdHistoryOption has Block (Y) and
                    	//NewPwd is equal to one of the last pwd in history ::  a exception is thrown
                    	//Else if pwdHistoryOption has Warning (N)
                    	//NewPwd is equal to one of the last pwd in history ::  just change pwd                    		
                    	if("msgPwdDebSerDifAct".equals(e1.getMessage()))
                    		throw new BusClassException( LabelManager.getName(getCurrentLabelSetId(), getCurrentLanguageId(), "msgPwdDebSerDifAct"));
                    }
                user.setName(name);
                user.setEmail(email);
                user.setComment(comments);
                user.setUsrResetPass(passReset);
                user.setUsrNoActive(noActive);
                user.setUsrAsOrgUnAdmin(asOrgUnitAdmin);
                user.setDigitalIdent(digitalIdent);
                // As on create, the block description changes only when the user is inactive, so
                // an active user keeps the stored one.
                if (noActive) user.setUsrBlockDesc(blockDesc);
                // Erasing first makes the submitted lists replace the stored groups and profiles
                // rather than add to them; groups are gathered and added in one call, profiles one
                // at a time.
                user.eraseGroups();
                Collection grps = new ArrayList();
                for (Iterator ite = currentEntity.getAttribute("A_USRGROUPS").getValues().iterator();ite.hasNext();)
                {
                    String grp = (String)ite.next();
                    if (grp != null && grp.length() > 0)
                    {
                        grps.add(getGroup(grp));
                    }
                }
                if (grps != null) user.addGroups(grps);
                user.eraseProfiles();
                for (Iterator ite = currentEntity.getAttribute("A_USRPROFILES").getValues().iterator();ite.hasNext();)
                {
                    String prof = (String)ite.next();
                    if (prof != null && prof.length() > 0) user.addProfiles(getProfile(prof));
                }
                globalPersist(user);
            }
            else
            {
                // Any other error code reaches the caller unchanged.
                throw e;
            }
        }
    }
}
