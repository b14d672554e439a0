package biz.lanrevik.sdk.mail;

import java.io.Serializable;

/**
 * A recipient of an e-mail: an address and an optional display name.
 */
public class EMailRecipient implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String email;

	/**
	 * A recipient by address only (blanks around it are removed).
	 */
	public EMailRecipient(String email) {
		this(null, email);
	}

	public EMailRecipient(String name, String email) {
		this.name = name;
		this.email = email == null ? null : email.trim();
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * "name <address>", or the address alone when there is no name.
	 */
	@Override
	public String toString() {
		return name == null || name.length() == 0 ? email : name + " <" + email + ">";
	}
}
