/*
 * Data class for one game or penalty read from XML by Simple Framework: a required id attribute,
 * an optional name and an inline list of Part elements. It is also Java-serializable, so it can be
 * stored inside Results and backups.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "gameorpenalty")
public class GameOrPenalty implements Serializable {
	private static final long serialVersionUID = 5017607279583856381L;

	@Attribute(required = true)
	private int id;

	@Attribute(required = false)
	private String name = "";

	/**
	 * inline = true means the part elements sit directly inside the gameorpenalty element, with no
	 * wrapping list element.
	 */
	@ElementList(required = true, inline = true)
	private List<Part> gameorpenalty = new ArrayList<>();

	public GameOrPenalty() {
		// Necessary for Simple Framework (default constructor)
	}

	public GameOrPenalty(final int id, final String name, final List<Part> gameorpenalty) {
		this.id = id;
		this.name = name;
		this.gameorpenalty = gameorpenalty;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Part> getParts() {
		return gameorpenalty;
	}

	/**
	 * Linear search returning the first part with that id, or null if none matches.
	 */
	public Part getPartById(final int id) {
		for (final Part part : gameorpenalty) {
			if (part.getId() == id) {
				return part;
			}
		}
		return null;
	}
}
