/*
 * Lets the user pick a member or a guest from paged tabs, and also serves for editing member
 * photos and hiding members, chosen by the mode extra of the starting intent. onCreate builds one
 * tab of members and, only in selection mode, a second tab of guests. refresh refills the tabs; it
 * runs on every resume and after a photo is stored or a guest is added or removed. Members and
 * images come from StorageAdapter, while guests and hidden member ids come from ResultPackage.
 * Static fields let the picked member, the guest button and the guest name field be reached
 * outside a single instance.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.velnorio.framework.ImageProvider;
import de.velnorio.framework.Language;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.framework.views.PredicateLayout;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.Animator;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.misc.ElementViewFactory;
import de.velnorio.kegelnetzwerkapp.misc.TabAdapterMember;
import de.velnorio.kegelnetzwerkapp.misc.TabFragment;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.sync.SyncImage;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

public class SelectWho extends FragmentActivity {
	/**
	 * Intent extra key whose boolean, default false, is stored in stayFlag and handed out by
	 * getStayFlag.
	 */
	public static String STAY_AFTER_CLICK = "stayAfterClick";

	/**
	 * Static so it outlives this instance; onActivityResult uses it as the owner of a returned
	 * photo, so it must be set before the image picker answers.
	 */
	public static Member selectedMember;
	public static Button btnGuest;
	/**
	 * Set by addGuest once the dialog is shown and read later when Yes is clicked.
	 */
	private static EditText editGuest;

	private ElementViewFactory factory;

	private ViewPager pager;
	private TabAdapterMember pagerAdapter;

	PredicateLayout predLayout1, predLayout2;

	/**
	 * Read once from the intent in onCreate; decides the tab count and how refresh draws each
	 * member.
	 */
	private int mode;

	private boolean stayFlag;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectwho);
		factory = new ElementViewFactory(this);
		stayFlag = getIntent().getBooleanExtra(STAY_AFTER_CLICK, false);

		getActionBar().setDisplayShowHomeEnabled(true);

		pager = (ViewPager) findViewById(R.id.pager);

		btnGuest = (Button) findViewById(R.id.btnGuest);

		Animator.init(btnGuest);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 1 is the guest tab, which exists only in selection mode; Animator gets true
				// there and false on the member tab.
				if (position == 1) {
					Animator.animate(getApplicationContext(), true, btnGuest);
				} else {
					Animator.animate(getApplicationContext(), false, btnGuest);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		pagerAdapter = new TabAdapterMember(getSupportFragmentManager());
		final PagerTabStrip tabStrip = (PagerTabStrip) findViewById(R.id.tabstrip);
		tabStrip.setDrawFullUnderline(true);
		tabStrip.setTabIndicatorColor(0xFFFFFFFF);
		tabStrip.setTextColor(0xFFFFFFFF);

		// A missing extra defaults to selection mode.
		mode = getIntent().getIntExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SELECT_WHO);

		// Fragment 1
		final TabFragment fragment1 = new TabFragment();
		predLayout1 = new PredicateLayout(getApplicationContext());
		predLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		fragment1.setContent(predLayout1);
		pagerAdapter.addFragment(fragment1);

		// Only selection mode adds the guest tab, so predLayout2 stays null otherwise and refresh
		// touches it only in that mode.
		if (mode == AppValues.MODE_SELECT_WHO) {
			// The subtitle names the game or penalty and the part being filled in, so
			// ResultPackage must already hold both.
			getActionBar().setSubtitle(
					ResultPackage.getInstance().getGameOrPenalty().getName() + ": "
							+ ResultPackage.getInstance().getPart().getName());

			// Fragment 2
			final TabFragment fragment2 = new TabFragment();
			predLayout2 = new PredicateLayout(getApplicationContext());
			predLayout2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			fragment2.setContent(predLayout2);
			pagerAdapter.addFragment(fragment2);
		}

		pager.setAdapter(pagerAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers this activity with PopUp before any dialog from this screen is shown.
		PopUp.getInstance().setActivity(this);

		// btnGuest is static, so it is looked up again to point at this instance's button.
		btnGuest = (Button) findViewById(R.id.btnGuest);

		refresh();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Only a successful result in photo-edit mode is handled; the request code is passed on to
		// ImageProvider rather than checked here.
		if (resultCode == RESULT_OK
				&& getIntent().getIntExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SELECT_WHO) == AppValues.MODE_EDIT_PHOTO) {
			// Image chosen;
			final Bitmap imageSelected = ImageProvider.onImageReceived(this, requestCode, resultCode, imageReturnedIntent);
			// Scaled to exactly 300 × 400 with filtering, whatever the source's aspect ratio.
			final Bitmap imageLocal = Bitmap.createScaledBitmap(imageSelected, 300, 400, true);
			StorageAdapter.getInstance().getImageStorage().setImage(getApplicationContext(), StorageAdapter.CATEGORY_MEMBER, selectedMember.getId(), imageLocal);
			// The image is stored locally and queued for sync under the same category and id, then
			// storage is saved before the list is redrawn.
			Synchronizer.getInstance().add(new SyncImage(StorageAdapter.CATEGORY_MEMBER, selectedMember.getId()));

			Main.saveStorage(getApplicationContext());

			refresh();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// In hide-member mode false is returned, so no options menu is shown.
		if (getIntent().getIntExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SELECT_WHO) != AppValues.MODE_HIDE_MEMBER) {
			getMenuInflater().inflate(R.menu.log, menu);
			return true;
		} else {
			return false;
		}
	}

	public void refresh() {
		// Only the member tab is cleared here; the guest tab is handled below and only in
		// selection mode.
		predLayout1.removeAllViews();
		for (final Member member : StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers()) {
			// Outside hide-member mode, hidden members are left out. In that mode every member is
			// listed, and hidden ones are created LOOK_DISABLED_BUT_NOT.
			if (mode != AppValues.MODE_HIDE_MEMBER) {
				if (!ResultPackage.getInstance().getHiddenMems().contains(member.getId())) {
					// Only in selection mode does a member who already has a value set get the
					// LOOK_DISABLED variant.
					if (ResultPackage.getInstance().currentlySet(member) && mode == AppValues.MODE_SELECT_WHO) {
						predLayout1.addView(factory.createMemberItem(member, mode, ElementViewFactory.LOOK_DISABLED, null));
					} else {
						predLayout1.addView(factory.createMemberItem(member, mode));
					}
				}
			} else {
				if (ResultPackage.getInstance().getHiddenMems().contains(member.getId())) {
					predLayout1.addView(factory.createMemberItem(member, mode, ElementViewFactory.LOOK_DISABLED_BUT_NOT, null));
				} else {
					predLayout1.addView(factory.createMemberItem(member, mode));
				}
			}
		}
		if (mode == AppValues.MODE_SELECT_WHO) {
			predLayout2.removeAllViews();
			// Unlike members, guests get their own click listener built here.
			for (final Member guest : ResultPackage.getInstance().getGuests()) {
				// Both variants open the removal prompt on click; only the looks argument
				// changes, depending on whether the guest is set.
				if (ResultPackage.getInstance().currentlySet(guest)) {
					predLayout2.addView(factory.createMemberItem(guest, mode, ElementViewFactory.LOOK_DISABLED,
							new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									removeGuest(guest);
								}
							}));
				} else {
					predLayout2.addView(factory.createMemberItem(guest, mode, ElementViewFactory.ENABLED,
							new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									removeGuest(guest);
								}
							}));
				}
			}
		}
	}

	public boolean getStayFlag() {
		return stayFlag;
	}

	/**
	 * Opens an input dialog with Add and Cancel buttons; the label and editGuest are looked up in
	 * the returned dialog after it is shown.
	 */
	public void addGuest(final View view) {
		final AlertDialog dialog = PopUp.getInstance().showDialog(new OnDialogClickListener() {

			@Override
			public void onClickYes() {
				final String name = editGuest.getText().toString();
				// Empty names are ignored; otherwise the guest gets the next id from ResultPackage
				// and the tabs are redrawn.
				if (name != null && !name.equals("")) {
					final Member member = new Member(ResultPackage.getInstance().getGuestId(), null, name, name, name,
							null, null, 0);
					ResultPackage.getInstance().addGuest(member);
					refresh();
				}
			}

			@Override
			public void onClickNo() {
			}

			@Override
			public void onClickCancel() {
			}

		}, R.layout.template_edit_guest, Language.getString(Language.STR_ADD), null, Language.getString(Language.STR_CANCEL));

		final TextView textGuest = (TextView) dialog.findViewById(R.id.textGuest);
		textGuest.setText(Language.getString(Language.STR_GUEST_NAME));
		editGuest = (EditText) dialog.findViewById(R.id.editGuest);
	}

	// Menu
	public void openLog(final MenuItem item) {
		LogMenu.openLog(this);
	}

	public void save(final MenuItem item) {
		LogMenu.save(this);
	}

	public void overview(final MenuItem item) {
		LogMenu.overview(this);
	}

	public void hideMember(final MenuItem item) {
		LogMenu.hideMember(this);
	}

	/**
	 * Asks for confirmation; only Yes removes the guest from ResultPackage and redraws, while No
	 * and Cancel do nothing.
	 */
	private void removeGuest(final Member guest) {
		PopUp.getInstance().showDialog(new OnDialogClickListener() {

			@Override
			public void onClickYes() {
				ResultPackage.getInstance().removeGuest(guest);
				refresh();
			}

			@Override
			public void onClickNo() {
			}

			@Override
			public void onClickCancel() {
			}

		}, Language.getString(Language.STR_REMOVE_GUEST), Language.getString(Language.STR_ARE_YOU_SURE) + "? (" + Language.getString(Language.STR_CANNOT_BE_UNDONE) + ")",
				Language.getString(Language.STR_YES), null, Language.getString(Language.STR_CANCEL));

	}
}
