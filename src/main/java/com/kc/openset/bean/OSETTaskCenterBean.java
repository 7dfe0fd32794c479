/*
 * Plain mutable record of eight public fields, each with a getter and setter named after the field
 * as it stands; toString prints all eight. No method checks progress against target_progress or
 * limits reward and types, so every value is stored exactly as given.
 */
package com.kc.openset.bean;

public class OSETTaskCenterBean {

    public String title;
    public String desc;
    public int reward;
    public String item_key;
    /**
     * Ints default to 0 when never set, so an unset progress and an unset target_progress both
     * read 0.
     */
    public int progress;
    public int target_progress;
    public int types;
    public String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getItem_key() {
        return item_key;
    }

    public void setItem_key(String item_key) {
        this.item_key = item_key;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTarget_progress() {
        return target_progress;
    }

    public void setTarget_progress(int target_progress) {
        this.target_progress = target_progress;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Strings appear inside quotes, and a null one prints as 'null' within them.
     */
    @Override
    public String toString() {
        return "OSETTaskCenterBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", reward=" + reward +
                ", item_key='" + item_key + '\'' +
                ", progress=" + progress +
                ", target_progress=" + target_progress +
                ", types=" + types +
                ", uri='" + uri + '\'' +
                '}';
    }
}
