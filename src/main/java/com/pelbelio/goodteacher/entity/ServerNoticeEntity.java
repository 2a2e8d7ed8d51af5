/*
 * Serializable container grouping notices of several kinds. It holds a system notice, a spread
 * system notice, a single comment, a comment reply and a list of Msg items. Msg and User are plain
 * public-field holders. Msg declares four type constants, 1 to 4, beside its int type field. User
 * extends HeadEntity, so each sender also carries the isV flag.
 */
package com.pelbelio.goodteacher.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerNoticeEntity implements Serializable {
    private SysNoticeEntity sys;
    private CommentEntity comments;
    private ReplyCommentEntity reComments;
    private ArrayList<Msg> msg;

    /**
     * Same SysNoticeEntity type as sys, kept in its own slot.
     */
    private SysNoticeEntity sysSpread;

    public SysNoticeEntity getSysSpread() {
        return sysSpread;
    }

    public void setSysSpread(SysNoticeEntity sysSpread) {
        this.sysSpread = sysSpread;
    }

    public void setSys(SysNoticeEntity sys) {
        this.sys = sys;
    }

    public SysNoticeEntity getSys() {
        return sys;
    }

    public CommentEntity getComments() {
        return comments;
    }

    public void setComments(CommentEntity comments) {
        this.comments = comments;
    }

    public ReplyCommentEntity getReComments() {
        return reComments;
    }

    public void setReComments(ReplyCommentEntity reComments) {
        this.reComments = reComments;
    }

    public ArrayList<Msg> getMsg() {
        return msg;
    }

    public void setMsg(ArrayList<Msg> msg) {
        this.msg = msg;
    }

    public static class Msg implements Serializable {
        public static final int NOTICE = 1;
        public static final int SPREAD = 2;
        public static final int COMMENT = 3;
        public static final int RE_COMMENT = 4;
        public int type;
        public String id;
        public String messagesId;
        public String sendTime;
        public String body;
        public String audio;
        public boolean isRead;
        /**
         * The sender; inherits isV from HeadEntity.
         */
        public User user;
    }

    public static class User extends HeadEntity {
        public String name;
        public String photo;
        public String roleId;
        public String userId;
    }
}
