/*
 * Creates a group on the server for the signed-in user, then records it locally and seeds its
 * conversation with system text messages. On an "ok" reply it stores a GroupInfo built from the
 * member numbers the server returns and sends a message naming the members who joined. It then
 * sends further messages naming the members the server listed under low_client_members or
 * not_mixin_members. The last message sent becomes the conversation summary, after which groups
 * are reloaded and message 70, carrying the new group id, is dispatched through the GroupManager.
 * Failures notify 71, an HTTP 408 notifies 72, and any exception also calls the push manager's
 * onRequestError.
 */
package com.renbevik.ssms.group;

import android.os.Message;

import com.soldarex.http.SocketFactoryUtil;
import com.soldarex.http.upload2.DomainCertVerifier;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class CreateGroupTask implements Runnable
{
	final GroupManager manager;
	private final String groupName;
	/**
	 * The requested member numbers, which GroupManager.toJsonArray converts before they go into
	 * the request body.
	 */
	private final String[] members;

	CreateGroupTask(GroupManager manager, String groupName, String[] members)
	{
		this.manager = manager;
		this.groupName = groupName;
		this.members = members;
	}

	public void run()
	{
		manager.logger.e("createGroup");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		SocketFactory sslSocketFactory = null;
		try
		{
			KeyStore trustStore = SSMSApplication.getInstance().getTrustStore();
			sslSocketFactory = SocketFactoryUtil.createSocketFactory(SSMSApplication.getInstance(), trustStore, new DomainCertVerifier(trustStore));
			Scheme httpss = new Scheme("https", sslSocketFactory, 2004);
			httpClient.getConnectionManager().getSchemeRegistry().register(httpss);
			HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

			String urlStr = ServerUrls.getPimServerUrl() + "users/2/" + SMMSManager.instance.getAccountStore().getUserId()
			        + "/groups";

			manager.logger.e("createGroup url:" + urlStr);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", groupName);
			jsonObject.put("members", manager.toJsonArray(members));

			HttpPost httpPost = new HttpPost(urlStr);
			httpPost.setHeader("Authorization", SSMSApplication.getMediaKey());
			httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();

			StatusLine statusLine = httpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			manager.logger.e("createGroup code:" + code);

			String reason = statusLine.getReasonPhrase();
			if (code == org.apache.http.HttpStatus.SC_OK && entity != null)
			{
				String respon = EntityUtils.toString(entity);
				JSONObject responObj = new JSONObject(respon);
				manager.logger.e("createGroup respon:" + respon);
				if (responObj.getString("status").equals("ok"))
				{
					// This one timestamp is shared by every system message and by the conversation
					// upsert, so all of them carry the same time.
					String current = TimeUtils.getCurrentTime();
					String groupId = responObj.getString("group_id");
					// The stored member list is built from the server's "members" array, not from
					// the requested members, so numbers the server leaves out never reach the
					// local record. Each entry gets an empty nick.
					JSONArray memberJSONArray = responObj.getJSONArray("members");
					JSONArray memberListObj = new JSONArray();
					JSONObject memberObj;
					String memberNumber;
					for (int i = 0; i < memberJSONArray.length(); ++i)
					{
						memberNumber = memberJSONArray.getString(i);
						memberObj = new JSONObject();
						memberObj.put("number", memberNumber);
						memberObj.put("nick", "");

						memberListObj.put(memberObj);
					}
					GroupInfo groupRecord = new GroupInfo(groupId, groupName,
					        SMMSManager.instance.getAccountStore().getUserId(), memberListObj.toString());
					GroupInfo.insertGroup(groupRecord);
					// The semicolon-separated names from ContactUtils2.getNames are rejoined with
					// "、" before the fixed suffix is appended.
					String membersMessage = ContactUtils2.getNames(groupRecord.getMemberNumbers()).replaceAll(";", "、") + "已加入群聊";

					Message2.sendTextMessage(groupId, membersMessage, current);
					manager.logger.e("membersMessage:" + membersMessage);

					String lowClientMessage = "";
					// isNull is true both when the key is absent and when it holds JSON null, so
					// either case skips this block.
					if (!responObj.isNull("low_client_members"))
					{
						JSONArray lowClientMembers = responObj.getJSONArray("low_client_members");
						for (int i = 0; i < lowClientMembers.length(); ++i)
						{
							memberNumber = lowClientMembers.getString(i);
							lowClientMessage += ContactUtils2.getContactName(memberNumber) + "、";
						}

						// An empty array leaves the text empty, so no message is sent and the
						// summary keeps its earlier value.
						if (!StringUtils.isEmpty(lowClientMessage))
						{
							// Each name was added with a trailing "、", and the anchored regex
							// strips only the last one. Names A and B give "A、B、", which becomes
							// "A、B" before the suffix.
							lowClientMessage = lowClientMessage.replaceAll("、$", "") + "版本不支持群聊，未加入";

							Message2.sendTextMessage(groupId, lowClientMessage, current);
							membersMessage = lowClientMessage;
						}
					}
					manager.logger.e("lowClientMessage:" + lowClientMessage);

					String notMixinMessage = "";
					// This list is checked after the low-client list, so when both lists are
					// non-empty the summary ends up as this message.
					if (!responObj.isNull("not_mixin_members"))
					{
						JSONArray notMixinMembers = responObj.getJSONArray("not_mixin_members");
						for (int i = 0; i < notMixinMembers.length(); ++i)
						{
							memberNumber = notMixinMembers.getString(i);
							notMixinMessage += ContactUtils2.getContactName(memberNumber) + "、";
						}

						if (!StringUtils.isEmpty(notMixinMessage))
						{
							notMixinMessage = notMixinMessage.replaceAll("、$", "") + "不是密信用户，未加入";

							Message2.sendTextMessage(groupId, notMixinMessage, current);
							membersMessage = notMixinMessage;
						}
					}
					manager.logger.e("notMixinMessage:" + notMixinMessage);

					manager.logger.e("summary:" + membersMessage);

					// Stores whichever message was assigned last as the conversation summary,
					// together with the shared timestamp and the current password id.
					ConversationStore.upsertConversation(groupId, membersMessage, current, true, false,
					        PasswordManager.getCurrentPasswordId(), 1);

					GroupManager.reloadGroups();

					// Message.obtain takes a pooled message. Unlike the bare failure codes, what
					// 70 carries the new group id in obj to the handlers.
					Message msg = Message.obtain();
					msg.what = 70;
					msg.obj = groupId;
					manager.dispatchMessage(msg);
				}
				else
				{
					manager.notifyHandlers(71);
				}
			}
			else if (code == org.apache.http.HttpStatus.SC_REQUEST_TIMEOUT)
			{
				manager.notifyHandlers(72);
				manager.logger.e("code:SC_REQUEST_TIMEOUT");
			}
			else
			{
				manager.notifyHandlers(71);
				manager.logger.e("code:" + code + ",reason:" + reason);
			}
		}
		catch (Exception e)
		{
			SMMSManager.instance.getPushManager().onRequestError();
			manager.notifyHandlers(71);
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
