/*
 * Builds one chat-style row for each favourite message. getMessageType sorts each entry into a
 * kind: an existing file by the favourite directory it lies in, other content by a JSON "type"
 * field, and text as the fallback. The kind and the isNew flag together choose a right or left
 * bubble layout. The constructor computes timelineIndexes once, so getView shows a date header
 * only on the first row of each day. Thumbnails come from an AsyncImageLoader whose callbacks can
 * fill an image in later. Taps go to per-kind listener objects that hold this adapter.
 * resetPlayingView clears the loaded flag that getView reads to choose between the audio animation
 * and the still icon.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteChatAdapter extends BaseAdapter
{

	/**
	 * Raw list of FavouriteMessage entries. Row positions and timelineIndexes both index into it,
	 * so a change to it needs buildTimelineIndexes run again.
	 */
	ArrayList			messages;

	Context				context;
	Drawable			placeholderDrawable;
	ImageView			playingView;
	FavouriteMessage	playingMessage;
	private AsyncImageLoader cache;
	/**
	 * Positions of the first message of each day, as Integer values, filled only by
	 * buildTimelineIndexes.
	 */
	private ArrayList timelineIndexes;

	VoicePlayer			imageLoader;

	public FavouriteChatAdapter(ArrayList messages, Context context, VoicePlayer imageloader)
	{
		this.messages = messages;
		this.context = context;
		cache = new AsyncImageLoader();
		timelineIndexes = new ArrayList();
		this.imageLoader = imageloader;
		buildTimelineIndexes();
	}

	/**
	 * getView passes message.isNew() as isRight, so new messages get the right-hand animation. The
	 * cast requires the anim resource to inflate to an AnimationDrawable.
	 */
	AnimationDrawable getAudioAnimation(boolean isRight)
	{
		if (isRight)
		{
			return (AnimationDrawable) this.context.getResources().getDrawable(R.anim.mx_message_audio_play_animation_right);
		}
		else
		{
			return (AnimationDrawable) this.context.getResources().getDrawable(R.anim.mx_message_audio_play_animation_left);
		}
	}

	// Existing files are typed by their storage directory; other content by its JSON "type" field.
	public static MessageType getMessageType(String file)
	{
		// Empty input is ruled out first. An existing path inside none of the four favourite
		// directories falls through to TEXT at the end.
		if (!StringUtils.isEmpty(file) && FileUtils.isFileExist(file))
		{
			if (file.startsWith(SDCardManager.favouriteVideosDir))
			{
				return MessageType.VIDEO;
			}
			else if (file.startsWith(SDCardManager.favouriteImagesDir))
			{
				return MessageType.IMAGE;
			}

			else if (file.startsWith(SDCardManager.favouriteAudiosDir))
			{
				return MessageType.AUDIO;
			}
			else if (file.startsWith(SDCardManager.favouriteFilesDir))
			{
				return MessageType.FILE;
			}
		}
		else
		{
			// Reached for empty input or for a non-empty string that is not an existing file; the
			// latter is tried as JSON.
			if (StringUtils.isEmpty(file))
			{
				return MessageType.TEXT;
			}
			else
			{
				try
				{
					// Plain text that is not JSON throws here, is logged, and ends as TEXT. JSON
					// whose "type" is missing, null or any value other than the two checked also
					// ends as TEXT.
					JSONObject fileJson = new JSONObject(file);
					if (!fileJson.isNull("type"))
					{
						if (fileJson.getString("type").equals("note"))
						{
							return MessageType.NOTE;
						}
						else if (fileJson.getString("type").equals("contact"))
						{
							return MessageType.CONTACT;
						}
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}
		return MessageType.TEXT;
	}

	/**
	 * Still frame shown when the audio is not playing; the side is chosen the same way as in
	 * getAudioAnimation.
	 */
	private Drawable getAudioPlayDrawable(boolean isRight)
	{
		if (isRight)
		{
			return context.getResources().getDrawable(R.drawable.mx_message_audio_right_play_3);
		}
		else
		{
			return context.getResources().getDrawable(R.drawable.mx_message_audio_left_play_3);
		}
	}

	// Records the positions where a new day (first 10 chars of the title) begins.
	private void buildTimelineIndexes()
	{
		// Cleared first so a rebuild does not add positions twice.
		this.timelineIndexes.clear();
		int i = 0;
		// The sentinel is shorter than any ten-character prefix, so position 0 is always recorded
		// when the list is not empty.
		String preTimeline = "notset";
		while (i < messages.size())
		{
			FavouriteMessage message = (FavouriteMessage) messages.get(i);
			// Throws StringIndexOutOfBoundsException if a title has fewer than ten characters.
			// Only neighbouring titles are compared: prefixes A, A, B give [0, 2], while A, B, A
			// give [0, 1, 2].
			String currentTimeline = message.getTitle().substring(0, 10);
			if (!currentTimeline.equals(preTimeline))
			{
				timelineIndexes.add(Integer.valueOf(i));
				preTimeline = currentTimeline;
			}
			i++;
		}
	}

	/**
	 * The view gets placeholderDrawable only when one has been set. Clearing the message's loaded
	 * flag makes the next getView for that row draw the still icon instead of the animation.
	 */
	public void resetPlayingView() 
	{
		if (this.playingView != null)
		{
			if (placeholderDrawable != null)
				this.playingView.setImageDrawable(placeholderDrawable);
		}
		if (this.playingMessage != null)
		{
			this.playingMessage.setLoaded(false);
		}
	}
	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * convertView is never reused; each call inflates a fresh layout into a new LinearLayout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		FavouriteMessage message = (FavouriteMessage) messages.get(position);

		String file = message.getFilePath();
		MessageType messageType = getMessageType(file);

		LinearLayout layout = new LinearLayout(this.context);

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// isNew picks the right-hand layout and !isNew the left-hand one. VIDEO shares the image
		// layouts, and TEXT or any kind not listed uses the plain bubble item.
		if (message.isNew() && messageType == MessageType.AUDIO)
			inflater.inflate(R.layout.mh_favourite_bubble_audio_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.AUDIO)
			inflater.inflate(R.layout.mh_favourite_bubble_audio_item_left, layout, true);
		else if (message.isNew() && messageType == MessageType.IMAGE)
			inflater.inflate(R.layout.mh_favourite_bubble_image_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.IMAGE)
			inflater.inflate(R.layout.mh_favourite_bubble_image_item_left, layout, true);
		else if (message.isNew() && messageType == MessageType.VIDEO)
			inflater.inflate(R.layout.mh_favourite_bubble_image_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.VIDEO)
			inflater.inflate(R.layout.mh_favourite_bubble_image_item_left, layout, true);
		else if (message.isNew() && messageType == MessageType.FILE)
			inflater.inflate(R.layout.mh_favourite_bubble_document_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.FILE)
			inflater.inflate(R.layout.mh_favourite_bubble_document_item_left, layout, true);
		else if (message.isNew() && messageType == MessageType.NOTE)
			inflater.inflate(R.layout.mh_favourite_bubble_note_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.NOTE)
			inflater.inflate(R.layout.mh_favourite_bubble_note_item_left, layout, true);
		else if (message.isNew() && messageType == MessageType.CONTACT)
			inflater.inflate(R.layout.mh_favourite_bubble_business_card_item_right, layout, true);
		else if (!message.isNew() && messageType == MessageType.CONTACT)
			inflater.inflate(R.layout.mh_favourite_bubble_business_card_item_left, layout, true);
		else if (message.isNew())
			inflater.inflate(R.layout.mh_favourite_bubble_item_right, layout, true);
		else
			inflater.inflate(R.layout.mh_favourite_bubble_item_left, layout, true);

		// bubbletime and bubbleSender are used without null checks, so every bubble layout above
		// must contain these two ids.
		TextView bubbletime = (TextView) layout.findViewById(R.id.favourite_bubble_item_time_tv);
		bubbletime.setTag(position);

		TextView bubbletext = (TextView) layout.findViewById(R.id.favourite_bubble_content_tv);
		ImageView bubbleImage = (ImageView) layout.findViewById(R.id.favourite_bubble_content_iv);
		ImageView bubblePlay = (ImageView) layout.findViewById(R.id.favourite_bubble_play_iv);
		TextView bubbleSender = (TextView) layout.findViewById(R.id.favourite_bubble_item_sender_tv);

		// position autoboxes to Integer, which equals the Integer values stored by
		// buildTimelineIndexes.
		if (timelineIndexes.contains(position))
		{
			TextView bubbletimeline = (TextView) layout.findViewById(R.id.favourite_bubble_item_timeline_tv);
			bubbletimeline.setText(message.getTitle().substring(0, 10));
			bubbletimeline.setVisibility(View.VISIBLE);
		}
		bubbletime.setText(SmileyUtils.getTimeSubstring(message.getTitle()));

		// The sender line is shown only for direction 1 with a non-empty attachment name, resolved
		// to a name through ContactUtils2. Every other row hides it.
		if (message.getDirection() == 1 && !StringUtils.isEmpty(message.getAttachmentName()))
		{
			bubbleSender.setVisibility(View.VISIBLE);
			bubbleSender.setText(ContactUtils2.getContactName(message.getAttachmentName()));
		}
		else
		{
			bubbleSender.setVisibility(View.GONE);
		}

		switch (messageType)
		{
			case TEXT:
				bubbletext.setText(SmileyUtils.getSmileySpannable(this.context, message.getText()));
				break;
			// If loadBitmap returns a bitmap now, it is shown at once. Otherwise the default
			// picture is shown and the BubbleImageCallback passed to the loader can set the
			// thumbnail later. A thumbnail file that does not exist skips the loader entirely.
			case IMAGE:
				bubblePlay.setVisibility(View.INVISIBLE);
				String thumbNailPath = message.getThumbPath();
				Bitmap thumbnail = null;
				if (FileUtils.isFileExist(thumbNailPath))
				{
					thumbnail = cache.loadBitmap(thumbNailPath, new BubbleImageCallback(this, bubbleImage));
				}
				if (thumbnail != null)
				{
					bubbleImage.setImageBitmap(thumbnail);
				}
				else
				{
					thumbnail = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.mx_default_decrypt_image);
					bubbleImage.setImageBitmap(thumbnail);
				}
				bubbleImage.setOnClickListener(new BubbleImageClickListener(this, message));
				break;

			// Same scheme as IMAGE, but the play overlay is visible only when a real thumbnail is
			// shown. BitmapLoadCallback also gets bubblePlay so the overlay can be updated when
			// loading finishes.
			case VIDEO:
				bubbleImage.setVisibility(View.VISIBLE);
				bubbletext.setVisibility(View.GONE);
				String videoPath = message.getThumbPath();
				Bitmap videoBitmap = null;
				if (FileUtils.isFileExist(videoPath))
					videoBitmap = cache.loadBitmap(videoPath, new BitmapLoadCallback(this, bubbleImage, bubblePlay));
				if (videoBitmap != null)
				{
					bubbleImage.setImageBitmap(videoBitmap);
					bubblePlay.setVisibility(View.VISIBLE);
				}
				else
				{
					videoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.mx_default_decrypt_video);
					bubbleImage.setImageBitmap(videoBitmap);
					bubblePlay.setVisibility(View.INVISIBLE);
				}
				bubbleImage.setOnClickListener(new VideoViewListener(this, message));
				break;

			case AUDIO:
				// A duration of 5 is shown as 5".
				bubbletext.setText(Integer.toString(message.getDuration()) + "\"");
				// This is the flag resetPlayingView clears. While it is set, a rebuilt row starts
				// the animation again.
				if (message.getLoaded())
				{
					AnimationDrawable anim = getAudioAnimation(message.isNew());
					bubbleImage.setImageDrawable(anim);
					anim.start();
				}
				else
				{
					bubbleImage.setImageDrawable(getAudioPlayDrawable(message.isNew()));
				}

				// The click is bound to the whole bubble container rather than the icon.
				View layoutbubble = layout
						.findViewById(R.id.favourite_bubble_ll);
				layoutbubble.setOnClickListener(new AudioPlayListener(this, message, bubbleImage));

				break;

			case FILE:
				File storedFile = new File(file);
				String fileNameTmp = storedFile.getName();
				// Once the name is known to begin with encryptedPrefix, replace removes every
				// occurrence of the prefix from the displayed name.
				if (fileNameTmp.startsWith(SDCardManager.encryptedPrefix))
				{
					bubbletext.setText(fileNameTmp.replace(SDCardManager.encryptedPrefix, ""));
				}
				else
				{
					bubbletext.setText(fileNameTmp);
				}
				View layoutFile = layout.findViewById(R.id.favourite_bubble_ll);
				layoutFile.setOnClickListener(new DocumentViewListener(this, message));

				break;

			case CONTACT:
				// If the JSON is malformed or has no "name" key, the exception is logged and the
				// text view keeps its layout default. The click listener is attached either way.
				String contactjson = message.getContentFromJson();
				try
				{
					JSONObject contactJson= new JSONObject(contactjson);
					bubbletext.setText(contactJson.getString("name"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				View layoutContact = layout.findViewById(R.id.favourite_bubble_ll);
				layoutContact.setOnClickListener(new ContactInfoListener(this, message));
				break;

			case NOTE:
				// Note content is shown as returned, with no JSON parsing.
				String notejson = message.getContentFromJson();
				String noteStr = notejson;
				bubbletext.setText(noteStr);
				View layoutNote = layout.findViewById(R.id.favourite_bubble_ll);
				layoutNote.setOnClickListener(new NoteViewListener(this, message));
				break;

			default:
				bubbletext.setText(SmileyUtils.getSmileySpannable(this.context, message.getText()));
				break;
		}
		return layout;
	}
	
	
	
}
