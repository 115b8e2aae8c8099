package com.rennefen.helmet.x20.module_collaboration.util

import java.io.File

/**
 * Folders of the collaboration files, under the base folder of the screen-recording library so
 * that both name the same places.
 */
object FileUtils {

    /**
     * Screenshots and downloaded doodle pictures. It is created on first use, because downloads
     * and snapshots write into it without creating it.
     */
    val SCREEN_FOLDER: String =
        (com.pribevia.mediaprojection.utils.FileUtils.BASE_FOLDER + File.separator + "screen").also {
            // mkdirs also returns false when the folder exists, so its result is not checked; this
            // runs once, when FileUtils is first used.
            File(it).mkdirs()
        }

    /**
     * Screen recordings; the same folder the record service writes into.
     */
    val TAKE_VIDEO_FOLDER: String = com.pribevia.mediaprojection.utils.FileUtils.TAKE_VIDEO_FOLDER
}
