/*
 * One forecast entry: date text, weather description and temperature, all stored as strings.
 */
package com.od.model;

public class WeatherItem {
    public String date;
    public String weather;
    public String temperature;
}
