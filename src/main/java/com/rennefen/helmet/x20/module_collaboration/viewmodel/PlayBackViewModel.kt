/*
 * Declares a view model that adds nothing to BaseViewModel's behavior.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import com.rennefen.helmet.x20.module_collaboration.base.BaseViewModel

class PlayBackViewModel:BaseViewModel()
