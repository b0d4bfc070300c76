/*
 * Carries one weather record for a city and date: quality, pm, temperature and two id/name pairs,
 * all kept as strings with plain accessors and no parsing.
 */
package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

public class OpenWeather extends ClientModel {

    private String date;
    /**
     * quality, pm and temperature are text, so any numeric value arrives unparsed and must be
     * converted before it is compared.
     */
    private String quality;
    private String pm;
    /**
     * weatherId and weatherName form one pair and weatherId2 and weatherName2 a second. Each field
     * is set on its own, so an id can sit beside a null or mismatched name.
     */
    private String weatherId;
    private String weatherName;
    private String temperature;
    private String cityName;
    private String weatherId2;
    private String weatherName2;

    public String getCityName() {
        return cityName;
    }

    public String getDate() {
        return date;
    }

    public String getPm() {
        return pm;
    }

    public String getQuality() {
        return quality;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherId() {
        return weatherId;
    }

    public String getWeatherId2() {
        return weatherId2;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public String getWeatherName2() {
        return weatherName2;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeatherId(String weatherId) {
        this.weatherId = weatherId;
    }

    public void setWeatherId2(String weatherId2) {
        this.weatherId2 = weatherId2;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public void setWeatherName2(String weatherName2) {
        this.weatherName2 = weatherName2;
    }
}
