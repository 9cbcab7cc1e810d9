/*
 * Data class for one club member, read from XML by Simple Framework with a required id attribute
 * and optional child elements. It is also Java-serializable, so it can be embedded in Results and
 * backups. There are no setters; values come from the constructor or from parsing, and every field
 * except pw has a getter.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "member")
public class Member implements Serializable {
	private static final long serialVersionUID = 2580542255894001441L;

	@Attribute(required = true)
	private int id;

	/**
	 * Optional elements start as empty strings, so readers such as XMLStorage.getMemberName get ""
	 * rather than null when parsing leaves a field unset.
	 */
	@Element(required = false)
	private String pw = "";

	@Element(required = false)
	private String spitzname = "";
	@Element(required = false)
	private String vorname = "";
	@Element(required = false)
	private String nachname = "";
	@Element(required = false)
	private String gtag = "";
	@Element(required = false)
	private String pic = "";

	/**
	 * Stays 0 when parsing leaves it unset.
	 */
	@Element(required = false)
	private int updated;

	public Member() {
		// Necessary for Simple Framework (default constructor)
	}

	public Member(final int id, final String pw, final String spitzname, final String vorname, final String nachname,
			final String gtag, final String pic, final int updated) {
		this.id = id;
		this.pw = pw;
		this.spitzname = spitzname;
		this.vorname = vorname;
		this.nachname = nachname;
		this.gtag = gtag;
		this.pic = pic;
		this.updated = updated;
	}

	public int getId() {
		return id;
	}

	public String getSpitzname() {
		return spitzname;
	}

	public String getVorname() {
		return vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public String getGtag() {
		return gtag;
	}

	public String getPic() {
		return pic;
	}

	public int getUpdated() {
		return updated;
	}
}
