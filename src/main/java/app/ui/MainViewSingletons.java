/*
 * Holds eight composable lambdas for the main screen, each built once at class load and handed out
 * by its own getter. They cover two text labels, vector icons from the menu icon set, painter
 * icons loaded from drawable resources, and the content of a modal bottom sheet, which delegates
 * to BottomSheetContent.show. Two-argument lambdas take only the composer and change flags.
 * Three-argument ones also take a BadgedBox or bottom-sheet receiver and null-check it first.
 * Every body follows one gate: render between optional trace start and end when shouldExecute
 * agrees, otherwise call skipGroup.
 */
package app.ui;

import app.core.DrawableIds;
import app.core.StringIds;

import kotlin.jvm.internal.Intrinsics;

import functions.Lambda2;
import functions.Lambda3;

import iconsets.IconSets;

import lambdas.ComposableLambdas;

import material.IconViews;
import material.TextViews;

import menuicons.ActionIcon;
import menuicons.NavigationIcon;

import resource.PainterResources;
import resource.StringResources;

import result.VoidResult;

import runtime.Composition;
import runtime.Tracing;

import scopes.BadgedBoxScope;
import scopes.SheetContentScope;

import vector.VectorImage;

public final class MainViewSingletons {

    /**
     * Callers reach the getters through this instance; all lambdas live in static fields, so there
     * is no per-instance state.
     */
    public static final MainViewSingletons INSTANCE = new MainViewSingletons();

    /**
     * Each field pairs a key with a render method, and that method repeats the key in its
     * traceStart call; every pair in this class keeps the two equal.
     */
    private static Lambda2 textLambda = ComposableLambdas.instance(1826225338, false,
            (composer, changed) -> mainText((Composition) composer, (Integer) changed));

    private static Lambda2 iconLambda = ComposableLambdas.instance(-170824965, false,
            (composer, changed) -> actionIcon((Composition) composer, (Integer) changed));

    private static Lambda2 navIconLambda = ComposableLambdas.instance(703839564, false,
            (composer, changed) -> navIcon((Composition) composer, (Integer) changed));

    private static Lambda2 navTextLambda = ComposableLambdas.instance(-1670960828, false,
            (composer, changed) -> navText((Composition) composer, (Integer) changed));

    /**
     * The receiver comes first and is cast to BadgedBoxScope, so a receiver of another type fails
     * with ClassCastException before badgedBoxIcon runs.
     */
    private static Lambda3 badgedBoxIconLambda = ComposableLambdas.instance(-649966293, false,
            (badgedBox, composer, changed) -> badgedBoxIcon((BadgedBoxScope) badgedBox, (Composition) composer, (Integer) changed));

    private static Lambda3 badgedBoxContentLambda = ComposableLambdas.instance(1674884500, false,
            (badgedBox, composer, changed) -> badgedBoxContent((BadgedBoxScope) badgedBox, (Composition) composer, (Integer) changed));

    private static Lambda2 bottomIconLambda = ComposableLambdas.instance(-1893991411, false,
            (composer, changed) -> bottomIcon((Composition) composer, (Integer) changed));

    /**
     * The receiver is cast to SheetContentScope, the scope given to modal bottom sheet content.
     */
    private static Lambda3 modalSheetLambda = ComposableLambdas.instance(-992749271, false,
            (modalBottomSheet, composer, changed) -> modalSheet((SheetContentScope) modalBottomSheet, (Composition) composer, (Integer) changed));

