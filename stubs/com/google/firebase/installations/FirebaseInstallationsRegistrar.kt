// Stand-in for Firebase Installations' component registrar (Firebase is not served here): its component factory.
package com.google.firebase.installations

import core.ComponentContainer

class FirebaseInstallations(@JvmField val container: ComponentContainer)

object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer) = FirebaseInstallations(container)
}
