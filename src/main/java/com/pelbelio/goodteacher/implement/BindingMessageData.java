/*
 * Turns one system-notice entity into what a message list row shows and what its clickable areas
 * do. The constructor copies the notice's type and status, then init switches on the type. Each
 * branch builds the row text and stores the sender photo, text, optional image and edit time in a
 * map keyed by the slot constants. It also registers click commands keyed by the same constants.
 * The IMessageContent getters read back from that map, getCommands lets a caller run the command
 * for the tapped area, and two setDefaultHeadImage helpers set a fallback head bitmap picked by a
 * type code.
 */
package com.pelbelio.goodteacher.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.FontUtils;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;
import com.pelbelio.goodteacher.general.message.command.TurnAddCourseCommand;
import com.pelbelio.goodteacher.general.message.command.TurnBrowserCommand;
import com.pelbelio.goodteacher.general.message.command.TurnCertificateCommand;
import com.pelbelio.goodteacher.general.message.command.TurnCommentReplyCommand;
import com.pelbelio.goodteacher.general.message.command.TurnGiveMeComment;
import com.pelbelio.goodteacher.general.message.command.TurnHomeCommand;
import com.pelbelio.goodteacher.general.message.command.TurnLeaveMessageCommand;
import com.pelbelio.goodteacher.general.message.command.TurnPlayVideoCommand;
import com.pelbelio.goodteacher.general.message.command.TurnSignUpCommand;
import com.pelbelio.goodteacher.general.message.command.TurnVideoCommentCommand;
import com.pelbelio.goodteacher.interfaces.IClickCommand;
import com.pelbelio.goodteacher.interfaces.IMessageContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：绑定消息数据。<br>
 */
public class BindingMessageData implements IMessageContent {
//============================================================
// final field
//============================================================
    public static final int HEAD_IMAGE = 0;  // 头像
    /**
     * Slot keys shared by the entity map and the command map; setData relies on these values being
     * 0 to 3 in this order.
     */
    public static final int MESSAGE_TEXT = 1;  // 消息内容文本
    public static final int MESSAGE_IMAGE = 2;  // 消息图片
    public static final int TIME = 3;  // 消息时间
    /**
     * Status codes compared with the notice status: ADD picks the add branch of collect and
     * add/delete notices, SUCCESS picks the passed branch of audit notices, and any other value
     * falls to the else branch.
     */
    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;
//============================================================
// business field
//============================================================
    private SysNoticeEntity mData;
    private Context mContext;
    /**
     * Display values by slot key, filled once by setData during construction.
     */
    private Map<Integer, String> mEntityMap;

    private int mType;
    private int mStatus;
    /**
     * Click actions by slot key; a slot with no entry has no action for that notice type.
     */
    private Map<Integer, IClickCommand> mCommands;

//============================================================
// init
//============================================================
    public BindingMessageData(Context context, SysNoticeEntity data) {
        this.mContext = context;
        this.mData = data;

        // Type and status must be read before init, which branches on both; the two maps are also
        // created before init because it writes into them.
        mType = mData.getType();
        mStatus = mData.getStatus();

        mEntityMap = new HashMap<Integer, String>();
        mCommands = new HashMap<Integer, IClickCommand>();
        init();
    }

