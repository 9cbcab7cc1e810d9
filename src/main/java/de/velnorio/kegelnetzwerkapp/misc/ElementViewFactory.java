/*
 * Turns members and parts into ElementView tiles whose taps suit the current screen. A mode code
 * decides which listeners getClickListener builds, and a looks code decides which of them the tile
 * receives and whether it is blue or grey. The listeners drive the result flow: picking a part
 * stores it in ResultPackage and opens SelectWho, picking a member there enters the result, and
 * long presses reach shortcuts. Some listeners cast the activity to SelectWho, so those modes need
 * a factory built with that activity.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.velnorio.framework.ImageProvider;
import de.velnorio.framework.Language;
import de.velnorio.framework.Pair;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

import java.util.List;

public class ElementViewFactory {
	/**
	 * Looks codes: ENABLED gives both listeners in blue and DISABLED builds none. LOOK_DISABLED
	 * keeps only the long press in grey, LOOK_DISABLED_BUT_NOT keeps only the tap in grey, and
	 * LOOK_ENABLED keeps only the tap in blue.
	 */
	public static final int ENABLED = 0;
	public static final int DISABLED = 1;
	public static final int LOOK_DISABLED = 2;
	public static final int LOOK_ENABLED = 3;
	public static final int LOOK_DISABLED_BUT_NOT = 4;

	private final Activity activity;
	/**
	 * Scales every tile's picture size; it starts at 1 and applies only to tiles created after it
	 * is set.
	 */
	private float sizeFactor;

	public ElementViewFactory(Activity activity) {
		this.activity = activity;
		this.sizeFactor = 1;
	}

	public void setSizeFactor(float sizeFactor) {
		this.sizeFactor = sizeFactor;
	}

	/**
	 * Tiles from this form have no listeners, so ElementView disables them.
	 */
	public View createMemberItem(Member member) {
		return new ElementView(activity, null, null, ElementView.COLOR_BLUE, member, sizeFactor,
				null);
	}

	/**
	 * looks is ENABLED, so both listeners for the mode apply.
	 */
	public View createMemberItem(Member member, int mode) {
		return createMemberItem(member, mode, ENABLED, null);
	}

	public View createMemberItem(Member member, int mode, int looks,
			View.OnClickListener trashesClickListener) {
		Pair<View.OnClickListener, View.OnLongClickListener> clickListener;
		// DISABLED skips listener creation. It matches none of the branches below, so it falls to
		// the last one and yields a blue tile with both listeners null, which ElementView then
		// disables.
		if (looks != DISABLED) {
			clickListener = getClickListener(member, mode);
		} else {
			clickListener = new Pair<>(null, null);
		}
		if (looks == LOOK_DISABLED) {
			return new ElementView(activity, null, clickListener.second,
					ElementView.COLOR_GREY, member, sizeFactor, trashesClickListener);
		} else if (looks == LOOK_DISABLED_BUT_NOT) {
			return new ElementView(activity, clickListener.first, null,
					ElementView.COLOR_GREY, member, sizeFactor, trashesClickListener);
		} else if (looks == LOOK_ENABLED) {
			return new ElementView(activity, clickListener.first, null,
					ElementView.COLOR_BLUE, member, sizeFactor, trashesClickListener);
		} else {
			return new ElementView(activity, clickListener.first, clickListener.second,
					ElementView.COLOR_BLUE, member, sizeFactor, trashesClickListener);
		}
	}

	public View createPartItem(GameOrPenalty gameOrPenalty, Part part) {
		return new ElementView(activity, null, null, ElementView.COLOR_BLUE, part, sizeFactor,
				null);
	}

	public View createPartItem(GameOrPenalty gameOrPenalty, Part part, int mode) {
		return createPartItem(gameOrPenalty, part, mode, ENABLED, null);
	}

	public View createPartItem(GameOrPenalty gameOrPenalty, Part part, int mode, int looks,
			View.OnClickListener trashesClickListener) {
		Pair<View.OnClickListener, View.OnLongClickListener> clickListener;
		// Same looks handling as for members, with listeners from the part version of
		// getClickListener.
		if (looks != DISABLED) {
			clickListener = getClickListener(gameOrPenalty, part, mode);
		} else {
			clickListener = new Pair<>(null, null);
		}
		if (looks == LOOK_DISABLED) {
			return new ElementView(activity, null, clickListener.second,
					ElementView.COLOR_GREY, part, sizeFactor, trashesClickListener);
		} else if (looks == LOOK_DISABLED_BUT_NOT) {
			return new ElementView(activity, clickListener.first, null,
					ElementView.COLOR_GREY, part, sizeFactor, trashesClickListener);
		} else if (looks == LOOK_ENABLED) {
			return new ElementView(activity, clickListener.first, null,
					ElementView.COLOR_BLUE, part, sizeFactor, trashesClickListener);
		} else {
			return new ElementView(activity, clickListener.first, clickListener.second,
					ElementView.COLOR_BLUE, part, sizeFactor, trashesClickListener);
		}
	}

	/**
	 * EDIT_PHOTO stores the member and opens the image picker; SELECT_WHO enters a result on tap
	 * and offers fast access on long press; HIDE_MEMBER hides or shows the member and redraws
	 * SelectWho. Other modes return two nulls.
	 */
	private Pair<View.OnClickListener, View.OnLongClickListener> getClickListener(Member member,
			int mode) {
		View.OnClickListener singleClick = null;
		View.OnLongClickListener longClick = null;

		if (mode == AppValues.MODE_EDIT_PHOTO) {
			singleClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectWho.selectedMember = member;
					ImageProvider.startImagePicker(activity);
				}
			};
		} else if (mode == AppValues.MODE_SELECT_WHO) {
			singleClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResultPackage.getInstance().setMember(member);
					// The cast needs the activity to be SelectWho, whose stay flag decides what
					// enter does after entering.
					ResultPackage.getInstance().enter(activity,
							((SelectWho) activity).getStayFlag());
				}
			};
			longClick = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A null list leaves the long press doing nothing, but it is still consumed.
					final List<Pair<GameOrPenalty, Part>> lstTopFast = StorageAdapter.getInstance()
							.getXMLStorage().getFastAccess();
					if (lstTopFast != null) {
						// With exactly one shortcut, that shortcut is entered at once without a
						// dialog.
						if (StorageAdapter.getInstance().getXMLStorage().getFastAccess().size() == 1) {
							ResultPackage.getInstance().enter(member,
									StorageAdapter.getInstance().getXMLStorage()
											.getFastAccess().get(0).first,
									StorageAdapter.getInstance().getXMLStorage()
											.getFastAccess().get(0).second,
									activity, true);
						} else {
							// The dialog's own button callbacks do nothing; only a cancel label is
							// given, and picking a tile dismisses it.
							final AlertDialog alertDialog = PopUp.getInstance().showDialog(
									new OnDialogClickListener() {
										@Override
										public void onClickYes() {
											// Nothing to do here
										}

										@Override
										public void onClickNo() {
											// Nothing to do here
										}

										@Override
										public void onClickCancel() {
											// Nothing to do here
										}
									}, R.layout.template_choose_shortcut, null, null,
									Language.getString(Language.STR_CANCEL));
							final LinearLayout container = (LinearLayout) alertDialog
									.findViewById(R.id.containerShortcut);
							StorageAdapter.getInstance().getXMLStorage().getFastAccess().forEach(
									item -> {
										final LinearLayout containerPart =
												new LinearLayout(activity.getApplicationContext());
										// Each shortcut gets a fresh factory at three-quarter
										// size, so this factory's sizeFactor is left untouched.
										final ElementViewFactory elementViewFactory =
												new ElementViewFactory(activity);
										elementViewFactory.setSizeFactor(0.75f);
										containerPart.setPadding(0, 0, 25, 0);
										// LOOK_ENABLED gives the tile only the part tap listener,
										// and the overridden setter below then replaces it on all
										// three inner views.
										final View partItem =
												elementViewFactory.createPartItem(item.first, item.second,
														AppValues.MODE_ENTER_GAME_OR_PENALTY,
														LOOK_ENABLED, null);
										partItem.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Enters the long-pressed member with this
												// shortcut's game or penalty and part, then closes
												// the chooser.
												ResultPackage.getInstance().enter(member, item.first,
														item.second, activity, true);
												alertDialog.dismiss();
											}
										});
										containerPart.addView(partItem);
										container.addView(containerPart);
									});
							// Each tile has 25 pixels of right padding as a gap; the last one
							// loses it so no gap trails the row.
							container.getChildAt(container.getChildCount() - 1).setPadding(0, 0, 0, 0);
						}
					}
					// Returning true consumes the long press, so no tap fires after it.
					return true;
				}
			};
		} else if (mode == AppValues.MODE_HIDE_MEMBER) {
			singleClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// refresh is called on the activity cast to SelectWho, so this mode needs that
					// activity.
					ResultPackage.getInstance().hideMember(member);
					((SelectWho) activity).refresh();
				}
			};
		}

		return new Pair<>(singleClick, longClick);
	}

	private Pair<View.OnClickListener, View.OnLongClickListener> getClickListener(
			final GameOrPenalty gameOrPenalty, final Part part, int mode) {
		View.OnClickListener singleClick = null;
		View.OnLongClickListener longClick = null;

		if (mode == AppValues.MODE_SET_SHORTCUT) {
			singleClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.getInstance().showToast(Language.getString(Language.STR_SHORTCUT) + " "
							+ Language.getString(Language.STR_ADDED) + ": " + part.getName() + " ("
							+ gameOrPenalty.getName() + ")", Toast.LENGTH_SHORT);
					StorageAdapter.getInstance().getXMLStorage().addFastAccess(gameOrPenalty, part);
					// Working.refresh is called statically, so it does not depend on the activity
					// this factory holds.
					Working.refresh();
				}
			};
		} else if (mode == AppValues.MODE_ENTER_GAME_OR_PENALTY) {
			// Tap and long press differ only in STAY_AFTER_CLICK, false on tap and true on long
			// press. Both first store the game or penalty and the part in ResultPackage, and
			// SelectWho completes the entry.
			singleClick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ResultPackage.getInstance().setGameOrPenalty(gameOrPenalty);
					ResultPackage.getInstance().setPart(part);
					final Intent intent = new Intent(activity, SelectWho.class);
					intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SELECT_WHO);
					intent.putExtra(SelectWho.STAY_AFTER_CLICK, false);
					activity.startActivity(intent);
				}
			};
			longClick = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					ResultPackage.getInstance().setGameOrPenalty(gameOrPenalty);
					ResultPackage.getInstance().setPart(part);
					final Intent intent = new Intent(activity, SelectWho.class);
					intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SELECT_WHO);
					intent.putExtra(SelectWho.STAY_AFTER_CLICK, true);
					activity.startActivity(intent);
					return true;
				}
			};
		}

		return new Pair<>(singleClick, longClick);
	}
}
