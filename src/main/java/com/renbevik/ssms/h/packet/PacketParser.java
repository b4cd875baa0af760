/*
 * Reads one length-prefixed frame from a stream and turns its UTF-8 JSON body into a typed packet.
 * create2 reads a four-byte length, then exactly that many bytes through readBody, records the
 * read in SocketStatistics and parses the JSON. It dispatches first on command (auth, message, iq,
 * error), then on the type, name or reason inside it. Read failures and malformed JSON both
 * surface as IOException. An unknown command, message type or iq name yields null; an unknown
 * error reason yields an EmptyPacket.
 */
package com.renbevik.ssms.h.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.socket.SocketStatistics;

public class PacketParser {

  private static final Logger logger = new Logger("IMCPParser", true);

  private static void readFully(InputStream in, byte b[], int off, int len) throws IOException {
    for (;;) {
      int count = in.read(b, off, len);
      if (count == -1 || len <= 0) {
        break;
      }
      off += count;
      len -= count;
    }
  }

  /**
   * Reads exactly len bytes, at most 8192 at a time, and fails if the stream ends early. The
   * output buffer starts at no more than 8192 bytes, so a large claimed length does not allocate
   * everything up front; for example, len 20000 is read as 8192, 8192 and 3616. A len of 0 returns
   * an empty array without touching the stream.
   */
  private static byte[] readBody(InputStream in, int len) throws IOException {
    if (len < 0) {
      throw new IOException("create packet invalid length.");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
    byte[] buf = new byte[8192];
    int remaining = len;
    while (remaining > 0) {
      // Capping each read at remaining keeps this from consuming bytes that belong to the next
      // frame.
      int count = in.read(buf, 0, Math.min(remaining, buf.length));
      if (count == -1) {
        throw new IOException("create packet read io exception.");
      }
      out.write(buf, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  /**
   * Blocks until one whole frame is read. The stream must be positioned at a length prefix, and
   * each call leaves it at the start of the next frame.
   */
  public static Packet create2(InputStream in) throws IOException {
    DataInputStream dis;
    // An existing DataInputStream is reused; otherwise in is wrapped. The wrapper adds no
    // buffering, so reading the body from in afterwards continues right after the four length
    // bytes.
    if (in instanceof DataInputStream)
      dis = (DataInputStream) in;
    else
      dis = new DataInputStream(in);

    // available only reports bytes readable without blocking, so it is a debug hint, not the frame
    // size.
    Logger.debugServer("available:" + dis.available());

    int command_len = 0;

    // 读取数据头
    try {
      // readInt consumes four bytes in big-endian order. An early end of stream or any other
      // failure becomes a plain IOException without the original cause.
      command_len = dis.readInt();
    } catch (Exception e) {
      throw new IOException("create packet read io exception.");
    }

    // 读取内容
    byte[] command_bytes = readBody(in, command_len);

    // This runs only after readBody returned the complete body, so a failed read is not recorded.
    SocketStatistics.recordRead(command_bytes, command_len);

    // command_len counts bytes, not characters, so multi-byte UTF-8 text decodes to a shorter
    // string.
    String commandBody = new String(command_bytes, "UTF-8");

    // the body may carry session keys, so only its length is logged
    logger.error("create() ----> commandBody length:" + command_len);

    Packet packet = null;
    JSONObject json;
    JSONArray jsonArray;
    try {
      json = new JSONObject(commandBody);
      // A missing command makes getString throw, and the catch at the end turns that into an
      // IOException.
      String command = json.getString("command");

      if (command == null)
        throw new IOException("create packet no command exception.");

      if (command.equals("auth")) {

        String to = json.getString("to");
        String from = json.getString("from");
        String timestamp = json.getString("timestamp");

        // The local clock reading taken at parse time is stored alongside the server timestamp in
        // the result packet.
        long localTime = System.currentTimeMillis();

        AuthResult result;
        AuthError error;
        UserType userType;

        // Only a result equal to RESULT_STATES[0] maps to the first AuthResult value; any other
        // string maps to the second.
        if (json.getString("result").equals(ProtocolConstants.RESULT_STATES[0])) {
          result = AuthResult.values()[0];
        } else {
          result = AuthResult.values()[1];
        }

        // A missing or JSON-null type counts as other, and any unrecognised type becomes
        // UserType.OTHER.
        String type = "other";
        if (!json.isNull("type"))
          type = json.getString("type");

        if (type.equals("gov")) {
          userType = UserType.GOV;
        } else if (type.equals("zjtele")) {
          userType = UserType.ZJTELE;
        } else if (type.equals("enterprise_user")) {
          userType = UserType.ENTERPRISE_USER;
        } else if (type.equals("enterprise_admin")) {
          userType = UserType.ENTERPRISE_ADMIN;
        } else if (type.equals("zjunicom")) {
          userType = UserType.ZJUNICOM;
        } else {
          userType = UserType.OTHER;
        }

        if (result == AuthResult.OK) {
          // Success requires first_login and session_key to be present; a missing or null portrait
          // becomes an empty string.
          String portrait = "";
          if (!json.isNull("portrait"))
            portrait = json.getString("portrait");

          packet = new AuthResultPacket(from, to, timestamp, localTime, userType,
              json.getBoolean("first_login"), json.getString("session_key"), portrait);
        } else if (result == AuthResult.FAILED) {
          // A missing reason makes getString throw; an unrecognised one falls back to
          // WRONG_PASSWORD, so a failed result always carries an error.
          String reason = json.getString("reason");
          if (reason.equals("wrong_password")) {
            error = AuthError.WRONG_PASSWORD;
          } else if (reason.equals("no_bill")) {
            error = AuthError.NO_BILL;
          } else if (reason.equals("no_trial")) {
            error = AuthError.NO_TRIAL;
          } else if (reason.equals("user_not_exists")) {
            error = AuthError.USER_NOT_EXISTS;
          } else if (reason.equals("password_modified_by_admin")) {
            error = AuthError.PASSWORD_MODIFIED_BY_ADMIN;
          } else {
            error = AuthError.WRONG_PASSWORD;
          }

          packet = new AuthResultPacket(from, to, timestamp, result, error, localTime, userType);
        }
      } else if (command.equals("message")) {
        // The id is read with get, so it keeps its JSON type (number or string) and is passed on
        // as an Object.
        Object msgId = json.get("id");
        String type = json.getString("type");
        String to = json.getString("to");

        if (type.equals("submitted")) {
          packet = new RawMessagePacket(msgId, MessageKind.SUBMITTED, to, json.getString("timestamp"));
        } else if (type.equals("group_submitted")) {
          packet = new RawMessagePacket(msgId, MessageKind.GROUP_SUBMITTED, to, json.getString("timestamp"));
        } else if (type.equals("chat")) {
          // body and time are optional: a missing or null body stays null and time stays 0.
          // content-type, timestamp and security are required and make the parse fail if absent.
          String body = null;
          int time = 0;
          if (!json.isNull("body"))
            body = json.getString("body");
          if (!json.isNull("time")) {
            time = json.getInt("time");
          }

          // SendTiming.parseLevel turns the security string into the int level, and time is passed
          // as the burn time.
          packet = new ChatPacket(msgId, MessageKind.CHAT,
              json.getString("from"), to, json.getString("content-type"),
              body, json.getString("timestamp"),
              SendTiming.parseLevel(json.getString("security")),time);
        } else if (type.equals("group_chat")) {
          String body = null;
          int time = 0;
          if (!json.isNull("body"))
            body = json.getString("body");
          if (!json.isNull("time")) {
            time = json.getInt("time");
          }
          packet = new ChatPacket(msgId, MessageKind.GROUP_CHAT,
              json.getString("from"), to, json.getString("content-type"), body,
              json.getString("timestamp"), json.getString("sender"),SendTiming.parseLevel(json.getString("security")),time);
        }else if (type.equals("c_chat")) {
          // Unlike group_chat, sender is optional here and defaults to an empty string; s_chat
          // below follows the same rule.
          String body = null;
          int time = 0;
          String sender = "";
          if (!json.isNull("body"))
            body = json.getString("body");
          if (!json.isNull("time"))
            time = json.getInt("time");
          if (!json.isNull("sender"))
            sender = json.getString("sender");

          packet = new ChatPacket(msgId, MessageKind.C_CHAT,
              json.getString("from"), to, json.getString("content-type"),
              body, json.getString("timestamp"), sender,SendTiming.parseLevel(json.getString("security")),time);
        }else if (type.equals("s_chat")) {
            String body = null;
            int time = 0;
            String sender = "";
            if (!json.isNull("body"))
              body = json.getString("body");
            if (!json.isNull("time"))
              time = json.getInt("time");
            if (!json.isNull("sender"))
              sender = json.getString("sender");

            packet = new ChatPacket(msgId, MessageKind.S_CHAT,
                json.getString("from"), to, json.getString("content-type"),
                body, json.getString("timestamp"), sender,SendTiming.parseLevel(json.getString("security")),time);
          }else if (type.equals("other_device_chat")) {

          // Built with the constructor that has no sender, like a plain chat.
          String body = null;
          int time = 0;
          if (!json.isNull("body"))
            body = json.getString("body");
          if (!json.isNull("time")) {
            time = json.getInt("time");
          }
          packet = new ChatPacket(msgId, MessageKind.OTHER_DEVICE_CHAT,
              json.getString("from"), to, json.getString("content-type"),
              body, json.getString("timestamp"),
              SendTiming.parseLevel(json.getString("security")),time);
        }else if(type.equals("other_device_group_chat")){
          String body = null;
          int time = 0;
          if (!json.isNull("body"))
            body = json.getString("body");
          if (!json.isNull("time")) {
            time = json.getInt("time");
          }
          // Unlike other_device_chat, this requires a sender.
          packet = new ChatPacket(msgId, MessageKind.OTHER_DEVICE_GROUP_CHAT,
              json.getString("from"), to, json.getString("content-type"),
              body, json.getString("timestamp"),json.getString("sender"),
              SendTiming.parseLevel(json.getString("security")),time);
        }else if (type.equals("received")) {
          packet = new ReceivedPacket(msgId, MessageKind.RECEIVED, json.getString("from"), to,
              json.getString("timestamp"));

        } else if (type.equals("group_received")) {
          packet = new GroupReceivedPacket(msgId, MessageKind.GROUP_RECEIVED, json.getString("from"), to,
              json.getString("timestamp"), json.getString("sender"));

        } else if (type.equals("sys")) {
          packet = new SystemMessagePacket(msgId, to, json.getString("body"),
              json.getString("timestamp"));
        } else if (type.equals("error")) {
          // from is first tried as a JSON array of recipients; if that throws, the whole reply is
          // reread with from as a single string, so one type handles both shapes.
          try {
            jsonArray = json.getJSONArray("from");
            packet = new ErrorReplyPacket(msgId, MessageKind.ERROR, jsonArray, to,
                json.getString("reason"), json.getString("redirect"), json.getString("timestamp"));
          } catch (JSONException e) {
            packet = new ErrorReplyPacket(msgId, MessageKind.ERROR, json.getString("from"), to,
                json.getString("reason"), json.getString("redirect"), json.getString("timestamp"));
          }
        } else if (type.equals("read")) {
          // The read-receipt and group event packets below read id and to again from the JSON
          // instead of using msgId and the local to.
          packet = new ReadRequest(json.getString("from"), json.getString("to"), json
              .getString("id"), json.getString("timestamp"));
        } else if (type.equals("read_received")) {
          packet = new ReadReceived(json.getString("from"), json.getString("to"), json
              .getString("id"));
        } else if (type.equals("read_submitted")) {
        	packet = new ReadSubmitted(json.getString("from"), json.getString("to"), json
                    .getString("id"), json.getString("timestamp"));

        }else if (type.equals("group_deleted")) {
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_DELETED, json.getString("from"), json.getString("to"),  json.getString("timestamp"));
        } else if (type.equals("group_removed")) {
        	// removed, quit and join also require member; deleted, update and invited do not.
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_REMOVED, json.getString("from"), json.getString("to"),json.getString("member"), json.getString("timestamp"));
        }else if (type.equals("group_quit")) {
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_QUIT, json.getString("from"), json.getString("to"),json.getString("member"), json.getString("timestamp"));
        }else if (type.equals("group_join")) {
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_JOIN, json.getString("from"), json.getString("to"),json.getString("member"), json.getString("timestamp"));
        }else if (type.equals("group_update")) {
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_UPDATE, json.getString("from"), json.getString("to"),json.getString("timestamp"));
        }else if (type.equals("group_invited")) {
        	packet = new ExtendedMessage(json.getString("id"),MessageKind.GROUP_INVITED, json.getString("from"), json.getString("to"),json.getString("timestamp"));
        } else if (type.equals("delete_submitted")) {
          // Delete and destroy confirmations pass msgId through unchanged, keeping its JSON type.
          packet = new DeleteSubmitted(json.getString("from"), to, msgId);
        } else if (type.equals("delete")) {
          packet = new DeleteResult(json.getString("from"), to, msgId, json.getString("timestamp"));
        } else if (type.equals("group_delete_submitted")) {
          packet = new GroupDeleteSubmittedCommand(json.getString("from"), to, msgId);
        }else if (type.equals("group_delete")) {
          packet = new GroupDeleteMessage(json.getString("from"), to, json.getString("sender"), msgId, json.getString("timestamp"));
        } else if (type.equals("destroy_submitted")) {
          packet = new DestroySubmitted(json.getString("from"), to, msgId);
        } else if (type.equals("destroy")) {
          packet = new DestroyResult(json.getString("from"), to, msgId, json.getString("timestamp"));
        } else if (type.equals("group_read_submitted")) {
          packet = new GroupReadSubmitted(json.getString("from"), json.getString("to"), json.getString("id"), json.getString("timestamp"));
        } else if (type.equals("group_read")){
          packet = new GroupReadRequest(json.getString("from"), json.getString("to"), json.getString("id"), json.getString("timestamp"), json.getString("sender"));
        } else if (type.equals("group_destroy_submitted")) {
          packet = new GroupDestroySubmitted(json.getString("from"), to, msgId);
        } else if (type.equals("group_destroy")) {
          packet = new GroupDestroyResponse(json.getString("from"), to, msgId, json.getString("timestamp"), json.getString("sender"));
        }
      }
      // 处理IQ数据包
      else if (command.equals("iq")) {
        // 创建IQ数据包
        String id = json.getString("id");
        String name = json.getString("name");

        // An iq name that matches none of these branches leaves packet null.
        if (name.equals("set_info")) {
          packet = new ResultIqPacket(id, name);
        } else if (name.equals("ping")) {
          packet = new PayloadResultPacket(id, name);
        } else if (name.equals("contact:availability")) {
          packet = new PayloadResultPacket(id, name, json.getString("to"), json
              .get("result"));
        } else if (name.equals("logout")) {
          // A missing or null result on logout becomes an empty string.
          String result = json.isNull("result") ? "" : json.getString("result");
          packet = new ResultIqPacket(id, name, json.getString("to"), result);
        } else if (name.equals("apns")) {
          packet = new ResultIqPacket(id, name);
        } else if (name.equals("get_session_key")) {
          // A missing key is printed, and the packet carries an empty key instead of failing the
          // parse.
          String key = "";
          try {
            key = json.getString("key");
          } catch (Exception e) {
            e.printStackTrace();
          }
          packet = new PayloadResultPacket(id, name, key);
        } else if (name.equals("contact:list")) {
          // result must be a JSON object here; otherwise the whole parse fails with IOException.
          JSONObject data = json.getJSONObject("result");
          packet = new IqPacket(id, name, data);
        } else if (name.equals("change_password")) {
          packet = new ResultIqPacket(id, name, "", json.getString("result"));
        }

      }
      // 处理系统数据
      else if (command.equals("error")) {
        String reason = json.getString("reason");

        ErrorReason errorReason;

        // version_too_low also needs update_url; any other unmatched reason leaves packet null
        // until the fallback below.
        if (reason.equals("version_too_low")) {
          errorReason = ErrorReason.VERSION_TOO_LOW;
          packet = new ErrorPacket(errorReason, json.getString("update_url"));
        } else if (reason.equals("replaced")) {
          packet = new ErrorPacket(ErrorReason.REPLACED);
        } else if (reason.equals("modified_password")) {
          packet = new ErrorPacket(ErrorReason.MODIFIED_PASSWORD);
        } else if (reason.equals("no_bill")) {
          packet = new ErrorPacket(ErrorReason.NO_BILL);
        } else if (reason.equals("unsubscribe")) {
          packet = new ErrorPacket(ErrorReason.UNSUBSCRIBE);
        } else if (reason.equals("no_trial")) {
          packet = new ErrorPacket(ErrorReason.NO_TRIAL);
        } else if (reason.equals("password_modified_by_admin")) {
          packet = new ErrorPacket(ErrorReason.PASSWORD_MODIFIED_BY_ADMIN);
        }

        // Ensures every error command with a recognised or unrecognised reason returns a non-null
        // packet.
        if (packet == null)
          packet = new EmptyPacket();

      }
    } catch (JSONException e) {
      e.printStackTrace();
      // Any JSONException from any branch ends here, including one from a missing required field.
      // The stack trace is printed and the cause is not attached to the IOException.
      throw new IOException("create packet json exception.");
    }

    // Reached with a null packet when command, type or name matched no branch, so callers must
    // handle null.
    logger.debug("create() ----> commandBody length:" + command_len);
    return packet;
  }
}
