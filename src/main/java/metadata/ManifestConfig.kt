package metadata

/** The manifest settings and the [reader] they come from. */
class ManifestConfig(val reader: Any)