    private void init() {

        String messageText = null;
        // Sender info is fetched for every type, though the audit, system and spread branches
        // never read it.
        SysNoticeEntity.GiveUser giveUer = mData.getGiveUser();
        switch (mType) {
            case SysNoticeEntity.NOTICE_TRIGGER_AUTH: // 审核结果
                // Only status 3 counts as passed; every other status shows the failure text and
                // registers TurnCertificateCommand on the text instead of TurnAddCourseCommand.
                if (mStatus == SUCCESS) {
                    messageText = mContext.getString(R.string.audit_success_toast);
                    mCommands.put(MESSAGE_TEXT, new TurnAddCourseCommand(mContext));
                } else {
                    messageText = mContext.getString(R.string.audit_fail_toast);
                    mCommands.put(MESSAGE_TEXT, new TurnCertificateCommand(mContext));
                }
                // Audit results have no head image or message image, so those slots hold null.
                setData(null, messageText, null, mData.getEditTime());

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_STAR: // 评分
                // Text is the sender name, a tab, the localized phrase, the star point and a
                // suffix string joined with no spaces; for a point of 4 it reads name, tab,
                // phrase, 4, suffix.
                messageText = giveUer.name + "\t" + mContext.getString(R.string.score_for_you) + mData.getStar().point + mContext.getString(R.string.kexing);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                // Tapping the head image runs a TurnHomeCommand built from the sender's role id
                // and user id; most branches below register this same head command.
                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_COLLECT: // 收藏/取消收藏
                messageText = giveUer.name + "\t";
                // Status 0 means the item was collected; any other status is treated as a cancel.
                if (mStatus == ADD)
                    messageText += mContext.getString(R.string.add_collect_for_you);
                else
                    messageText += mContext.getString(R.string.cancel_collect_for_you);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_REPLY_COMMENT: // 回复评论
                // The replied comment's body is appended directly after the phrase with no
                // separator.
                messageText = giveUer.name + "\t" + mContext.getString(R.string.reply_your_comment) + mData.getComment().body;

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                mCommands.put(MESSAGE_TEXT, new TurnCommentReplyCommand(mContext));

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_MESSAGE: // 留言
                // Unlike the other sender branches, no tab separates the name from the phrase
                // here.
                messageText = giveUer.name + mContext.getString(R.string.leave_message_for_you_let_me_to_see);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                mCommands.put(MESSAGE_TEXT, new TurnLeaveMessageCommand(mContext));

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COMMENT: // 评论
                messageText = giveUer.name + "\t" + mContext.getString(R.string.comment_you_want_konwn_ta_comment_let_me_see);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                mCommands.put(MESSAGE_TEXT, new TurnGiveMeComment(mContext));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_COLLECT: // 收藏/取消收藏课程视频
                messageText = giveUer.name + "\t";
                // Video titles are wrapped in << and >>; collect and cancel use different phrase
                // strings around the title.
                if (mStatus == ADD)
                    messageText += mContext.getString(R.string.collect_your_s) + "<<" + mData.getTeachVideo().name + ">>" + mContext.getString(R.string.video_name);
                else
                    messageText += mContext.getString(R.string.to_your_course_video) + "<<" + mData.getTeachVideo().name + ">>" + mContext.getString(R.string.cancel_collected);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_STAR: // 课程视频点赞
                messageText = giveUer.name + "\t";
                messageText += mContext.getString(R.string.to_your_course_video) + "<<" + mData.getTeachVideo().name + ">>" + mContext.getString(R.string.good_once);

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_SHARE: // 分享课程视频
                messageText = giveUer.name + "\t";
                messageText += mContext.getString(R.string.shared_your_course_video) + "<<" + mData.getTeachVideo().name + ">>";

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_COMMENT: // 评论课程视频
                messageText = giveUer.name + "\t";
                messageText += mContext.getString(R.string.comment_your_course_video) + "<<" + mData.getTeachVideo().name + ">>";

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                // The text command is built with the video id, the only command here that takes
                // one.
                mCommands.put(MESSAGE_TEXT, new TurnVideoCommentCommand(mContext, mData.getTeachVideo().id));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COURSE_SIGN_UP: // 报名培训课程
                messageText = giveUer.name + "\t" + mContext.getString(R.string.sign_up_join_your_training_course) + "<<" + mData.getTeachCourse().name + ">>";

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                mCommands.put(MESSAGE_TEXT, new TurnSignUpCommand(mContext));

                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_COURSE_HANDLE: // 新增/删除培训课程
                messageText = giveUer.name + "\t";
                // Status 0 means a course was added; any other status is shown as deleted.
                if (mStatus == ADD)
                    messageText += mContext.getString(R.string.new_add_training_course) + "<<" + mData.getTeachCourse().name + ">>";
                else
                    messageText += mContext.getString(R.string.delete_training_course) + "<<" + mData.getTeachCourse().name + ">>";

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_TEACH_VIDEO_HANDLE: // 新增/删除课程视频
                messageText = giveUer.name + "\t";
                if (mStatus == ADD)
                    messageText += mContext.getString(R.string.new_add_course_video) + "<<" + mData.getTeachVideo().name + ">>" + mContext.getString(R.string.let_to_see_course_video);
                else
                    messageText += mContext.getString(R.string.delete_course_video) + "<<" + mData.getTeachVideo().name + ">>";

                setData(giveUer.photo, messageText, null, mData.getEditTime());

                mCommands.put(HEAD_IMAGE, new TurnHomeCommand(mContext, giveUer.roleId, giveUer.userId));
                // The play command is registered for both the add and delete wordings, using the
                // video url.
                mCommands.put(MESSAGE_TEXT, new TurnPlayVideoCommand(mContext, mData.getTeachVideo().url));
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_SYSTEM: // 系统通知
                // System notices carry only body text and time, and no commands are registered.
                messageText = mData.getNoticeSys().body;

                setData(null, messageText, null, mData.getEditTime());
                break;
            case SysNoticeEntity.NOTICE_TRIGGER_SPREAD: // 活动通知
                messageText = mData.getNoticeSys().body;

                // Spread notices are the only type that fills the message-image slot, and that
                // slot's command is built from the notice url.
                setData(null, messageText, mData.getNoticeSys().image, mData.getEditTime());

                mCommands.put(MESSAGE_IMAGE, new TurnBrowserCommand(mContext, mData.getNoticeSys().url));
                break;
            // Unknown types leave both maps empty, so every getter returns null and getCommands is
            // empty.
            default:
                break;
        }
    }

