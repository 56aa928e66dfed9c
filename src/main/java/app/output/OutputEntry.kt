package app.output

/** An entry written to a parcel (ActionLambda's last kind makes arrays of it). */
class OutputEntry
