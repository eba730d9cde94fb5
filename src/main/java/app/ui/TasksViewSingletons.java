/*
 * Holds three composable lambdas for the tasks screen, each created once at class load and
 * returned by a getter. They draw a full-width header text styled and colored from the theme, a
 * painter icon loaded from a drawable, and the background of a swipe-to-dismiss row. The swipe
 * background emits a Box node itself. It opens the node, creates or reuses it, and pushes the
 * measure rule, locals, key hash and modifier. It then places a padded, tinted swipe icon inside
 * before closing the node. Theme values are read through Theme.INSTANCE with the STABLE flag on
 * each use.
 */
package app.ui;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;

import app.core.DrawableIds;
import app.core.StringIds;

import kotlin.jvm.internal.Intrinsics;

import functions.Lambda0;
import functions.Lambda2;
import functions.Lambda3;

import icons.SwipeIcon;

import iconsets.IconSets;

import lambdas.ComposableLambdas;

import material.IconViews;
import material.TextViews;
import material.Theme;

import measure.MeasureRule;

import node.UiNode;

import resource.PainterResources;
import resource.StringResources;

import result.VoidResult;

import runtime.Composition;
import runtime.CompositionUtils;
import runtime.LocalValues;
import runtime.NodeUpdater;
import runtime.Tracing;

import scopes.SwipeContentScope;

import text.TextAppearance;

import textstyle.TextAlignment;

import ui.Alignments;
import ui.ModifierMaterializer;
import ui.UiModifier;

import units.Dimension;

import vector.VectorImage;

public final class TasksViewSingletons {

    /**
     * Callers reach the getters through this instance; the lambdas are static fields.
     */
    public static final TasksViewSingletons INSTANCE = new TasksViewSingletons();

    /**
     * getHeaderTextLambda returns this lambda, which renders the header text.
     */
    private static Lambda2 headerTextLambda = ComposableLambdas.instance(1172447731, false,
            (composer, changed) -> headerText((Composition) composer, (Integer) changed));

    /**
     * Built once with the key that taskIcon repeats in its traceStart call.
     */
    private static Lambda2 iconLambda = ComposableLambdas.instance(-529815752, false,
            (composer, changed) -> taskIcon((Composition) composer, (Integer) changed));

    /**
     * The receiver is cast to SwipeContentScope, so a receiver of another type fails with
     * ClassCastException before swipeBackground runs.
     */
    private static Lambda3 swipeLambda = ComposableLambdas.instance(-1057585548, false,
            (swipeScope, composer, changed) -> swipeBackground((SwipeContentScope) swipeScope, (Composition) composer, (Integer) changed));

