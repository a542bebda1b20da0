/*
 * Holds an upload response: a status message object and an inner FileInfoResult with the stored
 * file path and URL. The accessor pair for the datas field is named getData/setData, so bean-style
 * accessors expose that property as data, not datas.
 */
package com.zb.newapp.entity;

public class FileUploadResult {
    private FileInfoResult datas;
    private ResMsg resMsg;

    public FileInfoResult getData() {
        return datas;
    }

    public ResMsg getResMsg() {
        return resMsg;
    }

    public void setData(FileInfoResult datas) {
        this.datas = datas;
    }

    public void setResMsg(ResMsg resMsg) {
        this.resMsg = resMsg;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing FileUploadResult and
     * cannot be created without one.
     */
    public class FileInfoResult {
        private String filePath;
        private String url;

        public FileInfoResult() {

        }

        public FileInfoResult(String filePath, String url) {
            this.filePath = filePath;
            this.url = url;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getUrl() {
            return url;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "FileInfoResult{" +
                    "filePath='" + filePath + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Appends only the parts that are set, each with a leading space and label. With both null
        // the result is the empty string.
        StringBuffer sb = new StringBuffer();
        sb.append("");
        if (resMsg != null) {
            sb.append(" resMsg:" + resMsg.toString());
        }
        if (datas != null) {
            sb.append(" datas:" + datas.toString());
        }
        return sb.toString();
    }
}
