package app.record.audio.cmd

import com.arthenica.mobileffmpeg.FFmpeg

/**
 * Base of the FFmpeg conversions of the recorder: executeCommand sets the command line, then
 * execute runs it in place and executeAsync in the background.
 */
abstract class ConvertEvents : Command {
    private var command: String? = null
    private var executionId = 0L

    fun executeCommand(command: String) {
        this.command = command
    }

    override fun execute(): Int = FFmpeg.execute(command)

    fun executeAsync(callback: OnSimpleExecuteCallback) {
        executionId = FFmpeg.executeAsync(command, callback)
    }

    override fun cancel() {
        cancelSession(executionId)
    }

    override fun cancelSession(sessionId: Long) {
        FFmpeg.cancel(sessionId)
    }

    /**
     * Result of a conversion. The execute callbacks hand on to onSuccess and onFailure.
     */
    interface ConvertListener {
        fun onSuccess(costTime: Long) {}

        fun onFailure() {}

        fun onProgress(costTime: Long, progress: Int) {}

        fun onExecuteSuccess(executionId: Long) = onSuccess(executionId)

        fun onExecuteFailure(executionId: Long, errorCode: Int) = onFailure()
    }
}
