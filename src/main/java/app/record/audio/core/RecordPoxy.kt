/*
 * Drives recording through a headless InvisibleFragment, looked up by tag in either the fragment's
 * child manager or the activity's manager. Each public call goes through getInvisibleFragment.
 * That method creates and attaches the fragment if it is absent, so even a query such as
 * isRecording can attach one.
 */
package app.record.audio.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

class RecordPoxy(fragmentActivity: FragmentActivity?, fragment: Fragment?) {
    private var fragmentActivity: FragmentActivity? = null
    private var fragment: Fragment? = null

    init {
        // Without an activity, the host activity of the fragment is used; requireActivity throws
        // if that fragment is not attached.
        this.fragmentActivity = fragmentActivity ?: fragment?.requireActivity()
        this.fragment = fragment
    }


    /**
     * add invisible fragment
     * @param fragment
     */
    private fun addInvisibleFragment(fragment: Fragment?) {
        // The add is committed synchronously, so a later findFragmentByTag sees it at once, and it
        // does not throw after state is saved.
        getFragmentManager()?.let { manager ->
            fragment?.let {
                manager.beginTransaction().add(it, FRAGMENT_TAG).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * get fragment manager
     * @return fragmentManager
     */
    private fun getFragmentManager(): FragmentManager? {
        // The fragment's child manager takes priority; the activity manager is used only when no
        // fragment was given.
        return fragment?.childFragmentManager ?: fragmentActivity?.supportFragmentManager
    }

    /**
     * get invisible fragment
     * @return invisibleFragment
     */
    private fun getInvisibleFragment(): InvisibleFragment? {
        // Returns null only when neither a fragment nor an activity is available.
        var invisibleFragment: InvisibleFragment? = null
        getFragmentManager()?.let {
            val findFragmentByTag = it.findFragmentByTag(FRAGMENT_TAG)
            if (findFragmentByTag != null) {
                // FRAGMENT_TAG must be used only by InvisibleFragment, or this cast throws.
                invisibleFragment = findFragmentByTag as InvisibleFragment
            } else {
                invisibleFragment = InvisibleFragment()
                addInvisibleFragment(invisibleFragment)
            }
        }

        return invisibleFragment
    }

    /**
     * remove invisible fragment
     * @param fragment
     */
    private fun removeInvisibleFragment(fragment: Fragment?) {
        getFragmentManager()?.let { manager ->
            fragment?.let {
                manager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * close record
     */
    fun close() {
        // Recording is closed first, then the fragment is removed; the second lookup returns the
        // same instance.
        getInvisibleFragment()?.close()
        removeInvisibleFragment(getInvisibleFragment())
    }

    /**
     * is has recording
     * @return true or false
     */
    fun isRecording(): Boolean {

        return getInvisibleFragment()?.isRecording() ?: false
    }

    fun setOnRecordListener(recordListener: InvisibleFragment.OnRecordListener) {
        getInvisibleFragment()?.setOnRecordListener(recordListener)
    }

    fun startRecording(recordPath: String) {
        getInvisibleFragment()?.startRecording(recordPath)
    }

    fun stopRecording() {
        // The stop is forwarded only while a recording is active.
        if (isRecording()) {
            getInvisibleFragment()?.stopRecording()
        }
    }

    companion object {

        private const val FRAGMENT_TAG = "InvisibleFragment"
    }


}
