/*
 * Serializable pair of an original comment and its reply, both filled by
 * DataEntityHelper.getReCommentEntity.
 */
package com.pelbelio.goodteacher.entity;

public class ReplyCommentEntity implements java.io.Serializable {

	private CommentEntity comment;
	/**
	 * Carries only content, createTime and user, as filled by that helper.
	 */
	private CommentEntity reComment;

	public CommentEntity getComment() {
		return comment;
	}

	public void setComment(CommentEntity comment) {
		this.comment = comment;
	}

	public CommentEntity getReComment() {
		return reComment;
	}

	public void setReComment(CommentEntity reComment) {
		this.reComment = reComment;
	}
}
