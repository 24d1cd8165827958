/*
 * Checks that RecorderActivity scales its top compound drawables to fit their size limits while
 * keeping their aspect ratio.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.widget.TextView;

import app.util.UiUtils;

import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawableSizeTest extends AppTest {

    static Rect top(TextView view) {
        // Index 1 of getCompoundDrawables is the top drawable.
        return view.getCompoundDrawables()[1].getBounds();
    }

    @Test
    public void compoundDrawablesShrinkToTheLimitsKeepingTheirShape() {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // Both drawables are 96 x 64; the button allows 32 x 24 dp, the text view 32 x 16 dp.
        Rect button = top(recorder.recorderButton);
        assertEquals(UiUtils.dpToPx(app, 32), button.width());
        // Width 32 dp gives height 32*64/96 = 21.3 dp, within 24, so width binds; the text view's
        // 16 dp height gives width 24 dp, within 32, so height binds there.
        assertEquals(Math.round(UiUtils.dpToPx(app, 32) * 64f / 96), button.height());
        Rect text = top(recorder.recordingListLink);
        assertEquals(UiUtils.dpToPx(app, 16), text.height());
        assertEquals(Math.round(UiUtils.dpToPx(app, 16) * 96f / 64), text.width());
    }
}
