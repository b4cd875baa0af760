/*
 * Binds a chat's messages to bubble rows in reverse order: row 0 shows the last element of the
 * backing list, and getView and getItemViewType both convert the row with getCount() - 1 -
 * position. getItemViewType picks one of twenty view types from message type, direction and delete
 * status. getView inflates or reuses the row, stores its holder in the per-type holder field, then
 * calls the matching bind method, which reads that field. Bind methods fill the date header, time,
 * sender name, portrait, content and click listeners. They also register per-message views in
 * sendingViews, sendingProgress and itemViews, so later progress, delete and self-destruct calls
 * can update a row without a full redraw. notifyDataSetChanged recomputes which backing-list
 * indexes carry a date header.
 */
package com.renbevik.ssms.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.bubble.BaseMessageHolder;
import com.renbevik.ssms.bubble.BusinessCardHolder;
import com.renbevik.ssms.bubble.ComposeSelectHolder;
import com.renbevik.ssms.bubble.DateContentViewHolder;
import com.renbevik.ssms.bubble.DocumentBubbleHolder;
import com.renbevik.ssms.bubble.FileBubbleHolder;
import com.renbevik.ssms.bubble.FullBubbleViewHolder;
import com.renbevik.ssms.bubble.LoadMoreHolder;
import com.renbevik.ssms.bubble.NoteBubbleHolder;
import com.renbevik.ssms.bubble.TextBubbleHolder;
import com.renbevik.ssms.bubble.VideoBubbleHolder;
import com.renbevik.ssms.group.GroupFileManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.module.VoicePlayerModule;
import com.renbevik.ssms.ui.favourite.AsyncImageLoader;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.JsonType;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Array adapter over a raw message list; every element must be a Message2, because each access
 * casts it without checking.
 */
public class MessageListAdapter extends ArrayAdapter
{
	/**
	 * Debug logger used for the bind traces and the per-row timing line.
	 */
	private Logger logger = new Logger("SMMSMessageListAdapter", true);

	/**
	 * View type ids. They run from 0 to 19 without gaps, which getViewTypeCount relies on by
	 * returning 20. Incoming messages map to the _RIGHT ids and non-incoming ones to the _LEFT
	 * ids.
	 */
	private final int TYPE_DELETED = 0;
	private final int TYPE_TEXT_RIGHT = 1;
	private final int TYPE_TEXT_LEFT = 2;
	private final int TYPE_IMAGE_RIGHT = 3;
	private final int TYPE_IMAGE_LEFT = 4;
	private final int TYPE_VIDEO_RIGHT = 5;
	private final int TYPE_VIDEO_LEFT = 6;
	private final int TYPE_AUDIO_RIGHT = 7;
	private final int TYPE_AUDIO_LEFT = 8;
	private final int TYPE_NOTE_RIGHT = 9;
	private final int TYPE_NOTE_LEFT = 10;
	private final int TYPE_CARD_RIGHT = 11;
	private final int TYPE_CARD_LEFT = 12;
	private final int TYPE_DOCUMENT_RIGHT = 13;
	private final int TYPE_DOCUMENT_LEFT = 14;
	private final int TYPE_SYS_MESSAGE = 15;
	private final int TYPE_MORE = 16;
	private final int TYPE_GROUP_SHARE = 17;
	private final int TYPE_HISTORY_RIGHT = 18;
	private final int TYPE_HISTORY_LEFT = 19;

	private LayoutInflater inflater;

	/**
	 * This is the same list handed to the ArrayAdapter superclass, so getCount and the direct
	 * index access here always refer to one collection.
	 */
	private ArrayList messages;
	private AsyncImageLoader imageLoader;
	/**
	 * Voice player shared with the caller. It must be set through setAudioPlayer before any audio
	 * row binds, because both audio bind methods dereference it.
	 */
	VoicePlayerModule audioPlayer;
	/**
	 * Set by setPlaying.
	 */
	public Message2 lastMessage = null;

	/**
	 * Both maps are keyed by message id. sendingViews holds the progress views of rows still
	 * sending (status 2), and sendingProgress holds the list index each was bound at. They are
	 * written together in the incoming image, video and document bind methods, and removed
	 * together when progress reaches 100.
	 */
	private HashMap sendingViews;
	private HashMap sendingProgress;

	/**
	 * Placeholder bitmaps, each decoded on first use by getFileDamageBitmap and then reused for
	 * every row.
	 */
	private Bitmap sendingImageBitmap;
	private Bitmap sendingVideoBitmap;
	private Bitmap decryptImageBitmap;
	private Bitmap decryptVideoBitmap;
	private Bitmap clickImageBitmap;
	private Bitmap clickVideoBitmap;
	private Bitmap remoteImageBitmap;
	private Bitmap remoteVideoBitmap;

	private Bitmap fileDamageBitmap;

	/**
	 * Static voice icons, each decoded once by getAudioIcon.
	 */
	private Drawable audioRightIcon;
	private Drawable audioLeftIcon;

	/**
	 * Receives every bound message through addTimer. The context must implement
	 * MessageTimerListener, or the cast in the constructor throws ClassCastException.
	 */
	private MessageTimerManager bubbleHelper;
	/**
	 * Backing-list indexes of the messages that start a new day in display order, filled by
	 * updateDateHeaders and read by every bind method.
	 */
	private ArrayList dateHeaderPositions;
	/**
	 * Keyed by message id: the delete-status views of incoming bubbles. They are registered only
	 * when isSingle is false, and read by onDeleteStarted and onSelfDestructStarted.
	 */
	private HashMap itemViews;

	Handler handler;
	Context context;
	/**
	 * True only in mode 1. It is one of the conditions for showing sender names, and it is passed
	 * to the status and delete updaters of the holders.
	 */
	boolean isSingle = false;
	/**
	 * When true, the text bind methods remove link handling from the content view, and every bind
	 * method passes the flag to updateSelection.
	 */
	boolean linkMovementDisabled;
	/**
	 * Index of the given image within the list last returned by getImageMessages.
	 */
	int imageCount = 0;
	private String ownNumber;
	/**
	 * Mode 1 keys portraits and sender names on the sender and sends the mode-1 packet in
	 * markAsRead. Mode 2 shows a fixed portrait and sends the mode-2 packet. Any other value keys
	 * portraits on the address.
	 */
	int mode = 0;
	private boolean showNames = false;
	boolean flag = false;

	/**
	 * Fallback portrait, decoded once and shared by every row without a usable photo.
	 */
	private Bitmap defaultPortrait;
	/**
	 * One holder per row type. Each points at the holder of the row getView is binding at that
	 * moment. getView assigns it before calling the bind method that reads it, so bind methods
	 * must only be called from getView.
	 */
	private LoadMoreHolder moreHolder;
	private FileBubbleHolder groupShareHolder;
	private DocumentBubbleHolder rightDocumentHolder;
	private DocumentBubbleHolder leftDocumentHolder;
	private NoteBubbleHolder rightNoteHolder;
	private NoteBubbleHolder leftNoteHolder;
	private ComposeSelectHolder deletedHolder;
	private VideoBubbleHolder rightImageHolder;
	private VideoBubbleHolder leftImageHolder;
	private FullBubbleViewHolder rightTextHolder;
	private FullBubbleViewHolder leftTextHolder;
	private VideoBubbleHolder leftVideoHolder;
	private VideoBubbleHolder rightVideoHolder;
	private TextBubbleHolder leftAudioHolder;
	private TextBubbleHolder rightAudioHolder;
	private BusinessCardHolder leftCardHolder;
	private BusinessCardHolder rightCardHolder;
	private DateContentViewHolder sysHolder;
	private NoteBubbleHolder leftHistoryHolder;
	private NoteBubbleHolder rightHistoryHolder;

	/**
	 * Decoded contact photos keyed by the portrait lookup key. Only successful decodes are stored,
	 * so a file that fails to decode is tried again on each bind.
	 */
	private HashMap portraitCache;

	public MessageListAdapter(Context context, ArrayList messages, Handler handler, String ownNumber, int mode)
	{
		// Resource id 0 is passed because getView inflates every row itself and never uses a
		// superclass layout.
		super(context, 0, messages);
		this.context = context;
		this.messages = messages;
		this.sendingViews = new HashMap();
		this.sendingProgress = new HashMap();
		this.dateHeaderPositions = new ArrayList();
		this.handler = handler;
		this.imageLoader = new AsyncImageLoader();
		this.bubbleHelper = new MessageTimerManager((MessageTimerListener) context);
		this.itemViews = new HashMap();
		this.ownNumber = ownNumber;

		this.mode = mode;
		// isSingle and the nickname switch are derived from mode once here; the switch is read
		// again in each notifyDataSetChanged.
		this.isSingle = (mode == 1);
		if (this.mode == 1)
		{
			this.showNames = GroupInfo.isMemberNickSwitchOn(ownNumber);
		}

		inflater = LayoutInflater.from(context);
		portraitCache = new HashMap();
	}

