/*
 * Summary of private chat from one sending member, filled through setters, with counts, dates and
 * the selected flag stored as strings and up to two recent messages kept in a fixed array.
 */
package com.ralbedor.model;

/**
 * 私聊消息模型
 *
 */
public class PrivateMessageInfo {


    /**
     * 会员的id
     */
    private String sendMemberId;
    /**
     * 头像图片路径
     */
    private String sendMemberProfileImgUrl;
    /**
     * 最新的私聊消息的数量
     */
    private String privateChatCount;

    /**
     * 最新的私聊消息的时间
     */
    private String privateCreateDate;

    /**
     * 该会员是否被选中
     */
    private String privateIfSelect;

    /**
     * 会员的昵称
     */
    private String sendMemberNickName;



    /**
     * 最近的两条消息
     */
    private String[] recentMessages=new String[2];


    public void setSendMemberId(String sendMemberId) {
        this.sendMemberId = sendMemberId;
    }

    public void setSendMemberProfileImgUrl(String sendMemberProfileImgUrl) {
        this.sendMemberProfileImgUrl = sendMemberProfileImgUrl;
    }

    public void setPrivateChatCount(String privateChatCount) {
        this.privateChatCount = privateChatCount;
    }

    public void setPrivateCreateDate(String privateCreateDate) {
        this.privateCreateDate = privateCreateDate;
    }

    public void setPrivateIfSelect(String privateIfSelect) {
        this.privateIfSelect = privateIfSelect;
    }

    public void setSendMemberNickName(String sendMemberNickName) {
        this.sendMemberNickName = sendMemberNickName;
    }

    /**
     * Fills slot 0 on the first call and overwrites slot 1 on every later call, so adding "a",
     * "b", "c" leaves ["a", "c"]; a null msg leaves slot 0 empty and the next message lands there
     * again.
     */
    public void addRecentMessage(String msg){
        if(recentMessages[0]==null){
            recentMessages[0]=msg;
        }else{
            recentMessages[1]=msg;
        }
    }

    /**
     * Leaves out recentMessages, so two infos differing only in messages print alike.
     */
    @Override
    public String toString() {
        return "PrivateMsgInfo{" +
                "sendMemberId='" + sendMemberId + '\'' +
                ", sendMemberProfileImgUrl='" + sendMemberProfileImgUrl + '\'' +
                ", privateChatCount='" + privateChatCount + '\'' +
                ", privateCreateDate='" + privateCreateDate + '\'' +
                ", privateIfSelect='" + privateIfSelect + '\'' +
                ", sendMemberNickName='" + sendMemberNickName + '\'' +
                '}';
    }
}
