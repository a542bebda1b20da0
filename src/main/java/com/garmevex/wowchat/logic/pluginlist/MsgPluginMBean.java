/*
 * Wraps one plugin template message as three strings and implements Serializable, so it can go
 * through Java serialization whole.
 */
package com.garmevex.wowchat.logic.pluginlist;

import java.io.Serializable;

/**
 * 插件模板消息：templateId选模板（open_template_id_001 图文，open_template_id_002 交易对），
 * data是模板数据的JSON（MsgDataBean或MsgTransBean），url是点击时跳转的地址。
 */
public class MsgPluginMBean implements Serializable {
    private String templateId;
    private String url;
    /**
     * Kept as raw JSON text; read templateId first and parse it into the matching bean, since the
     * two templates have different fields.
     */
    private String data;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
