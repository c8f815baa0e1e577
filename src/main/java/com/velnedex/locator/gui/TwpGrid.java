/*
 * Converts between section numbers and column/row in a six-column grid whose even rows count left
 * to right and odd rows right to left, so (0,1) gives 12.
 */
package com.velnedex.locator.gui;

public class TwpGrid {

    public static int getSec(int x, int y) {
	if (y % 2 == 0) return (1 + x) + (y * 6);
	else return (6 - x) + (y * 6);
    }

    public static int getX(int sec) {
	int y = getY(sec);
	if (y % 2 == 0) return (sec - (y * 6)) - 1;
	else return (-sec + (y * 6)) + 6;
    }

    public static int getY(int sec) {
	return (sec - 1) / 6;
    }

}
