/*
 * Hosts the app's screens in one FrameLayout whose id is AppPlugin.appContainerId, so code can
 * find that container by that id.
 */
package ru.evlaria.clients.brand.application

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

/**
 * Главная activity приложения: контейнер для экранов приложения.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = AppPlugin.appContainerId })
    }
}
