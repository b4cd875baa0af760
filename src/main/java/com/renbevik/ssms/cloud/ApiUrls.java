/*
 * Builds per-user cloud URLs of the form base URL + "users/" + current user id + "/" + category,
 * and also serves as a serializable image-browser item holding one cloud entry's name, id, URLs,
 * media type and local download state. The static builders read the cloud base URL and the
 * logged-in user id on every call, so their results follow the current account and server.
 * Instances are created from remote data and then updated through the setters as a download
 * proceeds; getBitmap and getContent both read the path given to setLocalPath.
 */
package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarex.http.DownloadHandle;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.imagebrowser.ImageItem;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 访问Cloud Service的Url工具类
 */
public class ApiUrls implements ImageItem, Serializable {

	private static final Logger logger = new Logger("CloudData", true);

	/**
	 * Shared comparator that orders items by thumbnail URL; it is a raw Comparator, so it must
	 * only be given ApiUrls objects or compare throws ClassCastException.
	 */
	public static Comparator comparator = new ThumbnailComparator();

	public static String getCloudBaseUrl() {
		return ServerUrls.getCloudServerUrl();

	}

	/**
	 * Path segment for each MediaType, indexed by ordinal, so the order must match the enum: IMAGE
	 * has ordinal 1 and maps to "image". An enum constant without an entry here makes the builders
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static final String typeNames[] = { "text", "image", "audio",
			"video", "file", "note", "history" };

	/**
	 * 获取指定用户指定消息类型的基础Url
	 * 
	 * @param type
	 */
	public static String getUserTypeUrl(MediaType type) {
		// "users/" is appended directly, so the base URL must end with a slash; String.valueOf
		// turns a null base into the text "null" instead of throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append(typeNames[type.ordinal()]);
		return sb.toString();
	}

	/**
	 * Maps a chat MessageType to the same strings used in typeNames; any constant not listed falls
	 * back to "text".
	 */
	public static String getCategoryName(MessageType type) {
		String category = "text";
		switch (type) {
		case IMAGE:
			category = "image";
			break;
		case AUDIO:
			category = "audio";
			break;
		case VIDEO:
			category = "video";
			break;
		case FILE:
			category = "file";
			break;
		case NOTE:
			category = "note";
			break;
		case HISTORY:
			category = "history";
			break;
		default:
			break;
		}

		return category;
	}

	/**
	 * 获取指定用户指定消息项的指定类型的Url
	 * 
	 * @param uuid
	 * @param type
	 */
	public static String getItemUrl(String uuid, MediaType type) {
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append(typeNames[type.ordinal()]).append("/");
		sb.append(uuid);
		return sb.toString();
	}

	/**
	 * 获取指定用户指定的路径
	 * 
	 * @param uuid
	 * @param path
	 */
	public static String getUserPathUrl(String uuid, String path) {
		// path is inserted verbatim between the user id and the uuid, so it should carry no
		// leading or trailing slash or the result gets doubled separators.
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append(path).append("/");
		sb.append(uuid);
		return sb.toString();
	}

	/**
	 * 获取某个用户的所有文本列表
	 */
	public static String getTextUrl() {
		// Produces the same string as getUserTypeUrl(MediaType.TEXT), with the segment written
		// literally.
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append("text");
		return sb.toString();
	}

	/**
	 * 获取指定用户指定消息项的指定缩略图的Url
	 * 
	 * @param uuid
	 * @param type
	 */
	public static String getThumbnailItemUrl(String uuid, MediaType type) {
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append(typeNames[type.ordinal()]).append("/");
		// Same path as getItemUrl plus the thumbnail query; uuid is appended as is, without
		// encoding.
		sb.append(uuid).append("?thumbnail=true");
		return sb.toString();
	}

	/**
	 * 获取指定用户指定消息项的文件Url
	 * 
	 * @param uuid
	 * @param type
	 */
	public static String getFileUrl(String uuid, MediaType type) {
		// Builds exactly the same string as getItemUrl, e.g. base + "users/42/video/abc" for user
		// 42, uuid "abc" and VIDEO.
		StringBuilder sb = new StringBuilder(String.valueOf(getCloudBaseUrl()));
		sb.append("users/");
		sb.append(SMMSManager.instance.getAccountStore().getUserId()).append("/");
		sb.append(typeNames[type.ordinal()]).append("/");
		sb.append(uuid);
		return sb.toString();
	}

	private String url;
	private String thumbnailUrl;// 缩略图地址
	private MediaType type;
	private String localPath; // 本地路径
	private boolean downloaded = false; // 是否已经下载
	private boolean keepFile = false; // 是否保留文件
	private String id;
	private String name;
	// 重试次数
	private int retryCount = 0;

	// 下载句柄
	private DownloadHandle downloadHandle;

	// 列表中是否选中
	private boolean selected = false;
	// 是否正在播放
	private boolean playing = false;
	// 音频时长，未知时为0
	private int duration = 0;

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * localPath stays null and the flags stay false until the setters run, so getBitmap returns
	 * null on a freshly built item.
	 */
	public ApiUrls(String name, String id, String url, String thumbnailUrl,
			MediaType type) {
		this.name = name;
		this.id = id;
		this.url = url;
		this.thumbnailUrl = thumbnailUrl;
		this.type = type;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setKeepFile(boolean keepFile) {
		this.keepFile = keepFile;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public boolean isKeepFile() {
		return keepFile;
	}

	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public Bitmap getBitmap() {
		// Decodes the whole file on each call, without caching or downsampling; the result is null
		// both when no path is set and when BitmapFactory cannot decode the file.
		if (localPath != null)
			return BitmapFactory.decodeFile(localPath);
		return null;
	}

	@Override
	public String getContent() {
		return localPath;
	}

	@Override
	public int getType() {
		// Reports the MediaType ordinal, e.g. 2 for AUDIO; FavoriteDownloadRunnable passes this
		// value to CloudStatistic.
		return type.ordinal();
	}

	/**
	 * 取消正在进行的下载
	 */
	public void cancelDownload() {
		if (downloadHandle != null) {
			downloadHandle.cancel();
		}
	}

	/**
	 * 删除本地文件
	 */
	public void deleteLocalFile() {
		// Removes only the file; localPath and downloaded keep their values.
		if (localPath != null) {
			FileUtils.deleteFile(localPath);
		}
	}

	@Override
	public void load() {
		// Loading here only stops a running download; nothing new is started.
		cancelDownload();
	}

}
