package com.fenrirel.android.database;

/**
 * A picture kept in the images table: its path, where it comes from and its unique id.
 */
public class StoredImage {

	public enum ImageType {
		LOCAL(0), FACEBOOK(1), DROPBOX(2), FLICKR(3);

		private final int value;

		private ImageType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String imagePath;
	private ImageType imageType;
	private String imageId;

	public StoredImage(String imagePath, ImageType imageType, String imageId) {
		this.imagePath = imagePath;
		this.imageType = imageType;
		this.imageId = imageId;
	}

	/**
	 * The type stored as value, or null for a value no type has.
	 */
	public static ImageType fromInt(int value) {
		for (ImageType type : ImageType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}

	public String getImagePath() {
		return imagePath;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public String getImageId() {
		return imageId;
	}
}
