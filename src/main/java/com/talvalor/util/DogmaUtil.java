/*
 * Static helpers for slicing collections into pages, marking value objects with a sync type by
 * comparing a new collection against the original, filling and sending email, and converting
 * values to and from strings with per-environment formats. The collection compare methods tag
 * items of the new collection as inserted (the caller's code, 1 in the short overloads) or as
 * updated (3), and in most variants as unchanged (0). They then append originals missing from the
 * new collection, tagged with the deleted code (5 in the short overloads). Matching always goes
 * through equals in getObject, and isSame then tells an update apart from an unchanged item. The
 * mail methods gather recipients into an EmailData, apply SMTP settings taken from Parameters or
 * from arguments, and then queue the message or send it at once. Format conversions read the date,
 * time and numeric formats from EnvParameters for the given scnId and pass them to ApiaTranslator.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.email.EmailData;
import com.st.util.email.EmailDocument;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.email.EmailSenderException;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DogmaUtil extends ConnectionDAO {

	/**
	 * The collection is copied into an ArrayList so the index-based overload can slice it. A null
	 * collection returns null.
	 */
	public static <T> Collection<T> getSubCollection(Collection<T> collection, int from, int to) {

		if (collection != null) {
			ArrayList<T> vos = new ArrayList<T>();
			vos.addAll(collection);
			return getSubCollection(vos, from, to);
		} else {
			return null;
		}

	}

	/**
	 * Despite its name, to is a length: the slice runs from from up to from+to, and both ends are
	 * clamped to the size. Example: size 5, from 3, to 4 gives to2 7, clamped to 5, so only
	 * indexes 3 and 4 are copied. A null or empty list returns null, not an empty list, unlike
	 * CollectionUtil.subCollection.
	 */
	public static <T> Collection<T> getSubCollection(ArrayList<T> list, int from, int to) {

		ArrayList<T> vos = list;
		Collection<T> subCollection = null;
		if (vos != null && vos.size() > 0) {
			int from2 = from;
			int to2 = from + to;
			if (from2 > vos.size()) {
				from2 = vos.size();
			}
			if (to2 > vos.size()) {
				to2 = vos.size();
			}
			// A negative length would leave the end before the start; setting it equal makes the
			// loop copy nothing.
			if (to2 < from2) {
				to2 = from2;
			}
			subCollection = new ArrayList<T>();
			for (int i = from2; i < to2; i++) {
				subCollection.add(vos.get(i));
			}
			return subCollection;
		} else {
			return null;
		}
	}

	/**
	 * Opens a connection of its own from DBManagerUtil and delegates to the two-argument overload,
	 * which binds the client to it.
	 */
	public static SecurityClient getSecurityClient(HttpSession session) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return getSecurityClient(con, session);
		} catch (DogmaException e) {
			// The connection is closed only when the client cannot be created; otherwise the client keeps it.
			DBManagerUtil.close(con);
			throw e;
		}
	}

	/**
	 * Builds a client bound to the given connection with restart enabled. Any exception raised
	 * while building it is wrapped in DogmaException, so callers handle one checked type.
	 */
	public static SecurityClient getSecurityClient(DBConnection con, HttpSession session) throws DogmaException {
		try {
			Object o = null;
			SecurityClient security = new SecurityClient();
			security.setDBConnection(con);
			security.setDoRestart(true);
			return security;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Uses 1 as the code for items new in the list and 5 for items present only in the original.
	 */
	public static <T extends BasicVo> Collection<T> compareCollections(Collection<T> newColl, Collection<T> originalColl) {
		return compareCollections(newColl, originalColl, 1, 5);
	}

	/**
	 * Map form of the overload above, with the same codes 1 and 5.
	 */
	public static <T, E extends BasicVo> Map<T, E> compareCollections(Map<T, E> newColl, Collection<E> originalColl) {
		return compareCollections(newColl, originalColl, 1, 5);
	}

	/**
	 * Mutates both inputs. It sets sync types on items of newColl, and it marks each original
	 * absent from newColl with originalColl2 and adds it to newColl itself, so newColl must be
	 * modifiable. Example: new {A', B} and original {A, C}, where A' equals A but is not same. A'
	 * gets 3, B gets newColl2, and C is appended with originalColl2.
	 */
	public static <T extends BasicVo> Collection<T> compareCollections(Collection<T> newColl, Collection<T> originalColl,
			int newColl2, int originalColl2) {

		BasicVo oldVo = null;

		// recorro los no eliminados ni insertados de la coleccin original
		if (newColl != null && newColl.size() > 0) {
			for (BasicVo newVo : newColl) {
				// Linear search, so the whole comparison grows with the product of the two sizes.
				oldVo = getObject(originalColl, newVo);
				if (oldVo == null) {
					// es nuevoColl
					newVo.setEntitySyncType(newColl2);
				} else {
					// el objeto es el mismo
					if (!newVo.isSame(oldVo)) {
						// el objeto ha sido actualizado
						newVo.setEntitySyncType(3);
					} else {
						// no ha sido actualizado
						newVo.setEntitySyncType(0);
					}
				}
			}
		}

		// recorro los eliminados de la coleccin original
		if (newColl == null || newColl.size() == 0) {
			// la coleccin nueva est vaca: todos los originales se marcan
			// con el tipo de eliminado y vuelvo
			setAllEntity(originalColl, originalColl2);
			// Returning originalColl here means that a null original collection yields null.
			return originalColl;
		} else if (originalColl != null && originalColl.size() > 0) {
			// recorro la coleccin original y busco en la nueva
			// coleccin, los no nuevos de la coleccin original
			for (BasicVo oldVo1 : originalColl) {
				if (getObject(newColl, oldVo1) == null) {
					oldVo1.setEntitySyncType(originalColl2);
					// Items are appended while iterating originalColl, not newColl, so no
					// concurrent modification arises. The appended items become part of the
					// returned result.
					newColl.add((T) oldVo1);
				}
			}
		}
		return newColl;

	}

	/**
	 * Works like compareCollections with two differences. Attribute value objects without an
	 * attribute row id are always tagged newColl2, even when an equal original exists. An empty
	 * but non-null newColl still goes through the deleted pass, so the originals are appended to
	 * it and newColl is returned rather than originalColl.
	 */
	public static <T extends BasicVo> Collection<T> compareCollectionsRowId(Collection<T> newColl, Collection<T> originalColl,
			int newColl2, int originalColl2) {

		BasicVo oldVo = null;

		// recorro los no eliminados ni insertados de la coleccin original
		if (newColl != null && newColl.size() > 0) {
			for (BasicVo newVo : newColl) {
				oldVo = getObject(originalColl, newVo);
				if (oldVo == null) {
					// es nuevoColl
					newVo.setEntitySyncType(newColl2);
				} else {
					// el objeto es el mismo
					if (!newVo.isSame(oldVo)) {
						// el objeto ha sido actualizado
						newVo.setEntitySyncType(3);
					} else {
						// no ha sido actualizado
						newVo.setEntitySyncType(0);
					}
				}
				// This check runs after the match, so a missing row id overrides the updated or
				// unchanged tag just set.
				if(newVo instanceof BusEntInstAttributeVo)
				{
					BusEntInstAttributeVo busEntInstAttributeVo = (BusEntInstAttributeVo)newVo;
					if(busEntInstAttributeVo.getAttRowId() == null)
					{
						//new attributes custom
						newVo.setEntitySyncType(newColl2);
					}
				}
				else if(newVo instanceof ProInstAttributeVo)
				{
					ProInstAttributeVo busEntInstAttributeVo = (ProInstAttributeVo)newVo;
					if(busEntInstAttributeVo.getAttRowId() == null)
					{
						//new attributes custom
						newVo.setEntitySyncType(newColl2);
					}
				}
			}
		}

		// recorro los eliminados de la coleccin original
		if (newColl == null) {
			// no hay coleccin nueva: todos los originales se marcan
			// con el tipo de eliminado y vuelvo
			setAllEntity(originalColl, originalColl2);
			return originalColl;
		} else if (originalColl != null && originalColl.size() > 0) {
			// recorro la coleccin original y busco en la nueva
			// coleccin, los no nuevos de la coleccin original
			for (BasicVo oldVo1 : originalColl) {
				if (getObject(newColl, oldVo1) == null) {
					oldVo1.setEntitySyncType(originalColl2);
					newColl.add((T) oldVo1);
				}
			}
		}
		return newColl;
		
	}
	/**
	 * The value of from selects the attribute type: "E" casts to BusEntInstAttributeVo and
	 * anything else to ProInstAttributeVo. Only matched items that differ from their original are
	 * cast, and they must have a non-null index id because intValue is called on it. Only changed
	 * items whose index id equals indexId get 3; changed items of other indexes get 0.
	 */
	public static <T extends BasicVo> Collection<T> compareCollectionsIndex(int indexId, String from, Collection<T> newColl, Collection<T> originalColl,
			int newColl2, int originalColl2){
		BasicVo oldVo = null;

		// recorro los no eliminados ni insertados de la coleccin original
		if (newColl != null && newColl.size() > 0) {
			for (BasicVo newVo : newColl) {
				oldVo = getObject(originalColl, newVo);
				if("E".equals(from)){
					if (oldVo == null) {
						// es nuevoColl
						newVo.setEntitySyncType(newColl2);
					} else {
						// el objeto es el mismo
						if (!newVo.isSame(oldVo) && (((BusEntInstAttributeVo) newVo).getAttIndexId().intValue() == indexId)) {
							// el objeto ha sido actualizado
							newVo.setEntitySyncType(3);
						} else {
							// no ha sido actualizado
							newVo.setEntitySyncType(0);
						}
					}
				}else{
					if (oldVo == null) {
						// es nuevoColl
						newVo.setEntitySyncType(newColl2);
					} else {
						// el objeto es el mismo
						if (!newVo.isSame(oldVo) && (((ProInstAttributeVo) newVo).getAttIndexId().intValue() == indexId)) {
							// el objeto ha sido actualizado
							newVo.setEntitySyncType(3);
						} else {
							// no ha sido actualizado
							newVo.setEntitySyncType(0);
						}
					}
				}
			}
		}

		// recorro los eliminados de la coleccin original
		if (newColl == null) {
			// no hay coleccin nueva: los originales del ndice se marcan
			// con el tipo de eliminado y vuelvo
			setAllEntityIndex(indexId, from, originalColl, originalColl2);
			// Only originals of indexId are marked when newColl is null. In the branch below,
			// missing originals of every index are marked and appended.
			return originalColl;
		} else if (originalColl != null && originalColl.size() > 0) {
			// recorro la coleccin original y busco en la nueva
			// coleccin, los no nuevos de la coleccin original
			for (BasicVo oldVo1 : originalColl) {
				if (getObject(newColl, oldVo1) == null) {
					oldVo1.setEntitySyncType(originalColl2);
					newColl.add((T) oldVo1);
				}
			}
		}
		return newColl;
		
	}
	
	/**
	 * Map variant. Unchanged values keep whatever sync type they already had, because no 0 is set.
	 * Missing originals are put back under their getHashCode, cast to the key type T, so keys of
	 * the map must be of that type.
	 */
	public static <T, E extends BasicVo> Map<T, E> compareCollections(Map<T, E> newColl, Collection<E> originalColl,
			int newColl2, int originalColl2) {

		E oldVo = null;

		// recorro los no eliminados ni insertados de la coleccin original
		if (newColl != null && newColl.size() > 0) {
			for (Iterator<T> iter = newColl.keySet().iterator(); iter.hasNext();) {
				T key = iter.next();
				E nuevoColl_o = newColl.get(key);
				oldVo = getObject(originalColl, nuevoColl_o);
				if (oldVo == null) {
					// es nuevoColl
					nuevoColl_o.setEntitySyncType(newColl2);
				} else {
					// el objeto es el mismo
					if (!nuevoColl_o.isSame(oldVo)) {
						// el objeto ha sido actualizado
						nuevoColl_o.setEntitySyncType(3);
					}
				}
			}
		}

		// recorro los eliminados de la coleccin original
		if (originalColl != null && originalColl.size() > 0) {
			// recorro la coleccin original y busco en la nueva
			// coleccin, los no nuevos de la coleccin original
			for (E oldVo1 : originalColl) {
				if (getObject(newColl, oldVo1) == null) {
					oldVo1.setEntitySyncType(originalColl2);
					// The put happens while iterating originalColl, not the map, so adding keys
					// does not disturb any iterator in use.
					newColl.put((T) oldVo1.getHashCode(), oldVo1);
				}
			}
		}
		return newColl;

	}

	/**
	 * Returns the first element whose equals accepts o, or null when none matches or colVo is
	 * null. Because of the call order, the element's equals decides the match.
	 */
	public static <T extends BasicVo> T getObject(Collection<T> colVo, Object o) {
		if (colVo != null) {
			for (BasicVo i : colVo) {
				if (i.equals(o)) {
					return (T) i;
				}
			}
		}
		return null;
	}

	/**
	 * Scans values in key-set order and returns the first one equal to o. The values must be
	 * non-null because equals is called on each one.
	 */
	public static <T, E extends BasicVo> E getObject(Map<T, E> colVo, E o) {
		E vo = null;
		if (colVo != null && colVo.size() > 0) {
			for (Iterator<T> iter = colVo.keySet().iterator(); iter.hasNext();) {
				T key = iter.next();
				vo = colVo.get(key);
				if (vo.equals(o)) {
					return vo;
				}
			}
		}
		return null;
	}

	/**
	 * Overwrites the sync type of every element. A null collection is ignored.
	 */
	public static void setAllEntity(Collection<? extends BasicVo> colVo, int entity) {
		String i = null;
		if (colVo != null) {
			Iterator<? extends BasicVo> iter = colVo.iterator();
			while (iter.hasNext()) {
				(iter.next()).setEntitySyncType(entity);
			}
		}
	}
	
	/**
	 * Like setAllEntity, but only elements whose attribute index id equals indexId change. The
	 * value of from chooses the element type as in compareCollectionsIndex, so every element must
	 * be of that type and carry a non-null index id.
	 */
	public static void setAllEntityIndex(int indexId, String from, Collection<? extends BasicVo> colVo, int entity) {
		String i = null;
		if (colVo != null) {
			Iterator<? extends BasicVo> iter = colVo.iterator();
			while (iter.hasNext()) {
				if("E".equals(from)){
					BusEntInstAttributeVo attr = (BusEntInstAttributeVo) iter.next();
					if(attr.getAttIndexId().intValue() == indexId){
						attr.setEntitySyncType(entity);
					}
				}else{
					ProInstAttributeVo attr = (ProInstAttributeVo) iter.next();
					if(attr.getAttIndexId().intValue() == indexId){
						attr.setEntitySyncType(entity);
					}
				}
			}
		}
	}

	/**
	 * Map counterpart of the method above: each key is looked up again and the type is set on its
	 * value.
	 */
	public static void setAllEntity(Map<? extends Object, ? extends BasicVo> colVo, int entity) {
		Object i = null;
		if (colVo != null) {
			Iterator<? extends Object> iter = colVo.keySet().iterator();
			while (iter.hasNext()) {
				(colVo.get(iter.next())).setEntitySyncType(entity);
			}
		}
	}
	
	/**
	 * Copies the global mail settings from Parameters into data. MAIL_DEBUG is a string, and only
	 * a case-insensitive "true" turns debugging on.
	 */
	public static void setEmailData(EmailData data) {
		String hostTmp = Parameters.MAIL_HOST;
		String smtpHostTmp = Parameters.MAIL_SMTP_HOST;
		String smtpUserTmp = Parameters.MAIL_SMTP_USER;
		Integer smtpPortTmp = Parameters.MAIL_SMTP_PORT;
		boolean smtpSslTmp = Parameters.MAIL_SMTP_SSL;
		boolean smtpTlsTmp = Parameters.MAIL_SMTP_TLS;
		String senderMailTmp = Parameters.MAIL_FROM;
		String senderNameTmp = Parameters.MAIL_USER;
		boolean requiereAuthenticationTmp = Parameters.MAIL_REQUIERE_AUTH;
		String userPasswordTmp = Parameters.MAIL_AUTH_PASSWORD;
		boolean debugTmp = Parameters.MAIL_DEBUG.equalsIgnoreCase("true") ? true : false;

		applyEmailSettings(data, hostTmp, smtpHostTmp, smtpUserTmp, smtpPortTmp, smtpSslTmp, smtpTlsTmp, senderMailTmp,
				senderNameTmp, requiereAuthenticationTmp, userPasswordTmp, debugTmp);
	}

	/**
	 * The user account is read back from the SMTP user already set on data, so setSmtpUser must
	 * run first. When authentication is required and no password was passed, the global password
	 * from Parameters is used instead.
	 */
	private static void applyEmailSettings(EmailData data, String hostTmp, String smtpHostTmp, String smtpUserTmp,
			Integer smtpPortTmp, boolean smtpSslTmp, boolean smtpTlsTmp, String senderMailTmp, String senderNameTmp,
			boolean requiereAuthenticationTmp, String userPasswordTmp, boolean debugTmp) {
		data.setHost(hostTmp);
		data.setSmtpHost(smtpHostTmp);
		data.setSmtpUser(smtpUserTmp);
		data.setSmtpPort(smtpPortTmp);
		data.setSmtpSsl(smtpSslTmp);
		data.setSmtpTls(smtpTlsTmp);
		data.setSenderMail(senderMailTmp);
		data.setSenderName(senderNameTmp);
		data.setRequiereAuthentication(requiereAuthenticationTmp);
		data.setUserAccount(data.getSmtpUser());
		if (requiereAuthenticationTmp && userPasswordTmp == null) {
			userPasswordTmp = Parameters.MAIL_AUTH_PASSWORD;
		}
		data.setUserPassword(userPasswordTmp);
		data.setDebug(debugTmp);
	}

	/**
	 * Takes every SMTP setting as an argument instead of reading Parameters, and the caller
	 * chooses between queueing and sending at once. Unlike the overloads below, a recipient counts
	 * as present when any array is non-empty, even if all its entries are null.
	 */
	public static boolean sendMail(String[] reciberMails, String[] CcReciberMails, String[] BccReciberMails, String subject,
			String message, Collection<String> documents, String hostTmp, String smtpHostTmp, String smtpUserTmp, Integer smtpPortTmp,
			boolean smtpSslTmp, boolean smtpTlsTmp, String senderMailTmp, String senderNameTmp, boolean requiereAuthenticationTmp,
			String userPasswordTmp, boolean debugTmp, boolean forceQueueMail, boolean forceSecondTry,
			HttpServletRequest request) throws JMSException, MessagingException, SendFailedException, EmailSenderException,
			DogmaException, IOException, Exception {
		EmailData data = new EmailData();

		boolean anyMailReciber = ((reciberMails != null) && (reciberMails.length > 0))
				|| ((CcReciberMails != null) && (CcReciberMails.length > 0))
				|| ((BccReciberMails != null) && BccReciberMails.length > 0);
		if (reciberMails != null) {
			for (int i = 0; i < reciberMails.length; i++) {
				if (reciberMails[i] != null) {
					data.addReciber(reciberMails[i], "");
				}
			}
		}
		if (CcReciberMails != null) {
			for (int i = 0; i < CcReciberMails.length; i++) {
				if (CcReciberMails[i] != null) {
					data.addCcReciber(CcReciberMails[i], "");
				}
			}
		}
		if (BccReciberMails != null) {
			for (int i = 0; i < BccReciberMails.length; i++) {
				if (BccReciberMails[i] != null) {
					data.addBccReciber(BccReciberMails[i], "");
				}
			}
		}

		if (anyMailReciber) {
			data.setSubject(subject);
			data.setMessage(message);
			data.addDocuments(documents);

			// The settings are applied after the content, and they only touch transport and sender
			// fields.
			applyEmailSettings(data, hostTmp, smtpHostTmp, smtpUserTmp, smtpPortTmp, smtpSslTmp, smtpTlsTmp, senderMailTmp,
					senderNameTmp, requiereAuthenticationTmp, userPasswordTmp, debugTmp);

			// comprobamos si se encola el email o no segn parmetro.

			if (forceQueueMail) {
				// se enva al controlador para enviar un mensaje de email
				EmailQueueSender.sendMesage(data, forceSecondTry, request);
			} else {
				// enviamos el email directamnte.
				EmailSender.send(data);
			}
		}
		// False means nothing was attempted because no recipient array had entries. Failures from
		// the queue or the sender propagate as exceptions.
		return anyMailReciber;
	}

	/**
	 * Same as the next overload with no EmailDocument attachments.
	 */
	public static boolean sendMail(String[] reciberMails, String[] CcReciberMails, String[] BccReciberMails, String subject,
			String message, Collection<String> documents, boolean forceSecondTry, HttpServletRequest request)
			throws JMSException, IOException, Exception {
		return sendMail(reciberMails, CcReciberMails, BccReciberMails, subject, message, documents, null, forceSecondTry,
				request);
	}

	/**
	 * Here anyMailReciber is set only when a non-null address is actually added, so arrays holding
	 * only nulls send nothing and return false. Settings come from Parameters through
	 * setEmailData, and Parameters.USE_MAIL_QUEUE chooses queueing over direct sending.
	 */
	public static boolean sendMail(String[] reciberMails, String[] CcReciberMails, String[] BccReciberMails, String subject,
			String message, Collection<String> documents, Collection<EmailDocument> docsEmailD, boolean forceSecondTry,
			HttpServletRequest request) throws JMSException, IOException, Exception {
		EmailData data = new EmailData();

		boolean anyMailReciber = false;
		if ((reciberMails != null) && (reciberMails.length > 0)) {
			for (int i = 0; i < reciberMails.length; i++) {
				if (reciberMails[i] != null) {
					data.addReciber(reciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}
		if ((CcReciberMails != null) && (CcReciberMails.length > 0)) {
			for (int i = 0; i < CcReciberMails.length; i++) {
				if (CcReciberMails[i] != null) {
					data.addCcReciber(CcReciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}
		if ((BccReciberMails != null) && (BccReciberMails.length > 0)) {
			for (int i = 0; i < BccReciberMails.length; i++) {
				if (BccReciberMails[i] != null) {
					data.addBccReciber(BccReciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}

		if (anyMailReciber) {
			data.setSubject(subject);
			data.setMessage(message);
			data.addDocuments(documents);
			data.addDocumentsEmailDocument(docsEmailD);
			setEmailData(data);

			// comprobamos si se encola el email o no segn parmetro.

			if (Parameters.USE_MAIL_QUEUE) {
				// se enva al controlador para enviar un mensaje de email
				EmailQueueSender.sendMesage(data, forceSecondTry, request);
			} else {
				// enviamos el email directamnte.
				EmailSender.send(data);
			}

		}
		return anyMailReciber;
	}

	/**
	 * Same flow as the overload above without EmailDocument attachments. It first sets the content
	 * type: messageType when it is non-empty, otherwise text/html.
	 */
	public static boolean sendMailByType(String[] reciberMails, String[] CcReciberMails, String[] BccReciberMails,
			String subject, String message, Collection<String> documents, boolean forceSecondTry, HttpServletRequest request, String messageType)
			throws JMSException, IOException, Exception {
		EmailData data = new EmailData();
		if(messageType != null && !"".equals(messageType)){
			data.setMessageType(messageType);
		}else{
			data.setMessageType("text/html");
		}
		boolean anyMailReciber = false;
		if ((reciberMails != null) && (reciberMails.length > 0)) {
			for (int i = 0; i < reciberMails.length; i++) {
				if (reciberMails[i] != null) {
					data.addReciber(reciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}
		if ((CcReciberMails != null) && (CcReciberMails.length > 0)) {
			for (int i = 0; i < CcReciberMails.length; i++) {
				if (CcReciberMails[i] != null) {
					data.addCcReciber(CcReciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}
		if ((BccReciberMails != null) && (BccReciberMails.length > 0)) {
			for (int i = 0; i < BccReciberMails.length; i++) {
				if (BccReciberMails[i] != null) {
					data.addBccReciber(BccReciberMails[i], "");
					anyMailReciber = true;
				}
			}
		}

		if (anyMailReciber) {
			data.setSubject(subject);
			data.setMessage(message);
			data.addDocuments(documents);
			setEmailData(data);

			// comprobamos si se encola el email o no segn parmetro.

			if (Parameters.USE_MAIL_QUEUE) {
				// se enva al controlador para enviar un mensaje de email
				EmailQueueSender.sendMesage(data, forceSecondTry, request);
			} else {
				// enviamos el email directamnte.
				EmailSender.send(data);
			}

		}
		return anyMailReciber;
	}

	/**
	 * Dispatches on the runtime type. Strings pass through, doubles and dates use the environment
	 * formats for scnId, other objects use toString, and null becomes an empty string.
	 */
	public static String objectToString(Integer scnId, Object object) {
		if (object instanceof String) {
			return ((String) object);
		} else if (object instanceof Double) {
			return doubleToString(scnId, ((Double) object));
		} else if (object instanceof Date) {
			return dateToString(scnId, ((Date) object));
		} else if (object != null) {
			return object.toString();
		}
		return "";
	}

	/**
	 * A missing decimal separator parameter becomes char 0. The thousands separator also becomes
	 * char 0 when its parameter is missing or empty.
	 */
	public static String doubleToString(Integer scnId, Double object) {
		if (object != null) {
			String numericFormat = EnvParameters.getEnvParameter(scnId, "prmtEnvFmtNumeric");
			char decimalSeparator = (EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDeimalSep") != null) ? EnvParameters
					.getEnvParameter(scnId, "prmtEnvFmtDeimalSep").charAt(0) : 0;
			char thousandsSeparator = ((EnvParameters.getEnvParameter(scnId, "prmtEnvFmtThousSep") != null && EnvParameters
                    .getEnvParameter(scnId, "prmtEnvFmtThousSep").length() != 0) ? EnvParameters
                    .getEnvParameter(scnId, "prmtEnvFmtThousSep").charAt(0) : 0);
			return ApiaTranslator.getDouble(object, numericFormat, decimalSeparator, thousandsSeparator);
		}
		return "";
	}

	public static String dateToString(Integer scnId, Date object) {
		if (object != null) {
			return ApiaTranslator.getDate(object, EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDate"));
		}
		return "";
	}

	public static String getHTMLDateMask(Integer scnId) {
		// Turns a date format into an input mask. Every y, d and M becomes n, and the three
		// slash-separated parts are rejoined around a quoted Parameters.DATE_SEPARATOR. Example:
		// dd/MM/yyyy becomes nn/nn/nnnn, then nn'sep'nn'sep'nnnn. The format needs at least two
		// slashes, or indexing maskArray fails.
		String auxMask = EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDate");
		String mask = auxMask.replace('y', 'n');
		mask = mask.replace('d', 'n');
		mask = mask.replace('M', 'n');
		String[] maskArray = mask.split("/");

		return maskArray[0] + "'" + Parameters.DATE_SEPARATOR + "'" + maskArray[1] + "'" + Parameters.DATE_SEPARATOR + "'"
				+ maskArray[2];
	}

	public static String getHTMLTimeMask() {
		 // Mask for hours and minutes built with the same separator that datetimeToString puts
		 // into its time format.
		 return "nn'" + Parameters.TIME_SEPARATOR + "'nn";
	}

    public static String datetimeToString(Integer scnId, Date object) {
        if (object != null) {
        	String dateFormat = EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDate");
            String timeFormat = EnvParameters.getEnvParameter(scnId, "prmtEnvFmtTime");
        	// Colons in the time format are replaced by the configured separator, so the output
        	// matches the HTML time mask.
        	timeFormat = timeFormat.replace(':', Parameters.TIME_SEPARATOR);
            return ApiaTranslator.getDate(object, dateFormat + " " + timeFormat);
        }
        return "";
    }
	
	/**
	 * Reads the same three format parameters as doubleToString and parses with them. A missing
	 * separator parameter becomes char 0.
	 */
	public static Double stringToDouble(Integer scnId, String object) {
		String numericFormat = EnvParameters.getEnvParameter(scnId, "prmtEnvFmtNumeric");
		char decimalSeparator = (EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDeimalSep") != null) ? EnvParameters
				.getEnvParameter(scnId, "prmtEnvFmtDeimalSep").charAt(0) : 0;
		char thousandsSeparator = (EnvParameters.getEnvParameter(scnId, "prmtEnvFmtThousSep") != null) ? EnvParameters
				.getEnvParameter(scnId, "prmtEnvFmtThousSep").charAt(0) : 0;
		return ApiaTranslator.strToDouble(object, numericFormat, decimalSeparator, thousandsSeparator);
	}

	public static Date stringToDate(Integer scnId, String object) {
		return ApiaTranslator.strToDate(object, EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDate"));
	}

	/**
	 * Expects the time to start at index 11, after a 10-character date and one separator, as with
	 * the pattern dd/MM/yyyy HH:mm:ss. From that point, hours are at 0-2, minutes at 3-5 and
	 * seconds run from 6 to the end.
	 */
	public static Date stringToDateTime(Integer scnId, String object) {
		Date date = stringToDate(scnId, object);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);

		// A string that is too short or has a non-numeric time is ignored, and the result keeps
		// the time produced by stringToDate.
		try {
			String timeString = object.substring(11, object.length());
			int hour = Integer.valueOf(timeString.substring(0, 2)).intValue();
			int minut = Integer.valueOf(timeString.substring(3, 5)).intValue();
			int seconds = Integer.valueOf(timeString.substring(6, timeString.length())).intValue();
			calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
			calendar.set(GregorianCalendar.MINUTE, minut);
			calendar.set(GregorianCalendar.SECOND, seconds);
		} catch (Exception e) {

		}
		return calendar.getTime();
	}

	/**
	 * Declares ParseException, so parse failures reach the caller.
	 */
	public static Date stringToDateWithException(Integer scnId, String object) throws ParseException {
		return ApiaTranslator.strToDateWithException(object, EnvParameters.getEnvParameter(scnId, "prmtEnvFmtDate"));
	}

	// **************************************************
	// Funciones de orden
	// **************************************************

	public static void swap(ArrayList<Object> parameters, int i, int j) {
		// Both indexes must be within the list. Swapping an index with itself leaves the list
		// unchanged.
		Object aux = parameters.get(i);
		parameters.set(i, parameters.get(j));
		parameters.set(j, aux);
	}

	/**
	 * Uses the same codes as the compare methods: 1 for new, 3 for updated and 0 for unchanged.
	 */
	public static int compareObjToSync(BasicVo oldVo, BasicVo newVo) {
		if (oldVo == null) {
			/* si el objeto original es nulo, es un objeto nuevo */
			return 1;
		} else if (!oldVo.isSame(newVo)) {
			/* objeto actualizado */
			return 3;
		} else {
			/* los objetos son iguales, no hace falta sincronizar */
			return 0;
		}
	}
}
