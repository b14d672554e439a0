/*
 * Handles WSS4J password callbacks to authorize web-service calls. For each WSPasswordCallback it
 * takes the service name from Axis's current target service and rejects the call unless a
 * publication exists for it. It then loads the user named by the callback identifier and requires
 * the web-service flag. Finally it either supplies the stored password or checks the one given.
 * Any other callback type is rejected.
 */
package com.talvalor.ws.AutogenerateWSDL;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.UserVo;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.axis.MessageContext;
import org.apache.ws.security.WSPasswordCallback;

public class PWCallback implements CallbackHandler {

    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
        
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof WSPasswordCallback) {
                
                WSPasswordCallback pc = (WSPasswordCallback)callbacks[i];
                // Drops the first six characters, the length of "ApiaWs", so a target of
                // "ApiaWsOrders" yields "Orders". A target shorter than six characters throws
                // StringIndexOutOfBoundsException.
                String serviceName = MessageContext.getCurrentContext().getTargetService().substring("ApiaWs".length());
                try{
                    
                    if(!CoreFacade.getInstance().existWsPublication(serviceName)){
                        throw new UnsupportedCallbackException(callbacks[i], "Access Denied");
                    }
                    
                    UserVo admin = CoreFacade.getInstance().getUser(pc.getIdentifer());
                    
                    // flag 5: user may log in through web services
                    if(admin == null || !admin.getFlagValue(UserVo.FLAG_WS_USER)){
                        throw new UnsupportedCallbackException(callbacks[i], "Access Denied");
                     }
                    
                    // With no password in the callback, the stored password is handed back so the
                    // security layer can verify the request itself. Otherwise the given password
                    // must equal the stored one exactly.
                    if(pc.getPassword() == null){
                        pc.setPassword(admin.getUsrPassword());
                    }else{
                        if(!admin.getUsrPassword().equals(pc.getPassword())){
                            throw new UnsupportedCallbackException(callbacks[i], "Access Denied");
                        }
                    }
                    
                }catch(DogmaException de){
                    // Lookup failures from the core are turned into the callback exception, so
                    // every rejection reaches the caller as UnsupportedCallbackException.
                    throw new UnsupportedCallbackException(callbacks[i], de.getMessage());
                }
                
                
            } else {
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }
        }
    }
}
