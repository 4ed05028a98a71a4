package com;

public abstract class LevelMeter {
    // Stores the root mean square of the first length samples as the level
    protected void updateLevel(short[] bytes, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] * bytes[i];
        }
        // A length of 0 keeps the previous level. Example: samples 3 and 4 give sqrt(25 / 2) ≈
        // 3.54, stored as 3.
        if (length > 0) {
            level = (int) Math.sqrt(sum / length);
        }
    }

    public abstract int getLevel();

    protected int level;
}