	/**
	 * Walks the backing list from its last index down to 0, which is top-to-bottom display order.
	 * It records each index whose first ten characters of getEncryptedBody differ from the
	 * previous non-MOREMSG row. Example: indexes 0..3 dated D2, D2, D1, D1 give headers at 3 (the
	 * first row shown) and 1 (where D1 turns into D2). MOREMSG rows keep the previous date. Each
	 * other body must be at least ten characters long, or substring throws.
	 */
	private void updateDateHeaders()
	{
		dateHeaderPositions.clear();
		// substring(0, 10) always yields ten characters, so it can never equal this six-character
		// sentinel; the first displayed message therefore always gets a header.
		String preDate = "notset";
		for (int i = messages.size() - 1; i >= 0; --i)
		{
			String date = preDate;
			if (((Message2) messages.get(i)).getType() != MessageType.MOREMSG)
			{
				// Bind methods show this same ten-character prefix as the header text.
				date = ((Message2) messages.get(i)).getEncryptedBody().substring(0, 10);
				if (!date.equals(preDate))
				{
					dateHeaderPositions.add(Integer.valueOf(i));
				} else
				{
					date = preDate;
				}
			}
			preDate = date;
		}
	}

	/**
	 * Gives the portrait a contact click listener bound to this message and its selection box.
	 * Holders without a portrait view are left alone.
	 */
	private void setPortraitClickListener(BaseMessageHolder holder, Message2 msg)
	{
		if (holder.portraitImage != null)
		{
			final CheckBox checkBox = holder.selectBox;
			final Message2 message = msg;
			holder.portraitImage.setOnClickListener(new ContactClickListener(this, message, checkBox));
		}
	}

	/**
	 * Same as the overload above, for the deleted-bubble holder, which uses its own listener
	 * class.
	 */
	private void setPortraitClickListener(ComposeSelectHolder holder, Message2 msg)
	{
		if (holder.portraitImage != null)
		{
			final CheckBox checkBox = holder.selectBox;
			final Message2 message = msg;
			holder.portraitImage.setOnClickListener(new NewContactClickListener(this, message, checkBox));
		}
	}