    private static VoidResult headerText(Composition composer, int changed) {
        // Two-bit gate: changed = 2 makes the first argument false; 0, 1 and 3 make it true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(1172447731, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$TasksViewKt.lambda$1172447731.<anonymous> (TasksView.kt:77)");
            }
            UiModifier.Empty emptyModifier = UiModifier.EMPTY;
            Theme theme = Theme.INSTANCE;
            int stable = Theme.STABLE;
            // The background is applied first and fillMaxWidth wraps it; the resulting modifier is
            // passed to the text call.
            UiModifier modifier = SizeKt.fillMaxWidth(BackgroundKt.background(emptyModifier, theme.colors(composer, stable).headerBackground(), null, 2, null), 0.0F, 1, null);
            // Style and alignment are read ahead of the call; the alignment is wrapped by
            // TextAlignment.of where it is passed.
            TextAppearance style = theme.typography(composer, stable).headerStyle();
            int align = TextAlignment.VALUES.headerAlign();
            // Unlike the plain labels in MainViewSingletons, this call passes a modifier, theme
            // text color, alignment and style, so its trailing int differs as well.
            TextViews.text(StringResources.get(StringIds.tasksHeader, composer, 0),
                    modifier,
                    theme.colors(composer, stable).headerText(), 0L, null, null, null,
                    0L, null, TextAlignment.of(align),
                    0L, 0, false, 0, 0, null,
                    style, composer,
                    0, 0, 65016);

            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult taskIcon(Composition composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-529815752, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$TasksViewKt.lambda$-529815752.<anonymous> (TasksView.kt:70)");
            }
            // The 6 flag matches the other lookups by framework string id; StringIds lookups pass
            // 0.
            IconViews.painterIcon(PainterResources.load(DrawableIds.tasksIcon, composer, 0), StringResources.get(android.R.string.untitled, composer, 6), null, 0L, composer, 0, 12);
            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    private static VoidResult swipeBackground(SwipeContentScope swipeScope, Composition composer, int changed) {
        // Throws before any composer work when the swipe scope is null.
        Intrinsics.checkNotNullParameter(swipeScope, "$this$SwipeToDismissBox");
        // Receiver form of the gate: changed = 16 makes the first argument false, while 0, 1 and
        // 17 make it true.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (Tracing.isTracing()) {
                Tracing.traceStart(-1057585548, changed, -1,
                        "tech.welvirix.odin.ui.ComposableSingletons$TasksViewKt.lambda$-1057585548.<anonymous> (TasksView.kt:117)");
            }
            UiModifier.Empty emptyModifier = UiModifier.EMPTY;
            UiModifier fillModifier = SizeKt.fillMaxSize(emptyModifier, 0.0F, 1, null);
            Theme theme = Theme.INSTANCE;
            int stable = Theme.STABLE;
            // The Box fills the available space and is painted with the theme's swipe-background
            // color.
            UiModifier background = BackgroundKt.background(fillModifier, theme.colors(composer, stable).swipeBackground(), null, 2, null);
            // The Box layout node is emitted inline.
            MeasureRule measureRule = BoxKt.boxMeasureRule(Alignments.PRESETS.boxContent(), false);
            // Long.hashCode folds the 64-bit key into an int by XOR-ing its high and low halves.
            int keyHash = Long.hashCode(CompositionUtils.currentKeyHash(composer, 0));
            LocalValues locals = composer.currentLocals();
            UiModifier materialized = ModifierMaterializer.materialize(composer, background);
            UiNode.Setters setters = UiNode.SETTERS;
            Lambda0 factory = setters.factory();
            // No node can be built without an applier, so a missing one is reported before
            // startNode.
            if (composer.applier() == null) {
                CompositionUtils.reportInvalidApplier();
            }
            composer.startNode();
            // A new node is created only while inserting; later passes reuse it, and the updater
            // pushes properties onto it.
            if (composer.isInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composition updater = NodeUpdater.updater(composer);
            NodeUpdater.set(updater, measureRule, setters.setMeasureRule());
            NodeUpdater.set(updater, locals, setters.setLocals());
            Lambda2 setKeyHash = setters.setKeyHash();
            // The key hash is set only when inserting or when it no longer matches the remembered
            // value, so an unchanged hash leaves the node alone.
            if (updater.isInserting() || !Intrinsics.areEqual(updater.rememberedValue(), keyHash)) {
                updater.updateRememberedValue(keyHash);
                updater.apply(keyHash, setKeyHash);
            }
            // The modifier is pushed last, after the measure rule, locals and key hash.
            NodeUpdater.set(updater, materialized, setters.setModifier());

            VectorImage drawable = SwipeIcon.get(IconSets.SwipeSet.INSTANCE);
            // Pads the icon on all sides by Dimension.of(8).
            UiModifier padded = PaddingKt.padding(emptyModifier, Dimension.of(8));
            String description = StringResources.get(android.R.string.cancel, composer, 6);

            // Unlike the background in FileInfoSingletons, which passes 0L and a decorated
            // modifier, this icon gets the padded modifier and an explicit theme tint.
            IconViews.vectorIcon(drawable,
                    description, padded,
                    theme.colors(composer, stable).swipeIconTint(),
                    composer, 384, 0);
            // Closes the Box opened by startNode, leaving the icon as its only child.
            composer.endNode();

            if (Tracing.isTracing()) {
                Tracing.traceEnd();
            }
        } else {
            composer.skipGroup();
        }
        return VoidResult.INSTANCE;
    }

    /**
     * Each getter returns the lambda created at class load, the same object on every call.
     */
    public final Lambda3 getSwipeLambda() {
        return swipeLambda;
    }

    public final Lambda2 getIconLambda() {
        return iconLambda;
    }

    public final Lambda2 getHeaderTextLambda() {
        return headerTextLambda;
    }
}
