/*
 * Chat message record. The IsReceive, IsGroup and Status flags start as "0" and the other strings
 * as "". Only MessageId can be read here, and only MessageId and Message can be set.
 */
package com.telvifen.parent.model;

public class ChatMessage {

    private String Id = "";
    private String MessageId = "";
    private String Message = "";
    private String SenderId = "";
    private String SenderName = "";
    private String DateTime = "";
    private String MessageType = "";
    private String IsReceive = "0";
    private String IsGroup = "0";
    private String Status = "0";
    private String Json = "";
    private String Member = "";

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
