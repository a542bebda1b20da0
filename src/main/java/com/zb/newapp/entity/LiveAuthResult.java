/*
 * Holds the LAToken, server, uploadToken, url and filePath strings plus an ext object. ExtEntity
 * adds time, err, token and msg, and a data object of type ExtDataEntity that carries a status
 * string. Values pass only through getters, setters and toString. Each toString concatenates the
 * next level's, so printing the outer object shows the whole chain.
 */
package com.zb.newapp.entity;

public class LiveAuthResult {

    /**
     * The name starts with two capitals, so the accessors are getLAToken and setLAToken, and
     * JavaBeans introspection keeps the property name LAToken unchanged.
     */
    private String    LAToken;
    private String    server;
    private String    uploadToken;
    /**
     * Null until setExt is called, so reading ext.getData() first needs a null check.
     */
    private ExtEntity ext;
    private String    url;
    private String    filePath;

    public ExtEntity getExt() {
        return ext;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLAToken() {
        return LAToken;
    }

    public String getServer() {
        return server;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getUrl() {
        return url;
    }

    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLAToken(String LAToken) {
        this.LAToken = LAToken;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "LiveAuthResult{" +
                "LAToken='" + LAToken + '\'' +
                ", server='" + server + '\'' +
                ", uploadToken='" + uploadToken + '\'' +
                ", ext=" + ext +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    /**
     * Inner, non-static class: each instance is bound to a LiveAuthResult, so code outside the
     * outer class must create it as outer.new ExtEntity().
     */
    public class ExtEntity {

        /**
         * time and err are primitives, so when unset they read 0 and false, not null.
         */
        private long          time;
        private boolean       err;
        private ExtDataEntity data;
        private String        token;
        private String        msg;

        public ExtDataEntity getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public long getTime() {
            return time;
        }

        public String getToken() {
            return token;
        }

        public boolean isErr() {
            return err;
        }

        public void setData(ExtDataEntity data) {
            this.data = data;
        }

        public void setErr(boolean err) {
            this.err = err;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "ExtEntity{" +
                    "time=" + time +
                    ", err=" + err +
                    ", data=" + data +
                    ", token='" + token + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Also non-static, so it likewise needs an enclosing LiveAuthResult instance to be created.
     */
    public class ExtDataEntity {

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "ExtDataEntity{" +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

}
