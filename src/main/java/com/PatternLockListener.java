package com;

import com.andrognito.patternlockview.PatternLockViewListener;

/** What the lock screen hears from its PatternLockView. */
public interface PatternLockListener extends PatternLockViewListener {
}
