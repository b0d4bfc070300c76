/*
 * Models the reply to a train-ticket query as a tree of plain beans. The response holds a name, a
 * url and a list of QueryData rows. Each row holds a button text, a secret string and one
 * QueryLeftNewDTO with the row's train fields. Jackson's JsonProperty annotations rename url and
 * name to the keys c_url and c_name, while the other properties bind through their setter names.
 * Each getter returns the stored reference or value and each setter overwrites it, so reading
 * before any setter runs yields null, or 0 for control_day.
 */
package com.belmetec.multway.model.train;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;

import java.util.List;

/**
 * 查询车票的信息
 */
public class QueryTrainResp extends BaseResp12306 {

    /**
     * Putting JsonProperty on the field renames the whole url property, so getUrl and setUrl read
     * and write the key c_url instead of url; without the annotation a reply's c_url key would no
     * longer fill this field.
     */
    @JsonProperty("c_url")
    private String url;

    /**
     * Filled through setData under the key data. Because the getter is named getQueryData,
     * Jackson's default naming writes this list back out as queryData, so reading and writing use
     * different keys. It stays null when no data key arrives.
     */
    private List<QueryData> data;
    /**
     * Same renaming as url: getName and setName map to the key c_name.
     */
    @JsonProperty("c_name")
    private String name;
    public String getName() {
        return this.name;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it alter this
     * response; it is null if setData was never called.
     */
    public List<QueryData> getQueryData() {
        return this.data;
    }

    /**
     * Overrides the superclass accessor, so code that calls getUrl through a BaseResp12306
     * reference reaches this class's url field.
     */
    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Keeps the caller's list reference as it is; a null argument is stored and later returned by
     * getQueryData.
     */
    public void setData(List<QueryData> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Paired override of the base setter, writing into this class's own url field, which the c_url
     * annotation governs.
     */
    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * One row of the query result. It is declared static, so each instance stands alone without a
     * reference to an enclosing QueryTrainResp, and a bean mapper can build it with its
     * no-argument constructor.
     */
    public static class QueryData extends ClientModel {
        private String buttonTextInfo;
        /**
         * Holds the row's train details and stays null if the row's JSON omits that object, so
         * callers of getQueryLeftNewDTO need a null check before reading its fields.
         */
        private QueryLeftNewDTO queryLeftNewDTO;
        /**
         * Kept as an opaque string that nothing here parses or alters; SubmitOrderReq declares a
         * field of the same name and type.
         */
        private String secretStr;

        public String getButtonTextInfo() {
            return this.buttonTextInfo;
        }

        /**
         * Returns the nested object by reference, so setter calls made on it change this row.
         */
        public QueryLeftNewDTO getQueryLeftNewDTO() {
            return this.queryLeftNewDTO;
        }

        public String getSecretStr() {
            return this.secretStr;
        }

        public void setButtonTextInfo(String buttonTextInfo) {
            this.buttonTextInfo = buttonTextInfo;
        }

        public void setQueryLeftNewDTO(QueryLeftNewDTO queryLeftNewDTO) {
            this.queryLeftNewDTO = queryLeftNewDTO;
        }

        /**
         * Stores the string exactly as given, null and empty included, with no trimming or
         * validation.
         */
        public void setSecretStr(String secretStr) {
            this.secretStr = secretStr;
        }

        /**
         * Flat set of per-train fields for one row, static for the same reason as QueryData. The
         * field names keep snake_case so that Jackson's default naming binds each one through its
         * setter: setArrive_time fills the key arrive_time and setCanWebBuy fills canWebBuy.
         * Renaming a setter changes which key it reads.
         */
        public static class QueryLeftNewDTO extends ClientModel {
            private String arrive_time;
            private String canWebBuy;
            /**
             * The only primitive field in this class, so a reply that omits it leaves 0, and
             * callers cannot tell a missing value from a real zero.
             */
            private int control_day;
            private String control_train_day;
            private String controlled_train_flag;
            private String controlled_train_message;
            /**
             * Held as a String although the sibling control_day is an int. Any arithmetic on it
             * needs parsing first, and a non-numeric value would fail only at that point, not at
             * binding.
             */
            private String day_difference;
            private String end_station_name;
            private String end_station_telecode;
            private String from_station_name;
            /**
             * Kept as text, so a value such as 01 keeps its leading zero; comparing it numerically
             * with to_station_no means parsing both.
             */
            private String from_station_no;
            private String from_station_telecode;
            /**
             * Every field ending in _num is a String, so its value is kept exactly as received,
             * possibly non-numeric, and must be parsed before being compared or summed.
             */
            private String gg_num;
            private String gr_num;
            private String is_support_card;
            /**
             * lishi and lishiValue are separate fields bound from separate keys; setting one never
             * updates the other.
             */
            private String lishi;
            private String lishiValue;
            private String location_code;
            private String qt_num;
            private String rw_num;
            private String rz_num;
            private String sale_time;
            private String seat_feature;
            /**
             * Stored as one undivided string; nothing in this class splits it into parts.
             */
            private String seat_types;
            private String start_station_name;
            private String start_station_telecode;
            private String start_time;
            /**
             * Dates and times in this class, like this one and start_time, stay plain strings with
             * no parsing on binding, so a malformed value is only noticed by code that later
             * parses it.
             */
            private String start_train_date;
            private String station_train_code;
            private String swz_num;
            private String to_station_name;
            private String to_station_no;
            private String to_station_telecode;
            private String train_class_name;
            private String train_no;
            private String train_seat_feature;
            private String tz_num;
            private String wz_num;
            private String yb_num;
            private String yp_ex;
            private String yp_info;
            private String yw_num;
            private String yz_num;
            private String ze_num;
            private String zy_num;

            /**
             * Getters return their field unchanged; an unset String field returns null.
             */
            public String getArrive_time() {
                return this.arrive_time;
            }

            public String getCanWebBuy() {
                return this.canWebBuy;
            }

            public int getControl_day() {
                return this.control_day;
            }

            public String getControl_train_day() {
                return this.control_train_day;
            }

            public String getControlled_train_flag() {
                return this.controlled_train_flag;
            }

            public String getControlled_train_message() {
                return this.controlled_train_message;
            }

            public String getDay_difference() {
                return this.day_difference;
            }

            public String getEnd_station_name() {
                return this.end_station_name;
            }

            public String getEnd_station_telecode() {
                return this.end_station_telecode;
            }

            public String getFrom_station_name() {
                return this.from_station_name;
            }

            public String getFrom_station_no() {
                return this.from_station_no;
            }

            public String getFrom_station_telecode() {
                return this.from_station_telecode;
            }

            public String getGg_num() {
                return this.gg_num;
            }

            public String getGr_num() {
                return this.gr_num;
            }

            public String getIs_support_card() {
                return this.is_support_card;
            }

            public String getLishi() {
                return this.lishi;
            }

            public String getLishiValue() {
                return this.lishiValue;
            }

            public String getLocation_code() {
                return this.location_code;
            }

            public String getQt_num() {
                return this.qt_num;
            }

            public String getRw_num() {
                return this.rw_num;
            }

            public String getRz_num() {
                return this.rz_num;
            }

            public String getSale_time() {
                return this.sale_time;
            }

            public String getSeat_feature() {
                return this.seat_feature;
            }

            public String getSeat_types() {
                return this.seat_types;
            }

            public String getStart_station_name() {
                return this.start_station_name;
            }

            public String getStart_station_telecode() {
                return this.start_station_telecode;
            }

            public String getStart_time() {
                return this.start_time;
            }

            public String getStart_train_date() {
                return this.start_train_date;
            }

            public String getStation_train_code() {
                return this.station_train_code;
            }

            public String getSwz_num() {
                return this.swz_num;
            }

            public String getTo_station_name() {
                return this.to_station_name;
            }

            public String getTo_station_no() {
                return this.to_station_no;
            }

            public String getTo_station_telecode() {
                return this.to_station_telecode;
            }

            public String getTrain_class_name() {
                return this.train_class_name;
            }

            public String getTrain_no() {
                return this.train_no;
            }

            public String getTrain_seat_feature() {
                return this.train_seat_feature;
            }

            public String getTz_num() {
                return this.tz_num;
            }

            public String getWz_num() {
                return this.wz_num;
            }

            public String getYb_num() {
                return this.yb_num;
            }

            public String getYp_ex() {
                return this.yp_ex;
            }

            public String getYp_info() {
                return this.yp_info;
            }

            public String getYw_num() {
                return this.yw_num;
            }

            public String getYz_num() {
                return this.yz_num;
            }

            public String getZe_num() {
                return this.ze_num;
            }

            public String getZy_num() {
                return this.zy_num;
            }

            /**
             * Each setter overwrites only its own field with no validation, so calling it twice
             * keeps only the last value.
             */
            public void setArrive_time(String arrive_time) {
                this.arrive_time = arrive_time;
            }

            public void setCanWebBuy(String canWebBuy) {
                this.canWebBuy = canWebBuy;
            }

            /**
             * Accepts any int, negatives included; no range check is applied.
             */
            public void setControl_day(int control_day) {
                this.control_day = control_day;
            }

            public void setControl_train_day(String control_train_day) {
                this.control_train_day = control_train_day;
            }

            public void setControlled_train_flag(String controlled_train_flag) {
                this.controlled_train_flag = controlled_train_flag;
            }

            public void setControlled_train_message(String controlled_train_message) {
                this.controlled_train_message = controlled_train_message;
            }

            public void setDay_difference(String day_difference) {
                this.day_difference = day_difference;
            }

            public void setEnd_station_name(String end_station_name) {
                this.end_station_name = end_station_name;
            }

            public void setEnd_station_telecode(String end_station_telecode) {
                this.end_station_telecode = end_station_telecode;
            }

            public void setFrom_station_name(String from_station_name) {
                this.from_station_name = from_station_name;
            }

            public void setFrom_station_no(String from_station_no) {
                this.from_station_no = from_station_no;
            }

            public void setFrom_station_telecode(String from_station_telecode) {
                this.from_station_telecode = from_station_telecode;
            }

            public void setGg_num(String gg_num) {
                this.gg_num = gg_num;
            }

            public void setGr_num(String gr_num) {
                this.gr_num = gr_num;
            }

            public void setIs_support_card(String is_support_card) {
                this.is_support_card = is_support_card;
            }

            public void setLishi(String lishi) {
                this.lishi = lishi;
            }

            public void setLishiValue(String lishiValue) {
                this.lishiValue = lishiValue;
            }

            public void setLocation_code(String location_code) {
                this.location_code = location_code;
            }

            public void setQt_num(String qt_num) {
                this.qt_num = qt_num;
            }

            public void setRw_num(String rw_num) {
                this.rw_num = rw_num;
            }

            public void setRz_num(String rz_num) {
                this.rz_num = rz_num;
            }

            public void setSale_time(String sale_time) {
                this.sale_time = sale_time;
            }

            public void setSeat_feature(String seat_feature) {
                this.seat_feature = seat_feature;
            }

            public void setSeat_types(String seat_types) {
                this.seat_types = seat_types;
            }

            public void setStart_station_name(String start_station_name) {
                this.start_station_name = start_station_name;
            }

            public void setStart_station_telecode(String start_station_telecode) {
                this.start_station_telecode = start_station_telecode;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setStart_train_date(String start_train_date) {
                this.start_train_date = start_train_date;
            }

            public void setStation_train_code(String station_train_code) {
                this.station_train_code = station_train_code;
            }

            public void setSwz_num(String swz_num) {
                this.swz_num = swz_num;
            }

            /**
             * Writes only the name; to_station_telecode and to_station_no are set separately, so a
             * caller changing the destination must update all three to keep them consistent.
             */
            public void setTo_station_name(String to_station_name) {
                this.to_station_name = to_station_name;
            }

            public void setTo_station_no(String to_station_no) {
                this.to_station_no = to_station_no;
            }

            public void setTo_station_telecode(String to_station_telecode) {
                this.to_station_telecode = to_station_telecode;
            }

            public void setTrain_class_name(String train_class_name) {
                this.train_class_name = train_class_name;
            }

            public void setTrain_no(String train_no) {
                this.train_no = train_no;
            }

            public void setTrain_seat_feature(String train_seat_feature) {
                this.train_seat_feature = train_seat_feature;
            }

            public void setTz_num(String tz_num) {
                this.tz_num = tz_num;
            }

            public void setWz_num(String wz_num) {
                this.wz_num = wz_num;
            }

            public void setYb_num(String yb_num) {
                this.yb_num = yb_num;
            }

            public void setYp_ex(String yp_ex) {
                this.yp_ex = yp_ex;
            }

            public void setYp_info(String yp_info) {
                this.yp_info = yp_info;
            }

            public void setYw_num(String yw_num) {
                this.yw_num = yw_num;
            }

            public void setYz_num(String yz_num) {
                this.yz_num = yz_num;
            }

            public void setZe_num(String ze_num) {
                this.ze_num = ze_num;
            }

            public void setZy_num(String zy_num) {
                this.zy_num = zy_num;
            }
            
            
        }
        
    }

}
