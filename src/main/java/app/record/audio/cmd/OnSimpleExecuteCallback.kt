/*
 * Base for FFmpeg callbacks that only need to know whether a run succeeded; subclasses override
 * one or both hooks.
 */
package app.record.audio.cmd

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback

/**
 * ExecuteCallback split by return code: 0 is success, anything else a failure.
 */
open class OnSimpleExecuteCallback : ExecuteCallback {
    override fun apply(executionId: Long, returnCode: Int) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            onExecuteSuccess(executionId)
        } else {
            // A cancelled run also lands here, with the cancel return code as errorCode.
            onExecuteFailure(executionId, returnCode)
        }
    }

    open fun onExecuteSuccess(executionId: Long) {}

    open fun onExecuteFailure(executionId: Long, errorCode: Int) {}
}
