package nativeads

/** Colors (ARGB) and corner radii (dp) Dart gives a native ad view; a null one keeps the template's. */
data class AdStyle(
    val backgroundColor: Int,
    val titleColor: Int,
    val bodyColor: Int,
    val ctaBackgroundColor: Int,
    val ctaTextColor: Int,
    val sponsoredLabelColor: Int?,
    val borderColor: Int?,
    val cornerRadius: Float,
    val ctaCornerRadius: Float?,
)