    private static VoidResult mainText(Composition composer, int changed) {
        // For two-argument lambdas the mask is 3: changed = 2 gives a false first argument, while
        // changed = 3 or 0 gives true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(1826225338, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$1826225338.<anonymous> (MainView.kt:111)");
            }
            // Only the string and composer carry real values; every other argument is zero, false
            // or null.
            TextViews.text(StringResources.get(StringIds.mainText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult actionIcon(Composition composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-170824965, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$-170824965.<anonymous> (MainView.kt:117)");
            }
            // The action icon comes from the menu icon set, and its description is looked up
            // through the composer on each run.
            VectorImage drawable = ActionIcon.get(IconSets.MenuSet.INSTANCE);
            IconViews.vectorIcon(drawable, StringResources.get(StringIds.iconDescription, composer, 0), null, 0L, composer, 0, 12);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    /**
     * Same gate and shape as actionIcon; only the icon and its description source differ.
     */
    private static VoidResult navIcon(Composition composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(703839564, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$703839564.<anonymous> (MainView.kt:127)");
            }
            // This icon takes its description from a framework string id and passes 6 as the flag,
            // unlike the StringIds lookups that pass 0.
            IconViews.vectorIcon(NavigationIcon.get(IconSets.MenuSet.INSTANCE), StringResources.get(android.R.string.untitled, composer, 6), null, 0L, composer, 0, 12);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult navText(Composition composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-1670960828, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$-1670960828.<anonymous> (MainView.kt:137)");
            }
            // Same call shape as mainText, differing only in the string id.
            TextViews.text(StringResources.get(StringIds.navText, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult badgedBoxIcon(BadgedBoxScope badgedBox, Composition composer, int changed) {
        // Fails fast when the BadgedBox receiver is null, before any composer call is made.
        Intrinsics.checkNotNullParameter(badgedBox, "$this$BadgedBox");
        // With a receiver the mask widens to 0x11: changed = 16 gives 16 & 0x11 = 16, so the first
        // argument is false, while 0, 1 or 17 keep it true.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-649966293, changed, -1, "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$-649966293.<anonymous> (MainView.kt:160)");
            }

            // The painter is loaded from a drawable resource rather than an icon set; the
            // description uses a framework string id, like navIcon.
            IconViews.painterIcon(PainterResources.load(DrawableIds.badgedBoxIcon, composer, 0), StringResources.get(android.R.string.untitled, composer, 6), null, 0L, composer, 0, 12);

            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult badgedBoxContent(BadgedBoxScope badgedBox, Composition composer, int changed) {
        // Same receiver check and gate as badgedBoxIcon; this body differs from it only in its
        // drawable and description ids.
        Intrinsics.checkNotNullParameter(badgedBox, "$this$BadgedBox");
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(1674884500, changed, -1, "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$1674884500.<anonymous> (MainView.kt:174)");
            }

            // Both the image and the description come from app resource ids here, each looked up
            // with flag 0.
            IconViews.painterIcon(PainterResources.load(DrawableIds.badgedBoxContentIcon, composer, 0), StringResources.get(StringIds.badgeDescription, composer, 0), null, 0L, composer, 0, 12);

            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult bottomIcon(Composition composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-1893991411, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$-1893991411.<anonymous> (MainView.kt:202)");
            }
            // Unlike badgedBoxIcon, this lambda has no receiver and uses the two-bit mask, but it
            // also loads a painter from a drawable id.
            IconViews.painterIcon(PainterResources.load(DrawableIds.bottomIcon, composer, 0), StringResources.get(StringIds.bottomIconDescription, composer, 0), null, 0L, composer, 0, 12);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult modalSheet(SheetContentScope modalBottomSheet, Composition composer, int changed) {
        Intrinsics.checkNotNullParameter(modalBottomSheet, "$this$ModalBottomSheet");
        // Uses the 0x11 gate because this lambda, like the BadgedBox ones, has a receiver.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-992749271, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$MainViewKt.lambda$-992749271.<anonymous> (MainView.kt:260)");
            }
            // All sheet content is delegated to BottomSheetContent.show; the receiver is checked
            // for null but not passed along.
            BottomSheetContent.show(composer, 0);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            // On this path show is not called at all.
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    /**
     * Each getter returns a static field set at class load, so repeated calls yield the same
     * object.
     */
    public final Lambda2 getNavTextLambda() {
        return navTextLambda;
    }

    public final Lambda2 getIconLambda() {
        return iconLambda;
    }

    public final Lambda2 getBottomIconLambda() {
        return bottomIconLambda;
    }

    /**
     * The returned Lambda3 expects a BadgedBoxScope receiver, or the adapter's cast fails.
     */
    public final Lambda3 getBadgedBoxIconLambda() {
        return badgedBoxIconLambda;
    }

    /**
     * The returned Lambda3 expects a SheetContentScope receiver, or the adapter's cast fails.
     */
    public final Lambda3 getModalSheetLambda() {
        return modalSheetLambda;
    }

    public final Lambda3 getBadgedBoxContentLambda() {
        return badgedBoxContentLambda;
    }

    public final Lambda2 getTextLambda() {
        return textLambda;
    }

    public final Lambda2 getNavIconLambda() {
        return navIconLambda;
    }
}
