package com.od.model;

/**
 * One of the twelve signs: its name and picture for the grid, and the fortune the server gives for
 * it (date and summary shown at once, love, work, money and health after the reward video).
 */
public class FortuneData {
    /**
     * A new instance has every text field null and imageRes 0.
     */
    public String name;
    public int imageRes;
    public String date;
    public String summary;
    public String love;
    public String work;
    public String money;
    public String health;
}
