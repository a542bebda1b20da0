/*
 * Groups plain data holders for a video identity check. VideoQuestion wraps one
 * AuthenVideoSetBean, which carries area and business-type codes with their descriptions, an
 * upload time limit and a list of QuestionSetListBean entries. Each entry holds a question in two
 * languages, its own time limit and the id of the set it belongs to. QiniuToken holds a single
 * upToken string. None of the classes validate or derive anything: each getter returns what its
 * setter last stored, or the Java default (0 or null) if nothing was set.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Acts only as a namespace with no fields or methods of its own. Each nested class is static, so
 * it can be created without an outer instance.
 */
public class VideoAuth {


    /**
     * Has a single field, so getAuthenVideoSet returns null until setAuthenVideoSet has been
     * called.
     */
    public static class VideoQuestion implements Serializable {

        private AuthenVideoSetBean authenVideoSet;

        public AuthenVideoSetBean getAuthenVideoSet() {
            return authenVideoSet;
        }

        public void setAuthenVideoSet(AuthenVideoSetBean authenVideoSet) {
            this.authenVideoSet = authenVideoSet;
        }


        public static class AuthenVideoSetBean implements Serializable {

            private int areaInfo;      //地区
            private String areaInfoDesc;      //地区描述
            private long id;
            private long myId;
            private int type;                               //业务类型
            private String typeDesc;                  //业务类型简短描述
            /**
             * getUploadTimeLimit reads this field, and setIploadTimeLimit is the only setter that
             * writes it. It stays 0 until that call.
             */
            private long uploadTimeLimit;
            /**
             * The setter stores the caller's list itself, not a copy, and the getter returns that
             * same list, so changes made through either one show in the other; null until set.
             */
            private List<QuestionSetListBean> questionSetList;

            @Override
            public String toString() {
                return "AuthenVideoSetBean{" +
                        "areaInfo=" + areaInfo +
                        ", areaInfoDesc='" + areaInfoDesc + '\'' +
                        ", id=" + id +
                        ", myId=" + myId +
                        ", type=" + type +
                        ", typeDesc='" + typeDesc + '\'' +
                        ", questionSetList=" + questionSetList +
                        '}';
            }

            public int getAreaInfo() {
                return areaInfo;
            }

            public void setAreaInfo(int areaInfo) {
                this.areaInfo = areaInfo;
            }

            public String getAreaInfoDesc() {
                return areaInfoDesc;
            }

            public void setAreaInfoDesc(String areaInfoDesc) {
                this.areaInfoDesc = areaInfoDesc;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getMyId() {
                return myId;
            }

            public void setMyId(long myId) {
                this.myId = myId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTypeDesc() {
                return typeDesc;
            }

            public void setTypeDesc(String typeDesc) {
                this.typeDesc = typeDesc;
            }

            public List<QuestionSetListBean> getQuestionSetList() {
                return questionSetList;
            }


            public long getUploadTimeLimit() {
                return uploadTimeLimit;
            }

            public void setQuestionSetList(List<QuestionSetListBean> questionSetList) {
                this.questionSetList = questionSetList;
            }

            public void setIploadTimeLimit(long uploadTimeLimit) {
                this.uploadTimeLimit = uploadTimeLimit;
            }

            /**
             * Holds one question. The content and the description each come in a default and an
             * English variant, and all four strings are set separately and may be null.
             */
            public static class QuestionSetListBean implements Serializable {

                private long id;
                private long myId;
                private String questionContent;         //题目内容
                private String questionContentEng;         //题目英文内容
                private String questionDec;              //题目描述
                private String questionDecEng;              //题目英文描述
                /**
                 * timeLimit applies to one question and is kept apart from the set-wide
                 * uploadTimeLimit; neither value has a unit fixed by this code.
                 */
                private long timeLimit;
                private long videoSetId;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public long getMyId() {
                    return myId;
                }

                public void setMyId(long myId) {
                    this.myId = myId;
                }

                public long getVideoSetId() {
                    return videoSetId;
                }

                public void setVideoSetId(long videoSetId) {
                    this.videoSetId = videoSetId;
                }

               public String getQuestionDec() {
                    return questionDec;
                }

                public void setQuestionDec(String questionDec) {
                    this.questionDec = questionDec;
                }

                public String getQuestionDecEng() {
                    return questionDecEng;
                }

                public void setQuestionDecEng(String questionDecEng) {
                    this.questionDecEng = questionDecEng;
                }

                public long getTimeLimit() {
                    return timeLimit;
                }

                public void setTimeLimit(long timeLimit) {
                    this.timeLimit = timeLimit;
                }

                public String getQuestionContent() {
                    return questionContent;
                }

                public String getQuestionContentEng() {
                    return questionContentEng;
                }



                public void setQuestionContent(String questionContent) {
                    this.questionContent = questionContent;
                }

                public void setQuestionContentEng(String questionContentEng) {
                    this.questionContentEng = questionContentEng;
                }
            }
        }
    }

    /**
     * Wraps the upToken string, and toString includes its whole value.
     */
    public static class QiniuToken implements Serializable {

        private String upToken;

        public String getUpToken() {
            return upToken;
        }

        public void setUpToken(String upToken) {
            this.upToken = upToken;
        }

        @Override
        public String toString() {
            return "QiniuToken{" +
                    "upToken='" + upToken + '\'' +
                    '}';
        }
    }

    public static class SubmitVideoIdentityAuth {


    }
}
