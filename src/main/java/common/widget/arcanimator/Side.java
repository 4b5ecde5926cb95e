/*
 * Two sides with fixed integer values: RIGHT 0, LEFT 1.
 */
package common.widget.arcanimator;

public enum Side {

    RIGHT(0), LEFT(1);

    final int value;

    Side(int value) {
        this.value = value;
    }
}
