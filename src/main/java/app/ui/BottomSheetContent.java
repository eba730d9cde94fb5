package app.ui;

import runtime.Composition;

import scopes.SwipeContentScope;

/**
 * The main view's modal sheet content: the tasks view's header text, task icon and swipe
 * background.
 */
public final class BottomSheetContent {

    public static void show(Composition composer, int changed) {
        // Runs unless the low two bits of changed are exactly 2. A changed of 2 skips the group,
        // and 0 runs all three parts.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            TasksViewSingletons tasks = TasksViewSingletons.INSTANCE;
            tasks.getHeaderTextLambda().invoke(composer, 0);
            tasks.getIconLambda().invoke(composer, 0);
            tasks.getSwipeLambda().invoke(SwipeContentScope.INSTANCE, composer, 0);
        } else {
            composer.skipGroup();
        }
    }
}
