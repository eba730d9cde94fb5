/*
 * Runs the UI lambdas under Robolectric and checks the composed tree. The tests cover the launched
 * MainActivity's tree printed line by line, groups skipped when the changed flags say the inputs
 * are unchanged, and defaults filled in when the flags are zero.
 */
package app.ui

import material.Theme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import runtime.Composition
import scopes.SheetContentScope
import scopes.SwipeContentScope
import tech.welvirix.odin.App
import tech.welvirix.odin.MainActivity
import ui.UiModifier

@RunWith(RobolectricTestRunner::class)
class UiTest {
    private val main = MainViewSingletons.INSTANCE
    /**
     * Launches MainActivity through onCreate and splits its composition's printed tree into lines,
     * one per node, with nested nodes indented.
     */
    private fun screen() = Robolectric.buildActivity(MainActivity::class.java).setup().get().composition.root.toString().lines()
    /**
     * A fresh, empty Composition on the test application, for calling lambdas one at a time.
     */
    private fun composition() = Composition(RuntimeEnvironment.getApplication())

    /**
     * Runs after every test, including failing ones, so the App is always terminated.
     */
    @After fun stop() = (RuntimeEnvironment.getApplication() as App).onTerminate()

    // Strings from strings.xml and the framework, drawables from res/, the sheet's tasks view.
    @Test fun mainActivityComposesMainView() = assertEquals("""Root
  Text "Shared files" body #FF1C1B1F
  Icon menu/Action 'Menu' #FF1C1B1F
  Icon menu/Navigation '<Untitled>' #FF1C1B1F
  Text "Downloads" body #FF1C1B1F
  Icon badged_box_icon '<Untitled>' #FF1C1B1F
  Icon badged_box_content_icon 'Active downloads' #FF1C1B1F
  Icon bottom_icon 'Add a file' #FF1C1B1F
  Text "Downloads" [background(#FF3F51B5) fillMaxWidth] header center #FFFFFFFF
  Icon tasks_icon '<Untitled>' #FF1C1B1F
  Layout Box(TopStart) [fillMaxSize background(#FFD32F2F)]
    Icon swipe/Swipe 'Cancel' [padding(8)] #FFFAFAFA""", screen().take(12).joinToString("\n"))

    /**
     * From the 13th line on: the file info's swipe background and the info dialog's icon. The
     * expected text ends with a newline because lines() of the printed tree leaves a trailing
     * empty line.
     */
    @Test fun mainActivityComposesFileInfoAndInfoDialog() = assertEquals("""  Layout Box(TopStart) [fillMaxSize background(#FFFFA000)]
    Icon swipe/Swipe '<Untitled>' [decorated] #FF1C1B1F
  Icon filled/Info 'Information' #FF1C1B1F
""", screen().drop(12).joinToString("\n"))

    /**
     * BottomSheetContent.show with 2 gives (2 & 3) == 2, so shouldExecute is told the inputs are
     * unchanged and the group is skipped; the other three calls pass flags that must skip too.
     */
    @Test fun unchangedInputsSkipTheGroup() {
        val c = composition()
        main.textLambda(c, 2)
        main.modalSheetLambda(SheetContentScope, c, 16)
        TasksViewSingletons.INSTANCE.swipeLambda(SwipeContentScope, c, 16)
        BottomSheetContent.show(c, 2)
        // No node was composed, and each of the four calls counted one skip.
        assertEquals(0, c.root.children.size)
        assertEquals(4, c.skipped)
    }

    /**
     * With changed = 0, every lambda runs and fills in each parameter it was not given with its
     * default.
     */
    @Test fun setDefaultsBitsTakeTheDefaults() {
        val c = composition()
        main.textLambda(c, 0) // 131070: all but the text
        main.iconLambda(c, 0) // 12: modifier and tint
        BottomSheetContent.show(c, 0) // header 65016: not modifier, colour, align, style; swipe icon 0: none
        // Children come in composition order: text, icon, then the sheet's header, its tasks icon
        // at index 3 and the swipe box at index 4.
        val (text, icon, header) = c.root.children
        for (n in listOf(text, icon)) assertEquals(listOf(UiModifier.EMPTY, Theme.CONTENT), listOf(n.modifier, n.color))
        assertEquals(listOf(null, Theme.BODY), listOf(text.align, text.style))
        assertEquals(listOf("background(#FF3F51B5) fillMaxWidth", Theme.Colors.headerText(), "center", "header"),
            listOf("${header.modifier}", header.color, "${header.align}", "${header.style}"))
        // The swipe icon is the only child of the swipe background box.
        val swipe = c.root.children[4].children[0]
        assertEquals(listOf("padding(8)", Theme.Colors.swipeIconTint()), listOf("${swipe.modifier}", swipe.color))
    }
}
