/*
 * Holds the club's member list and its catalogue of games and penalties, replacing each one
 * wholesale by parsing XML strings with Simple Framework's Persister, and offers id lookups over
 * them. It also keeps a fastAccess list of game and part pairs, kept free of duplicates by the ids
 * of both. A static helper formats a member's name according to the configured display mode.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import de.velnorio.framework.Config;
import de.velnorio.framework.Pair;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLStorage implements Serializable {
	private static final long serialVersionUID = 8775884868910553079L;

	/**
	 * Null until the constructor or a successful update sets them; the lookups below dereference
	 * them.
	 */
	Members all_mem;
	GamesOrPenalties all_gop;
	List<Pair<GameOrPenalty, Part>> fastAccess;

	public XMLStorage() {
	}

	public XMLStorage(final Members all_mem, final GamesOrPenalties all_gop) {
		this.all_mem = all_mem;
		this.all_gop = all_gop;
	}

	/**
	 * On a parse failure the stack trace is printed and the previous all_mem is kept.
	 */
	public void updateMembers(final String data) {
		final Serializer serializer = new Persister();
		try {
			all_mem = serializer.read(Members.class, new StringReader(data));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void updateGamesOrPenalties(final String data) {
		final Serializer serializer = new Persister();
		try {
			all_gop = serializer.read(GamesOrPenalties.class, new StringReader(data));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public Members getMembers() {
		return all_mem;
	}

	/**
	 * Linear search returning the first match, or null.
	 */
	public Member getMemberById(final int id) {
		for (final Member member : all_mem.getMembers()) {
			if (member.getId() == id) {
				return member;
			}
		}
		return null;
	}

	public GamesOrPenalties getGamesOrPenalties() {
		return all_gop;
	}

	/**
	 * Linear search returning the first match, or null.
	 */
	public GameOrPenalty getGameOrPenaltyById(final int id) {
		for (final GameOrPenalty gop : all_gop.getGamesOrPenalties()) {
			if (gop.getId() == id) {
				return gop;
			}
		}
		return null;
	}
	
	public List<Pair<GameOrPenalty, Part>> getFastAccess() {
		return fastAccess;
	}
	
	/**
	 * Sets the list to null rather than empty, so getFastAccess callers see null after a reset.
	 */
	public void resetFastAccess() {
		fastAccess = null;
	}

	/**
	 * Replaces the whole list with this single pair, unlike addFastAccess, which appends.
	 */
	public void setFastAccess(final GameOrPenalty gop, final Part part) {
		fastAccess = new ArrayList<>();
		fastAccess.add(new Pair<>(gop, part));
	}
	
	public void addFastAccess(final GameOrPenalty gop, final Part part) {
		// Created lazily so fastAccessContains never iterates a null list.
		if(fastAccess == null) {
			fastAccess = new ArrayList<>();
		}
		if(!fastAccessContains(gop, part)) {
			fastAccess.add(new Pair<>(gop, part));
		}
	}
	
	/**
	 * Compares by the ids of both objects, not by identity, so pairs from separately parsed
	 * catalogues still match.
	 */
	private boolean fastAccessContains(GameOrPenalty gop, Part part) {
		for (Pair<GameOrPenalty, Part> p : fastAccess) {
			if(p.first.getId() == gop.getId() && p.second.getId() == part.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Config entry DISPLAY_ITEM selects the display mode. Any value other than the three handled modes falls
	 * back to the nickname.
	 */
	public static String getMemberName(final Member member) {
		if (Config.getInstance().getData(AppValues.DISPLAY_ITEM, true) == AppValues.DISPLAY_MODE_FIRSTNAME) {
			return member.getVorname();
		} else if (Config.getInstance().getData(AppValues.DISPLAY_ITEM, true) == AppValues.DISPLAY_MODE_SURNAME) {
			return member.getNachname();
		} else if (Config.getInstance().getData(AppValues.DISPLAY_ITEM,
				true) == AppValues.DISPLAY_MODE_FIRST_AND_SURNAME) {
			// Guards substring against an empty surname: Max with Muster gives "Max M.", and with
			// an empty surname just "Max".
			if (member.getNachname().length() >= 1) {
				return member.getVorname() + " " + member.getNachname().substring(0, 1) + ".";
			} else {
				return member.getVorname();
			}
		} else {
			// Nickname
			return member.getSpitzname();
		}
	}
}
