/*
 * Carries one user's settings-page data: a user id, a phone string, a set of counters and a nested
 * Setting of three flags. All of it goes through plain getter and setter pairs with no validation
 * or conversion. Every counter is held as a String, so callers that need arithmetic must parse it
 * themselves, and any field left unset reads back as null. The fields are protected, so subclasses
 * can reach them directly without going through the setters.
 */
package com.pelbelio.goodteacher.entity;

public class SettingEntity {

    protected String userId;

    /**
     * The capitalised name is what getTrainingCourseCount and setTrainingCourseCount read and
     * write, so renaming it means updating both.
     */
    protected String TrainingCourseCount;

    /**
     * A String that is independent of the boolean phone flag inside Setting; the two are stored
     * and set separately.
     */
    protected String phone;

    protected String courseVideoCount;

    protected String signInStuCount;

    protected String signInCourseCount;

    protected String commentsCount;

    protected String replyMeCommentCount;

    protected String messagesCount;

    protected String collectVideoCount;

    protected String collectOrgCount;

    protected String collectTeacherCount;

    protected String collectStuCount;

    /**
     * Stays null until setSettings is called, since no default Setting is created, so callers must
     * null-check getSettings.
     */
    protected Setting settings;
    
    protected String commentsVideoCount;
    
    
    public String getCommentsVideoCount() {
        return commentsVideoCount;
    }

    public void setCommentsVideoCount(String commentsVideoCount) {
        this.commentsVideoCount = commentsVideoCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTrainingCourseCount() {
        return TrainingCourseCount;
    }

    /**
     * No this. qualifier is needed here because the parameter differs from the field only in case,
     * so the assignment targets the field.
     */
    public void setTrainingCourseCount(String trainingCourseCount) {
        TrainingCourseCount = trainingCourseCount;
    }

    public String getCourseVideoCount() {
        return courseVideoCount;
    }

    public void setCourseVideoCount(String courseVideoCount) {
        this.courseVideoCount = courseVideoCount;
    }

    public String getSignInStuCount() {
        return signInStuCount;
    }

    public void setSignInStuCount(String signInStuCount) {
        this.signInStuCount = signInStuCount;
    }

    public String getSignInCourseCount() {
        return signInCourseCount;
    }

    public void setSignInCourseCount(String signInCourseCount) {
        this.signInCourseCount = signInCourseCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getReplyMeCommentCount() {
        return replyMeCommentCount;
    }

    public void setReplyMeCommentCount(String replyMeCommentCount) {
        this.replyMeCommentCount = replyMeCommentCount;
    }

    public String getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(String messagesCount) {
        this.messagesCount = messagesCount;
    }

    public String getCollectVideoCount() {
        return collectVideoCount;
    }

    public void setCollectVideoCount(String collectVideoCount) {
        this.collectVideoCount = collectVideoCount;
    }

    public String getCollectOrgCount() {
        return collectOrgCount;
    }

    public void setCollectOrgCount(String collectOrgCount) {
        this.collectOrgCount = collectOrgCount;
    }

    public String getCollectTeacherCount() {
        return collectTeacherCount;
    }

    public void setCollectTeacherCount(String collectTeacherCount) {
        this.collectTeacherCount = collectTeacherCount;
    }

    public String getCollectStuCount() {
        return collectStuCount;
    }

    public void setCollectStuCount(String collectStuCount) {
        this.collectStuCount = collectStuCount;
    }

    public Setting getSettings() {
        return settings;
    }

    public void setSettings(Setting settings) {
        this.settings = settings;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Static nested holder of three boolean switches, each false until set, with no link back to
     * the enclosing SettingEntity.
     */
    public static class Setting {
        protected boolean phone;
        protected boolean sinawebo;
        protected boolean qqweibo;

        public boolean isPhone() {
            return phone;
        }

        public void setPhone(boolean phone) {
            this.phone = phone;
        }

        public boolean isSinawebo() {
            return sinawebo;
        }

        public void setSinawebo(boolean sinawebo) {
            this.sinawebo = sinawebo;
        }

        public boolean isQqweibo() {
            return qqweibo;
        }

        public void setQqweibo(boolean qqweibo) {
            this.qqweibo = qqweibo;
        }


    }
}
