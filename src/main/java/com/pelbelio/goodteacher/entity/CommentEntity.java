/*
 * A comment record: its text, time, dialog and ids, a read flag, the commenting user and the user
 * being replied to.
 */
package com.pelbelio.goodteacher.entity;

import java.io.Serializable;

/**
 * 一条评论，含评论人与被回复人
 */
public class CommentEntity implements Serializable {
	private String commentId;
	private String content;
	private String createTime;
	private String dialogId;
	private String id;
	private boolean read;
	/**
	 * Serializing a comment also serializes user and reUser, so ServerNoticeEntity.User must be
	 * Serializable for that to work.
	 */
	private User user;
	private ReUser reUser;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ReUser getReUser() {
		return reUser;
	}

	public void setReUser(ReUser reUser) {
		this.reUser = reUser;
	}

	/**
	 * Both subclasses add nothing; they only give the author and the replied-to user separate
	 * types.
	 */
	public static class User extends ServerNoticeEntity.User {
	}

	public static class ReUser extends ServerNoticeEntity.User {
	}
}
