/*
 * Keeps one shared composable lambda that draws the info icon from the default icon set, labelled
 * with the info description string. The lambda is created once at class load and returned by the
 * getter.
 */
package app.ui;

import app.core.StringIds;

import functions.Lambda2;

import icons.InfoIcon;

import iconsets.IconSets;

import lambdas.ComposableLambdas;

import material.IconViews;

import resource.StringResources;

import result.VoidResult;

import runtime.Composition;
import runtime.Tracing;

public final class InfoDialogSingletons {

    public static final InfoDialogSingletons INSTANCE = new InfoDialogSingletons();


    /**
     * Two-argument form: there is no receiver scope, so dialogIcon has no null check before
     * rendering.
     */
    private static Lambda2 dialogLambda = ComposableLambdas.instance(1611369392, false,
            (composer, changed) -> dialogIcon((Composition) composer, (Integer) changed));

    private static VoidResult dialogIcon(Composition composer, int changed) {
        // Low two bits gate rendering: changed = 2 gives a false first argument, while 0, 1 and 3
        // give true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(1611369392, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$InfoDialogKt.lambda$1611369392.<anonymous> (InfoDialog.kt:88)");
            }
            IconViews.vectorIcon(InfoIcon.get(IconSets.INSTANCE.defaultSet()), StringResources.get(StringIds.infoIconDescription, composer, 0), null, 0L, composer, 0, 12);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }


    /**
     * Returns the same instance on every call.
     */
    public final Lambda2 getInfoDialogLambda() {
        return dialogLambda;
    }

}
