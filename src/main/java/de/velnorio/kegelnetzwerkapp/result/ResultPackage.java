/*
 * Keeps the current scoring session as a process-wide singleton: the list of Results, per-member
 * records of once-only parts, guests, hidden member ids, the club id and the member, game and part
 * currently selected. enter() builds a Result from that selection. For a variable part it first
 * asks for a value in a dialog; it then adds the result and may refresh or finish the calling
 * activity. loadBackUp and saveBackUp read and write the whole instance as resultPackage.ser.
 * newAssessment queues the instance with the Synchronizer and starts a fresh one.
 */
package de.velnorio.kegelnetzwerkapp.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.velnorio.framework.Language;
import de.velnorio.framework.Serializer;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;
import de.velnorio.kegelnetzwerkapp.sync.SyncResultPackage;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultPackage implements Serializable {
	private static final long serialVersionUID = 6087593956643823738L;
	/**
	 * Not final, because loadBackUp and newAssessment replace it; callers must fetch getInstance()
	 * again rather than keep a reference across those calls.
	 */
	private static ResultPackage INSTANCE = new ResultPackage();

	private final List<Result> results = new ArrayList<>();
	/**
	 * Member id to the ids of once-only parts (getOnce() == 1) that member has received; filled by
	 * addResultToList, trimmed by delete and read by currentlySet.
	 */
	private final Map<Integer, List<Integer>> mapOnce = new HashMap<>();

	private Member member = null;
	private GameOrPenalty gameOrPenalty = null;
	private Part part = null;
	/**
	 * Set by each enter() call; for a variable part it only reaches the results list once the
	 * dialog's OK is pressed.
	 */
	private Result lastAdded = null;

	private final List<Member> guests = new ArrayList<>();
	/**
	 * Starts at -1 and each addGuest lowers it by one, so after two guests getGuestId returns -3.
	 */
	private int guestId = -1;

	/**
	 * Member ids toggled by hideMember.
	 */
	private final List<Integer> hiddenMems = new ArrayList<>();

	private int clubId = -1;

	private ResultPackage() {
		super();
	}

	public static ResultPackage getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces the static instance rather than this object, so callers must call getInstance()
	 * again afterwards; a missing file yields a new empty package.
	 */
	public void loadBackUp(final Context context) {
		final Serializer<ResultPackage> serializer = new Serializer<>();
		try {
			INSTANCE = serializer.deserialze(context.openFileInput("resultPackage.ser"));
		} catch (final FileNotFoundException e) {
			// If there is no backup to restore, just continue with empty ResultPackage
			INSTANCE = new ResultPackage();
		}
	}

	/**
	 * Writes whatever getInstance() currently returns, not necessarily this object.
	 */
	public void saveBackUp(final Activity activity) {
		try {
			new Serializer<>().serialize(ResultPackage.getInstance(),
					activity.openFileOutput("resultPackage.ser", Context.MODE_PRIVATE));
		} catch (final FileNotFoundException e) {
			PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (3)", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The shorter overloads fill in the defaults: no activity, stay false, and the stored member,
	 * gameOrPenalty and part.
	 */
	public void enter() {
		enter(false);
	}

	public void enter(final boolean stay) {
		enter((Activity) null, stay);
	}

	public void enter(final Activity callingActivity, final boolean stay) {
		enter(member, callingActivity, stay);
	}

	public void enter(final Member member, final Activity callingActivity, final boolean stay) {
		enter(member, gameOrPenalty, part, callingActivity, stay);
	}

	public void enter(final Member member, final GameOrPenalty gameOrPenalty, final Part part,
			final Activity callingActivity, final boolean stay) {
		// Created before the branch so the dialog listener can reach it through getLastAddedResult
		// when OK is clicked later.
		lastAdded = new Result(member, gameOrPenalty, part);
		// The part's variable text is parsed as an integer; 1 opens a value dialog, while any
		// other number adds the result at once with value 1.
		if (Integer.valueOf(part.getVariable()).intValue() == 1) {
			// Variable size
			final AlertDialog dialog = PopUp.getInstance().showDialog(new OnDialogClickListener() {
				@Override
				public void onClickYes() {
					final float value;
					// An input without a digit, such as "" or ".", counts as 0.
					if (editValue.getText().toString().matches(".*\\d.*")) {
						// For the input "2.5" the value is 2.5, and the toast reads the part name
						// followed by (2.5).
						value = Float.valueOf(editValue.getText().toString());
					} else {
						value = 0f;
					}
					// The value is set before the result is added, so the list never holds this
					// entry with the default 1.
					getLastAddedResult().setValue(value);
					PopUp.getInstance().showToast(part.getName() + " (" + value + ") " + Language.getString(Language.STR_FOR) + " "
							+ XMLStorage.getMemberName(member), Toast.LENGTH_SHORT);
					addResultToList(getLastAddedResult());
					// Only once-only parts change mapOnce, and only a SelectWho caller is
					// refreshed; a null activity fails instanceof and is skipped.
					if (part.getOnce() == 1) {
						if (callingActivity instanceof SelectWho) {
							((SelectWho) callingActivity).refresh();
						}
					}
					// With stay false the calling activity, if there is one, is finished.
					if (!stay && callingActivity != null) {
						callingActivity.finish();
					}
				}

				@Override
				public void onClickNo() {
					// Not needed
				}

				@Override
				public void onClickCancel() {
					// Not needed
				}
			}, R.layout.template_edit_value, Language.getString(Language.STR_OK), null, Language.getString(Language.STR_CANCEL));
			((TextView) dialog.findViewById(R.id.textValue)).setText(Language.getString(Language.STR_VALUE));
			// Assigned after showDialog returns; the OK handler reads this static field only when
			// clicked.
			editValue = (EditText) dialog.findViewById(R.id.editValue);
		} else {
			// Fixed size
			PopUp.getInstance().showToast(
					part.getName() + " " + Language.getString(Language.STR_FOR) + " " + XMLStorage.getMemberName(member),
					Toast.LENGTH_SHORT);
			// Fixed-size parts skip the dialog and keep the value 1 that the Result constructor
			// set.
			addResultToList(lastAdded);
			if (part.getOnce() == 1) {
				if (callingActivity instanceof SelectWho) {
					((SelectWho) callingActivity).refresh();
				}
			}
			if (!stay && callingActivity != null) {
				callingActivity.finish();
			}
		}
	}

	/**
	 * Static, so it refers to the edit field of the value dialog shown most recently.
	 */
	private static EditText editValue;

	/**
	 * Removes one occurrence of the result's part id from the member's once-only list, then the
	 * result itself; if the id is absent the list stays unchanged. The remove and put pair leaves
	 * the same list object under the same key.
	 */
	public void delete(final Result result) {
		final Integer idOfMember = result.getMember().getId();
		final List<Integer> list = mapOnce.get(idOfMember);
		if (list != null) {
			mapOnce.remove(idOfMember);
			list.remove(Integer.valueOf(result.getPart().getId()));
			mapOnce.put(idOfMember, list);
		}
		results.remove(result);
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

	/**
	 * Returns the live list, so changes made by the caller alter this package directly.
	 */
	public List<Result> getResults() {
		return results;
	}

	public Result getLastAddedResult() {
		return lastAdded;
	}

	/**
	 * Only once-only parts are recorded; member 4 receiving once-only part 9 twice gives mapOnce
	 * {4=[9, 9]}.
	 */
	private void addResultToList(final Result result) {
		if (result.getPart().getOnce() == 1) {
			final Integer idOfMember = result.getMember().getId();
			List<Integer> list = mapOnce.get(idOfMember);
			if (list == null) {
				list = new ArrayList<>();
			} else {
				mapOnce.remove(idOfMember);
			}
			list.add(Integer.valueOf(result.getPart().getId()));
			mapOnce.put(idOfMember, list);
		}
		results.add(result);
	}

	/**
	 * The order matters. A backup whose name ends in the current epoch seconds is written first.
	 * The finished instance is then queued for sync. Only after that is the singleton replaced and
	 * resultPackage.ser deleted, so loadBackUp can't bring the old package back.
	 */
	public void newAssessment(final Activity activity) {
		Main.backup(activity, "backup_before_build_" + (int) (new Date().getTime() / 1000));

		// Create SyncPackage and remember it, now that the Assessment is build
		Synchronizer.getInstance().add(new SyncResultPackage(INSTANCE));

		// Build new Assessment
		INSTANCE = new ResultPackage();
		activity.getApplicationContext().deleteFile("resultPackage.ser");
	}

	public void addGuest(final Member guest) {
		guests.add(guest);
		guestId--;
	}

	/**
	 * Matching results are collected first and removed afterwards, since removing inside the
	 * for-each loop would throw ConcurrentModificationException; matching is by member id.
	 */
	public void removeGuest(final Member guest) {
		final List<Result> list = new ArrayList<>();
		for (final Result result : results) {
			if (result.getMember().getId() == guest.getId()) {
				list.add(result);
			}
		}
		if (!list.isEmpty()) {
			results.removeAll(list);
		}
		guests.remove(guest);
	}

	public List<Member> getGuests() {
		return guests;
	}

	public int getGuestId() {
		return guestId;
	}

	public int getClubId() {
		return clubId;
	}

	public void setClubId(final int clubId) {
		this.clubId = clubId;
	}

	public List<Integer> getHiddenMems() {
		return hiddenMems;
	}

	/**
	 * Toggles the id: a hidden member is shown again, otherwise it is hidden, so two calls restore
	 * the earlier state.
	 */
	public void hideMember(final Member member) {
		final Integer id = member.getId();
		if (hiddenMems.contains(id)) {
			hiddenMems.remove(Integer.valueOf(member.getId()));
		} else {
			hiddenMems.add(member.getId());
		}
	}

	/**
	 * With part 9 selected and mapOnce {4=[9]}, member 4 gives true and member 5 false; the
	 * selected part must be set whenever the member has an entry.
	 */
	public boolean currentlySet(final Member member) {
		final Integer id = member.getId();
		if (mapOnce.containsKey(id)) {
			for (final Integer partId : mapOnce.get(id)) {
				if (part.getId() == partId.intValue()) {
					return true;
				}
			}
		}
		return false;
	}
}
