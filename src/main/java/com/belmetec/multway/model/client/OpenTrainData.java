/*
 * Plain bean with three values, stopDay as a string and type and trainDay as ints, read and
 * written through getters and setters with no logic or checks.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class OpenTrainData extends ClientModel {
    private String stopDay;
    private int type;
    private int trainDay;

    public String getStopDay() {
        return stopDay;
    }

    public int getTrainDay() {
        return trainDay;
    }

    public int getType() {
        return type;
    }

    public void setStopDay(String stopDay) {
        this.stopDay = stopDay;
    }

    public void setTrainDay(int trainDay) {
        this.trainDay = trainDay;
    }

    public void setType(int type) {
        this.type = type;
    }
}
