/*
 * Wraps a typed payload, datas, together with a ResMsg. toString adds only the parts that are
 * non-null, so a result with neither part prints as an empty string.
 */
package com.zb.newapp.entity;

public class HttpResult<T> {

	private T datas;

	private ResMsg resMsg;

	public T getDatas() {
		return datas;
	}

	public ResMsg getResMsg() {
		return resMsg;
	}

	public void setDatas(T datas) {
		this.datas = datas;
	}

	public void setResMsg(ResMsg resMsg) {
		this.resMsg = resMsg;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("");
		if(resMsg != null) {
			buffer.append(" resMsg:"+resMsg.toString());
		}
		if(datas != null) {
			buffer.append(" datas:"+datas.toString());
		}
		return buffer.toString();
	}

}
