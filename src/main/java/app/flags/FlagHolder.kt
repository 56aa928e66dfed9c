package app.flags

/** A flag that callbacks set and clear (FlagSetter). */
class FlagHolder {
    @Volatile var flag = false
}
