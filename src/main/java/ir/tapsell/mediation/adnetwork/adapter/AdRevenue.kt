package ir.tapsell.mediation.adnetwork.adapter

/** Revenue an ad network reports for a shown ad. */
class AdRevenue(val value: Double, val currency: String)
