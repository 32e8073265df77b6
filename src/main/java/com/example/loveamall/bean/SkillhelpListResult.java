/*
 * Models a response that carries four independent lists under one data object: nlist and zlist
 * entries with article fields, qlist entries with an expert and a question and answer, and video
 * entries with a name and a cover image. Each list is read on its own, and any of them stays null
 * when not populated, so callers check each one before iterating.
 */
package com.example.loveamall.bean;

import java.util.List;

public class SkillhelpListResult extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Nlist> nlist;
        private List<Zlist> zlist;
        private List<Qlist> qlist;
        private List<Video> video;

        public List<Nlist> getNlist() {
            return nlist;
        }

        public List<Zlist> getZlist() {
            return zlist;
        }

        public List<Qlist> getQlist() {
            return qlist;
        }

        public List<Video> getVideo() {
            return video;
        }

        public static class Nlist {
            private int id;
            private String title;
            private String description;
            private String source;
            /**
             * publishTime is a plain String here, unlike the nested PublishTime object in
             * InformationResult.
             */
            private String publishTime;
            private String defaultImg;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getSource() {
                return source;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getDefaultImg() {
                return defaultImg;
            }
        }

        /**
         * Zlist adds nothing to Nlist, so both lists hold the same fields, and code written for
         * Nlist also accepts Zlist entries.
         */
        public static class Zlist extends Nlist {
        }

        public static class Qlist {
            private int expertId;
            private String expertName;
            private String expertAcademicName;
            /**
             * The question and answer are separate strings, tied to the expert only by sitting in
             * the same entry as expertId.
             */
            private String question;
            private String answer;

            public int getExpertId() {
                return expertId;
            }

            public String getExpertName() {
                return expertName;
            }

            public String getExpertAcademicName() {
                return expertAcademicName;
            }

            public String getQuestion() {
                return question;
            }

            public String getAnswer() {
                return answer;
            }
        }

        public static class Video {
            private String name;
            private String coverImg;

            public String getName() {
                return name;
            }

            public String getCoverImg() {
                return coverImg;
            }
        }
    }
}
