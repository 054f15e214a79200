/*
 * Holds a module's title and image resource IDs plus optional description text.
 */
package com.selbevan.dashboard.ui.view.tablet

data class ModuleInformation(
    var moduleTitle: Int,
    var moduleDescription: String?,
    var moduleImage: Int
)
