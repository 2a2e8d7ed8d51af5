/*
 * One message in a conversation: its body, send time, audio reference, ids, whether the current
 * user sent it, and the sender.
 */
package com.pelbelio.goodteacher.entity;

/**
 * 对话中的一条留言
 */
public class LeaveMessageEntity {
	private String body;
	private String sendTime;
	private String audio;
	private String id;
	private String messageId;
	/**
	 * Tells the user's own messages from others. It is set from outside and not derived from user.
	 */
	private boolean mine;
	private User user;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Adds nothing to SysNoticeEntity.GiveUser; it only gives the sender a separate name.
	 */
	public static class User extends SysNoticeEntity.GiveUser {
	}
}
