/*
 * Creates, stores and queries SIP account rows through the app's ContentResolver, and answers
 * membership questions against the changliao_subscriber table. buildAccount fills a SipProfile
 * from fixed server settings. insertDb turns that profile into ContentValues and either updates
 * the row with the same username or inserts a new one. enableAccount and disableAccount flip the
 * active flag of the row found by username. getAccountState reads the per-account status row and
 * maps its SIP status code to an AccountState. A per-user SharedPreferences flag, keyed by the
 * first stored profile's username, records whether a contact status query may still run.
 */
package com.soldarex.changliao.phone.Account;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.api.SipProfileState;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;
import com.soldarex.changliao.utils.Log;
import com.renbevik.contact.SubscriberEntry;
import com.renbevik.ssms.servers.ServerUrls;

import java.util.ArrayList;

/**
 * This helper class is used to manage sip account setup.
 */
public class AccountUtils {

  /**
   * Registration state of an account, derived from {@link SipProfileState}
   */
  public enum AccountState {
	/**
	 * Returned for an active account with status 200 and a positive expiry, or with status code
	 * -1.
	 */
	REGISTERED,
	/**
	 * Returned for an active account not yet marked as added to the stack, or for a 100 or 183
	 * reply.
	 */
	REGISTERING,
	/**
	 * Returned for status code 200 with an expiry of zero or less.
	 */
	UNREGISTERED,
	/**
	 * Returned for status code 408.
	 */
	NETWORKERROR,
	/**
	 * Returned for status code 403.
	 */
	PASSWORDERROR,
	/**
	 * The default result: no status row, an inactive account, an account marked added with a
	 * negative added status, an empty reg URI, a negative stack id, or any unlisted status code.
	 */
	ERROR
  }

  // Logger tag
  private static final String THIS_FILE = "AccountUtils";
  /**
   * Preference key; reading it returns true when no value has been written.
   */
  private static final String QueryContactStatus = "QueryContactStatus";
  /**
   * @return a new sip profile built for the given credentials
   */
  public static SipProfile buildAccount(String username, String password) {
		// Create it
		SipProfile acc = new SipProfile();
		// Example: username "a b" with server domain D gives acc_id "<sips:a%20b@D>", and "sips:D"
		// as both reg_uri and the single proxy.
		acc.display_name = "";
		String domain = ServerUrls.getPhoneServerUrl();
		acc.acc_id = "<sips:" + Uri.encode(username).trim() + "@" + domain + ">";
		String regUri = "sips:" + domain;

		acc.proxies = new String[] { regUri };
		acc.reg_uri = regUri;
		acc.realm =  ServerUrls.getTalkHost();
		acc.username = username;
		// The password goes straight into data, alongside the Digest scheme set on the next line.
		acc.data = password;
		acc.scheme = "Digest";
		acc.datatype = 0;
		acc.transport = 3;
		acc.mwi_enabled = false;
		acc.reg_timeout = 300;
		return acc;
	}

