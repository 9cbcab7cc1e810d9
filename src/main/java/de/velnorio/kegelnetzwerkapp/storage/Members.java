/*
 * Root XML element holding the club id attribute and the inline list of members;
 * XMLStorage.updateMembers parses it from a received XML string.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "members")
public class Members implements Serializable {
	private static final long serialVersionUID = 10249462600060077L;

	/**
	 * -1 is only the value before parsing; the attribute is required, so parsed data supplies its
	 * own.
	 */
	@Attribute(required = true)
	private int clubid = -1;

	@ElementList(required = true, inline = true)
	private List<Member> members = new ArrayList<>();

	public Members() {
		// Necessary for Simple Framework (default constructor)
	}

	public Members(final int clubid, final List<Member> members) {
		this.clubid = clubid;
		this.members = members;
	}

	public int getClubId() {
		return clubid;
	}

	public List<Member> getMembers() {
		return members;
	}

	/**
	 * Sorts the list in place by the name getMemberName gives for the current display mode, so the
	 * order only follows a changed setting after another call. String.compareTo is case-sensitive:
	 * "Zoe" sorts before "anna".
	 */
	public void sortMembers() {
		Collections.sort(members, new Comparator<Member>() {
			@Override
			public int compare(final Member mem1, final Member mem2) {
				return XMLStorage.getMemberName(mem1).compareTo(XMLStorage.getMemberName(mem2));
			}
		});
	}
}
