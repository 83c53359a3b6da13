/*
 * Encodes a drawn pattern as a string of digits.
 */
package com;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternSerializer {

    /** Each dot as its index in the grid, row by row, in the order drawn: the same drawing gives the same string. */
    public static String toPatternString(PatternLockView view, List<PatternLockView.Dot> dots) {
        StringBuilder pattern = new StringBuilder();
        // Example: on a grid 3 dots wide, the dot at row 1, column 2 gives 1*3+2 = 5, so the top
        // row followed by the right middle dot reads "0125".
        for (PatternLockView.Dot dot : dots)
            pattern.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        return pattern.toString();
    }
}
