package ir.tapsell.mediation.adnetwork.model

/** The ad network adapter a report is about. */
data class AdapterInfo(val adNetwork: String)
