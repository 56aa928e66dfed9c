package app.nativeads.bridge

import ir.tapsell.mediation.adapter.legacy.R

/** Ids of the views in the legacy adapter's native template, R.layout.native_layout. */
object NativeViewIds {
    val logo = R.id.tapsell_nativead_logo
    val title = R.id.tapsell_nativead_title
    val description = R.id.tapsell_nativead_description
    val sponsored = R.id.tapsell_nativead_sponsored
    val banner = R.id.tapsell_nativead_banner
    val video = R.id.tapsell_nativead_video
    val ctaButton = R.id.tapsell_nativead_cta
}