	/**
	 * Upserts by username. If a row with this username exists, the first match is overwritten by
	 * its id with freshly built values; otherwise a new row is inserted. A null cursor skips both
	 * branches, so nothing is written.
	 */
	public static void insertDb(Context context, String username, String password) {
		ContentResolver resolver = context.getContentResolver();
		SipProfile acc = AccountUtils.buildAccount(username, password);
		ContentValues dbContentValues = acc.getDbContentValues();
		String selection = "username" + "=?";
		String[] selectionArgs = {username};
		Cursor c = resolver.query(SipProfile.ACCOUNT_URI, null, selection, selectionArgs, null);
		if(c != null) {
			if(c.moveToFirst()) {
				SipProfile old = new SipProfile(c);
				// The update targets that row's own id URI, so any other row with the same
				// username is left unchanged.
				resolver.update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, old.id), dbContentValues, null, null);
			} else {
				resolver.insert(SipProfile.ACCOUNT_URI, dbContentValues);
			}
			c.close();
		}
	}

  /**
   * A null selection deletes every account row.
   */
  public static void clearAccount(Context ctxt) {
    ctxt.getContentResolver().delete(SipProfile.ACCOUNT_URI, null, null);
  }

  /**
   * Does nothing when no profile matches the username; otherwise it changes only the active column
   * of that row.
   */
  public static void enableAccount(Context ctxt, String username) {
	  SipProfile account = SipProfile.getCurrentProfile(ctxt, username);
	  if (account != null) {
		  ContentValues cv = new ContentValues();
		  cv.put("active", true);
		  Uri uri = ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id);
		  ctxt.getContentResolver().update(uri, cv, null, null);
	  }
  }
  
  /**
   * Get the state of an account id from current {@link SipProfileState}
   * @param ctxt {@link Context} to use
   * @param accountId the account id to query
   * @return one of {@link AccountState} to represent the state of this account
   */
  public static AccountState getAccountState(Context ctxt, long accountId) {
		// Reads the single status row for this id; an unknown id or a null cursor leaves status
		// null, so the method returns ERROR.
		Cursor c = ctxt.getContentResolver().query(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_ID_URI_BASE, accountId), null, null,
				null, null);
		SipProfileState status = null;
		AccountState result = AccountState.ERROR;
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					status = new SipProfileState(c);
				}
			} catch (Exception e) {
				Log.e("Error on looping over sip profiles states", e.toString());
			} finally {
				c.close();
			}
		}
		
		// An inactive account reports ERROR whatever its status code is.
		if (status != null && status.isActive()) {
			
			// A negative added status gives ERROR if the account is marked as added to the stack,
			// and REGISTERING if it is not.
			if (status.getAddedStatus() < 0) {
				if (status.isAddedToStack()) {
					result = AccountState.ERROR;
				} else {
					result = AccountState.REGISTERING;
				}
			} else {
				// Status codes are read only when the account has a registration URI and a
				// non-negative stack id; otherwise the result stays ERROR.
				if (!TextUtils.isEmpty(status.getRegUri()) && status.getPjsuaId() >= 0) {
					
					status.getStatusText();
					int subtitle = status.getStatusCode();
					switch (subtitle) {
						// Example: code 200 with expires 300 gives REGISTERED, and code 200 with
						// expires 0 gives UNREGISTERED.
						case 200:{
							// OK
							AccountState availability = status.getExpires() > 0 ? AccountState.REGISTERED :  AccountState.UNREGISTERED;
							result = availability;
							break;
						}
							
						case -1: // NOT_SET
							result =  AccountState.REGISTERED;
							break;
						case 183: // SESSION_PROGRESS
						case 100: // TRYING
							// Choose acquiring, that is the expected result later
							result =  AccountState.REGISTERING;
							break;
						case 408:
							Log.d("account","here:" + subtitle);
							result =  AccountState.NETWORKERROR;
							break;
						// 403 sets PASSWORDERROR and then falls through into default, which only
						// logs, so the PASSWORDERROR result is kept.
						case 403:
							result =  AccountState.PASSWORDERROR;
						default:
							Log.d("account","here:" + subtitle);
							break;
					}
				}
			}
		}
		return result;
	}
  
  public static void disableAccount(Context ctxt,String username) {
	  SipProfile account = SipProfile.getCurrentProfile(ctxt, username);
	  if (account != null) {
		  ContentValues cv = new ContentValues();
		  cv.put("active", false);
		  Uri uri = ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id);
		  ctxt.getContentResolver().update(uri, cv, null, null);
	  }
  }
  
  /**
   * Returns the subscriber strings from the given entries whose rows have isnotchangliao = 0. Each
   * value goes through sqlEscapeString, so entries "123" and "456" give the selection subscriber
   * in ('123','456') and isnotchangliao = 0. One string is added per matching row, so duplicate
   * rows give duplicate entries, in the order the query returns them.
   */
  public static ArrayList getChangliaoPhone(ArrayList<SubscriberEntry> subscribers, Context ctxt) {
	  ContentResolver cr = ctxt.getContentResolver();
	  String[] projection = null;
	  String selection = new String("subscriber in ");
	  StringBuffer subscriberStr = new StringBuffer();
	  subscriberStr.append("(");
	  for(int i=0; i<subscribers.size(); ++i) {
		  // Quoted and escaped so the values cannot alter the query
		  subscriberStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(subscribers.get(i).getSubscriber())));
		  if(i != (subscribers.size()-1))
			  subscriberStr.append(",");  
	  }
	  subscriberStr.append(")");
	  selection += subscriberStr.toString() + " and isnotchangliao" + " = 0";

	      
	  Cursor cursor =  cr.query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI, projection, selection, null, null);
	  ArrayList<String> changliaoPhones = new ArrayList<String>();
	  if(cursor.moveToFirst()) {
		  do {
			  changliaoPhones.add(cursor.getString(cursor.getColumnIndex("subscriber")));
		  }while(cursor.moveToNext());
	  }
	  cursor.close();
	  return changliaoPhones;
  }
  
  /**
   * Uses the same selection as getChangliaoPhone but only checks the first row: it returns true if
   * any given subscriber has a row with isnotchangliao = 0.
   */
  public static boolean isChangliaoContact(ArrayList<SubscriberEntry> subscribers, Context ctxt) {
	  ContentResolver cr = ctxt.getContentResolver();
	  String[] projection = null;
	  String selection = new String("subscriber in ");
	  StringBuffer subscriberStr = new StringBuffer();
	  subscriberStr.append("(");
	  for(int i=0; i<subscribers.size(); ++i) {
		  subscriberStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(subscribers.get(i).getSubscriber())));
		  if(i != (subscribers.size()-1))
			  subscriberStr.append(",");
	  }
	  subscriberStr.append(")");
	  selection += subscriberStr.toString() + " and isnotchangliao" +" = 0";	      
	  Cursor cursor =  cr.query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI, projection, selection, null, null);
	  boolean find = false;
	  if(cursor.moveToFirst()) {
		  find = true;
		  cursor.close();
	  }
	  else
		  cursor.close();
	  return find;
  }
  
  /**
   * Writes false under the key in the preference file named after the first profile's username, so
   * canQueryContactStatus then returns false for that user; with no profiles nothing is written.
   */
  public static void setQueryContactStatus(Context ctxt) {
	  ArrayList accounts = SipProfile.getAllProfiles(ctxt, false);
	  if(accounts.size() > 0) {
		  SipProfile profile = (SipProfile) accounts.get(0);
		  SharedPreferences prefs = ctxt.getSharedPreferences(profile.username, Context.MODE_PRIVATE);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean(QueryContactStatus, false);
		  editor.commit();
	  }
  }
  
  /**
   * Reads the same flag, which is true until setQueryContactStatus has run for this user; with no
   * stored profile it returns false.
   */
  public static boolean canQueryContactStatus(Context ctxt) {
	  ArrayList accounts = SipProfile.getAllProfiles(ctxt, false);
	  if(accounts.size() > 0) {
		  SipProfile profile = (SipProfile) accounts.get(0);
		  SharedPreferences prefs = ctxt.getSharedPreferences(profile.username, Context.MODE_PRIVATE);
		  return prefs.getBoolean(QueryContactStatus, true);
	  }
	  return false;
  }
}
