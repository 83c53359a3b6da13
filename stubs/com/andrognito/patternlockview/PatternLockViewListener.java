// Stand-in for the PatternLock library (not served): what a PatternLockView tells of a pattern being drawn.
package com.andrognito.patternlockview;

import java.util.List;

public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
