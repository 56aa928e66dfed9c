package ir.tapsell.mediation

/** The type of SdkUtils.mediation, a static field nothing in the tree sets or reads; no member of it is used. */
class c_2
