package com.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity this fragment is attached to, or null. */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