	/**
	 * Fills the placeholder row used for non-incoming messages with delete status 3 or 4. It sets
	 * only the date header, time, optional sender name and portrait, with no content and no bubble
	 * listeners.
	 */
	private void bindDeletedView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		// dateHeaderPositions holds backing-list indexes, so pos must be the converted index from
		// getView, not the row position.
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			deletedHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			deletedHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			deletedHolder.dateText.setVisibility(TextView.GONE);
		}
		// The time text is cut from the same stored string as the date header.
		deletedHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		// Sender names appear only in mode 1, when the group nickname switch is on and the message
		// carries a non-empty sender.
		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			deletedHolder.senderText.setVisibility(TextView.VISIBLE);
			deletedHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			deletedHolder.senderText.setVisibility(TextView.GONE);
		}

		deletedHolder.portraitImage.setImageBitmap(getPortrait(message));
		setPortraitClickListener(deletedHolder, message);
		deletedHolder.updateSelection(message, linkMovementDisabled);
	}

	/**
	 * Chooses a placeholder for image or video rows that have no thumbnail, checking in this
	 * order. First, the attachment is missing locally: http and https URLs get the download icon,
	 * anything else the damaged-file icon. Then status 2, then an existing file at
	 * getAttachmentPath, and finally the click icon. Each branch picks the video variant for VIDEO
	 * and the image variant for any other type. Example: an existing attachment with status 1 and
	 * no file at getAttachmentPath yields the click image.
	 */
	private Bitmap getFileDamageBitmap(Message2 msg)
	{
		Bitmap bitmap = null;

		if (!FileUtils.fileExists(msg.getAttachment()))
		{
			if (msg.getAttachment().startsWith("https://")
					|| msg.getAttachment().startsWith("http://"))
			{
				if (msg.getType() == MessageType.VIDEO)
				{
					// Each placeholder is decoded from resources on first use and then kept in its
					// field for every later row.
					if (remoteVideoBitmap == null)
					{
						remoteVideoBitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.mx_default_download_video);
					}
					bitmap = remoteVideoBitmap;
				} else
				{
					if (remoteImageBitmap == null)
					{
						remoteImageBitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.mx_default_download_image);
					}
					bitmap = remoteImageBitmap;
				}
			} else
			{
				if (fileDamageBitmap == null)
				{
					fileDamageBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_file_damage);
				}
				bitmap = fileDamageBitmap;
			}
		} else if (msg.getStatus() == 2)
		{
			// status 2: still being sent
			if (msg.getType() == MessageType.VIDEO)
			{
				if (sendingVideoBitmap == null)
				{
					sendingVideoBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_sending_video);
				}
				bitmap = sendingVideoBitmap;
			} else
			{
				if (sendingImageBitmap == null)
				{
					sendingImageBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_sending_image);
				}
				bitmap = sendingImageBitmap;
			}
		} else if (FileUtils.fileExists(msg.getAttachmentPath()))
		{
			if (msg.getType() == MessageType.VIDEO)
			{
				if (decryptVideoBitmap == null)
				{
					decryptVideoBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_decrypt_video);
				}
				bitmap = decryptVideoBitmap;
			} else
			{
				if (decryptImageBitmap == null)
				{
					decryptImageBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_decrypt_image);
				}
				bitmap = decryptImageBitmap;
			}
		} else
		{
			if (msg.getType() == MessageType.VIDEO)
			{
				if (clickVideoBitmap == null)
				{
					clickVideoBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_click_video);
				}
				bitmap = clickVideoBitmap;
			} else
			{
				if (clickImageBitmap == null)
				{
					clickImageBitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_click_image);
				}
				bitmap = clickImageBitmap;
			}
		}

		return bitmap;
	}

	/**
	 * Returns the static voice icon for the bubble side. Incoming messages get the right-facing
	 * drawable and the rest get the left-facing one; each is loaded once and cached.
	 */
	private Drawable getAudioIcon(boolean incoming)
	{
		Drawable drawable = null;
		if (incoming)
		{
			if (audioRightIcon == null)
			{
				audioRightIcon = context.getResources().getDrawable(
						R.drawable.mx_message_audio_right_play_3);
			}
			drawable = audioRightIcon;
		} else
		{
			if (audioLeftIcon == null)
			{
				audioLeftIcon = context.getResources().getDrawable(
						R.drawable.mx_message_audio_left_play_3);
			}
			drawable = audioLeftIcon;
		}

		return drawable;
	}

	/**
	 * The load-more row only needs its button wired; it shows no date, time or content.
	 */
	private void setMoreClickListener()
	{
		moreHolder.moreButton.setOnClickListener(new DelayedRefreshClickListener(this));
	}
	
	/**
	 * Binds a non-incoming text bubble (TYPE_TEXT_LEFT). TEXT messages get their body with smileys
	 * expanded; any other type that fell through getItemViewType to this row shows a fixed
	 * fallback notice. This is the only bind method that calls markAsRead.
	 */
	private void bindTextLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getTextLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftTextHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftTextHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftTextHolder.dateText.setVisibility(TextView.GONE);
		}

		leftTextHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftTextHolder.senderText.setVisibility(TextView.VISIBLE);
			leftTextHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftTextHolder.senderText.setVisibility(TextView.GONE);
		}

		// Non-incoming messages of types with no dedicated row reach this layout through the
		// default branch of getItemViewType.
		if (message.getType() == MessageType.TEXT)
		{
			leftTextHolder.contentView.setText(SmileyUtils.getSmileySpannable(getContext(),
					message.getBody()));
		} else
		{
			leftTextHolder.contentView.setText("不支持的消息格式，请升级客户端!");
		}

		// Sends the packet at most once per message id; see markAsRead.
		markAsRead(message);
		// Every bind method except the system one hands its message to the timer manager.
		bubbleHelper.addTimer(msg);
		leftTextHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftTextHolder, msg);
		// With links disabled the movement method is removed, so taps on the text reach the click
		// listeners set below.
		if (linkMovementDisabled)
		{
			leftTextHolder.contentView.setMovementMethod(null);
		} else
		{
			leftTextHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Listeners are created again on each bind so they capture the message this recycled row
		// now shows.
		leftTextHolder.contentView.setOnLongClickListener(new MessageLongClickListener(this));
		leftTextHolder.contentView.setOnTouchListener(new ListTouchListener(this));

		final CheckBox checkBox = leftTextHolder.selectBox;
		final Message2 message2 = msg;
		// Content taps and bubble taps get separate listener classes, bound to the same message
		// and selection box.
		OnClickListener listener = new SelectionClickListener(this, message2, checkBox);
		leftTextHolder.contentView.setOnClickListener(listener);

		OnClickListener listener2 = new SelectionToggleListener(this, message2, checkBox);
		leftTextHolder.bubbleLayout.setOnClickListener(listener2);
		leftTextHolder.bubbleLayout.setLongClickable(true);
		leftTextHolder.updateSelection(msg, linkMovementDisabled);
	}

	/**
	 * Picks the row portrait. Mode 2 always decodes the fixed resource. Otherwise the key is the
	 * address, or the sender in mode 1, and ContactUtils2.getPhoneLabel supplies a photo path. A
	 * cached bitmap is returned when present; otherwise the file is decoded and cached. The shared
	 * default portrait is used when there is no path or decoding yields null.
	 */
	private Bitmap getPortrait(Message2 msg)
	{
		Bitmap bmp = null;
		if (mode == 2)
		{
			// This branch decodes the resource on every call and does not touch portraitCache.
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.mx_default_cs_portrait_80);
		} else
		{
			String address = msg.getAddress();
			if (mode == 1)
			{
				address = msg.getSender();
			}

			String photoPath = ContactUtils2.getPhoneLabel(address);
			if (photoPath != null)
			{
				// The cache is consulted only after a photo path is found, so a key without a path
				// gets the default portrait even if it was cached earlier.
				if (portraitCache.containsKey(address))
				{
					bmp = (Bitmap) portraitCache.get(address);
				} else
				{
					Bitmap b = BitmapFactory.decodeFile(photoPath);
					if (b == null)
					{
						if (defaultPortrait == null)
						{
							defaultPortrait = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.mx_default_portrait_80);
						}
						bmp = defaultPortrait;
					} else
					{
						bmp = b;
						portraitCache.put(address, bmp);
					}
				}
			} else
			{
				if (defaultPortrait == null)
				{
					defaultPortrait = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mx_default_portrait_80);
				}
				bmp = defaultPortrait;
			}
		}

		return bmp;
	}

	/**
	 * Binds an incoming text bubble (TYPE_TEXT_RIGHT). It sets the body, delivery status, security
	 * and delete state, and registers the delete views in itemViews outside mode 1. Unlike the
	 * non-incoming text row, it shows no sender or portrait and does not call markAsRead.
	 */
	private void bindTextRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getTextRightView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightTextHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightTextHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightTextHolder.dateText.setVisibility(TextView.GONE);
		}
		rightTextHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));
		rightTextHolder.contentView.setText(SmileyUtils.getSmileySpannable(getContext(),
				message.getBody()));
		rightTextHolder.updateStatus(message, isSingle);
		rightTextHolder.updateSecurity(message);
		rightTextHolder.updateDelete(message, isSingle);

		// A later registration replaces the earlier holder for this message id, so the most
		// recently bound row receives delete callbacks.
		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightTextHolder.deleteLayout, rightTextHolder.deleteText, rightTextHolder.deleteIcon, message.getMessageId()));
		if (linkMovementDisabled)
		{
			rightTextHolder.contentView.setMovementMethod(null);
		} else
		{
			rightTextHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		bubbleHelper.addTimer(msg);

		// 绑定点击事件
		rightTextHolder.contentView.setOnLongClickListener(new ItemLongPressListener(this));
		rightTextHolder.contentView.setOnTouchListener(new ItemTouchListener(this));

		final CheckBox checkBox = rightTextHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击回调
		OnClickListener listener = new ItemToggleListener(this, message2, checkBox);
		rightTextHolder.contentView.setOnClickListener(listener);

		OnClickListener listener2 = new ItemSelectToggleListener(this, message2, checkBox);
		rightTextHolder.bubbleLayout.setOnClickListener(listener2);
		rightTextHolder.bubbleLayout.setLongClickable(true);

		rightTextHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Collects every IMAGE message in display order, from the last backing-list index to the
	 * first. It sets imageCount to the number of images before the given one in that order, which
	 * is the given image's index in the result. Example: the list [A img, text, B img, C img] with
	 * B given yields [C, B, A] and imageCount 1. When no id matches, imageCount equals the result
	 * size.
	 */
	final ArrayList getImageMessages(Message2 msg)
	{
		imageCount = 0;
		ArrayList imageMessages = new ArrayList();
		Message2 message = msg;
		boolean getNext = false;
		for (int i = messages.size() - 1; i >= 0; i--)
		{
			Message2 message2 = (Message2) messages.get(i);
			if (message2.getType() == MessageType.IMAGE)
			{
				// getNext flips before the count check, so the matched image itself is not
				// counted.
				if (message2.getMessageId().equals(message.getMessageId()))
				{
					getNext = true;
				}
				if (!getNext)
				{
					imageCount++;
				}
				imageMessages.add(message2);
			}
		}
		return imageMessages;
	}

	/**
	 * Binds an incoming image bubble (TYPE_IMAGE_RIGHT). While the message is sending (status 2),
	 * its progress views and index are registered for updateSendProgress. The thumbnail comes from
	 * the async loader when the decrypted attachment path exists. When the loader returns null or
	 * the file is missing, getFileDamageBitmap supplies a placeholder.
	 */
	private void bindImageRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getImageRightView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightImageHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightImageHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightImageHolder.dateText.setVisibility(TextView.GONE);
		}
		rightImageHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		// The index stored beside the holder lets updateSendProgress check the two entries against
		// each other before drawing.
		if (message.getStatus() == 2)
		{
			logger.debug("send progress put");
			sendingViews.put(message.getMessageId(), new AudioItemHolder(this, rightImageHolder.progressLayout, rightImageHolder.progressText, rightImageHolder.progressBar, pos));
			sendingProgress.put(message.getMessageId(), Integer.valueOf(pos));
		}

		String attachmentPath = message.getAttachmentPath();
		ImageView iv = rightImageHolder.contentImage;
		// Image rows use the same holder class as video rows; the play icon stays hidden for
		// pictures.
		rightImageHolder.playIcon.setVisibility(View.GONE);
		Bitmap bitmap = null;

		if (FileUtils.fileExists(attachmentPath))
		{
			// A null result leads to the placeholder below.
			bitmap = imageLoader.loadBitmap(attachmentPath, new ImageViewBitmapCallback2(this, iv));
		}

		if (bitmap != null)
		{
			rightImageHolder.contentImage.setImageBitmap(bitmap);
		} else
		{
			rightImageHolder.contentImage.setImageBitmap(getFileDamageBitmap(message));
		}

		rightImageHolder.updateStatus(message, isSingle);
		rightImageHolder.updateSecurity(message);
		rightImageHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightImageHolder.deleteLayout, rightImageHolder.deleteText, rightImageHolder.deleteIcon, message.getMessageId()));

		final CheckBox checkBox = rightImageHolder.selectBox;
		final Message2 message2 = msg;
		bubbleHelper.addTimer(msg);
		// 绑定点击事件
		rightImageHolder.bubbleLayout.setOnClickListener(new MessageClickListener(this, message2, checkBox));
		rightImageHolder.bubbleLayout.setLongClickable(true);
		rightImageHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming image bubble (TYPE_IMAGE_LEFT). It uses the same
	 * thumbnail-or-placeholder logic as the incoming row, adds the optional sender name, unread
	 * marker and portrait, and registers no progress or delete views.
	 */
	private void bindImageLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getImageLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftImageHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftImageHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftImageHolder.dateText.setVisibility(TextView.GONE);
		}
		leftImageHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftImageHolder.senderText.setVisibility(TextView.VISIBLE);
			leftImageHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftImageHolder.senderText.setVisibility(TextView.GONE);
		}

		String attachmentPath = message.getAttachmentPath();
		ImageView iv = leftImageHolder.contentImage;
		leftImageHolder.playIcon.setVisibility(View.GONE);
		Bitmap bitmap = null;

		if (FileUtils.fileExists(attachmentPath))
		{
			bitmap = imageLoader.loadBitmap(attachmentPath, new ImageViewBitmapCallback(this, iv));
		}

		if (bitmap != null)
		{
			leftImageHolder.contentImage.setImageBitmap(bitmap);
		} else
		{
			leftImageHolder.contentImage.setImageBitmap(getFileDamageBitmap(message));
		}

		leftImageHolder.showUnread(message);
		bubbleHelper.addTimer(msg);

		leftImageHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftImageHolder, msg);
		final CheckBox checkBox = leftImageHolder.selectBox;

		final Message2 message2 = msg;
		// 绑定点击事件
		leftImageHolder.bubbleLayout.setOnClickListener(new PictureItemClickListener(this, message2, checkBox));

		leftImageHolder.bubbleLayout.setLongClickable(true);
		leftImageHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming video bubble (TYPE_VIDEO_RIGHT). It works like the incoming image row,
	 * plus a play icon that is visible only when the loader returned a thumbnail right away.
	 */
	private void bindVideoRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getVideoRightView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightVideoHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightVideoHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightVideoHolder.dateText.setVisibility(TextView.GONE);
		}
		rightVideoHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (message.getStatus() == 2)
		{
			logger.debug("send progress put");
			sendingViews.put(message.getMessageId(), new AudioItemHolder(this, rightVideoHolder.progressLayout, rightVideoHolder.progressText, rightVideoHolder.progressBar, pos));
			sendingProgress.put(message.getMessageId(), Integer.valueOf(pos));
		}

		String attachmentPath = message.getAttachmentPath();
		Bitmap bitmap = null;

		ImageView iv = rightVideoHolder.contentImage;
		// The tag records which attachment this recycled view is now bound to; the callback
		// receives both this view and the play icon.
		iv.setTag(attachmentPath);
		ImageView pi = rightVideoHolder.playIcon;

		if (FileUtils.fileExists(attachmentPath))
		{
			bitmap = imageLoader.loadBitmap(attachmentPath, new VisibleImageBitmapCallback(this, iv, pi));
		}

		// Without a thumbnail the play icon is hidden, so only the placeholder shows.
		if (bitmap != null)
		{
			rightVideoHolder.contentImage.setImageBitmap(bitmap);
			rightVideoHolder.playIcon.setVisibility(View.VISIBLE);
		} else
		{
			rightVideoHolder.contentImage.setImageBitmap(this.getFileDamageBitmap(message));
			rightVideoHolder.playIcon.setVisibility(View.GONE);
		}

		rightVideoHolder.updateStatus(message, isSingle);
		rightVideoHolder.updateSecurity(message);
		rightVideoHolder.updateDelete(message, isSingle);
		
		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightVideoHolder.deleteLayout, rightVideoHolder.deleteText, rightVideoHolder.deleteIcon, message.getMessageId()));

		bubbleHelper.addTimer(msg);

		final CheckBox checkBox = rightVideoHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		rightVideoHolder.bubbleLayout.setOnClickListener(new AttachmentItemClickListener(this, message2, checkBox));
		rightVideoHolder.bubbleLayout.setLongClickable(true);
		rightVideoHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming video bubble (TYPE_VIDEO_LEFT). It uses the same thumbnail and
	 * play-icon rules as the incoming video row, with sender name, portrait and unread marker in
	 * place of status and delete views.
	 */
	private void bindVideoLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getVideoLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftVideoHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftVideoHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftVideoHolder.dateText.setVisibility(TextView.GONE);
		}
		leftVideoHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftVideoHolder.senderText.setVisibility(TextView.VISIBLE);
			leftVideoHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftVideoHolder.senderText.setVisibility(TextView.GONE);
		}

		String attachmentPath = message.getAttachmentPath();
		Bitmap bitmap = null;

		ImageView iv = leftVideoHolder.contentImage;
		iv.setTag(attachmentPath);
		ImageView pi = leftVideoHolder.playIcon;

		if (FileUtils.fileExists(attachmentPath))
		{
			bitmap = imageLoader.loadBitmap(attachmentPath, new ThumbnailBitmapCallback(this, iv, pi));
		}

		if (bitmap != null)
		{
			leftVideoHolder.contentImage.setImageBitmap(bitmap);
			leftVideoHolder.playIcon.setVisibility(View.VISIBLE);
		} else
		{
			leftVideoHolder.contentImage.setImageBitmap(getFileDamageBitmap(message));
			leftVideoHolder.playIcon.setVisibility(View.GONE);
		}

		leftVideoHolder.showUnread(message);
		bubbleHelper.addTimer(msg);
		leftVideoHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftVideoHolder, msg);

		final CheckBox checkBox = leftVideoHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		leftVideoHolder.bubbleLayout.setOnClickListener(new FileItemClickListener(this, message2, checkBox));
		leftVideoHolder.bubbleLayout.setLongClickable(true);
		leftVideoHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming voice bubble (TYPE_AUDIO_RIGHT): duration text, play icon or running
	 * animation, and status, security and delete views.
	 */
	private void bindAudioRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		final Message2 message2 = msg;

		logger.debug("getAudioRightView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightAudioHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightAudioHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightAudioHolder.dateText.setVisibility(TextView.GONE);
		}
		rightAudioHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));
		rightAudioHolder.textContent.setText(message.getDurationText());

		// When this row shows the message the player is playing, the player's animation goes here
		// and the player is pointed at this ImageView, so the animation follows whichever view the
		// row now uses. Every other row gets the static icon.
		if (message2.isSameMessage(audioPlayer.getCurrentMessage()))
		{
			rightAudioHolder.imageContent.setImageDrawable(audioPlayer.getAnimationDrawable());
			audioPlayer.setImageView(rightAudioHolder.imageContent);
		} else
		{
			rightAudioHolder.imageContent.setImageDrawable(getAudioIcon(message2.isIncoming()));
		}

		rightAudioHolder.updateStatus(message, isSingle);
		rightAudioHolder.updateSecurity(message);
		rightAudioHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightAudioHolder.deleteLayout, rightAudioHolder.deleteText, rightAudioHolder.deleteIcon, message.getMessageId()));

		bubbleHelper.addTimer(msg);
		// Registers the icon and status views under the message id, so they can be looked up by id
		// outside this bind.
		ImageViewPair.register(message2.getMessageId(), rightAudioHolder.imageContent, rightAudioHolder.statusIcon);
		final ImageView imageView = rightAudioHolder.imageContent;
		final ImageView statusView = rightAudioHolder.statusIcon;
		final CheckBox checkBox = rightAudioHolder.selectBox;
		// 绑定点击事件
		rightAudioHolder.bubbleLayout.setOnClickListener(new LocationItemClickListener(this, message2, checkBox, imageView, statusView));
		rightAudioHolder.bubbleLayout.setLongClickable(true);
		rightAudioHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming voice bubble (TYPE_AUDIO_LEFT). It follows the same playing-animation
	 * rule as the incoming one, and adds sender name, unread marker and portrait.
	 */
	private void bindAudioLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getAudioLeftView" + pos);
		final Message2 message2 = msg;
		final ImageView imageView = leftAudioHolder.imageContent;
		final ImageView statusView = leftAudioHolder.statusIcon;

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftAudioHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftAudioHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftAudioHolder.dateText.setVisibility(TextView.GONE);
		}
		leftAudioHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftAudioHolder.senderText.setVisibility(TextView.VISIBLE);
			leftAudioHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftAudioHolder.senderText.setVisibility(TextView.GONE);
		}

		leftAudioHolder.textContent.setText(message.getDurationText());
		if (message2.isSameMessage(audioPlayer.getCurrentMessage()))
		{
			leftAudioHolder.imageContent.setImageDrawable(audioPlayer.getAnimationDrawable());
			audioPlayer.setImageView(imageView);
		} else
		{
			leftAudioHolder.imageContent.setImageDrawable(getAudioIcon(message2.isIncoming()));
		}

		// Only the bind methods for _LEFT rows and the group-share row call showUnread and set a
		// portrait.
		leftAudioHolder.showUnread(message);
		bubbleHelper.addTimer(msg);
		ImageViewPair.register(message2.getMessageId(), imageView, statusView);

		leftAudioHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftAudioHolder, msg);

		final CheckBox checkBox = leftAudioHolder.selectBox;
		leftAudioHolder.bubbleLayout.setOnClickListener(new SelectableLocationClickListener(this, message2, checkBox, imageView, statusView));
		leftAudioHolder.bubbleLayout.setLongClickable(true);
		leftAudioHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming note bubble (TYPE_NOTE_RIGHT) and shows the raw body as the note text.
	 */
	private void bindNoteRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getNoteRightView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightNoteHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightNoteHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightNoteHolder.dateText.setVisibility(TextView.GONE);
		}
		rightNoteHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));
		rightNoteHolder.noteContent.setText(message.getBody());
		rightNoteHolder.updateStatus(message, isSingle);
		rightNoteHolder.updateSecurity(message);
		rightNoteHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightNoteHolder.deleteLayout, rightNoteHolder.deleteText, rightNoteHolder.deleteIcon, message.getMessageId()));

		bubbleHelper.addTimer(msg);

		final CheckBox checkBox = rightNoteHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击回调
		rightNoteHolder.bubbleLayout.setOnClickListener(new NoteItemClickListener(this, message2, checkBox));
		rightNoteHolder.bubbleLayout.setLongClickable(true);
		rightNoteHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming note bubble (TYPE_NOTE_LEFT), with sender name, unread marker and
	 * portrait.
	 */
	private void bindNoteLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getNoteLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftNoteHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftNoteHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftNoteHolder.dateText.setVisibility(TextView.GONE);
		}
		leftNoteHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftNoteHolder.senderText.setVisibility(TextView.VISIBLE);
			leftNoteHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftNoteHolder.senderText.setVisibility(TextView.GONE);
		}

		String body = message.getBody();
		// a JSON note body shows only its title
		if (SmileyUtils.getJsonType(body) == JsonType.JSON_TYPE_OBJECT)
		{
			// On a parse error or a missing "title" key, the raw body stays as the displayed text.
			try
			{
				JSONObject obj = new JSONObject(body);
				body = obj.getString("title");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		leftNoteHolder.noteContent.setText(body);

		leftNoteHolder.showUnread(message);
		bubbleHelper.addTimer(msg);
		leftNoteHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftNoteHolder, msg);

		final CheckBox checkBox = leftNoteHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		leftNoteHolder.bubbleLayout.setOnClickListener(new JsonItemClickListener(this, message2, checkBox));
		leftNoteHolder.bubbleLayout.setLongClickable(true);
		leftNoteHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming contact card (TYPE_CARD_RIGHT). The body is read as JSON with optional
	 * name, number and portrait keys. Each one defaults to an empty string, and a body that fails
	 * to parse leaves all three empty.
	 */
	private void bindCardRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getBusinessCardRightView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightCardHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightCardHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightCardHolder.dateText.setVisibility(TextView.GONE);
		}
		rightCardHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		String contactName = "";
		String contactPhn = "";
		String contactPort = "";
		try
		{
			JSONObject contactJSON = new JSONObject(message.getBody());
			if (!contactJSON.isNull("name"))
			{
				contactName = contactJSON.getString("name");
			}
			if (!contactJSON.isNull("number"))
			{
				contactPhn = contactJSON.getString("number");
			}
			if (!contactJSON.isNull("portrait"))
			{
				contactPort = contactJSON.getString("portrait");
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			logger.error("contact get name:", e1);
		}

		// An empty name hides its line instead of leaving a blank gap in the card.
		if (StringUtils.isEmpty(contactName))
			rightCardHolder.contactName.setVisibility(View.GONE);
		else
			rightCardHolder.contactName.setVisibility(View.VISIBLE);
		
		Bitmap avatar = null;
		if (!StringUtils.isEmpty(contactPort))
		{
			// The card portrait file is looked up under the current account's user id. It is
			// decoded only when the path is non-empty and the file exists.
			String portraitPath = PortraitUtils.portraitFilePath(
					SMMSManager.instance.getAccountStore().getUserId(), contactPort);
			if (!StringUtils.isEmpty(portraitPath)
					&& new File(portraitPath).exists())
			{
				avatar = BitmapFactory.decodeFile(portraitPath);
			}
		}
		// decodeFile returns null for a file it cannot read, which also falls back to the default
		// portrait resource.
		if (avatar == null)
		{
			rightCardHolder.contactPortrait
					.setImageResource(R.drawable.mx_default_portrait_80);
		} else
		{
			rightCardHolder.contactPortrait.setImageBitmap(avatar);
		}
		rightCardHolder.contactName.setText(contactName);
		rightCardHolder.contactNumber.setText(contactPhn);

		rightCardHolder.updateStatus(message, isSingle);
		rightCardHolder.updateSecurity(message);
		rightCardHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightCardHolder.deleteLayout, rightCardHolder.deleteText, rightCardHolder.deleteIcon, message.getMessageId()));
		
		bubbleHelper.addTimer(msg);

		final CheckBox checkBox = rightCardHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		rightCardHolder.bubbleLayout.setOnClickListener(new ContactCardClickListener(this, message2, checkBox));
		rightCardHolder.bubbleLayout.setLongClickable(true);
		rightCardHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a group-share bubble (TYPE_GROUP_SHARE, reached only by non-incoming messages). The
	 * body JSON supplies fileName, size, fileId and type. The type defaults to IMAGE and is
	 * lower-cased before GroupShare.parseType reads it.
	 */
	private void bindGroupShareView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getBusinessCardLeftView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			groupShareHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			groupShareHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			groupShareHolder.dateText.setVisibility(TextView.GONE);
		}
		groupShareHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			groupShareHolder.senderText.setVisibility(TextView.VISIBLE);
			groupShareHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			groupShareHolder.senderText.setVisibility(TextView.GONE);
		}

		String contactName = "";
		String contactSize = "";
		MessageType contactType = MessageType.IMAGE;
		String contactId = "";
		try
		{
			JSONObject contactJSON = new JSONObject(message.getBody());
			if (!contactJSON.isNull("fileName"))
			{
				contactName = contactJSON.getString("fileName");
			}
			if (!contactJSON.isNull("size"))
			{
				contactSize = contactJSON.getString("size");
			}
			if (!contactJSON.isNull("fileId"))
			{
				contactId = contactJSON.getString("fileId");
			}
			if (!contactJSON.isNull("type"))
			{
				contactType = GroupShare.parseType(contactJSON.getString("type").toLowerCase());
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		groupShareHolder.fileName.setText(contactName);
		// The size string is parsed as a long and then formatted for display by FileUtils.
		groupShareHolder.fileSize.setText(FileUtils.formatFileSize(Long.parseLong(contactSize)));
		groupShareHolder.showUnread(message);
		bubbleHelper.addTimer(msg);
		groupShareHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(groupShareHolder, msg);

		final CheckBox checkBox = groupShareHolder.selectBox;
		final Message2 message2 = msg;

		// The thumbnail path is derived from the shared file id; the view's tag records which path
		// it is bound to.
		String path = GroupFileManager.getImagePath(contactId);
		ImageView iv = groupShareHolder.thumbnail;
		iv.setTag(path);
		Bitmap bitmap = null;
		if (FileUtils.fileExists(path))
		{
			bitmap = imageLoader.loadBitmap(path, new TagCheckedBitmapCallback(this, iv));

			// When the thumbnail file exists but no bitmap came back, the icon is only ever video
			// or image. The file icon appears only when the thumbnail file is absent.
			if (bitmap != null)
			{
				groupShareHolder.thumbnail.setImageBitmap(bitmap);
			} else
			{
				groupShareHolder.thumbnail.setImageResource(contactType == MessageType.VIDEO ? R.drawable.mx_group_share_type_video : R.drawable.mx_group_share_type_image);
			}
		} else
		{
			if (contactType == MessageType.VIDEO)
			{
				groupShareHolder.thumbnail.setImageResource(R.drawable.mx_group_share_type_video);
			} else if (contactType == MessageType.FILE)
			{
				groupShareHolder.thumbnail.setImageResource(R.drawable.mx_group_share_type_file);
			} else
			{
				groupShareHolder.thumbnail.setImageResource(R.drawable.mx_group_share_type_image);
			}
		}

		// 绑定点击事件
		groupShareHolder.bubbleLayout.setOnClickListener(new GroupFileClickListener(this, message2, checkBox));
		groupShareHolder.bubbleLayout.setLongClickable(true);

		groupShareHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming document bubble (TYPE_DOCUMENT_RIGHT). It registers sending progress at
	 * status 2, takes the display name from the attachment path, and sets status, security and
	 * delete views.
	 */
	private void bindDocumentRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getDocumentRightView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightDocumentHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightDocumentHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightDocumentHolder.dateText.setVisibility(TextView.GONE);
		}
		rightDocumentHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (message.getStatus() == 2)
		{
			logger.debug("send progress put");
			sendingViews.put(message.getMessageId(), new AudioItemHolder(this, rightDocumentHolder.progressLayout, rightDocumentHolder.progressText, rightDocumentHolder.progressBar, pos));
			sendingProgress.put(message.getMessageId(), Integer.valueOf(pos));
		}

		File curFile = new File(message.getAttachment());
		String name = curFile.getName();
		// replace removes every occurrence of the prefix in the name, not only the leading one.
		if (name.startsWith(SDCardManager.encryptedPrefix))
		{
			name = name.replace(SDCardManager.encryptedPrefix, "");
		}

		rightDocumentHolder.documentName.setText(name);
		rightDocumentHolder.updateStatus(message, isSingle);
		rightDocumentHolder.updateSecurity(message);
		rightDocumentHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightDocumentHolder.deleteLayout, rightDocumentHolder.deleteText, rightDocumentHolder.deleteIcon, message.getMessageId()));
		
		bubbleHelper.addTimer(msg);

		final CheckBox checkBox = rightDocumentHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		rightDocumentHolder.bubbleLayout.setOnClickListener(new AttachmentDownloadClickListener(this, message2, checkBox));
		rightDocumentHolder.bubbleLayout.setLongClickable(true);
		rightDocumentHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming document bubble (TYPE_DOCUMENT_LEFT), with sender name, unread marker
	 * and portrait.
	 */
	private void bindDocumentLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getDocumentLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftDocumentHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftDocumentHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftDocumentHolder.dateText.setVisibility(TextView.GONE);
		}
		leftDocumentHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftDocumentHolder.senderText.setVisibility(TextView.VISIBLE);
			leftDocumentHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftDocumentHolder.senderText.setVisibility(TextView.GONE);
		}

		File curFile = new File(message.getAttachment());
		String name = curFile.getName();
		if (name.startsWith(SDCardManager.encryptedPrefix))
		{
			name = name.replace(SDCardManager.encryptedPrefix, "");
		}

		// When the local file is missing, the fileName key of the body JSON becomes the display
		// name. Without that key, the stripped file name stays.
		if (!curFile.exists())
		{
			try
			{
				JSONObject object = new JSONObject(message.getBody());
				if (!object.isNull("fileName"))
				{
					name = object.getString("fileName");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		leftDocumentHolder.documentName.setText(name);
		bubbleHelper.addTimer(msg);
		leftDocumentHolder.showUnread(message);
		leftDocumentHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftDocumentHolder, msg);

		final CheckBox checkBox = leftDocumentHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		leftDocumentHolder.bubbleLayout.setOnClickListener(new AttachmentClickListener(this, message2, checkBox));
		leftDocumentHolder.bubbleLayout.setLongClickable(true);
		leftDocumentHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a system message row. It sets only the date header and the smiley-expanded body, with
	 * no time, sender, portrait, timer or listeners.
	 */
	private void bindSysView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getSysView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			// System rows use the holder's dateView rather than a dateText field.
			sysHolder.dateView.setText(message.getEncryptedBody().substring(0, 10));
			sysHolder.dateView.setVisibility(TextView.VISIBLE);
		} else
		{
			sysHolder.dateView.setVisibility(TextView.GONE);
		}

		sysHolder.contentView.setText(SmileyUtils.getSmileySpannable(getContext(),
				message.getBody()));
	}

	/**
	 * Binds a non-incoming contact card (TYPE_CARD_LEFT). It parses the JSON and looks up the card
	 * portrait like the incoming card, and adds sender name, unread marker and row portrait.
	 */
	private void bindCardLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;

		logger.debug("getBusinessCardLeftView" + pos);

		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftCardHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftCardHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftCardHolder.dateText.setVisibility(TextView.GONE);
		}
		leftCardHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));

		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftCardHolder.senderText.setVisibility(TextView.VISIBLE);
			leftCardHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftCardHolder.senderText.setVisibility(TextView.GONE);
		}

		String contactName = "";
		String contactPhn = "";
		String contactPort = "";
		try
		{
			JSONObject contactJSON = new JSONObject(message.getBody());
			if (!contactJSON.isNull("name"))
			{
				contactName = contactJSON.getString("name");
			}
			if (!contactJSON.isNull("number"))
			{
				contactPhn = contactJSON.getString("number");
			}
			if (!contactJSON.isNull("portrait"))
			{
				contactPort = contactJSON.getString("portrait");
			}
		} catch (JSONException e1)
		{
			e1.printStackTrace();
			logger.error("contact get name:", e1);
		}

		if (StringUtils.isEmpty(contactName))
			leftCardHolder.contactName.setVisibility(View.GONE);
		else
			leftCardHolder.contactName.setVisibility(View.VISIBLE);

		Bitmap avatar = null;
		if (!StringUtils.isEmpty(contactPort))
		{
			String portraitPath = PortraitUtils.portraitFilePath(
					SMMSManager.instance.getAccountStore().getUserId(), contactPort);
			if (!StringUtils.isEmpty(portraitPath)
					&& new File(portraitPath).exists())
			{
				avatar = BitmapFactory.decodeFile(portraitPath);
			}
		}
		if (avatar == null)
		{
			leftCardHolder.contactPortrait
					.setImageResource(R.drawable.mx_default_portrait_80);
		} else
		{
			leftCardHolder.contactPortrait.setImageBitmap(avatar);
		}

		leftCardHolder.contactName.setText(contactName);
		leftCardHolder.contactNumber.setText(contactPhn);
		leftCardHolder.showUnread(message);
		bubbleHelper.addTimer(msg);

		leftCardHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftCardHolder, msg);

		final CheckBox checkBox = leftCardHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		leftCardHolder.bubbleLayout.setOnClickListener(new ComposeBCClickListener(this, message2, checkBox));
		leftCardHolder.bubbleLayout.setLongClickable(true);
		leftCardHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds an incoming history bubble (TYPE_HISTORY_RIGHT). The content is a fixed label rather
	 * than the body.
	 */
	private void bindHistoryRightView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getNoteRightView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			rightHistoryHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			rightHistoryHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			rightHistoryHolder.dateText.setVisibility(TextView.GONE);
		}
		rightHistoryHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));
		rightHistoryHolder.noteContent.setText("聊天记录");
		rightHistoryHolder.updateStatus(message, isSingle);
		rightHistoryHolder.updateSecurity(message);
		rightHistoryHolder.updateDelete(message, isSingle);

		if (!isSingle)
			itemViews.put(message.getMessageId(), new ImageItemHolder(this, rightHistoryHolder.deleteLayout, rightHistoryHolder.deleteText, rightHistoryHolder.deleteIcon, message.getMessageId()));
		
		bubbleHelper.addTimer(msg);

		final CheckBox checkBox = rightHistoryHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击回调
		rightHistoryHolder.bubbleLayout.setOnClickListener(new MessageCheckClickListener(this, message2, checkBox));
		rightHistoryHolder.bubbleLayout.setLongClickable(true);

		rightHistoryHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Binds a non-incoming history bubble (TYPE_HISTORY_LEFT) with the fixed label, sender name,
	 * unread marker and portrait.
	 */
	private void bindHistoryLeftView(Message2 msg, int position)
	{
		Message2 message = msg;
		int pos = position;
		logger.debug("getNoteLeftView" + pos);
		if (dateHeaderPositions.contains(Integer.valueOf(pos)))
		{
			leftHistoryHolder.dateText.setText(message.getEncryptedBody().substring(0, 10));
			leftHistoryHolder.dateText.setVisibility(TextView.VISIBLE);
		} else
		{
			leftHistoryHolder.dateText.setVisibility(TextView.GONE);
		}
		leftHistoryHolder.timeText
				.setText(SmileyUtils.getTimeSubstring(message.getEncryptedBody()));
		
		if (isSingle && !StringUtils.isEmpty(message.getSender()) && showNames)
		{
			leftHistoryHolder.senderText.setVisibility(TextView.VISIBLE);
			leftHistoryHolder.senderText.setText(ContactUtils2.getNameInContact(message
					.getAddress(), message.getSender()));
		} else
		{
			leftHistoryHolder.senderText.setVisibility(TextView.GONE);
		}
		
		leftHistoryHolder.noteContent.setText("聊天记录");
		leftHistoryHolder.showUnread(message);
		bubbleHelper.addTimer(msg);
		leftHistoryHolder.portraitImage.setImageBitmap(getPortrait(msg));
		setPortraitClickListener(leftHistoryHolder, msg);

		final CheckBox checkBox = leftHistoryHolder.selectBox;
		final Message2 message2 = msg;
		// 绑定点击事件
		leftHistoryHolder.bubbleLayout.setOnClickListener(new MessageOpenClickListener(this, message2, checkBox));
		leftHistoryHolder.bubbleLayout.setLongClickable(true);
		leftHistoryHolder.updateSelection(message2, linkMovementDisabled);
	}

	/**
	 * Sends one packet per message id. Taken together, the checks require that the address is not
	 * the own user id, the message is not incoming, its delete status is neither 3 nor 4, and its
	 * status is 1. Example: a non-incoming message with status 1 and delete status 0 is sent once;
	 * a later bind finds its id in ComposeActivity.sentMessageCache and does nothing. Modes 1 and
	 * 2 build packets that also carry the sender; any other mode does not.
	 */
	public void markAsRead(Message2 message)
	{
		if (!message.getAddress().equals(SMMSManager.instance.getAccountStore().getUserId()))
		{
			// The incoming alternative is cancelled by the !isIncoming check below, so only the
			// delete-status part decides here.
			if ((message.isIncoming()
					|| (message.getDeleteStatus() != 4 && message
							.getDeleteStatus() != 3)))
			{
				if (!message.isIncoming() && message.getStatus() == 1)
				{
					if (ComposeActivity.sentMessageCache.containsKey(message.getMessageId()))
					{

					} else
					{
						logger.debug("send read id:" + message.getMessageId());
						// Caching the id before sending keeps later binds of the same message from
						// sending again.
						ComposeActivity.sentMessageCache.put(message.getMessageId(), message);
						Packet packet = null;
						switch (mode)
						{
							case 1:
							{
								packet = PacketFactory.createDeleteRequest(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId(), message.getSender());
								break;
							}
							case 2:
							{
								packet = PacketFactory.createFallbackMessage(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId(), message.getSender());
								break;
							}
							default:
							{
								packet = PacketFactory.createSimpleMessage(SMMSManager.instance.getAccountStore().getUserId(), message.getAddress(), message.getMessageId());
								break;
							}
						}
						ImdpManager.instance.sendPacket(packet);
					}
				}
			}
		}
	}

	public void setAudioPlayer(VoicePlayerModule audioPlayer)
	{
		this.audioPlayer = audioPlayer;
	}

	/**
	 * Remembers the voice message that just started and redraws the rows, so its bubble shows the
	 * playing animation.
	 */
	public void setPlaying(Message2 message)
	{
		lastMessage = message;
		notifyDataSetChanged();
	}

	/**
	 * Shows the deletion-in-progress text on the delete views registered for this id, and removes
	 * the thumb view from the layout. Nothing happens when the id has no entry in itemViews, which
	 * is always the case in mode 1.
	 */
	public void onDeleteStarted(String messageId)
	{
		ImageItemHolder holder;
		// Also requires the holder's path to equal the given id.
		if (itemViews.size() >= 0 && (holder = (ImageItemHolder) itemViews.get(messageId)) != null && holder.path.equals(messageId))
		{
			holder.container.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
			holder.titleView.setText("正在尝试删除");
		}
	}
	
	/**
	 * Draws the sending percentage on the progress views registered for this message. It does so
	 * only when the holder exists and its duration field matches the index stored beside it.
	 * Example: updateSendProgress(id, 40) shows "40%" and sets the bar to 40. At 100 both entries
	 * are removed and the area hidden, so later calls for that id return early until the row binds
	 * again with status 2.
	 */
	public void updateSendProgress(String messageId, int process)
	{
		logger.debug("send progress");
		if (sendingViews.size() < 0)
		{
			logger.debug("send progress size < 0");
			return;
		}

		AudioItemHolder pv = (AudioItemHolder) sendingViews.get(messageId);
		if (pv == null)
		{
			logger.debug("send progress pv == null");
		}
		// A non-null holder means sendingProgress also has an entry, since both maps are written
		// and removed together, so the unboxing never sees null.
		if (pv == null || pv.duration != ((Integer) sendingProgress.get(messageId)).intValue())
		{
			logger.debug("send progress view is null");
			return;
		}

		pv.container.setVisibility(View.VISIBLE);
		pv.titleView.setText(process + "%");
		pv.progressBar.setProgress(process);

		if (process == 100)
		{
			logger.debug("send progress process == 100");
			sendingViews.remove(messageId);
			sendingProgress.remove(messageId);
			pv.container.setVisibility(View.GONE);
		}
	}

	// 已经确保是只有右边的消息才需要删除过程界面
	public void onSelfDestructStarted(String messageId, long duration)
	{
		ImageItemHolder holder;
		if (itemViews.size() >= 0 && (holder = (ImageItemHolder) itemViews.get(messageId)) != null && holder.path.equals(messageId))
		{
			holder.container.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.INVISIBLE);
			holder.titleView.setText(String.format("阅后%s自动销毁", SendTiming.formatDuration(duration)));
		}
	}

	/**
	 * The flag takes effect the next time each row binds; setting it does not redraw anything.
	 */
	public void setLinkMovementDisabled(boolean flag)
	{
		linkMovementDisabled = flag;
	}

	/**
	 * Scans the backing list in order and returns the first message whose id equals the given one.
	 * It returns null when none matches or the list is empty.
	 */
	public Message2 findMessageById(String messageId)
	{
		Iterator iterator = messages.iterator();
		Message2 message;
		do
		{
			if (!iterator.hasNext())
				return null;
			message = (Message2) iterator.next();
		} while (!message.getMessageId().equals(messageId));
		return message;
	}

	/**
	 * Maps a row position to one of the twenty type ids, using the same reversed index as getView.
	 * Checks run top to bottom and the first match wins. Delete status 3 or 4 on a non-incoming
	 * message overrides its content type; incoming GROUP_SHARE messages and any unlisted types
	 * fall through to the text rows.
	 */
	@Override
	public int getItemViewType(int i)
	{
		Message2 message = (Message2) messages.get(getCount() - 1 - i);
		MessageType msgType = message.getType();
		int deleteStatus = message.getDeleteStatus();
		boolean isIncoming = message.isIncoming();
		// delete status 3 or 4 shows the deleted bubble
		if ((deleteStatus == 4 || deleteStatus == 3)
				&& !isIncoming)
		{
			return TYPE_DELETED;
		} else if (msgType == MessageType.IMAGE && isIncoming)
		{
			return TYPE_IMAGE_RIGHT;
		} else if (msgType == MessageType.IMAGE && !isIncoming)
		{
			return TYPE_IMAGE_LEFT;
		} else if (msgType == MessageType.VIDEO && isIncoming)
		{
			return TYPE_VIDEO_RIGHT;
		} else if (msgType == MessageType.VIDEO && !isIncoming)
		{
			return TYPE_VIDEO_LEFT;
		} else if (msgType == MessageType.AUDIO && isIncoming)
		{
			return TYPE_AUDIO_RIGHT;
		} else if (msgType == MessageType.AUDIO && !isIncoming)
		{
			return TYPE_AUDIO_LEFT;
		} else if (msgType == MessageType.NOTE && isIncoming)
		{
			return TYPE_NOTE_RIGHT;
		} else if (msgType == MessageType.NOTE && !isIncoming)
		{
			return TYPE_NOTE_LEFT;
		} else if (msgType == MessageType.CONTACT && isIncoming)
		{
			return TYPE_CARD_RIGHT;
		} else if (msgType == MessageType.CONTACT && !isIncoming)
		{
			return TYPE_CARD_LEFT;
		} else if (msgType == MessageType.FILE && isIncoming)
		{
			return TYPE_DOCUMENT_RIGHT;
		} else if (msgType == MessageType.FILE && !isIncoming)
		{
			return TYPE_DOCUMENT_LEFT;
		} else if (msgType == MessageType.SYS_MESSAGE)
		{
			return TYPE_SYS_MESSAGE;
		} else if ((msgType == MessageType.MOREMSG))
		{
			return TYPE_MORE;
		} else if ((msgType == MessageType.GROUP_SHARE) && !isIncoming)
		{
			return TYPE_GROUP_SHARE;
		} else if (msgType == MessageType.HISTORY && isIncoming)
		{
			return TYPE_HISTORY_RIGHT;
		} else if (msgType == MessageType.HISTORY && !isIncoming)
		{
			return TYPE_HISTORY_LEFT;
		} else
		{
			// This default branch also covers plain TEXT messages.
			return isIncoming ? TYPE_TEXT_RIGHT : TYPE_TEXT_LEFT;
		}
	}

	/**
	 * Must equal the number of type ids (0 to 19); getItemViewType never returns a value outside
	 * that range.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 20;
	}

	/**
	 * In mode 1 it reads the nickname switch again, so sender names follow the current setting.
	 * After the superclass notifies its observers, it recomputes the date headers. Headers are
	 * computed only here, so they stay empty until the first call.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		if (mode == 1)
		{
			showNames = GroupInfo.isMemberNickSwitchOn(ownNumber);
		}

		super.notifyDataSetChanged();
		updateDateHeaders();
	}

	/**
	 * Builds one chat row. It converts the list position to a backing-list index and picks the
	 * view type. It then inflates and tags a new holder, or takes the holder from the recycled
	 * view's tag, and finally binds. The holder assignment must come before the bind switch,
	 * because bind methods read the per-type holder fields.
	 */
	@Override
	public View getView(int position, View viewSrc, ViewGroup parent)
	{
		final View view = viewSrc;
		// Times the whole call; the elapsed nanoseconds are logged in microseconds at the end.
		final long t1 = System.nanoTime();
		// Row 0 shows the last message in the backing list.
		final int pos = getCount() - 1 - position;
		final long t2 = System.nanoTime();
		final Message2 message = (Message2) messages.get(pos);
		int type = getItemViewType(position);
		logger.debug("pos:" + pos + ",type:" + type + ",content:" + message.getBody());
		View convertView = view;

		// ListView hands back only a recycled view of the same type, so the tag casts in the else
		// branch match the holder class created for that type.
		if (convertView == null)
		{
			switch (type)
			{
				case TYPE_DELETED:
				{
					// Passing false lets the parent supply layout params without attaching the
					// row; the list attaches it itself.
					convertView = inflater.inflate(R.layout.mx_compose_bubble_deleted_item, parent, false);
					deletedHolder = new ComposeSelectHolder();
					deletedHolder.findViews(convertView);
					convertView.setTag(deletedHolder);
					break;
				}
				case TYPE_TEXT_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_item_left, parent, false);
					leftTextHolder = new FullBubbleViewHolder();
					leftTextHolder.findViews(convertView);
					convertView.setTag(leftTextHolder);
					break;
				}
				case TYPE_TEXT_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_item_right, parent, false);
					rightTextHolder = new FullBubbleViewHolder();
					rightTextHolder.findViews(convertView);
					convertView.setTag(rightTextHolder);
					break;
				}
				case TYPE_IMAGE_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_image_item_left, parent, false);
					leftImageHolder = new VideoBubbleHolder();
					leftImageHolder.findViews(convertView);
					convertView.setTag(leftImageHolder);
					break;
				}
				case TYPE_IMAGE_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_image_item_right, parent, false);
					rightImageHolder = new VideoBubbleHolder();
					rightImageHolder.findViews(convertView);
					convertView.setTag(rightImageHolder);
					break;
				}
				case TYPE_VIDEO_LEFT:
				{
					// Video rows inflate the same layouts as image rows and differ only in which
					// holder field they fill.
					convertView = inflater.inflate(R.layout.mx_compose_bubble_image_item_left, parent, false);
					leftVideoHolder = new VideoBubbleHolder();
					leftVideoHolder.findViews(convertView);
					convertView.setTag(leftVideoHolder);
					break;
				}
				case TYPE_VIDEO_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_image_item_right, parent, false);
					rightVideoHolder = new VideoBubbleHolder();
					rightVideoHolder.findViews(convertView);
					convertView.setTag(rightVideoHolder);
					break;
				}
				case TYPE_AUDIO_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_audio_item_left, parent, false);
					leftAudioHolder = new TextBubbleHolder();
					leftAudioHolder.findViews(convertView);
					convertView.setTag(leftAudioHolder);
					break;
				}
				case TYPE_AUDIO_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_audio_item_right, parent, false);
					rightAudioHolder = new TextBubbleHolder();
					rightAudioHolder.findViews(convertView);
					convertView.setTag(rightAudioHolder);
					break;
				}
				case TYPE_NOTE_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_note_item_left, parent, false);
					leftNoteHolder = new NoteBubbleHolder();
					leftNoteHolder.findViews(convertView);
					convertView.setTag(leftNoteHolder);
					break;
				}
				case TYPE_NOTE_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_note_item_right, parent, false);
					rightNoteHolder = new NoteBubbleHolder();
					rightNoteHolder.findViews(convertView);
					convertView.setTag(rightNoteHolder);
					break;
				}
				case TYPE_DOCUMENT_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_document_item_left, parent, false);
					leftDocumentHolder = new DocumentBubbleHolder();
					leftDocumentHolder.findViews(convertView);
					convertView.setTag(leftDocumentHolder);
					break;
				}
				case TYPE_DOCUMENT_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_document_item_right, parent, false);
					rightDocumentHolder = new DocumentBubbleHolder();
					rightDocumentHolder.findViews(convertView);
					convertView.setTag(rightDocumentHolder);
					break;
				}
				case TYPE_CARD_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_business_card_item_left, parent, false);
					leftCardHolder = new BusinessCardHolder();
					leftCardHolder.findViews(convertView);
					convertView.setTag(leftCardHolder);
					break;
				}
				case TYPE_CARD_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_business_card_item_right, parent, false);
					rightCardHolder = new BusinessCardHolder();
					rightCardHolder.findViews(convertView);
					convertView.setTag(rightCardHolder);
					break;
				}
				case TYPE_SYS_MESSAGE:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_sys_message_item, parent, false);
					sysHolder = new DateContentViewHolder();
					sysHolder.findViews(convertView);
					convertView.setTag(sysHolder);
					break;
				}
				case TYPE_MORE:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_more_item, parent, false);
					moreHolder = new LoadMoreHolder();
					moreHolder.findViews(convertView);
					convertView.setTag(moreHolder);
					break;
				}
				case TYPE_GROUP_SHARE:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_group_share_item_left, parent, false);
					groupShareHolder = new FileBubbleHolder();
					groupShareHolder.findViews(convertView);
					convertView.setTag(groupShareHolder);
					break;
				}
				case TYPE_HISTORY_LEFT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_history_item_left, parent, false);
					leftHistoryHolder = new NoteBubbleHolder();
					leftHistoryHolder.findViews(convertView);
					convertView.setTag(leftHistoryHolder);
					break;
				}
				case TYPE_HISTORY_RIGHT:
				{
					convertView = inflater.inflate(R.layout.mx_compose_bubble_history_item_right, parent, false);
					rightHistoryHolder = new NoteBubbleHolder();
					rightHistoryHolder.findViews(convertView);
					convertView.setTag(rightHistoryHolder);
					break;
				}
			}
		} else
		{
			switch (type)
			{
				case TYPE_DELETED:
				{
					deletedHolder = (ComposeSelectHolder) convertView.getTag();
					break;
				}
				case TYPE_TEXT_LEFT:
				{
					leftTextHolder = (FullBubbleViewHolder) convertView.getTag();
					break;
				}
				case TYPE_TEXT_RIGHT:
				{
					rightTextHolder = (FullBubbleViewHolder) convertView.getTag();
					logger.debug("bubble right pos:" + pos);
					break;
				}
				case TYPE_IMAGE_LEFT:
				{
					leftImageHolder = (VideoBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_IMAGE_RIGHT:
				{
					rightImageHolder = (VideoBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_VIDEO_LEFT:
				{
					leftVideoHolder = (VideoBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_VIDEO_RIGHT:
				{
					rightVideoHolder = (VideoBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_AUDIO_LEFT:
				{
					leftAudioHolder = (TextBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_AUDIO_RIGHT:
				{
					rightAudioHolder = (TextBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_NOTE_LEFT:
				{
					leftNoteHolder = (NoteBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_NOTE_RIGHT:
				{
					rightNoteHolder = (NoteBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_DOCUMENT_LEFT:
				{
					leftDocumentHolder = (DocumentBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_DOCUMENT_RIGHT:
				{
					rightDocumentHolder = (DocumentBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_CARD_LEFT:
				{
					leftCardHolder = (BusinessCardHolder) convertView.getTag();
					break;
				}
				case TYPE_CARD_RIGHT:
				{
					rightCardHolder = (BusinessCardHolder) convertView.getTag();
					break;
				}
				case TYPE_SYS_MESSAGE:
				{
					sysHolder = (DateContentViewHolder) convertView.getTag();
					break;
				}
				case TYPE_MORE:
				{
					moreHolder = (LoadMoreHolder) convertView.getTag();
					break;
				}
				case TYPE_GROUP_SHARE:
				{
					groupShareHolder = (FileBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_HISTORY_LEFT:
				{
					leftHistoryHolder = (NoteBubbleHolder) convertView.getTag();
					break;
				}
				case TYPE_HISTORY_RIGHT:
				{
					rightHistoryHolder = (NoteBubbleHolder) convertView.getTag();
					break;
				}
			}
		}

		// TYPE_MORE only wires its button; every other type runs its bind method with the
		// backing-list index.
		switch (type)
		{
			case TYPE_DELETED:
			{
				bindDeletedView(message, pos);
				break;
			}
			case TYPE_TEXT_LEFT:
			{
				bindTextLeftView(message, pos);
				break;
			}
			case TYPE_TEXT_RIGHT:
			{
				bindTextRightView(message, pos);
				break;
			}
			case TYPE_IMAGE_LEFT:
			{
				bindImageLeftView(message, pos);
				break;
			}
			case TYPE_IMAGE_RIGHT:
			{
				bindImageRightView(message, pos);
				break;
			}
			case TYPE_VIDEO_LEFT:
			{
				bindVideoLeftView(message, pos);
				break;
			}
			case TYPE_VIDEO_RIGHT:
			{
				bindVideoRightView(message, pos);
				break;
			}
			case TYPE_AUDIO_LEFT:
			{
				bindAudioLeftView(message, pos);
				break;
			}
			case TYPE_AUDIO_RIGHT:
			{
				bindAudioRightView(message, pos);
				break;
			}
			case TYPE_NOTE_LEFT:
			{
				bindNoteLeftView(message, pos);
				break;
			}
			case TYPE_NOTE_RIGHT:
			{
				bindNoteRightView(message, pos);
				break;
			}
			case TYPE_DOCUMENT_LEFT:
			{
				bindDocumentLeftView(message, pos);
				break;
			}
			case TYPE_DOCUMENT_RIGHT:
			{
				bindDocumentRightView(message, pos);
				break;
			}
			case TYPE_CARD_LEFT:
			{
				bindCardLeftView(message, pos);
				break;
			}
			case TYPE_CARD_RIGHT:
			{
				bindCardRightView(message, pos);
				break;
			}
			case TYPE_SYS_MESSAGE:
			{
				bindSysView(message, pos);
				break;
			}
			case TYPE_MORE:
			{
				setMoreClickListener();
				break;
			}
			case TYPE_GROUP_SHARE:
			{
				bindGroupShareView(message, pos);
				break;
			}
			case TYPE_HISTORY_LEFT:
			{
				bindHistoryLeftView(message, pos);
				break;
			}
			case TYPE_HISTORY_RIGHT:
			{
				bindHistoryRightView(message, pos);
				break;
			}
		}

		final long t3 = System.nanoTime();
		logger.debug("timestats22:position:" + position + ",i:" + (t3 - t1) / 1000);
		return convertView;
	}
}
