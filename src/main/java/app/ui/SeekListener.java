/*
 * Seeks the list screen's media player when the user drags the seek bar and mirrors the new
 * position into the activity's currentPosition; programmatic progress updates and a missing player
 * are ignored.
 */
package app.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.selvenia.voice.recorder.audiorecorder.activity.ListActivity;

public class SeekListener implements SeekBar.OnSeekBarChangeListener {
  public final ListActivity activity;

  public SeekListener(ListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    MediaPlayer player = activity.mediaPlayer;
    if (player != null && fromUser) {
      player.seekTo(progress);
      activity.currentPosition = progress;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
