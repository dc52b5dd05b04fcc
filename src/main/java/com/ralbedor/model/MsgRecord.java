/*
 * Stored message record with id, type, title, content, an extra field, owner id and creation time,
 * built field by field or through one full constructor.
 */
package com.ralbedor.model;

public class MsgRecord {

   
    private Long recordId;//消息id
    /**
     * recordType and createTime are boxed, so they may be null, e.g. after the no-argument
     * constructor.
     */
    private Integer recordType;//消息类型
    private String title; //消息标题
    private Long createTime;//创建时间
    private String content;//消息内容
    private String extra;//附加字段
    private Long ownerId;//主人id  

    /**
     * Leaves every field null; setters fill them afterwards.
     */
    public MsgRecord(){
    }
    
   
    /**
     * Arguments run recordId, recordType, content, title, not title before content as the fields
     * are declared; swapping them stores the title as content.
     */
    public MsgRecord(Long recordId, Integer recordType,
			String content, String title,Long createTime,String extra,Long ownerId) {
		super();
		this.recordId = recordId;
		this.recordType = recordType;
		this.title = title;
		this.createTime = createTime;
		this.content = content;
		this.extra = extra;
		this.ownerId = ownerId;
	}



	public Long getRecordId() {
		return recordId;
	}

	public void setRecordType(Integer recordType) {
		this.recordType = recordType;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	public String getTitle() {
		return title;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}


	public void setContent(String content) {
		this.content = content;
	}



	public String getContent() {
		return content;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}





	public Long getCreateTime() {
		return createTime;
	}


	public Integer getRecordType() {
		return recordType;
	}


	public String getExtra() {
		return extra;
	}


	public Long getOwnerId() {
		return ownerId;
	}
 
    
    
}
