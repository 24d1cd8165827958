/*
 * Tests ListActivity against recordings placed in the RCF folder. The files are empty; their
 * durations come only from Robolectric's media shadows, and their modified times set the date
 * order. Helpers open a fresh activity, lay out the RecyclerView to reach a row's holder, pick
 * items from a row's edit menu and read the adapter's order as first letters. The tests cover
 * listing, sorting, playing, renaming, sharing, deleting and the top menu.
 */
package com.selvenia.voice.recorder.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.recordings.list.VoiceListAdapter.VoiceViewHolder;
import app.recordings.model.VoiceFile;
import app.res.util.AppUtils;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.activity.ListActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class ListTest extends AppTest {
    /**
     * Replaced on every open(); tests read the latest activity.
     */
    ListActivity activity;
    ActivityController<ListActivity> controller;

    /** A recording in RCF lasting millis, modified at the given time. */
    static File recording(String name, long millis, long modified) throws Exception {
        File file = new File(AppUtils.getRootDir(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        // Duration for the metadata retriever, keyed by path; the player's duration below is keyed
        // by data source, so both are set, one for the list and one for playback.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        return file;
    }

    /** A file in RCF that is not audio: reading its duration or preparing it to play fails. */
    static File notAudio(String name, long modified) throws Exception {
        // Registered first with zero duration, then both lookups are made to fail; its row shows
        // 00:00.
        File file = recording(name, 0, modified);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(file.getPath()), new IllegalArgumentException());
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException());
        return file;
    }

    void threeRecordings() throws Exception {
        // Orders these give: by name a, b, c; newest first c, b, a; shortest first also c, b, a
        // (10 s, 65 s, 3725 s).
        recording("b.m4a", 65_000, 2_000_000_000_000L);
        recording("a.m4a", 3_725_000, 1_000_000_000_000L);
        recording("c.m4a", 10_000, 3_000_000_000_000L);
    }

    ListActivity open() {
        controller = Robolectric.buildActivity(ListActivity.class).setup();
        activity = controller.get();
        // Runs tasks the setup left on the main looper before the tests read the list.
        idle();
        return activity;
    }

    VoiceViewHolder row(int position) {
        // RecyclerView creates holders only during layout, so it is measured and laid out first;
        // rows outside the 480x800 area get no holder.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        return (VoiceViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Taps a row's edit button, then the item of its menu. */
    void edit(int position, int item) {
        row(position).editButton.performClick();
        // The edit button opens a popup menu; clickMenuItem taps the item and drains the looper.
        clickMenuItem(item);
    }

    String names() {
        StringBuilder names = new StringBuilder();
        for (VoiceFile voiceFile : activity.adapter.voiceFiles) {
            // One letter per recording in adapter order, e.g. "cbad" for c, b, a, d.
            names.append(voiceFile.name.charAt(0));
        }
        return names.toString();
    }

    static Dialog dialog() {
        // Always the latest dialog, so call again after a click opens a new one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheRecordingsNewestFirstOrLeavesTheNoRecordingsText() throws Exception {
        assertEquals(View.VISIBLE, open().noRecordText.getVisibility());
        assertEquals(0, activity.adapter.getItemCount());

        threeRecordings();
        // d is the oldest (500_000_000_000 ms) and not audio, so it comes last.
        notAudio("d.m4a", 500_000_000_000L);
        open();
        assertEquals(View.INVISIBLE, activity.noRecordText.getVisibility());
        assertEquals("cbad", names());
        VoiceViewHolder first = row(0);
        assertEquals("c.m4a", first.nameText.getText().toString());
        // 10_000 ms gives 00:10; 3_725_000 ms is 1 h 2 min 5 s, shown as 01:02:05 with an hour
        // part.
        assertEquals("00:10", first.durationText.getText().toString());
        assertFalse(first.dateText.getText().toString().isEmpty());
        assertEquals("01:05", row(1).durationText.getText().toString());
        assertEquals("01:02:05", row(2).durationText.getText().toString());
        assertEquals("00:00", row(3).durationText.getText().toString());
    }

    @Test
    public void sortIsSavedAppliedAndKeptForTheNextOpen() throws Exception {
        threeRecordings();
        // The default sort is by date, descending.
        open().settingsImage.performClick();
        clickMenuItem(R.id.action_sort);
        Dialog sort = dialog();
        RadioButton byDate = sort.findViewById(R.id.radioButtonSortByDate);
        assertTrue(byDate.isChecked());
        assertEquals("Date (Descending)", byDate.getText().toString());

        ((RadioButton) sort.findViewById(R.id.radioButtonSortByName)).performClick();
        sort.findViewById(R.id.btnAscending).performClick();
        // Clicking Ascending applies name order and saves both choices to preferences.
        assertEquals("abc", names());
        assertEquals("SORT_BY_NAME", PrefUtils.getString("R_SHARE_PRE_SORT_BY", ""));
        assertEquals("SORT_ASC", PrefUtils.getString("R_SHARE_PRE_SORT_DESC", ""));
        assertEquals("a.m4a", row(0).nameText.getText().toString());

        // A new activity reads the saved sort back.
        open();
        assertEquals("abc", names());
        activity.settingsImage.performClick();
        clickMenuItem(R.id.action_sort);
        ((RadioButton) dialog().findViewById(R.id.radioButtonSortByDuration)).performClick();
        dialog().findViewById(R.id.btnAscending).performClick();
        // Shortest first: c 10 s, b 65 s, a 3725 s.
        assertEquals("cba", names());
    }

    @Test
    public void playDialogPlaysFollowsSeeksPausesAndReleases() throws Exception {
        recording("a.m4a", 65_000, 1_000_000_000_000L);
        // b is newer, so it is row 0 and row 1 is a.
        notAudio("b.m4a", 2_000_000_000_000L);
        open();
        // Preparing b throws, so there is no dialog, no player and an error toast.
        row(0).itemLayout.performClick();
        assertFalse(dialog().isShowing());
        assertNull(activity.mediaPlayer);
        assertEquals("Error when playing", ShadowToast.getTextOfLatestToast());

        row(1).itemLayout.performClick();
        Dialog play = dialog();
        assertTrue(play.isShowing());
        assertEquals("a.m4a", ((TextView) play.findViewById(R.id.textViewVoiceName)).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        SeekBar seekBar = play.findViewById(R.id.seekBarPlaying);
        // The seek bar's maximum is the duration in milliseconds.
        assertEquals(65_000, seekBar.getMax());

        // Advancing the looper clock by 1 s moves the shadow player's position; the progress
        // runnable copies it to the seek bar, and 800 leaves room for its update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.mediaPlayer.getCurrentPosition(), seekBar.getProgress());
        assertTrue(seekBar.getProgress() >= 800);

        // Calls the listener as a user drag would, with fromUser true; the activity seeks the
        // player and stores the position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30_000, true);
        idle();
        assertEquals(30_000, activity.mediaPlayer.getCurrentPosition());
        assertEquals(30_000, activity.currentPosition);

        View playImage = play.findViewById(R.id.imageViewPlay);
        // Play toggles: the first click pauses and shows the play icon, the second resumes.
        playImage.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.media_play_128_1, image(play.findViewById(R.id.imageViewPlay)));
        playImage.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        // The shadow is taken first because close sets mediaPlayer to null.
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        play.findViewById(R.id.imageViewClose).performClick();
        assertNull(activity.mediaPlayer);
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(play.isShowing());
        controller.destroy();
        // Destroy must remove the progress callbacks so none run after the activity is gone.
        assertFalse(activity.handler.hasCallbacks(activity.progressRunnable));
    }

    @Test
    public void renameSavesTheNewNameOrDiscardsItAndKeepsOtherRecordings() throws Exception {
        recording("a.m4a", 65_000, 1_000_000_000_000L);
        recording("b.m4a", 65_000, 500_000_000_000L);
        open();
        // a is newer than b, so it is row 0.
        edit(0, R.id.mnu_rename);
        Dialog rename = dialog();
        EditText name = rename.findViewById(R.id.editTextVoiceName);
        assertEquals("a.m4a", name.getText().toString());
        name.setText("z.m4a");
        // Discard leaves the file and the adapter entry unchanged.
        rename.findViewById(R.id.btnDiscard).performClick();
        assertTrue(new File(AppUtils.getRootDir(), "a.m4a").exists());
        assertEquals("a.m4a", activity.adapter.voiceFiles.get(0).name);

        edit(0, R.id.mnu_rename);
        ((EditText) dialog().findViewById(R.id.editTextVoiceName)).setText("z.m4a");
        dialog().findViewById(R.id.btnSave).performClick();
        assertFalse(new File(AppUtils.getRootDir(), "a.m4a").exists());
        assertTrue(new File(AppUtils.getRootDir(), "z.m4a").exists());
        // Save renames on disk and updates the entry's path, built as the folder plus "/" plus the
        // name.
        assertEquals(AppUtils.getRootDir() + "/z.m4a", activity.adapter.voiceFiles.get(0).path);
        assertEquals("z.m4a", row(0).nameText.getText().toString());

        edit(0, R.id.mnu_rename);
        ((EditText) dialog().findViewById(R.id.editTextVoiceName)).setText("b.m4a");
        dialog().findViewById(R.id.btnSave).performClick();
        assertTrue(new File(AppUtils.getRootDir(), "z.m4a").exists());
        assertEquals("zb", names());
    }

    @Test
    public void shareSendsAContentUriOrShowsTheError() throws Exception {
        recording("a.m4a", 65_000, 1_000_000_000_000L);
        open();
        edit(0, R.id.mnu_share);
        // Share starts a chooser wrapping an ACTION_SEND with a content URI from the app's
        // FileProvider authority.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.selvenia.voice.recorder.audiorecorder.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.m4a"));

        // With checkActivities on, starting an activity that nothing resolves throws, so share
        // shows its error dialog instead.
        shadowOf(app).checkActivities(true);
        edit(0, R.id.mnu_share);
        Dialog error = dialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().startsWith("Error "));
    }

    @Test
    public void deleteRemovesFileAndRowAndRescansTheFolder() throws Exception {
        // a is older, so it is row 1.
        File a = recording("a.m4a", 65_000, 1_000_000_000_000L);
        recording("b.m4a", 65_000, 2_000_000_000_000L);
        open();
        // Cleared so the scan intent from the delete is the first broadcast.
        shadowOf(app).clearBroadcastIntents();
        edit(1, R.id.mnu_delete);
        assertFalse(a.exists());
        assertEquals("b", names());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan targets the whole RCF folder, not the deleted file.
        assertEquals(Uri.fromFile(new File(AppUtils.getRootDir())), scan.getData());
    }

    @Test
    public void listMenuRatesShowsAboutSharesOpensSettingsAndBackCloses() {
        open().settingsImage.performClick();
        clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(app).getNextStartedActivity().getData());
        // Without a store app, rate does nothing.
        shadowOf(app).checkActivities(true);
        activity.settingsImage.performClick();
        clickMenuItem(R.id.action_rate);
        // Turned off again so later starts are recorded even without a matching activity.
        shadowOf(app).checkActivities(false);
        activity.settingsImage.performClick();
        clickMenuItem(R.id.action_about);
        assertEquals("Version 1.0.2", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.textViewVersion)).getText().toString());
        activity.settingsImage.performClick();
        clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        activity.settingsImage.performClick();
        clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
