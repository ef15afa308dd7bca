package com.peldelin.u33707p58546.embedded.ContactPlugin;

/**
 * One contact: its type (0 contact, 1 phone, 2 e-mail, 3 web, 4 map), title, description and, for
 * a map, its coordinates in microdegrees.
 */
public class Contact {
	private int type;
	private String title = "";
	private String description = "";
	private int latitude = 0;
	private int longitude = 0;

	/**
	 * The type is fixed at construction. setContact changes only the other four fields.
	 */
	public Contact(int type) {
		this.type = type;
	}

	/**
	 * All four fields are replaced together, so a value left unset here becomes whatever is
	 * passed.
	 */
	public void setContact(String title, String description, int latitude, int longitude) {
		this.title = title;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
