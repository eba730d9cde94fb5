/*
 * Creates the activity's Composition on create and runs the lambdas of the main view, the file
 * info row and the info dialog into it in a fixed order. The composed tree's children therefore
 * appear in that order, and tests read the tree through the composition field.
 */
package tech.welvirix.odin

import android.app.Activity
import android.os.Bundle
import app.ui.FileInfoSingletons
import app.ui.InfoDialogSingletons
import app.ui.MainViewSingletons
import runtime.Composition
import scopes.BadgedBoxScope
import scopes.SheetContentScope
import scopes.SwipeContentScope

/** The launcher: composes the UI's lambdas into a stand-in Composition (changed = 0: all run). */
class MainActivity : Activity() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var composition: Composition

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val c = Composition(this)
        composition = c
        with(MainViewSingletons.INSTANCE) {
            textLambda(c, 0)
            iconLambda(c, 0)
            navIconLambda(c, 0)
            navTextLambda(c, 0)
            badgedBoxIconLambda(BadgedBoxScope, c, 0)
            badgedBoxContentLambda(BadgedBoxScope, c, 0)
            bottomIconLambda(c, 0)
            modalSheetLambda(SheetContentScope, c, 0)
        }
        FileInfoSingletons.INSTANCE.fileInfoLambda(SwipeContentScope, c, 0)
        InfoDialogSingletons.INSTANCE.infoDialogLambda(c, 0)
    }
}
