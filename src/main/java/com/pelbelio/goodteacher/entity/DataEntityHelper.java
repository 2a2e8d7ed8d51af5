/*
 * Turns the first element of a JSON array into notice, comment or reply entities. Each method
 * returns null for a null or empty array and ignores elements after index 0. getSysEntity throws
 * JSONException if id, status, type or editTime is missing. isRead and each nested object in
 * getSysEntity are read in separate try blocks, so a missing or malformed part is logged and left
 * unset without affecting the rest. getCommentEntity and getReCommentEntity require every key they
 * read; any missing one throws JSONException to the caller.
 */
package com.pelbelio.goodteacher.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataEntityHelper {

    public static SysNoticeEntity getSysEntity(JSONArray jsonArray) throws JSONException {
        SysNoticeEntity entity = null;
        if (null != jsonArray && jsonArray.length() >= 1) {
            entity = new SysNoticeEntity();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            entity.setId(jsonObject.getString("id"));
            entity.setStatus(jsonObject.getInt("status"));
            entity.setType(jsonObject.getInt("type"));
            entity.setEditTime(jsonObject.getString("editTime"));
            // A missing or non-boolean isRead is logged and leaves the entity's default.
            try {
                entity.setRead(jsonObject.getBoolean("isRead"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject giveUserObject = jsonObject.getJSONObject("giveUser");
                SysNoticeEntity.GiveUser giveUser = new SysNoticeEntity.GiveUser();
                giveUser.userId = (giveUserObject.getString("userId"));
                giveUser.name = (giveUserObject.getString("name"));
                giveUser.photo = (giveUserObject.getString("photo"));
                // roleId arrives as a string and is parsed to int only when non-empty. A
                // non-numeric value throws and is caught below, so no giveUser is attached.
                String roleId = giveUserObject.getString("roleId");
                if (!TextUtils.isEmpty(roleId)) {
                    giveUser.roleId = (Integer.parseInt(roleId));
                }
                // Attached only after every field is read, so a failed lookup never leaves a
                // partly filled giveUser on the entity.
                entity.setGiveUser(giveUser);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject starObject = jsonObject.getJSONObject("star");
                SysNoticeEntity.Star star = new SysNoticeEntity.Star();
                star.point = (starObject.getString("point"));
                entity.setStar(star);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject commentObject = jsonObject.getJSONObject("comment");
                SysNoticeEntity.Comment comment = new SysNoticeEntity.Comment();
                comment.id = commentObject.getString("id");
                comment.body = commentObject.getString("body");
                comment.dialogId = commentObject.getString("dialogId");
                comment.commentsId = commentObject.getString("commentsId");
                comment.type = (commentObject.getString("type"));
                comment.createTime = commentObject.getString("createTime");
                entity.setComment(comment);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject msgObject = jsonObject.getJSONObject("messagesDetails");
                SysNoticeEntity.Message message = new SysNoticeEntity.Message();
                message.id = (msgObject.getString("id"));
                message.messagesId = (msgObject.getString("messagesId"));
                message.body = (msgObject.getString("body"));
                message.audio = (msgObject.getString("audio"));
                entity.setMessage(message);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject teachVideoObj = jsonObject.getJSONObject("teachVideo");
                SysNoticeEntity.TeachVideo teachVideo = new SysNoticeEntity.TeachVideo();
                teachVideo.id = (teachVideoObj.getString("id"));
                teachVideo.name = (teachVideoObj.getString("name"));
                teachVideo.createTime = (teachVideoObj.getString("createTime"));
                // The JSON key is "video", stored in the url field.
                teachVideo.url = (teachVideoObj.getString("video"));
                entity.setTeachVideo(teachVideo);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                JSONObject tCourseObj = jsonObject.getJSONObject("teachCourse");
                SysNoticeEntity.TeachCourse teachCourse = new SysNoticeEntity.TeachCourse();
                teachCourse.id = (tCourseObj.getString("id"));
                teachCourse.name = (tCourseObj.getString("name"));
                teachCourse.createTime = (tCourseObj.getString("createTime"));
                entity.setTeachCourse(teachCourse);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // All five keys are required; any missing one skips noticeSys entirely.
                JSONObject noSysObj = jsonObject.getJSONObject("noticeSys");
                SysNoticeEntity.NoticeSys noticeSys = new SysNoticeEntity.NoticeSys();
                noticeSys.id = noSysObj.getString("id");
                noticeSys.body = noSysObj.getString("body");
                noticeSys.image = noSysObj.getString("image");
                noticeSys.url = noSysObj.getString("url");
                noticeSys.createTime = noSysObj.getString("createTime");
                entity.setNoticeSys(noticeSys);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        return entity;
    }

    /**
     * Maps "body" to content, "sendTime" to createTime and "commentsId" to commentId; "user" and
     * "reUser" must both be present objects.
     */
    public static CommentEntity getCommentEntity(JSONArray jsonArray) throws JSONException {
        CommentEntity entity = null;
        if (null != jsonArray && jsonArray.length() >= 1) {
            entity = new CommentEntity();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            entity.setId(jsonObject.getString("id"));
            entity.setContent(jsonObject.getString("body"));
            entity.setCreateTime(jsonObject.getString("sendTime"));
            entity.setRead(jsonObject.getBoolean("isRead"));
            CommentEntity.User user = new CommentEntity.User();
            JSONObject userObject = jsonObject.getJSONObject("user");
            user.name = userObject.getString("name");
            user.userId = userObject.getString("userId");
            user.photo = userObject.getString("photo");
            // roleId is kept as a string here, unlike the parsed int in getSysEntity.
            user.roleId = userObject.getString("roleId");
            entity.setUser(user);
            JSONObject reUserObject = jsonObject.getJSONObject("reUser");
            CommentEntity.ReUser reUser = new CommentEntity.ReUser();
            reUser.name = reUserObject.getString("name");
            reUser.photo = reUserObject.getString("photo");
            reUser.roleId = reUserObject.getString("roleId");
            reUser.userId = reUserObject.getString("userId");
            entity.setReUser(reUser);
            // Read last, but a missing key still throws, so the caller gets no entity at all.
            entity.setCommentId(jsonObject.getString("commentsId"));
        }
        return entity;
    }

    /**
     * The top-level object becomes the original comment, including dialogId. Its nested "re"
     * object becomes the reply, which gets only content, createTime and user, with no id or
     * commentId.
     */
    public static ReplyCommentEntity getReCommentEntity(JSONArray jsonArray) throws JSONException {
        ReplyCommentEntity entity = null;
        if (null != jsonArray && jsonArray.length() >= 1) {
            entity = new ReplyCommentEntity();
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setId(jsonObject.getString("id"));
            commentEntity.setContent(jsonObject.getString("body"));
            commentEntity.setCommentId(jsonObject.getString("commentsId"));
            commentEntity.setRead(jsonObject.getBoolean("isRead"));
            commentEntity.setDialogId(jsonObject.getString("dialogId"));
            commentEntity.setCreateTime(jsonObject.getString("sendTime"));
            JSONObject userObject = jsonObject.getJSONObject("user");
            CommentEntity.User user = new CommentEntity.User();
            user.name = userObject.getString("name");
            user.userId = userObject.getString("userId");
            user.photo = userObject.getString("photo");
            user.roleId = userObject.getString("roleId");
            commentEntity.setUser(user);
            entity.setComment(commentEntity);

            //回复数据
            CommentEntity reCommentEntity = new CommentEntity();
            JSONObject reObject = jsonObject.getJSONObject("re");
            reCommentEntity.setContent(reObject.getString("body"));
            reCommentEntity.setCreateTime(reObject.getString("sendTime"));
            // The replier's user object sits inside "re", not at the top level.
            JSONObject reUserObject = reObject.getJSONObject("user");
            CommentEntity.User reUser = new CommentEntity.User();
            reUser.name = reUserObject.getString("name");
            reUser.userId = reUserObject.getString("userId");
            reUser.photo = reUserObject.getString("photo");
            reUser.roleId = reUserObject.getString("roleId");
            reCommentEntity.setUser(reUser);
            entity.setReComment(reCommentEntity);

        }
        return entity;
    }
}
