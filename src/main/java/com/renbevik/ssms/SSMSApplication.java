/*
 * Process-wide Application that publishes itself in a static field and backs static preference
 * helpers, toasts and a busy flag. onCreate sets that field first, then starts the contact
 * observer, registers a screen-off receiver and configures the shared image loader. The loader's
 * downloader depends on the API level and on trust and client key stores that are loaded lazily
 * and cached. Getters and setters pair through fixed keys and defaults, so renaming a key or
 * changing a default silently changes what the other side reads.
 */
package com.renbevik.ssms;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldarex.changliao.phone.Account.AccountUtils;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.cloud.HttpClientImageDownloader;
import com.renbevik.ssms.cloud.HttpsUrlConnImageDownloader;
import com.renbevik.ssms.security.KeyStoreHolder;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;

/**
 * Application singleton. The static helpers use the private "com.renbevik.ssms.prefes" file and
 * need instance, which onCreate sets. Keys ending in the account store's user id are per account,
 * so those helpers also need SMMSManager.instance. Every write uses commit, which is synchronous.
 */
public class SSMSApplication extends Application
{
	/**
	 * Null until onCreate runs. Every static helper dereferences it, so calling one earlier throws
	 * a NullPointerException.
	 */
	public static SSMSApplication instance;

	public static ArrayList pendingItems = new ArrayList();

	public static boolean enabled = false;

	private static boolean busy = false;

	private static int connectTimeout = 10000;

	private static int readTimeout = 20000;

	/**
	 * Starts at 1 and is separate from the stored call security level, whose read defaults to 0.
	 */
	public static int securityLevel = 1;

	/**
	 * Cached by getTrustStore. A null load result is not cached, so the next call loads again.
	 */
	private KeyStore trustStore;

	private KeyStore clientKeyStore;

	private int retryLimit = 100;

	private String cachedValue = null;

	public static void showToast(int resId)
	{
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String msg)
	{
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	public static void setBusy(boolean busy)
	{
		SSMSApplication.busy = busy;
	}

	public static boolean isBusy()
	{
		return busy;
	}

	public static SSMSApplication getInstance()
	{
		return instance;
	}

	/**
	 * Per account: the key is "call_security_level_" plus the user id, and getCallSecurityLevel
	 * reads it back with default 0.
	 */
	public static void saveCallSecurityLevel(int level)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("call_security_level_" + SMMSManager.instance.getAccountStore()
				.getUserId(), level).commit();
	}

