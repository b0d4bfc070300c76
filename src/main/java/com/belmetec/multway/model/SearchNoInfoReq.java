/*
 * Request for the stops a train passes, holding a list of TripInfo entries, each naming a trip id,
 * from and to stop ids and a mode. Entries are appended through addTripInfo; there is no setter
 * for the list.
 */
package com.belmetec.multway.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询途径站点请求实体
 */
public class SearchNoInfoReq extends BaseReq {

    private List<TripInfo> info;  // 列车车次信息

    public void addTripInfo(TripInfo tripInfo) {
        // The list is created on first add, so getInfo returns null until then.
        if (info == null) {
            info = new ArrayList<>();
        }
        info.add(tripInfo);
    }

    public List<TripInfo> getInfo() {
        return info;
    }

    /**
     * Static nested type, so entries can be created without a SearchNoInfoReq instance.
     */
    public static class TripInfo extends ClientModel {
        private String fromStopId;  // 出发地id
        private int mode;   // 接口业务模式。1: 车票; 2: 改签
        private String toStopId;    // 目的地id
        private String tripId;  // 列车车次唯一标识

        public String getFromStopId() {
            return fromStopId;
        }

        public int getMode() {
            return mode;
        }

        public String getToStopId() {
            return toStopId;
        }

        public String getTripId() {
            return tripId;
        }

        public void setFromStopId(String fromStopId) {
            this.fromStopId = fromStopId;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setToStopId(String toStopId) {
            this.toStopId = toStopId;
        }

        public void setTripId(String tripId) {
            this.tripId = tripId;
        }

    }

}
