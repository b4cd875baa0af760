/*
 * Handles portrait images for accounts, contacts and groups. Local file names come from hashing
 * account and portrait id into SDCardManager.videoDir; files are copied there, and portraits are
 * downloaded and uploaded through ImdpManager using URLs built from the push manager's server URL
 * and SSMSApplication's media key. showPortrait picks its image source in a fixed order: in-memory
 * maps, then the group loader, then the account's own file, then a contact's file path, then a
 * default resource. Decoded bitmaps go into static maps that clearCache empties.
 */
package com.soldarex.mihua.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.soldarex.net.transfer.Request;
import com.soldarex.net.transfer.TaskListener;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.group.PortraitLoader;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.ContactUtils2;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class PortraitUtils
{
    /**
     * Only its keys are read here: showPortrait takes the cached path when this map contains the
     * id.
     */
    private static HashMap loadedPortraits = new HashMap();
    /**
     * Keyed by contact or group id. Entries are added whenever showPortrait decodes a bitmap, and
     * clearCache removes them.
     */
    private static HashMap portraitBitmaps = new HashMap();
    /**
     * Created on the first group lookup and reused for every later one.
     */
    private static PortraitLoader groupPortraitLoader = null;

    /**
     * Hashes account and portrait joined by "_" and appends ".jpg"; for example, account "acc"
     * with portrait "p" hashes "acc_p". copyPortrait and portraitFilePath both use it, so they
     * name the same file.
     */
    public static String portraitFileName(String account, String portrait)
    {
        String hash = HashUtils.hash(account + "_" + portrait);
        return hash + ".jpg";
    }

    /**
     * Copies sourcePath to the portrait's file in videoDir. Returns true on success, and false
     * after logging if FileUtils throws IOException.
     */
    public static boolean copyPortrait(String account, String portrait, String sourcePath)
    {
        boolean copied = true;
        String fileName = portraitFileName(account, portrait);
        String targetPath = SDCardManager.videoDir + File.separator + fileName;
        Log.d("PortraitUtils", "copy portrait from " + sourcePath + " to " + targetPath);
        try
        {
            FileUtils.copyFile(new File(sourcePath), new File(targetPath));
            return copied;
        }
        catch (IOException e)
        {
            Log.w("PortraitUtils", "copy portrait error: " + e.getMessage());
            copied = false;
        }
        return copied;
    }

    public static void clearCache()
    {
        loadedPortraits.clear();
        portraitBitmaps.clear();
    }

    public static void downloadPortrait(String portrait, boolean thumb, TaskListener listener)
    {
        // Does nothing for an empty portrait or the literal text "null". For example, portrait
        // "abc" with thumb true requests <server>portrait/abc?thumb=true, and the listener
        // receives the result.
        if (!TextUtils.isEmpty(portrait) && !"null".equals(portrait))
        {
            String account = SMMSManager.instance.getAccountStore().getAccountName();
            String url = SMMSManager.instance.getPushManager().getServerUrl(account) + "portrait/" + portrait + "?thumb=" + thumb;
            String mediaKey = SSMSApplication.getMediaKey();
            Request request = new Request(url, mediaKey, account);
            ImdpManager.instance.sendTimedRequest(request, listener, -1L, 102400L, portrait);
        }
    }

    public static String portraitFilePath(String account, String portrait)
    {
        String fileName = portraitFileName(account, portrait);
        return SDCardManager.videoDir + File.separator + fileName;
    }

    public static String portraitThumbFileName(String account, String portrait)
    {
        // The "_thumb" suffix is added before hashing, so the thumbnail and the full image get
        // different file names for the same account and portrait.
        String hash = HashUtils.hash(account + "_" + portrait + "_thumb");
        return hash + ".jpg";
    }

    public static String portraitThumbPath(String account, String portrait)
    {
        String fileName = portraitThumbFileName(account, portrait);
        return SDCardManager.videoDir + File.separator + fileName;
    }

    /**
     * Only decoded bitmaps are stored. Default images shown as fallbacks are not cached, so a
     * later call tries the real source again.
     */
    public static void showPortrait(Context context, String id, boolean isGroup, int defaultResId, ImageView imageView)
    {
        if (loadedPortraits.containsKey(id))
        {
            // On a hit, the stored bitmap is shown and only the background depends on isGroup: the
            // group frame for groups, transparent otherwise.
            imageView.setImageBitmap((Bitmap)portraitBitmaps.get(id));
            if (isGroup)
            {
                imageView.setBackgroundResource(R.drawable.mx_group_portrait_bg);
                return;
            }
            imageView.setBackgroundResource(R.drawable.transparent);
            return;
        }
        if (isGroup)
        {
            if (groupPortraitLoader == null)
                groupPortraitLoader = new PortraitLoader();
            Bitmap bitmap = groupPortraitLoader.loadPortrait(context, id, R.drawable.mx_group_default_portrait_item, imageView);
            // A null result falls back to the default group image, which gets a transparent
            // background instead of the group frame.
            if (bitmap == null)
            {
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.mx_group_default_portrait_item));
                imageView.setBackgroundResource(R.drawable.transparent);
                return;
            }
            portraitBitmaps.put(id, bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundResource(R.drawable.mx_group_portrait_bg);
            return;
        }
        // Every non-group portrait gets a transparent background, whichever source supplies the
        // image.
        imageView.setBackgroundResource(R.drawable.transparent);
        String currentAccount = SMMSManager.instance.getAccountStore().getAccountName();
        // The signed-in account's own portrait is read from the file named after
        // SSMSApplication.getPortrait(). A missing or undecodable file falls back to defaultResId.
        if (id.equals(currentAccount))
        {
            String path = portraitFilePath(currentAccount, SSMSApplication.getPortrait());
            boolean exists = new File(path).exists();
            if (exists)
            {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null)
                {
                    portraitBitmaps.put(id, bitmap);
                    imageView.setImageBitmap(bitmap);
                    return;
                }
            }
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), defaultResId));
            return;
        }
        // For other ids, the string from ContactUtils2.getPhoneLabel is decoded as an image file
        // path; an empty string or an undecodable file leads to defaultResId.
        String path = ContactUtils2.getPhoneLabel(id);
        if (!StringUtils.isEmpty(path))
        {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null)
            {
                portraitBitmaps.put(id, bitmap);
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), defaultResId));
    }

    public static void uploadAccountPortrait(String filePath, TaskListener listener)
    {
        Log.d("PortraitUtils", "upload account portrait.");
        String account = SMMSManager.instance.getAccountStore().getAccountName();
        String url = SMMSManager.instance.getPushManager().getServerUrl(account);
        // The request is a multipart POST to <server>users/2/<account>/portrait with a "file" part
        // read from filePath. filePath is also passed to sendStringRequest.
        url = url + "users/2/" + account + "/portrait";
        String mediaKey = SSMSApplication.getMediaKey();
        Request request = new Request(url, mediaKey, account);
        request.setPost();
        request.setMultipart(true);
        Map files = new HashMap();
        files.put("file", filePath);
        request.setFiles(files);
        ImdpManager.instance.sendStringRequest(request, listener, filePath);
    }

    /**
     * The registration code travels in the query string. ImdpManager is reset, re-initialised with
     * the client key store for this account and started before the request is sent. If any step
     * throws IOException, the trace is printed and the listener is told the upload failed.
     */
    public static void uploadRegisterPortrait(String code, String account, String filePath, TaskListener listener)
    {
        Log.d("PortraitUtils", "upload account portrait.");
        String url = SMMSManager.instance.getPushManager().getServerUrl(account);
        // For example, account "acc" with code "123" gives
        // <server>users/2/acc/portrait/forRegister?code=123.
        url = url + "users/2/" + account + "/portrait/forRegister?code=" + code;
        String mediaKey = SSMSApplication.getMediaKey();
        KeyStore keyStore = SSMSApplication.getInstance().getClientKeyStore();
        Request request = new Request(url, mediaKey, account);
        request.setPost();
        request.setMultipart(true);
        Map files = new HashMap();
        files.put("file", filePath);
        request.setFiles(files);
        try
        {
            // ImdpManager is reset, initialised with the same key store for both key store
            // arguments, and started before the request is sent.
            ImdpManager.instance.reset();
            ImdpManager.instance.init(keyStore, keyStore, account);
            ImdpManager.instance.start();
            ImdpManager.instance.sendStringRequest(request, listener, filePath);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            listener.onFinish(null, false);
        }
    }
}
