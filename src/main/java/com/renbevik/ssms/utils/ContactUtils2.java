/*
 * Resolves phone addresses to display names and portrait paths, and caches the names in a static
 * map keyed by the raw address string. getContactName tries four sources in turn: a local
 * ContactDao item, then a CardRecord nick, then the EnterpriseContactData lists. If all fail, the
 * normalized number is the name. getNames and getMassName build on that lookup. The class is also
 * a ContentObserver: once registerObserver has run, any change to the contacts phone URIs clears
 * the name cache and the manager's data cache, so later lookups resolve again.
 */
package com.renbevik.ssms.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.group.GroupMember;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.server.AccountServerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactUtils2 extends ContentObserver {

    private static final Logger LOG = new Logger("ContactUtils", false);

    private static final int sdkVersion;
    private static final boolean newContactsProvider;

    private static final Uri phoneFilterUri;
    private static final Uri phoneUri;

    /**
     * Shared by getNames, which keys it by the whole list, and getContactName, which keys it by a
     * single address. A one-address list can therefore be answered from an earlier getContactName
     * entry.
     */
    private static Map nameCache;

    public static final ContactUtils2 observer;

    private static final ContactComparator contactComparator;

    private static Map addressMap = null;

    private static String[] tempArray = null;

    private static ArrayList pendingList = null;
    private static boolean flag = false;

    private ArrayList entries;

    static
    {
        nameCache = new HashMap();
        observer = new ContactUtils2(new Handler());
        contactComparator = new ContactComparator(observer);
        // Build.VERSION.SDK is a numeric string. API level 5 and later get the
        // com.android.contacts authority, and older levels get the legacy contacts authority.
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        newContactsProvider = sdkVersion >= 5;
        Uri filterUri, tempPhoneUri;
        if(newContactsProvider)
        {
            filterUri = Uri.parse("content://com.android.contacts/data/phones/filter");
            tempPhoneUri = Uri.parse("content://com.android.contacts/data/phones");
        } else
        {
            filterUri = Uri.parse("content://contacts/phones/filter");
            tempPhoneUri = Uri.parse("content://contacts/phones");
        }
        phoneFilterUri = filterUri;
        phoneUri = tempPhoneUri;
    }

    public ContactUtils2(Handler handler)
    {
        super(handler);
        entries = new ArrayList();
    }


    public static String getNames(String addresses)
    {
        String split[];
        String nums = "";
        String name;
        // Example: "A1;A2" resolves each part to "N1;" and "N2;", which joins to "N1;N2;". The
        // trailing semicolon is then stripped, giving "N1;N2", which is cached under "A1;A2". An
        // empty string splits to one empty part and yields "".
        if(!nameCache.containsKey(addresses))
        {
            split = addresses.split(";");
            name = "";
            int i = split.length;
            int j = 0;
            do {
                if (j >= i) {
                    name = name.replaceAll(";$", "");
                    nameCache.put(addresses, name);
                    return name;
                }
                nums = split[j];
                nums = getContactName(nums);
                name = (new StringBuilder(String.valueOf(name))).append(nums).append(";").toString();
                j++;
            } while (true);
        } else
        {
            return (String)nameCache.get(addresses);
        }
    }

    public static String getNameInContact(String s, String s1)
    {
        String s2 = "";
        // The first argument is treated as a group key. When a group is found, its member nick
        // takes priority over contact lookup.
        GroupInfo group = GroupInfo.queryGroup(s);
        if(group != null)
        {
            Iterator iterator = group.getMemberList().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                GroupMember groupmember = (GroupMember)iterator.next();
                // Members are matched against the normalized number, so "+86 138-1" matches a
                // member stored as "1381".
                if(groupmember.number.equals(normalizeNumber(s1)))
                {
                    s2 = groupmember.nick;
                    break;
                }
            } while(true);
        }
        s = s2;
        // An empty nick also falls back to ordinary contact resolution.
        if(StringUtils.isEmpty(s2))
            s = getContactName(s1);
        return s;
    }

    public static void clearCache()
    {
        nameCache.clear();
    }

    public static String getContactName(String addr) {
        String name = "";
        List<EnterpriseContact> contacts;
        // Empty or null input returns "" without being cached.
        if (StringUtils.isEmpty(addr)) {
            return name;
        }
        if (addr.equals("customer_service")) {
            return "密信小秘书";
        }
        // The default name is the normalized number. Every later step checks against this value to
        // tell whether a real name was found.
        name = ContactUtils2.normalizeNumber(addr);

        ArrayList<ConversationItem> itemList = ContactDao.findListByNumber(addr);
        if(itemList != null && itemList.size() > 0){
            // Only the first item is considered. If its name is null, the normalized number stays.
            for (ConversationItem conversationItem : itemList) {
                if (conversationItem.getName() != null)
                    name = conversationItem.getName();
                break;
            }

        }
        // The name still equals the normalized number, so no local name was found and card and
        // enterprise data are consulted.
        if(name.equals(normalizeNumber(addr))){
            CardRecord record = CardRecord.findByNumber(addr);
            if(record == null || StringUtils.isEmpty(record.getNick())){
                // Starts a server fetch for the address. Its result is not awaited here, and this
                // call continues with local data.
                AccountServerClient.startFetch(addr);
                // Walks each enterprise group's contact list and replaces the name with the first
                // contact whose number equals the current name.
                for (int i = 0; i < EnterpriseContactData.groups.size(); i++) {
                    contacts = EnterpriseContactData.contacts.get(i);
                    for (int j = 0; j < contacts.size(); j++) {
                        if (contacts.get(j).getNumber().equals(name)) {
                            name = contacts.get(j).getName();
                            break;
                        }

                    }
                }

                // The signed-in user's own ID is shown as "我".
                if (name.equals(SMMSManager.instance.getAccountStore().getUserId()))
                    name = "我";
            }else{
                name = record.getNick();
            }
        }

        // Even a fallback number is cached under the raw address. Data fetched later shows only
        // after clearCache or onChange empties the map.
        nameCache.put(addr, name);
        return name;
    }

    public static String getPhoneName(String addr){
        // Returns the locally stored portrait path from ContactDao and falls back to the
        // CardRecord portrait when that is null.
        String s = ContactDao.getPortraitLocalPath(addr);
        if(s == null){
            return CardRecord.queryPortrait(addr);
        }
        return s;
    }

    public static String getPhoneLabel(String addr) {
        // Same fallback order as getPhoneName, but for the thumbnail path.
        String s = ContactDao.getPortraitThumbLocalPath(addr);

        if(s == null){
            return CardRecord.queryThumbnailPath(addr);
        }

        return s;
    }


    public static String normalizeNumber(String addr)
    {
        // Example: "+86 138-1234" becomes " 138-1234" once the leading +86 is removed, then "
        // 1381234" once the hyphens go, then "1381234" once the spaces go. Null gives "".
        return addr == null ? "" : addr.replaceAll("^\\+86", "").replaceAll("-", "").replace(" ", "");
    }

    public static int countAddresses(String addresses)
    {
        String result = addresses;
        if(StringUtils.isEmpty(result))
            return 0;
        else
            return addresses.replaceAll(";$", "").split(";").length;
    }

    public static String getMassName(String addresses)
    {
        // Commas are accepted as separators. The input must not be null.
        addresses = addresses.replaceAll(",", ";");
        int count = countAddresses(addresses);
        String name = "";

        // Example: "A1,A2,A3" becomes name(A1)+"等3人". A single address is resolved directly.
        if(count > 1)
        {
            name = addresses.substring(0, addresses.indexOf(";"));
            name = (new StringBuilder(String.valueOf(getContactName(name)))).append("等").append(count).append("人").toString();
        } else
        {
            name = getContactName(addresses);
        }

        LOG.debug((new StringBuilder("get mass name by address result:")).append(name).toString());
        return name;
    }

    public static boolean isBlocked(String s) {
        // When the hidden flag for the address is 1, the answer comes from
        // GroupInfo.isMsgNoticeOn. Otherwise it is whether ContactDao has the address.
        if (ConversationStore.getHiddenByAddress(s) == 1) {
            return GroupInfo.isMsgNoticeOn(s);
        }

        return ContactDao.isExists(s);
    }


    public void registerObserver()
    {
        ContentResolver contentResolver = (SSMSApplication.getInstance()).getContentResolver();
        // Registers the static observer instance, not this, on both URIs with descendants
        // included. Nothing reaches onChange until this runs.
        contentResolver.registerContentObserver(phoneFilterUri, true, observer);
        contentResolver.registerContentObserver(phoneUri, true, observer);
    }

    @Override
    public void onChange(boolean flag1)
    {
        LOG.error("contact changed");
        // Clearing both caches here makes every later getContactName rebuild names from current
        // contact data.
        nameCache.clear();
        SMMSManager.instance.getDataCache().clear();
        super.onChange(flag1);
    }

}
