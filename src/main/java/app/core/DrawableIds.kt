package app.core

import tech.welvirix.odin.R

/**
 * The app's drawable resource ids under the names that the UI reads.
 */
object DrawableIds {
    /**
     * const val needs each R field to be a compile-time constant.
     */
    const val badgedBoxIcon = R.drawable.badged_box_icon
    const val badgedBoxContentIcon = R.drawable.badged_box_content_icon
    const val bottomIcon = R.drawable.bottom_icon
    const val tasksIcon = R.drawable.tasks_icon
}
