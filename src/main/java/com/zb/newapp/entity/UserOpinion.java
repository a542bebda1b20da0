/*
 * Holds one feedback entry as four plain strings: the submitted content with its submit date, and
 * a reply with its reply date, each stored as given.
 */
package com.zb.newapp.entity;

public class UserOpinion {

	private String content;
	private String reply;
	private String replyDate;
	private String submitDate;

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	@Override
	public String toString() {
		// Fields print in content, submitDate, reply, replyDate order, each after its name, ending
		// with " | " so that concatenated entries stay separated.
		return "content=" + content + " submitDate=" + submitDate + " reply="
				+ reply + " replyDate=" + replyDate + " | ";
	}
}
