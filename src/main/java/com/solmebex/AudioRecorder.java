/*
 * Records microphone audio into an MPEG-4 file with AAC encoding at a caller-given path, stopping
 * by itself after five seconds. start checks that external storage is mounted, makes the parent
 * folder and a .nomedia file, then configures and starts a MediaRecorder. stop ends and releases
 * that recorder. The recorder calls back into onInfo or onError, both of which stop and then tell
 * the owner through OnRecordStopListener. The recorder field is the shared state: it is non-null
 * only between a start that got as far as creating it and the next stop.
 */
package com.solmebex;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder
implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener
{
    private static final String TAG="AudioRecorder";
    /**
     * Milliseconds, passed to setMaxDuration; when the limit is hit, MediaRecorder reports it
     * through onInfo, which stops the recording.
     */
    private static final int MAX_RECORDING_LENGTH = 5000;   // 5 seconds
    private MediaRecorder recorder;
    private String path;

    public interface OnRecordStopListener {
        public void onRecordStop();
    }

    /**
     * May be null; both callbacks check it before notifying.
     */
    private OnRecordStopListener mOwner = null;

    public AudioRecorder(String path, OnRecordStopListener owner) {
        mOwner = owner;
        this.path = path;
    }

    /**
     * Only read by start, so a recording already running keeps writing to the old file.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void start() throws IOException {
        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED fails here, including a card mounted read-only.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("AudioRecorder.start", "SD Card is not mounted for writing.");
            throw new IOException("SD Card is not mounted for writing.  It is "+state+".");
        }

        // A path with no parent makes dir null; the resulting exception inside the try below is
        // turned into an IOException.
        File dir = new File(path).getParentFile();
        boolean dirOkay = false;
        try {
            if (dir.exists() || dir.mkdirs()) {
                dirOkay = true;
            }
        } catch(Exception e) {
            throw new IOException("Path to file could not be created.");
        }
        if (!dirOkay){
            Log.e("AudioRecorder.start",
                        String.format("directory does not exist and cannot create it <%s>",
                                      dir.toString()));
            throw new IOException("Path to file could not be created.");
        }

        // An empty .nomedia file makes the Android media scanner skip this folder; createNewFile
        // does nothing if it already exists, and any failure is ignored because recording does not
        // depend on it.
        File nomediaFile = new File(dir.getPath()+"/.nomedia");
        try {
            nomediaFile.createNewFile();
        } catch (Exception e) {
            // quietly do nothing
        }

        // MediaRecorder needs this order: source, format, encoder and output file, then prepare
        // before start; calls out of order throw IllegalStateException, which lands in the catch
        // below.
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.setOnErrorListener(this);
            recorder.setOnInfoListener(this);
            recorder.setMaxDuration(MAX_RECORDING_LENGTH);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("AudioRecorder.start",
                        String.format("Error when trying to start <%s>",
                                      e.getMessage()));
            // Releases the recorder that failed to prepare or start.
            stop();
            throw new IOException("Prepare or start failed for media recorder.");
        }
    }

    /**
     * Does nothing if recorder is already null, so it may be called repeatedly or before start.
     */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                //  it is okay if this fails, it just means that we tried
                //  to stop before it was started or before any audio came in.
            }
            // Runs even when stop threw, so the native recorder is always freed, and nulling it
            // lets start build a fresh one.
            recorder.release();
            recorder = null;
        }
    }

    public static String getTag() {
        return AudioRecorder.TAG;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e("AudioRecorder.onError", String.format("what: %d, extra: %d", what, extra));
        stop();
        if (mOwner != null) {
            mOwner.onRecordStop();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Any info code stops the recording, not only the one for reaching the maximum duration.
        Log.i("AudioRecorder.onInfo", String.format("what: %d, extra: %d", what, extra));
        stop();
        if (mOwner != null) {
            mOwner.onRecordStop();
        }
    }
 }
