package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.net.ResultBean

/**
 * Returns whatever uploadPictureFile yields for the path, with no extra handling.
 */
suspend fun CollaborationViewModel.uploadPictureJob(
    path: String
): ResultBean? {
    return uploadPictureFile(path)
}
