/*
 * Parses one score object of the watch's message into an immutable circuit number and lap time.
 */
package com.taldeno.shared;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lap score sent by the watch: an element of its {"dataScore":[{...}]} message.
 */
public class DataScore {
    private final int levelPlaying;
    private final double score;

    /**
     * Throws JSONException when either key is missing or cannot be read as a number, so no partly
     * filled score is built.
     */
    public DataScore(JSONObject json) throws JSONException {
        levelPlaying = json.getInt("levelPlaying");
        score = json.getDouble("score");
    }

    /**
     * The circuit, numbered 1 to 23 as the record dialogs number it.
     */
    public int getLevelPlaying() {
        return levelPlaying;
    }

    /**
     * The lap time in seconds.
     */
    public double getScore() {
        return score;
    }
}
