/*
 * Abstract base for chat messages. Subclasses supply the content and the send direction, and the
 * base keeps the shared header fields and the id-based identity. Only sentTime can change after
 * construction. Recalling a message builds a new system notice that keeps the original sender,
 * target, time and term but gets a fresh random id, so it does not equal the recalled message.
 */
package cn.melberix.cv.imview.entity;

import java.io.File;
import java.util.UUID;

import cn.melberix.cv.imview.entity.msg.SystemMessage;

/**
 * 会话消息基类。子类覆写 getValue()/isSendMode()，调用方按属性读取（message.value、message.isSendMode），
 * 所以基类用 Java 写。id 相同即同一条消息（列表去重、撤回、状态更新都按 id 找）。
 */
public abstract class Message {
    private final MessageType type;
    private final String id;
    private final String fromId;
    private final String targetId;
    /**
     * Not final, unlike the other header fields, so the send time can be reset through
     * setSentTime.
     */
    private Long sentTime;
    private final String termId;

    public Message(MessageType type, String id, String fromId, String targetId, Long sentTime) {
        this(type, id, fromId, targetId, sentTime, null);
    }

    public Message(MessageType type, String id, String fromId, String targetId, Long sentTime, String termId) {
        this.type = type;
        this.id = id;
        this.fromId = fromId;
        this.targetId = targetId;
        this.sentTime = sentTime;
        this.termId = termId;
    }

    public MessageType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Long getSentTime() {
        return sentTime;
    }

    public void setSentTime(Long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * 消息所属学期，收到的消息按它过滤
     */
    public String getTermId() {
        return termId;
    }

    /**
     * 消息内容：文字、图片地址、音视频信息等
     */
    public abstract Object getValue();

    /**
     * true 自己发出，false 收到，null 不分收发（状态、时间等）
     */
    public abstract Boolean isSendMode();

    /**
     * 发送状态，只有发送类消息有
     */
    public SendStatus getSendState() {
        return null;
    }

    /**
     * 发送中的本地文件
     */
    public File getLocalFile() {
        return null;
    }

    /**
     * 不支持展示的消息
     */
    public boolean isUnSupport() {
        return type == MessageType.UNKNOWN;
    }

    /**
     * 收到时是否提示有新消息
     */
    public boolean getShowNewMsgTips() {
        return true;
    }

    /**
     * 撤回后替换原消息的提示
     */
    public Message convertRecallMessage() {
        // Only TRUE counts as sent by self. FALSE and null (status or time rows) both get the
        // other-side wording.
        String tip = Boolean.TRUE.equals(isSendMode()) ? "你撤回了一条消息" : "对方撤回了一条消息";
        return new SystemMessage(UUID.randomUUID().toString(), tip, fromId, targetId, sentTime, termId);
    }

    @Override
    public boolean equals(Object o) {
        // Two messages with the same non-null id are equal whatever their subclass. A null id
        // never equals anything, not even the same object.
        return o instanceof Message && id != null && id.equals(((Message) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
