package ru.zaldavan.model;

/**
 * Zoom of one channel on the older player screen; a ratio of Float.MIN_VALUE is not set yet.
 */
public class ScaleModel {
    private float x = 1f;
    private float y = 1f;
    private float ratio = Float.MIN_VALUE;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void plusX(float step) {
        x += step;
    }

    public void plusY(float step) {
        y += step;
    }

    public void minusX(float step) {
        x -= step;
    }

    public void minusY(float step) {
        y -= step;
    }

    public void plusRatio(float step) {
        ratio += step;
    }
}
