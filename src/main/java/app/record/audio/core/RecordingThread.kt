/*
 * Records raw audio from an AudioRecord into a file on its own thread, then converts that file to
 * MP3 unless the recording was cancelled. Other threads call pause, resumeRecord, stopRecord and
 * cancel, which only set volatile flags and signal a condition; the run loop checks those flags
 * after each read. All instances share one lock, but each has its own pause condition.
 */
package app.record.audio.core

import android.media.AudioRecord
import app.record.audio.cmd.ConvertEvents
import app.record.audio.cmd.PcmConvertCmd
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class RecordingThread(private var audioRecord: AudioRecord?, private val outputPath: String, private val bufferSize: Int = 1024) : Thread() {
    
    companion object {
        private val waitLock = ReentrantLock()
    }
    
    @Volatile private var isClose = false
    @Volatile private var isPaused = false
    @Volatile private var isCancelled = false
    @Volatile private var isRunning = true
    private var recordListener: InvisibleFragment.OnRecordListener? = null
    private val pauseCondition: Condition = waitLock.newCondition()
    
    private fun doWait() {
        waitLock.lock()
        try {
            if (isPaused) {
                // Blocks the recording thread here until resumeRecord signals this condition.
                pauseCondition.await()
            }
        } finally {
            waitLock.unlock()
        }
    }
    
    /**
     * 释放资源
     */
    private fun releaseRecord() {
        audioRecord?.release()
        audioRecord = null
    }
    
    /**
     * 开始录制
     */
    private fun startRecord() {
        audioRecord?.run {
            // A recorder that failed to initialize is released and nulled, so run finds null and
            // writes nothing.
            if (state != AudioRecord.STATE_INITIALIZED) {
                releaseRecord()
                return@run
            }
            startRecording()
        }
    }
    
    /**
     * 停止录制
     */
    private fun haltRecord() {
        audioRecord?.stop()
    }
    
    fun cancel() {
        // The flag is set before isClose, so the thread sees it once its loop ends.
        isCancelled = true
        isRunning = false
        isClose = true
        // Wakes a paused loop so that it can see isClose and exit.
        resumeRecord()
    }
    
    fun pause() {
        isPaused = true
    }
    
    fun resumeRecord() {
        if (isPaused) {
            // The flag is cleared before signalling, so the woken loop does not wait again.
            isPaused = false
            waitLock.lock()
            try {
                pauseCondition.signal()
            } finally {
                waitLock.unlock()
            }
        }
    }
    
    fun stopRecord() {
        isClose = true
        isCancelled = false
        isRunning = false
        resumeRecord()
    }
    
    fun setOnRecordListener(recordListener: InvisibleFragment.OnRecordListener) {
        this.recordListener = recordListener
    }
    
    override fun run() {
        super.run()
        val buf = ByteArray(bufferSize)
        startRecord()
        audioRecord?.run {
            val outputStream = FileOutputStream(outputPath)
            outputStream.use { out ->
                while (true) {
                    val len = read(buf, 0, buf.size)
                    // A buffer read during a pause is held until resume and then written; a read
                    // error or a close request ends the loop.
                    if (len != AudioRecord.ERROR && !isClose) {
                        doWait()
                        out.write(buf, 0, len)
                    } else {
                        break
                    }
                    
                }
            }
            // A cancelled recording leaves no file behind.
            if (isCancelled) {
                File(outputPath).delete()
                recordListener?.onRecordDiscard()
            } else {
                recordListener?.onRecordStop()
            }
            haltRecord()
            releaseRecord()

            // Only recordings that were not cancelled go on to conversion.
            if (isCancelled) {
                return
            }
            val pre = PcmConvertCmd()
            pre.setInputPath(outputPath)
            val suffixAt = outputPath.lastIndexOf(".")
            val suffix = outputPath.substring(suffixAt + 1)
            // Example: /a/rec.pcm becomes /a/rec.mp3, while /a.b/rec, whose only dot is in a
            // directory name, becomes /a.b/rec.mp3.
            val path = if (suffixAt > outputPath.lastIndexOf(File.separatorChar)) outputPath.removeSuffix(suffix) + "mp3" else "$outputPath.mp3"
            pre.convertMp3(targetPath = path, listener = object : ConvertEvents.ConvertListener {
                // A failed conversion is reported to the listener as a cancel.
                override fun onFailure() {
                    recordListener?.onRecordCancel()
                }
    
                override fun onSuccess(costTime: Long) {
                    recordListener?.onConvertSuccess(path)
                }
    
                override fun onProgress(costTime: Long, progress: Int) {
                    recordListener?.onConvertProgress(progress)
                }
            })
        }
        
    }
}
