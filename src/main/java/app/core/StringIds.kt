package app.core

import tech.welvirix.odin.R

/**
 * The app's string resource ids under the names that the services and the UI read.
 */
object StringIds {
    /**
     * const val needs each R field to be a compile-time constant; a non-final R field would not
     * compile here.
     */
    const val mainText = R.string.mainText
    const val iconDescription = R.string.iconDescription
    const val navText = R.string.navText
    const val badgeDescription = R.string.badgeDescription
    const val bottomIconDescription = R.string.bottomIconDescription
    const val tasksHeader = R.string.tasksHeader
    const val infoIconDescription = R.string.infoIconDescription
    const val noAppFound = R.string.noAppFound
    const val shareSubject = R.string.shareSubject
    const val shareChooserTitle = R.string.shareChooserTitle
}
