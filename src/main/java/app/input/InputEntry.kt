package app.input

/** An entry read from a parcel (ActionLambda's last kind makes arrays of it). */
class InputEntry
