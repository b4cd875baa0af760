/*
 * Value holder for one recent-contact row: the number is fixed at construction, name and label
 * start empty, and flagged starts false.
 */
package com.renbevik.ssms.ui.pickcontact;

class RecentContact {
	
	final PickRecentContactActivity activity;
	
	public RecentContact(PickRecentContactActivity activity, String number) {
		this.activity = activity;
		this.name = "";
		this.label = "";
		this.flagged = false;
		this.number = number;
	}

	private int rank;

	public String getName() {
		return name;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	private boolean flagged;

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	private String number;

	public String getNumber() {
		return number;
	}

	private String label;

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Joins the fields with spaces, e.g. name "N", number "1" and label "L" give "N 1 L";
		// String.valueOf turns a null name into "null" instead of throwing.
		return new StringBuilder(String.valueOf(name)).append(" ").append(number).append(" ")
				.append(label).toString();
	}

}
