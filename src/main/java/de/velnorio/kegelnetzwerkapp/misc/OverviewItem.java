/*
 * Holds a member together with a score and a money amount, all fixed at construction and read
 * through getters.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import de.velnorio.kegelnetzwerkapp.storage.Member;

public class OverviewItem {
	private final Member member;
	private final float score;
	private final float money;

	public OverviewItem(Member member, float score, float money) {
		this.member = member;
		this.score = score;
		this.money = money;
	}

	public Member getMember() {
		return member;
	}

	public float getScore() {
		return score;
	}

	public float getMoney() {
		return money;
	}
}
