/*
 * Maps 0–255 channel values through a levels-style curve: clip to an input black/white range,
 * apply a gamma power, then rescale into an output range. buildLookupTable runs mapValue over all
 * 256 inputs, so the setters and reset must be called before the table is built.
 */
package com.calridor.processing;

public class ToneCurve {
    private static double logMidGray = Math.log(0.4980392156862745);
    private double inputBlack;
    private double inputWhite;
    private double gamma;
    private double outputBlack;
    private double outputWhite;
    private double midpoint;

    public ToneCurve() {
        reset();
    }

    public void setInputBlack(double inputBlack) {
        this.inputBlack = inputBlack;
    }

    public void setInputWhite(double inputWhite) {
        this.inputWhite = inputWhite;

    }

    public void reset() {
        this.inputBlack = 0;
        this.gamma = 1.0f;
        this.outputBlack = 0;
        this.inputWhite = 1.0f * 255;
        this.outputWhite = 1.0f * 255;
        this.midpoint = 0.5f;
    }

    /**
     * The value is normalised to 0..1 between inputBlack and inputWhite, raised to gamma, then
     * stretched to the output range and clamped to it. With the reset defaults (0, 255, gamma 1)
     * mapValue(128) returns 128.
     */
    public int mapValue(double value) {
        double ibdx = value - inputBlack;
        double bias = this.inputWhite - inputBlack;
        double ibdxb = ibdx / bias;
        double pow = Math.pow(ibdxb, gamma);
        double newVal = pow * (this.outputWhite - this.outputBlack) + this.outputBlack;
        if (newVal > this.outputWhite) {
            newVal = this.outputWhite;
        } else if (newVal < this.outputBlack) {
            newVal = this.outputBlack;
        }
        return (int) Math.round(newVal);
    }

    /**
     * Each entry is clamped to 0..255 and shifted left by bitOffset, so the table can place the
     * value straight into a packed channel. For example, 16 puts it in the red byte of an ARGB
     * int.
     */
    public int[] buildLookupTable(int bitOffset) {

        int LUT[] = new int[256];
        for (int i = 0; i < LUT.length; i++) {
            int val = mapValue(i);
            if (val > 255) {
                val = 255;
            } else if (val < 0) {
                val = 0;
            }
            LUT[i] = val << bitOffset;
        }

        return LUT;
    }
}
