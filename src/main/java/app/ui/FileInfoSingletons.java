/*
 * Holds one shared composable lambda that draws the background behind a swipe-to-dismiss item.
 * That background is a Box filling all available space, painted with the theme's
 * dismiss-background color, with a single swipe vector icon inside. The lambda is built once when
 * the class loads and is handed out through the getter, so every caller gets the same object.
 * Rendering runs only when the composer agrees the group must execute; otherwise the group is
 * skipped.
 */
package app.ui;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;

import kotlin.jvm.internal.Intrinsics;

import functions.Lambda0;
import functions.Lambda2;
import functions.Lambda3;

import icons.SwipeIcon;

import iconsets.IconSets;

import lambdas.ComposableLambdas;

import material.IconViews;
import material.MaterialModifiers;
import material.Theme;

import measure.MeasureRule;

import node.UiNode;

import resource.StringResources;

import result.VoidResult;

import runtime.Composition;
import runtime.CompositionUtils;
import runtime.LocalValues;
import runtime.NodeUpdater;
import runtime.Tracing;

import scopes.SwipeContentScope;

import ui.Alignments;
import ui.ModifierMaterializer;
import ui.UiModifier;

public final class FileInfoSingletons {

    /**
     * Callers reach the getter through this instance; the class keeps no per-instance state, since
     * the lambda field is static.
     */
    public static final FileInfoSingletons INSTANCE = new FileInfoSingletons();
    /**
     * Created once at class load with the same key that swipeBackground later passes to
     * traceStart. The adapter unboxes changed from Integer, so a null or non-Integer argument
     * fails with NullPointerException or ClassCastException before the body runs.
     */
    private static Lambda3 fileInfoLambda = ComposableLambdas.instance(-1389936237, false,
            (scope, composer, changed) -> swipeBackground((SwipeContentScope) scope, (Composition) composer, (Integer) changed));

    private static VoidResult swipeBackground(SwipeContentScope scope, Composition composer, int changed) {
        Intrinsics.checkNotNullParameter(scope, "$this$SwipeToDismissBox");
        // With a receiver the mask is 0x11. For changed = 16, 16 & 0x11 = 16, so the first
        // argument is false. For changed = 17 or 0 it is true. Bit 0 is passed on as the second
        // argument.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-1389936237, changed, -1, "tech.welvirix.odin.ui.ComposableSingletons$FileInfoKt.lambda$-1389936237.<anonymous> (FileInfo.kt:65)");
            }
            UiModifier.Empty emptyModifier = UiModifier.EMPTY;
            // Fills the whole available space and paints it with the theme's dismiss-background
            // color. This modifier goes to the Box node, while the icon gets only its own
            // decorated empty modifier.
            UiModifier background = BackgroundKt.background(SizeKt.fillMaxSize(emptyModifier, 0.0F, 1, null),
                    Theme.INSTANCE.colors(composer, Theme.STABLE).dismissBackground(), null, 2, null);
            // The Box layout node is emitted inline.
            MeasureRule measureRule = BoxKt.boxMeasureRule(Alignments.PRESETS.boxContent(), false);
            // Long.hashCode narrows the 64-bit key hash to an int by XOR-ing its high and low 32
            // bits.
            int keyHash = Long.hashCode(CompositionUtils.currentKeyHash(composer, 0));
            LocalValues locals = composer.currentLocals();
            UiModifier materialized = ModifierMaterializer.materialize(composer, background);
            UiNode.Setters setters = UiNode.SETTERS;
            Lambda0 factory = setters.factory();
            // Building or reusing a node needs an applier, so a missing one is reported before
            // startNode runs.
            if (composer.applier() == null) {
                CompositionUtils.reportInvalidApplier();
            }
            // startNode opens the Box. A fresh node is built from the factory only while
            // inserting; on recomposition the existing node is reused.
            composer.startNode();
            if (composer.isInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composition updater = NodeUpdater.updater(composer);
            NodeUpdater.set(updater, measureRule, setters.setMeasureRule());
            NodeUpdater.set(updater, locals, setters.setLocals());
            Lambda2 setKeyHash = setters.setKeyHash();
            // Unlike the other setters, the key hash is pushed only when inserting or when it
            // differs from the remembered value, so an unchanged hash causes no node update.
            if (updater.isInserting() || !Intrinsics.areEqual(updater.rememberedValue(), keyHash)) {
                updater.updateRememberedValue(keyHash);
                updater.apply(keyHash, setKeyHash);
            }
            NodeUpdater.set(updater, materialized, setters.setModifier());
            // Emitted between startNode and endNode, so the icon becomes the Box's only child.
            IconViews.vectorIcon(SwipeIcon.get(IconSets.SwipeSet.INSTANCE), StringResources.get(android.R.string.untitled, composer, 6),
                    MaterialModifiers.decorate(emptyModifier), 0L, composer, 384, 8);
            // Closes the node opened by startNode; it must stay after the icon call.
            composer.endNode();
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            // Taken when shouldExecute returns false, so nothing is emitted or traced.
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    /**
     * Returns the lambda built at class load; each call yields the same object.
     */
    public final Lambda3 getFileInfoLambda() {
        return fileInfoLambda;
    }
}
