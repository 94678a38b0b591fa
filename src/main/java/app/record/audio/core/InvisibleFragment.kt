/*
 * startRecording posts to the main loop and checks RECORD_AUDIO. Without the permission it keeps
 * the path in pendingPath and continues in onRequestPermissionsResult; with it, it goes straight
 * to beginRecording. beginRecording picks the file, sizes the buffer, builds the AudioRecord and
 * starts a RecordingThread. stopRecording asks that thread to stop and drops it, and close also
 * removes starts still queued.
 */
package app.record.audio.core

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Headless fragment that records the microphone (44100 Hz, stereo, 16-bit PCM, the input
 * PcmConvertCmd reads) through a RecordingThread, asking for RECORD_AUDIO first when needed.
 * A directory path records to <dir>/<time>.pcm; the thread converts it to mp3 when stopped.
 */
class InvisibleFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())
    private var recordListener: OnRecordListener? = null
    private var recordingThread: RecordingThread? = null
    /**
     * Path held while the permission dialog is open; only one is kept, so a second start during
     * the dialog replaces the first.
     */
    private var pendingPath: String? = null

    fun setOnRecordListener(recordListener: OnRecordListener) {
        this.recordListener = recordListener
        // Also hands the listener to a thread already running, so a listener set after the start
        // still reaches it.
        recordingThread?.setOnRecordListener(recordListener)
    }

    /**
     * Starts on the next main-loop turn, so a listener set right after this call hears onPrepare
     * and onStart.
     */
    fun startRecording(recordPath: String) {
        handler.post {
            (recordListener as? RecordListener)?.onPrepare()
            // If the fragment is detached when the post runs, nothing starts and onPrepare is the
            // only callback.
            val context = activity ?: return@post
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                pendingPath = recordPath
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE)
            } else {
                beginRecording(recordPath)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result with no pending path belongs to no start and is ignored; clearing the path
        // first means a repeated result cannot start twice.
        val path = pendingPath ?: return
        pendingPath = null
        // An empty grantResults, as when the dialog is interrupted, counts as a refusal and ends
        // in onError.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            beginRecording(path)
        } else {
            (recordListener as? RecordListener)?.onError()
        }
    }

    private fun beginRecording(recordPath: String) {
        val target = File(recordPath)
        // A directory, or any path not ending in .pcm, is treated as a folder: "/x/rec" records to
        // "/x/rec/<millis>.pcm", and "/x/a.wav" becomes a folder named a.wav.
        val outputPath = if (target.isDirectory || !recordPath.endsWith(".pcm")) {
            target.mkdirs()
            File(target, "${System.currentTimeMillis()}.pcm").path
        } else {
            target.parentFile?.mkdirs()
            recordPath
        }
        // whole frames of 4 bytes (16-bit stereo)
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING).let { if (it > 0) (it + 3) / 4 * 4 else 4096 }
        // getMinBufferSize returns a negative error for an unsupported format, and then 4096 is
        // used; a positive size is rounded up, so 3530 becomes 3532. The constructor can throw,
        // and a missing permission can leave it uninitialised; both end in onError.
        val audioRecord = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        } catch (e: Exception) {
            null
        }
        if (audioRecord == null || audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord?.release()
            (recordListener as? RecordListener)?.onError()
            return
        }
        val thread = RecordingThread(audioRecord, outputPath, bufferSize)
        recordListener?.let { thread.setOnRecordListener(it) }
        // Stored before start so that isRecording and stopRecording reach it.
        recordingThread = thread
        thread.start()
        (recordListener as? RecordListener)?.onStart()
    }

    /**
     * False before the permission answer, after a failed start, and once stopRecording has dropped
     * the reference, even if the thread is still finishing.
     */
    fun isRecording(): Boolean = recordingThread?.isAlive ?: false

    fun stopRecording() {
        recordingThread?.stopRecord()
        recordingThread = null
    }

    fun close() {
        stopRecording()
        // Removes a start still queued by startRecording, so no recording begins after close.
        handler.removeCallbacksAndMessages(null)
    }

    interface OnRecordListener {
        fun onRecordStop()

        fun onRecordDiscard()

        fun onRecordCancel()

        fun onConvertSuccess(path: String)

        fun onConvertProgress(progress: Int)
    }

    /**
     * OnRecordListener with the recording's stages: onPrepare and onStart when it begins,
     * onSuccess with the mp3 path, onProgress while converting, onError when it cannot record.
     */
    open class RecordListener : OnRecordListener {
        open fun onPrepare() {}

        open fun onStart() {}

        open fun onSuccess(path: String) {}

        open fun onError() {}

        open fun onProgress(duration: Int) {}

        override fun onRecordStop() {}

        override fun onRecordDiscard() {}

        override fun onRecordCancel() {}

        /**
         * Maps the converter callbacks onto the stage hooks, so a subclass overrides only
         * onSuccess and onProgress.
         */
        override fun onConvertSuccess(path: String) = onSuccess(path)

        override fun onConvertProgress(progress: Int) = onProgress(progress)
    }

    companion object {
        private const val REQUEST_CODE = 0x52
        /**
         * 44100 Hz, stereo, 16-bit makes 176400 bytes of PCM a second.
         */
        private const val SAMPLE_RATE = 44100
        private const val CHANNEL = AudioFormat.CHANNEL_IN_STEREO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
