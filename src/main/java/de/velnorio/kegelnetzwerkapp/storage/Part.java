/*
 * Data class for one part of a game or penalty, parsed from XML by Simple Framework and exposing
 * both public fields and getters. ResultPackage reads variable, parsed as an integer where 1 means
 * the value is asked for in a dialog. It also reads once, where 1 records the part in the
 * per-member once-only map, along with id and name.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "part")
public class Part implements Serializable {
	private static final long serialVersionUID = -7813471672624120705L;

	@Attribute(required = true)
	public int id;

	@Attribute(required = true)
	public String name = "";

	/**
	 * When parsing leaves a field unset, the defaults hold: value 0, factor 1, bonus 0, unit 0 and
	 * once 0.
	 */
	@Element(required = false)
	public float value = 0;
	/**
	 * Stored as text; ResultPackage.enter parses it as an integer and treats 1 as variable size.
	 */
	@Element(required = false)
	public String variable = "";
	@Element(required = false)
	public float factor = 1;
	@Element(required = false)
	public float bonus = 0f;
	@Element(required = false)
	public int unit = 0;
	/**
	 * 1 marks a part tracked per member in ResultPackage's once-only map; any other value is not
	 * tracked.
	 */
	@Element(required = false)
	public int once = 0;

	@Element(required = false)
	public String desc = "";
	@Element(required = false)
	public String pic = "";

	public Part() {
		// Necessary for Simple Framework (default constructor)
	}

	public Part(final int id, final String name, final float value, final String variable, final float factor,
			final float bonus, final int unit, final int once, final String desc, final String pic) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.variable = variable;
		this.factor = factor;
		this.bonus = bonus;
		this.unit = unit;
		this.once = once;
		this.desc = desc;
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}

	public String getVariable() {
		return variable;
	}

	public float getFactor() {
		return factor;
	}

	public float getBonus() {
		return bonus;
	}

	public int getUnit() {
		return unit;
	}

	public int getOnce() {
		return once;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}
}
