/*
 * Turns one ServerNoticeEntity into a flat list of ServerNoticeEntity.Msg by being an ArrayList
 * itself; it holds no views. The constructor calls initSys, which adds up to four summary entries,
 * in the order system notice, promotion, comment on me and reply to me, each only when its source
 * is non-null, and then appends all personal messages. System and promotion entries get their text
 * from getSysBody, which builds a sentence from string resources according to the notice's trigger
 * type and status.
 */
package com.pelbelio.goodteacher.adapter;

import android.content.Context;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.entity.ReplyCommentEntity;
import com.pelbelio.goodteacher.entity.ServerNoticeEntity;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;

import java.util.ArrayList;

/**
 * Of the constants, only SUCCESS (3) and ADD (0) are read in this class, both compared with a
 * notice's status in getSysBody; TIME shares the value 3 and HEAD_IMAGE the value 0.
 */
public class NoticeEntityAdapter extends ArrayList<ServerNoticeEntity.Msg> {
    /**
     * 图片类型
     */
    public static final int HEAD_IMAGE = 0;
    /**
     * 时间类型
     */
    public static final int TIME = 3;
    /**
     * 信息_文字
     */
    public static final int MESSAGE_TEXT = 1;
    /**
     * 信息_图片
     */
    public static final int MESSAGE_IMAGE = 2;
    /**
     * 发送成功
     */
    public static final int SUCCESS = 3;
    /**
     * 发送失败
     */
    public static final int FAIL = 4;
    /**
     * 添加请求码
     */
    public static final int ADD = 0;
    /**
     * 更新请求码
     */
    public static final int UPDATE = 1;
    /**
     * 删除请求码
     */
    public static final int DELETE = 2;
    /**
     * Set only when the entity is non-null; initSys and getSysBody need it for every string
     * resource.
     */
    private Context mContext;
    private ServerNoticeEntity mServerNoticeEntity;

    /**
     * A null entity yields an empty list with no context stored.
     */
    public NoticeEntityAdapter(Context mContext, ServerNoticeEntity mServerNoticeEntity) {
        this.mServerNoticeEntity = mServerNoticeEntity;
        if (mServerNoticeEntity != null) {//如果不为空
            this.mContext = mContext;
            initSys();
        }
    }

    /**
     * The order of the adds below fixes the order of entries in the list.
     */
    private void initSys() {
        //系统通知
        SysNoticeEntity sys = mServerNoticeEntity.getSys();
        if (sys != null) {//如果不为空
            ServerNoticeEntity.Msg msg = new ServerNoticeEntity.Msg();
            ServerNoticeEntity.User user = new ServerNoticeEntity.User();
            // The sender name is a fixed label from resources, not a real user.
            user.name = mContext.getString(R.string.notice);
            msg.user = user;
            // Type is passed in separately from the same entity; the body is null when the type
            // matches no case in getSysBody.
            msg.body = getSysBody(sys.getType(), sys);
            msg.sendTime = sys.getEditTime();
            msg.type = ServerNoticeEntity.Msg.NOTICE;
            msg.isRead = sys.isRead();
            msg.id = sys.getId();
            this.add(msg);
        }

        //推广信息
        SysNoticeEntity sysSpread = mServerNoticeEntity.getSysSpread();
        if (sysSpread != null) {//如果不为空
            ServerNoticeEntity.Msg msg = new ServerNoticeEntity.Msg();
            ServerNoticeEntity.User user = new ServerNoticeEntity.User();
            user.name = mContext.getString(R.string.spread);
            msg.user = user;
            msg.body = getSysBody(sysSpread.getType(), sysSpread);
            msg.sendTime = sysSpread.getEditTime();
            msg.type = ServerNoticeEntity.Msg.SPREAD;
            msg.isRead = sysSpread.isRead();
            msg.id = sysSpread.getId();
            this.add(msg);
        }

        //评论我的
        CommentEntity comments = mServerNoticeEntity.getComments();
        // Comment summary body is "name:content", e.g. user "A" and content "hi" give "A:hi";
        // comments.getUser() must be non-null.
        if (comments != null) {//如果不为空
            ServerNoticeEntity.Msg msg = new ServerNoticeEntity.Msg();
            ServerNoticeEntity.User user = new ServerNoticeEntity.User();
            user.name = mContext.getString(R.string.to_my_comment);
            msg.user = user;
            String name = comments.getUser().name;
            String body = comments.getContent();
            msg.body = name + ":" + body;
            msg.sendTime = comments.getCreateTime();
            msg.type = ServerNoticeEntity.Msg.COMMENT;
            msg.isRead = comments.getRead();
            msg.id = comments.getId();
            this.add(msg);
        }

        //给我回复
        ReplyCommentEntity reComments = mServerNoticeEntity.getReComments();
        if (reComments != null) {//如果不为空
            ServerNoticeEntity.Msg msg = new ServerNoticeEntity.Msg();
            ServerNoticeEntity.User user = new ServerNoticeEntity.User();
            user.name = mContext.getString(R.string.give_me_a_reply);
            msg.user = user;
            // The reply entry takes sender, text, time, read flag and id from the nested comment,
            // which must be non-null.
            String name = reComments.getComment().getUser().name;
            String body = reComments.getComment().getContent();
            msg.body = name + ":" + body;
            msg.sendTime = reComments.getComment().getCreateTime();
            msg.type = ServerNoticeEntity.Msg.RE_COMMENT;
            msg.isRead = reComments.getComment().getRead();
            msg.id = reComments.getComment().getId();
            this.add(msg);
        }
        //个人消息
        this.addAll(mServerNoticeEntity.getMsg());
    }


