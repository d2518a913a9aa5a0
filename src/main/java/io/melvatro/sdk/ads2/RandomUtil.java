package io.melvatro.sdk.ads2;

import java.util.Random;

public class RandomUtil {

    /**
     * A random number from min to max, both included.
     */
    public static int randInt(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min.
        return new Random().nextInt(max - min + 1) + min;
    }
}
