/*
 * Contract for a cancellable command whose execute returns an integer.
 */
package app.record.audio.cmd

interface Command {
    fun execute(): Int
    fun cancel()

    fun cancelSession(sessionId: Long)
}
