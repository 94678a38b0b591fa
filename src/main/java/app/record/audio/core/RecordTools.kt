package app.record.audio.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.JvmStatic

/**
 * Holds a single shared RecordPoxy. The first init call wins until close() clears it, so later
 * init calls with another host are ignored.
 */
object RecordTools {
    private var recordPoxy: RecordPoxy? = null

    /**
     * close record
     */
    @JvmStatic
    fun close() {
        recordPoxy?.let {
            recordPoxy!!.close()
        }
        recordPoxy = null
    }

    /**
     * init record with fragment
     * @param fragment
     * @return recorder
     */
    @JvmStatic
    fun initWithFragment(fragment: Fragment?): RecordTools {
        if (recordPoxy == null) {
            recordPoxy = RecordPoxy(null, fragment)
        }
        return this
    }

    /**
     * init recorder with activity
     * @param activity
     * @return recorder
     */
    @JvmStatic
    fun initWithActivity(activity: FragmentActivity?): RecordTools {
        if (recordPoxy == null) {
            recordPoxy = RecordPoxy(activity, null)
        }
        return this
    }

    /**
     * is has recording
     * @return true or false
     */
    @JvmStatic
    fun isRecording(): Boolean {
        // False when no init call has been made.
        return recordPoxy?.let {
            return recordPoxy!!.isRecording()
        } ?: false
    }


    /**
     * callback record result
     * @param recordListener
     * @return this recorder
     */
    fun withRecordListener(recordListener: InvisibleFragment.OnRecordListener): RecordTools {
        // Both with* calls do nothing unless an init call came first.
        recordPoxy?.setOnRecordListener(recordListener)
        return this
    }

    /**
     * will record file
     * @param recordPath
     * @return this recorder
     */
    fun withRecordPath(recordPath: String): RecordTools {
        // Starts recording at once rather than only storing the path.
        recordPoxy?.startRecording(recordPath)
        return this
    }


    @JvmStatic
    fun stopRecording() {
        recordPoxy?.stopRecording()
    }
}