	/**
	 * Stored under one global key, while the interval saved next to it is per account;
	 * isEnterBoxIntervalElapsed combines the two.
	 */
	public static void saveEnterBoxTime(long enterBoxTime)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("key_enter_box_time", enterBoxTime);
		editor.commit();
	}

	public static void saveEnterBoxTimeInterval(long interval)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("key_enter_box_time_interval_"
				+ SMMSManager.instance.getAccountStore()
						.getUserId(), interval);
		editor.commit();
	}

	public static void showLongToast(String msg)
	{
		Toast.makeText(instance, msg, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * The key is "notice" followed directly by the user id. isNoticeEnabled and isNoticeShown both
	 * read it with default true, and migrateNoticeSetting writes it from the account name.
	 */
	public static void saveNoticeEnabled(boolean enabled)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("notice" + SMMSManager.instance.getAccountStore()
				.getUserId(), enabled)
				.commit();
	}

	/**
	 * Per-account key with no separator before the user id; getCurrentVersion returns 0 when it is
	 * unset.
	 */
	public static void saveCurrentVersion(int version)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("current_version" + SMMSManager.instance.getAccountStore()
				.getUserId(), version);
		editor.commit();
	}

	/**
	 * Global key; getMediaKey returns an empty string until this has been called.
	 */
	public static void saveMediaKey(String key)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("media_key", key);
		editor.commit();
	}

	public static void saveEncryptStatus(boolean status)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("encrypt_status", status)
				.commit();
	}

	public static boolean isNoticeEnabled()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getBoolean(
				"notice" + SMMSManager.instance.getAccountStore()
						.getUserId(), true);
	}

	/**
	 * True once the stored time plus the account's interval is at or before current. For example,
	 * time 1000 and interval 500 give true from 1500 on. With nothing stored both read 0, so any
	 * current of 0 or more returns true.
	 */
	public static boolean isEnterBoxIntervalElapsed(long current)
	{
		if (getEnterBoxTime() + getEnterBoxTimeInterval() <= current)
		{
			return true;
		}
		return false;
	}

	public static int getCallSecurityLevel()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getInt(
				"call_security_level_" + SMMSManager.instance.getAccountStore()
						.getUserId(), 0);
	}

	public static void saveHelpVersion(int version)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("help_version_"
				+ SMMSManager.instance.getAccountStore()
						.getUserId(), version);
		editor.commit();
	}

	public static void savePortrait(String portraitUrl)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("portrait", portraitUrl);
		editor.commit();
	}

	/**
	 * After storing the global flag, brings the current SIP profile in line with it. The XOR is
	 * true only when profile.active and registered differ; for example, active true with
	 * registered false disables the account. Nothing changes when the user id is empty or no
	 * profile exists.
	 */
	public static void setRegistered(boolean registered)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("has_registered", registered);
		editor.commit();

		final String userId = SMMSManager.instance.getAccountStore()
				.getUserId();
		if (!StringUtils.isEmpty(userId))
		{
			SipProfile profile = SipProfile.getCurrentProfile(SSMSApplication.getInstance(), userId);
			if (profile != null)
			{
				if (profile.active ^ registered)
				{
					if (registered)
						AccountUtils.enableAccount(SSMSApplication.getInstance(), userId);
					else
						AccountUtils.disableAccount(SSMSApplication.getInstance(), userId);
				}
			}
		}
	}

	/**
	 * Separate from the "email" key that saveEmail writes; getBindedMail reads only this one.
	 */
	public static void saveBindedMail(String email)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("binded_mail", email);
		editor.commit();
	}

	public static void saveQuit(boolean quitted)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("has_quit", quitted);
		editor.commit();
	}

	public static boolean isNoticeShown()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("notice" + SMMSManager.instance.getAccountStore()
				.getUserId(), true);
	}

	public static void saveEmail(String email)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("email", email)
				.commit();
	}

	public static void saveRegisterLoginFailed(boolean failed)
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("register_and_login_failed", failed);
		editor.commit();
	}

	public static boolean isEncryptStatus()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("encrypt_status", false);
	}

	public static boolean isRegistered()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("has_registered", false);
	}

	/**
	 * Defaults to true, so the user counts as quit until saveQuit(false) is stored. Because
	 * isRegistered defaults to false, SSMSBroadcastReceiver starts no service until both flags are
	 * set.
	 */
	public static boolean isQuit()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("has_quit", true);
	}

	public static String getMediaKey()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		String value = prefs.getString("media_key", "");
		return value;
	}

	public static String getPortrait()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		String value = prefs.getString("portrait", "");
		return value;
	}

	/**
	 * Falls back to "1.0.0" only when the package manager cannot find this package.
	 */
	public static String getAppVersionName()
	{
		String version = "";
		PackageManager manager = instance.getPackageManager();
		try
		{
			PackageInfo info = manager.getPackageInfo(instance.getPackageName(), 0);
			version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			version = "1.0.0";
		}
		return version;
	}

	/**
	 * Copies "encrypt_on" from the default preferences into this file's "encrypt_status", which
	 * isEncryptStatus reads. It must run again after that setting changes, or the copy goes stale.
	 */
	public static void loadEncryptSetting()
	{
		Context ctx = SSMSApplication.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean on = prefs.getBoolean(
				"encrypt_on",
				false);
		saveEncryptStatus(on);
	}

	public static String getBindedMail()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		String value = prefs.getString("binded_mail", "");
		return value;
	}

	public static int getCurrentVersion()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		int value = prefs.getInt(
				"current_version" + SMMSManager.instance.getAccountStore()
						.getUserId(), 0);
		return value;
	}

	public static boolean isRegisterLoginFailed()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		boolean failed = prefs.getBoolean("register_and_login_failed", false);
		return failed;
	}

	public static long getEnterBoxTimeInterval()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		long interval = prefs.getLong(
				"key_enter_box_time_interval_" + SMMSManager.instance.getAccountStore()
						.getUserId(), 0);
		return interval;
	}

	public static long getEnterBoxTime()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		long interval = prefs.getLong(
				"key_enter_box_time", 0);
		return interval;
	}

	/**
	 * Copies the global "notice" flag, default true, to "notice" plus the account name, and keeps
	 * the global key. Nothing is written when the account name is empty. The per-account helpers
	 * build this key from the user id, so they see the migrated value only when the two strings
	 * match.
	 */
	public static void migrateNoticeSetting()
	{
		String account = AccountManager.getAccountName();

		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		boolean enabled = prefs.getBoolean("notice", true);
		if (!StringUtils.isEmpty(account))
		{
			prefs.edit().putBoolean("notice" + account, enabled)
					.commit();
		}
	}

	public static int getHelpVersion()
	{
		SharedPreferences prefs = instance.getSharedPreferences(
				"com.renbevik.ssms.prefes",
				Context.MODE_PRIVATE);
		int value = prefs.getInt(
				"help_version_" + SMMSManager.instance.getAccountStore()
						.getUserId(), 0);
		return value;
	}

	/**
	 * Uses four loader threads at priority 3 and a 1500000-byte memory cache, keeps one size per
	 * image in memory and names disk files by an MD5 of the image URI.
	 * ImageLoader.getInstance().init applies this to the process-wide loader.
	 */
	private void initImageLoader()
	{
		ImageDownloader downloader = createImageDownloader();

		// The builder is configured here, and a null downloader leaves its downloader unset.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(4)
				.threadPriority(3)
				.memoryCacheSize(1500000)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		if (downloader != null)
		{
			config.imageDownloader(downloader);
		}

		ImageLoaderConfiguration configuration = config.build();
		ImageLoader.getInstance().init(configuration);
	}

	private ImageDownloader createImageDownloader()
	{
		// Above FROYO (API 8) the downloader is HttpsUrlConnImageDownloader, given both key stores
		// and the two timeouts. On FROYO and older it is HttpClientImageDownloader over an
		// AndroidHttpClient whose socket factory is built from the trust store. Either builder
		// returns null on any exception, which leaves the loader's own downloader in place.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			return createKeyStoreDownloader();
		}
		else
		{
			return createHttpImageDownloader();
		}
	}

	private ImageDownloader createKeyStoreDownloader()
	{
		ImageDownloader downloader = null;
		try
		{
			KeyStore trustStore = getTrustStore();
			KeyStore clientKeyStore = getClientKeyStore();

			downloader = new HttpsUrlConnImageDownloader(
					this,
					clientKeyStore,
					trustStore,
					connectTimeout,
					readTimeout);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return downloader;
	}

	@SuppressLint("NewApi")
	private ImageDownloader createHttpImageDownloader()
	{
		ImageDownloader downloader = null;
		try
		{
			KeyStore trustStore = getTrustStore();
			// The name argument becomes the client's user agent string.
			HttpClient httpClient = AndroidHttpClient.newInstance("image downloader");
			SocketFactory sf = SocketFactoryUtil.createSocketFactory(
					this,
					trustStore,
					new DomainCertVerifier(trustStore));

			Scheme sch = new Scheme("https", sf, 2006);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);

			sch = new Scheme("https", sf, 443);
			httpClient.getConnectionManager().getSchemeRegistry().register(sch);

			downloader = new HttpClientImageDownloader(this, httpClient);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return downloader;
	}

	public KeyStore getTrustStore()
	{
		if (this.trustStore != null)
		{
			return this.trustStore;
		}

		// Loaded through KeyStoreHolder on first use and then reused by both downloader paths.
		this.trustStore = (KeyStore) KeyStoreHolder.getInstance().load();
		return this.trustStore;
	}

	public KeyStore getClientKeyStore()
	{
		if (this.clientKeyStore != null)
		{
			return this.clientKeyStore;
		}

		// Filled by the same KeyStoreHolder load call as the trust store but cached in its own
		// field.
		this.clientKeyStore = (KeyStore) KeyStoreHolder.getInstance().load();
		return this.clientKeyStore;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before anything else so the static helpers and getInstance work for the rest of
		// startup and for every later caller.
		instance = this;
		ContactUtils2.observer.registerObserver();

		// 添加预期广播活动的过滤器。
		// ---以编程方式注册广播接收器---
		TopActivityReceiver receiver = new TopActivityReceiver(this);
		// Screen-off broadcasts reach only receivers registered at run time, not ones declared in
		// the manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(
				receiver,
				filter);

		// Runs last because it may load the key stores through the instance getters.
		this.initImageLoader();
	}
}
