/*
 * Holds one system message as mutable fields. content, img, url and remark start as empty strings,
 * while title stays null until it is set.
 */
package com.belmetec.android.db;

/**
 * 推送来的系统消息，表 "system_message" 的一行。type 为 1 时 url 是订单号，否则是要打开的网址。
 */
public class SystemMessage {

	private Long id;
	private int type;
	private String title;
	/** SystemMessageDao 对这些列都 bindString，不能为 null；推送里可能没有图片和网址。 */
	private String content = "";
	private String img = "";
	private String url = "";
	private String remark = "";
	/**
	 * read and time default to false and 0 on objects built with the no-argument constructor.
	 */
	private boolean read;
	private long time;

	public SystemMessage() {
	}

	/**
	 * Takes every value as given, so a null argument replaces the empty-string default. The
	 * primitive id is boxed into the Long field.
	 */
	public SystemMessage(long id, int type, String title, String content, String img, String url,
			String remark, boolean read, long time) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.content = content;
		this.img = img;
		this.url = url;
		this.remark = remark;
		this.read = read;
		this.time = time;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * remark has a getter but no setter, so only the full constructor changes it from the empty
	 * string.
	 */
	public String getRemark() {
		return remark;
	}

	public boolean isRead() {
		return read;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
