/*
 * Holds one contact's display name, phone number, initial, comparison key, full pinyin letters,
 * photo bitmap and photo id, provider id and lookup key, plus a mutable selection flag. Fields are
 * set through the constructor or setters and read back through getters; no method derives one
 * field from another.
 */
package com.soldarex.changliao.contact;

import android.graphics.Bitmap;

/**
 * 联系人结构
 */

public class ContactData {
	// 首字母
	private String mInitialCharactor;
	// 用于比较的联系人
	private String mCompareName;
	// 联系人名字
	private String mName;
	// 电话号码
	private String mPhoneNumber;
	private boolean selected;
	// 全拼
	private String mAllInitialLetter;
	private long id;
	
	private String lookup;
	
	public String getLookup() {
		return lookup;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public Bitmap getmPicture() {
		return mPicture;
	}

	public void setmPicture(Bitmap mPicture) {
		this.mPicture = mPicture;
	}

	/**
	 * Stays null until setmPicture is called.
	 */
	private Bitmap mPicture;
	private long mPhoto_id;//联系人头像的ID
	public long getPhoto_id() {
		return mPhoto_id;
	}

	public void setPhoto_id(long mPhoto_id) {
		this.mPhoto_id = mPhoto_id;
	}

	/**
	 * Starts every contact unselected with no bitmap; the picture, the id and the lookup key are
	 * only filled later through their setters.
	 */
	public ContactData(String mInitialCharactor, String mCompareName,
			String mName, String mPhoneNumber,
			 String allInitialLetter,long photo_id) {
		super();
		this.mInitialCharactor = mInitialCharactor;
		this.mCompareName = mCompareName;
		this.mName = mName;
		this.mPhoneNumber = mPhoneNumber;
		
		this.selected = false;
		// 缺省成unselected
		this.mAllInitialLetter = allInitialLetter;
		this.mPicture = null;
		this.mPhoto_id=photo_id;
	}

	public String getAllInitialLetter() {
		return mAllInitialLetter;
	}

	public String getCompareName() {
		return mCompareName;
	}
	public String getInitialCharactor() {
		return mInitialCharactor;
	}
	public boolean isSelected() {
		return selected;
	}

	public String getName() {
		return mName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	public void setAllInitialLetter(String mAllInitialLetter) {
		this.mAllInitialLetter = mAllInitialLetter;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		 // Joins name and number with a space, then appends the full pinyin letters after a long
		 // run of spaces, so the letters follow a wide gap.
		 String contact = this.mName + " " + this.mPhoneNumber + "                                                                                                                                "+mAllInitialLetter;
		return contact;
	}
	
}