    // 按顺序存入：头像、消息文本、消息图片、时间
    private void setData(String... e) {
        // Each argument's position becomes its key, so four values fill slots 0 to 3; a shorter
        // call leaves later slots absent, and null arguments are stored as null.
        for (int i = 0; i < e.length; i++) {
            mEntityMap.put(i, e[i]);
        }
    }


//============================================================
// UI/UI effect
//============================================================
    @Override
    public String getHeadImage() {
        // Null for audit, system, spread and unknown types.
        return mEntityMap.get(HEAD_IMAGE);
    }

    @Override
    public SpannableString getMessageText() {
        // The whole text and the sender's name are passed to FontUtils.setFontColor with the
        // green_text colour, and its result is returned; the name is read from the entity again,
        // not from the map.
        String text = mEntityMap.get(MESSAGE_TEXT);
        SpannableString str = new SpannableString(text);
        SpannableString name = new SpannableString(mData.getGiveUser().name);
        SpannableString mess = FontUtils.setFontColor(mContext.getResources().getColor(R.color.green_text), str, name);
        return mess;
    }

    @Override
    public String getMessageImage() {
        // Set only by spread notices; null for every other type.
        return mEntityMap.get(MESSAGE_IMAGE);
    }

    @Override
    public String getTime() {
        // Edit time string as given by the entity; null for unknown types.
        return mEntityMap.get(TIME);
    }

    /**
     * Sets the bitmap whose index matches type in types, so bitmap needs at least as many entries
     * as types; if type repeats, the last match is the one left shown, and no match leaves the
     * view unchanged.
     */
    public void setDefaultHeadImage(int[] types, Bitmap[] bitmap, ImageView headIv, int type) {
        for (int i = 0; i < types.length; i++) {
            if (type == types[i])
                headIv.setImageBitmap(bitmap[i]);
        }
    }

    public void setDefaultHeadImage(int[] types, Bitmap bitmap, ImageView headIv, int type) {
        // Fills an array with the one bitmap so every listed type gets the same image through the
        // array overload.
        Bitmap[] maps = new Bitmap[types.length];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = bitmap;
        }
        setDefaultHeadImage(types, maps, headIv, type);
    }

    public Map<Integer, IClickCommand> getCommands() {
        // Returns the live map rather than a copy, so changes made by a caller affect this object.
        return mCommands;
    }

}
