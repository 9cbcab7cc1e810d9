/*
 * Process-wide holder that gives the rest of the app one place to reach the current XMLStorage and
 * ImageStorage, plus the category numbers used as ImageStorage keys. Both storages are null until
 * their setters are called.
 */
package de.velnorio.kegelnetzwerkapp.storage;

public class StorageAdapter {
	public static final int CATEGORY_MEMBER = 0;
	public static final int CATEGORY_GAMEORPENALTY = 1;
	public static final int CATEGORY_PART = 2;

	private static final StorageAdapter INSTANCE = new StorageAdapter();

	private XMLStorage xmlStorage;
	private ImageStorage imageStorage;

	private StorageAdapter() {
		super();
	}

	public static StorageAdapter getInstance() {
		return INSTANCE;
	}

	public XMLStorage getXMLStorage() {
		return xmlStorage;
	}

	public void setXMLStorage(final XMLStorage xmlStorage) {
		this.xmlStorage = xmlStorage;
	}

	public ImageStorage getImageStorage() {
		return imageStorage;
	}

	public void setImageStorage(final ImageStorage imageStorage) {
		this.imageStorage = imageStorage;
	}
}
