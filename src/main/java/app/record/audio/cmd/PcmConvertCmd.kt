/*
 * Turns a raw PCM file into the target file by running a command string. setInputPath must be
 * called before convertMp3. convertMp3 checks that the source exists, fills CONVERT_FORMAT, hands
 * the string to the inherited executeCommand and then starts executeAsync. ConvertCallback relays
 * the outcome to the caller's listener.
 */
package app.record.audio.cmd

import java.io.File
import java.nio.ByteOrder

/**
 * 将 pcm 文件转成 Mp3文件
 */
class PcmConvertCmd : ConvertEvents() {
    private var inputPath: String? = null

    private fun isLittleEndian(): Boolean = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN

    /**
     * If no input path was set or the source file is missing, nothing runs and the listener gets
     * onExecuteFailure(-1L, -1).
     */
    fun convertMp3(targetPath: String, listener: ConvertListener?) {
        inputPath?.let {
            val sourceFile = File(it)
            if (sourceFile.exists()) {
                val encodeCmd =
                    String.format(CONVERT_FORMAT, it, targetPath)

                executeCommand(encodeCmd)
                executeAsync(ConvertCallback(sourceFile, listener))
            } else {
                listener?.onExecuteFailure(-1L, -1)
            }
        } ?: listener?.onExecuteFailure(-1L, -1)
    }

    class ConvertCallback(
        private val file: File,
        private val listener: ConvertListener?
    ) :
        OnSimpleExecuteCallback() {
        override fun onExecuteSuccess(executionId: Long) {
            super.onExecuteSuccess(executionId)
            // The PCM source is only scheduled for deletion when the JVM exits; it is not removed
            // now.
            file.deleteOnExit()
            listener?.onExecuteSuccess(executionId)
        }

        override fun onExecuteFailure(executionId: Long, errorCode: Int) {
            super.onExecuteFailure(executionId, errorCode)
            // The listener gets -1 for both values, not the received execution id and error code.
            listener?.onExecuteFailure(-1, -1)
        }
    }

    fun setInputPath(inputPath: String) {
        this.inputPath = inputPath
    }

    companion object {
        /**
         * The input is read as signed 16-bit little-endian samples at 44100 Hz in 2 channels. The
         * first %s is the source path and the second is the target path.
         */
        private const val CONVERT_FORMAT = "-f s16le -ar 44100 -ac 2 -i %s %s"
    }

}
