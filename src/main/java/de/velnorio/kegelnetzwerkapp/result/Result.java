/*
 * Holds one recorded entry: which member got which part of which game or penalty, a timestamp in
 * seconds and a numeric value. Only ResultPackage in this package constructs it, and it is
 * serialized together with that package.
 */
package de.velnorio.kegelnetzwerkapp.result;

import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;

import java.io.Serializable;
import java.util.Date;

public class Result implements Serializable {
	private static final long serialVersionUID = 1758183601004812462L;

	private Member member;
	private GameOrPenalty gameOrPenalty;
	private Part part;
	private long date;
	private float value;

	Result(final Member member, final GameOrPenalty gameOrPenalty, final Part part) {
		this.member = member;
		this.gameOrPenalty = gameOrPenalty;
		this.part = part;
		// Milliseconds divided by 1000 give seconds since the epoch, cast to int before being
		// stored in the long field; setDate likewise takes an int.
		date = (int) (new Date().getTime() / 1000);
		// Starts at 1; ResultPackage replaces it with the entered number for variable-size parts
		// and keeps 1 for fixed ones.
		value = 1f;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(final Member member) {
		this.member = member;
	}

	public GameOrPenalty getGameOrPenalty() {
		return gameOrPenalty;
	}

	public void setGameOrPenalty(final GameOrPenalty gameOrPenalty) {
		this.gameOrPenalty = gameOrPenalty;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(final Part part) {
		this.part = part;
	}

	public long getDate() {
		return date;
	}

	public void setDate(final int date) {
		this.date = date;
	}

	public float getValue() {
		return value;
	}

	public void setValue(final float value) {
		this.value = value;
	}
}
