package app.core

/** Two of the SDK's pieces handed to a task together (SdkTaskLambda kinds 0 and 2). */
class ComponentHolder(val primary: Any?, val secondary: Any?)
