/*
 * Builds the values 1 to count in a new array, for example values(3) gives {1, 2, 3} and values(0)
 * an empty array.
 */
package app.enums;

/**
 * The values of the enums that the code keeps as plain ints: constant i is the int i + 1.
 */
public final class IntEnums {

    private IntEnums() {
    }

    /** The values 1 to count, in declaration order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
