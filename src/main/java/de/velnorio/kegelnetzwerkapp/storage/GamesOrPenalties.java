/*
 * Root XML wrapper that Simple Framework fills with the GameOrPenalty entries;
 * XMLStorage.updateGamesOrPenalties builds it from a received XML string.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "gamesorpenalties")
public class GamesOrPenalties implements Serializable {
	private static final long serialVersionUID = -7450817513078492855L;

	@ElementList(required = true, inline = true)
	private ArrayList<GameOrPenalty> gamesorpenalties = new ArrayList<>();

	public GamesOrPenalties() {
		// Necessary for Simple Framework (default constructor)
	}

	public GamesOrPenalties(final ArrayList<GameOrPenalty> gamesorpenalties) {
		this.gamesorpenalties = gamesorpenalties;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<GameOrPenalty> getGamesOrPenalties() {
		return gamesorpenalties;
	}
}
