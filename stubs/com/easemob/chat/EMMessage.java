/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: one chat message (text or command), parcelable
 * so that it rides on the command-message broadcast.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one message's id, sender, receipt, time, unread flag, body and int attributes; the parcel
 * keeps only the body's text or command action, rebuilt into a body by type.
 */
public class EMMessage implements Parcelable {

	/**
	 * Only two types here, unlike the SDK, which also has image, voice and file messages.
	 */
	public enum Type {
		TXT, CMD
	}

	String msgId = UUID.randomUUID().toString();
	String from;
	String to;
	long msgTime = System.currentTimeMillis();
	boolean unread;
	private final Type type;
	private MessageBody body;
	private final Map<String, Integer> intAttributes = new HashMap<String, Integer>();

	private EMMessage(Type type) {
		this.type = type;
	}

	EMMessage copy() {
		EMMessage c = new EMMessage(type);
		c.msgId = msgId;
		c.from = from;
		c.to = to;
		c.msgTime = msgTime;
		c.body = body;
		c.intAttributes.putAll(intAttributes);
		return c;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String username) {
		to = username;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public int getIntAttribute(String name, int dflt) {
		Integer v = intAttributes.get(name);
		return v == null ? dflt : v;
	}

	@Override
	public String toString() {
		String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage()
				: body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : "";
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + text + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type.name());
		out.writeString(msgId);
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage()
				: body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : null);
		out.writeInt(intAttributes.size());
		for (Map.Entry<String, Integer> e : intAttributes.entrySet()) {
			out.writeString(e.getKey());
			out.writeInt(e.getValue());
		}
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage m = new EMMessage(Type.valueOf(in.readString()));
			m.msgId = in.readString();
			m.from = in.readString();
			m.to = in.readString();
			m.msgTime = in.readLong();
			String text = in.readString();
			m.body = m.type == Type.CMD ? new CmdMessageBody(text) : new TextMessageBody(text);
			for (int n = in.readInt(); n > 0; n--) {
				m.intAttributes.put(in.readString(), in.readInt());
			}
			return m;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
