package mediatorcomponent

import app.component.Component

/** The Mediator module's component. */
class TapsellMediatorComponent : Component
