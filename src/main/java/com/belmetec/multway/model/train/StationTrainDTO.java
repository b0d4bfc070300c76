/*
 * Holds one train segment as plain strings: the train code, the from and to station names and
 * telecodes, times and a distance. Its getters and setters only store and return these values, and
 * Ticket refers to one segment through its stationTrainDTO field.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

public class StationTrainDTO extends ClientModel {
    private String arrive_time;
    /**
     * Kept as text, so any numeric use has to parse it, and an unset value reads as null.
     */
    private String distance;
    private String from_station_name;
    private String from_station_telecode;
    private String start_time;
    private String station_train_code;
    private String to_station_name;
    private String to_station_telecode;

    public String getArrive_time() {
        return this.arrive_time;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getFrom_station_name() {
        return this.from_station_name;
    }

    public String getFrom_station_telecode() {
        return this.from_station_telecode;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public String getStation_train_code() {
        return this.station_train_code;
    }

    public String getTo_station_name() {
        return this.to_station_name;
    }

    public String getTo_station_telecode() {
        return this.to_station_telecode;
    }

    /**
     * Setters store values as given, with no check that the from and to stations differ or that
     * the times are in order.
     */
    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFrom_station_name(String from_station_name) {
        this.from_station_name = from_station_name;
    }

    public void setFrom_station_telecode(String from_station_telecode) {
        this.from_station_telecode = from_station_telecode;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStation_train_code(String station_train_code) {
        this.station_train_code = station_train_code;
    }

    public void setTo_station_name(String to_station_name) {
        this.to_station_name = to_station_name;
    }

    public void setTo_station_telecode(String to_station_telecode) {
        this.to_station_telecode = to_station_telecode;
    }
}
