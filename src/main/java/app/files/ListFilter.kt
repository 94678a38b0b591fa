/*
 * Returns a new list, in the same order, keeping only the entries whose resolved file path exists
 * on disk.
 */
package app.files

import app.file.util.FileHandleUtils
import com.mg.biz.db.entities.WorksFileBean
import java.io.File

object ListFilter {
    fun filter(list: List<WorksFileBean>): List<WorksFileBean> {

        val newList = mutableListOf<WorksFileBean>()
        for (worksFileBean in list) {
            val filePath = File(FileHandleUtils.getFilePath(worksFileBean))
            // An entry whose file is missing is silently dropped.
            if (filePath.exists()) {
                newList.add(worksFileBean)
            }
        }
        return newList
    }
}
