/*
 * Maps a category and id pair, with categories taken from StorageAdapter's constants, to an image
 * file name. It saves and loads the bitmaps through FileManager under a Kegelnetzwerk folder. Each
 * method rebuilds the same set key from its two arguments before touching the map.
 */
package de.velnorio.kegelnetzwerkapp.storage;

import android.content.Context;
import android.graphics.Bitmap;

import de.velnorio.framework.FileManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ImageStorage implements Serializable {
	private static final long serialVersionUID = 1532954184853018731L;

	/**
	 * The key is the set {category, id}, so argument order does not matter and equal
	 * ids collapse into one element. For example, (3, 7) and (7, 3) share one entry.
	 */
	private final Map<HashSet<Integer>, String> images;

	public ImageStorage() {
		super();
		images = new HashMap<>();
	}

	public ImageStorage(final Map<HashSet<Integer>, String> images) {
		super();
		this.images = images;
	}

	public Bitmap getImage(final Context context, final int category, final int id) {
		final HashSet<Integer> key = new HashSet<>();
		key.add(category);
		key.add(id);
		// Null when nothing was stored for the pair; no file is read then.
		return images.get(key) == null ? null
				: FileManager.loadImageFromSD(context, "Kegelnetzwerk", images.get(key));
	}

	public String getPathToImageFile(final Context context, final int category, final int id) {
		final HashSet<Integer> key = new HashSet<>();
		key.add(category);
		key.add(id);
		// Builds the path from the app's external files directory and returns null for an unknown
		// pair; the file itself is not checked.
		return images.get(key) == null ? null
				: context.getExternalFilesDir(null) + "/Kegelnetzwerk/" + images.get(key);
	}

	public void setImage(final Context context, final int category, final int id, final Bitmap image) {
		final HashSet<Integer> key = new HashSet<>();
		key.add(category);
		key.add(id);
		// The file name keeps the argument order, so category 2 and id 15 give 2_15.jpg.
		final String filename = category + "_" + id + ".jpg";
		FileManager.saveImageToSD(context, image, Bitmap.CompressFormat.JPEG, "Kegelnetzwerk", filename);
		// Replaces any file name stored earlier for the same key.
		images.put(key, filename);
	}
}
