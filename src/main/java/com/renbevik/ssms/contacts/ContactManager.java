/*
 * Keeps the user's contact list in step between the phone's address book, a local contact table
 * and the contact server, and tells registered Handlers when the in-memory list changes. Work goes
 * to three lazily created single-thread executors: one for local loads, one for uploads, and one
 * for portrait downloads and availability queries. Tasks on each executor run one at a time in
 * submit order. handleServerResponse applies server replies and may rewrite the local table and
 * the version and upload flags kept in SharedPreferences before queuing a reload. The load tasks
 * write contactList and loaded back into this object and report through notifyHandlers.
 */
package com.renbevik.ssms.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Pair;

import com.getbase.android.db.cursors.FluentCursor;
import com.getbase.android.db.cursors.SingleRowTransforms;
import com.getbase.android.db.provider.ProviderAction;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.soldarex.changliao.utils.Compatibility;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.h.packet.ProtocolConstants;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactManager
{
  private static final int SDK_LEVEL = Build.VERSION.SDK_INT;
  /**
   * SDK level 5 chooses between the newer contacts provider and the legacy contacts URIs and
   * column names below.
   */
  private static final boolean useNewContactsApi = SDK_LEVEL >= 5;
  private static final Uri PHONE_FILTER_URI = Uri.parse(useNewContactsApi ? "content://com.android.contacts/data/phones/filter" : "content://contacts/phones/filter");
  public static final Uri PHONE_URI = Uri.parse(useNewContactsApi ? "content://com.android.contacts/data/phones" : "content://contacts/phones");
  public static final Uri EMAIL_URI = Uri.parse("content://com.android.contacts/data/emails");
  private static final String PHONE_NUMBER_COLUMN = useNewContactsApi ? "data1" : "number";
  /**
   * Both branches give display_name, so the column is the same on every SDK level.
   */
  private static final String DISPLAY_NAME_COLUMN = Compatibility.isCompatible(17) ? "display_name" : "display_name";
  Logger log = new Logger("ContactManager", true);
  Context context;
  ExecutorService executor;
  ExecutorService syncExecutor;
  ExecutorService portraitExecutor;
  /**
   * Stays null until a load task has run; check isLoaded before using getContactList.
   */
  ArrayList contactList = null;
  boolean loaded = false;
  private boolean initialized = false;
  /**
   * Handlers that receive an empty message carrying the event code from notifyHandlers; they are
   * added and removed through addHandler and removeHandler.
   */
  ArrayList handlers = new ArrayList();

  public ContactManager(Context context)
  {
    this.context = context;
  }

  private static Function cursorFunction(Function keyFunction, Function valueFunction)
  {
    return new CursorPairFunction(keyFunction, valueFunction);
  }

  /**
   * Reads contacts straight from the platform provider in three queries: names by contact id,
   * phone numbers grouped per id, then email rows whose data2 column is 2, limited to ids that
   * have at least one phone. It returns one ConversationItem per phone number, so a contact with
   * two numbers yields two items sharing a name and email, and contacts with no phone are left
   * out.
   */
  public static ArrayList loadContacts(Context context)
  {
    Map namesMap = toPairMap(ProviderAction.query(ContactsContract.Contacts.CONTENT_URI)
        .projection("_id", DISPLAY_NAME_COLUMN)
        .perform(context.getContentResolver())
        .toFluentIterable(
            cursorFunction(
                SingleRowTransforms.getColumn("_id").asLong(), 
                SingleRowTransforms.getColumn(DISPLAY_NAME_COLUMN).asString())));

    ImmutableList contactColumn = ImmutableList.copyOf(namesMap.keySet());

    Map phonesMap = groupByKey(ProviderAction.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        .projection("contact_id", "data1")
        .whereIn("contact_id", contactColumn)
        .perform(context.getContentResolver())
        .toFluentIterable(
            cursorFunction(
                SingleRowTransforms.getColumn("contact_id").asLong(), 
                SingleRowTransforms.getColumn("data1").asString())));
    
    // groupByKey can map an id to an empty list when all its numbers were null, so the predicate
    // removes those ids before the email query and the final loop.
    ImmutableList pcColumn = ImmutableList.copyOf(Maps.filterValues(phonesMap, new NonEmptyListPredicate()).keySet());
    
    Map emails = toPairMap(ProviderAction.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI)
        .projection("contact_id", "data1")
        .whereIn("contact_id", pcColumn)
        .where("data2=?", new Object[] { Integer.valueOf(2) })
        .perform(context.getContentResolver())
        .toFluentIterable(
            cursorFunction(
                SingleRowTransforms.getColumn("contact_id").asLong(), 
                SingleRowTransforms.getColumn("data1").asString())));

    ArrayList contacts = new ArrayList();
    for (Long id : (Iterable<Long>)pcColumn)
    {
      String name = (String)namesMap.get(id);
      // Null when the contact has no matching email row; if there are several rows, toPairMap kept
      // the last one read.
      String email = (String)emails.get(id);
      for (String phoneNumber : (List<String>)phonesMap.get(id)) {
        contacts.add(new ConversationItem(ContactUtils2.normalizeNumber(phoneNumber), name, email));
      }
    }
    return contacts;
  }

  /**
   * Later pairs overwrite earlier ones with the same key, so each key keeps only its last value.
   */
  private static Map toPairMap(Iterable iter) {
    Map map = Maps.newHashMap();
    for (Pair pair : (Iterable<Pair>)iter) {
      map.put(pair.first, pair.second);
    }
    return map;
  }

  void notifyHandlers(int message)
  {
    Iterator iterator = this.handlers.iterator();
    while (iterator.hasNext()) {
      ((Handler)iterator.next()).sendEmptyMessage(message);
    }
  }

  public static void fillNameIndex(ConversationItem contact) {
    String name = contact.getName();
    String spacedPinyin = PinyinUtils.getSpacedPinyin(name);
    String pinyin = PinyinUtils.getPinyin(name);
    // The sort key is the first letter of the unspaced pinyin, so a name whose pinyin is zhangsan
    // sorts under z; an empty pinyin gives an empty key.
    contact.setSortKey(pinyin.length() > 0 ? pinyin.substring(0, 1) : "");
    contact.setPinyin(spacedPinyin);
    contact.setFullPinyin(pinyin);
  }

  /**
   * Finds the first server entry whose uid equals the contact's address, sets starred when
   * is_mixin is yes in any letter case, and stores the portrait value through setEmail. A
   * JSONException, such as a missing key, stops the search and is only printed, so any fields
   * already set stay set.
   */
  void applyServerInfo(ConversationItem contact, JSONArray serverInfoList)
  {
    try
    {
      for (int i = 0; i < serverInfoList.length(); i++) {
        JSONObject obj = serverInfoList.getJSONObject(i);
        if (obj.getString("uid").equals(contact.getAddress())) {
          contact.setStarred(obj.getString("is_mixin").equalsIgnoreCase("yes"));
          contact.setEmail(obj.getString("portrait"));
          return;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public static void saveContactVersion(String version)
  {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // The key is prefixed with the user id, so each account keeps its own contact version; commit
    // writes it synchronously.
    editor.putString(SMMSManager.instance.getAccountStore().getUserId() + "-" + "contact_version2", version);
    editor.commit();
  }

  public static void sortContacts(ArrayList contacts)
  {
    // Collections.sort is stable, so the second sort by favorite keeps the name order inside the
    // favorite and non-favorite groups.
    Collections.sort(contacts, new ContactNameComparator());
    Collections.sort(contacts, new ContactFavoriteComparator());
  }

  // Fetches the portrait and its thumbnail for contacts that have a portrait id but no local portrait yet.
  void downloadPortraits(List contactList) {
    String userId = SMMSManager.instance.getAccountStore().getUserId();
    Iterator it = contactList.iterator();
    while (it.hasNext()) {
      ConversationItem contact = (ConversationItem)it.next();
      // Here the email field holds the portrait id and the phone field the local portrait path, so
      // contacts with no portrait id, or with a path already set, are skipped.
      if ((StringUtils.isEmpty(contact.getEmail())) || (!StringUtils.isEmpty(contact.getPhone()))) {
        continue;
      }
      this.log.debug("contact manager download portrait");
      String portraitFile = PortraitUtils.portraitFilePath(userId, contact.getEmail());
      File f = new File(portraitFile);
      if (!f.exists()) {
        PortraitUtils.downloadPortrait(contact.getEmail(), false, new ThumbDownloadListener(this, contact));
      }
      else
      {
        // With the full portrait on disk, its path goes into the phone field and the thumbnail is
        // checked next; in this loop ContactDao.update runs only when both files already exist,
        // after the thumbnail path is put in the note field.
        contact.setPhone(portraitFile);
        String thumbFile = PortraitUtils.portraitThumbPath(userId, contact.getEmail());
        File f2 = new File(thumbFile);
        if (!f2.exists())
          PortraitUtils.downloadPortrait(contact.getEmail(), true, new PortraitDownloadListener(this, contact));
        else {
          contact.setNote(thumbFile);
          ContactDao.update(contact);
        }
      }
    }
  }

  /**
   * Calls ContactDao.updateExists with true for each number in the array, then queues a reload of
   * the local list. An entry that cannot be read as a string throws JSONException to the caller,
   * and the entries before it stay updated.
   */
  void deleteContacts(JSONArray contacts) throws JSONException {
    for (int i = 0; i < contacts.length(); i++) {
      ContactDao.updateExists(contacts.getString(i), true);
    }

    refreshContacts();
  }

  // Groups the pair values into lists by key, skipping null values.
  private static Map groupByKey(Iterable pairs) {
    Map map = Maps.newHashMap();
    Iterator iterator = pairs.iterator();
    while (iterator.hasNext()) {
      Pair pair = (Pair)iterator.next();
      // Example: pairs (7, null), (7, "123"), (8, null) give {7: ["123"], 8: []}. A key is stored
      // even when its value is null, which is why loadContacts filters out empty lists.
      List list = (List)map.get(pair.first);
      if (list == null) {
        list = Lists.newArrayList();
      }
      if (pair.second != null) {
        list.add(pair.second);
      }
      map.put(pair.first, list);
    }
    return map;
  }

  public static void fillAllNameIndexes(ArrayList contacts) {
    Iterator it = contacts.iterator();
    while (it.hasNext()) {
      ConversationItem contact = (ConversationItem)it.next();
      fillNameIndex(contact);
    }
  }

  /**
   * Builds one JSON object per contact with name, number, email and a type string picked by the
   * action's ordinal, so ACTION_TYPES must list its types in ModifyAction order. The email field
   * is filled from getAvatar. A JSONException stops the loop, and the array built so far is
   * returned.
   */
  final JSONArray toJsonArray(ArrayList contacts, ModifyAction action) {
    JSONArray contact_array = new JSONArray();
    try {
      for (int i = 0; i < contacts.size(); i++) {
        ConversationItem contact = (ConversationItem)contacts.get(i);
        JSONObject contact_json = new JSONObject();
        contact_json.put("name", contact.getName());
        contact_json.put("number", contact.getAddress());
        contact_json.put("email", contact.getAvatar());
        contact_json.put("type", ProtocolConstants.ACTION_TYPES[action.ordinal()]);
        contact_array.put(contact_json);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return contact_array;
  }

  public void markInitialized()
  {
    if (!this.initialized)
      this.initialized = true;
  }

  public void addHandler(Handler p)
  {
    this.handlers.add(p);
  }

  public void uploadContact(ConversationItem contact, ModifyAction action)
  {
    ArrayList contacts = new ArrayList();
    contacts.add(contact);
    uploadContacts(contacts, action);
  }

  public void uploadSingleContact(String name, String phone, ModifyAction action, String portraitId) {
    ArrayList contacts = new ArrayList();
    ConversationItem contact = new ConversationItem(phone, name, "");
    contact.setEmail(portraitId);
    contacts.add(contact);
    uploadContacts(contacts, action);
  }

  public void uploadContacts(ArrayList contacts, ModifyAction action)
  {
    // When offline the user sees a toast and nothing is queued.
    if (!SMMSManager.instance.getAccountStore().isOnline()) {
      SSMSApplication.showToast(R.string.nonet_notice_3);
      return;
    }

    ContactUtils2.clearCache();
    submitUpload(contacts, action, false);
  }

  /**
   * Uploads run one after another on syncExecutor; force is passed on to ContactUploadTask, and
   * within this class only forceUploadContacts passes true.
   */
  public void submitUpload(ArrayList contacts, ModifyAction action, boolean force)
  {
    if (this.syncExecutor == null) {
      this.syncExecutor = Executors.newSingleThreadExecutor();
    }
    this.syncExecutor.execute(new ContactUploadTask(this, contacts, action, force));
  }

  /**
   * Applies the server's contact reply. The can-upload flag is cleared first and set again only
   * where local data is wiped for a fresh upload. That happens when the version is empty while the
   * per-user upload flag is on, or when the server list and local table are both empty under that
   * flag. Otherwise a version that differs from the saved one replaces the local table with the
   * server's contacts and queues a reload, and the version is then saved. A reply with no contacts
   * field returns before saving.
   */
  public void handleServerResponse(JSONObject data)
  {
    saveCanUploadFlag(false);
    try {
      // A null version is treated as empty, so it takes the first branch whenever
      // shouldUploadContacts is true.
      String version = data.isNull("version") ? "" : data.getString("version");
      if ((StringUtils.isEmpty(version)) && (shouldUploadContacts())) {
        ContactDao.deleteAll();
        this.contactList.clear();
        saveCanUploadFlag(true);
      }
      else
      {
        if (data.isNull("contacts"))
          return;
        JSONArray contacts = (JSONArray)data.get("contacts");
        if ((ContactDao.findAll().size() == 0) && (shouldUploadContacts()) && (contacts.length() == 0)) {
          ContactDao.deleteAll();
          this.contactList.clear();
          saveCanUploadFlag(true);
        }
        else
        {
          if (!version.equals(getContactVersion())) {
            ContactDao.deleteAll();
            ContactUtils2.clearCache();
            for (int i = 0; i < contacts.length(); i++) {
              JSONObject contact = contacts.getJSONObject(i);
              String nick = contact.isNull("nick") ? "" : contact.getString("nick");
              String number = contact.getString("number");
              if (!contact.isNull("name"))
                contact.getString("name");
              String email = contact.isNull("email") ? "" : contact.getString("email");
              String portrait = null;
              if (!contact.isNull("portrait"))
                portrait = contact.getString("portrait");
              boolean isExists = contact.getBoolean("exists");
              ConversationItem ci = new ConversationItem(number, nick, email, isExists);
              fillNameIndex(ci);
              // The portrait id overwrites the email passed to the constructor; downloadPortraits
              // and downloadPortrait read it back through getEmail.
              ci.setEmail(portrait);
              ContactDao.save(ci);
            }

            refreshContacts();
          }
          saveContactVersion(version);
        }
      }
    } catch (JSONException e) {
      this.log.error("JSONException", e);
      e.printStackTrace();
      // After a parse failure the can-upload flag is set again only if the local table is empty
      // and the upload flag is on.
      if ((ContactDao.findAll().size() == 0) && (shouldUploadContacts()))
        saveCanUploadFlag(true);
    }
  }

  public void saveUploadFlag(boolean canUpload)
  {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // Stored per user and read by shouldUploadContacts, which returns true when nothing has been
    // saved.
    editor.putBoolean(SMMSManager.instance.getAccountStore().getUserId() + "-" + "upload_contact_flag", canUpload);
    editor.commit();
  }

  public void onSyncComplete()
  {
  }

  /**
   * Forgets the loaded contacts and cached names (after a login, or when the phone's contacts
   * change) and reads the contacts again.
   */
  public void clear()
  {
    ContactUtils2.clearCache();
    refreshLocalContactsAsync();
  }

  public void removeHandler(Handler p)
  {
    this.handlers.remove(p);
  }

  public void downloadPortrait(ConversationItem ci)
  {
    // Only contacts with a portrait id are fetched, with the same false flag and
    // ThumbDownloadListener that downloadPortraits uses when the full portrait file is missing.
    if (!StringUtils.isEmpty(ci.getEmail()))
      PortraitUtils.downloadPortrait(ci.getEmail(), false, new ThumbDownloadListener(this, ci));
  }

  public void forceUploadContacts(ArrayList contacts, ModifyAction action)
  {
    if (!SMMSManager.instance.getAccountStore().isOnline()) {
      SSMSApplication.showToast(R.string.nonet_notice_3);
      return;
    }

    ContactUtils2.clearCache();
    submitUpload(contacts, action, true);
  }

  public void saveCanUploadFlag(boolean canUpload)
  {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    // Unlike the upload flag, this key is not per user; canUploadContacts reads it and returns
    // false when it is unset.
    editor.putBoolean("can_upload_contact_flag", canUpload);
    editor.commit();
  }

  public void refreshContacts() {
    refreshLocalContactsAsync();
  }

  /**
   * executor is shared with reloadLocalContactsAsync and refreshContactsSilently, so load, reload
   * and refresh tasks never overlap and run in submit order.
   */
  public void refreshLocalContactsAsync() {
    if (this.executor == null) {
      this.executor = Executors.newSingleThreadExecutor();
    }
    this.executor.execute(new LoadLocalContactsTask(this));
  }

  public void reloadLocalContactsAsync() {
    if (this.executor == null) {
      this.executor = Executors.newSingleThreadExecutor();
    }
    this.executor.execute(new ReloadLocalContactsTask(this));
  }

  public void refreshContactsSilently() {
    if (this.executor == null) {
      this.executor = Executors.newSingleThreadExecutor();
    }
    this.executor.execute(new RefreshContactsTask(this));
  }

  public boolean isLoaded() {
    return this.loaded;
  }

  public ArrayList getContactList() {
    return this.contactList;
  }

  public String getContactVersion() {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    return settings.getString(SMMSManager.instance.getAccountStore().getUserId() + "-" + "contact_version2", "");
  }

  public boolean shouldUploadContacts() {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    return settings.getBoolean(SMMSManager.instance.getAccountStore().getUserId() + "-" + "upload_contact_flag", true);
  }

  public boolean canUploadContacts() {
    SharedPreferences settings = SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE);
    return settings.getBoolean("can_upload_contact_flag", false);
  }

  /**
   * Portrait sync and availability queries share portraitExecutor, so they run one at a time.
   */
  public void syncPortraitsAsync()
  {
    if (this.portraitExecutor == null) {
      this.portraitExecutor = Executors.newSingleThreadExecutor();
    }
    this.portraitExecutor.execute(new ContactDownloadTask(this));
  }

  public void queryContactsAvailabilityAsync() {
    if (this.portraitExecutor == null) {
      this.portraitExecutor = Executors.newSingleThreadExecutor();
    }
    this.portraitExecutor.execute(new QueryContactsAvailabilityTask(this));
  }
}
