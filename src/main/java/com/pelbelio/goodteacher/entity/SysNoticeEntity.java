/*
 * Describes one notice: an id, a numeric status and type, an edit time, a read flag and a group of
 * optional payload objects. Each nested class holds plain string fields for one kind of content,
 * such as a comment, message, video, course or system notice. The NOTICE_TRIGGER_ constants give
 * distinct int codes from 0 to 14, but nothing in this class ties them to type or checks which
 * payload is filled, so that pairing is left to the code that builds and reads a notice. The outer
 * class and most nested classes implement java.io.Serializable, so an instance can go through Java
 * serialization as long as every non-null field is serializable too.
 */
package com.pelbelio.goodteacher.entity;

public class SysNoticeEntity implements java.io.Serializable {
    
    //赞
    public static final int NOTICE_TRIGGER_STAR = 1;
    //认证
    public static final int NOTICE_TRIGGER_AUTH = 0;
    //收藏
    public static final int NOTICE_TRIGGER_COLLECT = 2;
    //导师回复作业评论通知
    public static final int NOTICE_TRIGGER_REPLY_COMMENT = 3;
    //“系导师”导师消息通知
    public static final int NOTICE_TRIGGER_MESSAGE = 4;
    //训练中导师端视频评论通知
    public static final int NOTICE_TRIGGER_TEACH_COMMENT = 5;
    //导师视频被收藏通知
    public static final int NOTICE_TRIGGER_TEACH_VIDEO_COLLECT = 6;
    //导师视频被赞通知
    public static final int NOTICE_TRIGGER_TEACH_VIDEO_STAR = 7;
    //导师视频被分享通知
    public static final int NOTICE_TRIGGER_TEACH_VIDEO_SHARE = 8;
    //导师视频被评论通知
    public static final int NOTICE_TRIGGER_TEACH_VIDEO_COMMENT = 9;
    //导师课程报名通知
    public static final int NOTICE_TRIGGER_TEACH_COURSE_SIGN_UP = 10;
    //报名的导师课程处理通知
    public static final int NOTICE_TRIGGER_TEACH_COURSE_HANDLE = 11;
    //报名的导师视频处理通知
    public static final int NOTICE_TRIGGER_TEACH_VIDEO_HANDLE = 12;
    //系统通知
    public static final int NOTICE_TRIGGER_SYSTEM = 13;
    //推广专员通知
    public static final int NOTICE_TRIGGER_SPREAD = 14;


    /**
     * Payload references start null and stay null unless their setter is called, so readers must
     * null-check whichever payload they read.
     */
    private String id;
    private int status;
    /**
     * A plain int with no range check; setType accepts any value, including ones outside the
     * NOTICE_TRIGGER_ codes.
     */
    private int type;
    private String editTime;
    private GiveUser giveUser;//点赞用户头像
    private Star star;//赞
    private Comment comment;//评论
    private Message message;//系导师  消息
    private TeachVideo teachVideo;//视频
    private TeachCourse teachCourse;//课程
    private NoticeSys noticeSys; //系统消息与”推广专员“

    /**
     * The accessors are named isRead and setRead, so JavaBean-style tools see a property called
     * read rather than isRead.
     */
    private boolean isRead;

    /**
     * 是否已读
     *
     * @return true 为已读，false为未读
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     * 设置已读状态
     *
     * @param isRead
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public GiveUser getGiveUser() {
        return giveUser;
    }

    public void setGiveUser(GiveUser giveUser) {
        this.giveUser = giveUser;
    }

    public Star getStar() {
        return star;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public TeachVideo getTeachVideo() {
        return teachVideo;
    }

    public void setTeachVideo(TeachVideo teachVideo) {
        this.teachVideo = teachVideo;
    }

    public TeachCourse getTeachCourse() {
        return teachCourse;
    }

    public void setTeachCourse(TeachCourse teachCourse) {
        this.teachCourse = teachCourse;
    }

    public NoticeSys getNoticeSys() {
        return noticeSys;
    }

    public void setNoticeSys(NoticeSys noticeSys) {
        this.noticeSys = noticeSys;
    }

    public static class GiveUser extends HeadEntity {
        /**
         * Fields default to empty strings rather than null, and roleId defaults to -1, so a
         * GiveUser built without data still reads as blank values.
         */
        public String userId = "", name = "", photo = "";
        public int roleId = -1;
    }

    public static class Star implements java.io.Serializable {//赞
        public String point = "";
    }

    /**
     * Like the other payload classes below, its public fields default to empty strings and have no
     * accessors, so code reads and writes them directly.
     */
    public static class Comment implements java.io.Serializable {
        public String id = "";
        public String body = "";
        public String dialogId = "";
        public String commentsId = "";
        public String type = "";
        public String createTime = "";
    }

    public static class Message implements java.io.Serializable {
        public String id = "";
        public String messagesId = "";
        public String body = "";
        public String audio = "";
        public String createTime = "";
    }

    public static class TeachVideo implements java.io.Serializable {
        public String id = "";
        public String name = "";
        public String createTime = "";
        public String url = "";
    }

    public static class TeachCourse implements java.io.Serializable {
        public String id = "";
        public String name = "";
        public String createTime = "";
    }

    public static class NoticeSys implements java.io.Serializable {
        public String id = "";
        public String body = "";
        public String image = "";
        public String url = "";
        public String createTime = "";
    }

}
