/*
 * Runs one testCreateUser call against a local service with fixed sample data. It discards the
 * returned message and prints the stack trace of any remote or service failure.
 */
package com.talvalor.ws;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

public class Prueba {

	public static void main(String[] args) {
		ApiaWsTester tester = new ApiaWsTester("http://localhost:8070/Apia2.4/services/ApiaWS","APIAWS");
		try{
		    tester.testCreateUser("Default","TESTUSER1234555323","TESTUSER12223423546","TESTUSER8842346548","us1@mail.example","no hay comentarioss1","admin","admin");
		}catch(RemoteException e)
		{
			e.printStackTrace();
		}catch(ServiceException e2)
		{
			e2.printStackTrace();
		}
	}
}
