/*
 * Models an article-list response: the inherited status plus a data object whose list holds
 * entries with an id, a title, a source, a description, a default image and a publish time. The
 * publish time is a nested object that wraps a time string, so reading it needs a null check at
 * each level.
 */
package com.example.loveamall.bean;

import java.util.List;

public class InformationResult extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MList> list;

        public List<MList> getList() {
            return list;
        }

        public static class MList {
            private int id;
            private String title;
            private String source;
            private String description;
            private String defaultImg;
            private PublishTime publishTime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getDescription() {
                return description;
            }

            public String getDefaultImg() {
                return defaultImg;
            }

            public PublishTime getPublishTime() {
                return publishTime;
            }

            /**
             * Unlike SkillhelpListResult, where publishTime is a plain String, this shape expects
             * an object with a time field.
             */
            public static class PublishTime {
                private String time;

                public String getTime() {
                    return time;
                }
            }
        }
    }
}
