package com.wellezo.testing

import com.wellezo.DaggerWelleZoApplication_HiltComponents_SingletonC
import dagger.hilt.android.internal.modules.ApplicationContextModule
import androidx.core.content.FileProvider
import javax.inject.Provider
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** The app's own Dagger component over the test application: its singletons as the program joins them. */
class AppGraph {
    val app = RuntimeEnvironment.getApplication()
    private val component = DaggerWelleZoApplication_HiltComponents_SingletonC.builder()
        .applicationContextModule(ApplicationContextModule(app)).build()

    init {
        // FileProvider keeps its roots per authority for the life of the process; each test has another cache dir.
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    /** The singleton the component keeps in its provider field [field] (by default named after the class). */
    inline fun <reified T> get(field: String = T::class.java.simpleName.replaceFirstChar { it.lowercase() } + "Provider"): T =
        T::class.java.cast(provider(field).get())

    fun provider(field: String): Provider<*> =
        component.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(component) as Provider<*>
}
