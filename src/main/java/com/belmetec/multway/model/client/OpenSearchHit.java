/*
 * Maps one search hit. The reply's "_source" object is read into the nested Source through
 * setSource, and the hit's other keys are dropped because ANSWER ignores unknown properties.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 地点搜索的一条结果（搜索引擎的 hit，内容在 "_source" 里）。
 */
public class OpenSearchHit extends ClientModel {

    @JsonProperty("_source")
    private Source source;

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * 地点：名称、所属行政区、城市、代码和位置
     */
    public static class Source extends ClientModel {

        /**
         * Source is a static nested class, so Jackson can build it without an enclosing
         * OpenSearchHit.
         */
        private String name;
        private String admin;
        private String city;
        private String code;
        /**
         * location nests an OpenLocation, so lat and lon sit one level deeper in the JSON.
         */
        private OpenLocation location;

        public String getName() {
            return name;
        }

        public String getAdmin() {
            return admin;
        }

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        public OpenLocation getLocation() {
            return location;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setLocation(OpenLocation location) {
            this.location = location;
        }
    }
}
