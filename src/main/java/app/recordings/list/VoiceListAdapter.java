/*
 * Shows recordings in a RecyclerView. Each row is inflated from one layout and bound to a
 * VoiceFile's name, duration and formatted date. Its play, edit and row clicks all go to one
 * listener along with a mode number. The adapter holds the caller's list by reference, so changes
 * made from outside need a notify call. clickListener must be set before the first click, because
 * the click handlers call it directly. Deleting a recording removes its file from disk and from
 * the list, then refreshes every row.
 */
package app.recordings.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenia.voice.recorder.audiorecorder.R;

import app.recordings.model.VoiceFile;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the clicked view, its recording and a mode: 1 for a play or row tap, 2 for an edit
     * tap.
     */
    public interface OnVoiceActionListener {
        void onAction(View v, final VoiceFile voiceFile, int mode);
    }

    public ArrayList<VoiceFile> voiceFiles;
    public OnVoiceActionListener clickListener;

    public VoiceListAdapter(final Context context, ArrayList<VoiceFile> voiceFiles) {
        this.voiceFiles = voiceFiles;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_voice_recording, parent, false);

        return new VoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
        final VoiceFile voiceFile = voiceFiles.get(position);
        voiceViewHolder.nameText.setText(voiceFile.name);
        voiceViewHolder.durationText.setText(voiceFile.duration);
        // The date value is read as milliseconds since the epoch and shown in the device locale's
        // default date and time style.
        voiceViewHolder.dateText.setText(DateFormat.getDateTimeInstance().format(new Date(voiceFile.date)));

        // Listeners are set again on every bind because holders are reused, so each lambda
        // captures the file for the row now shown.
        voiceViewHolder.playButton.setOnClickListener(v -> onPlayClick(voiceFile, v));
        voiceViewHolder.editButton.setOnClickListener(v -> onEditClick(voiceFile, v));
        voiceViewHolder.itemLayout.setOnClickListener(v -> onItemClick(voiceFile, v));
    }

    public void onPlayClick(VoiceFile voiceFile, View v) {
        clickListener.onAction(v, voiceFile, 1);
    }

    public void onEditClick(VoiceFile voiceFile, View v) {
        clickListener.onAction(v, voiceFile, 2);
    }

    public void onItemClick(VoiceFile voiceFile, View v) {
        // A row tap sends mode 1, the same as the play button.
        clickListener.onAction(v, voiceFile, 1);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return voiceFiles == null ? 0 : voiceFiles.size();
    }

    public class VoiceViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton, editButton;
        public TextView nameText, durationText, dateText;
        public LinearLayout itemLayout;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewPlay);
            editButton = itemView.findViewById(R.id.imageViewVoiceEdit);
            nameText = itemView.findViewById(R.id.textViewFileName);
            durationText = itemView.findViewById(R.id.textViewDuration);
            dateText = itemView.findViewById(R.id.textViewDate);
            itemLayout = itemView.findViewById(R.id.linearLayoutVoiceItem);
        }
    }

    /**
     * Matches by name only, so only the first recording with that name is removed.
     */
    public void deleteVoiceFile(final VoiceFile voiceFile) {

        try {
            for (VoiceFile v : voiceFiles) {
                if (v.name.equals(voiceFile.name)) {
                    File file = new File(v.path);
                    file.delete();
                    voiceFiles.remove(v);
                    // Stopping right after the remove keeps the for-each loop from stepping on
                    // past the change, which would throw ConcurrentModificationException.
                    break;
                }
            }
            // Runs even when no name matched. Any exception, such as a null list, is caught and
            // dropped, and the rows are then not refreshed.
            notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }
}
