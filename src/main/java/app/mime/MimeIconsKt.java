/*
 * Maps a MIME type string to an icon through one ordered chain of checks, where the first match
 * decides both the icon kind and its color. Media and HTML icons use the tint accent, folders use
 * the folder accent, and torrent, binary, PDF and application icons use a default color that is
 * fetched on each call.
 */
package app.mime;

import fileicons.BinaryIcon;
import fileicons.TorrentIcon;
import fileicons.PdfIcon;
import fileicons.FolderIcon;
import fileicons.ApplicationIcon;

import mediaicons.TextIcon;
import mediaicons.HtmlIcon;
import mediaicons.ImageIcon;
import mediaicons.AudioIcon;
import mediaicons.VideoIcon;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import graphics.Icon;

import iconstyle.IconColors;
import defaulticons.UnknownIcon;

public abstract class MimeIconsKt {
    /**
     * Picks an icon for a MIME type: exact types first, then by top-level type prefix,
     * falling back to a generic icon for empty or unmatched types.
     */
    public static final Icon forMimeType(String mimeType) {
        // A null argument throws here, before any comparison is made.
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // An empty string skips every check and gets the unknown icon. It would match none of the
        // checks anyway.
        if (mimeType.length() > 0) {
            // Exact matches must come before the prefix checks below. Otherwise "application/pdf"
            // would get the generic application icon and "text/html" the plain text icon.
            if (Intrinsics.areEqual(mimeType, "application/x-bittorrent")) {
                return TorrentIcon.of(IconColors.Default.get());
            }
            if (Intrinsics.areEqual(mimeType, "application/octet-stream")) {
                return BinaryIcon.of(IconColors.Default.get());
            }
            if (Intrinsics.areEqual(mimeType, "text/html")) {
                return HtmlIcon.of(IconColors.Tint.ACCENT);
            }
            if (Intrinsics.areEqual(mimeType, "application/pdf")) {
                return PdfIcon.of(IconColors.Default.get());
            }
            if (Intrinsics.areEqual(mimeType, "vnd.android.document/directory")) {
                return FolderIcon.of(IconColors.Folder.ACCENT);
            }
            // Prefix checks are case-sensitive, so "Text/plain" falls through to the unknown icon.
            if (StringsKt.startsWith(mimeType, "text/", false)) {
                return TextIcon.of(IconColors.Tint.ACCENT);
            }
            if (StringsKt.startsWith(mimeType, "video/", false)) {
                return VideoIcon.of(IconColors.Tint.ACCENT);
            }
            if (StringsKt.startsWith(mimeType, "image/", false)) {
                return ImageIcon.of(IconColors.Tint.ACCENT);
            }
            if (StringsKt.startsWith(mimeType, "audio/", false)) {
                return AudioIcon.of(IconColors.Tint.ACCENT);
            }
            if (StringsKt.startsWith(mimeType, "application/", false)) {
                return ApplicationIcon.of(IconColors.Default.get());
            }
        }
        // Reached for empty input and for any type that matches no check, such as "font/ttf".
        return UnknownIcon.of(IconColors.Unknown.DEFAULT.get());
    }
}
