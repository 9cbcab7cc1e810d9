/*
 * Builds one tile for a member or a part: a styled vertical box with its picture, its name in a
 * two-line auto-resizing text view and, on request, a trash icon. The constructor does all the
 * work. It picks the colour style and loads the picture from ImageStorage. It sizes the picture
 * from a config setting, the caller's size factor and the screen density, and puts the given
 * listeners on the box, picture and text. The overridden listener setters forward to the same
 * three views, so a listener set later replaces the one from the constructor.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.velnorio.framework.Config;
import de.velnorio.framework.views.AutoResizeTextView;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.storage.ImageStorage;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;

public class ElementView extends LinearLayout {
	/**
	 * Colour codes for the constructor; any other value leaves the box without a background.
	 */
	public static final int COLOR_BLUE = 0;
	public static final int COLOR_GREY = 1;

	private final LinearLayout container;
	private final ImageView newImage;
	private final AutoResizeTextView newTextView;

	/**
	 * item must be a Member or Part for a picture and name to appear; sizeFactor scales the
	 * picture, and a non-null trashClickListener adds a trash icon.
	 */
	public ElementView(Activity activity, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener, int color, Object item, float sizeFactor,
			View.OnClickListener trashClickListener) {
		super(activity.getApplicationContext());
		final int padding_elements = 25;
		setPadding(padding_elements, padding_elements, padding_elements, padding_elements);

		container = new LinearLayout(activity.getApplicationContext());
		container.setOrientation(LinearLayout.VERTICAL);
		final int padding_container = 10;
		container.setPadding(padding_container, padding_container, padding_container,
				padding_container);
		switch (color) {
			case COLOR_BLUE:
				// The solid colour is replaced at once by the drawable set next, so the drawable
				// is what shows.
				container.setBackgroundColor(0xff009fe3);
				container.setBackground(activity.getApplicationContext()
						.getDrawable(R.drawable.style_1));
				break;
			case COLOR_GREY:
				container.setBackgroundColor(0xffd4d4d4);
				container.setBackground(activity.getApplicationContext()
						.getDrawable(R.drawable.style_4));
				break;
			default:
		}

		newImage = new ImageView(activity.getApplicationContext());
		final LinearLayout layoutText = new LinearLayout(activity.getApplicationContext());
		layoutText.setGravity(Gravity.CENTER_VERTICAL);
		layoutText.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 55));
		final LinearLayout layoutTextView = new LinearLayout(activity.getApplicationContext());
		layoutTextView.setGravity(Gravity.CENTER);
		layoutTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		newTextView = (AutoResizeTextView) activity.getLayoutInflater()
				.inflate(R.layout.template_styled_textview, null);
		newTextView.setMaxLines(2);
		layoutTextView.addView(newTextView);
		layoutText.addView(layoutTextView);

		// Any item that is neither a Member nor a Part keeps 100 and gets no picture or text.
		int sizeAddOn = 100; // default
		if (item instanceof Member) {
			// The setting steps the size by 5 from a base of 25. For example, a setting of 3 gives
			// 40, which with sizeFactor 0.75 and density 2 becomes (int)(40 * 0.75 * 2) = 60
			// pixels square.
			sizeAddOn = 25
					+ 5 * Config.getInstance().getData(AppValues.MEMBER_ICON_SIZE, true);
			ImageStorage imageStorage = StorageAdapter.getInstance().getImageStorage();
			Bitmap image = imageStorage.getImage(activity.getApplicationContext(),
					StorageAdapter.CATEGORY_MEMBER, ((Member) item).getId());
			// Members without a stored photo fall back to the built-in user picture; parts get no
			// such fallback.
			if (image == null) {
				image = BitmapFactory.decodeResource(
						activity.getApplicationContext().getResources(), R.drawable.user);
			}
			newImage.setImageBitmap(image);
			newTextView.setText(XMLStorage.getMemberName((Member) item));
		} else if (item instanceof Part) {
			sizeAddOn = 25
					+ 5 * Config.getInstance().getData(AppValues.PART_ICON_SIZE, true);
			ImageStorage imageStorage = StorageAdapter.getInstance().getImageStorage();
			Bitmap image = imageStorage.getImage(activity.getApplicationContext(),
					StorageAdapter.CATEGORY_PART, ((Part) item).getId());
			newImage.setImageBitmap(image);
			newTextView.setText(((Part) item).getName());
		}
		sizeAddOn = (int) (sizeAddOn * sizeFactor
				* Resources.getSystem().getDisplayMetrics().density);
		newImage.setLayoutParams(new LinearLayout.LayoutParams(sizeAddOn, sizeAddOn));

		// With no listener at all the box is disabled. Otherwise each given listener goes on the
		// box, picture and text, so a tap anywhere inside the box reaches it.
		if (clickListener != null || longClickListener != null) {
			if (clickListener != null) {
				container.setOnClickListener(clickListener);
				newImage.setOnClickListener(clickListener);
				newTextView.setOnClickListener(clickListener);
			}
			if (longClickListener != null) {
				container.setOnLongClickListener(longClickListener);
				newImage.setOnLongClickListener(longClickListener);
				newTextView.setOnLongClickListener(longClickListener);
			}
		} else {
			container.setEnabled(false);
		}

		ImageView imgTrash = null;
		if (trashClickListener != null) {
			imgTrash = new ImageView(activity.getApplicationContext());
			imgTrash.setBackground(
					activity.getApplicationContext().getDrawable(R.drawable.trash));
			imgTrash.setOnClickListener(trashClickListener);
			final LinearLayout.LayoutParams paramsTrash = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsTrash.gravity = Gravity.END;
			imgTrash.setLayoutParams(paramsTrash);
		}

		// The add order fixes the layout: picture on top, name below, trash icon last.
		container.addView(newImage);
		container.addView(layoutText);
		if (imgTrash != null) {
			container.addView(imgTrash);
		}
		addView(container);
	}

	/**
	 * Forwards to the three inner views instead of this outer layout, so taps on the outer
	 * 25-pixel padding do not fire the listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		container.setOnClickListener(clickListener);
		newImage.setOnClickListener(clickListener);
		newTextView.setOnClickListener(clickListener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener longClickListener) {
		container.setOnLongClickListener(longClickListener);
		newImage.setOnLongClickListener(longClickListener);
		newTextView.setOnLongClickListener(longClickListener);
	}
}
