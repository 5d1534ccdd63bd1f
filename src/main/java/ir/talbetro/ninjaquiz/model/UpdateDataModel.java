/*
 * Carries what an application update message needs: the update status, two download links, flags
 * for a support button and a change log, three button labels, a message type, a title and a
 * description. It is either built complete through the annotated constructor, or started from a
 * status alone and filled in with setters. Every field stays mutable after construction.
 */
package ir.talbetro.ninjaquiz.model;

import ir.talbetro.ninjaquiz.model.rest.ApplicationUpdateStatus;

import java.beans.ConstructorProperties;

public class UpdateDataModel {
    private ApplicationUpdateStatus updateStatus;
    private String lastApkLink;
    private String lastMarketApkLink;
    private boolean showSupportButton;
    private boolean showChangeLog;
    /**
     * The getter and setter pass the same array reference in and out, so editing the returned
     * array changes this model.
     */
    private String [] changeLog;
    private String supportButtonText;
    private String directDownloadButtonText;
    private String marketDownloadButtonText;
    private String messageType;
    private String title;
    private String description;

    /**
     * Names are matched to parameters by position, so the sixth entry, changeLog, must stay
     * aligned with the String[] parameter; reordering one list without the other binds values to
     * the wrong properties for name-based tools.
     */
    @ConstructorProperties({"updateStatus", "lastApkLink", "lastMarketApkLink", "showSupportButton", "showChangeLog", "changeLog", "supportButtonText", "directDownloadButtonText", "marketDownloadButtonText", "messageType", "title", "description"})
    public UpdateDataModel(ApplicationUpdateStatus updateStatus, String lastApkLink, String lastMarketApkLink,
                           boolean showSupportButton, boolean showChangeLog, String[] changeLog, String supportButtonText,
                           String directDownloadButtonText, String marketDownloadButtonText, String messageType, String title, String description) {
        this.updateStatus = updateStatus;
        this.lastApkLink = lastApkLink;
        this.lastMarketApkLink = lastMarketApkLink;
        this.showSupportButton = showSupportButton;
        // Both flags are stored independently of the fields they govern; nothing here checks that
        // changeLog is set when showChangeLog is true.
        this.showChangeLog = showChangeLog;
        this.changeLog = changeLog;
        this.supportButtonText = supportButtonText;
        this.directDownloadButtonText = directDownloadButtonText;
        this.marketDownloadButtonText = marketDownloadButtonText;
        this.messageType = messageType;
        this.title = title;
        this.description = description;
    }

    /**
     * In this status-only form the links, texts and changeLog stay null and both flags stay false
     * until setters run, so code that reads them must handle null.
     */
    public UpdateDataModel(ApplicationUpdateStatus applicationUpdateStatus) {
        this.updateStatus = applicationUpdateStatus;
    }

    public ApplicationUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Replacing the status does not clear or adjust any other field.
     */
    public void setUpdateStatus(ApplicationUpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getLastApkLink() {
        return lastApkLink;
    }

    public void setLastApkLink(String lastApkLink) {
        this.lastApkLink = lastApkLink;
    }

    public String getLastMarketApkLink() {
        return lastMarketApkLink;
    }

    public void setLastMarketApkLink(String lastMarketApkLink) {
        this.lastMarketApkLink = lastMarketApkLink;
    }

    public boolean isShowSupportButton() {
        return showSupportButton;
    }

    public void setShowSupportButton(boolean showSupportButton) {
        this.showSupportButton = showSupportButton;
    }

    public boolean isShowChangeLog() {
        return showChangeLog;
    }

    public void setShowChangeLog(boolean showChangeLog) {
        this.showChangeLog = showChangeLog;
    }

    public String[] getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String[] changeLog) {
        this.changeLog = changeLog;
    }

    public String getSupportButtonText() {
        return supportButtonText;
    }

    public void setSupportButtonText(String supportButtonText) {
        this.supportButtonText = supportButtonText;
    }

    public String getDirectDownloadButtonText() {
        return directDownloadButtonText;
    }

    public void setDirectDownloadButtonText(String directDownloadButtonText) {
        this.directDownloadButtonText = directDownloadButtonText;
    }

    public String getMarketDownloadButtonText() {
        return marketDownloadButtonText;
    }

    public void setMarketDownloadButtonText(String marketDownloadButtonText) {
        this.marketDownloadButtonText = marketDownloadButtonText;
    }

    /**
     * The message type is free-form text; this class enforces no set of allowed values.
     */
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