    /**
     * giveUser is read up front but only dereferenced in the cases that use it, so it may be null
     * for the auth, system and spread types; a type matching no case returns null.
     */
    private String getSysBody(int type, SysNoticeEntity e) {
        String s = null;
        SysNoticeEntity.GiveUser giveUser = e.getGiveUser();
        int status = e.getStatus();
        switch (type) {
            case SysNoticeEntity.NOTICE_TRIGGER_AUTH:
                // Any status other than SUCCESS means fail.
                if (status == SUCCESS) {//如果审核成功
                    s = mContext.getString(R.string.audit_success_toast);
                } else {
                    s = mContext.getString(R.string.audit_fail_toast);
                }
                break;
            // A tab separates the giver's name from the text; the star's point sits between two
            // resources, e.g. point 4 gives name, tab, score text, "4", suffix.
            case SysNoticeEntity.NOTICE_TRIGGER_STAR:
                s = giveUser.name + "\t" + mContext.getString(R.string.score_for_you) + e.getStar().point + mContext.getString(R.string.kexing);
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_COLLECT:
                s = giveUser.name + "\t";
                // Status equal to ADD (0) means added; any other value is treated as cancelled.
                if (status == ADD) {//如果是收藏
                    s += mContext.getString(R.string.add_collect_for_you);
                } else {//取消收藏
                    s += mContext.getString(R.string.cancel_collect_for_you);
                }
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_REPLY_COMMENT:
                // Needs a non-null comment on the notice; its body is appended after the reply
                // text.
                s = giveUser.name + "\t" + mContext.getString(R.string.reply_your_comment) + e.getComment().body;
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_MESSAGE:
                // Unlike the other giver cases, no tab is inserted after the name here.
                s = giveUser.name + mContext.getString(R.string.leave_message_for_you_let_me_to_see);
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COMMENT:
                s = giveUser.name + "\t" + mContext.getString(R.string.comment_you_want_konwn_ta_comment_let_me_see);
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_COLLECT://收藏过宣传视频
                s = giveUser.name + "\t";
                if (status == ADD) {//如果是收藏
                    // The video's name is wrapped in "<<" and ">>" between the two resource
                    // strings; getTeachVideo() must be non-null for every video case.
                    s += mContext.getString(R.string.collect_your_s) + "<<" + e.getTeachVideo().name + ">>" + mContext.getString(R.string.video_name);
                } else {//取消收藏
                    s += mContext.getString(R.string.to_your_course_video) + "<<" + e.getTeachVideo().name + ">>" + mContext.getString(R.string.cancel_collected);
                }
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_STAR://喜欢宣传视频
                s = giveUser.name + "\t";
                s += mContext.getString(R.string.to_your_course_video) + "<<" + e.getTeachVideo().name + ">>" + mContext.getString(R.string.good_once);
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_SHARE://分享宣传视频
                s = giveUser.name + "\t";
                s += mContext.getString(R.string.shared_your_course_video) + "<<" + e.getTeachVideo().name + ">>";
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_COMMENT://评论宣传视频
                s = giveUser.name + "\t";
                s += mContext.getString(R.string.comment_your_course_video) + "<<" + e.getTeachVideo().name + ">>";
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COURSE_SIGN_UP://课程报名成功
                // Course cases need a non-null getTeachCourse(); its name is wrapped in "<<" and
                // ">>".
                s = giveUser.name + "\t" + mContext.getString(R.string.sign_up_join_your_training_course) + "<<" + e.getTeachCourse().name + ">>";
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COURSE_HANDLE://课程新增删除
                s = giveUser.name + "\t";
                if (status == ADD) {//如果是课程新增
                    s += mContext.getString(R.string.new_add_training_course) + "<<" + e.getTeachCourse().name + ">>";
                } else {//取消课程
                    s += mContext.getString(R.string.delete_training_course) + "<<" + e.getTeachCourse().name + ">>";
                }
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_HANDLE://课程视频新增删除
                s = giveUser.name + "\t";
                if (status == ADD) {//如果是课程新增
                    s += mContext.getString(R.string.new_add_course_video) + "<<" + e.getTeachVideo().name + ">>" + mContext.getString(R.string.let_to_see_course_video);
                } else {//取消课程
                    s += mContext.getString(R.string.delete_course_video) + "<<" + e.getTeachVideo().name + ">>";
                }
                break;
            // System and promotion notices both show the body of getNoticeSys() verbatim, with no
            // giver name.
            case SysNoticeEntity.NOTICE_TRIGGER_SYSTEM:
                s = e.getNoticeSys().body;
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_SPREAD:
                s = e.getNoticeSys().body;
                break;
        }
        return s;
    }
}
